/*
 * Shows a scrolling list of videos in which one selected row plays inline, and handles pagination,
 * full-screen switching, rotation, sharing and statistics. The presenter loads pages and calls
 * back onDataLoaded, onLoadMoreData or onLoadError, and the adapter draws the rows. Through
 * SingleVideoActionListener the adapter calls onPlay with a row's player view, which this fragment
 * holds in playerView until destroyCurrentPlayer releases it. Scroll callbacks mute playback while
 * scrolling, move the selection, tear down the old player and ask for more data near the end. An
 * accelerometer listener, registered in onResume and unregistered in onPause, lets the activity
 * rotate, and the resulting configuration changes switch full screen on or off. The presenter
 * exists only after onViewCreated, so the refresh paths depend on the view having been created.
 */
package com.pelrorex.baofeng.singlevideo;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.DTPlayParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.cloud.player.OrientationListener;
import com.pelrorex.baofeng.cloud.player.ViewUtils;
import com.pelrorex.baofeng.fragment.BaseFragment;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.player.view.BfAdVodPlayerView;
import com.pelrorex.baofeng.player.view.BfPlayerView;
import com.pelrorex.baofeng.player.view.BfVodPlayerView;
import com.pelrorex.baofeng.share.ShareHelper;
import com.pelrorex.baofeng.singlevideo.contract.SingleVideoPresenter;
import com.pelrorex.baofeng.singlevideo.contract.VideoListView;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.view.XlistView.XListView;
import com.pelrorex.baofeng.view.ShareDialog;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.domain.WebItem;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the list scroll, pagination, orientation, controller-bar, player and adapter
 * callbacks so that one object coordinates the list state and the single active player.
 */
public class SingleVideoPlayFragment extends BaseFragment implements AbsListView.OnScrollListener, OrientationListener.OrientationCallback, BfPlayerView.ControllerBarVisibilityListener, BfVodPlayerView.VideoPlayerFragmentListener, SingleVideoPlayAdapter.SingleVideoActionListener, VideoListView<VideoItem>, XListView.XListViewListener {

    private static final String TAG = "SingleVideoPlayFragment";

    /**
     * Told when the player enters or leaves full screen, from updateFullScreenView; it is set
     * through setFullScreenListener and may stay null.
     */
    public interface FullScreenListener {
        void onFullScreenChanged(boolean on);
    }

    /**
     * Bound by ButterKnife in onCreateView and set back to null when onDestroyView unbinds.
     */
    @Bind(R.id.lv_list)
    XListView lvList;
    protected View rootView;

    protected SingleVideoPlayAdapter adapter;
    protected SingleVideoPresenter presenter;
    /**
     * The item now playing; onPlay and onSwitchVideo compare its video id with the incoming item
     * so the same video is not started again, and it is cleared together with playerView.
     */
    private WebItem currentItem;
    /**
     * The one row player currently in use, or null when nothing plays; most player-related methods
     * check it before acting.
     */
    private BfAdVodPlayerView playerView;
    private OrientationListener sensorListener;
    private SensorManager sensorManager;
    /**
     * The player's on-screen y when full screen begins; the list scrolls down by it and, on
     * leaving full screen, back up by it, after which it returns to 0.
     */
    private int scrollOffset;
    /**
     * Ensures that only the first onFragmentPageShow with an empty adapter starts the page-load
     * timer.
     */
    private boolean firstShow = true;
    /**
     * Set true in onCreateView and onFragmentPageShow; onOrientationChanged acts only while it is
     * true.
     */
    private boolean pageVisible;
    /**
     * Play statistics reused for every start; onPlay rewrites its channel and page before each
     * one.
     */
    private DTPlayParaItem playParaItem;
    /**
     * Last quadrant seen by onOrientationChanged; onPause resets it to 0.
     */
    private int lastOrientation = 0;
    private String title;
    private UmengParaItem umengParaItem;
    private VideoItem videoItem;
    /**
     * Guards onPlayError and onPlayCompleted so each full-screen transition runs only once per
     * change.
     */
    private boolean fullScreen;
    /**
     * Read inside the runnable posted by onPlay, so playback does not start after onPause has run.
     */
    private boolean paused;
    private FullScreenListener fullScreenListener;
    /**
     * Created on first use in onShare, reused afterwards, and dismissed and dropped in
     * onDestroyView.
     */
    private ShareDialog shareDialog;
    /**
     * The share fields are filled by onShare and read by shareTo.
     */
    private String shareTitle;
    private String shareUrl;
    private String shareImage;

    /**
     * A value of 0 means no page-load timing is running; each reporting site reports only when it
     * is non-zero and then sets it back to 0.
     */
    private long loadStartTime;
    private String shareContentTitle;
    /**
     * Last state received by onScrollStateChanged; onScroll uses it to tell a drag from a fling.
     */
    private int scrollState = SCROLL_STATE_IDLE;

    /**
     * Packs the item, the statistics parameters and the title into the arguments under the keys
     * item, data and title, which onCreate reads back.
     */
    public static SingleVideoPlayFragment newInstance(VideoItem item, UmengParaItem para, String title) {
        SingleVideoPlayFragment fragment = new SingleVideoPlayFragment();
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        args.putSerializable("data", para);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * umengParaItem is dereferenced here to build playParaItem, so the fragment must be created
     * with that argument present.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            title = arguments.getString("title");
            umengParaItem = (UmengParaItem) arguments.getSerializable("data");
            videoItem = (VideoItem) arguments.getSerializable("item");
        }
        adapter = new SingleVideoPlayAdapter(getActivity(), title, umengParaItem);
        adapter.setActionListener(this);

        // Play statistics start with the caller's channel and page; onPlay switches them for
        // related videos.
        playParaItem = new DTPlayParaItem(umengParaItem.getChannel(), umengParaItem.getPage(), "video");
        playParaItem.setUserId(LoginUtils.getLoginString(App.getInstance(), "login_user_user_id"));
    }

    /**
     * Registers with EventBus here and unregisters in onDestroyView, so that pair follows the view
     * lifecycle.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_single_video_play, container, false);
        ButterKnife.bind(this, rootView);

        EventBus.getDefault().register(this);

        pageVisible = true;
        lvList.setAdapter(adapter);
        // Pull-to-refresh is turned off, while loading more happens automatically when the list
        // reaches its end.
        lvList.setPullRefreshEnable(false);
        lvList.setPullLoadEnable(true);
        lvList.setAutoLoadEnable(true);
        lvList.setXListViewListener(this);
        lvList.setOnScrollListener(this);
        return rootView;
    }

    /**
     * Creates the presenter with the id of the video passed in, so videoItem must be set, and
     * starts the first refresh straight away.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new SingleVideoPresenterImpl(videoItem.getId(), this);
        presenter.refresh();
    }

    /**
     * Registers the accelerometer-driven orientation listener each time the fragment resumes,
     * reusing the same listener object.
     */
    @Override
    public void onResume() {
        LogUtils.debug(TAG, "fragment onResume");
        super.onResume();

        paused = false;
        sensorManager = (SensorManager) App.getInstance().getSystemService(Context.SENSOR_SERVICE);
        Sensor oritationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensorListener == null) {
            sensorListener = new OrientationListener(this);
        }
        sensorManager.registerListener(sensorListener, oritationSensor, SensorManager.SENSOR_DELAY_NORMAL);

        // A player that onPause only paused because an ad was clicked resumes here.
        if (playerView != null && playerView.isAdClicked()) {
            playerView.resumePlay();
        }
    }

    /**
     * When an ad was clicked the player is only paused so onResume can continue it; otherwise it
     * is hidden and destroyed.
     */
    @Override
    public void onPause() {
        LogUtils.debug(TAG, " fragment onPause");
        super.onPause();
        paused = true;
        if (playerView != null && playerView.isAdClicked()) {
            playerView.pausePlay();
        } else {
            if (playerView != null) {
                playerView.setVisibility(View.GONE);
            }
            destroyCurrentPlayer();
        }
        if (sensorListener != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        // Reset so that later readings are compared against a fresh value.
        lastOrientation = 0;
    }

    /**
     * If the page-load timer is still running, reports it with the value 3 first. It then releases
     * the player and detaches the list listeners before ButterKnife clears lvList.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (loadStartTime != 0) {
            long pageLoadTime = System.currentTimeMillis() - loadStartTime;
            loadStartTime = 0;
            getActivity();
            StatisticsTracker.reportPageLoad(3, pageLoadTime, "video", "", "");
        }

        destroyCurrentPlayer();
        lvList.setOnScrollListener(null);
        lvList.setXListViewListener(null);

        ButterKnife.unbind(this);

        EventBus.getDefault().unregister(this);

        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
    }

    /**
     * Landscape enters full screen through onPlayError, and any other orientation leaves it
     * through onPlayCompleted. The player then receives the new configuration, shows its
     * controller bar and allows seeking only in landscape.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onPlayError();
        } else {
            onPlayCompleted();
        }
        if (playerView != null) {
            playerView.onConfigurationChanged(newConfig);
            ((BfVodPlayerView) playerView.getPlayerView()).showControllerBar();
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ((BfVodPlayerView) playerView.getPlayerView()).setSupportSeek(true);
            } else {
                ((BfVodPlayerView) playerView.getPlayerView()).setSupportSeek(false);
            }
        }
    }

    /**
     * Tapping the network error view runs the load again.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fragment_net_error_subTree:
                refreshFragment();
                break;
        }
    }

    @Override
    public void refreshFragment() {
        presenter.refresh();
    }

    /**
     * Reloads only when the list is empty, and only the first such show starts the page-load
     * timer. It re-attaches the adapter listener and redraws the rows every time.
     */
    @Override
    public void onFragmentPageShow() {
        LogUtils.debug(TAG, "onFragmentPageSelected");
        pageVisible = true;

        if (adapter.getCount() == 0) {
            presenter.refresh();
            if (firstShow) {
                firstShow = false;
                loadStartTime = System.currentTimeMillis();
            }
        }
        adapter.setActionListener(this);
        adapter.notifyDataSetChanged();
    }

    /**
     * Without network the list's loading state is stopped and no request is made; onLoadMore does
     * the same.
     */
    @Override
    public final void onRefresh() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            lvList.stopLoad();
            return;
        }
        presenter.refresh();
    }

    @Override
    public final void onLoadMore() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            lvList.stopLoad();
            return;
        }
        presenter.loadMore();
    }

    /**
     * These wrappers touch the base class's overlay views only while the fragment is attached, so
     * a call made while it is detached does nothing.
     */
    private void showContentEmptyViewIfAdded() {
        if (isAdded()) {
            super.showContentEmptyView();
        }
    }

    private void dismissContentEmptyViewIfAdded() {
        if (isAdded()) {
            super.dismissContentEmptyView();
        }
    }

    private void dismissNetErrorViewIfAdded() {
        if (isAdded()) {
            super.dismissNetErroView();
        }
    }

    private void showNetErrorViewIfAdded(int errorResouceId) {
        if (isAdded()) {
            super.showNetErroView(errorResouceId, R.drawable.ic_net_error);
        }
    }

    /**
     * Also stops the list's own loading state, which onRefresh and onLoadMore rely on to finish.
     */
    @Override
    public void dismissLoadingView() {
        if (isAdded()) {
            super.dismissLoadingView();
            if (lvList != null) {
                lvList.stopLoad();
            }
        }
    }

    /**
     * The full-page loading view appears only when the adapter is missing or has no items.
     */
    @Override
    public void showLoadingView() {
        if (isAdded()) {
            if (adapter == null || adapter.getCount() == 0) {
                super.showLoadingView();
            }
        }
    }

    /**
     * Reports the page-load timer with the value 2 if it is running. With an empty list the error
     * takes over the page: no network gives the no-network view, errorType -1 gives the empty
     * view, and anything else gives the network error view.
     */
    @Override
    public final void onLoadError(boolean isRefresh, int errorType, String errorMessage) {
        if (!isAdded()) {
            return;
        }
        if (loadStartTime != 0) {
            long pageLoadTime = System.currentTimeMillis() - loadStartTime;
            loadStartTime = 0;
            getActivity();
            StatisticsTracker.reportPageLoad(2, pageLoadTime, "video", "", "");
        }

        if (adapter.getCount() == 0) {
            if (!NetworkUtils.isNetworkAvailable(App.getInstance())) {
                showNetErrorViewIfAdded(R.string.no_net_error);
            } else if (errorType == -1) {
                showContentEmptyViewIfAdded();
            } else {
                showNetErrorViewIfAdded(R.string.tips_net_error);
            }
        } else {

            if (!NetworkUtils.isNetworkAvailable(App.getInstance())) {
                ToastUtils.showToast(getContext(), R.string.no_net);
            } else if (errorType == -1) {
                if (!isRefresh) {
                    ToastUtils.showToast(getContext(), R.string.no_more_data);
                }
            } else if (errorType == -3) {
                ToastUtils.showToast(getContext(), R.string.no_net);
            } else if (errorType == -2) {
                ToastUtils.showToast(getContext(), R.string.date_json_error);
            } else if (errorType == -4) {
                ToastUtils.showToast(getContext(), R.string.net_error);
            } else if (!TextUtils.isEmpty(errorMessage)) {
                ToastUtils.showToast(getContext(), errorMessage);
            } else {
                ToastUtils.showToast(getContext(), R.string.error_no);
            }
        }
    }

    /**
     * A null result becomes an empty list, and the video this page was opened for is then inserted
     * at index 0. The list passed to the adapter therefore always has at least one item, led by
     * that video.
     */
    @Override
    public final void onDataLoaded(ArrayList<VideoItem> data) {
        if (!isAdded()) {
            return;
        }
        if (data == null) {
            data = new ArrayList<>();
        }
        data.add(0, videoItem);
        // Reports the page-load timer with the value 1 when it is running.
        if (loadStartTime != 0) {
            long pageLoadTime = System.currentTimeMillis() - loadStartTime;
            loadStartTime = 0;
            getActivity();
            StatisticsTracker.reportPageLoad(1, pageLoadTime, "video", "", "");
        }
        lvList.stopLoad();
        adapter.setVideoItems(data);

        // Reports the head-show statistics 500 ms after the data is set, through a Handler on the
        // current thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reportShowStatistics();
            }
        }, 500);

        if (adapter.getCount() == 0) {
            showContentEmptyViewIfAdded();
        } else {
            dismissContentEmptyViewIfAdded();
            dismissNetErrorViewIfAdded();
        }
    }

    /**
     * Appends a page to the list; unlike onDataLoaded, it inserts no item and reports no timer.
     */
    @Override
    public final void onLoadMoreData(ArrayList<VideoItem> data) {

        if (!isAdded()) {
            return;
        }
        lvList.stopLoad();
        adapter.appendVideoItems(data);
        if (adapter.getCount() == 0) {
            showContentEmptyViewIfAdded();
        } else {
            dismissContentEmptyViewIfAdded();
            dismissNetErrorViewIfAdded();
        }
    }

    @Override
    public final List<VideoItem> getVideos() {
        return adapter != null ? adapter.getVideoItems() : null;
    }

    /**
     * When scrolling stops, playback is unmuted and, unless the adapter reports auto-play, the
     * first visible row becomes the selection.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        if (scrollState == SCROLL_STATE_IDLE) { // 空闲，停止滚动时
            adapter.setMuted(false);
            if (!adapter.isAutoPlayed()) {
                int curPos = view.getFirstVisiblePosition();
                LogUtils.debug(TAG, "onScrollStateChanged curPos = " + curPos);
                // Moving to a new row destroys the old player first. Staying on the same row with
                // a live player only shows its controller bar and returns early, which skips the
                // redraw, the statistics and the load-more check below.
                if (curPos != adapter.getSelectedPosition()) {
                    destroyCurrentPlayer();
                    adapter.setSelectedPosition(curPos);

                } else {
                    if (playerView != null) {
                        ((BfVodPlayerView) playerView.getPlayerView()).showControllerBar();
                        return;
                    }
                }
            }
            adapter.notifyDataSetChanged();
            reportShowStatistics();
            // Loads more when 10 or fewer items remain from the first visible one; for example, 30
            // items with the first visible at 20 gives 10 and triggers a load.
            if (adapter.getCount() - view.getFirstVisiblePosition() <= 10) {
                if (presenter != null) {
                    LogUtils.debug(TAG, "onScrollStateChanged requestLoadMore");
                    presenter.loadMore();
                }
            }

        } else if (scrollState == SCROLL_STATE_FLING) {
            // A fling mutes playback until scrolling stops.
            adapter.setMuted(true);
        }
    }

    /**
     * While dragging, mutes once the selected row leaves the visible range, and the last visible
     * row counts as outside. For example, with the first row at 5 and 4 rows visible, a selection
     * below 5 or at 8 and above is muted.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) { // 触摸滚动
            if (!adapter.isMuted()) {
                int selectedPosition = adapter.getSelectedPosition();
                if (selectedPosition < firstVisibleItem || selectedPosition >= (firstVisibleItem + visibleItemCount - 1)) {
                    adapter.setMuted(true);
                }
            }
        } else if (scrollState == SCROLL_STATE_FLING) { // 滑动状态
            if (firstVisibleItem != adapter.getSelectedPosition()) {
                if (!adapter.isAutoPlayed()) {
                    destroyCurrentPlayer();
                    adapter.setSelectedPosition(firstVisibleItem);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Called by the adapter with a row's player view. A null item stops playback, and an item with
     * the same video id as the one playing is ignored.
     */
    @Override
    public final synchronized void onPlay(final BfAdVodPlayerView adPlayerView, final WebItem item, final int playIndex) {

        if (item == null) {
            destroyCurrentPlayer();
            return;
        }

        if (currentItem != null) {
            if (item.getVideoId().equals(currentItem.getVideoId())) {
                LogUtils.debug(TAG, "onPlayEvent 正在播放中，不需要再次startPlay");
                return;
            }
        }

        // Statistics use the caller's channel and page for index 0 and related-video values for
        // any other index.
        playParaItem.setChannel(playIndex == 0 ? umengParaItem.getChannel() : "separatepage");
        playParaItem.setPage(playIndex == 0 ? umengParaItem.getPage() : "relatedvideo");

        // The start is posted to the player view, so it runs later on the UI thread. If the
        // fragment has paused by then, the view is hidden and nothing starts.
        adPlayerView.post(new Runnable() {
            @Override
            public void run() {
                if (paused) {
                    if (adPlayerView != null) {
                        adPlayerView.setVisibility(View.GONE);
                    }
                    return;
                }
                LogUtils.debug(TAG, "onPlayEvent 真实触发播放 ");
                // Only one player may be live, so the previous one is destroyed before this view
                // takes over playerView. currentItem is set so that later onPlay calls for the
                // same video return early.
                destroyCurrentPlayer();

                playerView = adPlayerView;
                // Inline mode hides the full-screen button, the advanced controls, the next button
                // and seeking; onConfigurationChanged turns seeking on only in landscape.
                playerView.getPlayerView().setFullscreenButtonVisible(false);
                playerView.getPlayerView().hideAdvancedControls();
                ((BfVodPlayerView) playerView.getPlayerView()).setNextBtnEnable(false);
                playerView.getPlayerView().hideAllControls();
                ((BfVodPlayerView) playerView.getPlayerView()).setSupportSeek(false);
                playerView.getPlayerView().setControllerBarVisibilityListener(SingleVideoPlayFragment.this);
                currentItem = item;
                playerView.startPlay(item, playParaItem, true);
                // Lets the sensor rotate the activity while a video plays; destroyCurrentPlayer
                // locks it back to portrait.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                ((BfVodPlayerView) playerView.getPlayerView()).setVideoPlayerFragmentListener(SingleVideoPlayFragment.this);
                ((BfVodPlayerView) playerView.getPlayerView()).setShowControllBarOnPlay(true);
            }
        });
    }

    /**
     * Ignores the video already playing. Otherwise it scrolls to list position position + 1, the
     * same one-more-than-adapter offset used in onPlayStarted and onVisibilityChanged.
     */
    @Override
    public final void onSwitchVideo(WebItem item, int position) {

        if (currentItem != null) {
            if (item.getVideoId().equals(currentItem.getVideoId())) {
                return;
            }
        }

        if (lvList != null) {
            lvList.smoothScrollToPositionFromTop((position + 1), 0, 500);
        }
    }

    @Override
    public final void onBottomMaskClick() {
        if (playerView != null) {
            ((BfVodPlayerView) playerView.getPlayerView()).showControllerBar();
        }
    }

    @Override
    public void onClickMenuBtn() {
        //do nothing
    }

    /**
     * Unless the selection is the last item, destroys the current player, selects the next item
     * and scrolls it to the top. For example, selection 2 of 5 items selects 3 and scrolls to list
     * position 4.
     */
    @Override
    public final void onPlayStarted() {
        if (adapter != null) {

            if (lvList != null) {
                if (adapter.getSelectedPosition() != (adapter.getCount() - 1)) {
                    destroyCurrentPlayer();

                    int playNextPosition = adapter.getSelectedPosition() + 1;

                    LogUtils.debug(TAG, "onPlayFinish play next " + playNextPosition);
                    adapter.setSelectedPosition(playNextPosition);
                    lvList.smoothScrollToPositionFromTop((playNextPosition + 1), 0, 500);

                }
            }
        }
    }

    /**
     * Maps each share button in the dialog to its platform, and dismisses the dialog after any
     * click, including ids not listed.
     */
    private class DialogClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.wechat_friend_btn:
                    shareTo(Wechat.NAME);
                    break;
                case R.id.wechat_friend_circle_btn:
                    shareTo(WechatMoments.NAME);
                    break;
                case R.id.sina_weibo_btn:
                    shareTo(SinaWeibo.NAME);
                    break;
                case R.id.qq_friends_btn:
                    shareTo(QQ.NAME);
                    break;
                case R.id.qq_zone_btn:
                    shareTo(QZone.NAME);
                    break;
            }
            shareDialog.dismiss();
        }
    }

    @Override
    public void onCollectClicked(boolean isCollected) {
        //do nothing
    }

    /**
     * Enters full screen only once: window flags are set first, then the player is resized and the
     * list scrolled.
     */
    @Override
    public final void onPlayError() {
        if (!fullScreen) {
            fullScreen = true;
            updateWindowFlags(fullScreen);
            updateFullScreenView(fullScreen);
        }
    }

    @Override
    public void onClickNextItem(WebItem item) {
        //do nothing
    }

    @Override
    public void showShareDialog() {
    }

    /**
     * Leaves full screen only once, in reverse order: the view is restored first, then the window
     * flags.
     */
    @Override
    public final void onPlayCompleted() {
        if (fullScreen) {
            fullScreen = false;
            updateFullScreenView(fullScreen);
            updateWindowFlags(fullScreen);
        }
    }

    @Override
    public final void onItemChanged(WebItem item, int playTime) {
    }

    @Override
    public final void onNoItemToPlay() {

    }

    @Override
    public void onClickShareWebChat() {
    }

    @Override
    public void onClickShareWebChatFriendCircle() {
    }

    @Override
    public void onClickShareQQ() {
    }

    @Override
    public void onClickShareQQZone() {
    }

    @Override
    public void onClickShareWeibo() {
    }

    /**
     * Full screen sizes the player to the screen in landscape terms, swapping width and height
     * when the screen reads as portrait, so 1080x1920 becomes 1920x1080.
     */
    private void updateFullScreenView(boolean fullscreen) {
        if (fullscreen) {
            if (playerView != null) {
                if (fullScreenListener != null) {
                    fullScreenListener.onFullScreenChanged(true);
                }
                int[] screens = DensityUtils.getScreenSize(getActivity());
                if (screens[0] < screens[1]) {
                    int tmp = screens[0];
                    screens[0] = screens[1];
                    screens[1] = tmp;
                }
                LogUtils.debug(TAG, "前贴片旋转 updateFullScreenView screen width=" + screens[0] + " height=" + screens[1]);
                playerView.setLayoutParams(new RelativeLayout.LayoutParams(screens[0], screens[1]));
                playerView.setVisibility(View.VISIBLE);
                // Posted so that the player's position is read on a later pass of the UI thread,
                // after the new size has been requested. The list then scrolls by that y so the
                // player sits at the top.
                lvList.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playerView != null) {
                            int[] coords1 = new int[2];
                            playerView.getLocationOnScreen(coords1);
                            lvList.requestFocusFromTouch();
                            scrollOffset = coords1[1];
                            lvList.scrollBy(0, scrollOffset);
                        }
                    }
                });
            }
        } else {

            // The listener is told that full screen has ended even when no player exists, unlike
            // on entering.
            if (fullScreenListener != null) {
                fullScreenListener.onFullScreenChanged(false);
            }
            if (playerView != null) {
                // Restores the 200 dp inline height; the posted scroll then undoes the offset
                // saved on entry and clears it.
                playerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dipToPx(getActivity(), 200)));
            }
            lvList.post(new Runnable() {
                @Override
                public void run() {
                    lvList.requestFocusFromTouch();
                    lvList.scrollBy(0, -scrollOffset);
                    scrollOffset = 0;
                }
            });
        }
    }

    /**
     * Sets or clears the fullscreen and no-limits window flags together, then passes the same
     * state to ViewUtils.setFullscreen. Does nothing while the fragment is detached.
     */
    private void updateWindowFlags(boolean fullscreen) {
        if (!isAdded()) {
            return;
        }
        if (fullscreen) {
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        ViewUtils.setFullscreen(getActivity(), fullscreen);
    }

    /**
     * With a player live, back goes to the player; otherwise it goes to the base fragment.
     */
    @Override
    public void onBackClicked() {
        if (playerView != null) {
            playerView.handleBackPress();
        } else {
            super.onBackClicked();
        }
    }

    /**
     * Back is consumed only in landscape with a player. Volume keys are forwarded to the player
     * and are still passed on to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (playerView != null) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    onBackClicked();
                    return true;
                }
            } else if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
                    keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
                    keyCode == KeyEvent.KEYCODE_VOLUME_MUTE)) {
                playerView.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finds the selected row's child view as the selection minus the first visible position plus
     * 1; for example, selection 4 with the first visible at 3 gives child 2. It then shows or
     * hides that row's bottom mask to match the controller bar.
     */
    @Override
    public final void onVisibilityChanged(int visibility) {

        if (lvList == null || adapter == null) {
            return;
        }
        try {
            View selectView = lvList.getChildAt(adapter.getSelectedPosition() - lvList.getFirstVisiblePosition() + 1);
            // getChildAt returns null when the index is out of range, and that case is skipped;
            // any exception is only printed.
            if (selectView != null) {
                SingleVideoPlayAdapter.updateBottomMask(visibility == View.VISIBLE, selectView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Negative readings are ignored. While the page is visible, attached and playing, a change to
     * a non-negative quadrant, with 15 passed to getQuadrant, requests sensor orientation again.
     */
    @Override
    public final void onOrientationChanged(int orientation) {
        if (orientation < 0) {
            return;
        }
        if (pageVisible) {
            if (isAdded()) {
                if (playerView == null) {
                    return;
                }
                int quadrant = OrientationListener.getQuadrant(orientation, 15);
                if (lastOrientation != quadrant && quadrant >= 0) {
                    lastOrientation = quadrant;
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        }
    }

    /**
     * Synchronized like onPlay. Does nothing when no player exists; otherwise it stops the player,
     * locks the activity to portrait, restores the 200 dp inline height and clears both playerView
     * and currentItem.
     */
    public final synchronized void destroyCurrentPlayer() {
        LogUtils.debug(TAG, "destroyCurrentPlayer");
        if (playerView != null) {
            playerView.destroyPlay();
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            playerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewUtils.dipToPx(getActivity(), 200)));
            playerView = null;
            currentItem = null;
        }
    }

    /**
     * Collects every headline key whose flag is false and marks it true so it is reported only
     * once. The keys are sent as one comma-joined id list in HashMap order; for example, flags
     * a=false, b=true and c=false send a and c. Nothing is sent when no key is new.
     */
    private void reportShowStatistics() {
        if (adapter == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        HashMap<String, Boolean> flags = adapter.getHeadlineFlags();
        if (flags != null) {
            Iterator<String> iterator = flags.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (!flags.get(key)) {
                    flags.put(key, true);
                    builder.append(key).append(",");
                }
            }
            // Drops the trailing comma left by the loop.
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }

            String refreshIds = builder.toString();

            if (!TextUtils.isEmpty(refreshIds)) {
                DTClickParaItem para = new DTClickParaItem();
                para.setChannel("video");
                para.setPage(umengParaItem.getPage());
                para.setFiratype("function");
                para.setSecatype("head_show");
                para.setRefreshId(refreshIds);
                para.setThiratype("7");
                StatisticsTracker.reportClickItem(getContext(), para);
            }
        }
    }

    public final void setFullScreenListener(FullScreenListener listener) {
        this.fullScreenListener = listener;
    }

    /**
     * QQ and QZone get the app name as the title and the share title as the text; other platforms
     * get the share title and the video title.
     */
    protected final void shareTo(String platform) {
        if (QZone.NAME.equals(platform) || QQ.NAME.equals(platform)) {
            ShareHelper.shareWithTitleAndTag(getActivity(), getString(R.string.app_name), shareTitle, shareUrl, shareImage, platform, "");
        } else {
            ShareHelper.shareWithTitleAndTag(getActivity(), shareTitle, shareContentTitle, shareUrl, shareImage, platform, "");
        }
    }

    /**
     * Builds the share fields from the item for shareTo, then shows the dialog.
     */
    @Override
    public final void onShare(VideoItem item) {
        shareTitle = getString(R.string.share_play_title, item.getTitle());
        shareContentTitle = item.getTitle();
        shareUrl = "http://host.example/api/v3/android/share?id=" + item.getId() + "&type=" + (TextUtils.isEmpty(item.getType()) ? "" : item.getType());
        shareImage = item.getImage();
        if (shareDialog == null) {
            shareDialog = new ShareDialog(getActivity(), new DialogClickListener());
        }
        shareDialog.show();
    }

    /**
     * Redraws the rows when a collection change is posted on EventBus, but only while the fragment
     * is attached.
     */
    public void onEventMainThread(OnEventBusInterface.UpdateCollectionEvent updateCollectionEvent) {
        if (isAdded()) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
