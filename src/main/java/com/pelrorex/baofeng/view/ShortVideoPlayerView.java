/*
 * Plays one short video in a RelativeLayout overlay that is driven by the shared
 * VideoPlayerManager singleton. startPlay checks the network and the mobile-data permission, then
 * a delayed Handler message runs startPlayback, which attaches a surface and either resumes the
 * current URL or plays a new one. The PlayerListener callbacks act only when the reported URL
 * matches the item's final play URL, and they switch the overlay between the playing, paused and
 * loading layouts. A self-rescheduling update message refreshes the seek bar, the times and the
 * definition label. The definition and stall state lives in static fields shared by all instances.
 */
package com.pelrorex.baofeng.view;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import bf.cloud.android.components.mediaplayer.VideoViewSurfaceView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.cloud.player.PlaybackUtils;
import com.pelrorex.baofeng.cloud.adapter.DefinitionAdapter;
import com.pelrorex.baofeng.cloud.controller.GestureController;
import com.pelrorex.baofeng.cloud.controller.IPlayController;
import com.pelrorex.baofeng.singlevideo.VideoPlayerManager;
import com.lorririx.durian.common.domain.DefinitionDisplay;
import com.lorririx.durian.common.domain.WebItem;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Random;

public class ShortVideoPlayerView extends RelativeLayout implements Handler.Callback, SeekBar.OnSeekBarChangeListener, IPlayController.OnControllerListener,
		VideoPlayerManager.PlayerListener {

	private static final String TAG = "ShortVideoPlayerView";

	/**
	 * Milliseconds the playing overlay stays up before hidePlayControls runs.
	 */
	private static final int HIDE_CONTROLS_DELAY_TIME = 3000;

	/**
	 * Delay between startPlay and the message that runs startPlayback.
	 */
	private static final int START_PLAY_DELAY_TIME = 500;

	/**
	 * Period of the update message; the eight-tick timeout for the switch tip counts in these
	 * units.
	 */
	private static final int UPDATE_TIME_DELAY = 1000;

	/**
	 * How long the definition-switch result text stays visible.
	 */
	private static final int HIDE_SWITCH_DELAY_TIME = 2000;

	/**
	 * 记录最近三次卡顿的开始时间，如果三次卡顿间隔小于20秒则自动降清晰度
	 */
	private static ArrayList<Long> stallTimestamps = new ArrayList<Long>();

	/**
	 * The requested definition that the player has not yet confirmed. The display prefers it over
	 * currentDefinition, and pausePlayback promotes it to current.
	 */
	private static DefinitionDisplay pendingDefinition;

	/**
	 * The definition in effect. It is cleared only when startPlayback plays a new URL.
	 */
	private static DefinitionDisplay currentDefinition;

	/**
	 * In-progress switch tip that showPlayingControls shows again after each layout change; null
	 * when no tip should show.
	 */
	private static Spanned switchTipText;

	/**
	 * Video id the user allowed over mobile data from the prompt. startPlay and
	 * onNetworkStateChanged skip the prompt for this id; startPlayback forgets it once a different
	 * video plays.
	 */
	private static String lastAllowedVideoId;

	/**
	 * Set by onP2PPrepared for the current URL. It lets the update tick fetch the SDK definitions
	 * when none has been chosen yet.
	 */
	private static boolean sdkDefinitionsReady;

	@Bind(R.id.video_view_container)
	RelativeLayout videoViewContainer;

	@Bind(R.id.layout_short_video_bottom_controller)
	View bottomControllerLayout;

	@Bind(R.id.video_layout_top_bar)
	View topBar;

	@Bind(R.id.tv_short_video_current_position)
	TextView currentPositionTextView;

	@Bind(R.id.seek_bar_short_video)
	SeekBar videoSeekBar;

	@Bind(R.id.tv_short_video_title)
	TextView titleTextView;

	@Bind(R.id.tv_short_video_title1)
	TextView titleTextView1;

	@Bind(R.id.videoPlayer_seek_loadingLayout)
	View loadingLayout;

	@Bind(R.id.tv_short_video_duration)
	TextView durationTextView;

	@Bind(R.id.layout_short_video_controller)
	View controllerLayout;

	@Bind(R.id.iv_short_video_play_pause)
	ImageView playOrPauseImg;

	@Bind(R.id.iv_short_video_full_screen)
	ImageView fullScreenImg;

	@Bind(R.id.iv_play_back)
	ImageView backImg;

	@Bind(R.id.tv_definition_switch)
	TextView definitionText;

	@Bind(R.id.definition_menu_layout)
	RelativeLayout definitionMenuLayout;

	@Bind(R.id.definition_menu_recyclerview)
	RecyclerView definitionRecyclerView;

	@Bind(R.id.small_playpause_imageview)
	ImageView smallPlayPauseImageView;

	@Bind(R.id.tv_switch_definition_text)
	TextView switchDefinitionText;

	private Context context;

	private View rootView;

	private View noWifiView;

	/**
	 * The four message codes are random values from setupViews, and handleMessage tells messages
	 * apart by comparing msg.what against them.
	 */
	private int updateMsgWhat;

	private int startPlayMsgWhat;

	private int hideControlsMsgWhat;

	private int hideSwitchTextMsgWhat;

	/**
	 * Created lazily by startPlayback; pausePlayback removes it shortly afterwards and sets it to
	 * null.
	 */
	VideoViewSurfaceView videoView;

	private GestureController gestureController;

	private WebItem webItem;

	private Handler handler;

	private WindowModeListener windowModeListener;

	private PlaybackCallback playbackCallback;

	private DefinitionAdapter definitionAdapter;

	private boolean fullScreen;

	/**
	 * True from a startPlay call that passes the network check until destroyPlayer runs.
	 */
	private boolean started;

	/**
	 * Set by onSeekFinished. While it is set, onStartLoading records no stall time and
	 * onStopLoading sends no onLoadingFinished; onStopLoading then clears it.
	 */
	private boolean stallCheckSuppressed;

	/**
	 * Number of consecutive update ticks during which the switch text has been visible.
	 */
	private int switchTextTicks = 0;

	public interface WindowModeListener {

		void onWindowModeChange(boolean fullScreen);
	}

	public interface PlaybackCallback {

		void onPlayPrepare(WebItem webItem);

		void onPlayStarted(WebItem webItem);

		/**
		 * 暂停播放
		 */
		void onPlayPaused(WebItem webItem);

		void onPlayDestroyed(WebItem webItem);

		void onLoadingFinished(WebItem webItem);

		void onUserPaused();

		void onResumed();

		/**
		 * 播放停止
		 */
		void onPlayStopped();

		void onLoadingStarted();
	}

	public final boolean isStarted() {
		return started;
	}

	public ShortVideoPlayerView(Context context) {
		super(context);
		setupViews(context);
	}

	public ShortVideoPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupViews(context);
	}

	public ShortVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setupViews(context);
	}

	/**
	 * A pick from the definition menu is a manual switch, so autoDegrade is false and the title is
	 * saved as preferred.
	 */
	@Override
	public void onClickDefinitionItem(DefinitionDisplay display) {
		switchDefinition(display, false);
	}

	/**
	 * All timers run through this callback on the Handler created in setupViews. It returns true
	 * for every message, including unknown codes.
	 */
	@Override
	public boolean handleMessage(Message msg) {

		if (msg.what == updateMsgWhat) {
			controllerLayout.setVisibility(View.VISIBLE);

			int pos = (int) VideoPlayerManager.getInstance().getCurrentPosition();
			int dur = (int) VideoPlayerManager.getInstance().getDuration();
			// Skips the refresh when the manager reports a negative position or duration, or a
			// position past the end.
			if (pos >= 0 && dur >= 0 && pos <= dur) {
				// Keeps the seek bar max equal to the duration, so progress is in the same units
				// that onStopTrackingTouch passes to seekTo.
				if (dur != videoSeekBar.getMax()) {
					videoSeekBar.setProgress(0);
					videoSeekBar.setMax(dur);
				}
				videoSeekBar.setProgress(pos);
				durationTextView.setText(TimeFormatter.format(dur));
				currentPositionTextView.setText(TimeFormatter.format(pos));
			}

			if (switchDefinitionText.getVisibility() == View.VISIBLE) {
				switchTextTicks++;
			} else {
				switchTextTicks = 0;
			}

			// At one tick per second, a tip visible since tick 0 is hidden at tick 8. The stored
			// tip is dropped too, so showPlayingControls will not show it again.
			if (switchTextTicks == 8) {
				switchTextTicks = 0;
				switchTipText = null;
				switchDefinitionText.setVisibility(View.GONE);
			}

			if (pendingDefinition != null) {
				showDefinition(pendingDefinition);
			} else if (currentDefinition != null) {
				showDefinition(currentDefinition);
			} else if (sdkDefinitionsReady) {
				try {
					webItem.setSDKDefinitions(VideoPlayerManager.getInstance().getSDKDefinitions());
					if (currentDefinition == null) {
						currentDefinition = PlaybackUtils.selectDefinition(webItem.getAllDefinitions());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Removing the queued update first keeps at most one update pending, even though
			// several paths send this code.
			handler.removeMessages(updateMsgWhat);
			handler.sendEmptyMessageDelayed(updateMsgWhat, UPDATE_TIME_DELAY);
		} else if (msg.what == hideControlsMsgWhat) {
			hidePlayControls();
		} else if (msg.what == startPlayMsgWhat) {
			startPlayback();
		} else if (msg.what == hideSwitchTextMsgWhat) {
			if (switchDefinitionText.getVisibility() == View.VISIBLE) {
				switchDefinitionText.setVisibility(View.GONE);
			}
		}

		return true;
	}

	public void setFullScreenModeView() {
		fullScreen = true;
		backImg.setVisibility(View.VISIBLE);
		titleTextView.setVisibility(View.GONE);
		titleTextView1.setVisibility(View.VISIBLE);
		fullScreenImg.setImageResource(R.drawable.video_screen_full);
		videoSeekBar.setThumb(context.getResources().getDrawable(R.drawable.shape_play_control_seekbar_point));

		showDefinition(currentDefinition);
	}

	private void setupViews(Context context) {

		this.context = context;
		// The view is its own Handler callback, so every delayed action runs on the thread that
		// created the view.
		handler = new Handler(this);
		Random random = new Random();
		// Each code is a random value from 0 to 40959.
		updateMsgWhat = random.nextInt(1024 * 40);
		startPlayMsgWhat = random.nextInt(1024 * 40);
		hideControlsMsgWhat = random.nextInt(1024 * 40);
		hideSwitchTextMsgWhat = random.nextInt(1024 * 40);

		rootView = LayoutInflater.from(context).inflate(R.layout.layout_short_video_player, this, true);
		ButterKnife.bind(this, rootView);

		LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
		definitionRecyclerView.setLayoutManager(layoutManager);
		definitionRecyclerView.setItemAnimator(new DefaultItemAnimator());
		videoSeekBar.setOnSeekBarChangeListener(this);

		((AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

	/**
	 * Handles the SDK's definition list for the playing stream. If no definition is chosen yet, it
	 * lets PlaybackUtils pick from the combined server and SDK definitions held by webItem and
	 * applies that pick. Otherwise it applies the existing choice to the player again. With no
	 * item set it does nothing.
	 */
	@Override
	public final void onP2PPrepared(ArrayList<Integer> sdkDefinitions) {
		if (webItem == null) {
			return;
		}
		sdkDefinitionsReady = true;
		webItem.setSDKDefinitions(sdkDefinitions);
		if (currentDefinition == null) {
			ArrayList<DefinitionDisplay> defs = webItem.getAllDefinitions();
			LogUtils.d(TAG, "onP2PPrepared 服务器提供的分辨率 = " + webItem.getServerDefinitionRates());
			LogUtils.d(TAG, "onP2PPrepared SDK分辨率 = " + sdkDefinitions);
			LogUtils.d(TAG, "onP2PPrepared 交集分辨率 = " + defs);
			DefinitionDisplay selectedDefinition = PlaybackUtils.selectDefinition(defs);
			if (selectedDefinition != null) {

				webItem.setCurrentDefinitionID(selectedDefinition.getQuality());
				LogUtils.d(TAG, "onP2PPrepared 选中的分辨率（args） = " + selectedDefinition.getQuality());
				VideoPlayerManager.getInstance().setDefinition(selectedDefinition.getQuality());
				currentDefinition = selectedDefinition;
				showDefinition(currentDefinition);
			}
		} else {
			VideoPlayerManager.getInstance().setDefinition(currentDefinition.getQuality());
			webItem.setCurrentDefinitionID(currentDefinition.getQuality());
			showDefinition(currentDefinition);
		}
	}

	/**
	 * Starts the update loop once playback begins. Like every URL-bearing callback here, it
	 * ignores events for a different URL.
	 */
	@Override
	public final void onPlayStarted(String playUrl) {
		if (playUrl.equals(webItem.getFinalPlayUrl())) {
			showPlayingControls();
			if (playbackCallback != null) {
				playbackCallback.onPlayStarted(webItem);
			}
			handler.sendEmptyMessage(updateMsgWhat);
		}
	}

	@Override
	public final void onPlayPaused(String playUrl) {
		if (playUrl.equals(webItem.getFinalPlayUrl())) {
			if (playbackCallback != null) {
				playbackCallback.onPlayPaused(webItem);
			}
			showPausedControls();
		}
	}

	@Override
	public final void onPlayStopped(String playUrl) {
		if (playUrl.equals(webItem.getFinalPlayUrl())) {
			showPausedControls();
			if (playbackCallback != null) {
				playbackCallback.onPlayStopped();
			}
		}
	}

	/**
	 * Shows the loading layout. Unless the stall check is suppressed after a seek, it also records
	 * the stall time for the automatic downgrade.
	 */
	@Override
	public final void onStartLoading(String playUrl) {
		if (playUrl.equals(webItem.getFinalPlayUrl())) {

			if (playbackCallback != null) {
				playbackCallback.onLoadingStarted();
			}
			showLoadingControls();
			if (stallCheckSuppressed) {
				return;
			}
			// Keeps a window of stall start times. Example: stalls at 0 s, 8 s and 15 s span 15000
			// ms, which is under 20000, so canDegradeDefinition tries the next entry and the toast
			// shows if it switched. Stalls at 0 s, 12 s and 25 s span 25000 ms, so the oldest time
			// is dropped and two remain.
			stallTimestamps.add(System.currentTimeMillis());
			if (stallTimestamps.size() == 3) {
				long duration = stallTimestamps.get(2) - stallTimestamps.get(0);
				LogUtils.d(TAG, "onStartLoading 卡顿开始，已经第三次了。三次卡顿时长 = " + duration);
				if (duration < 20000 && canDegradeDefinition()) {
					Toast.makeText(context, R.string.change_definition_tips, Toast.LENGTH_LONG).show();
				} else {
					stallTimestamps.remove(0);
				}
			}
		}
	}

	/**
	 * The callback is skipped when the loading was caused by a seek. The flag is cleared so that
	 * later loads count again.
	 */
	@Override
	public final void onStopLoading(String p2pUrl) {
		if (p2pUrl.equals(webItem.getFinalPlayUrl())) {
			if (playbackCallback != null && !stallCheckSuppressed) {
				playbackCallback.onLoadingFinished(webItem);
			}
			showPlayingControls();
			stallCheckSuppressed = false;
		}
	}

	/**
	 * Refreshes the controls at once and marks the following loading as caused by the seek.
	 */
	@Override
	public final void onSeekFinished() {
		showPlayingControls();
		handler.sendEmptyMessage(updateMsgWhat);
		stallCheckSuppressed = true;
	}

	/**
	 * Requires webItem, which startPlay sets. For the URL already loaded it resumes if paused and
	 * reuses the SDK definitions. For a new URL it resets all shared definition and stall state
	 * before playing, so nothing carries over between videos.
	 */
	private void startPlayback() {
		if (!NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
			Toast.makeText(context, R.string.net_status_not_avavible, Toast.LENGTH_SHORT).show();
			return;
		}

		if (!webItem.getVideoId().equals(lastAllowedVideoId)) {
			lastAllowedVideoId = null;
		}

		// Keep-screen-on needs an Activity context; any exception here is only printed.
		try {
			((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The gesture controller is created once and reused when a later call recreates the
		// surface.
		if (videoView == null) {
			videoView = new VideoViewSurfaceView(context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			params.addRule(CENTER_IN_PARENT);
			videoViewContainer.addView(videoView, params);
			if (gestureController == null) {
				gestureController = new GestureController((Activity) context, rootView, new PlayControllerCallback());
			}
			setOnTouchListener(gestureController);
		}

		VideoPlayerManager.getInstance().setVideoView(videoView);
		if (VideoPlayerManager.getInstance().isCurrentUrl(webItem.getFinalPlayUrl())) {
			if (webItem.getAllDefinitions() == null) {
				webItem.setSDKDefinitions(VideoPlayerManager.getInstance().getSDKDefinitions());
			}
			if (!VideoPlayerManager.getInstance().isPlaying()) {
				VideoPlayerManager.getInstance().start();
				if (playbackCallback != null) {
					playbackCallback.onResumed();
				}
			}
			showPlayingControls();
		} else {
			currentDefinition = null;
			pendingDefinition = null;
			switchTipText = null;
			sdkDefinitionsReady = false;
			stallTimestamps.clear();
			switchDefinitionText.setVisibility(View.GONE);
			VideoPlayerManager.getInstance().play(webItem.getFinalPlayUrl());
			showLoadingControls();
			if (playbackCallback != null) {
				playbackCallback.onPlayPrepare(webItem);
			}
		}
		// Registers this view as the manager's listener after each start, so the manager's events
		// reach it.
		VideoPlayerManager.getInstance().setPlayerListener(this);
		handler.sendEmptyMessage(updateMsgWhat);
	}

	/**
	 * Pauses, detaches the surface, removes every queued message (update loop, pending start, hide
	 * timers) and suspends the manager.
	 */
	public final void pausePlayback() {
		LogUtils.d(TAG, "pausePlay");
		if (VideoPlayerManager.getInstance().isPlaying()) {
			VideoPlayerManager.getInstance().pause();
			if (playbackCallback != null) {
				playbackCallback.onUserPaused();
			}
		}

		if (videoView != null) {
			// The surface is removed 10 ms later instead of right away, so videoView stays set
			// until then.
			postDelayed(new Runnable() {
				@Override
				public final void run() {
					videoViewContainer.removeView(videoView);
					videoView = null;
				}
			}, 10);
		}

		VideoPlayerManager.getInstance().setVideoView((VideoViewSurfaceView) null);
		showPausedControls();
		handler.removeCallbacksAndMessages(null);
		VideoPlayerManager.getInstance().suspend();
		// A switch still pending at pause time becomes the current definition.
		if (pendingDefinition != null) {
			currentDefinition = pendingDefinition;
		}
	}

	/**
	 * webItem is stored before the network check, so the no-Wi-Fi prompt and startPlayback always
	 * have an item to use.
	 */
	public final void startPlay(WebItem webItem) {
		if (webItem == null) {
			return;
		}
		if (switchDefinitionText != null) {
			switchDefinitionText.setVisibility(View.GONE);
		}
		LogUtils.d(TAG, "startPlay");
		this.webItem = webItem;
		if (!NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
			Toast.makeText(context, R.string.net_status_not_avavible, Toast.LENGTH_SHORT).show();
			return;
		}

		started = true;
		// The prompt appears only when mobile play is not allowed globally, the device is on a
		// mobile network, and this video was not already allowed from the prompt.
		if (!webItem.getVideoId().equals(lastAllowedVideoId) && !PlaybackUtils.isMobilePlayAllowed() && NetworkUtils.isMobileNetwork(context.getApplicationContext())) {
			showNoWifiPrompt();
		} else {
			// startPlayback runs after 500 ms, and the update loop begins after 1000 ms.
			handler.sendEmptyMessageDelayed(startPlayMsgWhat, START_PLAY_DELAY_TIME);
			handler.sendEmptyMessageDelayed(updateMsgWhat, UPDATE_TIME_DELAY);
		}
	}

	/**
	 * Clears keep-screen-on and pauses, which also stops all timers, before releasing the shared
	 * manager.
	 */
	public final void destroyPlayer() {
		try {
			((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (Exception e) {
			e.printStackTrace();
		}

		started = false;
		pausePlayback();
		VideoPlayerManager.getInstance().release();
		LogUtils.d(TAG, "destroyPlay");
		if (playbackCallback != null) {
			playbackCallback.onPlayDestroyed(webItem);
		}
	}

	/**
	 * 切换清晰度成功或者失败通知
	 * 
	 * @param isSuccess
	 *            true-成功 false-失败通知
	 */
	@Override
	public final void onSwitchDefinitionFinish(boolean isSuccess) {

		// The tip is cleared first whatever the result, so showPlayingControls stops showing the
		// in-progress text.
		LogUtils.d(TAG, "onSwitchDefinitionFinish " + isSuccess);
		switchTipText = null;
		// With no pending switch or no item there is nothing to confirm, for example after
		// startPlayback has reset the state for a new URL.
		if ((pendingDefinition == null) | (webItem == null)) {
			return;
		}

		if (isSuccess) {
			currentDefinition = pendingDefinition;
			webItem.setCurrentDefinitionID(currentDefinition.getQuality());
			switchDefinitionText.setText(Html.fromHtml("成功切换到<font color='#ff0000'>" + pendingDefinition.getTitle() + "</font>画质"));
		} else {
			switchDefinitionText.setText("切换清晰度失败");
		}
		// The result text is hidden 2000 ms later by the hide-switch message, or earlier by the
		// eight-tick timeout.
		switchDefinitionText.setVisibility(View.VISIBLE);
		pendingDefinition = null;
		showDefinition(currentDefinition);
		if (handler != null) {
			handler.sendEmptyMessageDelayed(hideSwitchTextMsgWhat, HIDE_SWITCH_DELAY_TIME);
		}
	}

	/**
	 * 降低清晰度
	 */
	@Override
	public final boolean canDegradeDefinition() {

		// Finds the current quality in the item's list and switches to the entry right after the
		// first match, if that entry's quality differs. Example: qualities [A, B, C] with B
		// current switches to C and returns true; with C current there is no next entry, so it
		// returns false. The switch itself happens here, with autoDegrade true.
		if ((currentDefinition != null) && (webItem != null)) {

			ArrayList<DefinitionDisplay> definitions = webItem.getAllDefinitions();
			if ((definitions != null) && (definitions.size() != 0)) {
				int len = definitions.size();
				int targetDefinitionRate = currentDefinition.getQuality();

				for (int i = 0; i < len; i++) {
					DefinitionDisplay d = definitions.get(i);
					if (d.isEqualseQuality(targetDefinitionRate)) {
						int next = i + 1;
						if (next <= (len - 1)) {
							d = definitions.get(next);
							if (!d.isEqualseQuality(targetDefinitionRate)) {
								LogUtils.d(TAG, "canDegradeDefinition to = " + d.getQuality() + ", currentDefinitionID = " + targetDefinitionRate);
								switchDefinition(d, true);
								return true;
							}
						}
					}
				}
				LogUtils.d(TAG, "canDegradeDefinition 没有找到更低的分辨率");
				return false;
			}
		}
		return false;
	}

	/**
	 * Shows the requested definition at once, makes sure playback runs, then asks the manager to
	 * change quality. Only when the manager accepts does it clear the stall window and show the
	 * tip. Only manual picks are saved as the preferred title.
	 */
	private void switchDefinition(DefinitionDisplay display, boolean autoDegrade) {

		hideDefinitionMenu();
		if (!NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
			Toast.makeText(context, R.string.net_status_not_avavible, Toast.LENGTH_SHORT).show();
			showPausedControls();
			return;
		}

		pendingDefinition = display;
		showDefinition(pendingDefinition);
		startPlayback();

		// startPlayback clears pendingDefinition when it has to play a new URL; in that case no
		// quality change is requested.
		if ((pendingDefinition != null) && VideoPlayerManager.getInstance().setDefinition(display.getQuality())) {
			stallTimestamps.clear();
			switchTipText = Html.fromHtml("正在切换到<font color='#ff0000'>" + pendingDefinition.getTitle() + "</font>画质，请稍候...");
			switchDefinitionText.setVisibility(View.VISIBLE);
			switchDefinitionText.setText(switchTipText);
			if (!autoDegrade) {
				PlaybackUtils.setPreferredTitle(pendingDefinition.getTitle());
			}
		}
	}

	/**
	 * Ignored until the views are bound.
	 */
	public final void setTitle(String title) {
		if ((titleTextView == null) || (titleTextView1 == null)) {
			return;
		}
		titleTextView.setText(title);
		titleTextView1.setText(title);
	}

	/**
	 * Connects gestures on this view to the shared manager; seeking and adjusting are always
	 * allowed.
	 */
	private final class PlayControllerCallback implements GestureController.GestureCallback {

		@Override
		public final boolean canSeek() {
			return true;
		}

		@Override
		public final boolean canAdjust() {
			return true;
		}

		@Override
		public final long getCurrentPosition() {
			return VideoPlayerManager.getInstance().getCurrentPosition();
		}

		@Override
		public final long getDuration() {
			return VideoPlayerManager.getInstance().getDuration();
		}

		@Override
		public final void onTap() {
			toggleControllerVisibility();
		}

		/**
		 * Follows the same order as a seek-bar release: loading layout, seekTo, then start.
		 * Nothing happens while the network is unavailable.
		 */
		@Override
		public final void onSeek(long seekPosition) {
			if (NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
				VideoPlayerManager.getInstance().setPlayerListener(ShortVideoPlayerView.this);
				showLoadingControls();
				VideoPlayerManager.getInstance().seekTo((int) seekPosition);
				VideoPlayerManager.getInstance().start();
			}
		}
	}

	/**
	 * Switches to the playing layout, schedules the auto-hide after 3000 ms, and shows the switch
	 * tip again if one is pending.
	 */
	private void showPlayingControls() {
		if (webItem == null) {
			return;
		}
		controllerLayout.setVisibility(View.VISIBLE);
		if (videoView != null) {
			videoView.setVisibility(View.VISIBLE);
		}
		VideoPlayerManager.getInstance().setVideoView(videoView);
		controllerLayout.setBackgroundColor(this.getResources().getColor(R.color.transparent));
		loadingLayout.setVisibility(View.GONE);
		playOrPauseImg.setVisibility(View.VISIBLE);
		smallPlayPauseImageView.setImageResource(R.drawable.control_pause_selector);
		titleTextView.setText(webItem.getTitle());
		titleTextView1.setText(webItem.getTitle());
		topBar.setVisibility(View.VISIBLE);
		bottomControllerLayout.setVisibility(View.VISIBLE);

		playOrPauseImg.setImageResource(R.drawable.play_ctrl_center_pause);
		handler.removeMessages(hideControlsMsgWhat);
		handler.sendEmptyMessageDelayed(hideControlsMsgWhat, HIDE_CONTROLS_DELAY_TIME);
		hideNoWifiPrompt();

		if (switchTipText != null) {
			switchDefinitionText.setVisibility(View.VISIBLE);
			switchDefinitionText.setText(switchTipText);
		} else {
			switchDefinitionText.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the bars and the center button but leaves the controller container visible.
	 */
	private void hidePlayControls() {

		controllerLayout.setVisibility(View.VISIBLE);
		controllerLayout.setBackgroundColor(this.getResources().getColor(R.color.transparent));
		loadingLayout.setVisibility(View.GONE);
		playOrPauseImg.setVisibility(View.GONE);
		topBar.setVisibility(View.GONE);
		bottomControllerLayout.setVisibility(View.GONE);
		handler.removeMessages(hideControlsMsgWhat);
	}

	/**
	 * Cancels the auto-hide so the paused controls stay up.
	 */
	private void showPausedControls() {

		controllerLayout.setVisibility(View.VISIBLE);
		controllerLayout.setBackgroundColor(this.getResources().getColor(R.color.transparent));
		handler.removeMessages(hideControlsMsgWhat);

		loadingLayout.setVisibility(View.GONE);
		playOrPauseImg.setVisibility(View.VISIBLE);
		playOrPauseImg.setImageResource(R.drawable.single_video_play_ctrl_play);
		smallPlayPauseImageView.setImageResource(R.drawable.control_start_selector);
		topBar.setVisibility(View.VISIBLE);
		bottomControllerLayout.setVisibility(View.VISIBLE);
		hideNoWifiPrompt();
	}

	/**
	 * Cancels the auto-hide and hides the bottom bar while loading.
	 */
	private void showLoadingControls() {
		if (webItem == null) {
			return;
		}

		controllerLayout.setVisibility(View.VISIBLE);
		controllerLayout.setBackgroundColor(this.getResources().getColor(R.color.transparent));
		handler.removeMessages(hideControlsMsgWhat);

		playOrPauseImg.setVisibility(View.GONE);
		topBar.setVisibility(View.VISIBLE);
		titleTextView.setText(webItem.getTitle());
		titleTextView1.setText(webItem.getTitle());
		loadingLayout.setVisibility(View.VISIBLE);
		bottomControllerLayout.setVisibility(View.GONE);
		hideNoWifiPrompt();
	}

	/**
	 * Pausing stops every timer and suspends the manager but keeps the surface, unlike
	 * pausePlayback. When not playing, it resumes through startPlayback.
	 */
	@OnClick({R.id.iv_short_video_play_pause, R.id.small_playpause_imageview})
	public void changeVideoPlayStatus() {

		if (webItem == null) {
			return;
		}

		if (VideoPlayerManager.getInstance().isPlaying()) {
			LogUtils.d(TAG, "_pausePlay");
			if (VideoPlayerManager.getInstance().isPlaying()) {
				VideoPlayerManager.getInstance().pause();
				if (playbackCallback != null) {
					playbackCallback.onUserPaused();
				}
			}
			showPausedControls();
			handler.removeCallbacksAndMessages(null);
			VideoPlayerManager.getInstance().suspend();
		} else {
			startPlayback();
		}
	}

	/**
	 * Finds the prompt, or inflates it from its stub on first use, and caches it. The listeners
	 * are attached again on each call.
	 */
	private void showNoWifiPrompt() {

		if (noWifiView == null) {
			View view = rootView.findViewById(R.id.layout_no_wifi_play);
			if (view == null) {
				ViewStub stub = (ViewStub) rootView.findViewById(R.id.stub_no_wifi);
				if (stub != null) {
					view = stub.inflate();
				}
			}
			noWifiView = view;
		}

		if (noWifiView != null) {
			CheckBox cb = (CheckBox) noWifiView.findViewById(R.id.play_ctrl_3g_play_checkbox);
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The checkbox sets the global mobile-play allowance for every video.
					PlaybackUtils.setMobilePlayAllowed(isChecked);
				}
			});

			noWifiView.findViewById(R.id.play_ctrl_small_mobile_net_play_img).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Allows only this video, then calls startPlay again; the prompt is skipped
					// because the ids now match.
					lastAllowedVideoId = webItem.getVideoId();
					noWifiView.setVisibility(View.GONE);
					startPlay(webItem);
				}
			});

			hidePlayControls();
			loadingLayout.setVisibility(View.GONE);
			noWifiView.setVisibility(View.VISIBLE);
		}
	}

	private void hideNoWifiPrompt() {
		if (noWifiView != null) {
			noWifiView.setVisibility(View.GONE);
		}
	}

	@OnClick({R.id.iv_short_video_full_screen, R.id.iv_play_back})
	void switchWindowMode() {
		boolean changed = false;
		if (windowModeListener != null) {
			windowModeListener.onWindowModeChange(changed);
		}
	}

	public void setPlayStatusListener(PlaybackCallback callback) {
		this.playbackCallback = callback;
	}

	public void setWindowModeChangeListener(WindowModeListener listener) {
		this.windowModeListener = listener;
	}

	@OnClick(R.id.tv_definition_switch)
	void showDefinitionPop() {
		LogUtils.d(TAG, "click to showDefinitionPop");
		if (webItem != null) {
			ArrayList<DefinitionDisplay> definitions = webItem.getAllDefinitions();

			LogUtils.d(TAG, "showDefinitionsMenu");
			if ((definitions == null) || (definitions.size() == 0) || (currentDefinition == null)) {
				LogUtils.d(TAG, "showDefinitionsMenu fail ,null ");
				return;
			}

			TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF,
					0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			ta.setDuration(300);
			definitionMenuLayout.startAnimation(ta);
			definitionMenuLayout.setVisibility(View.VISIBLE);

			if (definitionAdapter == null) {
				definitionAdapter = new DefinitionAdapter(context);
				definitionRecyclerView.setAdapter(definitionAdapter);
			}
			definitionAdapter.setOnDefinitionClickListener(this, true);
			if (pendingDefinition != null) {
				definitionAdapter.setDefinitions(definitions, pendingDefinition.getTitle());
			} else {
				definitionAdapter.setDefinitions(definitions, currentDefinition.getTitle());
			}
			controllerLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Slides the menu out and sets it GONE only when the animation ends. The return value tells
	 * toggleControllerVisibility whether the tap was used.
	 */
	private boolean hideDefinitionMenu() {

		if (definitionMenuLayout.getVisibility() == View.VISIBLE) {
			TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
					1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			ta.setDuration(300);
		    ta.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public final void onAnimationStart(Animation animation) {
				}

				@Override
				public final void onAnimationRepeat(Animation animation) {
				}

				@Override
				public final void onAnimationEnd(Animation animation) {
					definitionMenuLayout.setVisibility(View.GONE);
				}
			});
			definitionMenuLayout.startAnimation(ta);
			return true;
		}
		return false;
	}

	/**
	 * Updates the label only in full-screen mode. A null value hides the label; an open menu's
	 * selection follows the label.
	 */
	private void showDefinition(DefinitionDisplay showDefinition) {
		if (fullScreen) {
			if (showDefinition == null) {
				definitionText.setVisibility(View.GONE);
			} else {
				definitionText.setVisibility(View.VISIBLE);
				definitionText.setText(showDefinition.getTitle());
				if (definitionRecyclerView.isShown() && (definitionAdapter != null)) {
					definitionAdapter.setSelectedTitle(showDefinition.getTitle());
				}
			}
		}
	}

	/**
	 * State 0 shows the unavailable-network toast and pauses. State 1 pauses and shows the prompt
	 * unless mobile play is allowed or this video was allowed. State 2 swaps a visible prompt for
	 * the paused controls.
	 */
	public final void onNetworkStateChanged(int networkState) {
		switch (networkState) {
		case 0:
			ToastUtils.show(getContext(), R.string.net_status_not_avavible);
			pausePlayback();
			break;

		case 1:
			if ((!PlaybackUtils.isMobilePlayAllowed()) && ((webItem != null) && !webItem.getVideoId().equals(lastAllowedVideoId))) {
				pausePlayback();
				showNoWifiPrompt();
			}
			break;

		case 2:
			if ((noWifiView != null) && noWifiView.getVisibility() == View.VISIBLE) {
				hideNoWifiPrompt();
				showPausedControls();
			}
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		VideoPlayerManager.getInstance().setPlayerListener(this);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
			// Seek-bar progress goes straight to seekTo, because handleMessage keeps the max equal
			// to the duration.
			showLoadingControls();
			VideoPlayerManager.getInstance().seekTo(seekBar.getProgress());
			VideoPlayerManager.getInstance().start();
		}
	}

	/**
	 * A tap first closes an open definition menu and stops there. Otherwise it does nothing while
	 * loading or while the prompt shows; it toggles the bars while playing and shows the paused
	 * controls when not playing.
	 */
	final void toggleControllerVisibility() {

		boolean handled = false;
		if (definitionMenuLayout != null && definitionMenuLayout.isShown()) {
			if (hideDefinitionMenu()) {
				handled = true;
			}
		}

		if (!handled) {
			controllerLayout.setVisibility(View.VISIBLE);
			// 加载中或无WiFi提示显示时不切换控制栏
			int isLoadingVisibility = loadingLayout.getVisibility();
			if (isLoadingVisibility != View.VISIBLE && (noWifiView == null || noWifiView.getVisibility() != View.VISIBLE)) {
				if (VideoPlayerManager.getInstance().isPlaying()) {
					if (bottomControllerLayout.getVisibility() == View.VISIBLE) {
						hidePlayControls();
					} else {
						showPlayingControls();
					}
				} else {
					showPausedControls();
				}
			}
		}
	}
}
