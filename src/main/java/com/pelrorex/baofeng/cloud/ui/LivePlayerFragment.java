/*
 * Hosts a live-match player in a fragment. newInstance stores the match and source item in the
 * arguments and the listener in a field. onCreate reads the match back, and onCreateView inflates
 * the layout, finds the ad-wrapping view and its inner live view, and passes in the match info,
 * listener and share listener. Pause, resume and destroy are forwarded to the ad view. The
 * fragment stays registered on the default EventBus from onCreateView to onDestroyView, so a
 * PlayerReleaseEvent can destroy and rebuild the main player. Most public methods forward to the
 * views and do nothing before the views exist.
 */
package com.pelrorex.baofeng.cloud.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.player.view.BfAdLivePlayerView;
import com.pelrorex.baofeng.player.view.BfLivePlayerView;
import com.pelrorex.baofeng.player.view.BfPlayerView;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.utils.LogUtils;

import de.greenrobot.event.EventBus;

/**
 * 直播的fragment
 *
 */
public final class LivePlayerFragment extends Fragment {
    /**
     * Restored from the arguments in onCreate, then given to the live view when the view is
     * created.
     */
    private BaseMatch matchInfo;
    private BfLivePlayerView.OnMatchLivePlayFragmentListener listener;
    /**
     * Applied only in onCreateView, so it must be set before the view is created to take effect.
     */
    private BfPlayerView.ShowShareListener shareListener;
    private BfAdLivePlayerView adLiveView;
    private BfLivePlayerView liveView;
    private View rootView;

    public static LivePlayerFragment newInstance(BaseMatch vo, UmengParaItem item, BfLivePlayerView.OnMatchLivePlayFragmentListener liveListener) {
        LivePlayerFragment matchLivePlayFragment = new LivePlayerFragment();
        // Held in a field because the views are only created later, in onCreateView, which passes
        // it on.
        matchLivePlayFragment.listener = liveListener;
        if (matchLivePlayFragment.liveView != null) {
            matchLivePlayFragment.liveView.setListener(liveListener);
        }
        Bundle bundle = new Bundle();
        // The argument keys must match the key read back in onCreate.
        bundle.putSerializable("matchInfo", vo);
        bundle.putSerializable("from_tag", item);
        matchLivePlayFragment.setArguments(bundle);
        return matchLivePlayFragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            matchInfo = (BaseMatch) getArguments().getSerializable("matchInfo");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so each created view registers exactly
        // once.
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.layout_live_player_view, container, false);
        adLiveView = (BfAdLivePlayerView) rootView.findViewById(R.id.view_live_player);
        // The inner live view is obtained from the ad view. Later live-view calls depend on this
        // cast succeeding.
        liveView = (BfLivePlayerView) adLiveView.getPlayerView();
        liveView.setMatchInfo(matchInfo);
        liveView.setListener(listener);
        liveView.setShowShareListener(shareListener);
        return rootView;
    }

    public final void setLocked(boolean locked) {
        // No null checks here: this needs onCreateView to have run first.
        liveView.setHasLocked(locked);
        adLiveView.setHasLocked(locked);
    }

    public final void setShareListener(BfPlayerView.ShowShareListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    public final void onPause() {
        super.onPause();
        adLiveView.pausePlay();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Playback is not resumed when the ad view reports that it jumped to the detail page.
        if (!adLiveView.isJumpedToDetail()) {
            adLiveView.resumePlay();
        }
    }

    @Override
    public final void onDestroyView() {
        // Unregisters before tearing down, so no release event reaches the fragment while the
        // player is being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        if (adLiveView != null) {
            adLiveView.destroyPlay();
        }
    }

    public final void stopPlayback() {
        if (liveView != null) {
            liveView.refreshPlayer();
        }
    }

    public final void releasePlayer() {
        if (adLiveView != null) {
            adLiveView.togglePause();
        }
    }

    public final boolean handleBackPressed() {
        // Returns false when there is no view, so that the caller handles the back press itself.
        if (adLiveView != null) {
            return adLiveView.handleBackPress();
        }
        return false;
    }

    public final boolean handleKeyDown(int keyRetCode, KeyEvent event) {
        // Uses adLiveView without a null check, so this needs the view to exist.
        return adLiveView.onKeyDown(keyRetCode, event);
    }

    public final void setPlayUrl(String playUrl) {
        // Ignored before the view exists. The string is passed to sendDanmu as given.
        if (liveView != null) {
            liveView.sendDanmu(playUrl);
        }
    }

    public final void setPlayUrlAt(String playUrl, int power) {
        if (liveView != null) {
            liveView.sendDanmuWithMode(playUrl, power);
        }
    }

    public final void setCollected(boolean isCollect) {
        if (liveView != null) {
            liveView.setDanmuEnabled(isCollect);
        }
    }

    /**
     * The greenrobot EventBus calls onEventMainThread methods on the main thread. The method
     * destroys playback, shows the main player again, then calls toggleDefinition on the live
     * view.
     */
    public final void onEventMainThread(OnEventBusInterface.PlayerReleaseEvent playerReleaseEvent) {
        LogUtils.d("czy", "PlayerReleaseEvent ");
        if (adLiveView != null) {
            adLiveView.destroyPlay();
            adLiveView.showMainPlayer();
            if (liveView != null) {
                liveView.toggleDefinition();
            }
        }
    }

}
