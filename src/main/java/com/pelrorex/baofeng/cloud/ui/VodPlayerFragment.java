/*
 * Hosts an on-demand player whose settings can arrive before its view exists. The setters for
 * video listener, mask URLs, menu button and next button store their values in fields and apply
 * them when the inner view is present. onViewCreated replays all four once it has found the
 * ad-wrapping view and its inner vod view. onCreateView only inflates the layout and registers on
 * EventBus. Resume, pause and destroy are forwarded to the ad view, and a PlayerReleaseEvent
 * destroys and then restores the main player. setLocked, setShareListener, startPlay and
 * handleKeyDown use the views directly, so they need onViewCreated to have run.
 */
package com.pelrorex.baofeng.cloud.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvilin.statistics.DTPlayParaItem;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.player.view.BfAdVodPlayerView;
import com.pelrorex.baofeng.player.view.BfPlayerView;
import com.pelrorex.baofeng.player.view.BfVodPlayerView;
import com.lorririx.durian.common.domain.WebItem;
import com.lorririx.durian.common.utils.LogUtils;

import de.greenrobot.event.EventBus;

/**
 * 回播的fragment
 *
 */
public final class VodPlayerFragment extends Fragment {
    /**
     * Null until onViewCreated. The caching setters check for this before forwarding.
     */
    private BfVodPlayerView vodView;
    private BfAdVodPlayerView adVodView;
    private BfVodPlayerView.VideoPlayerFragmentListener videoListener;
    private BfPlayerView.ShowShareListener shareListener;
    /**
     * The cached values are replayed into the view by onViewCreated.
     */
    private String maskUrl;
    private String maskCoverUrl;
    private boolean menuEnabled;
    private boolean nextEnabled;
    private View rootView;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public final void setLocked(boolean locked) {
        // No null checks here: this must come after onViewCreated.
        vodView.setHasLocked(locked);
        adVodView.setHasLocked(locked);
    }

    public final void setShareListener(BfPlayerView.ShowShareListener shareListener) {
        this.shareListener = shareListener;
        // Unlike the other setters, this forwards immediately without a null check and is not
        // replayed in onViewCreated. It must therefore be called after the view exists.
        vodView.setShowShareListener(this.shareListener);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.layout_vod_player_view, container, false);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is the view just returned from onCreateView, so it is the same object as the
        // view parameter.
        adVodView = (BfAdVodPlayerView) rootView.findViewById(R.id.view_vod_player);
        vodView = (BfVodPlayerView) adVodView.getPlayerView();
        vodView.setFullscreenButtonVisible(true);
        // Replays whatever the setters stored while the view did not exist. Unset values pass null
        // or false.
        setVideoListener(videoListener);
        setMaskUrl(maskUrl, maskCoverUrl);
        setMenuEnabled(menuEnabled);
        setNextEnabled(nextEnabled);
    }

    @Override
    public final void onResume() {
        super.onResume();
        adVodView.resumePlay();
    }

    @Override
    public final void onPause() {
        super.onPause();
        adVodView.pausePlay();
    }

    @Override
    public final void onDestroyView() {
        // Unregisters before destroying playback, so no release event is handled during teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        adVodView.destroyPlay();
    }

    public final boolean handleKeyDown(int keyCode, KeyEvent event) {
        return adVodView.onKeyDown(keyCode, event);
    }

    /**
     * 播放
     */
    public final void startPlay(WebItem webItem, DTPlayParaItem dtPlayParaItem, boolean isAutoPlay) {
        // Delegates to the ad view, which needs onViewCreated to have run.
        adVodView.startPlay(webItem, dtPlayParaItem, isAutoPlay);
    }

    public final void play() {
        vodView.resetToInitState();
    }

    public final void setCollected(boolean isCollect) {
        vodView.setCollectBtnClicked(isCollect);
    }

    public final void setMaskUrl(String poster, String activityUrl) {
        maskUrl = poster;
        maskCoverUrl = activityUrl;
        // Both values are kept either way, so a call made before the view exists still takes
        // effect later.
        if (vodView != null) {
            vodView.setMaskUrl(poster, activityUrl);
        }
    }

    public final void setVideoListener(BfVodPlayerView.VideoPlayerFragmentListener videoListener) {
        this.videoListener = videoListener;
        if (vodView != null) {
            vodView.setVideoPlayerFragmentListener(videoListener);
        }
    }

    public final void setMenuEnabled(boolean menuEnabled) {
        this.menuEnabled = menuEnabled;
        if (vodView != null) {
            vodView.setMenuBtnEnable(menuEnabled);
        }
    }

    public final void setNextEnabled(boolean nextEnabled) {
        this.nextEnabled = nextEnabled;
        if (vodView != null) {
            vodView.setNextBtnEnable(nextEnabled);
        }
    }

    public final void releasePlayer() {
        // Forwards to the ad view's back-press handling. Does nothing before the view exists.
        if (adVodView != null) {
            adVodView.handleBackPress();
        }
    }

    /**
     * Delivered on the main thread by EventBus. Destroys playback, shows the main player, then
     * toggles the definition on the vod view when it exists.
     */
    public final void onEventMainThread(OnEventBusInterface.PlayerReleaseEvent playerReleaseEvent) {
        LogUtils.d("czy", "PlayerReleaseEvent ");
        if (adVodView != null) {
            adVodView.destroyPlay();
            adVodView.showMainPlayer();
            if (vodView != null) {
                vodView.toggleDefinition();
            }
        }
    }

}
