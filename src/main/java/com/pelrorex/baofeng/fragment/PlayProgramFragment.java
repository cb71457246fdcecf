/*
 * Program detail screen built on PlayMainFragment. loadPlayData sets up playPara, adds a
 * ProgramDetailFragment child to the info area and becomes its listener. That child reports the
 * first, clicked and next videos, and each of them goes through playVideoItem. Videos whose
 * strategy is direct play update the list selection, the detail child and the embedded player;
 * other videos open a separate video screen, but only when autoplay is requested. currentVideo
 * holds the last direct-play video and drives next, collect and share, and when it is null the
 * child's first video is used. A MoreReviewFragment listing all reviews is toggled in and out
 * through showChildFragment.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.DTPlayParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.VideoListAdapter2;
import com.pelrorex.baofeng.bean.ProgramItem;
import com.pelrorex.baofeng.database.CollectionDao;
import com.pelrorex.baofeng.listener.PlayViewListener;
import com.pelrorex.baofeng.playback.PlayStrategyDispatcher;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.prefs.PrefsHelper;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.ToastUtils;

import java.util.List;

public class PlayProgramFragment extends PlayMainFragment implements VideoListAdapter2.OnVideoSelectListener, MoreReviewFragment.MoreReviewListener, PlayViewListener.OnProgramPlayViewListener {
    public static final String TAG = PlayProgramFragment.class.getSimpleName();

    /**
     * Taken from the arguments in loadPlayData and saved in onSaveInstanceState; collect, review
     * and play methods dereference it, so they rely on loadPlayData having found it.
     */
    protected ProgramItem programItem;

    private ProgramDetailFragment programPlayer;

    private MoreReviewFragment moreReviewFragment;

    /**
     * Changed only for videos whose strategy is STRATEGY_DIRECT_PLAY, and null until one of them
     * plays.
     */
    private VideoItem currentVideo;

    /**
     * The source item is stored only when non-null, so the base onViewCreated reads "intent_from"
     * only in that case.
     */
    public static PlayMainFragment newInstance(ProgramItem programItem, UmengParaItem umengPara) {
        PlayMainFragment fragment = new PlayProgramFragment();

        Bundle args = new Bundle();
        args.putSerializable("programItem", programItem);
        if (umengPara != null) {
            args.putSerializable("intent_from", umengPara);
        }
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected final void initViews(View view) {
        super.initViews(view);
        // initVideoList needs the views bound by super, and the adapter exists only after it, so
        // the listener is set last.
        initVideoList(view);
        adapter.setOnVideoSelectListener(this);
    }


    @Override
    protected final void loadPlayData() {
        if (getArguments() == null) {
            getActivity().finish();
        }

        // Rebuilt on every load, which drops any content id, mode, site or type that playVideoItem
        // set earlier.
        playPara = new DTPlayParaItem("separatepage", "programdetail", "program");

        if (getArguments().containsKey("programItem")) {
            programItem = (ProgramItem) getArguments().getSerializable("programItem");

            LogUtils.debug(TAG, "Rix --- programItem () " + programItem.toString());

            String channel = umengPara == null ? "" : umengPara.getChannel();
            playPara.setGroupId("" + programItem.getId());
            // The detail child is added into video_info_layout under its class-name tag, and its
            // callbacks come back through the OnProgramPlayViewListener methods below.
            programPlayer = ProgramDetailFragment.newInstance(programItem, channel);
            programPlayer.setPlayViewListener(this);
            showChildFragment(programPlayer);

            StatisticsTracker.reportUmengEvent(getActivity(), "detail_program");

            // A missing poster becomes an empty string and is passed with the title to the
            // player's mask.
            String image = programItem.getpPostItem() == null ? "" : programItem.getpPostItem().getImage();
            sendDanmu(image, programItem.getTitle());
        }
    }

    @Override
    public void onDestroy() {
        // The listener is cleared before teardown so that late callbacks do not reach this
        // destroyed fragment.
        if (programPlayer != null) {
            programPlayer.setPlayViewListener((PlayViewListener.OnProgramPlayViewListener) null);
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        hasSaveInstance = true;
        super.onSaveInstanceState(outState);
        LogUtils.debug(TAG, "Rix onSaveInstanceState()  ," + this);
        if (programItem != null) {
            outState.putSerializable("programItem", programItem);
        }
    }

    @Override
    public final void playNext() {
        // Passes the current video id so the detail child can pick the following one, or -1L when
        // nothing has played yet.
        if (getArguments().containsKey("programItem") && programPlayer != null) {
            if (currentVideo != null) {
                programPlayer.playNext(currentVideo.getId());
            } else {
                programPlayer.playNext(-1L);
            }
        } else {
            super.playNext();
        }
    }

    @Override
    public void onPlayFirstVideo(VideoItem firstVideo) {
        if (firstVideo != null && isAdded()) {
            if (PlayStrategyDispatcher.getInstance().getPlayStrategy(firstVideo) == PlayStrategyDispatcher.STRATEGY_DIRECT_PLAY) {
                currentVideo = firstVideo;
            }

            // Autoplay needs three things: the preference (true by default), networkType 2 and
            // direct play. Otherwise the video goes through with autoplay off, and for videos that
            // are not direct play this causes no jump.
            if (PrefsHelper.getInstance(getActivity()).getBoolean("aoto_play_on_wifi", true)
                    && networkType == 2
                    && PlayStrategyDispatcher.getInstance().getPlayStrategy(firstVideo) == PlayStrategyDispatcher.STRATEGY_DIRECT_PLAY) {
                playVideoItem(firstVideo, true);
            } else {
                playVideoItem(firstVideo, false);
            }

        }
    }

    @Override
    public void onPlayClickVideo(VideoItem video) {
        if (getActivity() != null && isAdded() && video != null) {
            // A click on the video that is already current is ignored; videos are compared by id.
            if (currentVideo == null
                    || video.getId() != currentVideo.getId()) {
                if (PlayStrategyDispatcher.getInstance().getPlayStrategy(video) == PlayStrategyDispatcher.STRATEGY_DIRECT_PLAY) {
                    currentVideo = video;
                }


                //正常播放点击事件监听
                playVideoItem(video, true);
                LogUtils.info(TAG, "Rix--> onPlayClickVideo: " + video.getPlayUrl());
            }
        }
    }

    @Override
    public void onEnterAllReview() {
        if (moreReviewFragment == null) {
            // The index is captured when the fragment is created, and the arguments are refreshed
            // before each show so they carry the current index.
            moreReviewFragment = MoreReviewFragment.newInstance(programItem, programPlayer.getCurrentIndex());
            moreReviewFragment.setListener(this);
        }

        if (!moreReviewFragment.isAdded()) {
            Bundle bundle = new Bundle();
            bundle.putInt("playingIndex", programPlayer.getCurrentIndex());
            bundle.putSerializable("programItem", programItem);
            moreReviewFragment.setArguments(bundle);
            showChildFragment(moreReviewFragment);
        }
    }


    @Override
    public void onClickMenuBtn() {
        setVideoListVisible(true);
    }

    @Override
    public void onCollectClicked(boolean isCollected) {
        // Returns when there is nothing to collect; otherwise the focus video is the current one,
        // or else the detail child's first video.
        if (currentVideo == null && programPlayer.getFirstVideo() == null) {
            return;
        }

        VideoItem focusVideo = currentVideo == null ? programPlayer.getFirstVideo() : currentVideo;

        // isCollected is the state before the click: true removes the entry and false adds it,
        // both keyed by program type and video id. The new state, !isCollected, is then pushed to
        // the player and the detail child.
        if (isCollected) {
            ToastUtils.showToast(getActivity(), R.string.collect_cancel);
            CollectionDao.getInstance(getContext()).removeCollection(programItem.getType(), focusVideo.getId());
        } else {
            //新建节目，id与标题取当前节目，海报为焦点视频，写入本地收藏
            ProgramItem collectionItem = ProgramItem.buildProgramItem(programItem.getId(), programItem.getTitle());
            collectionItem.setpPostItem(focusVideo);
            //记录发布时间
            collectionItem.setPublishTm(programItem.getPublishTm());

            DTClickParaItem dtClickParaItem = new DTClickParaItem("separatepage", "programdetail", "program", programItem.getId() + "");
            dtClickParaItem.setLocation(String.valueOf(programItem.getId()));

            StatisticsTracker.reportClickItem(getActivity(), dtClickParaItem);
            ToastUtils.showToast(getActivity(), R.string.collect_succss);
            CollectionDao.getInstance(getContext()).addItemWithKey(collectionItem, programItem.getType(), focusVideo.getId());
        }

        setPlayerFullScreen(!isCollected);
    }

    @Override
    public void onVideoDataChanged(List<VideoItem> videos) {
        // The adapter is null until initViews has run, so the list update is skipped before then.
        if (adapter != null) {
            adapter.setData(videos);
        }

        if (playerFragment != null && playerFragment.isAdded()) {
            // Menu and next are enabled once the list data arrives; playVideoItem may later
            // disable next at the last item.
            playerFragment.setMenuEnabled(true);
            playerFragment.setNextEnabled(true);
        }
    }

    @Override
    protected final void setPlayerFullScreen(boolean isCollected) {
        super.setPlayerFullScreen(isCollected);
        if (programPlayer != null && programPlayer.isAdded()) {
            programPlayer.setCollectState(isCollected);
        }
    }

    @Override
    public final void onBack() {
        // Passes the attached instance, which showChildFragment finds by tag and removes.
        showChildFragment(moreReviewFragment);
    }

    @Override
    public final void onVideoSelected(VideoItem video) {
        programPlayer.selectVideo(video);
    }


    @Override
    public void onPlayNextVideo(VideoItem nextVideo) {
        // Videos that are not direct play are skipped, and currentVideo keeps its old value.
        if (isAdded() && PlayStrategyDispatcher.getInstance().getPlayStrategy(nextVideo) == PlayStrategyDispatcher.STRATEGY_DIRECT_PLAY) {
            currentVideo = nextVideo;
            LogUtils.info(TAG, "Rix--> onCompletion: " + nextVideo.getPlayUrl());
            playVideoItem(nextVideo, true);
        }
    }


    //准备分享数据
    @Override
    protected final void prepareShareInfo() {
        VideoItem focusVideo;

        // Returns early when the detail child is missing or has no video, leaving the previous
        // share fields in place.
        if (programPlayer == null || !programPlayer.isAdded()) {
            return;
        }

        // Uses the detail child's program item; this local hides the field of the same name.
        ProgramItem programItem = programPlayer.getProgramItem();

        if (programItem == null
                || (currentVideo == null
                && programPlayer.getFirstVideo() == null)) {
            return;
        }

        focusVideo = currentVideo == null ? programPlayer.getFirstVideo() : currentVideo;

        shareTitle = getString(R.string.app_name);
        shareContent = focusVideo.getTitle();
        // The type parameter is empty when the program has no type, and a fixed default icon is
        // used when the program has no image.
        shareUrl = "http://api.portal.example/api/v3/android/share?id=" + programItem.getId() + "&type=" + (TextUtils.isEmpty(programItem.getType()) ? "" : programItem.getType());
        shareImageUrl = TextUtils.isEmpty(programItem.getImage()) ? "http://static.portal.example/icon/share.png" : programItem.getImage();

    }


    private void playVideoItem(VideoItem videoItem, boolean autoPlay) {
        // Only items that are videos are handled; the collect state is looked up by program type
        // and video id and applied first.
        if (videoItem != null && isAdded() && videoItem.isVideo()) {
            setPlayerFullScreen(CollectionDao.getInstance(getContext()).isCollected
                    (programItem.getType(), videoItem
                            .getId()));
            if (PlayStrategyDispatcher.getInstance().getPlayStrategy(videoItem) == PlayStrategyDispatcher.STRATEGY_DIRECT_PLAY) {
                if (adapter != null) {
                    adapter.setSelectedId(videoItem.getId());

                    // A position of 0 or more means the id is in the list; at the last position
                    // next is disabled, so with 5 items, position 4 turns next off.
                    if (adapter.getSelectedPosition() >= 0) {
                        recyclerView.scrollToPosition(adapter.getSelectedPosition());
                        if (playerFragment != null && playerFragment.isAdded()) {
                            if (adapter.getSelectedPosition() == adapter
                                    .getItemCount() - 1) {
                                playerFragment.setNextEnabled(false);
                            } else {
                                playerFragment.setNextEnabled(true);
                            }
                        }
                    }
                }

                if (programPlayer != null && programPlayer.isAdded()) {
                    programPlayer.playVideo(videoItem);
                    programPlayer.refreshForVideo(videoItem);
                }

                DTClickParaItem dtClickParaItem = new DTClickParaItem("separatepage", "programdetail", "program", programItem.getId() + "");
                dtClickParaItem.setLocation(String.valueOf(programItem.getId()));

                StatisticsTracker.reportClickItem(getActivity(), dtClickParaItem);
                playVideo(MatchJumpUtils.toWebItem(videoItem), autoPlay);
            } else {
                // Videos that are not direct play open a separate screen only when autoplay is on;
                // playPara is changed in place with the content id, mode, site and type "video".
                if (autoPlay) {
                    playPara.setContentid(String.valueOf(videoItem.getId()));
                    playPara.setModeToTwo();
                    playPara.setSite(videoItem.getSite());
                    playPara.setType("video");
                    MatchJumpUtils.jumpToVideo(getActivity(), videoItem, playPara);
                }


            }
        }

    }


    @Override
    public final void onItemClick(BaseItem item) {
        if (programPlayer != null && programPlayer.isAdded()) {
            // The detail child is marked as user-selected before the click plays, then reloads its
            // details; the item is cast to VideoItem without a check.
            programPlayer.markUserSelected();
            onPlayClickVideo((VideoItem) item);
            programPlayer.loadVideoDetails();

            if (moreReviewFragment != null) {
                moreReviewFragment.setSelectedId(item.getId());
            }
        }
    }


    @Override
    public final void onNoItemToPlay() {
        // When the player has nothing to play, playback moves on through playNext.
        playNext();
    }
}
