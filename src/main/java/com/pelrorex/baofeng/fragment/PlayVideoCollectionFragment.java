/*
 * Runs a video collection page: a player and a video list sit beside a collection detail child
 * fragment, and playback moves between them. loadPlayData reads the CollectionItem from the
 * "collectionItem" argument, tags playPara with its id and builds a VideoCollectionDetailsFragment
 * with this fragment as listener. The child reports the first, clicked and next videos and data
 * changes, and list clicks arrive through onItemClick. The first-video, click and next-video paths
 * set currentVideo for direct-play items and hand the item to the private playVideo. That method
 * syncs selection, the next button, child info and statistics, then plays or jumps elsewhere.
 * Collection state belongs to the whole collectionItem, while currentVideo drives next-play and
 * sharing.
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
import com.pelrorex.baofeng.bean.CollectionItem;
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

public class PlayVideoCollectionFragment extends PlayMainFragment implements VideoListAdapter2.OnVideoSelectListener, PlayViewListener.OnCollectionPlayViewListener{
    public static final String TAG = PlayVideoCollectionFragment.class.getSimpleName();
    /**
     * The collection being shown; it is the unit that gets collected, uncollected and logged as
     * the statistics location.
     */
    protected CollectionItem collectionItem;
    private VideoCollectionDetailsFragment collectionFragment;
    /**
     * Last video accepted under STRATEGY_DIRECT_PLAY. playNext and prepareShareInfo read it.
     */
    private VideoItem currentVideo;

    /**
     * The collection goes under "collectionItem", the key that loadPlayData and playNext check.
     * "intent_from" is written only when intentFrom is non-null.
     */
    public static PlayMainFragment newInstance(CollectionItem collectionItem, UmengParaItem intentFrom) {
        PlayMainFragment fragment = new PlayVideoCollectionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("collectionItem", collectionItem);
        if (intentFrom != null)
            bundle.putSerializable("intent_from", intentFrom);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected final void loadPlayData() {
        if (getArguments() == null) getActivity().finish();

        // playPara is created here, and its group id is set below only when a collection is
        // present.
        playPara = new DTPlayParaItem("separatepage","videocollectiondetail","collection");

        if (getArguments().containsKey("collectionItem")) {
            collectionItem = (CollectionItem) getArguments().getSerializable("collectionItem");
            LogUtils.info(TAG,"SuS --- collectionItem () "+collectionItem.toString());
            // Tags later play statistics with the collection id, so external jumps from playVideo
            // carry it.
            playPara.setGroupId(collectionItem.getId()+"");
            // Passes only the channel of umengPara to the child, or an empty string when umengPara
            // is null.
            collectionFragment = VideoCollectionDetailsFragment.newInstance(collectionItem, umengPara==null?"":umengPara.getChannel());
            collectionFragment.setCollectionPlayViewListener(this);
            showChildFragment(collectionFragment);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the back-reference so the child no longer calls back into this fragment after it
        // is destroyed.
        if(collectionFragment!=null)
            collectionFragment.setCollectionPlayViewListener(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The flag is set before super runs, so the parent's save logic already sees it.
        hasSaveInstance = true;
        super.onSaveInstanceState(outState);
        LogUtils.info(TAG,"SuS onSaveInstanceState()  ,"+this);
        // The collection is written under the same "collectionItem" key used for the arguments,
        // and only when one is loaded.
        if (collectionItem!=null)
            outState.putSerializable("collectionItem", collectionItem);
    }

    @Override
    protected final void initViews(View rootView) {
        super.initViews(rootView);
        initVideoList(rootView);
        adapter.setOnVideoSelectListener(this);
    }

    @Override
    public final void playNext() {
        // Asks the collection child for the video after the current one by id, or passes -1L when
        // nothing has played yet. Without the child it falls back to the parent's playNext.
        if (getArguments().containsKey("collectionItem") && collectionFragment != null) {
            if (currentVideo != null) {
                collectionFragment.playNext(currentVideo.getId());
            } else {
                collectionFragment.playNext(-1L);
            }
        } else {
            super.playNext();
        }
    }

    @Override
    protected final void setPlayerFullScreen(boolean fullScreen) {
        super.setPlayerFullScreen(fullScreen);
        // Passes the flag on to the collection child once it is attached.
        if (collectionFragment != null && collectionFragment.isAdded()) {
            collectionFragment.setCollectState(fullScreen);
        }
    }

    @Override
    public void onPlayFirstVideo(VideoItem item) {
        if(item != null){
            // Only direct-play items become currentVideo, but every item still goes to playVideo.
            if (PlayStrategyDispatcher.getInstance().getPlayStrategy(item) == PlayStrategyDispatcher.STRATEGY_DIRECT_PLAY) {
                currentVideo = item;
            }

            if(getActivity() != null && isAdded()){
                LogUtils.debug(TAG,"SuS--> onPlayFirstVideo: "+item.getPlayUrl());
                // Auto-play needs all three conditions: a direct-play item, the
                // "aoto_play_on_wifi" preference (default true), and networkType equal to 2.
                // Otherwise autoPlay is false, and a non-direct item then neither plays nor jumps.
                if (PlayStrategyDispatcher.getInstance().getPlayStrategy(item) == PlayStrategyDispatcher.STRATEGY_DIRECT_PLAY
                        && PrefsHelper.getInstance(getActivity()).getBoolean("aoto_play_on_wifi", true)
                        && networkType == 2) {
                    playVideo(item, true);
                }else{
                    playVideo(item, false);
                }
            }
        }
    }

    @Override
    public void onPlayClickVideo(VideoItem item) {
        // A click whose id matches currentVideo is ignored, which avoids restarting the running
        // video.
        if (getActivity() != null && isAdded() && item != null && (currentVideo == null || currentVideo.getId() != item.getId())) {
            if (PlayStrategyDispatcher.getInstance().getPlayStrategy(item) == PlayStrategyDispatcher.STRATEGY_DIRECT_PLAY) {
                currentVideo = item;
            }
            playVideo(item, true);
            LogUtils.debug(TAG,"SuS--> onPlayClickVideo: "+item.getPlayUrl());
        }
    }

    @Override
    public void onPlayNextVideo(VideoItem item) {
        if(isAdded()){
            // Only direct-play items are played here; items with any other strategy are ignored.
            if (PlayStrategyDispatcher.getInstance().getPlayStrategy(item) == PlayStrategyDispatcher.STRATEGY_DIRECT_PLAY) {
                currentVideo = item;
                LogUtils.debug(TAG,"SuS--> onCompletion: "+item.getPlayUrl());
                playVideo(currentVideo,true);
            }
        }
    }

    @Override
    public void onClickMenuBtn() {
        setVideoListVisible(true);
    }

    @Override
    public void onCollectClicked(boolean isCollect) {
        // Collecting here acts on the whole collection, not on the video that is playing, and
        // needs a loaded collectionItem.
        if (collectionItem != null) {
            if (isCollect) {
                ToastUtils.show(getActivity(), R.string.collect_cancel);
                CollectionDao.getInstance(getContext()).removeCollection(collectionItem.getType(), collectionItem.getId());
            } else {
                ToastUtils.show(getActivity(), R.string.collect_succss);
                // Only adding is reported to statistics, with the collection id as the location.
                DTClickParaItem dtClickPara = new DTClickParaItem("separatepage","videocollectiondetail","function","collect",null,null);
                dtClickPara.setLocation(collectionItem.getId()+"");
                StatisticsTracker.reportClickItem(getActivity(), dtClickPara);
                CollectionDao.getInstance(getContext()).addItem(collectionItem);
            }
            // isCollect is the state before the click, so the negation is the new state.
            // setPlayerFullScreen already forwards it to the child, and the next line sets it
            // there again.
            setPlayerFullScreen(!isCollect);
            if (collectionFragment != null && collectionFragment.isAdded())
                collectionFragment.setCollectState(!isCollect);
        }
    }

    @Override
    public void onVideoDataChanged(List<VideoItem> data) {
        // New list data re-enables the menu and next buttons; playVideo may disable next again for
        // the last item.
        if (adapter != null) adapter.setData(data);
        if (playerFragment != null && playerFragment.isAdded()) {
            playerFragment.setMenuEnabled(true);
            playerFragment.setNextEnabled(true);
        }
    }

    @Override
    protected final void prepareShareInfo() {
        if (currentVideo != null) {
            shareTitle = getString(R.string.share_play_title, currentVideo.getTitle());
            shareContent = currentVideo.getTitle();
            // The share URL is built from currentVideo, not the collection, with an empty type
            // parameter when the type is empty.
            shareUrl = "http://api.videoshare.example/api/v3/android/share?id=" + currentVideo.getId() + "&type=" + (TextUtils.isEmpty(currentVideo.getType()) ? "" : currentVideo.getType());
            shareImageUrl = currentVideo.getImage();
        }
    }

    private void playVideo(VideoItem item, boolean autoPlay) {
        // A null item, a detached fragment or a non-video item returns before any state changes.
        if (item == null || !isAdded() || !item.isVideo()) return;

        // The collected flag comes from collectionItem's type and id, so every video in the
        // collection shows the same state.
        setPlayerFullScreen(CollectionDao.getInstance(getContext()).isCollected(collectionItem.getType(), collectionItem.getId()));
        if (PlayStrategyDispatcher.getInstance().getPlayStrategy(item) == PlayStrategyDispatcher.STRATEGY_DIRECT_PLAY) {
            if (adapter != null) {
                adapter.setSelectedId(item.getId());
                // A negative position means the id is not in the list. Example: with 8 items and
                // position 7, the selection is last and next is disabled; at position 3 next is
                // enabled.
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
            if (collectionFragment != null && collectionFragment.isAdded()) {
                collectionFragment.setSelectedVideo(item);
                collectionFragment.updateVideoInfo(item);
            }
            DTClickParaItem dtClickPara = new DTClickParaItem("separatepage","videocollectiondetail","video",item.getId()+"");
            // The statistics location is the collection id, while the element id is the video id.
            dtClickPara.setLocation(collectionItem.getId()+"");
            StatisticsTracker.reportClickItem(getActivity(), dtClickPara);
            // The item is converted by MatchJumpUtils.toPlayItem and passed on with the same
            // autoPlay flag to start playback in this page.
            playVideo(MatchJumpUtils.toPlayItem(item), autoPlay);
        } else {
            // Non-direct items jump out only when autoPlay is true. The shared playPara, already
            // holding the collection group id, gets this item's id, site and type.
            if (autoPlay) {
                playPara.setContentid(String.valueOf(item.getId()));
                playPara.setModeToTwo();
                playPara.setSite(item.getSite());
                playPara.setType("video");
                MatchJumpUtils.jumpToVideo(getActivity(), item,playPara);
            }
        }

    }

    @Override
    public final void onItemClick(BaseItem baseItem) {
        onPlayClickVideo((VideoItem) baseItem);
        // The collection child is marked as selected even when the click was ignored as a repeat
        // of the current video.
        if (collectionFragment != null && collectionFragment.isAdded())
            collectionFragment.setSelectedVideo((VideoItem) baseItem);
    }

    @Override
    public final void onNoItemToPlay() {
        // Moves on through playNext, which asks the collection child for the item after
        // currentVideo.
        playNext();
    }
}
