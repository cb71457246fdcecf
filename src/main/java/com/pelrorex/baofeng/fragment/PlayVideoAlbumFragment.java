/*
 * Runs a video album page: a player and a video list sit beside an album detail child fragment,
 * and playback moves between them. loadPlayData builds a VideoAlbumDetailsFragment from the
 * "videoAlbumItem" argument and registers this fragment as its listener. The child then reports
 * the first, clicked and next videos and list data changes, and list adapter clicks arrive through
 * onItemClick. The first-video, click and next-video paths set currentVideo for direct-play items
 * and hand the item to the private playVideo. That method syncs list selection, the next button,
 * child info and statistics, then plays. Items with any other strategy open elsewhere through
 * MatchJumpUtils.jumpToVideo. currentVideo is read by playNext, onCollectClicked and
 * prepareShareInfo.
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
import com.pelrorex.baofeng.bean.VideoAlbumSkipItem;
import com.pelrorex.baofeng.database.CollectionDao;
import com.pelrorex.baofeng.listener.PlayViewListener;
import com.pelrorex.baofeng.playback.PlayStrategyDispatcher;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.prefs.PrefsHelper;
import com.lorririx.durian.common.utils.ToastUtils;

import java.util.List;

public class PlayVideoAlbumFragment extends PlayMainFragment implements VideoListAdapter2.OnVideoSelectListener, PlayViewListener.OnCollectionPlayViewListener{
    public static final String TAG = PlayVideoAlbumFragment.class.getSimpleName();
    private VideoAlbumDetailsFragment albumFragment;
    /**
     * Last video accepted under STRATEGY_DIRECT_PLAY; items with other strategies never replace
     * it, so it stays on the last in-page video.
     */
    private VideoItem currentVideo;

    /**
     * The album goes under "videoAlbumItem", which loadPlayData and playNext look up.
     * "intent_from" is written only when intentFrom is non-null.
     */
    public static PlayMainFragment newInstance(VideoAlbumSkipItem albumItem, UmengParaItem intentFrom) {
        PlayMainFragment fragment = new PlayVideoAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoAlbumItem", albumItem);
        if (intentFrom != null)
            bundle.putSerializable("intent_from", intentFrom);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected final void loadPlayData() {
        if (getArguments() == null) getActivity().finish();

        // The same playPara object is later filled with content id, site and type by playVideo
        // before an external jump.
        playPara = new DTPlayParaItem("separatepage","videocollectiondetail","collection");

        if (getArguments().containsKey("videoAlbumItem")) {
            albumFragment = VideoAlbumDetailsFragment.newInstance((VideoAlbumSkipItem) getArguments().getSerializable("videoAlbumItem"), umengPara);
            albumFragment.setCollectionPlayViewListener(this);
            showChildFragment(albumFragment);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the back-reference so the child fragment no longer calls back into this fragment
        // after it is destroyed.
        if(albumFragment!=null)
            albumFragment.setCollectionPlayViewListener(null);
    }

    @Override
    protected final void initViews(View rootView) {
        super.initViews(rootView);
        initVideoList(rootView);
        adapter.setOnVideoSelectListener(this);
    }

    @Override
    public final void playNext() {
        // Asks the album child for the video after the current one by id, or passes -1L when
        // nothing has played yet. Without an album child it falls back to the parent's playNext.
        if (getArguments().containsKey("videoAlbumItem") && albumFragment != null) {
            if (currentVideo != null) {
                albumFragment.playNext(currentVideo.getId());
            } else {
                albumFragment.playNext(-1L);
            }
        } else {
            super.playNext();
        }
    }

    @Override
    protected final void setPlayerFullScreen(boolean fullScreen) {
        super.setPlayerFullScreen(fullScreen);
        // Passes the same flag on to the album child, guarded by isAdded because the child may not
        // be attached yet.
        if (albumFragment != null && albumFragment.isAdded()) {
            albumFragment.setCollectState(fullScreen);
        }
    }

    @Override
    public void onPlayFirstVideo(VideoItem item) {
        if(item != null){
            // Only direct-play items become currentVideo, but every item is still passed to
            // playVideo below.
            if (PlayStrategyDispatcher.getInstance().getPlayStrategy(item) == PlayStrategyDispatcher.STRATEGY_DIRECT_PLAY) {
                currentVideo = item;
            }

            if(getActivity() != null && isAdded()){
                // Auto-play needs all three conditions: a direct-play item, the
                // "aoto_play_on_wifi" preference (default true), and networkType equal to 2.
                // Otherwise playVideo gets autoPlay false, which for a non-direct item means no
                // jump at all.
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
        // A click on the video whose id matches currentVideo is ignored, so the running playback
        // is not restarted.
        if (getActivity() != null && isAdded() && item != null && (currentVideo == null || currentVideo.getId() != item.getId())) {
            if (PlayStrategyDispatcher.getInstance().getPlayStrategy(item) == PlayStrategyDispatcher.STRATEGY_DIRECT_PLAY) {
                currentVideo = item;
            }
            playVideo(item, true);
        }
    }

    @Override
    public void onPlayNextVideo(VideoItem item) {
        if(isAdded()){
            // Only direct-play items are played here; items with any other strategy are ignored.
            if (PlayStrategyDispatcher.getInstance().getPlayStrategy(item) == PlayStrategyDispatcher.STRATEGY_DIRECT_PLAY) {
                currentVideo = item;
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
        // Collection state is kept per current video, and nothing happens before a direct-play
        // video has been selected.
        if (currentVideo != null) {
            if (isCollect) {
                ToastUtils.show(getActivity(), R.string.collect_cancel);
                CollectionDao.getInstance(getContext()).removeCollection(currentVideo.getType(), currentVideo.getId());
            } else {
                ToastUtils.show(getActivity(), R.string.collect_succss);
                // Only adding to the collection is reported to statistics; removal only shows a
                // toast.
                DTClickParaItem dtClickPara = new DTClickParaItem("separatepage","videocollectiondetail","function","collect",null,null);
                dtClickPara.setLocation(currentVideo.getId()+"");
                StatisticsTracker.reportClickItem(getActivity(), dtClickPara);
                CollectionDao.getInstance(getContext()).addItem(currentVideo);
            }
            // isCollect is the state before the click, so the negation is the new state passed on
            // to the player and the album child.
            setPlayerFullScreen(!isCollect);
        }
    }

    @Override
    public void onVideoDataChanged(List<VideoItem> data) {
        // Fresh list data re-enables the menu and next buttons; playVideo later disables next
        // again when the selection is the last item.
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
            // The share URL carries the video id and its type, with an empty type parameter when
            // the type is empty.
            shareUrl = "http://api.videoshare.example/api/v3/android/share?id=" + currentVideo.getId() + "&type=" + (TextUtils.isEmpty(currentVideo.getType()) ? "" : currentVideo.getType());
            shareImageUrl = currentVideo.getImage();
        }
    }

    private void playVideo(VideoItem item, boolean autoPlay) {
        // Non-video items, a null item or a detached fragment end the call without any side
        // effect.
        if (item == null || !isAdded() || !item.isVideo()) return;

        // Sets the collected state from the database for this specific video before playing it.
        setPlayerFullScreen(CollectionDao.getInstance(getContext()).isCollected(item.getType(), item.getId()));
        if (PlayStrategyDispatcher.getInstance().getPlayStrategy(item) == PlayStrategyDispatcher.STRATEGY_DIRECT_PLAY) {
            if (adapter != null) {
                adapter.setSelectedId(item.getId());
                // A negative position means the id is not in the list, so no scroll or button
                // update happens. Example: with 5 items and position 4, the selection is last and
                // next is disabled.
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
            if (albumFragment != null && albumFragment.isAdded()) {
                albumFragment.setSelectedVideo(item);
                albumFragment.updateVideoInfo(item);
            }
            DTClickParaItem dtClickPara = new DTClickParaItem("separatepage","videocollectiondetail","video",item.getId()+"");
            dtClickPara.setLocation(item.getId()+"");
            StatisticsTracker.reportClickItem(getActivity(), dtClickPara);
            // The video is converted by MatchJumpUtils.toPlayItem and passed on with the same
            // autoPlay flag to start playback in this page.
            playVideo(MatchJumpUtils.toPlayItem(item), autoPlay);
        } else {
            // Non-direct items leave this page only when autoPlay is true. The shared playPara is
            // filled with this item's id, site and type first, so the jump carries the right
            // statistics.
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
        // The album child is marked as selected even when onPlayClickVideo ignored the click as a
        // repeat of the current video.
        if (albumFragment != null && albumFragment.isAdded())
            albumFragment.setSelectedVideo((VideoItem) baseItem);
    }

    @Override
    public final void onNoItemToPlay() {
        // Moves on through playNext, which asks the album child for the item after currentVideo.
        playNext();
    }
}
