/*
 * Builds a video detail screen that plays one video, hosts a comment and playlist child fragment
 * under the player, and handles collecting and sharing. Creation arguments go through
 * loadPlayData, which builds the statistics item, attaches the comment fragment and posts the
 * first playback. Later playlist clicks and next-video requests update playingVideoItem, which
 * then takes priority over videoItem for collecting and sharing. Playback first fills playPara,
 * then either hands off to MatchJumpUtils or builds a WebItem for the player. The player's
 * collection icon is driven through setPlayerFullScreen, which also forwards the flag to the
 * comment fragment.
 */
package com.pelrorex.baofeng.fragment;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.DTPlayParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.VideoListAdapter2;
import com.pelrorex.baofeng.cloud.player.PlaybackUtils;
import com.pelrorex.baofeng.database.CollectionDao;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.listener.PlayViewListener;
import com.pelrorex.baofeng.playback.PlayStrategyDispatcher;
import com.pelrorex.baofeng.player.view.BfPlayerView;
import com.pelrorex.baofeng.share.ShareHelper;
import com.pelrorex.baofeng.ui.ShareImageBaseDialog;
import com.pelrorex.baofeng.ui.ShareVideoDialog;
import com.pelrorex.baofeng.utils.ContentTypeHelper;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.WebItem;
import com.lorririx.durian.common.domain.TagItem;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.prefs.PrefsHelper;
import com.lorririx.durian.common.utils.FileUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Receives playlist selections from the adapter, play and collect callbacks from the comment
 * fragment and player, and share requests from the player view.
 */
public class PlayVideoFragment extends PlayMainFragment implements VideoListAdapter2.OnVideoSelectListener, PlayViewListener.OnPlayVideoViewListener, BfPlayerView.ShowShareListener {

    private VideoItem videoItem;                            //视频实体item
    private boolean jumpToCommentSection;                   //是否跳到评论区
    private boolean showKeyword;                            //是否有关键字
    private VideoChatMutiFragment commentFragment;          // 评论列表Fragment
    /**
     * Rebuilt on every share request when the share type is "block", so it always reflects the
     * item chosen at that moment.
     */
    private ShareVideoDialog shareVideoDialog;
    private String shareBlockType;                          //分享类型("block"为栏目视频)

    private VideoItem playingVideoItem;                     //播放列表正在播放的视频item





    /**
     * The bundle keys must match the ones loadPlayData reads. The "intent_from" entry is simply
     * absent when paraItem is null.
     */
    public static PlayMainFragment newInstance(final VideoItem videoItem, final UmengParaItem paraItem, final boolean jumpToCommentSection, final boolean showKeyword) {
        PlayMainFragment fragment = new PlayVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoItem", videoItem);
        if (paraItem != null) {
            bundle.putSerializable("intent_from", paraItem);
        }
        bundle.putBoolean("isJump2CommentSection", jumpToCommentSection);
        bundle.putBoolean("isShowKeyword", showKeyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The flag is set before the superclass runs, so its state handling already sees it. The
        // video is stored under the same key used by the creation arguments.
        hasSaveInstance = true;
        super.onSaveInstanceState(savedInstanceState);
        LogUtils.info("PlayMainFragment", "dev onSaveInstanceState()  ," + this);
        if (videoItem != null) {
            savedInstanceState.putSerializable("videoItem", videoItem);
        }
    }

    @Override
    protected final void loadPlayData() {
        // Without arguments there is nothing to show, so the hosting activity is closed instead.
        if (getArguments() == null) {
            getActivity().finish();
            return;
        }
        // Channel and page are used only when both are non-empty; otherwise the standalone
        // detail-page values are used.
        if (umengPara != null && !TextUtils.isEmpty(umengPara.getChannel()) && !TextUtils.isEmpty(umengPara.getPage())) {
            playPara = new DTPlayParaItem(umengPara.getChannel(), umengPara.getPage(), "video");
        } else {
            playPara = new DTPlayParaItem("separatepage", "videodetail", "video");
        }
        if (getArguments().containsKey("videoItem")) {
            videoItem = (VideoItem) getArguments().getSerializable("videoItem");
            jumpToCommentSection = getArguments().getBoolean("isJump2CommentSection", false);
            showKeyword = getArguments().getBoolean("isShowKeyword", false);
            StatisticsTracker.reportUmengEvent(getActivity(), "detail_video");
            String commentUrl = null;
            try {
                // If encoding throws, commentUrl stays null and is passed on to the comment
                // fragment as null.
                commentUrl = "http://www.site.example/comment/h5/" + URLEncoder.encode(videoItem.getTitle(), "UTF-8") + "/" + videoItem.getId();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String collectionKey = ContentTypeHelper.buildKey(videoItem.getId(), videoItem.getType(),videoItem.getTitle());
            String channel = umengPara == null ? "" : umengPara.getChannel();
            commentFragment = VideoChatMutiFragment.newInstance(commentUrl, videoItem, collectionKey, channel, jumpToCommentSection, showKeyword);
            commentFragment.setListener(PlayVideoFragment.this);
            showChildFragment(commentFragment);
            sendDanmu(videoItem.getImage(),videoItem.getPlayUrl());
            // Playback runs in a later message on the handler, after the comment fragment has been
            // requested. Every branch passes false for reportPlayClick, so the first play never
            // reports a click.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The flag passed here is the collection state of the item, not a layout mode;
                    // onCollectClicked inverts the same flag.
                    setPlayerFullScreen(CollectionDao.getInstance(getContext()).isCollected(videoItem.getType(),videoItem.getId()));
                    // 网络类型: 2 为 WiFi, 1 为移动网络
                    if (PrefsHelper.getInstance(getActivity()).getBoolean("aoto_play_on_wifi", true)
                            && networkType == 2
                            && PlayStrategyDispatcher.getInstance().getPlayStrategy(videoItem) == PlayStrategyDispatcher.STRATEGY_DIRECT_PLAY) {
                        playVideo(videoItem, true, false);
                    } else if (networkType == 1 && PlaybackUtils.isMobilePlayAllowed() && PlayStrategyDispatcher.getInstance().getPlayStrategy(videoItem) == PlayStrategyDispatcher.STRATEGY_DIRECT_PLAY) {
                        playVideo(videoItem, true, false);
                    } else {
                        playVideo(videoItem, false, false);
                    }
                }
            });
        }
    }

    @Override
    protected final void initViews(View v) {
        super.initViews(v);
        // The video list must be created before the listener is attached to the adapter.
        initVideoList(v);
        adapter.setOnVideoSelectListener(this);
    }

    /**
     * 开始播放视频
     *
     * @param item 视频item
     */
    private void playVideo(VideoItem item, boolean isAutoPlay, boolean reportPlayClick) {
        // Playing into a detached fragment would touch a missing activity, so the call is dropped.
        // Items that are not videos are also ignored below.
        if (item == null || !isAdded()) {
            return;
        }
        if (item.isVideo()) {
            // The share type follows the playlist item if one is playing, not necessarily the item
            // passed in. For example, a column block id of 12 gives "block", and 0 or no block
            // gives "".
            VideoItem tmpitem = videoItem;
            if (playingVideoItem != null) {
                tmpitem = playingVideoItem;
            }
            if (tmpitem != null) {
                if (tmpitem.getColumnBlockItem() != null && tmpitem.getColumnBlockItem().getId() > 0) {
                    shareBlockType = "block";
                } else {
                    shareBlockType = "";
                }
            }

            // playPara must be filled before tryJump, because the jump uses it as well.
            playPara.setContentid(String.valueOf(item.getId()));
            playPara.setModeToTwo();
            playPara.setSite(item.getSite());
            playPara.setType("video");

            // When the item is handled by a jump, playback and the click report below are skipped.
            if (MatchJumpUtils.tryJump(getActivity(), item, playPara)) {
                return;
            }
            sendDanmu(item.getImage(),item.getTitle());
            if (reportPlayClick) {
                DTClickParaItem clickParaItem = new DTClickParaItem("separatepage", "videodetail", "video", item.getId() + "");
                // The click location is always the id of the page's own video, even when another
                // playlist item is being played.
                clickParaItem.setLocation(videoItem.getId() + "");
                StatisticsTracker.reportClickItem(getActivity(), clickParaItem);
            }

            WebItem webPlayItem = MatchJumpUtils.buildWebItem(item);
            // Delegates to the WebItem overload, which does the actual playback.
            playVideo(webPlayItem, isAutoPlay);
        }
    }

    @Override
    public void onClickMenuBtn() {
        super.onClickMenuBtn();
        setVideoListVisible(true);
    }

    @Override
    public void onCollectClicked(boolean isFullScreen){
        // Here the flag means the item is currently collected: true removes it, false adds it.
        // Only the add path reports a click statistic.
        if (isFullScreen){
            ToastUtils.showToast(getActivity(), R.string.collect_cancel);
            if (playingVideoItem != null) {
                CollectionDao.getInstance(getContext()).removeCollection(playingVideoItem.getType(), playingVideoItem.getId());
            } else {
                CollectionDao.getInstance(getContext()).removeCollection(videoItem.getType(), videoItem.getId());
            }
        }else{
            ToastUtils.showToast(getActivity(), R.string.collect_succss);
            DTClickParaItem dtClickParaItem = new DTClickParaItem("separatepage", "videodetail", "function", "collect", null, null);
            dtClickParaItem.setLocation(videoItem.getId()+"");
            StatisticsTracker.reportClickItem(getActivity(), dtClickParaItem);
            if (playingVideoItem != null) {
                CollectionDao.getInstance(getContext()).addItem(playingVideoItem);
            } else {
                CollectionDao.getInstance(getContext()).addItem(videoItem);
            }
        }
        // Inverting the flag updates the icon, and the event lets other screens refresh their
        // collection lists.
        setPlayerFullScreen(!isFullScreen);
        EventBus.getDefault().post(new OnEventBusInterface.UpdateCollectionEvent());
    }

    @Override
    public void onVideoDataChanged(List<VideoItem> list) {
        //播放列表适配器
        if (adapter != null) {
            // Every item except the last shows a divider. With three items, indexes 0 and 1 get
            // true and index 2 gets false. Null entries are skipped, and an empty list changes
            // nothing.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {
                    if (i == list.size() - 1) {
                        list.get(i).setButtomLineShow(false);
                    } else {
                        list.get(i).setButtomLineShow(true);
                    }
                }
            }
            adapter.setVideoList(list);
        }
        if (playerFragment != null && playerFragment.isAdded()) {
            // The menu and next buttons are enabled whenever data arrives; selectVideoInList may
            // later disable next at the list's end.
            playerFragment.setMenuEnabled(true);
            playerFragment.setNextEnabled(true);
        }
    }

    @Override
    protected final void setPlayerFullScreen(boolean isFullScreen) {
        super.setPlayerFullScreen(isFullScreen);
        if(commentFragment!=null && commentFragment.isAdded()){
        commentFragment.setFullScreen(isFullScreen);}
    }

    @Override
    public void onPlayNextVideo(VideoItem item) {
        if (!isAdded()) {
            return;
        }
        //播放策略判断
        int type = PlayStrategyDispatcher.getInstance().getPlayStrategy(item);
        // Only strategy 1 is acted on; any other strategy leaves the current video playing and the
        // list unchanged.
        if (type==1) {
            playingVideoItem = item;
            // A fresh playPara drops the channel and page taken from the entry parameters, so
            // playlist plays are reported as detail-page plays.
            playPara = new DTPlayParaItem("separatepage", "videodetail",
                    "video");
            playVideo(item, true, true);
            selectVideoInList(item);
        }

    }

    @Override
    public void onPlayClickVideo(VideoItem item) {
        // A click on the item already playing from the list is ignored. Before any list play,
        // playingVideoItem is null, so nothing is filtered.
        if (item == null || (playingVideoItem != null && playingVideoItem.getId() == item.getId())) {
            return;
        }

        //播放策略判断
        int type = PlayStrategyDispatcher.getInstance().getPlayStrategy(item);
        // playingVideoItem and the list selection change only for strategy 1, but playVideo runs
        // for every strategy, where tryJump may take over.
        if (type==1) {
            playingVideoItem = item;
            selectVideoInList(item);
        }
        playPara = new DTPlayParaItem("separatepage", "videodetail", "video");
        playVideo(item, true, true);
    }

    @Override
    public void showShareDialog() {
        if ("block".equals(shareBlockType)) {
            // Fills shareUrl, shareTitle, shareContent and shareImageUrl, which the dialog below
            // reads.
            prepareShareInfo();
            playerFragment.setShareListener((BfPlayerView.ShowShareListener) this);
            VideoItem item = videoItem;
            if (playingVideoItem != null) {
                item = playingVideoItem;
            }
            //栏目名: 优先取标签中的栏目, 其次取栏目信息标题
            String blockName;
            // The block name comes first from a tag displayed as "block", then from the column
            // block title, and otherwise stays empty.
            if (item == null) {
                blockName = "";
            } else {
                blockName = findBlockTagName(item.getTags());
                if (TextUtils.isEmpty(blockName)) {
                    if (item.getColumnBlockItem() == null) {
                        blockName = "";
                    } else {
                        blockName = item.getColumnBlockItem().getTitle();
                    }
                }
            }
            shareVideoDialog = new ShareVideoDialog(getActivity(), shareUrl, new ShareImageBaseDialog.ShareTargetListener() {
                @Override
                public void onTargetSelected(String target) {

                    reportShareClick(target);
                    String shareImagePath = FileUtils.getShareImagePath(getActivity(), shareImageUrl);
                    // QQ and QZone receive the app name as the title; every other target gets
                    // shareTitle.
                    if (QZone.NAME.equals(target) || QQ.NAME.equals(target)) {
                        ShareHelper
                                .shareToPlatformWithTag(getActivity(), getActivity().getString(R.string.app_name), "", "", shareImagePath, target, "");
                    } else {
                        ShareHelper.shareToPlatformWithTag(getActivity(), shareTitle, "", "", shareImagePath, target, "");
                    }

                }
            }, shareContent, shareImageUrl, blockName);
            // The player is locked while the dialog is showing and unlocked when it is dismissed.
            shareVideoDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    playerFragment.setLocked(true);
                }
            });
            shareVideoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    playerFragment.setLocked(false);
                }
            });
            if (!shareVideoDialog.isShowing()) {
                shareVideoDialog.show();
            }
        } else {
            super.showShareDialog();
        }
    }

    /**
     * Returns the name of the first tag whose display is "block", or "" when no tag matches or the
     * list is empty.
     */
    private static String findBlockTagName(List<TagItem> tagItems) {
        for (int i = 0; i < tagItems.size(); i++) {
            if ("block".equals(tagItems.get(i).getDisplay())) {
                return tagItems.get(i).getName();
            }
        }
        return "";
    }

    @Override
    protected final void prepareShareInfo() {
        // The playlist item, when present, replaces the page video for every share field.
        VideoItem item = videoItem;
        if (playingVideoItem != null) {
            item = playingVideoItem;
        }
        shareTitle = getString(R.string.share_play_title, item.getTitle());
        shareContent = item.getTitle();
        // A null or empty type becomes an empty type parameter, not the text "null".
        shareUrl = "http://api.site.example/api/v3/android/share?id=" + item.getId() + "&type=" + (TextUtils.isEmpty(item.getType()) ? "" : item.getType());
        shareImageUrl = item.getImage();
    }

    /**
     * VideoList选中指定Item.(修改选中状态)
     */
    private void selectVideoInList(final VideoItem item) {
        // The collection icon is refreshed even if the adapter is not ready yet.
        setPlayerFullScreen(CollectionDao.getInstance(getContext()).isCollected(item.getType(), item.getId()));

        if (adapter == null) {
            return;
        }
        adapter.setSelectedId(item.getId());
        // A negative position means the id is not in the list, so there is no scroll and the next
        // button is left unchanged. With five items and position 4 selected, next is disabled.
        if (adapter.getSelectedPosition() >= 0) {
            recyclerView.scrollToPosition(adapter.getSelectedPosition());
            if (playerFragment != null && playerFragment.isAdded()) {
                if (adapter.getSelectedPosition() == adapter.getItemCount() - 1) {
                    playerFragment.setNextEnabled(false);
                } else {
                    playerFragment.setNextEnabled(true);
                }
            }
        }
    }


    @Override
    public final void playNext() {
        // When the page was opened for a video, the comment fragment's list picks the next item;
        // -1 is passed until a list item has been played.
        if (getArguments().containsKey("videoItem") && commentFragment != null) {
            if (playingVideoItem != null) {
                commentFragment.playNext(playingVideoItem.getId());
            } else {
                commentFragment.playNext(-1L);
            }
        } else {
            super.playNext();
        }
    }

    @Override
    public final void onItemClick(BaseItem item) {
        // Plays the item first, then syncs the comment fragment's own list to the same selection.
        onPlayClickVideo((VideoItem) item);
        if (commentFragment != null && commentFragment.isAdded()) {
            commentFragment.selectVideoInList((VideoItem) item);
        }
    }

    @Override
    public final void onShareClicked() {
        // The activity is switched to portrait first. The dialog opens 100 ms later through the
        // video layout's message queue.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        videoLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                showShareDialog();
            }
        }, 100);
    }
}
