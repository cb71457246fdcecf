/*
 * Plays one WebItem in a full-screen player locked to landscape and reports each playback stage to
 * StatisticsAgent. onCreate reads the launch intent and fixes the orientation. onResume registers
 * an accelerometer listener and a connectivity receiver, sets the activity as the player's
 * callback target and starts playback. onPause reverses all of that, adds the foreground time to
 * the static totals and calls finish, so the page ends whenever it leaves the foreground. Playback
 * callbacks fill one DTPlayParaItem and keep play timing in static fields of
 * TabMatchVideoFragment; leaving landscape, a window mode change or the end of playback also
 * closes the page.
 */
package com.pelrorex.baofeng.singlevideo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dorvilin.statistics.DTPlayParaItem;
import com.dorvilin.statistics.StatisticsAgent;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.cloud.orientation.OrientationListener;
import com.pelrorex.baofeng.cloud.orientation.ScreenOrientationHelper;
import com.pelrorex.baofeng.fragment.TabMatchVideoFragment;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.TaskReporter;
import com.pelrorex.baofeng.view.ShortVideoPlayerView;
import com.lorririx.durian.common.domain.WebItem;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;

/**
 * 赛事视频全屏播放页面
 */
public class MatchVideoFullScreenActivity extends Activity implements OrientationListener.OrientationCallback, ShortVideoPlayerView.PlaybackCallback, ShortVideoPlayerView.WindowModeListener {
    /**
     * Intent key for the page string passed to start; onCreate reads it back and passes it as the
     * second DTPlayParaItem argument.
     */
    private static final String EXTRA_IS_COMMUNITY = "page";
    private static final String EXTRA_IS_REVERSE_LANDSCAPE = "isReverseLandscape";
    private ConnectivityReceiver connectivityReceiver;
    private WebItem         webItem;
    private DTPlayParaItem  playPara;
    private SensorManager   sensorManager;
    private OrientationListener orientationListener;
    /**
     * Last accepted orientation mode, compared with values from
     * OrientationListener.getOrientationMode. It is -1 before onCreate, then 1 for reverse
     * landscape or 3 for landscape, and 0 after onPause.
     */
    private int             orientationMode = -1;
    /**
     * Stamped in onResume; onOrientationChanged drops readings that arrive within 1500 ms of it.
     */
    private long            orientationCheckTime;
    /**
     * Zero means no pause is open. onPlayPause stamps it, and onPlayResume or onPause closes it
     * into totalPauseTime.
     */
    private long            pauseStartTime; // 暂停开始时间
    private View            maskView;
    /**
     * Start of the current foreground interval, set at the end of onResume and used by onPause.
     */
    private long            resumeTime;     // 恢复播放时间
    
    /**
     * Static milliseconds spent on this page since the last onPlayTry, summed over each
     * onResume-to-onPause interval. It outlives the instance and is read by onPlayReturn.
     */
    public static long totalPlayTime; // 总时长
    /**
     * Static milliseconds paused on this page since the last onPlayTry; onPlayReturn subtracts it
     * from totalPlayTime.
     */
    public static long totalPauseTime; // 暂停总时长
    
    
    /**
     * 启动全屏播放页面。
     * @param isReverseLandscape 是否反向横屏
     */
    public static void start(Context context, WebItem videoItem, String page, boolean isReverseLandscape) {
    	Intent intent = new Intent(context, MatchVideoFullScreenActivity.class);
        intent.putExtra(EXTRA_IS_COMMUNITY, page);
        intent.putExtra("webItem", videoItem);
        intent.putExtra(EXTRA_IS_REVERSE_LANDSCAPE, isReverseLandscape);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ScreenOrientationHelper.apply(MatchVideoFullScreenActivity.this, true);
       
        setContentView(R.layout.activity_full_screen_player);

        boolean isReverseLandscape = getIntent().getBooleanExtra(EXTRA_IS_REVERSE_LANDSCAPE, false);
        // The stored mode matches the requested landscape direction, so sensor readings in that
        // same direction do not count as a change.
        orientationMode = isReverseLandscape ? 1 : 3;
        setRequestedOrientation(isReverseLandscape ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        webItem = (WebItem)getIntent().getSerializableExtra("webItem");
        String isCommunity = getIntent().getStringExtra(EXTRA_IS_COMMUNITY);
        // Every callback reuses this single statistics record and overwrites its play info before
        // each send.
        playPara = new DTPlayParaItem("separatepage", isCommunity, "video");
        playPara.setUserId(LoginUtils.getString(App.getInstance(), "login_user_user_id"));
        playerView = (ShortVideoPlayerView)findViewById(R.id.player_view_full_screen);
        maskView = findViewById(R.id.player_mask_view);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
		VideoPlayerManager.getInstance().setPaused(false);
        // The listener is created once and reused, but it is registered again on each resume to
        // pair with the unregister in onPause.
        sensorManager = (SensorManager)App.getInstance().getSystemService(SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (orientationListener == null) {
            orientationListener = new OrientationListener(this);
        }
        sensorManager.registerListener(orientationListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        
        // A new receiver is created on each resume; onPause unregisters it and nulls the field so
        // it is not unregistered twice.
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);

        playerView.setPlayStatusListener(this);
        playerView.setWindowModeChangeListener(this);
        playerView.setFullScreenModeView();
        // resumeTime is stamped after this call, so a zero that onPlayTry writes during startPlay
        // is replaced.
        playerView.startPlay(webItem);

        StatisticsAgent.onEventValue(MatchVideoFullScreenActivity.this, "fullscreenplay", "video1");
        // The mask covers the player for 500 ms after each resume and is then hidden.
        maskView.postDelayed(new Runnable() {
            @Override
            public void run() {
                maskView.setVisibility(View.GONE);
            }
        }, 500);
        resumeTime = System.currentTimeMillis();
        orientationCheckTime = System.currentTimeMillis();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Marks the shared player manager as paused and detaches its surface before this page is
        // torn down.
        VideoPlayerManager.getInstance().setPaused(true);
        VideoPlayerManager.getInstance().setSurfaceView(null);
        if (orientationListener != null) {
            sensorManager.unregisterListener(orientationListener);
        }
        orientationMode = 0;
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
        // Listeners are cleared first, so the player stops calling into an activity that is about
        // to finish.
        playerView.setPlayStatusListener(null);
        playerView.setWindowModeChangeListener(null);
        playerView.pausePlayback();
        // Adds the foreground interval: resumed at 10 000 and paused at 25 000 adds 15 000 ms.
        totalPlayTime = totalPlayTime + (System.currentTimeMillis() - resumeTime);
        // A pause still open at this point is closed here, so the paused time up to now is counted
        // once.
        if (pauseStartTime > 0) {
            totalPauseTime = totalPauseTime + (System.currentTimeMillis() - pauseStartTime);
            pauseStartTime = 0;
        }
        // Leaving the foreground always ends the page.
        finish();
    }
    
    @Override
    public void onPlayTry(WebItem videoItem) {
        LogUtils.debug("play_statistics", "onPlayTry");
        StatisticsAgent.onEvent(MatchVideoFullScreenActivity.this, "tryvv_video");
        // Stage code 1 with zero duration; the last argument is "vr" or "ordinaryvideo", taken
        // from the item.
        playPara.setPlayInfo(1, videoItem.getSite(), 1, 0, "video", videoItem.getVideoId(), videoItem.isVR() ? "vr" : "ordinaryvideo");
        // The retry flag is 1 only when the last failed item has the same video id, for example a
        // new try of a video that just went through onPlayError.
        playPara.setRetry(TabMatchVideoFragment.failedItem != null && TabMatchVideoFragment.failedItem.getVideoId().equals(videoItem.getVideoId()) ? 1 : 0);
        playPara.setPlayConfig(VideoPlayerManager.getInstance().getPlayConfig());
        playPara.setVideoType(videoItem.isReplay()?"replay":"video");
        StatisticsAgent.onPlayEvent(MatchVideoFullScreenActivity.this, playPara);
        // A new attempt resets the page totals and the fragment's play clock, pause state and
        // prepared flag, so an earlier video's durations are not carried over.
        totalPlayTime = 0;
        totalPauseTime = 0;
        pauseStartTime = 0;
        resumeTime = 0;
        TabMatchVideoFragment.playStartTime = System.currentTimeMillis();
        TabMatchVideoFragment.totalPauseTime = 0;
        TabMatchVideoFragment.pauseStartTime = 0;
        TabMatchVideoFragment.isPrepared = false;
    }
    
    @Override
    public void onPlayPrepared(WebItem videoItem) {
        LogUtils.debug("play_statistics", "onPlayPrepared");
        StatisticsAgent.onEvent(MatchVideoFullScreenActivity.this, "playsuss_video");
        // Stage code 2 carries the load time in ms since onPlayTry stamped playStartTime: tried at
        // 1 000 and prepared at 3 400 gives 2 400.
        playPara.setPlayInfo(2, videoItem.getSite(), 1, (int)(System.currentTimeMillis() - TabMatchVideoFragment.playStartTime), "video", videoItem.getVideoId(), !videoItem.isVR() ? "ordinaryvideo" : "vr");
        playPara.setRetry(TabMatchVideoFragment.failedItem != null && TabMatchVideoFragment.failedItem.getVideoId().equals(videoItem.getVideoId()) ? 1 : 0);
        playPara.setPlayConfig(VideoPlayerManager.getInstance().getPlayConfig());
        playPara.setVideoType(videoItem.isReplay()?"replay":"video");
        StatisticsAgent.onPlayEvent(MatchVideoFullScreenActivity.this, playPara);
        // Restarts the clock, so onPlayReturn measures play time from preparation rather than from
        // the try.
        TabMatchVideoFragment.playStartTime = System.currentTimeMillis();
        TabMatchVideoFragment.isPrepared = true;
        // Reports a "watch_video" task stamped with the server time in seconds.
        TaskReporter.commitTask(this, "watch_video", "", 1, 1, TimeFormatter.getServerTimeSeconds());
    }
    
    @Override
    public void onPlayPause() {
        LogUtils.debug("play_statistics", "onPlayPause");
        // Opens a pause for both this page and the fragment at this moment.
        pauseStartTime = System.currentTimeMillis();
        TabMatchVideoFragment.pauseStartTime = System.currentTimeMillis();
    }
    
    @Override
    public void onPlayResume() {
        // Each open pause is added to its own total only if it was stamped, so a resume without a
        // prior pause adds nothing. Paused at 20 000 and resumed at 23 000 adds 3 000 ms.
        if (TabMatchVideoFragment.pauseStartTime>0) {
        	TabMatchVideoFragment.totalPauseTime = TabMatchVideoFragment.totalPauseTime +  (System.currentTimeMillis() - TabMatchVideoFragment.pauseStartTime);
            LogUtils.debug("play_statistics", "onPlayResume 目前暂停总时长pauseTime=" + TabMatchVideoFragment.totalPauseTime + "ms");
            TabMatchVideoFragment.pauseStartTime = 0;
        }
        if (pauseStartTime > 0) {
            totalPauseTime = totalPauseTime + (System.currentTimeMillis() - pauseStartTime);
            pauseStartTime = 0;
        }
    }
    
    @Override
    public void onPlayError(WebItem videoItem) {
        LogUtils.debug("play_statistics", "onPlayError");
        ToastUtils.show(MatchVideoFullScreenActivity.this, R.string.play_fail_tips);
        StatisticsAgent.onEvent(MatchVideoFullScreenActivity.this, "playfail_video");
        // Sends stage code 4, then onPlayReturn sends code 3 with the play time so far.
        playPara.setPlayInfo(4, videoItem.getSite(), 1, 0, "video", videoItem.getVideoId(), videoItem.isVR() ? "vr" : "ordinaryvideo");
        playPara.setRetry(TabMatchVideoFragment.failedItem != null && TabMatchVideoFragment.failedItem.getVideoId().equals(videoItem.getVideoId()) ? 1 : 0);
        playPara.setPlayConfig(VideoPlayerManager.getInstance().getPlayConfig());
        playPara.setVideoType(videoItem.isReplay()?"replay":"video");
        StatisticsAgent.onPlayEvent(MatchVideoFullScreenActivity.this, playPara);
        onPlayReturn(videoItem);
        // Set after onPlayReturn, which may clear failedItem, so this item stays marked and a
        // later try of the same video is flagged as a retry.
        TabMatchVideoFragment.failedItem = videoItem;
    }
    
    @Override
    public void onPlayFinish() {
        LogUtils.debug("play_statistics", "onPlayFinish");
        finish();
    }
    
    @Override
   public void onPlayReturn(WebItem videoItem) {
		// Play time is wall time since playStartTime minus paused time: prepared at 1 000, paused
		// for 2 000 ms and returned at 11 000 gives 8 000 ms.
		long playTime = System.currentTimeMillis()
				- TabMatchVideoFragment.playStartTime  - TabMatchVideoFragment.totalPauseTime;
		// While a pause is open, the end point is the pause start instead of now, so the open
		// pause is not counted as play.
		if (TabMatchVideoFragment.pauseStartTime > 0) {
			playTime = (TabMatchVideoFragment.pauseStartTime - TabMatchVideoFragment.playStartTime  - TabMatchVideoFragment.totalPauseTime);
		}
		// If playback was never prepared, the reported time is zero.
		if (!TabMatchVideoFragment.isPrepared) {
			playTime = 0;
		}
		LogUtils.debug("play_statistics", "onPlayReturn playTime = " + playTime+ "ms");

		long fullScreenPlayTime = totalPlayTime - totalPauseTime;
		LogUtils.debug("play_statistics", "onPlayReturn 花边横屏播放时间 " + fullScreenPlayTime
				+ "ms");
		// The cast applies before the division, so the long is narrowed to int and then divided: 8
		// 000 ms becomes 8 seconds, with the fraction dropped.
		playPara.setPlayInfo(3, videoItem.getSite(), 1, (int) playTime / 1000, "video",
				videoItem.getVideoId(), videoItem.isVR() ? "vr" : "ordinaryvideo");
		// Full-screen time in whole seconds: 15 000 ms on the page minus 3 000 ms paused gives 12.
		playPara.setFullScreenDuration((int) fullScreenPlayTime / 1000);
		playPara.setRetry(TabMatchVideoFragment.failedItem != null
				&& TabMatchVideoFragment.failedItem.getVideoId().equals(
						videoItem.getVideoId()) ? 1 : 0);
		playPara.setPlayConfig(VideoPlayerManager.getInstance().getPlayConfig());
		playPara.setVideoType(videoItem.isReplay() ? "replay" : "video");
		StatisticsAgent.onPlayEvent(MatchVideoFullScreenActivity.this, playPara);
		// A return after successful preparation clears the failure mark; the retry flag above was
		// computed before this.
		if (TabMatchVideoFragment.isPrepared) {
			TabMatchVideoFragment.failedItem = null;
		}
	}

    @Override
    public void onLoadingStart() {
        // Start of a buffering spell; onLoadingEnd measures from this stamp.
        TabMatchVideoFragment.loadingStartTime = System.currentTimeMillis();
    }

    @Override
    public void onLoadingEnd(WebItem videoItem) {
        LogUtils.debug("play_statistics", "onLoadingEnd buffer time = " + (System.currentTimeMillis() - TabMatchVideoFragment.loadingStartTime) +"ms");
        // Stage code 5 with the buffering time in ms. No retry flag is set here, so playPara keeps
        // the value from the previous report.
        playPara.setPlayInfo(5, videoItem.getSite(), 1, (int)(System.currentTimeMillis() - TabMatchVideoFragment.loadingStartTime), "video", videoItem.getVideoId(), videoItem.isVR() ? "vr" : "ordinaryvideo");
        playPara.setPlayConfig(VideoPlayerManager.getInstance().getPlayConfig());
        playPara.setVideoType(videoItem.isReplay()?"replay":"video");
        StatisticsAgent.onPlayEvent(MatchVideoFullScreenActivity.this, playPara);
    }

    @Override
    public void onWindowModeChanged(boolean isSuccess) {
        // Any window mode change closes the page, whatever the value of isSuccess.
        finish();
    }
    
    // ================OrientationListener callback

    @Override
    public void onOrientationChanged(int orientation) {
        // Negative readings are ignored.
        if (orientation < 0) {
            return;
        }
        // 进入页面1.5秒内忽略方向变化
        if (System.currentTimeMillis() - orientationCheckTime < 1500) {
            return;
        }
        int nowMode = OrientationListener.getOrientationMode(orientation);
        // 横屏与反向横屏之间切换时不退出全屏
        if (orientationMode == 3 && nowMode == 1 ||
                orientationMode == 1 && nowMode == 3 ||
                orientationMode == nowMode) {
            return;
        }
        // A reading that maps to no mode is ignored.
        if (nowMode < 0) {
            return;
        }
        // If no mode is stored yet, the reading is adopted without closing the page.
        if (orientationMode < 0) {
            orientationMode = nowMode;
            return;
        }
        // Any other non-negative mode, such as leaving mode 3 for a mode other than 1 or 3, is
        // recorded and closes the page.
        orientationMode = nowMode;
        finish();
    }

    // ================ConnectivityReceiver
    
    private ShortVideoPlayerView    playerView;
    
    /**
     * Forwards each connectivity broadcast to the player as the value from
     * NetworkUtils.getNetworkType. It receives broadcasts only between onResume and onPause.
     */
    private final class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

                final int iswifi = NetworkUtils.getNetworkType(context);
                if (playerView != null) {
                	playerView.onNetworkStateChanged(iswifi);
                }
            }
        }
    }
}
