/*
 * Plays pre-roll ad videos through the VOD player and reports progress to an optional
 * PlayerEventListener. playPreVideoAds starts playback and arms a start timer on a Handler whose
 * callback is this view; onPlaySuccess, setControlsVisible, onPause and reset drop every pending
 * message, and setBuffering arms or drops a separate buffering timer. When a timer survives to
 * expiry, handleMessage turns it into onAdPlayerStartTimeout or onAdPlayerBufferCongest. Seeking
 * is off and the controller bar is never shown.
 */
package com.pelrorex.baofeng.player.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.dorvilin.statistics.DTPlayParaItem;
import com.pelrorex.baofeng.ads.bean.AdInfo;
import com.pelrorex.baofeng.ads.bean.PreVideoAdInfo;
import com.pelrorex.baofeng.player.Player2;
import com.lorririx.durian.common.domain.WebItem;
import com.lorririx.durian.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 前贴片播放器view
 */
public class BfAdPlayerView extends BfVodPlayerView implements Handler.Callback {
    /**
     * Both delays are in milliseconds, as passed to sendEmptyMessageDelayed.
     */
    private static final int DELAY_PLAY_VIDEO_ADS = 5000;
    private static final int DELAY_PRE_VIDEO_LOADING = 5000;
    /**
     * The two message codes let one handler tell the start timer from the buffering timer, so
     * setBuffering can remove only its own.
     */
    private static final int MSG_PLAY_AD_VIDEO = 8001;
    private static final int MSG_PRE_VIDEO_LOADING = 8002;
    private Handler handler;
    /**
     * Optional; every callback site checks it for null, so events are dropped while it is unset.
     */
    private PlayerEventListener adPlayStatusListener;

    public BfAdPlayerView(Context context) {
        super(context);
    }

    public BfAdPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BfAdPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected final void init(Context context) {
        super.init(context);
        controller.setControlOptions(true, false);
        // The handler exists only from here on; reset, onPlaySuccess, setControlsVisible and
        // onPause use it without a null check.
        handler = new Handler(this);
    }

    @Override
    protected final boolean isSeekSupported() {
        return false;
    }

    /**
     * 播放前贴片
     * @param videoAds      传入前贴片信息url
     * @param para          传入参数
     */
    public final void playPreVideoAds(ArrayList<AdInfo> videoAds, final DTPlayParaItem para) {
        // Every element must be a PreVideoAdInfo or the cast throws; ads whose video is null are
        // skipped, so three ads with one null video give two URLs, and an empty list gives an item
        // with no URLs.
        List<String> urls = new ArrayList<String>();
        for (AdInfo videoAd : videoAds) {
            PreVideoAdInfo info = (PreVideoAdInfo)videoAd;
            if (info.video != null) {
                urls.add(info.video);
            }
        }
        WebItem item = new WebItem();
        item.setPlayUrls(urls);
        playItem(item, para, true);
        // Unless a removeCallbacksAndMessages call clears it first, this fires onAdPlayerStartTimeout 5000 ms
        // later.
        handler.sendEmptyMessageDelayed(MSG_PLAY_AD_VIDEO, DELAY_PLAY_VIDEO_ADS);
    }

    /**
     * 重置前贴片
     */
    @Override
    public final void reset() {
        super.reset();
        // Runs after super.reset, cancelling both the start and buffering timers.
        handler.removeCallbacksAndMessages(null);
    }

    public void setAdPlayStatusListener(PlayerEventListener listener) {
        adPlayStatusListener = listener;
    }

    @Override
    public final void onPlaySuccess(Player2 player) {
        // Pending timers are dropped before the base method runs and onAdPlayerStartPrepared is reported.
        handler.removeCallbacksAndMessages(null);
        super.onPlaySuccess(player);
        if (adPlayStatusListener != null) {
            adPlayStatusListener.onAdPlayerStartPrepared();
        }
    }

    @Override
    public final void showControllerBar() {
    }

    @Override
    public final void setControlsVisible(boolean showReplay, int errorCode) {
        handler.removeCallbacksAndMessages(null);
        super.setControlsVisible(showReplay, errorCode);
        if (adPlayStatusListener != null) {
            adPlayStatusListener.onAdPlayerError();
        }
    }

    @Override
    public final void onPause() {
        // Cancels both timers, then reports onAdPlayerComplete after the base pause.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
        if (adPlayStatusListener != null) {
            adPlayStatusListener.onAdPlayerComplete();
        }
    }

    @Override
    public final void setProgress(int progress) {
        // The progress value is passed on unchanged as the URL index to onUrlIndexChanged.
        super.setProgress(progress);
        if (adPlayStatusListener != null) {
            adPlayStatusListener.onUrlIndexChanged(progress);
        }
    }

    @Override
    public final void setBuffering(boolean buffering) {
        super.setBuffering(buffering);
        if (buffering) {
            // While handler is still null, buffering changes only reach super and no timer is set.
            if (handler != null) {
                LogUtils.log("前贴片", "onBufferInfo 开始loading");
                // Removing first means each buffering call restarts the 5000 ms window, so
                // onAdPlayerBufferCongest fires only 5000 ms after the last entry without an exit.
                handler.removeMessages(MSG_PRE_VIDEO_LOADING);
                handler.sendEmptyMessageDelayed(MSG_PRE_VIDEO_LOADING, DELAY_PRE_VIDEO_LOADING);
            }
        } else {
            if (handler != null) {
                LogUtils.log("前贴片", "onBufferInfo 结束loading");
                handler.removeMessages(MSG_PRE_VIDEO_LOADING);
            }
        }
    }

    @Override
    public final void onResume() {
        if (adPlayStatusListener != null) {
            adPlayStatusListener.onPlayStop();
        }
    }


    /**
     * Delegates entirely to presenter.onBackPressed.
     */
    public final void resetState() {
        presenter.onBackPressed();
    }

    @Override
    public final void stopPlayback() {
        presenter.onViewCreated();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_PLAY_AD_VIDEO) {
            if (adPlayStatusListener != null) {
                adPlayStatusListener.onAdPlayerStartTimeout();
            }
        } else if (msg.what == MSG_PRE_VIDEO_LOADING) {
            if (adPlayStatusListener != null) {
                adPlayStatusListener.onAdPlayerBufferCongest();
            }
        }
        // Returning false means the Handler also runs its own handleMessage after this one;
        // messages with other codes are ignored here.
        return false;
    }
}
