/*
 * Shows a program's detail page: a brief header, the program's episode list, and blocks of related
 * and recommended video rows. It also tells a playback listener what to play. requestData starts
 * the program request. onDataLoaded moves the brief row into the header, keeps the first
 * horizontal-list payload as videoList, picks a starting video and calls loadVideoDetails. That
 * method starts match and video requests with this fragment as callback, and the add/remove
 * methods splice whole row blocks into the shared dataList, remembering each block so the next
 * call can take it out first. currentVideo, clickedVideo, isUserSelected and currentIndex record
 * what plays and what the adapter highlights, and playVideo, playNext and onItemClick each update
 * them together.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.ProgramItem;
import com.pelrorex.baofeng.bean.VideoTitleItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.data.callback.DetailDataCallback;
import com.pelrorex.baofeng.data.callback.ListDataCallback;
import com.pelrorex.baofeng.data.request.MatchDetailRequest;
import com.pelrorex.baofeng.data.request.ProgramDetailRequest;
import com.pelrorex.baofeng.data.request.VideoDetailRequest;
import com.pelrorex.baofeng.listener.PlayViewListener;
import com.pelrorex.baofeng.playback.PlayStrategyDispatcher;
import com.pelrorex.baofeng.utils.ContentTypeHelper;
import com.pelrorex.baofeng.view.PpostBriefView;
import com.pelrorex.baofeng.view.XlistView.XListView;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the callback interfaces its own requests report to, so results arrive in
 * onDataLoaded, onEmpty and the row add/remove methods below.
 */
public class ProgramDetailFragment extends WebChatBaseMultiFragment implements DetailDataCallback, ListDataCallback<ViewItem>, XListView.XListViewListener,
        IHandlerMessage {

    private static final String TAG = ProgramDetailFragment.class.getSimpleName();

    // 点击事件监听
    private PlayViewListener.OnProgramPlayViewListener playViewListener;
    /**
     * Read from the arguments in readArguments; it must be present, because initViews and
     * requestData dereference it without checks.
     */
    private ProgramItem programItem;
    private ProgramDetailRequest detailRequest;
    private PpostBriefView briefView;
    /**
     * Chat-room key of the shown video, empty until refreshForVideo sets it; while it is empty,
     * reload only stops the refresh spinner.
     */
    public String pageTag = "";

    // 当前视频
    private VideoItem currentVideo = null;

    // 用户选择的视频
    private VideoItem clickedVideo = null;

    // 视频列表
    private ArrayList<VideoItem> videoList = new ArrayList<>();
    /**
     * Videos from the VIDEO rows of the latest related block, rebuilt by extractVideoItems;
     * playNext only auto-plays when this is non-empty.
     */
    private ArrayList<VideoItem> videoItems = new ArrayList<>();
    /**
     * Recommendation rows currently spliced into dataList, kept so the next add or remove takes
     * exactly those rows out; null when none are shown.
     */
    private ArrayList<ViewItem> relatedVideos;

    /**
     * True after a pick from the episode list, false after auto-play or a click on a related row;
     * it chooses the branch playVideo takes.
     */
    private boolean isUserSelected = true;

    // 当前视频在列表中的位置
    private int currentIndex = -1;

    /**
     * Related-video block currently appended to dataList, replaced as a whole by addRelatedTitle
     * and addRelatedVideos.
     */
    private ArrayList<ViewItem> relatedList;
    /**
     * Bounds of the page-load measurement sent to statistics; startTime is set in requestData.
     */
    private long startTime = 0L;
    private long endTime = 0L;
    /**
     * True from requestData until the first result or empty callback; onDestroy reports a load
     * that is still open.
     */
    private boolean isLoading = false;

    /**
     * readArguments reads the program item back under the same key.
     */
    public static ProgramDetailFragment newInstance(ProgramItem programItem, String fromTag) {
        ProgramDetailFragment fragment = new ProgramDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("programItem", programItem);
        args.putString("fromTag", fromTag);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * 设置节目详情监听
     */
    public final void setPlayViewListener(PlayViewListener.OnProgramPlayViewListener listener) {
        this.playViewListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "programdetail";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected final void readArguments() {
        super.readArguments();
        // Relies on the arguments set by newInstance; contentId becomes the program id as text,
        // e.g. id 42 gives "42".
        programItem = (ProgramItem) getArguments().getSerializable("programItem");
        contentId = String.valueOf(programItem.getId());
    }

    @Override
    protected final void initViews(View parent) {
        super.initViews(parent);
        // 节目详情
        View programDetailView = LayoutInflater.from(getActivity()).inflate(R.layout.item_ppost_brief, null);
        briefView = new PpostBriefView(programDetailView, getActivity(), String.valueOf(programItem.getId()));
        listView.addHeaderView(programDetailView);
        briefView.initView();
        briefView.updateProgram(programItem);
        briefView.bindProgram(programItem);
    }

    @Override
    public final void requestData() {
        // Old rows are dropped so the next result is not appended to a previous page.
        if (dataList.size() != 0) {
            dataList.clear();
        }
        startTime = System.currentTimeMillis();
        isLoading = true;
        // Offline: show the network error and end the spinner and the load flag here, since no
        // result callback will follow.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
            dismissLoadingView();
            listView.stopRefresh();
            isLoading = false;
        } else {
            showLoadingView();
            // The request object is created once and restarted on every refresh.
            if (detailRequest == null) {
                detailRequest = new ProgramDetailRequest(programItem.getId(), this);
            }
            detailRequest.start();
        }
        // The base request runs on both paths, online or not.
        super.requestData();
    }

    @Override
    public final void onDataLoaded(Object data) {
        // Results that arrive after the fragment is detached are dropped before any view is
        // touched.
        List list = (List) data;
        if (!isAdded()) {
            return;
        }
        dismissLoadingView();
        listView.stopRefresh();
        if (list == null || list.size() == 0) {
            return;
        }
        // 节目简介
        ViewItem firstItem = (ViewItem) list.get(0);
        // A leading brief row is not listed; its program refreshes the header instead.
        if (firstItem.getType() == ViewItem.TYPE_BRIEF) {
            list.remove(0);
            ProgramItem program = (ProgramItem) firstItem.getObject();
            if (program != null) {
                briefView.updateProgram(program);
            }
        }
        // Only the first horizontal-list row's payload becomes videoList; with no such row,
        // videoList keeps its previous contents.
        for (ViewItem viewItem : (List<ViewItem>) list) {
            if (viewItem.getType() == ViewItem.TYPE_HOR_LIST) {
                videoList = (ArrayList<VideoItem>) viewItem.getObject();
                break;
            }
        }
        dataList.addAll(list);
        updateList(dataList);
        if (videoList.size() != 0) {
            dismissContentEmptyView();
            dismissNetErroView();
            if (playViewListener != null) {
                playViewListener.onVideoDataChanged(videoList);
            }
            // 优先选择第一个可直接播放的视频，否则取第一个
            VideoItem firstVideo = videoList.get(0);
            // Example: with videos A (not direct play), B and C (both direct play) the pick is B;
            // if none can play directly it stays A.
            for (VideoItem vi : videoList) {
                if (PlayStrategyDispatcher.getInstance().getPlayStrategy(vi) == PlayStrategyDispatcher.STRATEGY_DIRECT_PLAY) {
                    firstVideo = vi;
                    break;
                }
            }
            // currentVideo is only set when a listener exists and the pick can play directly;
            // otherwise it keeps its earlier value.
            if (playViewListener != null) {
                if (PlayStrategyDispatcher.getInstance().getPlayStrategy(firstVideo) == PlayStrategyDispatcher.STRATEGY_DIRECT_PLAY) {
                    currentVideo = firstVideo;
                }
                playViewListener.onPlayFirstVideo(firstVideo);
            }
            // With no current video the header title and chat room still follow the chosen video.
            if (currentVideo == null) {
                briefView.setVideoTitle(firstVideo.getTitle());
                refreshForVideo(firstVideo);
            }
        } else {
            showEmptyViewIfNeeded();
        }
        isLoading = false;
        endTime = System.currentTimeMillis();
        // Reports status 1 with the elapsed milliseconds; onDestroy uses status 3 for a load left
        // open.
        StatisticsTracker.reportPageLoad(1, (endTime - startTime), "separatepage", "programdetail", "");
        // loadVideoDetails returns at once unless currentVideo is set or videoList has entries.
        loadVideoDetails();
    }

    /**
     * 获取节目视频列表中的第一个视频
     */
    public final VideoItem getFirstVideo() {
        // Null before data arrives or when the program has no videos.
        return videoList.size() != 0 ? videoList.get(0) : null;
    }

    /**
     * 获取节目详情
     */
    public final ProgramItem getProgramItem() {
        return programItem;
    }

    /**
     * 播放指定视频
     */
    public final void playVideo(VideoItem item) {
        // 只处理可直接播放的视频
        if (item == null || PlayStrategyDispatcher.getInstance().getPlayStrategy(item) != PlayStrategyDispatcher.STRATEGY_DIRECT_PLAY) {
            return;
        }
        briefView.setVideoTitle(item.getTitle());
        // An episode pick becomes currentVideo and is highlighted by its list position; otherwise
        // it is kept as clickedVideo and highlighted by id.
        if (isUserSelected) {
            currentVideo = item;
            // With no episode list there is nothing to highlight, and onVideoChanged is not called
            // on this path.
            if (null == videoList || videoList.size() == 0) {
                return;
            }
            // Linear search by id; a video not in the list gives -1, which clears the position and
            // sets the selected id to 0.
            currentIndex = -1;
            for (int i = 0; i < videoList.size(); i++) {
                if (videoList.get(i).getId() == item.getId()) {
                    currentIndex = i;
                    break;
                }
            }
            adapter.setSelectedPosition(currentIndex);
            if (currentIndex != -1) {
                adapter.setSelectedId(videoList.get(currentIndex).getId());
            } else {
                adapter.setSelectedId(0L);
            }
            onVideoChanged(item, 0);
        } else {
            // Here the id is highlighted even if the video is not an episode, such as a related
            // video; the position search only runs on a non-empty list.
            clickedVideo = item;
            if (null != videoList && videoList.size() != 0) {
                currentIndex = -1;
                for (int i = 0; i < videoList.size(); i++) {
                    if (videoList.get(i).getId() == item.getId()) {
                        currentIndex = i;
                        break;
                    }
                }
                adapter.setSelectedPosition(currentIndex);
            }
            adapter.setSelectedId(item.getId());
            onVideoChanged(item, 0);
        }
    }

    /**
     * 获取当前视频索引
     */
    public final int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Auto-plays after video id ends, in two rounds: the next directly playable VIDEO row after it
     * in dataList, else the next directly playable episode after the one whose id equals the first
     * related video's. The listener gets null when neither finds one, and no call at all when
     * videoItems is empty.
     */
    @Override
    public void playNext(long id) {
        if (playViewListener == null)
            return;
        // When auto-play must stop, the id is kept in pendingVideoId and the listener is told
        // there is nothing next.
        if (shouldStopAutoPlay()) {
            pendingVideoId = id;
            playViewListener.onPlayNextVideo(null);
            return;
        }
        // 第一轮自动播放
        boolean isRet = false;
        if (videoItems != null && videoItems.size() != 0) {
            int index = 0;
            // A negative or unmatched id starts the scan at row 0. Example: VIDEO rows with ids 5,
            // 7 (not direct play) and 9; playNext(5) starts after 5, skips 7 and plays 9.
            if (id >= 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).getType() == ViewItem.TYPE_VIDEO
                            && ((VideoItem) dataList.get(i).getObject()).getId() == id) {
                        index = i + 1;
                        break;
                    }
                }
            }
            for (int i = index; i < dataList.size(); i++) {
                if (dataList.get(i).getType() != ViewItem.TYPE_VIDEO) {
                    continue;
                }
                VideoItem vi = (VideoItem) dataList.get(i).getObject();
                if (PlayStrategyDispatcher.getInstance().getPlayStrategy(vi) != PlayStrategyDispatcher.STRATEGY_DIRECT_PLAY) {
                    continue;
                }
                // Auto-play is not an episode pick, so currentVideo is cleared and the played
                // video is tracked as clickedVideo for the highlight.
                isUserSelected = false;
                currentVideo = null;
                adapter.setSelectedId(vi.getId());
                playViewListener.onPlayNextVideo(vi);
                clickedVideo = vi;
                adapter.notifyDataSetChanged();
                isRet = true;
                break;
            }
        } else {
            // No related videos: clear the highlight target; the second round is skipped too.
            clickedVideo = null;
        }

        if (!isRet && videoItems != null && videoItems.size() != 0) {
            // 第二轮自动播放
            long firstId = videoItems.get(0).getId();
            // The second round starts after the episode matching the first related video's id, or
            // at index 0 if no episode matches.
            if (videoList != null && videoList.size() != 0) {
                int start_index = 0;
                if (firstId >= 0) {
                    for (int i = 0; i < videoList.size(); i++) {
                        if (videoList.get(i).getId() == firstId) {
                            start_index = i + 1;
                            break;
                        }
                    }
                }
                for (int i = start_index; i < videoList.size(); i++) {
                    VideoItem vi = videoList.get(i);
                    if (PlayStrategyDispatcher.getInstance().getPlayStrategy(vi) != PlayStrategyDispatcher.STRATEGY_DIRECT_PLAY) {
                        continue;
                    }
                    clickedVideo = null;
                    // Unlike round one, the episode becomes currentVideo and its details are
                    // requested again.
                    adapter.setSelectedPosition(i);
                    adapter.setSelectedId(videoList.get(i).getId());
                    playViewListener.onPlayNextVideo(vi);
                    currentVideo = vi;
                    adapter.notifyDataSetChanged();
                    loadVideoDetails();
                    return;
                }
            } else {
                currentVideo = null;
            }
            // Reached when no directly playable episode follows, or when videoList is empty.
            playViewListener.onPlayNextVideo(null);
        }
    }

    /**
     * Refreshes only the base content for the current room key; the program request is not
     * repeated.
     */
    @Override
    public final void reload() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            listView.stopRefresh();
            return;
        }
        if (!TextUtils.isEmpty(pageTag)) {
            super.requestData();
        } else {
            listView.stopRefresh();
        }
    }

    @Override
    public final void loadMore() {
        super.loadMore();
    }

    /**
     * Ends the load like onDataLoaded does for a result with no rows and reports its time.
     */
    @Override
    public final void onEmpty() {
        if (!isAdded()) {
            return;
        }
        dismissLoadingView();
        listView.stopRefresh();
        showEmptyViewIfNeeded();
        isLoading = false;
        endTime = System.currentTimeMillis();
        StatisticsTracker.reportPageLoad(1, (endTime - startTime), "separatepage", "programdetail", "");
    }

    /**
     * Shown only when the program has no episodes; related or recommended rows do not count.
     */
    private void showEmptyViewIfNeeded() {
        if (videoList != null && videoList.size() > 0) {
            return;
        }
        showContentEmptyView(R.string.relevant_program_is_null, R.drawable.ic_content_empty);
    }

    /**
     * Routes list clicks by the row type passed as a string; it always returns null.
     */
    @Override
    public final DTClickParaItem onItemClick(String type, Object obj) {
        if (obj == null) {
            return null;
        }
        // Episode-strip clicks go through playSelectedVideo, which ignores the video already
        // current.
        if (String.valueOf(ViewItem.TYPE_HOR_LIST).equals(type)) {
            if (obj instanceof VideoItem) {
                final VideoItem vi = (VideoItem) obj;
                playSelectedVideo(vi);
            }
        } else if (String.valueOf(ViewItem.TYPE_TITLE_INFO).equals(type)) {
            // Only a title row whose right-hand text equals the show-more string leads to
            // onEnterAllReview.
            if (obj instanceof VideoTitleItem) {
                String title = ((VideoTitleItem) obj).getRightTitle();
                if (getActivity().getString(R.string.program_show_more).equals(title) && playViewListener != null) {
                    playViewListener.onEnterAllReview();
                }
            }
        } else if (obj != null && obj instanceof VideoItem) {
            VideoItem vi = (VideoItem) obj;
            // Any other video row plays unless it is the clickedVideo already highlighted, and it
            // does not count as an episode pick.
            if (vi != null && (clickedVideo == null || clickedVideo.getId() != vi.getId())) {
                isUserSelected = false;
                currentVideo = null;

                if (playViewListener != null) {
                    playViewListener.onPlayClickVideo(vi);
                }
            }
        }

        return null;
    }

    /**
     * 选中视频
     */
    public final void selectVideo(VideoItem vi) {
        playSelectedVideo(vi);
    }

    /**
     * Makes the next playVideo call take the episode-list branch.
     */
    public final void markUserSelected() {
        isUserSelected = true;
    }

    /**
     * Null is ignored. A key built from id, type and title becomes both pageTag and roomKey; then
     * the chat room and base content load for it.
     */
    public final void refreshForVideo(VideoItem vi) {
        if (vi != null) {
            pageTag = ContentTypeHelper.buildKey(vi.getId(), vi.getType(), vi.getTitle());
            roomKey = pageTag;
            loadChatRoom(roomKey);
            super.requestData();
        }
    }

    @Override
    protected final void onCollectClick() {
        if (playViewListener != null) {
            playViewListener.onCollectClicked(collectStatus);
        }
    }

    @Override
    protected final void onShareClick() {
        if (playViewListener != null) {
            playViewListener.showShareDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a load still open is reported, with status 3 and the time since requestData.
        if (isLoading) {
            endTime = System.currentTimeMillis();
            StatisticsTracker.reportPageLoad(3, (endTime - startTime), "separatepage", "programdetail", "");
        }
    }

    /**
     * 选择播放视频
     */
    private void playSelectedVideo(VideoItem vi) {
        // A click on the video already current is ignored. Details are requested only when a
        // listener is there to play the video.
        if (vi != null && (currentVideo == null || currentVideo.getId() != vi.getId())) {
            isUserSelected = true;

            if (playViewListener != null) {
                playViewListener.onPlayClickVideo(vi);
                loadVideoDetails();
            }
        }
    }

    /**
     * 抽取视频列表
     */
    private void extractVideoItems(List<ViewItem> vList) {
        // Rebuilds videoItems from the VIDEO rows of a related block; other row types are skipped.
        if (videoItems.size() != 0) {
            videoItems.clear();
        }
        for (int i = 0; i < vList.size(); i++) {
            ViewItem viewItem = vList.get(i);
            if (viewItem.getType() == ViewItem.TYPE_VIDEO) {
                videoItems.add((VideoItem) viewItem.getObject());
            }
        }
    }

    @Override
    public final void onTabDataLoaded(boolean isCache, ArrayList<ViewItem> vList) {
    }

    /**
     * Fallback related block of a header row, a title row and the current (or first episode)
     * video. It replaces any earlier block, so videoItems then holds that one video.
     */
    @Override
    public final void addRelatedTitle() {
        // Needs an attached fragment and some video to show.
        if (!isAdded() || (currentVideo == null && videoList.size() == 0)) {
            return;
        }
        VideoItem videoItem;
        if (currentVideo == null) {
            videoItem = videoList.get(0);
        } else {
            videoItem = currentVideo;
        }
        ArrayList<ViewItem> list = new ArrayList<>();

        ViewItem viewItem = new ViewItem();
        viewItem.setType(ViewItem.TYPE_TITLE);
        list.add(viewItem);

        String title = App.getInstance().getString(R.string.related_video);
        int color = ContextCompat.getColor(App.getInstance(), R.color._606060);

        viewItem = new ViewItem();
        viewItem.setType(ViewItem.TYPE_TITLE_INFO);
        VideoTitleItem videoTitleItem = new VideoTitleItem();
        videoTitleItem.setTextSize(14.0f);
        videoTitleItem.setTextColor(color);
        videoTitleItem.setTitle(title);
        viewItem.setObject(videoTitleItem);
        list.add(viewItem);

        viewItem = new ViewItem();
        viewItem.setType(ViewItem.TYPE_VIDEO);
        viewItem.setObject(videoItem);
        list.add(viewItem);

        // A current video becomes the highlight target; otherwise the previous clickedVideo stays
        // highlighted.
        if (currentVideo != null) {
            clickedVideo = currentVideo;
        }
        // Old rows are removed only if all of them are still in dataList; the old list is cleared
        // either way.
        if (relatedList != null) {
            if (dataList.containsAll(relatedList)) {
                dataList.removeAll(relatedList);
            }
            relatedList.clear();
        }
        if (clickedVideo != null) {
            adapter.setSelectedId(clickedVideo.getId());
        }
        relatedList = list;
        dataList.addAll(relatedList);
        updateList(dataList);
        extractVideoItems(list);
    }

    /**
     * 根据视频、比赛ID获取信息
     */
    public final void loadVideoDetails() {
        // Without any video there is nothing to ask about; the current video wins over the first
        // episode.
        if (currentVideo == null && videoList.size() == 0) {
            return;
        }
        VideoItem videoItem;
        if (currentVideo == null) {
            videoItem = videoList.get(0);
        } else {
            videoItem = currentVideo;
        }

        // Two separate requests, one by the video's match id and one by its id, both report to
        // this fragment.
        MatchDetailRequest matchRequest = new MatchDetailRequest(videoItem.getMatchId(), this);
        matchRequest.start();

        VideoDetailRequest videoDetailRequest = new VideoDetailRequest(videoItem.getId(), this, false);
        videoDetailRequest.start();
    }

    /**
     * Splices recommendation rows right after the first horizontal-list row. Example: with the
     * strip at index 1 the rows go in from index 2; with no strip nothing is inserted and any
     * older block stays.
     */
    @Override
    public final void addRecommendVideos(ArrayList<ViewItem> vList) {
        if (!isAdded() || vList == null || vList.size() == 0) {
            return;
        }

        int insertIndex = -1;
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getType() == ViewItem.TYPE_HOR_LIST) {
                insertIndex = i + 1;
                break;
            }
        }

        // 插入“相关推荐”
        if (insertIndex != -1) {
            if (relatedVideos != null) {
                if (dataList.containsAll(relatedVideos)) {
                    dataList.removeAll(relatedVideos);
                }
                relatedVideos.clear();
            }
            relatedVideos = vList;
            // A strip in the last row gives an index equal to the size, so the rows are appended.
            if (insertIndex >= dataList.size()) {
                dataList.addAll(vList);
            } else {
                dataList.addAll(insertIndex, vList);
            }
            updateList(dataList);
        }
    }

    /**
     * Takes the recommendation block out of dataList and forgets it, so a later add starts fresh.
     */
    @Override
    public final void removeRecommendVideos() {
        if (!isAdded() || relatedVideos == null) {
            return;
        }

        if (dataList.containsAll(relatedVideos)) {
            dataList.removeAll(relatedVideos);
        }
        relatedVideos.clear();
        relatedVideos = null;

        updateList(dataList);
    }

    /**
     * Replaces the related block with vList, first putting the current video in front of its first
     * VIDEO row so the playing video leads the block and is highlighted.
     */
    @Override
    public final void addRelatedVideos(ArrayList<ViewItem> vList) {
        if (!isAdded() || vList == null || vList.size() == 0) {
            return;
        }

        // 将当前视频插入相关列表中
        if (currentVideo != null) {
            int insertIndex = -1;
            for (int i = 0; i < vList.size(); i++) {
                if (vList.get(i).getType() == ViewItem.TYPE_VIDEO) {
                    insertIndex = i;
                    break;
                }
            }

            if (insertIndex != -1) {
                ViewItem videoView = new ViewItem();
                videoView.setType(ViewItem.TYPE_VIDEO);
                videoView.setObject(currentVideo);
                vList.add(insertIndex, videoView);
                clickedVideo = currentVideo;
            }
        }


        if (relatedList != null) {
            if (dataList.containsAll(relatedList)) {
                dataList.removeAll(relatedList);
            }
            relatedList.clear();
        }

        relatedList = vList;
        // Each VideoItem row shows a bottom divider except one in the last position. Example: rows
        // [title, video, video] give true at index 1 and false at index 2. The flag is set on the
        // VideoItem objects themselves.
        for (int i = 0; i < relatedList.size(); i++) {
            if (relatedList.get(i).getObject() == null || !(relatedList.get(i).getObject() instanceof VideoItem)) {
                continue;
            }
            if (i == relatedList.size() - 1) {
                ((VideoItem) relatedList.get(i).getObject()).setButtomLineShow(false);
            } else {
                ((VideoItem) relatedList.get(i).getObject()).setButtomLineShow(true);
            }
        }
        dataList.addAll(relatedList);
        if (clickedVideo != null) {
            adapter.setSelectedId(clickedVideo.getId());
        }
        updateList(dataList);

        // videoItems now follows this block; an inserted current video becomes its first entry and
        // so the reference for playNext's second round.
        extractVideoItems(vList);
    }

}
