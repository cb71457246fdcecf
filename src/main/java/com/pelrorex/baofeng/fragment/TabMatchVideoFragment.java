/*
 * Shows a match's video tab: a refreshable, pageable list that combines a replay entry, detail
 * groups and a video list, and plays one video inline at a time. Load callbacks store their
 * results in fields and set detailLoaded, moreDataLoaded and videoLoaded; refreshContent rebuilds
 * the adapter items only when all three are set. One BfAdVodPlayerView is created per play request
 * inside the tapped item's container. It is released on pause, scroll-off, tab changes and several
 * EventBus events. Rotation and configuration changes move the player into and out of a landscape
 * fullscreen layout, and a debounced handler message reports exposure of newly seen items.
 */
package com.pelrorex.baofeng.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.DTPlayParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.MatchFeedAdapter;
import com.pelrorex.baofeng.adapter.holder.SingleVideoHolder;
import com.pelrorex.baofeng.bean.ViewGroupItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.cloud.player.OrientationListener;
import com.pelrorex.baofeng.cloud.player.ViewUtils;
import com.pelrorex.baofeng.listener.HasDataListener;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.live.matchdetail.MatchDetailContract;
import com.pelrorex.baofeng.player.view.BfAdVodPlayerView;
import com.pelrorex.baofeng.player.view.BfVodPlayerView;
import com.pelrorex.baofeng.singlevideo.SingleVideoPresenterImpl;
import com.pelrorex.baofeng.singlevideo.contract.SingleVideoPresenter;
import com.pelrorex.baofeng.singlevideo.contract.VideoListView;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.view.swipetoloadlayout.OnLoadMoreListener;
import com.pelrorex.baofeng.view.swipetoloadlayout.OnRefreshListener;
import com.pelrorex.baofeng.view.swipetoloadlayout.SwipeToLoadLayout;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.MatchMoreItem;
import com.lorririx.durian.common.domain.MatchMoreStream;
import com.lorririx.durian.common.domain.TagItem;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.domain.WebItem;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.utils.DensityUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabMatchVideoFragment extends ChannelVideoFragment implements SingleVideoHolder.PlayListener, OrientationListener.OrientationCallback, VideoLoader.Listener, BfVodPlayerView.VideoPlayerFragmentListener, VideoListView<VideoItem>, OnRefreshListener, OnLoadMoreListener, IHandlerMessage {

    /**
     * Packs the match and tracking item under "match" and "intent_from", the keys onCreate reads
     * back; without these arguments match stays null and onCreate dereferences it.
     */
    public static TabMatchVideoFragment newInstance(BaseMatch match, UmengParaItem umengParaItem) {
        TabMatchVideoFragment fragment = new TabMatchVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("match", match);
        bundle.putSerializable("intent_from", umengParaItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            match = (BaseMatch) getArguments().getSerializable("match");
            umengParaItem = (UmengParaItem) getArguments().getSerializable("intent_from");
        }

        // match must be set by now: the presenter is keyed by the match id as a string, and the
        // loader gets this fragment as its listener.
        videoLoader = new VideoLoader(match, this);
        singleVideoPresenter = new SingleVideoPresenterImpl(String.valueOf(match.getId()), this);
        // These play tracking parameters are built once and reused for every inline play started
        // in onVideoPlay.
        playParaItem = new DTPlayParaItem("separatepage", "matchdetail",
                "video");
        String userId = LoginUtils.getString(App.getInstance(), "login_user_user_id");
        playParaItem.setUserId(userId);
    }

    protected View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_match_news, container, false);

        // Binding fills lvList and swipeToLoadLayout, which the following lines use.
        ButterKnife.bind(this, rootView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        // The adapter reports play requests back to onVideoPlay through the play listener set on
        // it.
        matchVideoAdapter = new MatchFeedAdapter(getContext(), match);
        matchVideoAdapter.setPlayListener(this);

        lvList.setLayoutManager(layoutManager);
        // The scroll listener stops the inline player once its row leaves the visible range and
        // schedules exposure reports.
        lvList.addOnScrollListener(scrollListener);
        lvList.setAdapter(matchVideoAdapter);

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        swipeToLoadLayout.setLoadMoreEnabled(true);

        // The handler is only created here, so scheduleStatsReport, and with it the non-empty
        // branch of refreshContent, must not run before the view exists.
        mHandler = new WeakHandler<>(this);
        return rootView;
    }

    public void setHasDataListener(HasDataListener hasDataListener) {
        this.hasDataListener = hasDataListener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both loads start after the view, adapter and handler exist; their results come back
        // through the callbacks below, each of which sets one readiness flag.
        videoLoader.load();
        singleVideoPresenter.refresh();
    }

    /**
     * Marks the tab as on screen, which lets SingleVideoPlayEvent rebind the play listener and
     * lets device rotation request sensor orientation.
     */
    public void markPageShown() {
        hasRecyclerViewIntoScreen = true;
    }

    @Override
    public void onResume() {
        LogUtils.d("SingleVideoTemplateFragment", "fragment onResume");
        super.onResume();

        // Paired with the unregister in onPause, so the onEventMainThread handlers only run while
        // the fragment is resumed.
        EventBus.getDefault().register(this);

        sensorManager = (SensorManager) App.getInstance().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The listener object is kept across pauses; only its registration with the sensor manager
        // is repeated.
        if (orientationListener == null) {
            orientationListener = new OrientationListener(this);
        }
        sensorManager.registerListener(orientationListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            EventBus.getDefault().post(new OnEventBusInterface.VideoChange2PortraitEvent());
        }

        // After an ad click the player was only paused in onPause, so it resumes here instead of
        // starting over.
        if (playerView != null && playerView.isAdClicked()) {
            playerView.resumePlay();
        }
    }

    @Override
    public void onPause() {
        LogUtils.d("SingleVideoTemplateFragment", " fragment onPause");
        super.onPause();

        EventBus.getDefault().unregister(this);
        // After an ad click the player is kept and paused; otherwise it is destroyed and the
        // highlighted row cleared, so coming back shows the list with no player.
        if (playerView != null && playerView.isAdClicked()) {
            playerView.pausePlay();
        } else {
            releasePlayer();
            if (matchVideoAdapter != null) {
                matchVideoAdapter.clearSelectedPosition();
                matchVideoAdapter.notifyDataSetChanged();
            }
        }
        if (orientationListener != null) {
            sensorManager.unregisterListener(orientationListener);
        }

        // With lastRotation reset to 0, the first non-zero quadrant read after resuming counts as
        // a change in onOrientationChanged.
        lastRotation = 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reports load time with code 3 only if a start time is recorded, then zeroes it so
        // onError cannot report the same page a second time.
        if (pageStartTime != 0) {
            long duration = System.currentTimeMillis() - pageStartTime;
            pageStartTime = 0;
            StatisticsTracker.reportPageLoad(3, duration, "separatepage", "matchdetail", "");
        }

        // The scroll listener is removed while lvList is still bound, before ButterKnife.unbind
        // sets it to null.
        releasePlayer();
        lvList.removeOnScrollListener(scrollListener);
        ButterKnife.unbind(this);
    }


    /**
     * The only inline player; null whenever nothing plays, and destroyed and detached by
     * releasePlayer.
     */
    private BfAdVodPlayerView playerView = null;
    /**
     * Item the current player was started with; onVideoPlay compares video ids against it to avoid
     * restarting the same video.
     */
    private WebItem currentPlayItem = null;
    private SensorManager sensorManager;
    private OrientationListener orientationListener;
    /**
     * Last quadrant from getQuadrant; sensor orientation is requested again only when this
     * changes.
     */
    private int lastRotation = 0;
    /**
     * True while this tab is shown; it gates orientation handling and the SingleVideoPlayEvent
     * rebind. Set by markPageShown and onFragmentPageShow, cleared by
     * TabVideoChannelPageChangeEvent.
     */
    private boolean hasRecyclerViewIntoScreen = false;

    @Bind(R.id.swipe_target)
    RecyclerView lvList;
    @Bind(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    protected VideoLoader videoLoader;
    protected MatchFeedAdapter matchVideoAdapter;
    protected SingleVideoPresenter singleVideoPresenter;
    private BaseMatch match;
    private long pageStartTime;
    private DTPlayParaItem playParaItem;
    private HasDataListener hasDataListener;
    private UmengParaItem umengParaItem;
    private WeakHandler<TabMatchVideoFragment> mHandler;

    /**
     * All videos loaded so far, first page plus load-more pages; onLoadMore only asks for more
     * when this is non-empty.
     */
    private ArrayList<VideoItem> videoList;
    /**
     * videoListItems holds one single-item group per video, while detailItems and replayItems come
     * from their own callbacks; refreshContent places them as replay, detail, videos.
     */
    private ViewGroupItem videoListItems;
    private ViewGroupItem detailItems;
    private ViewGroupItem replayItems;
    /**
     * Readiness flags, one per source. refreshContent and showEmptyOrNetTip do nothing until all
     * three are true, and failure callbacks set them too so an error still opens the gate.
     */
    private boolean detailLoaded;
    private boolean moreDataLoaded;
    private boolean videoLoaded;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape enters fullscreen through onPlayError and any other orientation leaves it
        // through onPlayCompleted; both check the fullscreen flag, so a repeated configuration
        // does nothing. The player then receives the change itself.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onPlayError();
        } else {
            onPlayCompleted();
        }

        if (playerView != null) {
            playerView.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The retry view reloads only when a network connection is reported.
            case R.id.fragment_net_error_subTree:
                if (NetworkUtils.isConnected(getActivity())) {
                    refreshFragment();
                }
                break;
        }
    }

    @Override
    public void refreshFragment() {
        //重试时才有网络刷新再开启
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // Dropping the built groups and two flags makes refreshContent wait for both reloads;
            // moreDataLoaded and replayItems keep their values, so the replay entry survives a
            // refresh.
            videoListItems = null;
            detailItems = null;
            videoLoaded = detailLoaded = false;

            videoLoader.load();
            singleVideoPresenter.refresh();
        }
    }

    @Override
    public void onFragmentPageShow() {
        LogUtils.i("MatchDetailFragment","SuS MatchVideoFragment onFragmentPageShow");

        // Each known status sends a different label with the same event name; any other status
        // sends none.
        String status = match.getStatus();
        if (TextUtils.equals(status, "finished")) {
            StatisticsTracker.reportEvent(getActivity(), "match_videopage", "af_live");
        } else if (TextUtils.equals(status, "ongoing")) {
            StatisticsTracker.reportEvent(getActivity(), "match_videopage", "live0");
        } else if (TextUtils.equals(status, "notstarted")) {
            StatisticsTracker.reportEvent(getActivity(), "match_videopage", "bf_live");
        }

        DTClickParaItem dtClickParaItem = new DTClickParaItem();
        dtClickParaItem.setPageType("separatepage");
        dtClickParaItem.setPage("matchdetail");
        dtClickParaItem.setSubPage("video");
        dtClickParaItem.setFuncType("function");
        dtClickParaItem.setFuncName("click_tab");
        dtClickParaItem.setItemId(""+match.getId());
        StatisticsTracker.reportClick(getActivity(),dtClickParaItem);

        // Reloads only when the adapter is empty, so returning to a filled tab keeps its list.
        if (matchVideoAdapter == null || matchVideoAdapter.getItemCount() == 0) {
            videoLoader.load();
            singleVideoPresenter.refresh();
        }
        hasRecyclerViewIntoScreen = true;
        // The listener is set again because SingleVideoDestroyEvent removes it.
        if (matchVideoAdapter != null) {
            matchVideoAdapter.setPlayListener(this);
        }
    }

    @Override
    public void onRefresh() {
        // Offline, the pull only stops the spinner and leaves the current list untouched.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            swipeToLoadLayout.setRefreshing(false);
        } else {
            videoListItems = null;
            detailItems = null;
            videoLoaded = detailLoaded = false;

            videoLoader.load();
            singleVideoPresenter.refresh();
        }
    }

    @Override
    public void onLoadMore() {
        // Paging needs a first page: onLoadMoreData appends to videoList, so with no videos loaded
        // the spinner is stopped instead of asking for more.
        if (videoList == null || videoList.size() == 0) {
            swipeToLoadLayout.setLoadingMore(false);
        } else {
            singleVideoPresenter.loadMore();
        }
    }

    private void showNetErrorPage(int errorResId) {
        // Calls made while the fragment is not attached are ignored here and in
        // dismissLoadingView.
        if (isAdded()) {
            super.showNetErroView(errorResId, R.drawable.ic_net_error);
        }
    }

    @Override
    public void dismissLoadingView() {
        if (isAdded()) {
            super.dismissLoadingView();
        }
    }

    @Override
    public void showLoadingView() {
        //有数据时不展示
        if (matchVideoAdapter != null && matchVideoAdapter.getItemCount() > 0) {
            return;
        }
        if (isAdded()) {
            super.showLoadingView();
        }
    }

    @Override
    public void onLoadError(boolean refresh, int code, String msg) {
        if (isAdded()) {
            // A failed refresh still counts the video source as done, so the list can be rebuilt
            // from the other sources or shown empty.
            if (refresh) {
                videoLoaded = true;
                swipeToLoadLayout.setRefreshing(false);
                refreshContent();
            } else {
                // A failed load-more only stops its spinner; videoLoaded stays as it was.
                swipeToLoadLayout.setLoadingMore(false);
            }
            showEmptyOrNetTip();
        }
    }

    @Override
    public void onDataLoaded(ArrayList<VideoItem> videoList) {
        if (isAdded()) {
            videoLoaded = true;
            // An empty result only marks the source done: videoList keeps any earlier pages and
            // videoListItems stays as it was, which is null after a refresh.
            if (videoList == null || videoList.size() == 0) {
                refreshContent();
            } else {
                this.videoList = videoList;
                // One single-item group per video, built the same way load-more pages are.
                videoListItems = buildVideoGroup(videoList);
                swipeToLoadLayout.setRefreshing(false);
                refreshContent();
            }
        }
    }

    @Override
    public void onLoadMoreData(ArrayList<VideoItem> videoList) {
        if (isAdded()) {
            swipeToLoadLayout.setLoadingMore(false);
            // An empty page means there is nothing further; a toast says so and no data changes.
            if (videoList == null || videoList.size() == 0) {
                ToastUtils.show(getActivity(), R.string.no_more_data);
            } else {
                // New items go into videoListItems, so a later refreshContent keeps them, and into
                // displayItems, so the screen shows them now without a full rebuild.
                this.videoList.addAll(videoList);
                ViewGroupItem extraItems = buildVideoGroup(videoList);
                if (videoListItems != null) {
                    videoListItems.add(extraItems);
                }
                if (displayItems != null) {
                    displayItems.add(extraItems);
                    matchVideoAdapter.setItems(displayItems);
                }
            }
        }
    }

    @Override
    public List<VideoItem> getVideos() {
        return videoList != null ? videoList : null;
    }

    @Override
    public void onDetailLoaded(ViewGroupItem detailItems, ViewGroupItem replayItems) {
        if (isAdded()) {
            // The detail source is marked done even when the adapter or layout is missing, but the
            // groups are only stored and shown when both exist.
            detailLoaded = true;
            if (matchVideoAdapter != null && swipeToLoadLayout != null) {
                swipeToLoadLayout.setRefreshing(false);
                this.detailItems = detailItems;
                refreshContent();
            }
        }
    }

    @Override
    public void onItemChanged(WebItem webItem, int pos) {
        //不支持
    }


    @Override
    public void onItemListChanged(ViewGroupItem viewGroupItem) {
        //不支持
    }

    @Override
    public void showLoading() {
        this.showLoadingView();
    }

    @Override
    public void hideLoading() {
        this.dismissLoadingView();
    }

    @Override
    public void onError(int code, String error) {
        if (isAdded()) {
            swipeToLoadLayout.setRefreshing(false);
            // A detail error still marks that source done, so the gate can open with what the
            // other sources returned.
            detailLoaded = true;
            refreshContent();

            // Load time is reported with code 2 only when a start time is set and the base class
            // channel is present; zeroing the time keeps it to one report per page.
            if (pageStartTime != 0 && channel != null) {
                long duration = System.currentTimeMillis() - pageStartTime;
                pageStartTime = 0;
                StatisticsTracker.reportPageLoad(2, duration, "separatepage", "matchdetail", "");
            }
            showEmptyOrNetTip();
        }
    }

    private void showEmptyOrNetTip() {
        // Runs only when every source has reported. With an empty adapter the error page text
        // depends on connectivity; with content but no connection only a toast is shown.
        if (detailLoaded && moreDataLoaded && videoLoaded) {
            if (matchVideoAdapter.getItemCount() == 0) {
                if (!NetworkUtils.isConnected(App.getInstance())) {
                    showNetErrorPage(R.string.no_net_error);
                } else {
                    showNetErrorPage(R.string.tips_net_error);
                }
            } else if (!NetworkUtils.isConnected(App.getInstance())) {
                ToastUtils.show(getContext(), R.string.no_net);
            }
        }
    }

    /**
     * Marks the replay source done whenever attached with an adapter; a replay group is only built
     * when a replay item can be made, otherwise replayItems keeps its earlier value.
     */
    public void onMatchMoreLoaded(MatchMoreItem matchMoreItem) {
        if (isAdded() && matchVideoAdapter != null) {
            moreDataLoaded = true;
            if (matchMoreItem == null || match == null) {
                refreshContent();
            } else {
                VideoItem videoItem = null;
                videoItem = buildReplayVideoItem(matchMoreItem);

                if (videoItem == null) {
                    refreshContent();
                } else {
                    replayItems = buildReplayGroup(videoItem);
                    refreshContent();
                }
            }
        }
    }

    /**
     * Builds an entry only for finished matches and only from the first stream with a replay flag
     * of 1, a non-empty play_code2 and non-empty replay args; anything else returns null.
     */
    private VideoItem buildReplayVideoItem(MatchMoreItem matchMoreItem) {
        VideoItem videoItem = null;
        if (TextUtils.equals(match.getStatus(), "finished")) {
            videoItem = new VideoItem();
            videoItem.setId(match.getId());
            videoItem.setImage(matchMoreItem.getBgimage());
            // Title falls back to brief when empty, and a finish time of 0 is replaced by the
            // current time in seconds.
            videoItem.setTitle(TextUtils.isEmpty(match.getTitle()) ? match.getBrief() : match.getTitle());
            videoItem.setPublishTm(match.getFinishTm() == 0 ? System.currentTimeMillis() / 1000 : match.getFinishTm());
            List<MatchMoreStream> streams = matchMoreItem.getStream();

            boolean hasReplay = false;
            if (streams != null && streams.size() > 0) {
                for (MatchMoreStream stream : streams) {
                    if (stream.getReplay() != null && stream.getReplay().getHas() == 1 && !TextUtils.isEmpty(stream.getPlay_code2())) {
                        if (!TextUtils.isEmpty(stream.getReplay().getArgs())) {
                            // Replay args are appended to play_code2 as plain text: play_code2 "P"
                            // with args "A" gives "PA".
                            videoItem.setPlayCode2(stream.getPlay_code2() + stream.getReplay().getArgs());
                            videoItem.setPlayCode(stream.getPlay_code());
                            videoItem.setPlayUrl(stream.getPlay_url());
                            videoItem.setSite(stream.getSite());
                            videoItem.setBrandwm(stream.getBrandwm());
                            videoItem.setVrArgs(stream.getVrargs());
                            videoItem.setRates(stream.getRates());
                            videoItem.setIsvr(stream.getIsvr());
                            // A single text tag named by the match_replay string marks this entry
                            // as a replay.
                            List<TagItem> tags = new ArrayList<>();
                            TagItem tagItem = new TagItem();
                            tagItem.setId(1000001L);
                            tagItem.setDisplay("text");
                            tagItem.setName(App.getInstance().getString(R.string.match_replay));
                            tags.add(tagItem);
                            videoItem.setTags(tags);
                            VideoItem.Match matchItem = new VideoItem.Match();
                            matchItem.setEventId((int) match.getEventId());
                            videoItem.setMatch(matchItem);
                            hasReplay = true;
                            break;
                        }
                    }
                }
            }

            // With no qualifying stream the partly filled item is discarded.
            if (!hasReplay) {
                videoItem = null;
            }
        }
        return videoItem;
    }

    /**
     * Returns null for a null or empty list; otherwise a list of 3 videos gives 3 groups, each
     * holding one TYPE_FULL_VIDEO item.
     */
    private static ViewGroupItem buildVideoGroup(List<VideoItem> videoList) {
        ViewGroupItem items = null;
        if (videoList != null && videoList.size() != 0) {
            items = new ViewGroupItem();
            for (VideoItem videoItem : videoList) {
                items.add(buildReplayGroup(videoItem));
            }
        }
        return items;
    }

    //对于视频/集锦，只是一个很平凡的元素，做成一组吧，只有一项而已
    private static ViewGroupItem buildReplayGroup(VideoItem replayItem) {
        ViewGroupItem items = new ViewGroupItem();
        ViewItem item = new ViewItem(ViewItem.TYPE_FULL_VIDEO);
        item.setObject(replayItem);
        items.add(item);
        return items;
    }

    /**
     * Marks the replay source done without touching replayItems, rebuilds, and unlike
     * onMatchMoreLoaded also runs showEmptyOrNetTip.
     */
    public void onNoReplayAvailable() {
        if (isAdded()) {
            moreDataLoaded = true;
            refreshContent();
            showEmptyOrNetTip();
        }
    }

    /**
     * Group last handed to the adapter; it starts empty and non-null, refreshContent replaces it
     * and onLoadMoreData appends to it.
     */
    private ViewGroupItem displayItems = new ViewGroupItem();

    private void refreshContent() {
        // Nothing happens until every source is done.
        if (detailLoaded && moreDataLoaded && videoLoaded) {
            // With no content from any source, the empty view is shown only if the adapter is also
            // empty, so a list already on screen stays after a refresh that brings nothing.
            if ((detailItems == null || detailItems.size() == 0) && (replayItems == null || replayItems.size() == 0) && (videoListItems == null || videoListItems.size() == 0)) {
                if (matchVideoAdapter.getItemCount() == 0) {
                    if (isAdded()) {
                        super.showContentEmptyView();
                    }
                    if (hasDataListener != null) {
                        hasDataListener.onVideoNoData();
                    }
                }
            } else {
                if (hasDataListener != null) {
                    hasDataListener.onVideoHasData();
                }
                // A fresh group each time, so onLoadMoreData appends to what is currently on screen.
                displayItems = new ViewGroupItem();
                // Screen order is replay entry, then detail groups, then videos; empty groups are
                // skipped.
                if (replayItems != null && replayItems.size() != 0) {
                    displayItems.add(replayItems);
                }
                if (detailItems != null && detailItems.size() != 0) {
                    displayItems.add(detailItems);
                }
                if (videoListItems != null && videoListItems.size() != 0) {
                    displayItems.add(videoListItems);
                }
                matchVideoAdapter.setItems(displayItems);
                // Each rebuild schedules an exposure report for the rows now shown.
                scheduleStatsReport();
            }
        }
    }

    /**
     * Synchronized with onVideoPlay. Destroys the player, returns the activity to portrait,
     * detaches the view and clears currentPlayItem so the same video can be started again; with no
     * player it does nothing.
     */
    private synchronized void releasePlayer() {
        LogUtils.d("SingleVideoTemplateFragment", "destroyCurrentPlayer");
        if (playerView != null) {
            playerView.destroyPlay();
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            playerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dipToPx(getActivity(), 200)));
            if (playerView.getParent() != null) {
                ((ViewGroup) playerView.getParent()).removeView(playerView);
            }
            playerView = null;
            currentPlayItem = null;
        }
    }

    @Override
    public synchronized void onVideoPlay(final ViewGroup parent, final WebItem item) {
        // A null item stops playback, and the same video id as the current item is ignored so a
        // rebind does not restart it.
        if (item == null) {
            releasePlayer();
        } else if (this.currentPlayItem != null && item.getVideoId().equals(currentPlayItem.getVideoId())) {
            LogUtils.d("SingleVideoTemplateFragment", "onPlayEvent 正在播放中，不需要再次startPlay");
        } else {
            // Creation is posted to the container's message queue and runs later on the UI thread;
            // currentPlayItem only changes when the runnable runs.
            parent.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("SingleVideoTemplateFragment", "onPlayEvent 真实触发播放 ");
                    // Any previous player is released first, so at most one exists.
                    releasePlayer();
                    playerView = new BfAdVodPlayerView(getActivity());
                    playerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dipToPx(getActivity(), 200)));
                    parent.addView(playerView);
                    playerView.getPlayerView().setFullscreenButtonVisible(false);
                    playerView.getPlayerView().hideAdvancedControls();
                    playerView.getPlayerView().hideAllControls();
                    playerView.getPlayerView().lockController();
                    currentPlayItem = item;
                    playerView.startPlay(item, playParaItem, true);
                    // Sensor orientation lets a device turn reach onConfigurationChanged, which
                    // switches fullscreen; releasePlayer sets portrait again.
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    ((BfVodPlayerView) playerView.getPlayerView()).setVideoPlayerFragmentListener(TabMatchVideoFragment.this);
                    if (matchVideoAdapter != null) {
                        matchVideoAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onClickMenuBtn() {
    }

    @Override
    public void showShareDialog() {
    }

    public void onEventMainThread(OnEventBusInterface.TabVideoShowEvent event) {
        LogUtils.d("SingleVideoTemplateFragment", "onEventMainThread tabVideoShowEvent");
    }

    /**
     * Hiding the tab stops playback and clears the selected row.
     */
    public void onEventMainThread(OnEventBusInterface.TabVideoHideEvent event) {
        LogUtils.d("SingleVideoTemplateFragment", "onEventMainThread TabVideoHideEvent");
        releasePlayer();
        if (matchVideoAdapter != null) {
            matchVideoAdapter.clearSelectedPosition();
            matchVideoAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(OnEventBusInterface.SingleVideoPlayEvent event) {
        LogUtils.d("SingleVideoTemplateFragment", "onEventMainThread SingleVideoPlayEvent");

        // Only a tab already shown takes the play listener back.
        if (hasRecyclerViewIntoScreen && matchVideoAdapter != null) {
            matchVideoAdapter.setPlayListener(this);
            matchVideoAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(OnEventBusInterface.SingleVideoDestroyEvent event) {
        // Acts only when a player exists. The listener is removed, so taps do not start playback
        // here until onFragmentPageShow or SingleVideoPlayEvent sets it again.
        if (matchVideoAdapter != null && playerView != null) {
            releasePlayer();
            matchVideoAdapter.clearSelectedPosition();
            matchVideoAdapter.notifyDataSetChanged();
            matchVideoAdapter.setPlayListener(null);
        }
    }

    public void onEventMainThread(OnEventBusInterface.TabVideoChannelPageChangeEvent event) {
        // The tab counts as off screen until shown again, which also stops rotation handling.
        hasRecyclerViewIntoScreen = false;
        releasePlayer();
        if (matchVideoAdapter != null) {
            matchVideoAdapter.clearSelectedPosition();
            matchVideoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPlayStarted() {
        // Tears down the player and clears the selected row, the same as a tab hide.
        releasePlayer();
        if (matchVideoAdapter != null) {
            matchVideoAdapter.clearSelectedPosition();
            matchVideoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPlayError() {
        // Enters fullscreen at most once: the flag first, then window flags, then player size and
        // scroll. onConfigurationChanged uses this for landscape.
        if (!fullscreen) {
            fullscreen = true;
            setFullscreenFlags(true);
            rotateFullscreenView(true);
        }
    }

    @Override
    public void onPlayCompleted() {
        // Leaves fullscreen at most once, undoing size and scroll before clearing the window
        // flags.
        if (fullscreen) {
            fullscreen = false;
            rotateFullscreenView(false);
            setFullscreenFlags(false);
        }
    }

    @Override
    public void onNoItemToPlay() {
    }

    /**
     * Whether the fullscreen layout is applied; onPlayError and onPlayCompleted check it so each
     * switch happens once.
     */
    private boolean fullscreen;

    /**
     * Adds or clears FLAG_FULLSCREEN through the window attributes and FLAG_LAYOUT_NO_LIMITS
     * through the flag calls; skipped when detached, since getActivity is then null.
     */
    private void setFullscreenFlags(boolean enable) {
        if (isAdded()) {
            if (enable) {
                android.view.WindowManager.LayoutParams attrs = getActivity().getWindow()
                        .getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getActivity().getWindow().setAttributes(attrs);
                getActivity().getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                android.view.WindowManager.LayoutParams attrs = getActivity().getWindow()
                        .getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getActivity().getWindow().setAttributes(attrs);
                getActivity().getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            //somehow, we still need this....
            ViewUtils.setFullscreen(getActivity(), enable);
        }
    }

    private void rotateFullscreenView(boolean fullscreen) {
        if (fullscreen) {
            // Other subscribers learn of landscape even when no player exists.
            EventBus.getDefault().post(new OnEventBusInterface.VideoChange2LandscapeEvent());
            if (playerView != null) {
                // Sides are swapped if needed so width is never smaller than height: a 1080 by
                // 1920 reading becomes 1920 by 1080.
                int[] wh = DensityUtils.getScreenSize(getActivity());
                if (wh[0] < wh[1]) {
                    int tmp = wh[0];
                    wh[0] = wh[1];
                    wh[1] = tmp;
                }
                LogUtils.d("SingleVideoTemplateFragment", "前贴片旋转 updateFullScreenView screen width=" + wh[0] + " height=" + wh[1]);
                playerView.setLayoutParams(new RelativeLayout.LayoutParams(wh[0], wh[1]));
                playerView.setVisibility(View.VISIBLE);

                // After layout, the list scrolls by the player's y position in the window so it
                // sits at the top, and the distance is saved: a player at y = 600 scrolls the list
                // 600 down.
                lvList.post(new Runnable() {
                    @Override
                    public void run() {
                        int[] location = new int[2];
                        playerView.getLocationInWindow(location);
                        lvList.requestFocusFromTouch();
                        scrollOffset = location[1];
                        lvList.scrollBy(0, scrollOffset);
                    }
                });
            }
        } else {
            EventBus.getDefault().post(new OnEventBusInterface.VideoChange2PortraitEvent());
            if (playerView != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dipToPx(getActivity(), 200));
                playerView.setLayoutParams(params);
            }
            // Undoes the fullscreen scroll, so an offset of 600 scrolls 600 back up, then resets
            // it to 0 so a second exit moves nothing.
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

    @Override
    public void onBackClicked() {
        // With a player, back goes to it; otherwise the base class handles it.
        if (playerView != null) {
            playerView.handleBackPress();
        } else {
            super.onBackClicked();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (playerView != null) {
            // Back is consumed only in landscape with a player; in portrait it falls through to
            // the base class.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    onBackClicked();
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == 164) {//164==静音键
                playerView.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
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

    @Override
    public void onClickNextItem(WebItem item) {

    }

    @Override
    public void onCollectClicked(boolean result) {

    }

    /**
     * Public way to stop playback, also used by the scroll listener; it only calls releasePlayer.
     */
    public void stopPlayback() {
        releasePlayer();
    }

    /**
     * List distance scrolled on entering fullscreen, scrolled back and zeroed on leaving.
     */
    private int scrollOffset;

    private void scheduleStatsReport() {
        // Removing the pending message first debounces calls: several within 500 ms give one
        // report, 500 ms after the last.
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessageDelayed(1, 500);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Only the moment scrolling stops is handled.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int firstPos = linearLayoutManager.findFirstVisibleItemPosition();
                    int lastPos = linearLayoutManager.findLastVisibleItemPosition();
                    int playingPosition = matchVideoAdapter.getSelectedPosition();
                    // The playing row is checked against the visible range: with rows 3 to 7
                    // visible and row 10 playing, playback stops and the selection is cleared.
                    if (playingPosition < firstPos || playingPosition > lastPos) {
                        stopPlayback();
                        matchVideoAdapter.clearSelectedPosition();
                        matchVideoAdapter.notifyDataSetChanged();
                    }
                }

                // Every stop of scrolling schedules an exposure report, whether or not playback
                // stopped.
                scheduleStatsReport();
            }
        }
    };

    @Override
    public void onOrientationChanged(int orientation) {
        // Negative readings are ignored.
        if (orientation < 0) {
            return;
        }

        // Rotation only matters while this tab is shown, attached and playing.
        if (hasRecyclerViewIntoScreen && isAdded() && playerView != null) {
            int rotation = OrientationListener.getQuadrant(orientation, 10);
            // A new non-negative quadrant is stored and sensor orientation requested again, so the
            // activity can follow the device.
            if (lastRotation != rotation && rotation >= 0) {
                lastRotation = rotation;
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }

    @Override
    public void handlerCallback(Message msg) {
        switch (msg.what) {
            // Collects every id still marked unread, marks it read and reports them once,
            // comma-separated, with the match id. Marks {a=false, b=true, c=false} send "a,c" or
            // "c,a", since HashMap order is unspecified, and later runs skip all three.
            case 1: {//report stats
                if (matchVideoAdapter != null) {
                    StringBuilder builder = new StringBuilder();
                    HashMap<String, Boolean> readMarks = matchVideoAdapter.getReadMarks();
                    if (readMarks != null) {
                        for (String key : readMarks.keySet()) {
                            Boolean value = readMarks.get(key);
                            if (!value) {
                                readMarks.put(key, true);
                                builder.append(key).append(",");
                            }
                        }
                        if (builder.length() > 0) {
                            // Drops the trailing comma the loop leaves.
                            builder.deleteCharAt(builder.length() - 1);
                        }
                        String ids = builder.toString();
                        // Nothing is sent when every id was already reported.
                        if (!TextUtils.isEmpty(ids)) {
                            StatisticsTracker.reportExposure("separatepage", "matchdetail","video",ids,""+match.getId());
                        }
                    }
                }
                break;
            }
        }
    }
}
