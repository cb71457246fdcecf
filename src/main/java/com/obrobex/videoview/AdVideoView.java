/*
 * Plays an ad video in a VideoView and reports its progress. play() picks the cached file path
 * over the video url, stores the creative and clears three reported flags; the player's prepared
 * and completion callbacks then send the start and end reports once per play(). A self-reposting
 * runnable, posted from onPrepared and start(), checks the position each second and sends the
 * middle reports once half the duration is reached. Every tracking request runs on one static
 * single-thread executor, so requests from all instances go out one at a time in the order they
 * were queued. A tap sends the click monitor and opens the link in the way jumpStyle selects.
 */
package com.obrobex.videoview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plays a video creative in a feed row: from its cached file when there is one, else from its url.
 * It fires the start tracking urls when it plays, the middle ones at half the video and the end
 * ones when it completes, and opens the creative's link on a tap.
 */
public class AdVideoView extends VideoView implements AdViewInterface, View.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    /**
     * Static, so every instance shares it: a single worker thread runs the tracking GETs one at a
     * time, in submission order, off the main thread.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private AdResValue adResValue;
    private int jumpStyle;
    /**
     * Each flag lets one report kind go out at most once per play(); play() resets all three, and
     * calling start() alone leaves them set, so nothing is reported twice.
     */
    private boolean startReported, middleReported, endReported;
    /**
     * Set only through setIntentActivity; read only for jumpStyle 0 when the creative's
     * isPeacock() is true.
     */
    private Activity currentActivity;
    private Class<?> toActivity;

    /**
     * Polls once a second. It stops when the middle has been reported, or when the video is paused
     * (isPlaying false), until start() posts it again. Example: with a duration of 30000 ms, the
     * first check at position 15000 or later sends the type 1 reports.
     */
    private final Runnable middleCheck = new Runnable() {
        @Override
        public void run() {
            if (adResValue == null || middleReported) {
                return;
            }
            // Duration is checked for a positive value first because VideoView reports no real
            // duration before preparation. Integer division means a 30001 ms video reports at
            // 15000 ms.
            if (getDuration() > 0 && getCurrentPosition() >= getDuration() / 2) {
                middleReported = true;
                // Middle reports carry no extra url, only the monitor entries of type 1.
                fireMonitors(1, null);
            } else if (isPlaying()) {
                postDelayed(this, 1000);
            }
        }
    };

    public AdVideoView(Context context) {
        super(context);
        init();
    }

    public AdVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so a view inflated from XML reports and handles taps too.
     */
    private void init() {
        setOnPreparedListener(this);
        setOnCompletionListener(this);
        setOnClickListener(this);
    }

    @Override
    public boolean play(AdResValue adResValue, int jumpStyle, boolean autoPlay) {
        if (adResValue == null) {
            return false;
        }
        // A cached file wins over the url, so a downloaded creative plays from its local path.
        String source = adResValue.hasCache() ? adResValue.getCacheFile().getAbsolutePath() : adResValue.getVideoUrl();
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        this.adResValue = adResValue;
        this.jumpStyle = jumpStyle;
        // Reset before setVideoURI so that the new creative's prepare sends its own start report,
        // even when the previous creative's start was already reported.
        startReported = middleReported = endReported = false;
        setVideoURI(Uri.parse(source));
        // Without autoPlay only the source is set. onPrepared still sends the start report and
        // posts one middle check, and that check stops polling while the video is not playing.
        if (autoPlay) {
            start();
        }
        return true;
    }

    @Override
    public void setIntentActivity(Activity currentActivity, Class<?> toActivity) {
        this.currentActivity = currentActivity;
        this.toActivity = toActivity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The start report sends the creative's show monitor url plus every monitor entry of type
        // 0.
        if (adResValue != null && !startReported) {
            startReported = true;
            fireMonitors(0, adResValue.getShowMonitorUrl());
        }
        // Removing first keeps a single check pending when both start() and onPrepared post it.
        removeCallbacks(middleCheck);
        postDelayed(middleCheck, 1000);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Polling stops here so that no middle check runs after the end.
        removeCallbacks(middleCheck);
        if (adResValue != null && !endReported) {
            endReported = true;
            fireMonitors(2, null);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap does nothing without a creative or a link url; in that case the click monitor is
        // not sent either.
        if (adResValue == null || TextUtils.isEmpty(adResValue.getLinkUrl())) {
            return;
        }
        // The click monitor is queued on the shared executor, behind any progress reports still
        // pending.
        final String clickUrl = adResValue.getClickMonitorUrl();
        if (!TextUtils.isEmpty(clickUrl)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    SwoRequstClient.get(clickUrl);
                }
            });
        }
        Context context = getContext();
        // jumpStyle 1 opens the link in whichever app handles ACTION_VIEW, 0 opens it in
        // WebViewActivity, and any other value only sends the click monitor.
        if (jumpStyle == 1) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adResValue.getLinkUrl()));
            // NEW_TASK is needed because the view's context may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (jumpStyle == 0) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("linkUrl", adResValue.getLinkUrl());
            // For isPeacock creatives with an activity supplied, WebViewActivity's static fields
            // receive both activities before launch, and the page starts for a result with request
            // code 2. Otherwise the page starts as a new task.
            if (adResValue.isPeacock() && currentActivity != null) {
                WebViewActivity.mActivity = currentActivity;
                WebViewActivity.toActivity = toActivity;
                currentActivity.startActivityForResult(intent, 2);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Sends the extra url and every tracking url of the given type, off the main thread.
     */
    private void fireMonitors(final int type, final String extraUrl) {
        // The list is read on the calling thread and captured by the runnable, so the worker
        // thread never touches the adResValue field, which play() may replace.
        final ArrayList<AdMonitorValue> values = adResValue.getAdMonitorValues();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Type 0 passes the show monitor url here; types 1 and 2 pass null, so for them
                // only the list entries are sent.
                if (!TextUtils.isEmpty(extraUrl)) {
                    SwoRequstClient.get(extraUrl);
                }
                if (values != null) {
                    for (AdMonitorValue value : values) {
                        // Null entries, entries of another type and entries with an empty url are
                        // skipped.
                        if (value != null && value.type == type && !TextUtils.isEmpty(value.url)) {
                            SwoRequstClient.get(value.url);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void start() {
        // Overridden so that resuming after a pause restarts the middle polling that stopped while
        // paused.
        super.start();
        removeCallbacks(middleCheck);
        postDelayed(middleCheck, 1000);
    }

    @Override
    public void stopPlayback() {
        // Cancels polling before the player is released, so no check queries a stopped player.
        removeCallbacks(middleCheck);
        super.stopPlayback();
    }
}
