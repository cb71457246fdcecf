/*
 * Runs a pre-roll ad phase, made of ad videos or still images, in front of a main video player,
 * inside one RelativeLayout. startPlay resets the per-item state, starts the main player and arms
 * a 3 s timeout. justBeforePlayInit then requests ads, and onAdParseComplete chooses video or
 * image mode for the whole list. A one-second MSG_COUNT_DOWN tick on the shared Handler counts
 * elapsed seconds against the summed ad durations, switching images or watching for stalls as it
 * goes. Every ending path (countdown over, timeout, error, stall, skip) goes through
 * onAdPlayerComplete, which sets adSkipped and adFinished so that later callbacks return early.
 */
package com.pelrorex.baofeng.player.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvilin.statistics.DTPlayParaItem;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.ads.AdHelper;
import com.pelrorex.baofeng.ads.AdManager;
import com.pelrorex.baofeng.ads.AdFileUtils;
import com.pelrorex.baofeng.ads.AdStatistics;
import com.pelrorex.baofeng.ads.bean.AdInfo;
import com.pelrorex.baofeng.ads.bean.PreVideoAdInfo;
import com.lorririx.durian.common.domain.WebItem;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.ArrayList;

public class BfAdBasePlayerView extends RelativeLayout implements Handler.Callback,
		View.OnClickListener, AdManager.AdEventListener, BfPlayerView.NetworkChangeListener, PlayerEventListener, WebItemListener {

	/**
	 * Message codes for the shared Handler: the 3 s ad-negotiation timeout, the 5 s first-image
	 * timeout, the 1 s countdown tick, the delayed impression and PV reports, and the 5 s stall
	 * check.
	 */
	private static final int MSG_AD_TIMEOUT = 9003;
	private static final int MSG_PLAY_AD_IMG = 9002;
	private static final int MSG_COUNT_DOWN = 9001;
	private static final int MSG_AD_IMP_CHECK = 9004;
	private static final int MSG_AD_PV_CHECK = 9005;
	private static final int MSG_PLAY_STUTTER = 9006;
	private static final String TAG = "前贴片";

	private static final int ADTYPE_VIDEO = 1;
	private static final int ADTYPE_IMG = 2;
	private int adType;// 0 无广告，1 前贴片，2 静帧广告

	protected BfPlayerView playerView;

	protected BfAdPlayerView adPlayerView;

	protected ImageView contentImage;

	protected RelativeLayout adLayout;

	protected RelativeLayout controllerLayout;

	protected ImageView backButton;

	protected ImageView soundSwitch;

	protected ImageView fullscreenButton;

	protected TextView countDownText;

	/**
	 * Set when ads are not to be shown or the ad phase has ended; onPlayStart reads it to decide
	 * between pausing and resuming the main video.
	 */
	private boolean adSkipped;

	private Handler handler;

	/**
	 * Set only in onAdPlayerComplete; cleared again by startPlay and destroyPlay.
	 */
	private boolean adFinished;

	/**
	 * Taken in justBeforePlayInit; onAdParseComplete skips the ads if more than 3000 ms passed
	 * before the result arrived.
	 */
	private long startTime;

	private ArrayList<AdInfo> adList;

	/**
	 * Index into adList of the ad on screen, or -1 when there is none; report and click handlers
	 * bound-check it before use.
	 */
	private int currentAdIndex;

	/**
	 * Sum of the ads' stime in seconds; it is corrected when a real video duration is known and
	 * reduced for images that were never downloaded.
	 */
	private int totalAdDuration;

	/**
	 * Last music-stream volume seen before muting or a volume key; restored by onAdPlayerComplete
	 * and destroyPlay only when above zero.
	 */
	private int savedVolume;

	/**
	 * Countdown progress in seconds; the remaining time shown is totalAdDuration minus this value.
	 */
	private int elapsedSeconds;

	private boolean adClicked;

	protected Context context;

	private AudioManager audioManager;

	/**
	 * True once a countdown tick has run; resumePlay restarts the tick only in that case.
	 */
	private boolean countingDown;

	// 是否曾经开始播放
	private boolean mainPlayStarted;

	protected ViewGroup rootView;// 播放器根View

	/**
	 * Set when a click on a ctype 3 ad tore down playback; destroyPlay leaves it untouched.
	 */
	private boolean jumpedToDetail;

	public BfAdBasePlayerView(Context context) {
		super(context);
		init(context);
	}

	public BfAdBasePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BfAdBasePlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Looks up the ad views under rootView and wires every listener; the Handler is built with
	 * this as its callback, so all delayed messages end up in handleMessage.
	 */
	protected void init(Context context) {
		this.context = context;
		audioManager = (AudioManager) context.getApplicationContext()
				.getSystemService(Context.AUDIO_SERVICE);

		handler = new Handler(this);
		adLayout = (RelativeLayout) rootView
				.findViewById(R.id.bf_ad_player_and_controller_layout);
		countDownText = (TextView) adLayout
				.findViewById(R.id.tv_pre_video_ad_time_count_down);
		contentImage = (ImageView) adLayout
				.findViewById(R.id.iv_pre_video_ad_img_content);
		backButton = (ImageView) adLayout
				.findViewById(R.id.iv_pre_video_ad_back_btn);
		fullscreenButton = (ImageView) adLayout
				.findViewById(R.id.iv_pre_video_ad_fullscreen_btn);
		soundSwitch = (ImageView) rootView
				.findViewById(R.id.iv_pre_video_ad_sound_switch);
		controllerLayout = (RelativeLayout) rootView
				.findViewById(R.id.view_bf_ad_controller_layout);

		adPlayerView = (BfAdPlayerView) rootView
				.findViewById(R.id.bf_ad_player_view);
		// The ad player reports start, timeout, stall, error, completion and segment changes back
		// through the AdEventListener methods below.
		adPlayerView.setAdPlayStatusListener(this);
		adPlayerView.setNetworkChangeListener(this);

		backButton.setOnClickListener(this);
		controllerLayout.setOnClickListener(this);
		soundSwitch.setOnClickListener(this);
		fullscreenButton.setOnClickListener(this);
	}

	public final void showMainPlayer() {
		hideAllViews();
		playerView.setVisibility(View.VISIBLE);
		playerView.surfaceView.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the main player and any still image; the controller is shown only when asked, so it
	 * stays hidden until ad playback is confirmed.
	 */
	private void showAdView(boolean showController) {
		hideMainPlayer();
		contentImage.setVisibility(View.GONE);
		adLayout.setVisibility(View.VISIBLE);
		controllerLayout.setVisibility(showController?View.VISIBLE:View.GONE);
		adPlayerView.setVisibility(View.VISIBLE);
		adPlayerView.surfaceView.setVisibility(View.VISIBLE);
		soundSwitch.setVisibility(View.VISIBLE);
	}

	/**
	 * Clears every view only when no image is on screen yet, so switching from one image to the
	 * next keeps the layout; the sound switch is hidden because images carry no audio.
	 */
	private void showImageAd() {
		if (!contentImage.isShown()) {
			hideAllViews();
		}
		hideMainPlayer();

		adLayout.setVisibility(View.VISIBLE);

		controllerLayout.setVisibility(View.VISIBLE);

		soundSwitch.setVisibility(View.GONE);

		adPlayerView.setVisibility(View.GONE);
		adPlayerView.surfaceView.setVisibility(View.GONE);

		contentImage.setVisibility(View.VISIBLE);
	}

	private void hideAllViews() {
		adLayout.setVisibility(View.GONE);

		contentImage.setVisibility(View.GONE);

		controllerLayout.setVisibility(View.GONE);

		adPlayerView.setVisibility(View.GONE);
		adPlayerView.surfaceView.setVisibility(View.GONE);

		countDownText.setVisibility(View.GONE);

		// Resource 0 drops the drawable, so a stale ad image cannot flash when the view is shown
		// again.
		contentImage.setImageResource(0);
	}

	private void hideMainPlayer() {
		playerView.setVisibility(View.GONE);
		playerView.surfaceView.setVisibility(View.GONE);
	}

	/**
	 * Every per-item flag is reset before the main player starts, because the listener callbacks
	 * below read these fields as soon as the main player reports progress.
	 */
	public final void startPlay(WebItem item, DTPlayParaItem dtPlayParaItem,
			boolean autoPlay) {
		adFinished = false;
		adSkipped = false;
		countingDown = false;
		mainPlayStarted = false;
		adClicked = false;
		jumpedToDetail = false;
		totalAdDuration = 0;

		elapsedSeconds = 0;
		adList = null;
		currentAdIndex = -1;
		adType = 0;

		showMainPlayer();

		playerView.playItem(item, dtPlayParaItem, autoPlay);

		// 启动广告视频缓存service
		context.startService(new Intent(context,
				VideoAdDownloadService.class));

		// If no ad result arrives within 3000 ms this message ends the ad phase through
		// onAdPlayerComplete; onAdParseComplete removes it when a result arrives in time.
		handler.sendEmptyMessageDelayed(MSG_AD_TIMEOUT, 3000);

		LogUtils.log(TAG, "startPlay 开始尝试播放正片");
	}

	/**
	 * 暂停播放
	 */
	public final void pausePlay() {
		// Removing the tick and the stall check stops a paused ad from counting down or being
		// judged stalled; a visible still image also counts as the ad being on screen.
		if (handler != null) {
			handler.removeMessages(MSG_COUNT_DOWN);
			handler.removeMessages(MSG_PLAY_STUTTER);
		}
		if (adPlayerView.getVisibility() == View.VISIBLE
				|| contentImage.getVisibility() == View.VISIBLE) {
			adPlayerView.pausePlayback2();
		} else {
			playerView.pausePlayback2();
		}
	}

	/**
	 * 恢复播放
	 */
	public final void resumePlay() {
		// Coming back, for example from an ad's click target, clears both click flags before
		// playback resumes.
		adClicked = false;
		jumpedToDetail = false;
		if (adPlayerView.getVisibility() == View.VISIBLE
				|| contentImage.getVisibility() == View.VISIBLE) {
			// pausePlay removed the countdown, so it is restarted here only if
			// it was running before.
			if (handler != null && countingDown) {
				handler.sendEmptyMessage(MSG_COUNT_DOWN);
			}
			adPlayerView.resumePlayback();
		} else {
			playerView.resumePlayback();
		}
	}

	/**
	 * 销毁播放器
	 */
	public final void destroyPlay() {
		// Clears every pending message, including impression and PV reports, and restores the
		// volume saved before muting, before both players are reset.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (savedVolume > 0 && audioManager != null) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
		}

		adPlayerView.reset();
		playerView.reset();

		hideAllViews();

		adFinished = false;
		adSkipped = false;
		countingDown = false;
		mainPlayStarted = false;
		totalAdDuration = 0;

		elapsedSeconds = 0;
		adList = null;
		currentAdIndex = -1;
		adType = 0;

		LogUtils.log(TAG, "destroyPlay 销毁所有播放器");
	}

	public final boolean isAdClicked() {
		return adClicked;
	}

	public final boolean isJumpedToDetail() {
		return jumpedToDetail;
	}

	public final void togglePause() {
		if (adPlayerView.getVisibility() == View.VISIBLE) {
			adPlayerView.stopPlayback();
		} else {
			playerView.stopPlayback();
		}
	}

	/**
	 * 处理返回键按键事件
	 */
	public final boolean handleBackPress() {
		// In landscape the visible player handles the back key; in portrait everything is torn
		// down and the host is finished, which requires the context to be an Activity.
		LogUtils.log(TAG, "onBackClicked");
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (adPlayerView.getVisibility() == View.VISIBLE) {
				return adPlayerView.handleBack();
			} else {
				return playerView.handleBack();
			}
		} else {
			// 竖屏直接退出
			destroyPlay();
			showMainPlayer();
			playerView.stopPlayback();
			((Activity) context).finish();
			return true;
		}
	}

	/**
	 * While an ad video is visible, volume keys only update the sound icon and savedVolume before
	 * being passed to the default View handling; otherwise keys go to the main player.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return handleBackPress();
		}
		if (adPlayerView.getVisibility() == View.VISIBLE) {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				soundSwitch.setImageResource(R.drawable.ad_music);
				if (audioManager != null) {
					savedVolume = audioManager
							.getStreamVolume(AudioManager.STREAM_MUSIC);
				}
				return super.onKeyDown(keyCode, event);
			}
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
					|| keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
				if (audioManager != null
						&& (savedVolume = audioManager
								.getStreamVolume(AudioManager.STREAM_MUSIC)) == 0) {
					soundSwitch.setImageResource(R.drawable.ad_mute);
				}
				return super.onKeyDown(keyCode, event);
			}
			return super.onKeyDown(keyCode, event);
		}
		return playerView.onKeyDown(keyCode, event);
	}

	/**
	 * Any of three checks (result later than 3 s, failed parse, empty list) sets adSkipped; for
	 * example a valid list arriving 3500 ms after the request is still skipped. The first ad's
	 * type fixes the mode for the whole list, and stimes of 5, 10 and 15 give a totalAdDuration of
	 * 30.
	 */
	@Override
	public final void onAdParseComplete(boolean parseResult, ArrayList<AdInfo> adList) {
		// Late callbacks after the ad phase has ended are ignored; onAdPlayerComplete sets both flags.
		if (adSkipped || adFinished) {
			return;
		}
		if (handler != null) {
			handler.removeMessages(MSG_AD_TIMEOUT);
		}
		LogUtils.log(TAG, "onAdParseComplete 广告协商解析结果=" + parseResult + "\n" + adList);
		if (System.currentTimeMillis() - startTime > 3000) {
			LogUtils.log(TAG, "onAdParseComplete 协商超时，跳过广告");
			adSkipped = true;
		}
		if (!parseResult) {
			LogUtils.log(TAG, "onAdParseComplete 协商失败，跳过广告");
			adSkipped = true;
		}
		if (adList == null || adList.size() == 0) {
			LogUtils.log(TAG, "onAdParseComplete 协商结果为空，跳过广告");
			adSkipped = true;
		}
		if (!adSkipped) {
			// 展现广告
			this.adList = adList;
			currentAdIndex = 0;
			// Each entry is cast to PreVideoAdInfo here and in the methods below, so the list must
			// hold only that type.
			PreVideoAdInfo adInfo = (PreVideoAdInfo) adList
					.get(currentAdIndex);
			if (adInfo.type == 0) {
				adType = ADTYPE_VIDEO;
				LogUtils.log(TAG,
						"onAdParseComplete 尝试展现前贴片广告");
			} else {
				adType = ADTYPE_IMG;
				LogUtils.log(TAG,
						"onAdParseComplete 尝试展现静帧广告");
			}
			totalAdDuration = 0;
			for (AdInfo a : adList) {
				PreVideoAdInfo info = (PreVideoAdInfo) a;
				this.totalAdDuration += info.stime;
			}
			LogUtils.log(TAG, "onAdParseComplete 计算广告时长="
					+ totalAdDuration);

			if (adType == ADTYPE_VIDEO) {
				// The controller stays hidden until onAdPlayerStartPrepared reports that the ad video really
				// started.
				showAdView(false);
				// 播放前贴片广告
				adPlayerView.playPreVideoAds(adList, playerView.getDTPlayParaItem());
			} else if (handler != null) {
				// 首张静帧展示超时检测，5s
				handler.sendEmptyMessageDelayed(
						MSG_PLAY_AD_IMG, 5000);
			}
		} else {
			onAdPlayerComplete();
		}
	}

	@Override
	public final void onResDownloadComplete(AdInfo adInfo) {
		if (adSkipped || adFinished || adType != ADTYPE_IMG) {
			return;
		}
		LogUtils.log(TAG, "onResDownloadComplete 静帧图片下载成功 "+ adInfo);
		for (AdInfo a : this.adList) {
			// statusCode 300 marks an image as downloaded and 400 as failed; onUrlIndexChanged
			// only shows entries marked 300.
			if (a.adid.equals(adInfo.adid)) {
				((PreVideoAdInfo) a).statusCode = 300;
			}
		}

		// Only the first image starts the display. Later images are picked up by index in
		// onUrlIndexChanged when the countdown reaches them.
		if (currentAdIndex == 0 && 300 == ((PreVideoAdInfo) adList.get(0)).statusCode) {
			LogUtils.log(TAG,
					"onResDownloadComplete 首张静帧图片下载成功，开始展现 " +adInfo);

			showImageAd();

			handler.removeMessages(MSG_PLAY_AD_IMG);
			handler.sendEmptyMessage(MSG_COUNT_DOWN);
		}
	}

	@Override
	public final void onResDownloadError(AdInfo adInfo) {
		if (adSkipped || adFinished) {
			return;
		}
		if (adType == ADTYPE_IMG) {
			LogUtils.log(TAG, "onResDownloadError 静帧图片下载失败" + adInfo);
			for (AdInfo a : adList) {
				if (a.adid.equals(adInfo.adid)) {
					((PreVideoAdInfo) a).statusCode = 400;
				}
			}
		}

		// If the first image failed, onUrlIndexChanged(0) walks forward to the first downloaded
		// one, or ends the ads if none is left.
		if (currentAdIndex == 0 && 400 == ((PreVideoAdInfo) adList.get(0)).statusCode) {
			LogUtils.log(TAG,
					"onResDownloadComplete 首张静帧图片下载失败，开始依次尝试下一张 "+ adInfo);
			if (handler == null) {
				return;
			}
			handler.removeMessages(MSG_PLAY_AD_IMG);
			onUrlIndexChanged(0);
			handler.sendEmptyMessage(MSG_COUNT_DOWN);
		}
	}

	public BfPlayerView getPlayerView() {
		return playerView;
	}

	@Override
	public final void onAdPlayerStartPrepared() {
		LogUtils.log(TAG, "onAdPlayerStartPrepared 广告播放器播放成功");
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			backButton.setVisibility(View.VISIBLE);
			fullscreenButton.setVisibility(View.GONE);
		} else {
			fullscreenButton.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.GONE);
		}

		showAdView(true);

		if (adPlayerView != null) {
			PreVideoAdInfo info = (PreVideoAdInfo) adList
					.get(currentAdIndex);
			int dur = (int) adPlayerView.getDuration() / 1000;
			if (dur > 0) {
				totalAdDuration += dur - info.stime;
				info.stime = dur;
			}
		}

		// Only the first ad sets the sound icon and schedules its reports here; later segments
		// reach onUrlIndexChanged through the ad player's own callback.
		if (currentAdIndex == 0) {
			soundSwitch.setImageResource(R.drawable.ad_music);
			if (audioManager != null
					&& audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
				soundSwitch.setImageResource(R.drawable.ad_mute);
			}
			onUrlIndexChanged(currentAdIndex);
		}

		handler.sendEmptyMessage(MSG_COUNT_DOWN);
	}

	@Override
	public final void onAdPlayerStartTimeout() {
		LogUtils.log(TAG, "onAdPlayerStartTimeout 广告播放器播放超时");
		if (adList != null && adList.size() > 0) {
			AdStatistics
					.reportPreVideoEvent(adList.get(0), 112);
		}
		onAdPlayerComplete();
	}

	@Override
	public final void onAdPlayerBufferCongest() {
		LogUtils.log(TAG, "onAdPlayerBufferCongest 广告播放器播放卡顿");
		if (adList != null && adList.size() > currentAdIndex && currentAdIndex >= 0) {
			AdStatistics.reportPreVideoEvent(
					adList.get(currentAdIndex), 110);
		}
		onAdPlayerComplete();
	}

	@Override
	public final void onAdPlayerError() {
		LogUtils.log(TAG, "onAdPlayerError 广告播放器播放失败");
		if (adList != null && adList.size() > currentAdIndex && currentAdIndex >= 0) {
			AdStatistics.reportPreVideoEvent(
					adList.get(currentAdIndex), 110);
		}
		onAdPlayerComplete();
	}

	@Override
	public final void onAdPlayerComplete() {
		LogUtils.log(TAG, "onAdPlayerComplete 广告播放器结束");
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (audioManager != null && savedVolume > 0) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
		}
		countingDown = false;
		adFinished = true;

		showMainPlayer();
		adPlayerView.reset();

		adSkipped = true;

		// If the main video has not started yet, onPlayStart resumes it later through its
		// adSkipped branch.
		if (mainPlayStarted) {
			playerView.resetController();
			playerView.resumePlayback();
		}
	}

	@Override
	public final void onUrlIndexChanged(int progress) {
		currentAdIndex = progress;
		if (adType == ADTYPE_VIDEO) {
			if (adPlayerView != null) {
				PreVideoAdInfo info = (PreVideoAdInfo) adList.get(currentAdIndex);
				int stime = (int) adPlayerView.getDuration() / 1000;
				if (stime > 0) {
					totalAdDuration += stime - info.stime;
					info.stime = stime;
				}
				LogUtils.log(TAG, "onUrlIndexChanged 广告播放器开始切换到第 "
						+ progress + "段\t该段时长=" + info.stime);

				scheduleResultReports(info);
			}
		} else if (adType == ADTYPE_IMG) {
			PreVideoAdInfo info = (PreVideoAdInfo) adList.get(currentAdIndex);
			if (info.statusCode == 300) {
				showImageAd();

				// The image comes from the ad file cache through AdFileUtils and the shared
				// ImageLoader.
				ImageLoader.getInstance().displayImage(
						AdFileUtils.getImageUri(3, info.video),
						contentImage);

				scheduleResultReports(info);

				LogUtils.log(TAG, "onUrlIndexChanged 静帧广告开始切换到第 "+ progress + "段");
			} else {
				this.totalAdDuration -= info.stime;
				if (currentAdIndex < adList.size() - 1) {
					if (!info.isDisplayResultReport) {
						info.isDisplayResultReport = true;
						AdStatistics.reportPreVideoEvent(info, 110);
					}
					currentAdIndex++;
					onUrlIndexChanged(currentAdIndex);
				} else {
					onAdPlayerComplete();
				}
			}
		}
	}

	@Override
	public final void onPlayStop() {
		if (controllerLayout != null) {
			controllerLayout.setVisibility(View.VISIBLE);
		}
		if (handler != null) {
			handler.sendEmptyMessage(MSG_COUNT_DOWN);
		}
	}

	/**
	 * 展现上报和其他监测
	 */
	private void scheduleResultReports(PreVideoAdInfo adInfo) {
		// Runs once per ad through isDisplayResultReport. The impression fires after adInfo.time
		// seconds (3 gives 3000 ms) and each PV after its own pvTime; handleMessage sends them
		// only if that ad is still current when they arrive.
		if (!adInfo.isDisplayResultReport) {
			adInfo.isDisplayResultReport = true;
			if (handler == null) {
				return;
			}
			Message msg;
			// 按照间隔监测上报
			msg = Message.obtain();
			msg.what = MSG_AD_IMP_CHECK;
			msg.obj = adInfo;
			handler.sendMessageDelayed(msg, adInfo.time * 1000);

			if (adInfo.pv != null && adInfo.pv.size() > 0) {
				for (int i = 0; i < adInfo.pv.size(); i++) {
					AdInfo.PV pv = adInfo.pv.get(i);
					msg = Message.obtain();
					msg.what = MSG_AD_PV_CHECK;
					// arg1 carries the PV index so the handler can find the matching URL at
					// delivery time.
					msg.arg1 = i;
					msg.obj = adInfo;
					handler.sendMessageDelayed(msg, pv.pvTime * 1000);
				}
			}
		}
	}

	/**
	 * Items filtered by isUrlMissing, and calls after the ad phase has ended, do not request ads.
	 * The request carries the item's duration, event id, a 1/0 live flag, the video id and, when
	 * present, the channel and page; results arrive in onAdParseComplete and the download
	 * callbacks.
	 */
	@Override
	public final void justBeforePlayInit(WebItem webItem) {
		if (isUrlMissing(webItem)) {
			return;
		}
		if (adSkipped || adFinished) {
			return;
		}
		LogUtils.log(TAG, "justBeforePlayInit 正片即将启动播放，开始请求广告");
		startTime = System.currentTimeMillis();

		AdInfo.AdDTPart dtPart = null;
		if (playerView.getDTPlayParaItem() != null) {
			dtPart = new AdInfo.AdDTPart(
					playerView.getDTPlayParaItem().getChannel(), playerView.getDTPlayParaItem().getPage());
		}

		PreVideoAdInfo info =
				new PreVideoAdInfo(String.valueOf(webItem.getDuration()),
						String.valueOf(webItem.getEventId()),
						webItem.isLive() ? 1 : 0,
						webItem.getVideoId(), dtPart);
		AdManager.getInstance().loadAdWithEvents(info, this);
	}

	@Override
	public final void onPlayStartError(WebItem webItem) {
		if (isUrlMissing(webItem)) {
			return;
		}
		LogUtils.log(TAG, "onPlayStartError 正片播放失败");
	}

	@Override
	public final void onPlayStart(WebItem webItem) {
		if (isUrlMissing(webItem)) {
			return;
		}
		LogUtils.log(TAG, "onPlayStart 正片开始播放成功");
		mainPlayStarted = true;
		if (!adSkipped) {
			LogUtils.log(TAG, "onPlayStart 正片暂停，等待广告");
			playerView.pausePlayback2();
			if (!countingDown) {
				showAdView(false);
				adPlayerView.hideControllerBar();
			}
		} else {
			playerView.resumePlayback();
		}
	}

	/**
	 * True only when there is no final URL but a playUrls list exists; an item with neither is not
	 * filtered.
	 */
	private static boolean isUrlMissing(WebItem webItem) {
		return webItem.getFinalPlayUrl() == null && webItem.getPlayUrls() != null;
	}

	/**
	 * The countdown tick ends the ads once the remaining time goes below zero, so a 10 s total
	 * displays 10 down to 0 and ends on the next tick.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		boolean handled = false;
		if (msg.what == MSG_COUNT_DOWN) {
			if (adSkipped || adFinished) {
				return true;
			}
			if (totalAdDuration - elapsedSeconds < 0) {
				LogUtils.log(TAG, "倒计时结束");
				onAdPlayerComplete();
				return true;
			}

			countingDown = true;
			countDownText.setVisibility(View.VISIBLE);
			countDownText.setText(context.getString(
					R.string.pre_video_ad_time_left, totalAdDuration - elapsedSeconds));
			adPlayerView.resetController();

			// Removing before re-sending keeps exactly one pending tick, even when onPlayStop or
			// resumePlay also queue one.
			handler.removeMessages(MSG_COUNT_DOWN);
			handler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);

			// In image mode the time is walked back from the last ad; when the remaining time
			// equals the suffix sum, that ad starts. With stimes 5 and 5, remaining 10 selects
			// index 0 and remaining 5 selects index 1.
			if (adType == ADTYPE_IMG) {
				int remaining = this.totalAdDuration - elapsedSeconds;
				int sum = 0;
				for (int j = adList.size() - 1; j >= 0; --j) {
					sum += ((PreVideoAdInfo) this.adList.get(j)).stime;

					if (remaining == sum) {
						onUrlIndexChanged(j);
						break;
					}
				}
				elapsedSeconds++;
			} else if (adType == ADTYPE_VIDEO && adPlayerView != null) {
				// Video time counts only if the playback position plus the earlier ads' stime has
				// passed elapsedSeconds; for example a 15 s first ad with position 3 gives 18,
				// above an elapsed value of 17.
				int now = (int) adPlayerView.getCurrentPosition() / 1000;
				int prvStime = 0;
				for (int j = 0; j < currentAdIndex; j++) {
					prvStime += ((PreVideoAdInfo) adList.get(j)).stime;
				}
				if (now + prvStime > elapsedSeconds) {
					// 当前时间增长，移除卡死检测，并且显示控制栏
					if (handler != null) {
						handler.removeMessages(MSG_PLAY_STUTTER);
					}
					elapsedSeconds++;
					if (!adPlayerView.isControllerLocked()) {
						controllerLayout.setVisibility(View.VISIBLE);
					}
				} else {
					if (handler != null && !adPlayerView.isControllerLocked()) {
						// 当前时间没增长，添加卡死检测
						handler.sendEmptyMessageDelayed(MSG_PLAY_STUTTER, 5000);
					}
				}
			}

			return true;
		} else if (msg.what == MSG_AD_TIMEOUT) {
			LogUtils.log(TAG, "广告协商超时");
			onAdPlayerComplete();
			return true;
		} else if (msg.what == MSG_PLAY_AD_IMG) {
			LogUtils.log(TAG, "静帧广告首帧展示超时");
			if (adList != null && adList.size() > 0) {
				AdStatistics.reportPreVideoEvent(
						adList.get(0), 112);
			}
			// On the first-image timeout, index 0 is shown if it was downloaded, otherwise the
			// walk moves on to the next downloaded image, and the countdown starts.
			onUrlIndexChanged(0);
			handler.sendEmptyMessage(MSG_COUNT_DOWN);
			return true;
		} else if (msg.what == MSG_AD_IMP_CHECK) {
			final PreVideoAdInfo info = (PreVideoAdInfo) msg.obj;
			// Reports only if the scheduled ad is still on screen, so skipped or finished ads send
			// no impression.
			if (adList != null && currentAdIndex >= 0 &&
					currentAdIndex < adList.size() &&
					adList.get(currentAdIndex).adid.equals(info.adid)) {
				AdStatistics
						.reportPreVideoEvent(info, 101);
			}
		} else if (msg.what == MSG_AD_PV_CHECK) {
			final PreVideoAdInfo adInfo = (PreVideoAdInfo) msg.obj;
			if (adList != null && currentAdIndex >= 0 &&
					currentAdIndex < adList.size() &&
					adList.get(currentAdIndex).adid.equals(adInfo.adid)) {
				if (adInfo.pv != null
						&& adInfo.pv.size() > msg.arg1) {
					AdStatistics.reportPvEvent(adInfo.pv.get(msg.arg1).pvUrl);
				}
			}
		} else if (msg.what == MSG_PLAY_STUTTER) {
			LogUtils.log(TAG, "前贴片卡顿超过5s，跳过");
			onAdPlayerComplete();
		}
		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (adPlayerView.getVisibility() == View.VISIBLE) {
			return adPlayerView.onInterceptTouchEvent(ev);
		}
		return playerView.onInterceptTouchEvent(ev);
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			fullscreenButton.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
		} else {
			fullscreenButton.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.view_bf_ad_controller_layout:
				if (adList != null && currentAdIndex >= 0 && currentAdIndex < adList.size()) {
					AdInfo adInfo = adList.get(currentAdIndex);
					if (adInfo.ctype == 3) {
						destroyPlay();
						showMainPlayer();
						playerView.stopPlayback();

						jumpedToDetail = true;
					} else {
						adClicked = true;
					}
					AdStatistics.reportPreVideoEvent(
							adInfo, 200);
					AdStatistics.reportClickEvent(adInfo);
					AdHelper.handleAdClick(context, adInfo);
				}
				break;
			case R.id.iv_pre_video_ad_back_btn:
				adPlayerView.stopPlayback();
				break;
			case R.id.iv_pre_video_ad_sound_switch:
				// The sound switch toggles between zero and savedVolume, storing the current level
				// before muting.
				if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
					soundSwitch.setImageResource(R.drawable.ad_music);
				} else {
					savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
					soundSwitch.setImageResource(R.drawable.ad_mute);
				}
				break;
			case R.id.iv_pre_video_ad_fullscreen_btn:
				// The fullscreen button only resets the ad player's state.
				adPlayerView.resetState();
				break;
		}
	}

	@Override
	public final void onNetworkChanged(int netStatus) {
		LogUtils.log(TAG, "网络变化 onNetChanged=" + netStatus);
		if (handler != null) {
			handler.removeMessages(MSG_PLAY_STUTTER);
			handler.removeMessages(MSG_COUNT_DOWN);
		}
		if (adFinished || adSkipped) {
			return;
		}
		if (netStatus == 0 ||
				netStatus == 1) {
			controllerLayout.setVisibility(View.GONE);
		} else if (netStatus == 2) {
			controllerLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Forwards the lock flag to the ad player; the countdown reads it back through
	 * isControllerLocked.
	 */
	public void setHasLocked(boolean isTmpLocked) {
		if (adPlayerView != null) {
			adPlayerView.setHasLocked(isTmpLocked);
		}
	}
}
