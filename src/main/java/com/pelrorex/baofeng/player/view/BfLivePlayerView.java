/*
 * Live match player view: init sets the controller to live mode with no seek bar or time, and
 * setMatchInfo creates a LivePlayPresenter for the match and binds it to the surface.
 * Presenter-driven calls such as showLoading, hideLoading, showControls, showWebItemAt,
 * showMatchMore, showScoreMessage and setVrMode, plus share button clicks, are forwarded to an
 * optional OnMatchLivePlayFragmentListener. After a successful play and whenever the controller
 * bar is shown, checkStreamSwitch compares the current time with the other stream's switch time
 * and updates the controller. The danmaku on/off state lives in PrefsHelper and is toggled, shown
 * and reported from here.
 */
package com.pelrorex.baofeng.player.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;

import bf.cloud.android.base.BFVRConst;

import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.cloud.R;
import com.pelrorex.baofeng.cloud.presenter.LivePlayPresenter;
import com.pelrorex.baofeng.player.Player2;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.MatchMoreItem;
import com.lorririx.durian.common.domain.MatchMoreStream;
import com.lorririx.durian.common.domain.WebItem;
import com.lorririx.durian.common.domain.message.MessageScoreItem;
import com.lorririx.durian.common.prefs.PrefsHelper;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.LogUtils;

import java.lang.ref.WeakReference;

/**
 * 直播
 */
public class BfLivePlayerView extends BfPlayerView {
    private OnMatchLivePlayFragmentListener listener;
    /**
     * Starts false and is set once by handleStreamState; nothing here resets it, so
     * onPlaybackStarted fires at most once per view.
     */
    boolean hasStarted;

    public BfLivePlayerView(Context context) {
        super(context);
    }

    public BfLivePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BfLivePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected final void init(Context context) {
        super.init(context);
        controller.setSeekBarVisible(false);
        controller.setControlOptions(true, false);
        controller.setTimeVisible(false);
        controller.setLiveMode(true);
        controller.setMask(maskUrl);
    }

    public void setMatchInfo(BaseMatch matchInfo) {
        // context is cast to Activity, so this view must be created with an Activity context; the
        // presenter holds it only through a WeakReference.
        presenter = new LivePlayPresenter(new WeakReference<>((Activity) context), this,
                matchInfo);
        ((LivePlayPresenter) presenter).updateSurface();
        controller.setTitle(matchInfo.getTitle());
        presenter.bindVideoView(surfaceView);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only on landscape, and only when isPlaying is false and the current item is absent or
        // not VR, reports danmu_show as "1" or "0" from the saved danmaku setting.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!presenter.isPlaying() && (presenter.getCurrentItem() == null || !presenter.getCurrentItem().isVR())) {
                if (PrefsHelper.getInstance(context).isDanmakuEnabled()) {
                    StatisticsTracker.reportUmengEventWithPara(context, "danmu_show", "1");
                } else {
                    StatisticsTracker.reportUmengEventWithPara(context, "danmu_show", "0");
                }
            }
        }
    }

    public final void refreshPlayer() {
        if (presenter != null) {
            // Restarts the current item; the retry buttons in onClick make the same call but pass
            // true as the second argument.
            presenter.startPlay(presenter.getCurrentItem(), false, -1, 0);
        }
    }

    @Override
    public void onClick(View v) {
        LogUtils.log("BfLivePlayerView", "whb onClick() id=" + v.getId());
        // The base click handling runs first, then the share, retry, VR, danmaku and
        // platform-share ids below.
        super.onClick(v);
        if (v.getId() == R.id.small_ctrl_shared_img
                || v.getId() == R.id.play_ctrl_completion_share_img) {
            if (listener != null) {
                listener.onClickShareItem();
            }
        } else if (v.getId() == R.id.play_ctrl_mask_play_img
                || v.getId() == R.id.play_ctrl_completion_retry_img
                || v.getId() == R.id.play_ctrl_failed_retry_layout) {
            presenter.startPlay(presenter.getCurrentItem(), true, -1, 0);
        } else if (v.getId() == R.id.full_ctrl_vr_mode_button) {
            if (presenter.switchVrMode()) {
                // The VR state is refreshed only when switchVrMode reports a change.
                controller.refreshVrState();
            }
        } else if (v.getId() == R.id.full_ctrl_danmu_button) {
            // Flips the saved setting, matches controller visibility to it, and reports the new
            // state, so enabled becomes "0" and disabled becomes "1".
            if (PrefsHelper.getInstance(context).isDanmakuEnabled()) {
                PrefsHelper.getInstance(context).setDanmakuEnabled(false);
                controller.setDanmuVisible(false);
                StatisticsTracker.reportUmengEventWithPara(context, "danmu_click", "0");
            } else {
                PrefsHelper.getInstance(context).setDanmakuEnabled(true);
                controller.setDanmuVisible(true);
                StatisticsTracker.reportUmengEventWithPara(context, "danmu_click", "1");
            }
        } else if (v.getId() == R.id.play_ctrl_share_webchat_layout) {
            if (listener != null) {
                listener.onClickShareWebChat();
            }
        } else if (v.getId() == R.id.play_ctrl_share_webchat_friends_circle_layout) {
            if (listener != null) {
                listener.onClickShareWebChatFriendCircle();
            }
        } else if (v.getId() == R.id.play_ctrl_share_qq_layout) {
            if (listener != null) {
                listener.onClickShareQQ();
            }
        } else if (v.getId() == R.id.play_ctrl_share_qq_zone_layout) {
            if (listener != null) {
                listener.onClickShareQQZone();
            }
        } else if (v.getId() == R.id.play_ctrl_share_weibo_layout) {
            if (listener != null) {
                listener.onClickShareWeibo();
            }
        }
    }

    @Override
    protected final boolean isSeekSupported() {
        return false;
    }

    @Override
    public final void updateProgress(long current, long bufferPercentage) {}

    @Override
    public final void showLoading() {
        // A loading request is not shown here; it is forwarded to the listener as
        // onStreamSwitched.
        if (listener != null) {
            listener.onStreamSwitched();
        }
    }

    @Override
    protected int getPlayType() {
        return 1;
    }

    public void setListener(OnMatchLivePlayFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public final void showWebItemAt(WebItem webItem, int position) {
        if (listener != null) {
            listener.onWebItemSelected(webItem, position);
        }
    }

    @Override
    public final void showMatchMore(MatchMoreItem moreItem) {
        if (listener != null) {
            listener.onMatchMoreSelected(moreItem);
        }
    }

    @Override
    public final void showScoreMessage(MessageScoreItem scoreItem) {
        if (listener != null) {
            listener.onScoreUpdated(scoreItem);
        }
    }

    @Override
    public final void hideLoading() {
        // After the base hides loading, the listener gets onEnterFullScreen.
        super.hideLoading();
        if (listener != null) {
            listener.onEnterFullScreen();
        }
    }

    @Override
    public final void showControls() {
        // After the base shows controls, the listener gets onExitFullScreen.
        super.showControls();
        if (listener != null) {
            listener.onExitFullScreen();
        }
    }

    @Override
    public final void onPlaySuccess(Player2 player) {
        super.onPlaySuccess(player);
        // Stream state is rechecked once playback starts, then danmaku visibility is set from the
        // saved setting.
        checkStreamSwitch();
        controller.setDanmuVisible(PrefsHelper.getInstance(getContext()).isDanmakuEnabled());
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Leaving in landscape forces the Activity back to portrait, again assuming context is an
        // Activity.
        if (context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            ((Activity) context).setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public final void onResume() {}

    private void handleStreamState(boolean venueChange, boolean vrMode) {
        controller.showStreamSwitch(venueChange, vrMode);
        if (hasStarted == false && venueChange) {
            // hasStarted is set before showControllerBar because that calls checkStreamSwitch,
            // which calls back into this method; with the flag already true the nested call skips
            // this block instead of recursing.
            hasStarted = true;
            showControllerBar();
            if (listener != null) {
                listener.onPlaybackStarted();
            }
        }
    }

    @Override
    protected final void showControllerBar() {
        // Stream state is refreshed before the base shows the bar.
        checkStreamSwitch();
        super.showControllerBar();
    }

    @Override
    public final void setVrMode(boolean vr, BFVRConst.ControlMode mode, BFVRConst.EyeNum num) {
        super.setVrMode(vr, mode, num);
        if (listener != null) {
            listener.onVRModeChanged(vr);
        }
    }

    /**
     * Returns true only when there are at least two streams and the current time has passed the
     * switch time; a null item or empty list does nothing, and a single stream only updates the
     * controller with no venue change and no VR.
     */
    private boolean checkStreamSwitch() {
        boolean hasStreamSwitched = false;
        WebItem webItem = presenter.getCurrentItem();
        if (webItem != null && webItem.getLiveStreams() != null
                && webItem.getLiveStreams().size() != 0) {
            // Only the first two streams are compared; any further ones are ignored.
            if (webItem.getLiveStreams().size() == 1) {
                handleStreamState(false, false);
            } else {
                float streamToTime;
                MatchMoreStream ms1 = webItem.getLiveStreams().get(0);
                MatchMoreStream ms2 = webItem.getLiveStreams().get(1);
                // getCurrentLiveStream is dereferenced here, so it must be non-null whenever there
                // are two or more streams.
                if (webItem.getCurrentLiveStream().equals(ms1)) {
                    // The target time is the other stream's: if the current stream is ms1 with
                    // ms2.getStream_tm() at 1000 and getCurrentTime() returns 1200, the switch
                    // counts as done.
                    streamToTime = (float) ms2.getStream_tm();
                } else {
                    streamToTime = (float) ms1.getStream_tm();
                }
                if (DensityUtils.getCurrentTime() > streamToTime) {
                    hasStreamSwitched = true;
                    // A venue change is reported only when exactly one of the two streams is VR;
                    // the VR flag passed on comes from the item.
                    handleStreamState(ms1.isVR() != ms2.isVR(), webItem.isVR());
                }
            }
        }
        return hasStreamSwitched;
    }

    public final void sendDanmu(String text) {
        // Same gate as the landscape report in onConfigurationChanged, plus the saved danmaku
        // setting must be on.
        if (!presenter.isPlaying() && (presenter.getCurrentItem() == null || !presenter.getCurrentItem().isVR())
                && PrefsHelper.getInstance(context).isDanmakuEnabled()) {
            if (controller != null) {
                controller.addDanmu(true, text);
            }
        }
    }

    public final void sendDanmuWithMode(String text, int mode) {
        // Unlike sendDanmu, this checks neither playback, VR nor the saved setting.
        if (controller != null) {
            controller.addDanmuWithMode(text, mode);
        }
    }

    public final void setDanmuEnabled(boolean value) {
        if (controller != null) {
            // Changes only the controller's switch; the saved danmaku setting is left as is.
            controller.setDanmuSwitchEnabled(value);
        }
    }

    @Override
    public final void pausePlayback2() {
        super.pausePlayback2();
        // VR controls are refreshed after every base pause.
        controller.refreshVrState();
    }

    /**
     * Receives this view's forwarded events; every call site checks the listener for null first.
     */
    public interface OnMatchLivePlayFragmentListener {
        void onMatchMoreSelected(MatchMoreItem item);

        void onWebItemSelected(WebItem item, int position);

        void onScoreUpdated(MessageScoreItem scoreItem);

        void onVRModeChanged(boolean vrMode);

        void onStreamSwitched();

        void onPlaybackStarted();

        void onEnterFullScreen();

        void onExitFullScreen();

        void onClickShareItem();

        void onClickShareWebChat();

        void onClickShareWebChatFriendCircle();

        void onClickShareQQ();

        void onClickShareQQZone();

        void onClickShareWeibo();
    }
}
