/*
 * Drives a native cloud player alongside a video element in an XWalk web page and keeps the two in
 * step. The base presenter calls createPlayer, startPlay and the lifecycle hooks. This class
 * answers by creating a CloudPlayer, mirroring play and pause into the page through injected
 * JavaScript, and asking the page to re-measure its layout when the web view moves. The player
 * state read through getState decides each branch. A seek remembers whether playback was running
 * and restores that state when the seek-finished event arrives. Network changes pause, resume or
 * restart playback, saving the play index and position when a plain pause is not possible.
 */
package com.pelrorex.baofeng.cloud.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import bf.cloud.android.playutils.BFCloudPlayer;
import bf.cloud.android.playutils.DecodeMode;

import com.sport.baofeng.cload.R;
import com.pelrorex.baofeng.cloud.utils.DefinitionHelper;
import com.pelrorex.baofeng.cloud.ui.PlayerView;
import com.pelrorex.baofeng.player.CloudPlayer;
import com.pelrorex.baofeng.player.PlaybackCallback;
import com.lorririx.durian.common.domain.WebItem;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.ToastUtils;

import org.chromium.media.MediaPlayerListener;
import org.xwalk.core.XWalkView;

public class XWalkPlayPresenter extends BasePlayPresenter implements View.OnLayoutChangeListener {

    private Context context;
    private PlayerView playerView;
    private XWalkView webView;
    /**
     * Set when network loss arrives while a pause is not possible; the next type-2 network change
     * then restarts from savedPlayIndex and savedPosition instead of resuming.
     */
    private boolean needResumeOnNet;
    /**
     * While true, network loss saves the position instead of pausing, and progress is not pushed
     * to the view.
     */
    private boolean isLocked;
    /**
     * Snapshot taken by seekTo so the seek-finished event can return the player to playing or
     * paused.
     */
    private boolean wasPlaying;
    private boolean seekComplete;
    private CloudPlayer player;
    private boolean seekable;
    private int savedPlayIndex;
    private int savedPosition;

    @Override
    protected final PlaybackCallback createPlayer() {
        // Registers this presenter for play events and play errors before init, then returns the
        // player as the playback callback the base class drives.
        player = new CloudPlayer(context);
        player.setPlayEventListener((BFCloudPlayer.PlayEventListener) this);
        player.setPlayErrorListener((BFCloudPlayer.PlayErrorListener) this);
        player.init();
        return player;
    }

    @Override
    protected final void onPrepared(PlaybackCallback playbackCallback) {
        seekable = checkSeekable();
        checkSeekable();
        super.onPrepared(playbackCallback);
        LogUtils.d(TAG, "onPrepared:" + this);
        MediaPlayerListener.a();
    }

    @Override
    protected final void onCompletion(PlaybackCallback playbackCallback) {
        super.onCompletion(playbackCallback);
        LogUtils.d(TAG, "onCompletion:");
        MediaPlayerListener.d();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Only a player past IDLE is restarted, and the page video is told to play as well, so the
        // two resume together.
        if(player!=null && isPlayerActive()) {
            callVideoJs("play");
            resume2();
        }
        // Paired with the removal in onPause, so layout changes are forwarded only while the
        // screen is resumed.
        webView.addOnLayoutChangeListener(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        if(player!=null && isPlayerActive()) {
            callVideoJs("pause");
            player.pause();
        }
        webView.removeOnLayoutChangeListener(this);
    }

    @Override
    public final void seekTo(int mSecond) {
        if (player != null) {
            BFCloudPlayer.STATE playerState = player.getState();
            wasPlaying = playerState == BFCloudPlayer.STATE.PLAYING;
            // A seek is issued only when the player is playing or paused with a position above 0;
            // in other states the call does nothing.
            if ((playerState == BFCloudPlayer.STATE.PLAYING || playerState == BFCloudPlayer.STATE.PAUSED)
                    && player.getCurrentPosition() > 0) {
                LogUtils.d(TAG, "seekTo");
                seekComplete = false;
                // Progress is reset through the base class and seekComplete is cleared before
                // seeking; onEvent sets it again when the seek finishes.
                super.resetProgress();
                player.seekTo(mSecond);
            }
        }
    }

    @Override
    public final void togglePlayPause() {
        // An idle player has nothing to resume, so playback starts fresh from the current item
        // with startFromLocal true, index -1 and position 0.
        if (player.getState() == BFCloudPlayer.STATE.IDLE) {
            startPlay(currentItem, true, -1, 0);
        } else {
            if (isPlaying()) {
                pause2();
            } else {
                resume2();
            }
        }
    }

    @Override
    public void onClickContinuePlayBtn(WebItem item, boolean startFromLocal) {
        playerView.hideContinuePlayView();
        // A player past IDLE is resumed in place; otherwise the item is started again with index
        // -1 and position 0.
        if (isPlayerActive()) {
            resume2();
        } else {
            startPlay(item, startFromLocal, -1, 0);
        }
    }

    @Override
    public void onClickDecode(DecodeMode decodeMode) {

    }

    @Override
    public final boolean canSwitchDecode() {
        return false;
    }

    @Override
    protected final boolean isNetworkResumable() {
        return false;
    }

    private void callVideoJs(String method) {
        // Builds a javascript: URL that calls the given method, such as play or pause, on the
        // page's first video element.
        String jsVideoCommand = "javascript:var videos = document.getElementsByTagName('video'); videos[0]." + method + "();";
        LogUtils.e(TAG, "jsVideoCommand");
        webView.load(jsVideoCommand, null);
    }

    @Override
    protected final boolean startPlay(WebItem item, boolean startFromLocal, int playIndex, int position) {
        // A missing item or play URL, or network type 0, shows a toast and returns false before
        // the base class is consulted.
        if (item == null || TextUtils.isEmpty(item.getFinalPlayUrl())) {
            Toast.makeText(context, R.string.video_play_failed, Toast.LENGTH_LONG).show();
            return false;
        }
        if (networkType == 0) {
            ToastUtils.show(context, R.string.net_status_not_avavible);
            return false;
        }

        // Only a true result from the base class lets the native player switch streams: stop ends
        // the previous stream before the new data source is set and started.
        boolean needDownloadCore = super.startPlay(item, startFromLocal, playIndex, position);
        if (!needDownloadCore) {
            return false;
        } else {
            player.stop();
            player.setDataSource(item.getFinalPlayUrl());
            player.start();
            return true;
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Acts only when the bounds changed; the script first checks that the page's namespace and
        // its VideoLayer exist, then asks it to re-read its size and refresh.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            LogUtils.d(TAG, "onLayoutChange:" + left + "," + top + "," + right + "," + bottom);
            webView.load("javascript:if (typeof MyJsNameSpace != 'undefined' && typeof MyJsNameSpace.VideoLayer != 'undefined'){MyJsNameSpace.VideoLayer.getLayoutSize();MyJsNameSpace.VideoLayer.onRefresh();}", null);
            LogUtils.e(TAG, "refreshBfSmallScreenVideo");
        }
    }

    @Override
    public void onError(int errorCode) {
        playerView.showError(false, errorCode);
    }

    @Override
    protected final void onNetChanged(int networkType) {
        // For type 1, a paused player resumes when the helper allows it; otherwise playback pauses
        // once and the tip shows, and netWarned keeps it from repeating until type 2 clears the
        // flag.
        if (networkType == 1) {
            if (DefinitionHelper.isMobileNetAllowed()) {
                if (player.getState() == BFCloudPlayer.STATE.PAUSED) {
                    resume2();
                }
            } else if (!netWarned) {
                pauseForNetwork();
                netWarned = true;
                playerView.showNetworkTip();
            }
        } else if (networkType == 0) {
            // Type 0 pauses and shows the tip with no netWarned guard, so each such change shows
            // it again.
            pauseForNetwork();
            playerView.showNetworkTip();
        } else if (networkType == 2) {
            // For type 2, the steps run in order. If a dialog is showing, the tip is dismissed.
            // Otherwise, if the base reports a disconnected network, the current item replays at
            // the saved index. Failing that, a paused player is brought back, and it restarts from
            // the saved position if pauseForNetwork could not pause it.
            netWarned = false;
            if (dialogShowing) {
                playerView.dismissNetworkTip();
            } else if (super.isNetworkDisconnected()) {
                LogUtils.d(TAG, "onNetChanged netType = 2， isIDLEStatus; = " + player.getState());
                if (currentItem != null) {
                    replay(currentItem, false, savedPlayIndex, 0);
                }
            } else if (player.getState() == BFCloudPlayer.STATE.PAUSED) {
                LogUtils.d(TAG, "onNetChanged netType = 2， resume;=" + player.getState());
                if (needResumeOnNet) {
                    needResumeOnNet = false;
                    startPlay(currentItem, false, savedPlayIndex, savedPosition);
                } else {
                    resume2();
                }
            }
        }
    }

    private void pauseForNetwork() {
        // While the player is locked or changing definition it is not paused. Instead its position
        // and play index are saved and the base's pending resume is cancelled, so the next type-2
        // change restarts from that point.
        if (isLocked || player.getState() == BFCloudPlayer.STATE.DEFINITION_CHANGING_WHEN_PAUSED
                || player.getState() == BFCloudPlayer.STATE.DEFINITION_CHANGING_WHEN_PLAYING) {
            needResumeOnNet = true;
            savedPosition = (int) player.getCurrentPosition();
            savedPlayIndex = player.getPlayIndex();
            super.cancelResume();
        } else {
            if (isPlaying()) {
                pause2();
            }
        }
    }

    @Override
    protected final boolean isFullScreen() {
        return false;
    }

    private boolean isPlaying() {
        boolean result = false;
        if (player != null) {
            BFCloudPlayer.STATE state = player.getState();
            // A definition change started while playing still counts as playing for toggling and
            // network pauses.
            if (state == BFCloudPlayer.STATE.PLAYING
                    || state == BFCloudPlayer.STATE.DEFINITION_CHANGING_WHEN_PLAYING) {
                result = true;
            }
        }
        return result;
    }

    private boolean isPlayerActive() {
        boolean result = false;
        if (player != null) {
            result = player.getState() != BFCloudPlayer.STATE.IDLE;
        }
        return result;
    }

    private void pause2() {
        if (player != null) {
            LogUtils.d(TAG, "pause()");
            // Besides pausing the player, this stops the base progress timer and notifies
            // listeners; resume2 mirrors it by starting the timer and notifying.
            player.pause();
            stopTimer();
            notifyPaused();
        }
    }

    private void resume2() {
        if (player != null) {
            LogUtils.d(TAG, "resume()");
            player.resume();
            startTimer();
            notifyResumed();
        }
    }

    @Override
    protected final void updateProgress() {
        if (player == null) {
            return;
        }
        super.updateProgress();
        // Position and duration reach the view only while playing or paused and not locked.
        if ((player.getState() == BFCloudPlayer.STATE.PLAYING || player.getState() == BFCloudPlayer.STATE.PAUSED)
                && !isLocked) {
            playerView.setProgress(player.getCurrentPosition(), player.getDuration());
        }
    }

    @Override
    public void onEvent(int code) {
        // Events that arrive before createPlayer are dropped, and the base class sees every event
        // before the seek handling here.
        if (player == null) {
            LogUtils.d(TAG, "mVodPlayer is invailid");
            return;
        }
        super.onEvent(code);
        switch (code) {
            // seek finished
            case 4009:
                LogUtils.i(TAG, "onSeekToComplete:" + this);
                MediaPlayerListener.b();
                playerView.setLoadingVisible(false);
                // Restores the state captured in seekTo, resuming or staying paused, and then
                // sends the base's pending command to the page video so both match.
                if (wasPlaying) {
                    resume2();
                } else {
                    pause2();
                }
                callVideoJs(pendingJsCommand);
                seekComplete = true;
                LogUtils.d(TAG, "onSeekToComplete");
                break;
        }
    }

    private boolean checkSeekable() {
        // Divides the duration by 1000 and rounds, rounding up only when the remainder is above
        // 500, then accepts multiples of 5 up to 60. For example, 30400 gives 30 and true, 12600
        // gives 13 and false, and 62000 gives 62 and false. An idle player, or a duration of 0 or
        // less, is not seekable.
        if (player.getState() == BFCloudPlayer.STATE.IDLE) {
            return false;
        }
        float duration = player.getDuration();
        if (duration <= 0) {
            return false;
        }
        int integer = (int) (duration / 1000);
        if (duration - integer * 1000 > 500) {
            ++integer;
        }
        return integer % 5 == 0 && integer <= 60;
    }

    /**
     * Passes null for both base constructor arguments, and keeps the context, the player view and
     * the page's web view that this presenter's own calls use.
     */
    protected XWalkPlayPresenter(Context context, PlayerView playerView, XWalkView webView) {
        super(null, null);
        this.context = context;
        this.playerView = playerView;
        this.webView = webView;
    }
}
