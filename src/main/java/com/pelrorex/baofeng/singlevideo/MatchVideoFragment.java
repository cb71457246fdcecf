/*
 * Shows a match's videos in a pull-to-refresh list, loads pages through a presenter, and plays one
 * item at a time inline in a player view handed over by the adapter. The presenter answers through
 * onDataLoaded, onMoreDataLoaded and onDataError, which fill the adapter and switch between the
 * content, empty and network-error views. Play requests arrive in onVideoPlay, which swaps the
 * single playerView/currentItem pair. destroyCurrentPlayer is the shared teardown used by
 * lifecycle, scroll, tab, page and EventBus events. Player callbacks build play reports from
 * static timing fields shared with the full-screen activity. A landscape rotation or the player's
 * own mode switch opens the full-screen activity and sets windowModeChanging, so onPause keeps the
 * player and onResume later decides whether to resume inline.
 */
package com.pelrorex.baofeng.singlevideo;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import bf.cloud.android.components.mediaplayer.VideoViewSurfaceView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorvilin.statistics.DTPlayParaItem;
import com.dorvilin.statistics.StatisticsAgent;
import com.dorvilin.statistics.StatisticsEvent;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.cloud.orientation.OrientationListener;
import com.pelrorex.baofeng.fragment.BaseFragment2;
import com.pelrorex.baofeng.listener.HasDataListener;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.TaskReporter;
import com.pelrorex.baofeng.utils.VideoUrlUtils;
import com.pelrorex.baofeng.view.ShortVideoPlayerView;
import com.pelrorex.baofeng.view.XlistView.XListView;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.domain.WebItem;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * match detail -> video 单个视频专题页面
 */

public class MatchVideoFragment extends BaseFragment2 implements AbsListView.OnScrollListener, OrientationListener.OnOrientationChangeListener,
    MatchVideoAdapter.OnVideoPlayListener, VideoListContract.DataView<VideoItem>,
        ShortVideoPlayerView.PlaybackCallback, ShortVideoPlayerView.WindowModeListener, XListView.XListViewListener {

  protected View rootView;
  protected MatchVideoAdapter adapter;
  protected VideoListContract.Presenter presenter;
  @Bind(R.id.lv_list)
  XListView lvList;
  /**
   * Cleared the first time onFragmentPageShow finds an empty adapter, so load time is measured
   * only for that first page load.
   */
  private boolean isFirstLoad = true;

  /**
   * Set in onFragmentPageShow and cleared on a channel page change; it gates the play event,
   * teardown in onPause, network forwarding and rotation handling.
   */
  private boolean isActivePage;            //ViewPagerPage 是否在最前面（从滑动活着从matchDetailHeader切过来的）
  private boolean isTabVisible;           //顶部的tab是不是是video的Tab
  /**
   * playerView and currentItem are set together in the runnable posted by onVideoPlay and cleared
   * together in destroyCurrentPlayer, so at most one inline player is held.
   */
  private ShortVideoPlayerView playerView;
  private WebItem currentItem;
  /**
   * Nonzero only while a timed load is pending; whichever of onDataLoaded, onDataError or
   * onDestroyView runs first reports it and zeroes it, so each timed load is reported once.
   */
  private long loadStartTime;  //加载数据时间开始计时
  /**
   * Rotations that arrive within 1500 ms of this resume time are ignored.
   */
  private long resumeTime;

  // sensor
  private SensorManager sensorManager;
  private OrientationListener orientationListener;
  /**
   * Last rotation acted on, reset to 0 in onPause; a rotation equal to it is ignored.
   */
  private int lastOrientation = 0;
  /**
   * Set by onWindowModeChanged before the full-screen activity starts. While it is true, onPause
   * keeps the player and the destroy event is ignored; the next onResume handles the return and
   * clears it.
   */
  private boolean windowModeChanging;

  // vars from match
  private BaseMatch match;
  private UmengParaItem fromParam;

  /**
   * Static, so shared by every instance; compared by video id to set the cached flag in play
   * reports. onPlayError sets it to the failed item and onPlayReturn clears it only after a
   * prepared play.
   */
  public static WebItem playingItem;
  private HasDataListener dataListener;

  // 播放统计
  public static long playStartTime, bufferStartTime, pauseStartTime, totalPauseTime;
  public static boolean playPrepared;
  /**
   * One report object reused for every play report; each callback overwrites its fields before
   * sending.
   */
  private DTPlayParaItem statisticsItem;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      match = (BaseMatch) getArguments().getSerializable("match");
      fromParam = (UmengParaItem) getArguments().getSerializable("intent_from");
    }
    // match must be present in the arguments, because its id is read here unconditionally and
    // becomes, as a string, the key for both the adapter and the presenter.
    adapter = new MatchVideoAdapter(getActivity(), match.getId() + "" , VideoUrlUtils.getMatchVideoUrl(match));
    presenter = new VideoListPresenter("" + match.getId(), this);

    // 播放统计
    statisticsItem = new DTPlayParaItem("separatepage", "matchdetail", "video");
    statisticsItem.setUserId(LoginUtils.getString(App.getInstance(), "login_user_user_id"));
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_single_video_template, container, false);
    // Binding must come before any use of lvList, which is null until then.
    ButterKnife.bind(MatchVideoFragment.this, rootView);
    lvList.setAdapter(adapter);
    lvList.setPullRefreshEnable(true);
    lvList.setPullLoadEnable(true);
    lvList.setAutoLoadEnable(true);    // 拉到底部，自动加载
    lvList.setXListViewListener(this);
    lvList.setOnScrollListener(this);
    isTabVisible = true;      // 页面初始化的时候，就在已经打开了video的tab
    return rootView;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // First load; the result comes back through onDataLoaded or onDataError.
    presenter.refresh();
  }

  @Override
  public void onResume() {
    LogUtils.d("SingleVideoTemplateFragment", "fragment onResume");
    super.onResume();
    // EventBus is registered only between onResume and onPause, so tab and page events reach this
    // fragment only while it is resumed.
    EventBus.getDefault().register(MatchVideoFragment.this);
    resumeTime = System.currentTimeMillis();

    // 设置 AudioFocus
    VideoPlayerManager.getInstance().setAudioFocusReleased(false);

    registerNetWorkReceiver();

    // setup orientation listener
    sensorManager = (SensorManager) App.getInstance().getSystemService(Context.SENSOR_SERVICE);
    Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    // The listener is created once and kept; it is registered again on each resume and
    // unregistered in onPause.
    if (orientationListener == null) {
      orientationListener = new OrientationListener(this);
    }
    sensorManager.registerListener(orientationListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);


    if (adapter != null) {
      // 注册播放监听
      adapter.setPlayListener(this);
      adapter.notifyDataSetChanged();
      // Returning from full screen. If the full-screen player is still playing this item's URL,
      // the inline player is dropped and the list reset. Otherwise inline playback restarts, but
      // only when the video tab and this page are both showing.
      if (windowModeChanging) {
        // Nothing was playing, so only the flag is cleared.
        if (currentItem == null) {
          windowModeChanging = false;
          return;
        }
        if (VideoPlayerManager.getInstance().isFullScreenPlaying(currentItem.getFinalPlayUrl())) {       // 说明全屏播放中
          destroyCurrentPlayer();
          adapter.resetPlayingPosition();
          adapter.notifyDataSetChanged();
        } else if (isTabVisible && isActivePage && playerView != null){
          playerView.startPlay(currentItem);
        }
        windowModeChanging = false;
      }
    }
  }


  @Override
  public void onPause() {
    LogUtils.d("SingleVideoTemplateFragment", " fragment onPause");
    super.onPause();
    EventBus.getDefault().unregister(MatchVideoFragment.this);
    // 解除 AudioFocus
    VideoPlayerManager.getInstance().setSurfaceView((VideoViewSurfaceView) null);
    VideoPlayerManager.getInstance().setAudioFocusReleased(true);
    if (playerView != null) {
      playerView.pausePlayback();
    }

    // 解绑NetWorkReceiver
    unRegisterNetWorkReceiver();

    // remove orientation listener
    if (orientationListener != null) {
      sensorManager.unregisterListener(orientationListener);
    }
    lastOrientation = 0;
    if (adapter != null) {
      // Skipped while switching to full screen so that activity can take over the playback.
      // Otherwise an active page tears down its player and the shared manager.
      if (!windowModeChanging) {
        if(isActivePage) {
          destroyCurrentPlayer();
          VideoPlayerManager.getInstance().release();
          adapter.resetPlayingPosition();
        }
      }
      // Clears the adapter's callback so no play request reaches a paused fragment; onResume and
      // onFragmentPageShow set it again.
      adapter.setPlayListener(null);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // A load still pending when the view goes away is reported with code 3, where success uses 1
    // and error uses 2.
    if (loadStartTime != 0) {
      long time = System.currentTimeMillis() - loadStartTime;   // 加载耗时
      loadStartTime = 0;
      StatisticsAgent.reportLoadTime(3, time, "separatepage", "matchdetail", "");
    }
    // Players are released and list listeners removed before unbind sets lvList to null.
    destroyCurrentPlayer();
    VideoPlayerManager.getInstance().release();
    lvList.setOnScrollListener(null);
    lvList.setXListViewListener(null);

    ButterKnife.unbind(MatchVideoFragment.this);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      // Tapping the network-error view retries the first page.
      case R.id.fragment_net_error_subTree:
        refreshFragment();
        break;
    }
  }

  @Override
  public void refreshFragment() {
    presenter.refresh();
  }

  @Override
  public void onFragmentPageShow() {
    LogUtils.i("MatchDetailFragment", "SuS MatchVideoFragment onFragmentPageShow");

    // Labels the video-page event by match status; any other status sends no labelled event.
    String matchStatus=match.getStatus();
    if(TextUtils.equals(matchStatus,"finished")){
        StatisticsAgent.onEventWithLabel(getActivity(), "match_videopage", "af_live");
    }else if(TextUtils.equals(matchStatus,"ongoing")){
        StatisticsAgent.onEventWithLabel(getActivity(), "match_videopage", "live0");
    }else if(TextUtils.equals(matchStatus,"notstarted")){
        StatisticsAgent.onEventWithLabel(getActivity(), "match_videopage", "bf_live");
    }

    /** 点击tab的统计 start*/
    StatisticsEvent event = new StatisticsEvent();
    event.setPageType("separatepage");
    event.setPageName("matchdetail");
    event.setSection("video");
    event.setEventType("function");
    event.setEventName("click_tab");
    StatisticsAgent.reportEvent(getActivity(), event);
    /** 点击tab的统计 end */
    isActivePage = true;
    // Only an empty adapter triggers a reload, so returning to a filled list keeps its items and
    // scroll position.
    if (adapter.getCount() == 0) {
      presenter.refresh();
      // 首次加载的时候才统计
      if(isFirstLoad) {
        isFirstLoad = false;
        loadStartTime = System.currentTimeMillis(); // 记录加载开始的时间
      }
    }
    // Reattaches the play callback that onPause or the destroy event may have cleared.
    adapter.setPlayListener(this);
    adapter.notifyDataSetChanged();
    VideoPlayerManager.getInstance().setAudioFocusReleased(false);
  }


  // 切换到video时 触发该事件
  public void onEventMainThread(OnEventBusInterface.TabVideoShowEvent tabVideoShowEvent) {
    LogUtils.d("SingleVideoTemplateFragment", "onEventMainThread tabVideoShowEvent");
    isTabVisible = true;
  }

  // 切换到非video时 触发该事件
  public void onEventMainThread(OnEventBusInterface.TabVideoHideEvent tabVideoHideEvent) {
    LogUtils.d("SingleVideoTemplateFragment", "onEventMainThread TabVideoHideEvent");
    // Leaving the video tab releases audio focus, drops the player and clears the adapter's
    // playing row.
    isTabVisible = false;
    VideoPlayerManager.getInstance().setAudioFocusReleased(true);
    destroyCurrentPlayer();
    if (adapter != null) {
      adapter.resetPlayingPosition();
      adapter.notifyDataSetChanged();
    }
  }

  // 通知播放
  public void onEventMainThread(OnEventBusInterface.SingleVideoPlayEvent playEvent) {
    LogUtils.d("SingleVideoTemplateFragment", "onEventMainThread SingleVideoPlayEvent");
    // Only the active page takes back the play callback.
    if(isActivePage) {
      if (adapter != null) {
        adapter.setPlayListener(this);
        adapter.notifyDataSetChanged();
      }
    }
  }

  // 通知销毁当前播放器
  public void onEventMainThread(OnEventBusInterface.SingleVideoDestroyEvent destroyEvent) {
    LogUtils.d("SingleVideoTemplateFragment", "onEventMainThread SingleVideoDestroyEvent");
    if (adapter != null && playerView != null) {
      // Ignored during a full-screen switch so the player being handed over is not destroyed.
      if(!windowModeChanging) {
        destroyCurrentPlayer();
        if (adapter != null) {
          adapter.resetPlayingPosition();
          adapter.notifyDataSetChanged();
        }
        adapter.setPlayListener(null);
      }
    }
  }

  public void onEventMainThread(OnEventBusInterface.TabVideoChannelPageChangeEvent event){
    LogUtils.d("SingleVideoTemplateFragment", "onEventMainThread TabVideoChannelPageChangeEvent");
    // Another channel page is now in front, so this page stops playing and is marked inactive.
    isActivePage = false;
    VideoPlayerManager.getInstance().setAudioFocusReleased(true);
    destroyCurrentPlayer();
    if (adapter != null) {
      adapter.resetPlayingPosition();
      adapter.notifyDataSetChanged();
    }
  }


  /*
  *
  * Video Set Callbacks
  *
  * */
  @Override
  public final void onPullRefresh() {
    presenter.refresh();
  }

  @Override
  public final void onLoadMore() {
    presenter.loadMore();
  }

  // 显示内容布局
  private void showEmptyContent() {
    // Each view helper here does nothing when the fragment is not added to an activity.
    if (isAdded()) {
      super.showContentEmptyView();
    }
  }

  // 收起内容布局
  private void dismissEmptyContent() {
    if (isAdded()) {
      super.dismissContentEmptyView();
    }
  }

  // 收起网络错误布局
  private void dismissNetErrorView() {
    if (isAdded()) {
      super.dismissNetErroView();
    }
  }

  // 显示网络错误布局
  protected void showNetError(int res) {
    if (isAdded()) {
      super.showNetErroView(res, R.drawable.ic_net_error);
    }
  }

  // 收起 loading布局
  @Override
  public void dismissLoadingView() {
    if (isAdded()) {
      super.dismissLoadingView();
      // dismiss ptr header and footer
      if (lvList != null) {
        // Also hides the pull-refresh header and load-more footer.
        lvList.stopRefreshAndLoad();
      }
    }
  }

  // 显示 loading布局
  @Override
  public void showLoadingView() {
    if (isAdded()) {
      super.showLoadingView();
    }
  }


  // 请求 video data error
  @Override
  public final void onDataError(boolean isLoadMore, int code, String message) {
    if (isAdded()) {
      // Error loads report their time with code 2.
      if (loadStartTime != 0 && activity != null) {
        long time = System.currentTimeMillis() - loadStartTime;  // 加载耗时
        loadStartTime = 0;
        StatisticsAgent.reportLoadTime(2, time, "separatepage", "matchdetail", "");
      }

      // With an empty list the whole page shows a state: offline gives no_net_error, code -1
      // online gives the empty view, and any other code gives tips_net_error.
      if (adapter.getCount() == 0) {
        if (!NetworkUtils.isConnected(App.getInstance())) {
          showNetError(R.string.no_net_error);
        } else {
          if (code == -1) {
            showEmptyContent();
          } else {
            showNetError(R.string.tips_net_error);
          }
        }
      } else {
        // show default toasts
        if (!NetworkUtils.isConnected(App.getInstance())) {
          ToastUtils.show(getContext(), R.string.no_net);
        } else {
          if (code == -1) {
            if (!isLoadMore) {
              ToastUtils.show(getContext(), R.string.no_more_data);
            }
          } else if (code == -3) {
            ToastUtils.show(getContext(), R.string.no_net);
          } else if (code == -2) {
            ToastUtils.show(getContext(), R.string.date_json_error);
          } else if (code == -4) {
            ToastUtils.show(getContext(), R.string.net_error);
          } else {
            if (!TextUtils.isEmpty(message)) {
              ToastUtils.show(getContext(), message);
            } else {
              ToastUtils.show(getContext(), R.string.error_no);
            }
          }
        }
      }
    }
  }

  // 请求 video
  @Override
  public final void onDataLoaded(ArrayList<VideoItem> data) {
    if (isAdded()) {
      if (loadStartTime != 0 && activity != null) {
        long time = System.currentTimeMillis() - loadStartTime;  // 加载耗时
        loadStartTime = 0;
        StatisticsAgent.reportLoadTime(1, time, "separatepage", "matchdetail", "");
      }

      // Replaces the whole list, then shows the empty view or the content and tells dataListener,
      // if one is set, which case applies.
      lvList.stopRefreshAndLoad();
      adapter.setVideoList(data);
      if (adapter.getCount() == 0) {
        showEmptyContent();
        if (dataListener != null) {
          dataListener.onVideoNoData();
        }
      } else {
        dismissEmptyContent();
        dismissNetErrorView();
        if (dataListener != null) {
          dataListener.onVideoHasData();
        }
      }
    }
  }

  @Override
  public final void onMoreDataLoaded(ArrayList<VideoItem> more) {
    if (isAdded()) {
      lvList.stopRefreshAndLoad();
      // An empty or null page leaves the list unchanged and only toasts no_more_data.
      if (more == null || more.size() == 0) {
        ToastUtils.show(getActivity(), R.string.no_more_data);
      } else {
        adapter.appendVideoList(more);
        if (adapter.getCount() == 0) {
          showEmptyContent();
        } else {
          dismissEmptyContent();
          dismissNetErrorView();
        }
      }
    }
  }

  @Override
  public final List<VideoItem> getVideoList() {
    // Returns null when there is no adapter.
    return adapter != null ? adapter.getVideoList() : null;
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // Checked only when scrolling stops, not on every scroll frame.
    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
      int firstVisiblePos = view.getFirstVisiblePosition();
      int lastVisiblePos = view.getLastVisiblePosition();
      // The adapter position is moved up by one before being compared with the list view's
      // positions. Example: playing position 3 is tested as 4, so a visible range of 5 to 9
      // destroys the player and stops the manager.
      int currentPlayingPos = adapter.getPlayingPosition() + 1;
      if (currentPlayingPos < firstVisiblePos || currentPlayingPos > lastVisiblePos) {
        destroyCurrentPlayer();
        VideoPlayerManager.getInstance().stop();
        adapter.resetPlayingPosition();
        adapter.notifyDataSetChanged();
      }
    }
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

  }

  @Override
  public final void onPlayTry(WebItem currentWebItem) {

    LogUtils.d("play_statistics", "onPlayTry");
    StatisticsAgent.onEvent(getActivity(), "tryvv_video");

    // 生成播放统计用的参数对象
    statisticsItem.setPlayInfo(1, currentWebItem.getSite(), 1,
            0, "video", currentWebItem.getVideoId(), currentWebItem.isVR() ? "vr" : "ordinaryvideo");
    // 是否缓存播放
    statisticsItem.setCached(playingItem != null && playingItem.getVideoId().equals(currentWebItem.getVideoId()) ? 1 : 0);
    // 播放清晰度
    statisticsItem.setDefinition(VideoPlayerManager.getInstance().getDefinition());
    // 点播还是重播
    statisticsItem.setPlayType(currentWebItem.isReplay() ? "replay" : "video");

    StatisticsAgent.reportPlay(getActivity(), statisticsItem);

    // 初始化播放统计参数
    playStartTime = System.currentTimeMillis();
    totalPauseTime = 0;
    pauseStartTime = 0;
    playPrepared = false;
    SingleVideoFullScreenActivity.fullScreenPlayTime = 0;
    SingleVideoFullScreenActivity.fullScreenPauseTime = 0;
  }

  @Override
  public final void onPlayPrepared(WebItem currentWebItem) {

    LogUtils.d("play_statistics", "onPlayPrepared");
    // Refreshes the rows so the play button reflects the started state.
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }

    StatisticsAgent.onEvent(getActivity(), "playsuss_video");
    // Code 2 carries the startup time in ms. Example: a try at 1000 and prepared at 1800 report
    // 800.
    statisticsItem.setPlayInfo(2, currentWebItem.getSite(), 1,
            (int) (System.currentTimeMillis() - playStartTime), "video", currentWebItem.getVideoId(), currentWebItem.isVR() ? "vr" : "ordinaryvideo");
    statisticsItem.setCached(playingItem != null && playingItem.getVideoId().equals(currentWebItem.getVideoId()) ? 1 : 0);
    statisticsItem.setDefinition(VideoPlayerManager.getInstance().getDefinition());
    statisticsItem.setPlayType(currentWebItem.isReplay() ? "replay" : "video");
    StatisticsAgent.reportPlay(getActivity(), statisticsItem);

    TaskReporter.commitTask(getActivity(), "watch_video", "", 1, 1, TimeFormatter.getServerTimeSeconds());
    // Restarted here so onPlayReturn measures watched time from the first frame, not from the
    // attempt.
    playStartTime = System.currentTimeMillis();
    playPrepared = true;
  }

  @Override
  public final void onPlayPause() {
    LogUtils.d("play_statistics", "onPlayPause");
    // onPlayResume adds the time from here to the resume into totalPauseTime.
    pauseStartTime = System.currentTimeMillis();
  }

  @Override
  public final void onPlayResume() {
    // Example: paused at 5000 and resumed at 8000 adds 3000 ms, then clears the pause start so one
    // pause is never counted twice.
    if (pauseStartTime > 0) {
      totalPauseTime += System.currentTimeMillis() - pauseStartTime;
      LogUtils.d("play_statistics", "onPlayResume" + " 目前暂停总时长pauseTime=" + totalPauseTime + "ms");
      pauseStartTime = 0;
    }
  }

  @Override
  public final void onPlayError(WebItem currentWebItem) {
    LogUtils.d("play_statistics", "onPlayError");
    ToastUtils.show(getContext(), R.string.play_fail_tips);
    StatisticsAgent.onEvent(getActivity(), "playfail_video");
    // Failure reports use code 4.
    statisticsItem.setPlayInfo(4, currentWebItem.getSite(), 1,
            0, "video", currentWebItem.getVideoId(), currentWebItem.isVR() ? "vr" : "ordinaryvideo");
    statisticsItem.setCached(playingItem != null && playingItem.getVideoId().equals(currentWebItem.getVideoId()) ? 1 : 0);
    statisticsItem.setDefinition(VideoPlayerManager.getInstance().getDefinition());
    statisticsItem.setPlayType(currentWebItem.isReplay() ? "replay" : "video");
    StatisticsAgent.reportPlay(getActivity(), statisticsItem);

    // 播放失败按退出处理
    onPlayReturn(currentWebItem);
    playingItem = currentWebItem;
    onPlayFinish();
  }

  @Override
  public final void onPlayFinish() {
    LogUtils.d("play_statistics", "onPlayFinish");
    // The row's playing state is reset along with the player so the list shows its idle cover
    // again.
    destroyCurrentPlayer();    // 销毁player
    if (adapter != null) {
      adapter.resetPlayingPosition();
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public final void onPlayReturn(WebItem currentWebItem) {
    // Watched time excludes pauses. Example: start at 10000, 2000 paused, now 30000 gives 18000
    // ms; if paused since 25000 it gives 13000. An unprepared play counts as 0, and the value is
    // reported in seconds with code 3.
    long timePlayed = System.currentTimeMillis() - playStartTime - totalPauseTime;
    if (pauseStartTime > 0) {
      timePlayed = pauseStartTime - playStartTime - totalPauseTime;
    }
    if (!playPrepared) {
      timePlayed = 0;
    }
    LogUtils.d("play_statistics", "onPlayReturn" + " playTime = " + timePlayed + "ms");
    // Full-screen totals come from static fields of SingleVideoFullScreenActivity, zeroed in
    // onPlayTry.
    long totalTime = SingleVideoFullScreenActivity.fullScreenPlayTime - SingleVideoFullScreenActivity.fullScreenPauseTime;
    LogUtils.d("play_statistics", "onPlayReturn" + " 花边横屏播放时间 " + totalTime + "ms");
    statisticsItem.setPlayInfo(3, currentWebItem.getSite(),
            1, (int) timePlayed / 1000, "video", currentWebItem.getVideoId(), currentWebItem.isVR() ? "vr" : "ordinaryvideo");
    statisticsItem.setFullScreenDuration((int) totalTime / 1000);        //全屏花边播放时长
    statisticsItem.setCached(playingItem != null && playingItem.getVideoId().equals(currentWebItem.getVideoId()) ? 1 : 0);
    statisticsItem.setDefinition(VideoPlayerManager.getInstance().getDefinition());
    statisticsItem.setPlayType(currentWebItem.isReplay() ? "replay" : "video");
    StatisticsAgent.reportPlay(getActivity(), statisticsItem);
    // Only a play that reached prepared clears playingItem; a failed start keeps it for the cached
    // flag.
    if (playPrepared) { // 正常播放过 才修改
      playingItem = null;
    }
  }

  @Override
  public final void onLoadingStart() {
    // onLoadingEnd measures buffering from this time.
    bufferStartTime = System.currentTimeMillis();
  }

  @Override
  public final void onLoadingEnd(WebItem currentWebItem) {
    LogUtils.d("play_statistics", "onLoadingEnd" + " buffer time = " + (System.currentTimeMillis() - bufferStartTime) + "ms");
    // Buffering reports use code 5, with the duration in ms.
    statisticsItem.setPlayInfo(5, currentWebItem.getSite(), 1, (int) (System.currentTimeMillis() - bufferStartTime),
            "video", currentWebItem.getVideoId(), currentWebItem.isVR() ? "vr" : "ordinaryvideo");
    statisticsItem.setDefinition(VideoPlayerManager.getInstance().getDefinition());
    statisticsItem.setPlayType(currentWebItem.isReplay() ? "replay" : "video");
    StatisticsAgent.reportPlay(getActivity(), statisticsItem);
  }

  @Override
  public final synchronized void onVideoPlay(final ShortVideoPlayerView view, final WebItem webItem) {
    LogUtils.d("SingleVideoTemplateFragment", "onPlayEvent called isActivePage = " + isActivePage + "new webitem="+webItem + "old webitem="+currentItem);
    if (webItem == null) {
      destroyCurrentPlayer();
    } else {
      // 判定某些逻辑不需要再次分发
      if (currentItem != null && webItem.getVideoId().equals(currentItem.getVideoId())) {
        LogUtils.d("SingleVideoTemplateFragment", "onPlayEvent 正在播放中，不需要再次startPlay");
      } else {
        view.post(new Runnable() {
          @Override
          public void run() {
            LogUtils.d("SingleVideoTemplateFragment", "onPlayEvent 真实触发播放 ");
            // The old player is destroyed before the new view is adopted, keeping at most one
            // player.
            destroyCurrentPlayer();
            // 1. resolve player
            playerView = view;
            currentItem = webItem;  // 初始化当前播放源
            // 2. 注册事件回调
            playerView.setPlayStatusListener(MatchVideoFragment.this);
            playerView.setWindowModeChangeListener(MatchVideoFragment.this);
            // 3. 开始播放
            playerView.startPlay(currentItem);
            if (adapter != null) {
              adapter.notifyDataSetChanged();      //刷新 用于播放按钮
            }
          }
        });
      }
    }
  }


  // 销毁播放器
  public final synchronized void destroyCurrentPlayer() {
    LogUtils.d("SingleVideoTemplateFragment", "destroyCurrentPlayer");
    if (playerView != null) {
      playerView.destroyPlayer();
      playerView.setPlayStatusListener(null);
      playerView.setWindowModeChangeListener(null);
      playerView = null;
      currentItem = null;
    }
  }

  @Override
  public final void onWindowModeChanged(boolean fullscreen) {
    // Only when the video tab is showing. The flag is set before the activity starts so the
    // onPause that follows keeps the player.
    if(isTabVisible) {
      windowModeChanging = true;
      LogUtils.d("SingleVideoTemplateFragment", "onWindowModeChanged ");
      MatchVideoFullScreenActivity.start(getActivity(), currentItem, "matchdetail", fullscreen);
    }
  }

  //重载  处理网络状态
  @Override
  protected void onNetChanged(int state) {
    // Network changes reach only the active page's player.
    if(isActivePage) {
      if (playerView != null) {
        playerView.onNetworkStateChanged(state);
      }
    }
  }

  @Override
  public final void onOrientationChanged(int orientation) {
    // Negative sensor values, an inactive page or a detached fragment are ignored.
    if (orientation < 0 || !isActivePage || !isAdded()) {
      return;
    }
    if (System.currentTimeMillis() - resumeTime < 1500) {
      // just start activity don't want to change it
      return;
    }
    // Rotation matters only while the inline player has started.
    if (playerView != null && playerView.isStarted()) {
      orientation = OrientationListener.toRotation(orientation);
      if (lastOrientation == orientation) {
        return;
      }
      if (orientation < 0) {
        // sensor unknown value
        return;
      }
      if (lastOrientation < 0) {
        lastOrientation = orientation;
        return;
      } else {
        lastOrientation = orientation;
        // 启动全屏界面，没有点击事件
        if (lastOrientation == Surface.ROTATION_90) {
          onWindowModeChanged(true);
        } else if (lastOrientation == Surface.ROTATION_270) {
          onWindowModeChanged(false);
        }
      }
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    // Only logs; visibility is tracked through onFragmentPageShow and the EventBus events instead.
    super.setUserVisibleHint(isVisibleToUser);
    LogUtils.i("setUserVisibleHint", "SuS MatchVideoFragment isVisibleToUser="+isVisibleToUser);
  }

}
