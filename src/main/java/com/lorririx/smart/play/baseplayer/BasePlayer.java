/*
 * Abstract base for a media player engine. Subclasses supply decoding, subtitles, 3D and surface
 * binding, while this class keeps the shared playback flags and routes engine events to an ad
 * listener or the main listener, depending on isPlayAd. A play request goes through play: it
 * checks the path, resets the flags and pending handler messages, records path, start time and
 * user agent, gives the surface view to the flipper, reports a try count and then calls
 * startToPlay once through doPlay. canStart and canSeekTo gate later calls on the flags that
 * onPrepared and onSeekToComplete set. Screen mode and user agent are static, so every player
 * instance shares them.
 */
package com.lorririx.smart.play.baseplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.log.ScreenSize;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.smart.play.call.IBfPlayerConstant.IBasePlayerType;
import com.lorririx.smart.play.call.IBfPlayerConstant.IErrCode;
import com.lorririx.smart.play.call.IBfPlayerConstant.IOnInfoType;
import com.lorririx.smart.play.view.StereoVideoSurfaceView;
import com.lorririx.smart.play.view.StormSurface;
import com.lorririx.smart.utils.MediaAudioInfo;
import com.lorririx.smart.utils.MediaVideoInfo;

public abstract class BasePlayer {

	/**
	 * Shared by all players; reset sets it to 3, and setScreenMode stores a new value only outside
	 * ad mode.
	 */
	private static int screenMode;
	protected BasePlayerListener listener;
	private String path;
	private boolean isPlayerPrepared;
	protected SurfaceHolder holder;
	/**
	 * A 16.16 fixed-point factor applied to the video's width/height ratio in setScreenMode; 0
	 * means use the plain ratio, and doPlay clears it before each start.
	 */
	protected int mAspect;
	private Context context;
	private StormSurface surfaceFlipper;
	/**
	 * Set by onPrepared and onSeekToComplete, cleared by stop, seekTo and initFlags; isReady()
	 * also requires isPlayerPrepared.
	 */
	private boolean isReady;
	/**
	 * Makes doPlay call startToPlay at most once per play session; initFlags clears it for the
	 * next source.
	 */
	private boolean isStartToPlayAlreadyCalled;
	private int playTime;
	private boolean isAttatched;
	protected SurfaceView surfaceView;
	protected Handler handler;
	/**
	 * Static, so the last non-empty agent given to play stays in effect for later plays on any
	 * instance until reset.
	 */
	private static String httpUserAgent;
	private BasePlayerAdListener adListener;
	private boolean isUnSeekableVideo;
	/**
	 * When both window fields are non-zero, setScreenMode uses them instead of measuring the
	 * activity.
	 */
	private int windowWidth;
	private int windowHeight;
	private boolean hasReportPrepare;
	private boolean isSurfaceCreated;
	protected String TAG = "UnKownBasePlayer";

	public BasePlayer(Context context, StormSurface stormSurface) {
		this.context = context;
		this.surfaceFlipper = stormSurface;
	}

	public abstract int getBasePlayerType();

	protected abstract boolean startToPlay();

	public abstract void setPhysicalSize(double size);

	public abstract void setInit3DNormal();

	public abstract void setDecoderType(int type);

	public abstract int getDecoderType();

	public abstract void setSubTitle(boolean set);

	public abstract void setSubTitleType(int type);

	public abstract int getSubTitleType();

	public abstract boolean hasSubTitle();

	public abstract String getSubTitleFilePath();

	public abstract boolean setSubTitleFilePath(String path);

	public abstract boolean setSubTitleIndex(int index);

	public abstract int getSubTitleIndex();

	public abstract int getSubTitlePlugList(int position);

	public abstract void disableSub();

	public abstract boolean isContainSubTitlePlugPostion(int position);

	protected abstract void resetSubTitlePlugList();

	public abstract String readSubInfo(int index);

	protected abstract void OpenSubtitleCallback(int type, int index, int cp_tag);

	protected abstract void subContextDone();

	protected abstract void clearSubTitle();

	public abstract int getLeftEyeMode();

	public abstract int get3DStatus();

	public abstract boolean set3DStatus(int mode);

	public abstract int get3DDisplayMode();

	public abstract boolean set3DDisplayMode(int mode);

	public abstract int get3DLayoutMode();

	public abstract boolean set3DLayoutMode(int mode);

	public abstract int getRightEarMode();

	public abstract boolean set3DGlassesStatus(int status);

	public abstract boolean setLeftEyeMode(int third);

	public abstract boolean setRightEarMode(int mode);

	public abstract boolean setNextPlaySegment(String url);

	public abstract int getVideoWidth();

	public abstract int getVideoHeight();

	public abstract boolean isPlaying();

	public abstract boolean release();

	public abstract int seekToSub(int msec);
	public abstract boolean isSupported(String path);

	protected abstract boolean attatchSurface();

	protected abstract void detatchSurface();

	abstract boolean hasVideoStream();

	protected abstract void removeSurfaceHolderCallback();

	

	/**
	 * Fails only when context is null; otherwise clears the flags and drops every pending handler
	 * message, so work posted for the previous source does not run against the new one. handler
	 * must already be set here.
	 */
	protected boolean playInit() {
		LogUtils.d(TAG, "playInit");
		if (context == null) {
			LogUtils.e(TAG, "context = null");
			return false;
		}
		initFlags();
		handler.removeCallbacksAndMessages(null);
		return true;
	}

	/**
	 * Leaves path, playTime and isSurfaceCreated untouched; only the per-session flags are
	 * cleared.
	 */
	protected void initFlags() {
		setIsPlayerPrepared(false);
		setIsReady(false);
		setIsAttatched(false);
		setUnSeekableVideo(false);
		setIsStartToPlayAlreadyCalled(false);
		setHasReportPrepare(false);
	}

	/**
	 * 是否为系统播放器
	 * @return
	 */
	public final boolean isSystemPlayer(){
		// Both the plain system type and the enhanced system type count as system players.
		return getBasePlayerType() == IBasePlayerType.TYPE_SYS
				|| getBasePlayerType() == IBasePlayerType.TYPE_SYSPLUS;
	}

	/**
	 * 是否为系统播放器,不包括系统播放器增强版本
	 * @return
	 */
	public final boolean isSystemPlayerNotSystemPlus(){
		return getBasePlayerType() == IBasePlayerType.TYPE_SYS;
	}

	/**
	 * 设置数据源
	 * 
	 * @param rawPath
	 * @param httpUserAgent
	 * @param playTime
	 * @return
	 */
	public boolean play(final String rawPath, final String httpUserAgent,
			final int playTime) {
		// Returns false only for an empty path or null context; true does not mean playback began,
		// since a startToPlay failure is reported through onError instead.
		LogUtils.i(TAG, "play " + this);
		if (!playInit(rawPath, httpUserAgent, playTime)) {
			LogUtils.e(TAG, "invalid play params");
			return false;
		}
		// 上报播放尝试次数
		onPlayTryCount();
		// 实际播放
		doPlay();
		return true;
	}

	/**
	 * 播放初始化
	 * 
	 * @param playPath
	 * @param httpUserAgent
	 * @param playTime
	 * @return
	 */
	private final boolean playInit(String playPath, String httpUserAgent, int playTime) {
		// 判断是否有播放地址
		if (TextUtils.isEmpty(playPath)) {
			LogUtils.e(TAG, "path = " + playPath);
			return false;
		} 
		// 基本的初始化
		if (!playInit()) {
			return false;
		}
		setPath(playPath);
		LogUtils.i("dev", "playInit 新播放器设置播放进度 " + playTime);
		setPlayTime(playTime);
		// An empty agent keeps the previous static value rather than clearing it.
		if (!TextUtils.isEmpty(httpUserAgent)) {
			BasePlayer.httpUserAgent = httpUserAgent;
		}
		// Audio-only players (no surface view) or a missing flipper leave the display child as it
		// was.
		if (this.surfaceFlipper != null && this.surfaceView != null) {
			this.surfaceFlipper.setDisplaySurface(this.surfaceView);
		}
		return true;
	}

	/**
	 * 开始播放
	 */
	public void start() {
		// Reports status 1 and then reapplies the stored screen mode, or mode 0 while an ad is
		// playing.
		onInfo(IOnInfoType.INFO_PLAY_STATUS_CHANGE, 1);
		setScreenMode();
	}
	
	/**
	 * 暂停播放
	 */
	public void pause() {
		onInfo(IOnInfoType.INFO_PLAY_STATUS_CHANGE, 0);
	}
	/** 停止播放 */
	public void stop() {
		LogUtils.i(TAG, "stop " + this);
		setIsReady(false);
		// Clears readiness and pending messages; isPlayerPrepared is not changed here.
		handler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * 是否可以播放
	 * @return
	 */
	protected boolean canStart() {
		// Checks run in order: prepared, surface bound, ready, then the listener's veto. A failure
		// at any step returns false.
		if (!isPlayerPrepared()) {
			LogUtils.w(TAG, "not prepared,cannot start now");
			return false;
		}
		// 需要显示画面时,surface绑定后才能开始播放
		if (needAttatchSurface() && !attatchSurface()) {
			LogUtils.w(TAG, "surface not attached,cannot start now");
			return false;
		}
		if (!isReady()) {
			LogUtils.w(TAG, "not ready,cannot start now");
			return false;
		}
		// A missing listener means nothing vetoes the start.
		if (this.listener == null || this.listener.canStart()) {
			return true;
		}
		return false;
	}

	/**
	 * seek
	 */
	public void seekTo(int msec){
		// Readiness stays false until onSeekToComplete sets it again.
		setIsReady(false);
	}
	
	/**
	 * 是否可以seek
	 * @param msec
	 * @return
	 */
	protected boolean canSeekTo(int msec){
		if (!isPlayerPrepared()) {
			LogUtils.e(TAG, "not prepared, cannot seek");
			return false;
		}
		if (isUnSeekableVideo()) {
			LogUtils.e(TAG, "video is unseekable:" + msec);
			return false;
		}
		// A seek exactly equal to the duration passes; only larger values are refused, and
		// negative values are not checked here.
		if (msec > getDuration()) {
			LogUtils.e(TAG, "seekTime is too larger:" + msec);
			return false;
		}
		return true;
	}

	public abstract int getCurrentPosition();

	public abstract int getDuration();

	/**
	 * 设置是否准备完成
	 * 
	 * @param isReady
	 */
	public final void setIsReady(boolean isReady) {
		this.isReady = isReady;
		LogUtils.i(TAG, "set isReady = " + isReady);
	}

	/**
	 * 是否准备完成
	 * 
	 * @return
	 */
	public boolean isReady() {
		return isReady && isPlayerPrepared();
	}

	protected final void setIsStartToPlayAlreadyCalled(
			boolean isStartToPlayAlreadyCalled) {
		this.isStartToPlayAlreadyCalled = isStartToPlayAlreadyCalled;
	}

	private final boolean isStartToPlayAlreadyCalled() {
		return isStartToPlayAlreadyCalled;
	}

	/**
	 * 是否是本地播放
	 * @return
	 */
	public final boolean isLocalVideoPath() {
		return this.listener == null ? false : this.listener
				.isLocalVideoPath();
	}

	/**
	 * 设置播放器监听器
	 * @param listener
	 */
	public final void setBasePlayerListener(BasePlayerListener listener) {
		this.listener = listener;
	}

	protected BasePlayerListener getBasePlayerListener() {
		return this.listener;
	}

	/**
	 * 设置广告播放监听器
	 * @param adListener
	 */
	public final void setBasePlayerAdListener(BasePlayerAdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * 设置屏幕模式
	 * @param mode
	 * @return
	 */
	@SuppressLint("NewApi")
	public final boolean setScreenMode(final int mode) {
		// Needs an Activity context, mode >= 0 and a surface view; otherwise returns false and
		// screenMode is unchanged.
		if (context instanceof Activity && isValidMode(mode)) {
			int dw, dh;

			int vh = getVideoHeight();
			int vw = getVideoWidth();

			// With the video size still unknown, the mode is only remembered (outside ads and
			// before prepare) so start or setSurfaceSize can apply it later; otherwise a zero size
			// fails.
			if (vw == 0 || vh == 0) {
				if (!isPlayAd() && !isPlayerPrepared()) {
					screenMode = mode;
					return true;
				}
				return false;
			}

			int windowWidth, windowHeight;
			if (this.windowHeight != 0 && this.windowWidth != 0) {
				windowWidth = this.windowWidth;
				windowHeight = this.windowHeight;
			} else {
				ScreenSize screenSize = new ScreenSize();
				DensityUtils.getSize((Activity) context, screenSize);
				windowWidth = screenSize.getWidth();
				windowHeight = screenSize.getHeight();
			}

			// Example: 1920x1080 video gives vr = 1.778; with mAspect 65536 the factor is 1 and vr
			// is unchanged.
			double vr = (double) vw / vh;
			vr = (mAspect > 0) ? mAspect / 65536.0 * vw / vh : vr;
			double mr = (double) windowWidth / windowHeight; // 屏幕宽高比
			// Equal ratios are shrunk by 1%: 1920x1080 video in a 1280x720 window in mode 1 gives
			// dh = 720, dw = (int)(720 * 1.76) = 1267 instead of 1280.
			if (vr == mr) {
				vr *= 0.99;
			}
			switch (mode) {
			// Modes 0 and 1 fit the video inside the window, keeping its ratio. Example: 4:3 video
			// in 1280x720 (mr 1.778 > vr 1.333) gives dh = 720, dw = 960.
			case 0:
			case 1:
				if (mr < vr) {
					dw = windowWidth;
					dh = (int) (dw / vr);
				} else {
					dh = windowHeight;
					dw = (int) (dh * vr);
				}
				break;
			// Mode 2 stretches to the whole window, ignoring the ratio.
			case 2:
				dw = windowWidth;
				dh = windowHeight;
				break;
			// Mode 3 covers the window, keeping the ratio and overflowing one side. Example: 4:3
			// video in 1280x720 gives dw = 1280, dh = (int)(1280 / 1.333) = 960.
			case 3:
				if (mr < vr) {
					dh = windowHeight;
					dw = (int) (windowHeight * vr);
				} else {
					dw = windowWidth;
					dh = (int) (dw / vr);
				}
				break;
			// Mode 4 uses the video's own pixel size, clamping each axis to the window separately.
			case 4:
				dw = (vw >= windowWidth) ? windowWidth : vw;
				dh = (vh >= windowHeight) ? windowHeight : vh;
				break;
			// Any mode above 4 behaves like mode 2.
			default:
				dw = windowWidth;
				dh = windowHeight;
			}
			LogUtils.i(TAG, "setScreenMode = " + mode + " dw = " + dw + " dh = "
					+ dh);
			// Sizes are applied only while the view is shown; a stereo view gets fractions of the
			// window instead of pixel layout params.
			if (this.surfaceView.isShown()) {
				if (this.surfaceView instanceof StereoVideoSurfaceView) {
					((StereoVideoSurfaceView) this.surfaceView)
							.setScreenRatio((float) dw / windowWidth, (float) dh / windowHeight);
				} else {
					ViewGroup.LayoutParams lp = this.surfaceView
							.getLayoutParams();
					lp.width = dw;
					lp.height = dh;
					this.surfaceView.setLayoutParams(lp);
				}
			}
			// Ad sizing never overwrites the remembered mode, so the main video returns to its own
			// mode.
			if (!isPlayAd()) {
				screenMode = mode;
			}
			return true;
		}
		return false;
	}

	/**
	 * 获取当前屏幕模式
	 * @return
	 */
	public final int getScreenMode() {
		return screenMode;
	}

	protected void setSurfaceAspect(int aspect) {
		if (this.holder == null) {
		}
	}

	/**
	 * 设置surface宽高
	 * @param w
	 * @param h
	 */
	protected void setSurfaceSize(int w, int h) {
		// Ignores stereo views and non-positive sizes; after fixing the buffer size it reapplies
		// the screen mode, because the video size may now be known.
		if (this.holder != null
				&& !(this.surfaceView instanceof StereoVideoSurfaceView)
				&& w > 0 && h > 0) {
			LogUtils.i(TAG, "setSurfaceSize,holder:" + this.holder + ",width:"
					+ w + ",height:" + h);
			this.holder.setFixedSize(w, h);
			setScreenMode();
		}
	}

	/**
	 * 是否需要绑定surface
	 * @return
	 */
	protected boolean needAttatchSurface() {
		return this.surfaceView != null && hasVideoStream();
	}

	/**
	 * 实际进行播放
	 */
	protected void doPlay() {
		LogUtils.i(TAG, "doPlay");
		// A second call in the same session is ignored until initFlags resets the guard.
		if (isStartToPlayAlreadyCalled()) {
			LogUtils.d(TAG, "startToPlay is already called before");
			return;
		}
		LogUtils.d(TAG, "播放地址为" + path + "起始时间为" + playTime);
		// Clears the previous source's aspect so it does not skew sizing for the new one.
		this.mAspect = 0;
		setIsStartToPlayAlreadyCalled(true);
		// The guard stays set after a failure, so a retry needs a fresh play call.
		if (!startToPlay()) {
			onError(IErrCode.ERR_BASE_FAILED_PLAYPATH);
			return;
		}
	}

	/**
	 * Marks ready and that prepare was reported; isPlayerPrepared itself is not set here.
	 */
	protected void onPrepared() {
		setIsReady(true);
		setHasReportPrepare(true);
		if (this.isPlayAd()) {
			if (adListener != null) {
				LogUtils.i(TAG, "ad prepare");
				adListener.onAdPrepared(this);
			}
		} else {
			if (listener != null) {
				LogUtils.i(TAG, "video prepare");
				listener.onPrepared(this);
			}
		}
	}

	protected void onCompletion() {
		if (this.isPlayAd()) {
			if (adListener != null) {
				LogUtils.i(TAG, "ad complete");
				adListener.onAdCompletion(this);
			}
		} else {
			if (listener != null) {
				LogUtils.i(TAG, "video complete");
				listener.onCompletion(BasePlayer.this);
			}
		}
	}

	/**
	 * Ad errors go only to adListener; main-video errors also report an error count, and only when
	 * a listener exists.
	 */
	protected final void onError(int statusCode) {
		if (this.isPlayAd()) {
			if (adListener != null) {
				adListener.onAdError(this, statusCode);
			}
		} else {
			if (listener != null) {
				onPlayErrorCount(statusCode);
				listener.onError(BasePlayer.this, statusCode);
			}
		}
	}

	protected final void onSeekToComplete() {
		if (listener == null) {
			LogUtils.e(TAG, "listener = null");
			return;
		} else {
			// For non-system players, a listener that refuses start causes a pause right after the
			// seek; readiness is then restored and the listener notified.
			if(!isSystemPlayer())
			{
				if(listener != null && !listener.canStart())
				{
					pause();
				}
			}
			setIsReady(true);
			listener.onSeekToComplete(BasePlayer.this);
		}
	}

	/**
	 * Ignored outside ad mode; unlike onInfo it never reaches the main listener.
	 */
	protected final void onAdInfo(int what, int extra) {
		if (this.isPlayAd() && adListener != null) {
			adListener.onAdInfo(this, what, extra);
		}
	}

	protected final void onInfo(int what, int extra) {
		if (isPlayAd()) {
			if (adListener != null) {
				adListener.onAdInfo(this, what, extra);
			}
		} else if (listener != null) {
			listener.onInfo(BasePlayer.this, what, extra);
		}
	}

	protected final void onInfo(int what, String extra) {
		if (isPlayAd()) {
			if (adListener != null) {
				adListener.onAdInfo(this, what, extra);
			}
		} else if (listener != null) {
			listener.onInfo(BasePlayer.this, what, extra);
		}
	}

	/**
	 * Reported as an info event with extra 0 to whichever listener is active.
	 */
	protected final void onPlayTryCount() {
		onInfo(IOnInfoType.INFO_BASEPLAYER_TRY, 0);
	}

	protected final void onPlayErrorCount(int errorCode) {
		onInfo(IOnInfoType.INFO_BASEPLAYER_ERROR, errorCode);
	}

	/**
	 * In this class ad mode is always off, so every dispatcher here goes to the main listener.
	 */
	public boolean isPlayAd() {
		return false;
	}

	/**
	 * 设置是否播放广告
	 * @param isPlayAd
	 */
	public void setIsPlayAd(boolean isPlayAd) {
		
	}

	public boolean isPlayVideo() {
		return true;
	}

	/**
	 * 设置是否播放视频主片
	 * @param isPlayVideo
	 */
	public void setIsPlayVideo(boolean isPlayVideo) {
		
	}

	public int getM3u8Mode() {
		return 0;
	}

	public void setM3u8Mode(int mode) {
		
	}

	public int getM3u8Time() {
		return 0;
	}

	public void setM3u8Time(int time) {
		
	}

	protected BasePlayerAdListener getAdListener() {
		return adListener;
	}

	protected final int getDefaultMode() {
		return -1;
	}

	/**
	 * Since getDefaultMode is -1, valid modes are 0 and up, and only when a surface view exists.
	 */
	protected final boolean isValidMode(int mode) {
		return mode > getDefaultMode() && this.surfaceView != null;
	}

	/**
	 * Ads always use mode 0; otherwise the shared remembered mode is applied.
	 */
	private void setScreenMode() {
		if (this.isPlayAd()) {
			setScreenMode(0);
		} else {
			setScreenMode(screenMode);
		}
	}

	/**
	 * No surface view means the player handles audio only.
	 */
	protected final boolean isMusic() {
		return this.surfaceView == null;
	}

	protected final void resetSurfaceView() {
		if (this.surfaceFlipper != null) {
			this.surfaceFlipper.resetDisplayChild();
		}
	}

	protected StormSurface getSurfaceFlipper() {
		return surfaceFlipper;
	}

	public boolean isPlayerPrepared() {
		return isPlayerPrepared;
	}

	protected final void setIsPlayerPrepared(boolean isPlayerPrepared) {
		this.isPlayerPrepared = isPlayerPrepared;
	}

	protected final Context getContext() {
		return context;
	}

	protected final String getPath() {
		return path;
	}

	protected final void setPath(String path) {
		this.path = path;
	}

	protected final int getPlayTime() {
		return playTime;
	}

	public final void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	protected final boolean isAttatched() {
		return isAttatched;
	}

	protected final void setIsAttatched(boolean isAttatched) {
		this.isAttatched = isAttatched;
	}

	protected final String getHttpUserAgent() {
		return httpUserAgent;
	}

	protected final SurfaceHolder getHolder() {
		LogUtils.i(TAG, "getHolder holder = " + holder);
		return holder;
	}

	public final String getSite() {
		return listener == null ? "" : listener.getSite();
	}

	public final boolean isUnSeekableVideo() {
		return isUnSeekableVideo;
	}

	protected final void setUnSeekableVideo(boolean isUnSeekableVideo) {
		this.isUnSeekableVideo = isUnSeekableVideo;
	}

	public void setBHDListener(OnBHDListener listener) {
		this.bhdListener = listener;
	}

	public interface OnBHDListener {
		/** 是否是蓝光文件 */
		boolean isBHDFile();
	}

	protected OnBHDListener bhdListener;

	/**
	 * Called by the factory before creating a new instance: mode goes back to 3 and the user agent
	 * to a fixed default string.
	 */
	public static void reset() {
		screenMode = 3;
		BasePlayer.httpUserAgent = "Mozilla/5.0 (Linux; U; Android 4.0.2; en-us; Galaxy Nexus Build/ICL53F) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
	}

	/**
	 * Overrides window measurement in setScreenMode; set both, since a zero in either field falls
	 * back to measuring.
	 */
	public void setWindowWidth(int windowWidth) {
		this.windowWidth = windowWidth;
	}

	public void setWindowHeight(int windowHeight) {
		this.windowHeight = windowHeight;
	}

	protected boolean isHasReportPrepare() {
		return hasReportPrepare;
	}

	protected void setHasReportPrepare(boolean hasReportPrepare) {
		this.hasReportPrepare = hasReportPrepare;
	}

	protected boolean isSurfaceCreated() {
		return isSurfaceCreated;
	}

	protected void setSurfaceCreated(boolean isSurfaceCreated) {
		this.isSurfaceCreated = isSurfaceCreated;
	}

	public abstract MediaAudioInfo[] getMediaAudioInfo();

	public abstract MediaVideoInfo[] getMediaVideoInfo();

	public abstract int getThumbNail(String path);
}
