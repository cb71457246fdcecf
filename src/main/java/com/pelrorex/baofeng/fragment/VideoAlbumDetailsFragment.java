/*
 * Lists the videos of one collection beside a player and decides which of them plays.
 * readArguments builds either a TimeLineRequest or an AlbumRequest from the skip data, and
 * loadData starts it. Results arrive in onBlockLoaded or onGroupLoaded, and both end in showItems.
 * showItems collects VideoItems from TYPE_Video_TWO rows into videoList, renders the rows and
 * hands the first playable video to collectionListener, which also gets next-video and click
 * requests. Playable means play strategy 1 throughout, and currentVideoId tracks the marked video.
 * Page-load timing is reported as 1 on success, 2 on load error and 3 when destroyed mid-load.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.BlockItem;
import com.pelrorex.baofeng.bean.VideoAlbumSkipItem;
import com.pelrorex.baofeng.bean.VideoTitleItem;
import com.pelrorex.baofeng.bean.ViewGroupItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.cloud.player.ViewUtils;
import com.pelrorex.baofeng.loader.LoadCallbacks;
import com.pelrorex.baofeng.loader.request.AlbumRequest;
import com.pelrorex.baofeng.loader.request.TimeLineRequest;
import com.pelrorex.baofeng.listener.PlayInfoListener;
import com.pelrorex.baofeng.listener.PlayViewListener;
import com.pelrorex.baofeng.playback.PlayStrategyDispatcher;
import com.pelrorex.baofeng.utils.ContentTypeHelper;
import com.pelrorex.baofeng.view.XlistView.XListView;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 多合一 视频合集内的视频详情
 *
 */

public class VideoAlbumDetailsFragment extends WebChatBaseMultiFragment
    implements LoadCallbacks.BlockLoadListener, LoadCallbacks.GroupLoadListener, PlayInfoListener,
    XListView.XListViewListener, IHandlerMessage {

  private static final String TAG = VideoAlbumDetailsFragment.class.getSimpleName();

  private VideoAlbumSkipItem skipItem; //详情页跳转数据
  private BaseMatch baseMatch;
  private VideoItem videoItem;  //初始指定播放的视频
  private long blockId, matchId;
  private String args;

  private PlayViewListener.OnCollectionPlayViewListener collectionListener;

  /**
   * Set by setVideoAndLoad; retryLoad only reloads the base content when it is non-empty.
   */
  public String
      key =
      "";

  private boolean timeLine;  //是否是赛程
  private TimeLineRequest timeLineRequest;
  private AlbumRequest albumRequest;

  /**
   * -1 means no video is marked; onItemClick never treats -1 as a match.
   */
  long currentVideoId = -1L; //正在播放的视频id
  private ArrayList<VideoItem> videoList = new ArrayList<>();//视频数据集合，保持与传入数据顺序一致

  /**
   * loadStartTime and loading are set by loadData and read by the page-load reports in showItems,
   * onNetLoadError and onDestroy.
   */
  private long loadStartTime = 0L;
  private long loadEndTime = 0L;
  private boolean loading = false;
  private ViewItem titleInfoItem;  //正在播放，视频的标题item

  /**
   * The skip item goes under "data"; the source item and its channel are only added when item is
   * non-null.
   */
  public static VideoAlbumDetailsFragment newInstance(VideoAlbumSkipItem data, UmengParaItem item) {
    VideoAlbumDetailsFragment contentFragment = new VideoAlbumDetailsFragment();
    Bundle args = new Bundle();
    args.putSerializable("data", data);
    if (item != null) {
      args.putSerializable("intent_from", item);
      args.putString("fromTag", item.getChannel());
    }
    contentFragment.setArguments(args);
    return contentFragment;
  }

  public final void setCollectionPlayViewListener(PlayViewListener.OnCollectionPlayViewListener listener) {
    collectionListener = listener;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    pageType = "matchvideo";
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public boolean hasLoginAndSelectTeam() {
    return false;
  }

  @Override
  public void onClickSendDanmu(String message) {
  }

  @Override
  protected final void readArguments() {
    super.readArguments();

    // The request objects are only built here, and only when skip data is present, so this must
    // run before loadData; timeLine decides which of the two exists.
    skipItem = (VideoAlbumSkipItem) getArguments().getSerializable("data");
    if (skipItem != null) {
      baseMatch = skipItem.getBaseMatch();
      videoItem = (VideoItem) skipItem.getBaseItem();
      blockId = skipItem.getBlockId();
      matchId = skipItem.getMatchId();
      args = skipItem.getArgs();
      pageId = String.valueOf(matchId);
      timeLine = skipItem.isTimeLine();
      if (timeLine) {
        timeLineRequest = new TimeLineRequest(matchId, this);
      } else {
        albumRequest = new AlbumRequest(baseMatch, blockId, args, this);
      }
    }
  }

  @Override
  public final void loadData() {
    // Clearing first keeps a reload from appending its rows after the previous ones.
    if (dataList.size() != 0) {
      dataList.clear();
    }
    loadStartTime = System.currentTimeMillis();
    loading = true;

    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
      showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
      dismissLoadingView();
      listView.stopRefresh();
      // Without network the load ends at once, so loading is reset and onDestroy reports nothing;
      // super.loadData still runs in both branches.
      loading = false;
    } else {
      showLoadingView();
      if (timeLine) {
        // The timeline request reloads every time, like the album request.
        timeLineRequest.load();
      } else {
        albumRequest.load();
      }
    }
    super.loadData();
  }

  /**
   * 更新正在播放的视频标记和标题
   */
  public final void updateVideoTitle(VideoItem videoItem) {
    if (videoItem.getId() < 0) { //如果视频id为负数,不处理更新标题
      return;
    }
    //不可播放的视频不更新标记
    int playStrategy = PlayStrategyDispatcher.getInstance().getPlayStrategy(videoItem);
    if (playStrategy != 1) {
      return;
    }

    // The mark and the final notifyDataSetChanged apply even when the title is empty; only the
    // title rows depend on it.
    currentVideoId = videoItem.getId();
    adapter.setPlayingId(currentVideoId);

    String title = videoItem.getTitle();
    if (!TextUtils.isEmpty(title)) {
      // The two title rows are inserted whenever they are not in dataList. Inserting both at 0
      // leaves titleInfoItem at index 0 and the title row at index 1.
      if (titleInfoItem == null || !dataList.contains(titleInfoItem)) {   //视频没有播放过
        titleInfoItem = new ViewItem();
        titleInfoItem.setType(ViewItem.TYPE_TITLE_INFO);

        ViewItem playInfoTitleItem = new ViewItem();
        playInfoTitleItem.setType(ViewItem.TYPE_TITLE);
        dataList.add(0, playInfoTitleItem);
        dataList.add(0, titleInfoItem);
        updateList(dataList);
      }

      // The playing video's title row, styled like the program page's title rows.
      VideoTitleItem updateVideoTitleItem = new VideoTitleItem();
      updateVideoTitleItem.setTitle(title);
      updateVideoTitleItem.setTextSize(16.0f);
      updateVideoTitleItem.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color._3c3c3c));
      updateVideoTitleItem.setTopMargin(DensityUtils.dip2px(getActivity(), 10));
      updateVideoTitleItem.setBottomMargin(DensityUtils.dip2px(getActivity(), 6));
      titleInfoItem.setObject(updateVideoTitleItem);
    }

    adapter.notifyDataSetChanged();
  }

  /**
   * Searches for the next video after id with play strategy 1. For ids 5, 7, 9 and id 7 the search
   * starts at index 2 and checks 9. With id 9 it starts at index 3 and sends null, and a negative
   * or unknown id starts it at index 0.
   */
  @Override
  public void playNext(long id) {
    if (collectionListener != null) {
      // While deferral is on, the id is kept in deferredNextId and the listener gets null instead
      // of a video.
      if (shouldDeferPlayNext()) {
        deferredNextId = id;
        collectionListener.onPlayNextVideo(null);
        return;
      }
      if (videoList == null || videoList.size() == 0) {
        currentVideoId = -1L;
        collectionListener.onPlayNextVideo(null);
        return;
      }
      int startIndex = 0;
      if (id >= 0) { //如果视频id为负数,不处理
        for (int i = 0; i < videoList.size(); i++) {
          VideoItem item = videoList.get(i);
          if (item.getId() == id) { //从当前播放视频的下一个开始
            startIndex = i + 1;
            break;
          }
        }
      }
      for (int i = startIndex; i < videoList.size(); i++) {
        VideoItem item = videoList.get(i);
        int playStrategy = PlayStrategyDispatcher.getInstance().getPlayStrategy(item);
        if (playStrategy == 1) {
          adapter.setPlayingId(item.getId());
          collectionListener.onPlayNextVideo(item);
          currentVideoId = item.getId();
          adapter.notifyDataSetChanged();
          return;
        }
      }
      // No playable video after the start point: the listener gets null and currentVideoId keeps
      // its old value.
      collectionListener.onPlayNextVideo(null);
    }
  }

  @Override
  public final void retryLoad() {
    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
      listView.stopRefresh();
      return;
    }
    // Only the base class load runs here, not this class's loadData, so the list is neither
    // cleared nor requested again.
    if (!TextUtils.isEmpty(key)) {
      super.loadData();
    }
  }

  @Override
  public final void onBlockLoaded(Object data) {
    // data is expected to be a List<ViewItem>; any other type throws ClassCastException here.
    showItems((List<ViewItem>) data);
  }

  @Override
  public final void onGroupLoaded(Object data) {
    ViewGroupItem item = (ViewGroupItem) data;
    if (isAdded()) {
      dismissLoadingView();
      if (item != null && item.size() != 0) {
        if (item.getChildList() != null && item.getChildList().size() != 0) {
          List<ViewItem> list = new ArrayList<>();

          // The first element is kept only if it is a group title; the children follow, and a
          // TYPE_EMPTY row is added after them.
          ViewItem titleItem = item.get(0);
          if (titleItem.getType() == ViewItem.TYPE_GROUP_TITLE) {
            list.add(titleItem);
          }
          list.addAll(item.getChildList());

          ViewItem emptyItem = new ViewItem<>();
          emptyItem.setType(ViewItem.TYPE_EMPTY);

          list.add(emptyItem);
          showItems(list);
        } else {
          showEmptyView();
        }
      } else {
        showEmptyView();
      }
    }
  }

  /**
   * Shows the empty view only while no videos are known, so a later empty or failed load leaves
   * earlier videos visible.
   */
  protected void showEmptyView() {
    if (videoList == null || videoList.size() <= 0) {
      showContentEmptyView(R.string.relevant_video_album_is_null, R.drawable.ic_content_empty);
    }
  }

  private void showItems(List<ViewItem> items) {
    if (isAdded()) {
      dismissLoadingView();
      listView.stopRefresh();

      if (items != null && items.size() != 0) {
        //内容集合，列表点击位置不直接作为视频位置，根据内容集合过滤出视频
        ArrayList<VideoItem> videoItems = new ArrayList<>();
        for (ViewItem item : items) {
          if (item.getType() == ViewItem.TYPE_Video_TWO) {
            if (item.getObject() != null && item.getObject() instanceof BaseItem[]) {
              BaseItem[] videos = (BaseItem[]) item.getObject();
              for (BaseItem video : videos) {
                if (video != null && video instanceof VideoItem) {
                  videoItems.add((VideoItem) video);
                }
              }
            }
          }
        }
        // videoList is replaced only when items is non-empty; an empty result keeps the previous
        // list.
        videoList = videoItems;
      }

      if (items == null || items.size() == 0) {
        showEmptyView();
      } else { // 设置加载了内容

        dismissContentEmptyView();  //清除空界面
        dismissNetErroView();   //清除网络错误界面

        ViewItem emptyItem = new ViewItem<>();
        emptyItem.setType(ViewItem.TYPE_EMPTY);
        // This appends to the caller's list before it is copied into dataList.
        items.add(emptyItem);
        dataList.addAll(items);
        // Runs after the rows are added, so the block title is found in dataList itself, and
        // addImageTitle prepends to that same list.
        removeBlockTitle(dataList);
        updateList(dataList);

        if (collectionListener != null) {
          collectionListener.onVideoDataChanged(videoList);
        }

        // findFirstPlayable may return a video that is not playable. Then no scroll is scheduled
        // and currentVideoId is not set, but onPlayFirstVideo is still called with it.
        VideoItem firstItem = findFirstPlayable();
        if (collectionListener != null && firstItem != null) {
          int playStrategy = PlayStrategyDispatcher.getInstance().getPlayStrategy(firstItem);
          if (playStrategy == 1) {
            currentVideoId = firstItem.getId();

            // After 500 ms the list jumps to the row holding currentVideoId if that row has no
            // child view, or if its bottom edge plus the bottom bar reaches the screen height.
            // Example: top 1700, height 200 and bar 120 give 2020, which on a 1920-pixel-high
            // screen calls setSelection.
            handler.postDelayed(new Runnable() {
              @Override
              public void run() {
                outer_for:
                for (int i = 0; i < dataList.size(); i++) {
                  ViewItem viewItem = dataList.get(i);
                  if (viewItem.getType() == ViewItem.TYPE_Video_TWO) {
                    if (viewItem.getObject() != null && viewItem.getObject() instanceof BaseItem[]) {
                      BaseItem[] baseItems = (BaseItem[]) viewItem.getObject();
                      for (BaseItem item : baseItems) {
                        if (item != null && item.getId() == currentVideoId) {
                          View child = listView.getChildAt(i);
                          if (child != null) {
                            int[] location = new int[2];
                            child.getLocationOnScreen(location);
                            int[] ints = DensityUtils.getScreenSize(getActivity());
                            int x = location[1] + child.getHeight();
                            int al = x + getBottomBarHeight();
                            if (al >= ints[1]) {
                              listView.setSelection(i);
                            }
                          } else {
                            listView.setSelection(i);
                          }
                          break outer_for;
                        }
                      }
                    }
                  }
                }
              }
            }, 500);
          }
          collectionListener.onPlayFirstVideo(firstItem);
        }
      }
      // Reported as code 1 even when items was empty.
      loading = false;
      loadEndTime = System.currentTimeMillis();
      StatisticsTracker.reportPageLoad(1, (loadEndTime - loadStartTime),
          "separatepage", "videocollectiondetail", "");
    }
  }

  /**
   * The last ViewGroupItem with a non-empty BlockItem title wins, since later matches overwrite
   * title and index. That row is removed. Only the highlights and review titles are replaced by an
   * image title at the top, and other titles are just dropped.
   */
  private void removeBlockTitle(ArrayList<ViewItem> viewItems) {
    String title = "";
    int index = -1;
    for (int i = 0; i < viewItems.size(); i++) {
      if (viewItems.get(i) instanceof ViewGroupItem) {
        ViewGroupItem viewGroupItem = (ViewGroupItem) viewItems.get(i);

        if (viewGroupItem != null && viewGroupItem.getObject() instanceof BlockItem) {
          BlockItem blockItem = (BlockItem) viewGroupItem.getObject();
          if (blockItem != null && !TextUtils.isEmpty(blockItem.getTitle())) {
            title = blockItem.getTitle();
            index = i;
          }
        }
      }
    }
    if (!TextUtils.isEmpty(title) && index != -1) {
      viewItems.remove(index);
      if (TextUtils.equals(title, getString(R.string.hightlights_title))) {
        addImageTitle(R.drawable.hightlights_image_title);
      } else if (TextUtils.equals(title, getString(R.string.review_title))) {
        addImageTitle(R.drawable.review_image_title);
      }
    }
  }

  /**
   * Prepends a TYPE_IMAGE_TITLE row with 55 dp above and 40 dp below the drawable.
   */
  private void addImageTitle(int id) {
    ViewItem titleItem = new ViewItem();
    titleItem.setType(ViewItem.TYPE_IMAGE_TITLE);
    VideoTitleItem itemInfo = new VideoTitleItem();
    itemInfo.setTitleDrawable(id);
    itemInfo.setTopMargin(ViewUtils.dipToPx(App.getContext(), 55));
    itemInfo.setBottomMargin(ViewUtils.dipToPx(App.getContext(), 40));
    titleItem.setObject(itemInfo);
    dataList.add(0, titleItem);
  }

  /**
   * 找到一个可用的视频进行播放
   */
  private VideoItem findFirstPlayable() {
    // Returns null only for an empty videoList; otherwise it returns a video even when none is
    // playable, falling back to the first one.
    VideoItem firstItem = null;
    if (videoList.size() == 0) {
      return null;
    }
    if (videoItem == null) {
      firstItem = videoList.get(0);  //没有初始指定的视频
      for (VideoItem item : videoList) {
        int playStrategy = PlayStrategyDispatcher.getInstance().getPlayStrategy(item);
        if (playStrategy == 1) {
          return item;
        }
      }
      return firstItem;
    }
    int playStrategy = PlayStrategyDispatcher.getInstance().getPlayStrategy(videoItem);
    if (playStrategy == 1) {  //初始指定的视频能播放,返回该视频
      return videoItem;
    } else {  //初始指定的视频不能播放,则找下一个可播的视频,若没有可播的则播第0个视频
      // Example: ids 5 (playable), 7 (requested, not playable) and 9. Index is 1; the scan from
      // there skips 7 and returns 9 if it is playable, else the fallback returns 5.
      int index = -1;
      for (int i = 0; i < videoList.size(); i++) {  //找到初始指定的视频位置
        VideoItem item = videoList.get(i);
        if (item.getId() == videoItem.getId()) {
          index = i;
          break;
        }
      }
      if (index >= 0) {  //找到指定视频的位置,找下一个可播的视频
        for (int i = index; i < videoList.size(); i++) {
          firstItem = videoList.get(i);
          playStrategy = PlayStrategyDispatcher.getInstance().getPlayStrategy(firstItem);
          if (playStrategy == 1) {
            return firstItem;
          }
        }
      }
      firstItem = videoList.get(0);
      for (VideoItem item : videoList) {  //没有下一个可播的视频,找videoList中第一个可播的视频
        playStrategy = PlayStrategyDispatcher.getInstance().getPlayStrategy(item);
        if (playStrategy == 1) {
          return item;
        }
      }

      return firstItem;
    }
  }

  @Override
  public final void onNetLoadError() {
    // Code 2 marks a failed load; the empty view only appears when no videos were loaded before.
    if (isAdded()) {
      dismissLoadingView();
      listView.stopRefresh();
      showEmptyView();
      loading = false;
      loadEndTime = System.currentTimeMillis();
      StatisticsTracker.reportPageLoad(2, (loadEndTime - loadStartTime),
          "separatepage", "videocollectiondetail", "");
    }
  }

  @Override
  public final void onNetError() {
    // Unlike onNetLoadError, this neither clears loading nor reports timing.
    if (isAdded()) {
      dismissLoadingView();
      showNetErroView(R.string.tips_net_error, R.drawable.ic_no_net);
    }
  }

  @Override
  public final DTClickParaItem onItemClick(String id, Object object) {

    if (object != null && object instanceof VideoItem) {
      VideoItem videoItem = (VideoItem) object;
      if (videoItem != null) {
        // A click on the marked video is ignored. The title only moves to playable videos, but
        // every other click is forwarded to the listener.
        boolean isCurrentVideo = (currentVideoId != -1L) && (currentVideoId == videoItem.getId());
        if (!isCurrentVideo) {
          if (collectionListener != null) {
            boolean playStrategy =
                PlayStrategyDispatcher.getInstance().getPlayStrategy(videoItem)
                    == 1;
            if (playStrategy) {
              updateVideoTitle(videoItem);
            }
            collectionListener.onPlayClickVideo(videoItem);
          }
        }
      }
    }
    return null;
  }

  public final void setVideoAndLoad(VideoItem videoItem) {
    if (videoItem != null) {
      // The key combines id, type and title; super.loadData then loads the base content for that
      // key without reloading the video list.
      key = ContentTypeHelper.buildKey(videoItem.getId(), videoItem.getType(), videoItem.getTitle());
      contentKey = key;
      applyContentKey(contentKey);
      super.loadData();
    }
  }

  @Override
  protected final void onCollectClick() {
    if (collectionListener != null) {
      collectionListener.onCollectClicked(collectData);
    }
  }

  @Override
  protected final void onShareClick() {
    if (collectionListener != null) {
      collectionListener.showShareDialog();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Code 3 is reported only when the page is left before a load finished.
    if (loading) {
      loadEndTime = System.currentTimeMillis();
      StatisticsTracker.reportPageLoad(3, (loadEndTime - loadStartTime),
          "separatepage", "videocollectiondetail", "");
    }
  }

  @Override
  public final void onLoadFinished() {
    super.onLoadFinished();
  }
}
