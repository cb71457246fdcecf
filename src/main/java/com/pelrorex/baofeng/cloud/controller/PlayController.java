/*
 * Forwards calls to two controllers built on one root. State changes loop over the both array so
 * the small and full controllers stay in step, while questions and menus go to current, which the
 * constructor sets to the small controller and the layout methods switch afterwards. Live-only
 * features (danmaku, gift animations and the stream switch) go to the full-screen controller
 * alone. A locked flag set by pauseGifts blocks showControlsAnimated, and showing or hiding the
 * controls and the init loading screen is reported to an optional visibility listener.
 */
package com.pelrorex.baofeng.cloud.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import bf.cloud.android.base.BFVRConst;

import com.pelrorex.baofeng.player.view.BfPlayerView;
import com.lorririx.durian.common.domain.DefinitionDisplay;

import java.util.ArrayList;

/**
 * The control overlay of a player view. It holds the small-screen and the full-screen
 * controllers on the same root and shows the one that fits the orientation. Changes of state go
 * to both, so either shows the same state when it comes up; questions go to the visible one.
 *
 * @see PlaySmallScreenController
 * @see PlayFullScreenController
 */
public final class PlayController {
    private final PlaySmallScreenController small;
    private final PlayFullScreenController full;
    /**
     * Fixed order: small, then full. Every state method walks this array, so a new per-controller
     * setting belongs in a loop over it rather than on one field.
     */
    private final IPlayController[] both;
    /**
     * Never null after construction, because the constructor ends with setPortraitLayout.
     */
    private IPlayController current;
    /**
     * Optional; while it is null, visibility changes are not reported.
     */
    private BfPlayerView.ControllerBarVisibilityListener visibilityListener;
    /** Locked controls stay hidden, as for a video playing inside a list. */
    private boolean locked;

    /**
     * @param playType 0 on demand, 1 live (with danmaku)
     */
    public PlayController(Context context, ViewGroup root, int playType) {
        // Both controllers are created on the same root before either is shown; their order in
        // both only decides the order in which calls reach them.
        small = new PlaySmallScreenController(context, root, playType);
        full = new PlayFullScreenController(context, root, playType);
        both = new IPlayController[]{small, full};
        // Hides full and shows small, so exactly one root is visible from the start and current is
        // set before any question can be asked.
        setPortraitLayout();
    }

    /** The view gets every button click of both controllers. */
    public void setPlayerView(BfPlayerView playerView) {
        for (IPlayController c : both) {
            // Both controllers share one click target, so a button acts the same in either layout.
            c.setOnClickListener2(playerView);
        }
    }

    public void setControllerListener(IPlayController.OnControllerListener listener) {
        // Only the full-screen controller gets this listener; this method gives the small one
        // nothing.
        full.setControllerListener(listener);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        // Both seek bars report to the same listener, so a drag in either layout reaches one
        // handler.
        for (IPlayController c : both) {
            c.setOnSeekBarChangeListener(listener);
        }
    }

    public void setLandscapeLayout() {
        // Hides small before showing full so only one root is visible, then sends every question
        // method to full.
        small.getRootView().setVisibility(View.GONE);
        full.getRootView().setVisibility(View.VISIBLE);
        current = full;
    }

    public void setPortraitLayout() {
        // The mirror of setLandscapeLayout: full is hidden, small is shown, and questions go to
        // small.
        full.getRootView().setVisibility(View.GONE);
        small.getRootView().setVisibility(View.VISIBLE);
        current = small;
    }

    public void setVisibilityListener(BfPlayerView.ControllerBarVisibilityListener listener) {
        visibilityListener = listener;
    }

    private void notifyVisibility(int visibility) {
        // Skips the call when no listener is set.
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(visibility);
        }
    }

    // Questions, answered by the visible controller.

    public boolean isControllerShown() {
        // Only the visible controller is asked, so the hidden one may hold a different answer.
        return current.isControllerShown();
    }

    public boolean isDefinitionMenuShown() {
        return current.isDefinitionMenuShown();
    }

    public boolean canSeek() {
        return current.canSeek();
    }

    public boolean isCollected() {
        return current.isCollected();
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isLiveControlLocked() {
        // Returns the same flag as isLocked; no separate live lock exists here.
        return locked;
    }

    public boolean hideDefinitionMenu() {
        // The return value is whatever the visible controller reports; the hidden controller is
        // not touched.
        return current.hideDefinitionMenu();
    }

    public boolean hideShareMenuAnimated() {
        return current.hideShareMenuAnimated();
    }

    public void showDefinitionMenu(ArrayList<DefinitionDisplay> definitions) {
        // Menus open only on the visible controller; the hidden one is not told.
        current.showDefinitionMenu(definitions);
    }

    public void showShareMenu() {
        current.showShareMenu();
    }

    public void showControlsAnimated() {
        // While locked, the controls stay hidden and the listener hears nothing.
        if (locked) {
            return;
        }
        current.showControlsAnimated();
        notifyVisibility(View.VISIBLE);
    }

    public void hideControlsAnimated() {
        // Hiding ignores the lock, and the listener is told GONE even if the controls were already
        // hidden.
        current.hideControlsAnimated();
        notifyVisibility(View.GONE);
    }

    // State, applied to both controllers.

    public void showDefinition(DefinitionDisplay definition) {
        for (IPlayController c : both) {
            // Applied to both controllers, so after a rotation the newly shown one already
            // displays the same definition.
            c.showDefinition(definition);
        }
    }

    public void showSwitchDefinitionLoadingView(DefinitionDisplay definition, boolean userSelected, boolean initializing) {
        for (IPlayController c : both) {
            c.showSwitchDefinitionLoadingView(definition, userSelected, initializing);
        }
    }

    public void updateSwitchDefinitionState(boolean success, DefinitionDisplay definition) {
        for (IPlayController c : both) {
            c.updateSwitchDefinitionState(success, definition);
        }
    }

    public void setShowHdCloud(boolean showHdCloud) {
        for (IPlayController c : both) {
            c.setShowHdCloud(showHdCloud);
        }
    }

    /** The loading screen of a stream being opened. */
    public void showInitLoadingLayout() {
        for (IPlayController c : both) {
            c.showInitLoadingLayout();
        }
        // The listener is told GONE after both controllers switch to the loading screen, the same
        // way hideControlsAnimated reports it.
        notifyVisibility(View.GONE);
    }

    /** The cover picture with its play button. */
    public void showMaskLayout(String maskUrl) {
        for (IPlayController c : both) {
            c.showMaskLayout(maskUrl);
        }
    }

    public void setMask(String maskUrl) {
        // Same as showMaskLayout: both controllers get the cover for maskUrl.
        showMaskLayout(maskUrl);
    }

    public void cancelPendingMessages() {
        // Both controllers drop their queued work, not just the visible one.
        for (IPlayController c : both) {
            c.cancelPendingMessages();
        }
    }

    public void setNetSpeed(float rate) {
        for (IPlayController c : both) {
            c.setNetSpeed(rate);
        }
    }

    public void setWatermarkVisible(boolean visible) {
        for (IPlayController c : both) {
            c.setWatermarkVisible(visible);
        }
    }

    public void dismissSwitchDefinitionInfo() {
        for (IPlayController c : both) {
            c.dismissSwitchDefinitionInfo();
        }
    }

    public void dismissInitLoadingLayout() {
        for (IPlayController c : both) {
            c.dismissInitLoadingLayout();
        }
    }

    public void dismissSeekLoadingLayout() {
        for (IPlayController c : both) {
            c.dismissSeekLoadingLayout();
        }
    }

    public void showSeekLoadingLayout() {
        for (IPlayController c : both) {
            c.showSeekLoadingLayout();
        }
    }

    /** The completion screen. */
    public void showCompletionLayout() {
        for (IPlayController c : both) {
            c.showCompletionLayout();
        }
    }

    /** The failure screen with its replay button and error feedback form. */
    public void showFailedLayout(boolean showReplay, int errorCode) {
        for (IPlayController c : both) {
            c.showFailedLayout(showReplay, errorCode);
        }
    }

    public void setVrControlState(boolean enabled, BFVRConst.ControlMode controlMode, BFVRConst.EyeNum eyeNum) {
        // The VR state goes to both, so switching orientation keeps the same control mode and eye
        // setting.
        for (IPlayController c : both) {
            c.setVrControlState(enabled, controlMode, eyeNum);
        }
    }

    public void setTitleText(String title) {
        for (IPlayController c : both) {
            c.setTitleText(title);
        }
    }

    public void setTitle(String title) {
        // Same as setTitleText.
        setTitleText(title);
    }

    public void showPauseIcon() {
        for (IPlayController c : both) {
            c.showPauseIcon();
        }
    }

    public void showPlayIcon() {
        for (IPlayController c : both) {
            c.showPlayIcon();
        }
    }

    /** The mobile network prompt. */
    public void showMobileNetLayout() {
        for (IPlayController c : both) {
            c.showMobileNetLayout();
        }
    }

    /** Locks the controls and pauses the gift animations. */
    public void pauseGifts() {
        // The flag is set before the loop. Once set, locked stays true for the life of this
        // object, since no method here clears it, so showControlsAnimated does nothing from then
        // on.
        locked = true;
        for (IPlayController c : both) {
            c.pauseGifts();
        }
    }

    public void dismissMobileNetLayout() {
        for (IPlayController c : both) {
            c.dismissMobileNetLayout();
        }
    }

    public void dismissNoNetworkLayout() {
        for (IPlayController c : both) {
            c.dismissNoNetworkLayout();
        }
    }

    /** The no-network screen; null gives its default text. */
    public void showNoNetworkLayout(String text) {
        for (IPlayController c : both) {
            // The text, including null, is passed through unchanged to both controllers.
            c.showNoNetworkLayout(text);
        }
    }

    public void setShareVisible(boolean visible) {
        for (IPlayController c : both) {
            c.setShareVisible(visible);
        }
    }

    public void setNetworkTips(boolean visible) {
        for (IPlayController c : both) {
            c.setNetworkTips(visible);
        }
    }

    public void setCollectVisible(boolean visible) {
        for (IPlayController c : both) {
            c.setCollectVisible(visible);
        }
    }

    public void setCollected(boolean collected) {
        for (IPlayController c : both) {
            c.setCollected(collected);
        }
    }

    public void setSeqMenuVisible(boolean visible) {
        for (IPlayController c : both) {
            c.setSeqMenuVisible(visible);
        }
    }

    public void setNextEnabled(boolean enabled) {
        for (IPlayController c : both) {
            c.setNextEnabled(enabled);
        }
    }

    public void setProgressVisible(boolean hidden, boolean seekable) {
        // The first argument hides the bar when true, as setControlOptions documents, and the
        // second allows dragging; both controllers get the same pair.
        for (IPlayController c : both) {
            c.setProgressVisible(hidden, seekable);
        }
    }

    /** Shows or hides the seek bar with the times beside it. */
    public void setSeekBarVisible(boolean visible) {
        // Example: visible true passes (false, true), so the bar shows and can be dragged; false
        // passes (true, false), which hides it and blocks drags.
        setProgressVisible(!visible, visible);
    }

    public void setTimeVisible(boolean visible) {
        // Makes the same call as setSeekBarVisible, so the times and the bar switch together
        // through one pair.
        setProgressVisible(!visible, visible);
    }

    /**
     * @param hideProgress hides the progress bar
     * @param seekable     the bar can be dragged
     */
    public void setControlOptions(boolean hideProgress, boolean seekable) {
        // Passes the pair straight through in the same order.
        setProgressVisible(hideProgress, seekable);
    }

    /** A live stream has no episode menu. */
    public void setLiveMode(boolean live) {
        // live true hides the episode menu; live false shows it.
        setSeqMenuVisible(!live);
    }

    public void updateProgress(int position, int duration) {
        // Both controllers move their progress together, so a rotation shows the current position
        // at once.
        for (IPlayController c : both) {
            c.updateProgress(position, duration);
        }
    }

    public void updatePosition(int position) {
        for (IPlayController c : both) {
            c.updatePosition(position);
        }
    }

    // Live only: the danmaku layer, gifts and the switch between the two match streams.

    public void setDanmuVisible(boolean visible) {
        // Only the full controller is given a danmaku setting here; the small one is not touched.
        full.setDanmakuEnabled(visible);
    }

    public void setDanmuSwitchEnabled(boolean enabled) {
        // Sets the collected state of both controllers to enabled, so isCollected then reports
        // that value from the visible one.
        setCollected(enabled);
    }

    public void addDanmu(boolean live, String text) {
        // Only the full controller receives the danmaku text.
        full.addDanmaku(live, text);
    }

    /** A gift animation with its text and sender. */
    public void addDanmuWithMode(String text, int uid) {
        // Runs the full controller's prop animation with the text and the sender's uid; the small
        // controller gets nothing.
        full.showPropAnim(text, uid);
    }

    /**
     * @param venueChange the two streams differ (VR and normal), so the switch button shows
     * @param vrMode      the stream now playing is the VR one
     */
    public void showStreamSwitch(boolean venueChange, boolean vrMode) {
        // Only the full controller carries the VR mode button.
        full.setVrModeButton(venueChange, vrMode);
    }

    /** Hides the stream switch until the next stream reports itself through showStreamSwitch. */
    public void refreshVrState() {
        // Passing (false, false) clears both the switch and the VR mark on the full controller.
        full.setVrModeButton(false, false);
    }
}
