/*
 * Runs the play page for a match and drives playback, the video list, sharing and favourites.
 * loadPlayData reads the match from the fragment arguments and creates a MatchInfoFragment child,
 * which it shows and registers itself with as the match play-view listener. The listener callbacks
 * pass video lists and chosen videos into the adapter, the player fragment and playVideo.
 * currentVideo links these callbacks to playNext and to the collect button. Sharing builds title,
 * content, URL and image from the match and from the last MatchMoreItem the listener received.
 * Once videoLayoutHidden is set, the layout stays hidden.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dorvilin.statistics.StatisticsEvent;
import com.dorvilin.statistics.StatisticsAgent;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.VideoListAdapter2;
import com.lorririx.durian.common.domain.VideoItem;
import com.dorvilin.statistics.DTPlayParaItem;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.lorririx.durian.common.domain.MatchPlayer;
import com.lorririx.durian.common.domain.MatchTeam;
import com.pelrorex.baofeng.database.CollectionDao;
import com.pelrorex.baofeng.listener.PlayViewListener;
import com.pelrorex.baofeng.match.MatchInfoFragment;
import com.pelrorex.baofeng.share.ShareHelper;
import com.pelrorex.baofeng.utils.ShareChannelUtils;
import com.lorririx.durian.common.prefs.PrefsHelper;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.MatchMoreItem;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.ToastUtils;

import java.util.List;

public class PlayMatchEndFragment extends PlayMainFragment implements VideoListAdapter2.OnVideoSelectListener, PlayViewListener.OnMatchPlayViewListener {
    protected BaseMatch match;
    private MatchInfoFragment matchPresenter;
    private VideoItem currentVideo;
    private boolean videoLayoutHidden;
    private MatchMoreItem matchMoreItem;

    /**
     * Stores the match under "matchInfo", which loadPlayData reads back. The para item is put
     * under "intent_from" only when it is non-null.
     */
    public static PlayMainFragment newInstance(BaseMatch match, UmengParaItem paraItem) {
        PlayMainFragment playMainFragment = new PlayMatchEndFragment();
        Bundle args = new Bundle();
        args.putSerializable("matchInfo", match);
        if (paraItem != null) {
            args.putSerializable("intent_from", paraItem);
        }
        playMainFragment.setArguments(args);
        return playMainFragment;
    }

    /**
     * The select listener is set after initVideoList, and adapter is used at that point, so it
     * must already be non-null.
     */
    @Override
    protected final void initViews(View view) {
        super.initViews(view);
        initVideoList(view);
        adapter.setOnVideoSelectListener(this);
    }

    /**
     * With no arguments the host activity is closed and nothing else runs. An existing
     * matchPresenter is reused, so repeated calls never add a second child. The listener is
     * attached again on each call because onDestroy clears it.
     */
    @Override
    protected final void loadPlayData() {
        Bundle intent = getArguments();
        if (intent == null) {
            getActivity().finish();
            return;
        }
        // playPara is set even when the arguments hold no "matchInfo".
        playPara = new DTPlayParaItem("separatepage","matchdetail","video");
        if (intent.containsKey("matchInfo")) {
            match = (BaseMatch) intent.getSerializable("matchInfo");
            StatisticsAgent.onEvent(getActivity(), "detail_match", "af_live");
            LogUtils.v("PlayMainFragment", "dev --- matchInfo () " + match.toString());
            if(matchPresenter == null){
                matchPresenter = MatchInfoFragment.newInstance(match);
            }
            matchPresenter.setOnMatchPlayViewListener(this);
            showChildFragment(matchPresenter);
        }
    }

    /**
     * Clears the child's listener so it can no longer call back into this destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(matchPresenter != null){
            matchPresenter.setOnMatchPlayViewListener((PlayViewListener.OnMatchPlayViewListener)null);
        }
    }

    /**
     * The match is saved under the same "matchInfo" key that newInstance uses.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        hasSaveInstance = true;
        super.onSaveInstanceState(outState);
        LogUtils.i("PlayMainFragment", "dev onSaveInstanceState()  ," + this);
        if (match != null)
            outState.putSerializable("matchInfo", match);
    }

    /**
     * For a finished match, the child picks the video that follows currentVideo's id. Otherwise
     * the superclass behaviour runs. In the finished case, match, currentVideo and matchPresenter
     * must all be non-null.
     */
    @Override
    public final void playNext() {
        if (getArguments().containsKey("matchInfo") && match.getStatus().equals("finished")){
            matchPresenter.playNext(currentVideo.getId());
        }else{
            super.playNext();
        }
    }

    /**
     * The share title depends on the match type. "matchvarious" uses the match title,
     * "matchplayer" is cast to MatchPlayer, and any other type, null included, is cast to
     * MatchTeam. For example, team1 "A" with score 2 against team2 "B" with score 1 formats the
     * arguments ("A", "2", "1", "B"). A null or empty type gives an empty type parameter in the
     * URL.
     */
    @Override
    protected final void prepareShareInfo() {
        super.prepareShareInfo();
        if (match != null) {
            if(TextUtils.equals(match.getType(), "matchvarious")){
                shareTitle = getString(R.string.share_match_end_title, match
                        .getTitle());
            } else if (TextUtils.equals(match.getType(), "matchplayer")) {
                MatchPlayer matchPlayer = (MatchPlayer) match;
                shareTitle = String.format(getString(R.string.share_match_end_team),
                        matchPlayer.getPlayer1().getName(),
                        matchPlayer.getPlayer1().getScore()+"",
                        matchPlayer.getPlayer2().getScore()+"",
                        matchPlayer.getPlayer2().getName());
            } else {
                MatchTeam matchTeam = (MatchTeam) (match);
                shareTitle = String.format(getString(R.string.share_match_end_team),
                        matchTeam.getTeam1().getName(),
                        matchTeam.getTeam1().getScore()+"",
                        matchTeam.getTeam2().getScore()+"",
                        matchTeam.getTeam2().getName());
            }
            shareContent = getString(R.string.share_match_end_content, match.getBrief());
            shareUrl = "http://api.sports.example/api/v3/android/share?id=" + match.getId()
                    + "&type=" + (TextUtils.isEmpty(match
                    .getType()) ? "" : match.getType());

            // The share image is the MatchMoreItem background when one was received and is
            // non-empty. Otherwise a fixed icon address is used.
            if(matchMoreItem != null && !TextUtils.isEmpty(matchMoreItem.getBgimage())) {
                shareImageUrl = matchMoreItem.getBgimage();
            } else {
                shareImageUrl = "http://static.sports.example/icon/share.png";
            }
        }
    }

    /**
     * Rebuilds the share info first, so the share uses the latest MatchMoreItem. The statistics
     * event carries the match id, type and share channel name. The share tag is the umengPara
     * channel, or an empty string when there is no channel.
     */
    protected final void shareMatch(String target) {
        if(match != null) {
            prepareShareInfo();
            StatisticsEvent event = new StatisticsEvent("separatepage","matchdetail","function","share",""+match.getId(),match.getType());
            event.setFrom("af_live");
            event.setShareTarget(ShareChannelUtils.getChannelName(target));
            StatisticsAgent.sendEvent(getContext(), event);
            if(umengPara != null && !TextUtils.isEmpty(umengPara.getChannel())){
                ShareHelper.shareToPlatformWithTag(getActivity(), shareTitle, shareContent, shareUrl, shareImageUrl, target, umengPara.getChannel());
            }else{
                ShareHelper.shareToPlatformWithTag(getActivity(), shareTitle, shareContent, shareUrl, shareImageUrl, target, "");
            }
        }
    }

    @Override
    public void onVideoDataChanged(List<VideoItem> items){
        if (adapter != null) {
            adapter.setData(items);
        }
        // The menu is enabled only while the player fragment is attached.
        if(playerFragment != null && playerFragment.isAdded()){
            playerFragment.setMenuEnabled(true);
            // Next is enabled only for more than one item. With 0 or 1 items it keeps its
            // previous state. items must be non-null.
            if(items.size() > 1){
                playerFragment.setNextEnabled(true);
            }
        }
    }

    /**
     * Sets the collect state from CollectionDao by type and id, then highlights the item in the
     * list. A selected position of 0 (or below) neither scrolls nor changes the next button. For
     * example, with 5 items, position 4 disables next and position 2 enables it.
     */
    private void updateVideoInfo(VideoItem item) {
        playerFragment.setCollected(CollectionDao.getInstance(getContext()).isCollected(item.getType(), item.getId()));
        if (adapter != null) {
            adapter.setSelectedId(item.getId());
            if(adapter.getSelectedPosition() > 0){
                recyclerView.scrollToPosition(adapter.getSelectedPosition());
                if(playerFragment != null && playerFragment.isAdded()){
                    if(adapter.getSelectedPosition() == adapter.getItemCount() - 1){
                        playerFragment.setNextEnabled(false);
                    }else{
                        playerFragment.setNextEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * A null item is ignored. The second playVideo argument is true only when the
     * "aoto_play_on_wifi" preference (default true) is on, networkType equals 2, and the site is
     * "bfonline". In every other case it is false.
     */
    @Override
    public void onPlayFirstVideo(VideoItem videoItem) {
        if (videoItem == null)
            return;
        currentVideo = videoItem;
        if (isAdded()) {
            updateVideoInfo(videoItem);

            if (PrefsHelper.getInstance(getActivity()).getBoolean(
                    "aoto_play_on_wifi", true)
                    && networkType == 2
                    && "bfonline".equals(videoItem.getSite())) {
                playVideo(MatchJumpUtils.toPlayItem(videoItem), true);
            } else {
                playVideo(MatchJumpUtils.toPlayItem(videoItem), false);
            }
        }
    }

    /**
     * Returns early when detached. Otherwise it tells the child which video is selected, updates
     * the list and collect state, and plays with true.
     */
    @Override
    public void onPlayClickVideo(VideoItem videoItem) {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        currentVideo = videoItem;
        matchPresenter.selectVideo(currentVideo.getId());
        updateVideoInfo(videoItem);
        playVideo(MatchJumpUtils.toPlayItem(videoItem), true);
    }

    /**
     * A null item or a site other than "bfonline" releases the player and leaves currentVideo
     * unchanged.
     */
    @Override
    public void onPlayNextVideo(VideoItem videoItem) {
        if (!isAdded()) {
            return;
        }
        if (videoItem != null && "bfonline".equals(videoItem.getSite())) {
            currentVideo = videoItem;
            updateVideoInfo(videoItem);
            playVideo(MatchJumpUtils.toPlayItem(videoItem), true);
        } else {
            playerFragment.releasePlayer();
        }
    }

    /**
     * The flag is never reset here, so after this call setLayoutVisible always passes false.
     */
    @Override
    public void hideVideoLayout(){
        videoLayoutHidden = true;
        setLayoutVisible(false);
    }

    @Override
    public void onUpdateMatchMoreItem(MatchMoreItem matchMoreItem){
        this.matchMoreItem = matchMoreItem;
    }

    @Override
    protected final void setLayoutVisible(boolean isVisible) {
        if(videoLayoutHidden){
            super.setLayoutVisible(false);
        }else{
            super.setLayoutVisible(isVisible);
        }
    }

    /**
     * Calls the superclass handling first, then opens the video list.
     */
    @Override
    public void onClickMenuBtn(){
        super.onClickMenuBtn();
        setVideoListVisible(true);
    }

    /**
     * baseItem must be a VideoItem, because it is cast before playing. The child is told about the
     * selection only while it is attached.
     */
    @Override
    public final void onItemClick(BaseItem baseItem) {
        onPlayClickVideo((VideoItem) baseItem);
        if(matchPresenter != null && matchPresenter.isAdded()){
            matchPresenter.selectVideo(baseItem.getId());
        }
    }

    /**
     * isCollected is the state before the click. True removes the favourite and false adds it with
     * a statistics event. Nothing happens when no video is current.
     */
    @Override
    public void onCollectClicked(boolean isCollected) {
        if (currentVideo != null) {
            if (isCollected) {
                //取消收藏
                ToastUtils.showToast(getActivity(), R.string.collect_cancel);
                CollectionDao.getInstance(
                        getContext()).removeCollection(currentVideo.getType(),
                        currentVideo.getId());
            } else {
                //添加收藏
                ToastUtils.showToast(getActivity(), R.string.collect_succss);
                ToastUtils.showToast(getActivity(), R.string.collect_succss);
                StatisticsAgent.onClickEvent(getActivity(),"separatepage","matchdetail","function","collect",
                        ""+currentVideo.getId(),"video");
                CollectionDao.getInstance(getContext()).addItem(
                        currentVideo);
            }
        }
    }
}
