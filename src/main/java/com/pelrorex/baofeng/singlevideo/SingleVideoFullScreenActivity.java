/*
 * Shows one WebItem in a landscape full-screen player and reports playback stages through
 * StatisticsAgent, keeping play timing in static fields of SingleVideoTemplateFragment. The
 * activity lasts only from onCreate to onPause. onResume starts the sensor listener, the
 * connectivity receiver and playback; onPause stops them, adds the foreground time to the static
 * totals and finishes. Player callbacks update one DTPlayParaItem, created with "video" as its
 * first argument, and send it after each stage. The page also closes when playback ends, the
 * window mode changes, or the device turns out of both landscape directions.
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
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.TaskReporter;
import com.pelrorex.baofeng.view.ShortVideoPlayerView;
import com.lorririx.durian.common.domain.WebItem;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;

/**
 * 视频全屏播放页面
 */
public class SingleVideoFullScreenActivity extends Activity implements OrientationListener.OrientationCallback, ShortVideoPlayerView.PlaybackCallback, ShortVideoPlayerView.WindowModeListener {


    /**
     * Item to play, read from the "webItem" extra in onCreate and passed to startPlay on each
     * resume.
     */
    private WebItem         webItem;
    private DTPlayParaItem  playPara;
    private SensorManager   sensorManager;
    private OrientationListener orientationListener;
    /**
     * Stays -1 until onCreate, which sets it to 1 or 3 to match the requested landscape direction;
     * onPause sets it to 0.
     */
    private int             orientationMode = -1;
    private long            orientationCheckTime;
    /**
     * Nonzero only while a pause is open on this page.
     */
    private long			pauseStartTime; // 暂停开始时间
    private View            maskView;
    /**
     * Set at the end of onResume; onPause adds the time since then to totalPlayTime.
     */
    private long            resumeTime;     // 恢复播放时间

    /**
     * Static, so the sum outlives this activity once it finishes; onPlayTry resets it and
     * onPlayReturn reads it.
     */
    public static long totalPlayTime; // 总时长
    public static long totalPauseTime; // 暂停总时长
    private ShortVideoPlayerView    playerView;
    /**
     * Non-null only between onResume and onPause.
     */
    private ConnectivityReceiver connectivityReceiver;

	/**
	 * Launch extras: "page" for the statistics record, "webItem" for the item and
	 * "isReverseLandscape" for the direction.
	 */
	public static void start(Context context, WebItem videoItem,
			String page, boolean isReverseLandscape) {
		Intent intent = new Intent(context, SingleVideoFullScreenActivity.class);
		intent.putExtra("page", page);
		intent.putExtra("webItem", videoItem);
		intent.putExtra(
				"isReverseLandscape",
				isReverseLandscape);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires this call to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ScreenOrientationHelper.apply(SingleVideoFullScreenActivity.this, true);

		setContentView(R.layout.activity_full_screen_player);

		boolean isReverseLandscape = getIntent().getBooleanExtra(
				"isReverseLandscape", false);
		// Starts at the requested direction, so the sensor does not treat the starting landscape
		// as a change.
		orientationMode = isReverseLandscape ? 1
				: 3;
		setRequestedOrientation(isReverseLandscape ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		webItem = (WebItem) getIntent().getSerializableExtra("webItem");
		String isCommunity = getIntent().getStringExtra(
				"page");
		// The record is created with "video" as its first argument, and this page never sets a
		// video type on it.
		playPara = new DTPlayParaItem("video", isCommunity, "video");
        playPara.setUserId(LoginUtils.getString(App.getInstance(), "login_user_user_id"));
		playerView = (ShortVideoPlayerView) findViewById(R.id.player_view_full_screen);
		maskView = findViewById(R.id.player_mask_view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks the shared player manager as playing again before playback restarts.
		VideoPlayerManager.getInstance().setPaused(false);
		sensorManager = (SensorManager) App.getInstance().getSystemService(
				SENSOR_SERVICE);
		Sensor sensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// The listener is made once per activity and registered on every resume.
		if (orientationListener == null) {
			orientationListener = new OrientationListener(this);
		}
		sensorManager.registerListener(orientationListener, sensor,
				SensorManager.SENSOR_DELAY_NORMAL);

		// Registered on each resume and dropped in onPause, so broadcasts arrive only while the
		// page is in the foreground.
		connectivityReceiver = new ConnectivityReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, filter);

		playerView.setPlayStatusListener(this);
		playerView.setWindowModeChangeListener(this);
		playerView.setFullScreenModeView();
		// Runs before resumeTime is stamped below, so a zero that onPlayTry writes during this
		// call is replaced.
		playerView.startPlay(webItem);

		StatisticsAgent.onEventValue(SingleVideoFullScreenActivity.this,
				"fullscreenplay", "video1");
		// Hides the mask half a second after each resume.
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
		// Pauses the shared manager and releases its surface before teardown.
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
		// Detaching callbacks first stops the player from calling into an activity that is
		// finishing.
		playerView.setPlayStatusListener(null);
		playerView.setWindowModeChangeListener(null);
		playerView.pausePlayback();
		// For example, resumed at 5 000 and paused at 65 000 adds 60 000 ms.
		totalPlayTime = totalPlayTime
				+ (System.currentTimeMillis() - resumeTime);
		// Closes a pause left open, counting it up to now.
		if (pauseStartTime > 0) {
			totalPauseTime = totalPauseTime + (System.currentTimeMillis() - pauseStartTime);
			pauseStartTime = 0;
		}
		// The page finishes on every pause, so coming back to it takes a new launch through start.
		finish();
	}

	@Override
	public void onPlayTry(WebItem videoItem) {
		LogUtils.debug("play_statistics", "onPlayTry");
		StatisticsAgent.onEvent(SingleVideoFullScreenActivity.this,
				"tryvv_video");
		// Try stage, code 1, with no duration yet.
		playPara.setPlayInfo(1, videoItem.getSite(), 1, 0, "video",
				videoItem.getVideoId(), videoItem.isVR() ? "vr"
						: "ordinaryvideo");
		// 1 when the item that last failed has this video id, otherwise 0.
		playPara.setRetry(SingleVideoTemplateFragment.failedItem != null
				&& SingleVideoTemplateFragment.failedItem.getVideoId().equals(
						videoItem.getVideoId()) ? 1 : 0);
		playPara.setPlayConfig(VideoPlayerManager.getInstance().getPlayConfig());
		StatisticsAgent.onPlayEvent(SingleVideoFullScreenActivity.this, playPara);
		// Clears every counter from an earlier video and restarts the fragment clock at this try.
		totalPlayTime = 0;
		totalPauseTime = 0;
		pauseStartTime = 0;
		resumeTime = 0;
		SingleVideoTemplateFragment.playStartTime = System.currentTimeMillis();
		SingleVideoTemplateFragment.totalPauseTime = 0;
		SingleVideoTemplateFragment.pauseStartTime = 0;
		SingleVideoTemplateFragment.isPrepared = false;
	}

	@Override
	public void onPlayPrepared(WebItem videoItem) {
		LogUtils.debug("play_statistics", "onPlayPrepared");
		StatisticsAgent.onEvent(SingleVideoFullScreenActivity.this,
				"playsuss_video");
		// Code 2 with the milliseconds from try to ready: tried at 2 000 and ready at 2 900 gives
		// 900.
		playPara.setPlayInfo(2, videoItem.getSite(), 1,
				(int) (System.currentTimeMillis() - SingleVideoTemplateFragment.playStartTime), "video",
				videoItem.getVideoId(), !videoItem.isVR() ? "ordinaryvideo"
						: "vr");
		playPara.setRetry(SingleVideoTemplateFragment.failedItem != null
				&& SingleVideoTemplateFragment.failedItem.getVideoId().equals(
						videoItem.getVideoId()) ? 1 : 0);
		playPara.setPlayConfig(VideoPlayerManager.getInstance().getPlayConfig());
		StatisticsAgent.onPlayEvent(SingleVideoFullScreenActivity.this,
				playPara);
		// From here on, playStartTime marks the start of actual play for onPlayReturn.
		SingleVideoTemplateFragment.playStartTime = System.currentTimeMillis();
		SingleVideoTemplateFragment.isPrepared = true;
		TaskReporter.commitTask(this, "watch_video", "", 1, 1,
				TimeFormatter.getServerTimeSeconds());
	}

	@Override
	public void onPlayPause() {
		LogUtils.debug("play_statistics", "onPlayPause");
		// Opens a pause for both this page and the fragment.
		pauseStartTime = System.currentTimeMillis();
		SingleVideoTemplateFragment.pauseStartTime = System
				.currentTimeMillis();
	}

	@Override
	public void onPlayResume() {
		// Each open pause is closed into its own total; a resume without a pause adds nothing.
		if (SingleVideoTemplateFragment.pauseStartTime > 0) {
			SingleVideoTemplateFragment.totalPauseTime = SingleVideoTemplateFragment.totalPauseTime
					+ (System.currentTimeMillis() - SingleVideoTemplateFragment.pauseStartTime);
			LogUtils.debug("play_statistics", "onPlayResume 目前暂停总时长pauseTime="
					+ SingleVideoTemplateFragment.totalPauseTime + "ms");
			SingleVideoTemplateFragment.pauseStartTime = 0;
		}
		if (pauseStartTime > 0) {
			totalPauseTime = totalPauseTime
					+ (System.currentTimeMillis() - pauseStartTime);
			pauseStartTime = 0;
		}
	}

	@Override
	public void onPlayError(WebItem videoItem) {
		LogUtils.debug("play_statistics", "onPlayError");
		ToastUtils.show(SingleVideoFullScreenActivity.this,R.string.play_fail_tips);
		StatisticsAgent.onEvent(SingleVideoFullScreenActivity.this,
				"playfail_video");
		// Code 4 for the failure, followed by a code 3 summary from onPlayReturn.
		playPara.setPlayInfo(4, videoItem.getSite(), 1, 0, "video",
				videoItem.getVideoId(), videoItem.isVR() ? "vr"
						: "ordinaryvideo");
		playPara.setRetry(SingleVideoTemplateFragment.failedItem != null
				&& SingleVideoTemplateFragment.failedItem.getVideoId().equals(
						videoItem.getVideoId()) ? 1 : 0);
		playPara.setPlayConfig(VideoPlayerManager.getInstance().getPlayConfig());
		StatisticsAgent.onPlayEvent(SingleVideoFullScreenActivity.this,
				playPara);
		onPlayReturn(videoItem);
		// Marked after onPlayReturn so the clearing there does not erase it; the next try of this
		// video reports retry 1.
		SingleVideoTemplateFragment.failedItem = videoItem;
	}

	@Override
	public void onPlayFinish() {
		LogUtils.debug("play_statistics", "onPlayFinish");
		// When playback ends, the page closes.
		finish();
	}

	@Override
	public void onPlayReturn(WebItem videoItem) {
		// For example, started at 4 000, paused for 1 000 ms and returned at 14 000 gives 9 000
		// ms.
		long playTime = System.currentTimeMillis()
				- SingleVideoTemplateFragment.playStartTime
				- SingleVideoTemplateFragment.totalPauseTime;
		// While paused, play time stops at the pause start.
		if (SingleVideoTemplateFragment.pauseStartTime > 0) {
			playTime = (SingleVideoTemplateFragment.pauseStartTime - SingleVideoTemplateFragment.playStartTime - SingleVideoTemplateFragment.totalPauseTime);
		}
		// Reports zero if playback was never prepared.
		if (!SingleVideoTemplateFragment.isPrepared) {
			playTime = 0;
		}
		LogUtils.debug("play_statistics", "onPlayReturn playTime = " + playTime
				+ "ms");
		// Time on this page minus time paused on it, in ms.
		long fullScreenPlayTime = totalPlayTime - totalPauseTime;
		LogUtils.debug("play_statistics", "onPlayReturn 花边横屏播放时间 " + fullScreenPlayTime
				+ "ms");
		// (int) applies to playTime before the division by 1000, so the result is whole seconds
		// after narrowing: 9 000 ms gives 9.
		playPara.setPlayInfo(3, videoItem.getSite(), 1, (int) playTime / 1000, "video",
				videoItem.getVideoId(), videoItem.isVR() ? "vr" : "ordinaryvideo");
		playPara.setFullScreenDuration((int) fullScreenPlayTime / 1000);
		playPara.setRetry(SingleVideoTemplateFragment.failedItem != null
				&& SingleVideoTemplateFragment.failedItem.getVideoId().equals(
						videoItem.getVideoId()) ? 1 : 0);
		playPara.setPlayConfig(VideoPlayerManager.getInstance().getPlayConfig());
		StatisticsAgent.onPlayEvent(SingleVideoFullScreenActivity.this,
				playPara);
		// Only a prepared playback clears the failure mark.
		if (SingleVideoTemplateFragment.isPrepared) {
			SingleVideoTemplateFragment.failedItem = null;
		}
	}

	@Override
	public void onLoadingStart() {
		// Stamped when buffering begins.
		SingleVideoTemplateFragment.loadingStartTime = System.currentTimeMillis();
	}

	@Override
	public void onLoadingEnd(WebItem videoItem) {
		LogUtils.debug(
				"play_statistics",
				"onLoadingEnd buffer time = "
						+ (System.currentTimeMillis() - SingleVideoTemplateFragment.loadingStartTime)
						+ "ms");
		// Code 5 with the buffering time in ms: started at 7 000 and ended at 7 600 gives 600.
		playPara.setPlayInfo(5, videoItem.getSite(), 1,
				(int) (System.currentTimeMillis() - SingleVideoTemplateFragment.loadingStartTime), "video",
				videoItem.getVideoId(), videoItem.isVR() ? "vr" : "ordinaryvideo");
		playPara.setPlayConfig(VideoPlayerManager.getInstance().getPlayConfig());
		StatisticsAgent.onPlayEvent(SingleVideoFullScreenActivity.this,
				playPara);
	}

	@Override
	public void onWindowModeChanged(boolean isSuccess) {
		// Closes the page whatever the value of isSuccess.
		finish();
	}

	// ================OrientationListener callback

	@Override
	public void onOrientationChanged(int orientation) {
		// Negative readings are dropped.
		if (orientation < 0) {
			return;
		}
		// 进入页面1.5秒内忽略方向变化
		if (System.currentTimeMillis() - orientationCheckTime < 1500) {
			return;
		}
		int nowMode = OrientationListener.getOrientationMode(orientation);
		// 横屏与反向横屏之间切换时不退出全屏
		if (orientationMode == 3
				&& nowMode == 1
				|| orientationMode == 1
				&& nowMode == 3
				|| orientationMode == nowMode) {
			return;
		}
		// A reading with no mapped mode is ignored.
		if (nowMode < 0) {
			return;
		}
		// If no mode is stored yet, the first one is adopted without closing the page.
		if (orientationMode < 0) {
			orientationMode = nowMode;
			return;
		}
		// Turning to any mode outside the landscape pair records it and ends the page.
		orientationMode = nowMode;
		finish();
	}

	/**
	 * On each connectivity change broadcast, passes the network type to the player if the player
	 * view exists.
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
