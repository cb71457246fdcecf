/*
 * Drives a native playback core behind the BasePlayer contract. startToPlay loads the core and
 * pushes the ad flag, decoder type and screen size into it. It then registers MyPlayerInterface as
 * the listener and calls Prepare with JSON strings built by formatPlayAttributes and
 * formatPlayPath. Core callbacks are wrapped in Result messages and posted to InternalHandler, so
 * softDecodeNotify runs on the handler's thread. There, the first READY marks the player prepared,
 * attaches the surface and either reports prepare or starts playback. The surface callbacks finish
 * the attach when the surface size catches up with the video size. release detaches the surface,
 * tears down the core context and drops the core, after which queued notifications are ignored.
 */
package com.lorririx.smart.play.baseplayer;

import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorririx.base.env.AppEnvironment;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.smart.core.PlayerCore;
import com.lorririx.smart.play.call.IBfPlayerConstant.IBasePlayerType;
import com.lorririx.smart.play.call.IBfPlayerConstant.IErrCode;
import com.lorririx.smart.play.call.IBfPlayerConstant.IOnInfoType;
import com.lorririx.smart.play.call.IBfPlayerConstant.IRightEarMode;
import com.lorririx.smart.play.call.IBfPlayerConstant.IThreeDimLayoutMode;
import com.lorririx.smart.play.db.PlayerCorePreferences;
import com.lorririx.smart.play.soft.PlayerInterface;
import com.lorririx.smart.play.utils.PlayCheckUtil;
import com.lorririx.smart.play.view.StereoVideoSurfaceView;
import com.lorririx.smart.play.view.StormSurface;
import com.lorririx.smart.utils.MediaAudioInfo;
import com.lorririx.smart.utils.MediaVideoInfo;

import java.io.File;
import java.util.Locale;

public class SoftPlayer extends BasePlayer {

    /**
     * These three segment flags are single bits (1<<16, 1<<20, 1<<24). softDecodeNotify tests them
     * with a mask and subtracts the flag from the value to recover the packet time. For example,
     * 65536 + 300 = 65836 yields a start-of-segment event with packetTime 300.
     */
    public static final int NOTIFY_ANOTHER_SEG = 65536;
    public static final int NOTIFY_ANOTHER_SEG_END = 1048576;
    public static final int NOTIFY_CURRENT_SEG_COMPLETE = 16777216;
    public static final int STP_JNI_NTFY_AD_SAVE_FAIL = 11;
    public static final int STP_JNI_NTFY_AD_SAVE_SUCCESS = 8;
    public static final int STP_JNI_NTFY_CODEC_TYPE = 32;
    public static final int STP_JNI_NTFY_COMPLETE = 5;
    public static final int STP_JNI_NTFY_ERROR = 7;
    public static final int STP_JNI_NTFY_INIT = 1;
    public static final int STP_JNI_NTFY_LAST_AD_COMPLETE = 10;
    public static final int STP_JNI_NTFY_LAST_AD_LOAD = 9;
    public static final int STP_JNI_NTFY_MULSEG_INFO = 273;
    public static final int STP_JNI_NTFY_NET_BUFFERING = 18;
    public static final int STP_JNI_NTFY_NET_BUF_PERCENT = 17;
    public static final int STP_JNI_NTFY_NET_LOAD = 16;
    /**
     * Sub-value constants (loading, load result, seek result, decoder kind, warning kind) reuse
     * small numbers that also appear as message ids. They only mean something when compared with
     * the msgValue of the message they belong to.
     */
    public static final int STP_JNI_NTFY_NET_LOADING_END = 0;
    public static final int STP_JNI_NTFY_NET_LOADING_START = 1;
    public static final int STP_JNI_NTFY_NET_LOAD_FAILED = 0;
    public static final int STP_JNI_NTFY_NET_LOAD_SUCCESS = 1;
    public static final int STP_JNI_NTFY_NONE = 0;
    public static final int STP_JNI_NTFY_PLAY_SUCCESS = 3;
    public static final int STP_JNI_NTFY_PREPARE_INFO = 512;
    public static final int STP_JNI_NTFY_READY = 2;
    public static final int STP_JNI_NTFY_RIGHTEAR = 14;
    public static final int STP_JNI_NTFY_SEEK = 4;
    public static final int STP_JNI_NTFY_SEEK_ALWAYS_NOT_SUPPORT = 0;
    public static final int STP_JNI_NTFY_SEEK_CURRENT_SEGMENT_END = 2;
    public static final int STP_JNI_NTFY_SEEK_SEEK_FAILED = -1;
    public static final int STP_JNI_NTFY_SEEK_TEMP_NOT_SUPPORT = 1;
    public static final int STP_JNI_NTFY_V_DEC_HW = 1;
    public static final int STP_JNI_NTFY_V_DEC_SOFT = 0;
    public static final int STP_JNI_NTFY_V_DEC_UNKOWN = -1;
    public static final int STP_JNI_NTFY_WARNING = 6;
    public static final int STP_JNI_NTFY_WARN_A_DEC_ERR = 2;
    public static final int STP_JNI_NTFY_WARN_NONE = 0;
    public static final int STP_JNI_NTFY_WARN_V_DEC_ERR = 1;
    public static final int STP_UI_NTFY_PLAY_SUCCESS_READY = 15;
    public static final int STX_JNI_NTFY_PREPARE_BEFORE = 13;
    public static final int STX_UI_NTFY_SEC_INFO = 571;

    /**
     * Stays null until initSoftPlayer obtains it and is set back to null by release. Most methods
     * guard it through playerCoreInited or isPlayerPrepared before dereferencing.
     */
    private PlayerCore playerCore;
    private PlayerCorePreferences playerPreferences;
    /**
     * Last size reported by the soft surface's surfaceChanged, reset to 0 when the surface is
     * destroyed. It is compared with the video size to decide when the surface may be attached.
     */
    private int surfaceWidth;// surface的宽
    private int surfaceHeight;// surface的高
    /**
     * True from a successful playerInit plus listener registration until PlayerDone returns 0. It
     * stops coreContextInit from initializing twice and makes coreContextDone a no-op when nothing
     * was initialized. The 3D setters use it to decide whether to validate the mode and call the
     * core.
     */
    private boolean coreContextInited;
    /**
     * The callback most recently registered by setSurfaceView; removeSurfaceHolderCallback removes
     * this one from the current holder.
     */
    private SurfaceHolder.Callback callback;// 用来监听surface状态的回调对象
    /**
     * Set when seekTo sends a seek to the core. It is cleared by onPlayerSeekComplete, which is
     * reached from pause, a later READY, PLAY_SUCCESS, certain SEEK values or a segment end, so
     * one pending seek is reported complete once.
     */
    private boolean isSeekCompleteMsgMissing;

    /**
     * Keeps non-ad content from reporting completion twice when both complete notifications
     * arrive; initFlags resets it for the next playback.
     */
    private boolean completed;// 播放完毕标志
    /**
     * True only after mute() actually muted the music stream. unMuteSync therefore unmutes only a
     * stream this class muted.
     */
    private boolean needMute;

    private int rightEarMode;
    private Context mContext;

    /**
     * Fetched lazily by initAudioManager and then reused.
     */
    AudioManager audioManager = null;

    /**
     * Carries the player, message id and value through a Message so the static InternalHandler can
     * call back into the right instance.
     */
    private static class Result {
        final SoftPlayer mPlayer;
        final int mMsgId;
        final int mMsgValue;

        Result(SoftPlayer player, int msgId, int msgValue) {
            mPlayer = player;
            mMsgId = msgId;
            mMsgValue = msgValue;
        }
    }

    /**
     * 0 selects the soft surface and soft path; 1 selects the system-plus surface and the hardware
     * path (see getBasePlayerType and attatchSurface). It is copied into the core only in
     * initSoftPlayer.
     */
    private int decoderType = 0;
    /**
     * Stored here and handed to the core only in initSoftPlayer, so a change after initialization
     * waits until the next initialization.
     */
    private double physicalSize;

    /**
     * Pending delayed unmute posted by unMuteAsync; mute() removes it so it cannot undo a newer
     * mute.
     */
    private Runnable unMuteRunnable;
    private boolean isPlayAd;
    private boolean isPlayVideo;

    /**
     * HLS settings forwarded as ISHLSPIECEPLAY and HLSINTERVALTIME; the time is multiplied by 1000
     * when formatted, so 5 becomes "5000".
     */
    private int m3u8Mode = 0;
    private int m3u8Time = 0;
    private String subInfo;

    /**
     * The handler is created here, so notification handling runs on the looper of the thread that
     * builds the player. With a surface given, the soft surface and softCallback are registered
     * first, matching the initial decoderType of 0.
     */
    public SoftPlayer(Context context, StormSurface surface) {
        super(context, surface);
        TAG = "SoftPlayer";
        LogUtils.debug(TAG, "---SoftPlayer---");
        mContext = context;
        handler = new InternalHandler();

        playerPreferences = PlayerCorePreferences.getInstance(context);

        if (surface != null) {
            setSurfaceView(surface.getSoftSurface(), softCallback);
            getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        }
    }

    /**
     * Records the view, its holder and the callback, and registers the callback on that holder.
     * Later surface events for this view then reach the chosen callback.
     */
    protected final void setSurfaceView(SurfaceView surfaceView, SurfaceHolder.Callback callback) {
        this.surfaceView = surfaceView;
        this.holder = surfaceView.getHolder();
        this.callback = callback;
        this.holder.addCallback(callback);
    }

    /**
     * Requires a loaded core as well as the base flag. After release nulls the core, this reports
     * false even if the base flag is still set.
     */
    @Override
    public boolean isPlayerPrepared() {
        return playerCoreInited() && super.isPlayerPrepared();
    }

    /**
     * Clears the per-playback flags: completion, mute bookkeeping, the pending unmute reference
     * and the missing seek-complete flag.
     */
    @Override
    protected void initFlags() {
        super.initFlags();
        completed = false;
        needMute = false;
        unMuteRunnable = null;
        isSeekCompleteMsgMissing = false;
    }

    /**
     * 判断播放器内核是否初始化
     * 
     * @return 播放器内核是否初始化
     */
    private boolean playerCoreInited() {
        // False both before initSoftPlayer runs and after release, and also when the core exists
        // but its native library failed to load.
        if (playerCore == null) {
            return false;
        }

        return playerCore.loadLibrarySuccess();
    }

    @Override
    public void start() {
        LogUtils.debug(TAG, "start");
        // canStart comes from the base class; the core is told to play before the base state is
        // updated by super.start.
        if (super.canStart()) {
            LogUtils.debug(TAG, "start play");
            playerCore.Play();
            LogUtils.debug(TAG, "start End");
            super.start();
        }
    }

    @Override
    public void pause() {
        LogUtils.debug(TAG, "pause");
        if (isPlayerPrepared()) {
            playerCore.Pause();
            // A seek whose completion the core has not reported yet is reported complete here,
            // clearing the flag before the base pause runs.
            if (isSeekCompleteMsgMissing) {
                LogUtils.debug(TAG, "pause duration seek");
                onPlayerSeekComplete();
            }
            LogUtils.debug(TAG, "pause End");
            super.pause();
        }
    }

    @Override
    public void stop() {
        LogUtils.debug(TAG, "stop playerCore = " + playerCore + "," + this);
        // Base state is stopped first, then release tears down the surface attachment and the core
        // context.
        super.stop();
        release();
        LogUtils.debug(TAG, "stop end," + this);
    }

    @Override
    public boolean isPlaying() {
        return isPlayerPrepared() && playerCore.IsPlaying();
    }

    @Override
    public boolean isSupported(String videoPath) {
        // Accepts every path; failures surface later through the core's notifications.
        return true;
    }

    /**
     * 初始化播放器内核并准备播放
     *
     */
    @Override
    protected boolean startToPlay() {
        // do/while(false) is used as a breakable block so both failure paths share the single
        // return. Prepare only starts opening: 0 means it was accepted, and the outcome arrives
        // later as PREPARE_BEFORE and READY notifications.
        boolean ret = true;
        do {
            if (!initSoftPlayer()) {
                LogUtils.error(TAG, "initSoftPlayer Failed");
                ret = false;
                break;
            } else {
                LogUtils.debug(TAG, "startToPlay playerCore = " + playerCore);
                int prepare = playerCore.Prepare(formatPlayAttributes(), formatPlayPath());

                if (0 != prepare) {
                    LogUtils.error(TAG, "StxPlayerPrepare Failed");
                    ret = false;
                    break;
                }
            }
        } while (false);

        return ret;
    }

    /**
     * Shared completion path for seeks. It clears the pending flag first, so a second notification
     * for the same seek goes through the non-seek branches.
     */
    protected void onPlayerSeekComplete() {
        isSeekCompleteMsgMissing = false;
        onSeekToComplete();
    }

    @Override
    public void seekTo(int msec) {
        // A rejected seek is reported complete at once, so callers waiting for the seek still get
        // the event.
        if (!canSeekTo(msec)) {
            onPlayerSeekComplete();
            return;
        }
        super.seekTo(msec);

        LogUtils.debug(TAG, "seekto " + msec);
        if (playerCore != null) {
            LogUtils.debug(TAG, "Playing Seek:" + msec);
            // The flag is set before the core call so the notification produced by the seek finds
            // it set. Play follows so playback resumes after the jump. With no core, the base seek
            // is recorded but no completion is reported.
            isSeekCompleteMsgMissing = true;
            playerCore.SeekTo(msec);
            playerCore.Play();
        }
    }

    @Override
    public int getCurrentPosition() {
        // -1 signals "not prepared" rather than a position.
        return isPlayerPrepared() ? playerCore.GetCurrentPosition() : -1;
    }

    @Override
    public int getDuration() {
        return isPlayerPrepared() ? playerCore.GetDuration() : -1;
    }

    /**
     * Returns 0 when the player is not prepared, the core reports no video, or the core has no
     * video info. hasVideoStream relies on that 0.
     */
    @Override
    public synchronized int getVideoWidth() {
        int ret = 0;
        MediaVideoInfo info = null;
        do {
            if (!isPlayerPrepared()) {
                break;
            }

            if (!playerCore.mbHasVideo) {
                break;
            }

            info = playerCore.getCoreVideoInfo();
            if (null != info) {
                ret = info.getWidth();
            }
        } while (false);

        return ret;

    }

    @Override
    public int getVideoHeight() {
        // Same rules as getVideoWidth: 0 when unprepared, without video, or without video info.
        int ret = 0;
        MediaVideoInfo info = null;
       
        do {
            if (!isPlayerPrepared()) {
                break;
            }

            if (!playerCore.mbHasVideo) {
                break;
            }

            info = playerCore.getCoreVideoInfo();
            if (null != info) {
                ret = info.getHeight();
            }
        } while (false);

        return ret;
    }

    /**
     * 设置播放模式下，屏幕的物理尺寸
     * 
     * @param physicalSize
     *            设置的屏幕物理尺寸
     */
    @Override
    public void setPhysicalSize(double physicalSize) {

        this.physicalSize = physicalSize;
    }

    /**
     * 设置左眼的显示方式
     * 
     * @param leftEyeMode
     *            左眼的显示方式
     * @return 是否设置成功
     */
    @Override
    public boolean setLeftEyeMode(int leftEyeMode) {
        // checkMode requires a valid mode, a prepared player and a video track. The previous mode
        // is read before the change and sent with INFO_LEFTEYEMODE_UPDATE, so listeners receive
        // the old value. The class-level store is updated only when the core accepts the mode.
        boolean ret = false;
        if (checkMode(leftEyeMode)) {
            int modeTemp = getLeftEyeMode();
            if (!playerCore.SetLeftEyeMode(leftEyeMode)) {
                LogUtils.error(TAG, "fail to set lefteyemode:" + leftEyeMode);
            } else {
                PlayerCore.setLeftEyeMode(leftEyeMode, leftEyeMode);
                LogUtils.debug(TAG, "succeed to set lefteyemode:" + leftEyeMode);
                onInfo(IOnInfoType.INFO_LEFTEYEMODE_UPDATE, modeTemp);
                ret = true;
            }

        }
        return ret;
    }

    /**
     * 获得左眼的显示方式
     * 
     * @return 返回左眼的显示模式
     */
    @Override
    public int getLeftEyeMode() {
        // For a prepared audio-only source this reports 0; otherwise it reports the class-level
        // stored mode.
        return (isPlayerPrepared() && !hasVideoStream()) ? 0
                : PlayerCore.getLeftEyeMode();
    }

    /**
     * Runs when the core reports soft decoding. A stored RIGHTEAR_TOSOFT preference is turned into
     * STEREO, both applied and saved, so it is converted once.
     */
    private void setRightEarModeFromSystemPlayer() {
        if (IRightEarMode.RIGHTEAR_TOSOFT == playerPreferences.getRightEarMode()) {
            setRightEarMode(IRightEarMode.RIGHTEAR_STEREO);
            playerPreferences.setRightEarMode(IRightEarMode.RIGHTEAR_STEREO);
        }
    }

    /**
     * 设置右耳的显示效果
     *
     * @param iRMode
     *            右耳的显示效果
     * @return 是否设置成功
     */
    @Override
    public boolean setRightEarMode(int iRMode) {
        // Stores the mode only after checkMode passes, so before preparation or without video this
        // returns false and keeps the old mode. The core's return value from SetRightEar is
        // logged, not checked.
        boolean ret = false;
        do {
            if (!checkMode(iRMode)) {
                break;
            }
            rightEarMode = iRMode;
            setRightEarParam(iRMode);
            ret = true;
        } while (false);
        return ret;
    }

    /**
     * 获得右耳的显示效果
     *
     * @return 右耳的显示效果
     */
    @Override
    public int getRightEarMode() {
        // For a prepared audio-only source this reports 0 instead of the stored mode.
        return (isPlayerPrepared() && !hasVideoStream()) ? 0 : rightEarMode;
    }

    private void setRightEarParam(int iMode) {
        String iParamStr = null;
        // Modes 0 to 5 map to fixed parameter sets. For example, mode 2 sends
        // {"BENABLED":"1","FBASSGAIN":"25","FCLARITYVALUE":"8","FSMARTVOLUMERATIO":"18","FEXPECTEDVOLUME":"5"}.
        // Any other mode leaves iParamStr null and null is passed to the core.
        switch (iMode) {
        case 0:
            iParamStr = getRightEarParamModle(0, 0, 0, 0, 0);
            break;
        case 1:
            iParamStr = getRightEarParamModle(1, 25, 8, 15, 5);
            break;
        case 2:
            iParamStr = getRightEarParamModle(1, 25, 8, 18, 5);
            break;
        case 3:
            iParamStr = getRightEarParamModle(1, 25, 4, 18, 9);
            break;
        case 4:
            iParamStr = getRightEarParamModle(1, 35, 2, 18, 9);
            break;
        case 5:
            iParamStr = getRightEarParamModle(1, 15, 8, 18, 2);
            break;
        }
        int isSetRightEarSuccess = playerCore.SetRightEar(iParamStr);
        LogUtils.debug(TAG, "SoftPlayer setRightEarParam----isSetRightEarSuccess:" + isSetRightEarSuccess + "---iMode---"
                + iParamStr);
    }

    private String getRightEarParamModle(int IsEnabled, int FBASSGAIN, int FCLARITYVALUE, int FSMARTVOLUMERATIO,
            int FEXPECTEDVOLUME) {

        // Every value is written as a quoted JSON string, so mode 0 yields
        // {"BENABLED":"0","FBASSGAIN":"0",...}.
        return "{\"BENABLED\":\"" + IsEnabled + "\",\"FBASSGAIN\":\"" + FBASSGAIN + "\",\"FCLARITYVALUE\":\""
                + FCLARITYVALUE + "\",\"FSMARTVOLUMERATIO\":\"" + FSMARTVOLUMERATIO + "\",\"FEXPECTEDVOLUME\":\""
                + FEXPECTEDVOLUME + "\"}";
    }

    /**
     * 切换surfaceview, 总共有两个surfaceview
     * 
     * @param type
     *            切换到的surfaceview
     */
    public void switchSurfaceView(final int type) {
        // Same type is a no-op. Type 0 rebinds to the soft surface with softCallback; type 1
        // rebinds to the system-plus surface with sysPlusCallback. Any other type only updates
        // decoderType, and a missing flipper leaves the surface unchanged while decoderType still
        // changes.
        if (type != decoderType) {
            LogUtils.debug(TAG, "switchSurfaceView decoderType = " + type);
            this.setDecoderType(type);
            if (type == 0) {
                if(getSurfaceFlipper() != null) {
                    setSurfaceView(getSurfaceFlipper().getSoftSurface(), softCallback);
                }
            } else if (type == 1) {
                if(getSurfaceFlipper() != null) {
                    setSurfaceView(getSurfaceFlipper().getSysPlushSurface(), sysPlusCallback);    
                }
            }
        }
    }

    /**
     * called by native method,
     */
    public void C2JChangeSurfaceSize(final int width, final int height, final int mAspect) {
        // Ignores the call before preparation or with a non-positive size.
        if (!isPlayerPrepared() || width <= 0 || height <= 0)
        {
            return;
        }
        MediaVideoInfo info = playerCore.getCoreVideoInfo();
        if (info != null)
        {
            LogUtils.debug(TAG, "C2JChangeSurfaceSize width:" + width + ", height:" + height + ", aspect:" + mAspect + " mAspect = " + this.mAspect);
            // With no stored aspect yet, a matching size and aspect only records the aspect and
            // still falls through to the resize. Once an aspect is stored, an identical size and
            // aspect return early. For example, with info 1280x720 and stored aspect 3,
            // (1280,720,3) returns, while (1920,1080,3) rewrites info to 1920x1080 and resizes.
            if (this.mAspect == 0)
            {
                if ((width == info.getWidth()) && (height == info.getHeight()) && (info.getAspect() == mAspect))
                {
                    this.mAspect = mAspect;
                }
            }
            else if ((width == info.getWidth()) && (height == info.getHeight()) && (this.mAspect == mAspect))
            {
                this.mAspect = mAspect;
                return;
            }
            this.mAspect = mAspect;
            LogUtils.debug(TAG, "C2JChangeSurfaceSize call");
            info.setWidth(width);
            info.setHeight(height);
        } else {
            return;
        }
        // A stereo view is resized directly. Other views are resized through the handler so
        // setSurfaceSize runs on the handler's thread instead of the caller's.
        if (surfaceView instanceof StereoVideoSurfaceView) {
            ((StereoVideoSurfaceView) surfaceView).setVideoSize(getVideoWidth(), getVideoHeight());
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setSurfaceSize(width, height);
                }
            });
        }
    }

	@Override
    public boolean setSubTitleIndex(int index) {
		LogUtils.debug(TAG, "SoftPlayer setSubTitleIndex ");
        // Fails only for a prepared audio-only source; otherwise the index goes to the class-level
        // PlayerCore store even before preparation.
        boolean ret = true;
        if (isPlayerPrepared() && !hasVideoStream()) {
        	ret = false;
        } else {
        	PlayerCore.setSubTitleIndex(index);
        }
        return ret;
    }

    @Override
    public int getSubTitleIndex() {
        // -1 marks "no subtitle index" for a prepared audio-only source.
        return (isPlayerPrepared() && !hasVideoStream()) ? -1 : PlayerCore.getSubTitleIndex();
    }


    @Override
    public boolean setSubTitleFilePath(String path) {
        // The path is stored even when null. It is opened as a plug-in subtitle only when non-null
        // and a core exists, and true is returned only in that case.
        boolean ret = false;
    	LogUtils.debug(TAG, "SoftPlayer setSubTitleFilePath ");
        if (!isPlayerPrepared() || hasVideoStream()) { 
            PlayerCore.setSubTitleFilePath(path);
            if (path == null) {
                LogUtils.debug(TAG, "SoftPlayer setSubTitleFilePath is null");
            } else if (playerCore != null) {
            	playerCore.OpenPlugSub(path);
            	LogUtils.debug(TAG, "SoftPlayer succeed to set subTitleFilePath:" + path);
            	ret = true;
            }
        }
        return ret;
    }
    
    @Override
    public String getSubTitleFilePath() {
        // Returns null for a prepared audio-only source, otherwise the class-level stored path.
        return (isPlayerPrepared() && !hasVideoStream()) ? null : PlayerCore
                .getSubTitleFilePath();
    }
    
    @Override
    public int getDecoderType() {
        return decoderType;
    }

    @Override
    public void setDecoderType(int decoderType) {
        this.decoderType = decoderType;
        LogUtils.debug(TAG, "setDecoderType decoderType = " + decoderType);
    }

    @Override
    public int getThumbNail(String filePath) {
        int ret = -1;
        // -1 for an empty path or an unprepared player; otherwise the core's result is returned as
        // is.
        if (!TextUtils.isEmpty(filePath) && isPlayerPrepared()) {
            ret = playerCore.GetThumbNail(filePath);
        }
        return ret;
    }
    /**
     * Surface callback for the soft-decode view. Together with onPlayerPrepared it decides when
     * the core gets a surface.
     */
    private SurfaceHolder.Callback softCallback = new SurfaceHolder.Callback() {
        // 当surfaceview被创建之后调用，一般用来初始化资源
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LogUtils.debug(TAG, "surfaceCreated Softplayer");	
            Surface surface = holder.getSurface();
            if (null == surface) {
            	return;
            }
            boolean invalidSurface = !surface.isValid();
            LogUtils.debug(TAG, "surfaceCreated Softplayer invalidSurface="+invalidSurface);
            // Only a valid Surface counts as created; attatchSurface refuses to attach until this
            // flag is set.
            if (!invalidSurface) { 
                LogUtils.debug(TAG, "surfaceCreated Softplayer");	
                setSurfaceCreated(true);
            }
        }

        // 当surfaceview的状态被改变，例如size被改变的时候回调用
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            
        	LogUtils.debug(TAG, "surfaceChanged Softplayer");	
            // Acts only on a real size change. When the new size matches the video (or the view is
            // stereo) the surface is attached, and on success prepare is reported or playback
            // resumed. This completes the resize that onPlayerPrepared requested and returned
            // from.
            if (width != surfaceWidth || height != surfaceHeight) {
                surfaceWidth = width;
                surfaceHeight = height;
                if (isSurfaceSizeEqualVideoSize()) {
                    boolean ret = attatchSurface();
                    if (ret) {
                        checkHasReportPrepare();
                    }
                }
            }
               
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LogUtils.debug(TAG, "surfaceDestroyed Softplayer");
            // Detaches before zeroing the stored size, so the next surfaceChanged with any
            // non-zero size counts as a change.
            setSurfaceCreated(false);
            detatchSurface();
            surfaceWidth = 0;
            surfaceHeight = 0;
            
        }
    };

    /**
     * Callback for the hardware-plus view. It gives the current Surface to the core's codec when
     * created and clears it with null when destroyed; size changes are ignored.
     */
    private SurfaceHolder.Callback sysPlusCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Surface surface = holder.getSurface();
            if (null == surface) {
            	return;
            }
            boolean invalidSurface = !surface.isValid();
            if (!invalidSurface) {
                LogUtils.debug(TAG, "surfaceCreated 硬解+");	
                if(null != playerCore){
                    playerCore.SetCodecSurface(getSurface(), true);
                }
            }
        }

        // 当surfaceview的状态被改变，例如size被改变的时候回调用
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            
        	LogUtils.debug(TAG, "surfaceChanged 硬解+");	
               
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LogUtils.debug(TAG, "surfaceDestroyed 硬解+");	
            if(null != playerCore){
                playerCore.SetCodecSurface(null, true);
            }
            
        }
    };

    /**
     * 初始化播放器内核
     * 
     * @return 播放器是否被创建
     */
    private boolean coreContextInit() {
        // The app environment is initialized before the core, on every call, including the
        // repeated-init path.
        AppEnvironment.getInstance(mContext).init();
        LogUtils.debug(TAG, "coreContextInit start " + this);

        boolean ret = false;
        do {
            if (!playerCoreInited()) {
                break;
            }

            // 重复初始化检查
            if (coreContextInited) {
                LogUtils.debug(TAG, "coreContextInited = true, cann't init again");
                ret = true;
                break;
            }

            if (!playerCore.playerInit()) {
                LogUtils.error(TAG, "playerCore.contextInit failed");
                break;
            }

            // The surface may be null when there is no holder; it is passed to the core as is.
            Surface surface = getHolder() != null ? getHolder().getSurface() : null;

            playerCore.regListener(new MyPlayerInterface(), surface);

            coreContextInited = true;
            LogUtils.debug(TAG, "coreContextInit end " + this);
            ret = true;
        } while (false);

        return ret;
    }

    private boolean initAudioManager() {
        // True when a manager is already cached or was just fetched; false without a Context or
        // when the service lookup yields null.
        boolean ret = true;
        do {
            if (getContext() == null) {
                ret = false;
                break;
            }

            if (null == audioManager) {
                audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

                if (null == audioManager) {
                    ret = false;
                    break;
                }
            } else {
                break;
            }
        } while (false);

        return ret;
    }

    private void mute(boolean mute) {
        if (null != audioManager) {
            // Only STREAM_MUSIC is affected; nothing happens if the manager was never obtained.
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
            LogUtils.info(TAG, "MusicMute = " + mute);
        }
    }

    private void mute() {
        // A pending delayed unmute is cancelled first so it cannot reopen the stream after this
        // mute.
        if (null != unMuteRunnable) {//移除延时取消静音
            handler.removeCallbacks(unMuteRunnable);
            unMuteRunnable = null;
        }

        do {
            // A stream already at volume 0 is left alone and needMute stays false, so unMuteSync
            // will not touch it later.
            if (!initAudioManager() || audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0) {
                break;
            }

            needMute = true;
            mute(true);
        } while (false);
    }

    private void unMuteSync() {
        do {
            // Restores sound only if mute() set needMute, and clears the flag so repeated calls
            // are harmless.
            if (!needMute) {
                break;
            }

            needMute = false;
            mute(false);
        } while (false);
    }

    private void unMuteAsync() {
        // Replaces any pending unmute, so only the latest request fires, 500 ms after this call.
        if (null != unMuteRunnable) {
            handler.removeCallbacks(unMuteRunnable);
        }
        // 延迟发送消息
        unMuteRunnable = new Runnable() {
            @Override
            public void run() {
                unMuteSync();

                unMuteRunnable = null;
            }
        };

        handler.postDelayed(unMuteRunnable, 500);
    }

    /**
     * 销毁播放器内核资源
     * 
     * @return 内核销毁的返回值
     */
    private int coreContextDone() {
        // Returns -1 when the core is not loaded and 0 without doing anything when the context was
        // never initialized.
        int ret = 0;
        LogUtils.debug(TAG, "ContextDone start " + this);
        do {
            if (!playerCoreInited()) {
                ret = -1;
                break;
            }

            // UnInitialized error
            if (!coreContextInited) {
                LogUtils.debug(TAG, "coreContextInited = false, cann't coreContextDone");
                break;
            }

            // Subtitle state is cleared before the core is shut down. The music stream is muted
            // around PlayerDone and unmuted synchronously right after it returns.
            resetSubTitlePlugList();
            clearSubTitle();
            subContextDone();
            mute();

            ret = playerCore.PlayerDone();
            unMuteSync();

            // The flag is cleared only on a 0 result, so a failed PlayerDone leaves the context
            // marked initialized.
            if (0 == ret) {
                coreContextInited = false;
            } else {
                LogUtils.error(TAG, "playerCore.ContextDone failed, ret = " + ret);
            }

            LogUtils.debug(TAG, "ContextDone End " + this);
        } while (false);

        return ret;
    }

    /**
     * 初始化播放器
     * 
     * @return 是否返回成功
     */
    private boolean initSoftPlayer() {
        boolean ret = false;
        // The core is fetched once; if its library did not load, this returns false while
        // playerCore stays non-null. A missing native method raises UnsatisfiedLinkError, which is
        // caught and turns into false.
        try {
            do {
                if (null == playerCore) {
                    playerCore = PlayerCore.getInstance(getContext());
                    if (!playerCore.loadLibrarySuccess()) {
                        break;
                    }
                }

                // These settings are pushed on every call, before the context is initialized, so
                // the core starts with the current ad flag, decoder type and screen size.
                playerCore.setPlayAd(isPlayAd);
                playerCore.setDecoderType(decoderType);
                playerCore.setPhysicalScreenSize(physicalSize);

                if (!coreContextInit()) {
                    break;
                }

                ret = true;
            } while (false);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }

        return ret;
    }

    // 判断视频是否有视频帧，内核未加载时按有视频处理
    @Override
    boolean hasVideoStream() {
        // Video counts as absent when the core says so or when getVideoWidth/Height return 0.
        // Since both return 0 before preparation, callers pair this with isPlayerPrepared.
        boolean ret = true;
        do {
            if (!playerCoreInited()) {
                break;
            }

            if (!playerCore.mbHasVideo) {
                ret = false;
                break;
            }

            if (0 == getVideoWidth() || 0 == getVideoHeight()) {
                ret = false;
                break;
            }

        } while (false);

        return ret;
    }

    // 处理内核报来的消息 比如是否可以播放了,是不是已经播放完毕等等
    private void softDecodeNotify(int msg, int msgValue) {
        LogUtils.debug(TAG, "softDecodeNotify, MsgId=" + msg + ",MsgValue=" + msgValue);

        do {
            // Notifications still queued after release find no loaded core and are dropped here.
            if (!playerCoreInited())
                break;

            switch (msg) {
            case STP_JNI_NTFY_READY: {
                // The first READY finishes preparation. A media-info failure is fatal except for
                // music, then prepared is set, the video check runs and onPlayerPrepared attaches
                // the surface. Later READYs arrive after a seek or restart: they undo a teardown
                // mute and finish a pending seek.
                if (!isPlayerPrepared()) {
                    if (!playerCore.GetMediaInfo() && (!isMusic())) {
                        LogUtils.error(TAG, "SoftPlayer prepare failed");
                        onError(IErrCode.ERR_PLAYERCORE_FAILEDTO_PREPARE);
                        break;
                    } else {
                        LogUtils.info(TAG, "SoftPlayer prepare succeed");
                    }

                    setIsPlayerPrepared(true);
                    checkVideoStream();
                    onPlayerPrepared();
                } else {
                    unMuteSync();
                    if (isSeekCompleteMsgMissing) {
                        LogUtils.info(TAG, "SoftPlayer seekcomplete");
                        onPlayerSeekComplete();
                    }
                }
            }
                break;
            case STP_JNI_NTFY_PLAY_SUCCESS: {
                // While a seek is pending, PLAY_SUCCESS only serves as its completion and the
                // subtitle info is not fetched.
                if (isSeekCompleteMsgMissing) {
                    onPlayerSeekComplete();
                    break;
                }
                LogUtils.debug(TAG, "SoftPlayer softDecodeNotify PLAY_SUCCESS");
                // Subtitle info is read and reported only when the device supports the left-eye
                // mode and the soft decoder is in use.
                if (PlayCheckUtil.isSupportLeftEye(mContext) && (0 == decoderType)) {
                    subInfo = playerCore.GetSubInfo();
                    onInfo(IOnInfoType.INFO_SUBTITLE, subInfo);
                }
            }
                break;
            case STP_JNI_NTFY_SEEK: {
                // 0 means the source can never seek: it is marked unseekable, any pending seek
                // completes and listeners are told. 2 warns that the current segment is ending, -1
                // completes a failed seek, and 1 (temporarily unsupported) does nothing.
                if (msgValue == 0) {
                    setUnSeekableVideo(true);
                    onPlayerSeekComplete();
                    onInfo(IOnInfoType.INFO_CANT_SEEK_ALLTIME, 0);
                } else if (STP_JNI_NTFY_SEEK_CURRENT_SEGMENT_END == msgValue) {
                    onInfo(IOnInfoType.INFO_CURRENTSEG_WILL_END, 0);
                } else if (STP_JNI_NTFY_SEEK_SEEK_FAILED == msgValue) {
                    onPlayerSeekComplete();
                }
            }
                break;
            case STP_JNI_NTFY_MULSEG_INFO: {
                // The flags are tested in order, so a value with several bits set is handled as
                // the first match. packetTime is what remains after subtracting that flag.
                if ((msgValue & NOTIFY_ANOTHER_SEG) != 0) {
                    int packetTime = msgValue - NOTIFY_ANOTHER_SEG;
                    onAdInfo(IOnInfoType.INFO_LOADING_NEWSEG_START, packetTime);
                    LogUtils.info(TAG, "NotifyAnotherSeg:" + packetTime);
                } else if ((msgValue & NOTIFY_ANOTHER_SEG_END) != 0) {
                    int packetTime = msgValue - NOTIFY_ANOTHER_SEG_END;
                    onAdInfo(IOnInfoType.INFO_LOADING_NEWSEG_END, packetTime);
                    LogUtils.info(TAG, "NotifyAnotherSegEnd:" + packetTime);
                    // Type 3 is the hardware-plus path; at the end of a new segment its codec
                    // surface is rebound with the false flag.
                    if (3 == getBasePlayerType()) {
                        playerCore.SetCodecSurface(getSurface(), false);
                    }
                    // Seek完成
                    if(isSeekCompleteMsgMissing) {
                        LogUtils.info(TAG, "SoftPlayer seekcomplete");
                        onPlayerSeekComplete();
                    }
                } else if ((msgValue & NOTIFY_CURRENT_SEG_COMPLETE) != 0) {
                    int packetTime = msgValue - NOTIFY_CURRENT_SEG_COMPLETE;
                    onInfo(IOnInfoType.INFO_CURRENTSEG_COMPLETE, packetTime);
                }

                break;

            }

            case STP_JNI_NTFY_WARNING: {
                do {
                    // A video decode error clears the core's video flag, so checkVideoStream
                    // treats the source as audio-only. An audio decode error is only informational
                    // unless the source is music, where it becomes an error.
                    if (STP_JNI_NTFY_WARN_V_DEC_ERR == msgValue) {
                        if (playerCoreInited()) {
                            playerCore.mbHasVideo = false;
                            checkVideoStream();
                        }
                    } else if (STP_JNI_NTFY_WARN_A_DEC_ERR == msgValue) {
                        onInfo(IOnInfoType.INFO_NO_AUDIO_STREAM, 0);
                        if (isMusic()) {
                            onError(IErrCode.ERR_PLAYERCORE_FAILEDTO_DECODE_MUSIC);
                        }
                    }
                } while (false);
            }
                break;

            case STP_JNI_NTFY_ERROR: {
                do {
                    // 当捕捉到底层库的错误信息，认为是播放器错误 上传给UI处理
                    LogUtils.error(TAG, "PlayerCoreErrorNotify");
                    // ErrorNotify also lands here, with value 0 and without its message text.
                    onError(IErrCode.ERR_PLAYERCORE_ERRORNOTIFY);
                } while (false);
            }
                break;

            case STP_JNI_NTFY_COMPLETE:
            case STP_JNI_NTFY_LAST_AD_COMPLETE: {
                // Ad completions are reported every time they arrive. Content completion is
                // reported once per playback through the completed flag.
                if (isPlayAd) {
                    LogUtils.info(TAG, "SoftPlayer preAdcomplete");
                    onCompletion();
                    break;
                }

                if (!completed) {// 没有播放完毕过
                    LogUtils.info(TAG, "SoftPlayer complete");
                    completed = true;
                    onCompletion();
                }
            }
                break;

            case STP_JNI_NTFY_LAST_AD_LOAD: {
                // The ad listener may be absent, in which case the event is dropped.
                if (null != getAdListener()) {
                    getAdListener().onAdDownloadComplete(this);
                }
            }
                break;

            case STP_JNI_NTFY_AD_SAVE_FAIL: {
                if (null != getAdListener()) {
                    getAdListener().onAdSaveFail(this, msgValue);
                }
            }
                break;

            case STX_UI_NTFY_SEC_INFO: {
                // Only value 1 is reported; other values of this message are ignored.
                if (1 == msgValue) {
                    onInfo(IOnInfoType.INFO_SERECT_STREAM_NO_KEY, msgValue);
                }
            }
                break;

            case STP_UI_NTFY_PLAY_SUCCESS_READY: {
                LogUtils.debug("kelo", "SoftPlayer STP_UI_NTFY_PLAY_SUCCESS_READY");
                onInfo(IOnInfoType.INFO_STP_UI_NTFY_PLAY_SUCCESS_READY, msgValue);
            }
                break;

            case STX_JNI_NTFY_PREPARE_BEFORE: {
                // Second step of opening: once the pre-open succeeds, OpenURL is called with
                // freshly formatted attributes and path. Any non-zero result or a failed pre-open
                // ends in ERR_BASE_FAILED_PLAYPATH.
                if (msgValue == 0) {// 打开成功，继续打开URL
                    int iError = playerCore.OpenURL(formatPlayAttributes(), formatPlayPath());
                    if (0 != iError) {
                        LogUtils.error(TAG, "OpenURL Failed");
                        onError(IErrCode.ERR_BASE_FAILED_PLAYPATH);
                    }
                } else {
                    LogUtils.error(TAG, "PREPARE_Before Failed");
                    onError(IErrCode.ERR_BASE_FAILED_PLAYPATH);
                }
            }
                break;

            case STP_JNI_NTFY_NET_LOAD: {
                // 0 is a failed asynchronous load and becomes an error; 1 is only logged.
                if (msgValue == 0) {// 打开失败
                    LogUtils.error(TAG, "SoftPlayer net load failed");

                    onError(IErrCode.ERR_PLAYERCORE_FAILEDTO_ASYNC_LOAD);
                } else if (STP_JNI_NTFY_NET_LOAD_SUCCESS == msgValue) {
                    LogUtils.info(TAG, "SoftPlayer net load succeed");
                }
            }
                break;
            case STP_JNI_NTFY_NET_BUFFERING: {
                // 0 ends buffering and 1 starts it; any other value is ignored.
                if (msgValue == 0) {// 缓冲完毕
                    LogUtils.info(TAG, "SoftPlayer buffer end");

                    onInfo(IOnInfoType.INFO_BUFFERING_END, 0);
                } else if (STP_JNI_NTFY_NET_LOADING_START == msgValue) {// 缓冲开始
                    LogUtils.info(TAG, "SoftPlayer buffer start");

                    onInfo(IOnInfoType.INFO_BUFFERING_START, 0);
                }
            }
                break;
            case STP_JNI_NTFY_RIGHTEAR: {
                do {
                    LogUtils.debug(TAG, "SoftPlayer softDecodeNotify RIGHTEAR SUCCESS=" + getRightEarMode());
                    onInfo(IOnInfoType.INFO_RIGHTEARMODE_UPDATE, getRightEarMode());
                } while (false);
            }
                break;

            // 软硬解码类型通知
            case STP_JNI_NTFY_CODEC_TYPE: {
                String info;
                // Soft decoding triggers the stored right-ear preference conversion; hardware
                // decoding is only logged. Ids without a case (for example INIT, PREPARE_INFO or
                // NET_BUF_PERCENT) are logged at entry and otherwise ignored.
                if (msgValue == 0) {
                    info = "dec soft";
                    LogUtils.info(TAG, "SoftPlayer " + info);
                    setRightEarModeFromSystemPlayer();
                } else if (1 == msgValue) {// hard
                    info = "dec hw";
                    LogUtils.info(TAG, "SoftPlayer " + info);
                }
            }
                break;

            }
        } while (false);
    }

    @Override
    protected void detatchSurface() {
        // Nothing to do unless a surface is attached and the core is loaded.
        if (!isAttatched() || !playerCoreInited()) {
            return;
        }
        // The core is asked to detach only when it reports video with a positive size; otherwise
        // the attached flag is left as it is.
        if (playerCore.mbHasVideo && playerCore.GetVideoWidth() > 0 && playerCore.GetVideoHeight() > 0) {
            LogUtils.debug(TAG, "detatchSurface");
            playerCore.DetachSurface();
            setIsAttatched(false);
            LogUtils.debug(TAG, "detatchSurface End");
        }
    }

    @Override
    public int getBasePlayerType() {
        return getBasePlayerType(getDecoderType());
    }

    // 硬解对应类型3，其余为2
    private int getBasePlayerType(int decoderType) {
        int type;
        switch (decoderType) {
        case 1:
            type = IBasePlayerType.TYPE_SYSPLUS;
            break;
        default:
            type = IBasePlayerType.TYPE_SOFT;
            break;
        }
        return type;
    }

    @Override
    public boolean release() {
        // Detaching and context teardown happen before the core reference is dropped, because both
        // need it. The method reports true in every case.
        if (playerCoreInited()) {
            detatchSurface();
            coreContextDone();
            playerCore = null;
        }
        return true;
    }

    @Override
    public boolean setNextPlaySegment(String path) {
        return false;
    }

    private boolean checkMode(int mode) {
        // Validity comes from the base class; the mode also needs a prepared player whose core
        // reports video.
        return isValidMode(mode) && isPlayerPrepared() && playerCore.mbHasVideo;
    }

    @Override
    public boolean set3DStatus(int eye3DStatus) {
        boolean ret = false;
        // Once the context exists the mode must pass checkMode. Before that, the short-circuit
        // skips the core entirely and the value is only stored at class level for later use.
        if (coreContextInited) {
            if (!checkMode(eye3DStatus)) {
                return ret;
            }
        }
        // The layout is read before the change and sent with INFO_3DLAYOUT_UPDATE, so listeners
        // receive the previous layout.
        int layoutMode = get3DLayoutMode();
        if (!coreContextInited || playerCore.Set3DStatus(eye3DStatus)) {
            PlayerCore.set3DStatus(eye3DStatus, eye3DStatus);
            onInfo(IOnInfoType.INFO_3DLAYOUT_UPDATE, layoutMode);
            ret = true;
            LogUtils.debug(TAG, "succeed to set3DStatus:" + eye3DStatus);
        } else {
            LogUtils.error(TAG, "fail to set3DStatus:" + eye3DStatus);
        }
        return ret;
    }

    @Override
    public int get3DStatus() {
        // For a prepared audio-only source this reports 0, which also makes get3DLayoutMode report
        // no layout.
        return (isPlayerPrepared() && !hasVideoStream()) ? 0 : PlayerCore
                .get3DStatus();
    }

    @Override
    public boolean set3DDisplayMode(int colorMode) {
        boolean ret = false;
        if (coreContextInited) {
            if (!checkMode(colorMode)) {
                return ret;
            }
        }
        // Unlike the other 3D setters, a core must exist here. The core is called even before
        // context init, but its answer is only required once the context is initialized.
        if (playerCore != null) {
            boolean result = playerCore.Set3DDisplayMode(colorMode);
            if (!coreContextInited || result) {
                PlayerCore.set3DDisplayMode(colorMode);
                ret = true;
                LogUtils.debug(TAG, "succeed to Set3DColorMode:" + colorMode);
            } else {
                LogUtils.error(TAG, "fail to set Set3DColorMode:" + colorMode);
            }
        }
        return ret;

    }

    @Override
    public int get3DDisplayMode() {
        return PlayerCore.get3DDisplayMode();
    }

    @Override
    public boolean set3DLayoutMode(int layoutMode) {
        boolean ret = false;
        if (coreContextInited) {
            if (!checkMode(layoutMode)) {
                return ret;
            }
        }
        // The previous layout is captured before the change and sent with the update event.
        int modeTemp = get3DLayoutMode();

        if (!coreContextInited || playerCore.Set3DLayoutMode(layoutMode)) {
            PlayerCore.set3DLayoutMode(layoutMode);
            onInfo(IOnInfoType.INFO_3DLAYOUT_UPDATE, modeTemp);
            LogUtils.debug(TAG, "succeed to set3DLayoutMode:" + modeTemp);
            ret = true;
        } else {
            LogUtils.error(TAG, "fail to set set3DLayoutMode:" + layoutMode);
        }

        return ret;
    }

    @Override
    public int get3DLayoutMode() {
        // A 3D status of 0 forces STP_3D_LAYOUT_NONE whatever layout is stored.
        return (get3DStatus() == 0) ? IThreeDimLayoutMode.STP_3D_LAYOUT_NONE : PlayerCore.get3DLayoutMode();
    }

    private void checkVideoStream() {
        // Music is expected to have no picture, so only non-music sources without video drop the
        // surface and report INFO_NO_VIDEO_STREAM.
        if (!isMusic() && !hasVideoStream()) {
            resetSurfaceView();
            onInfo(IOnInfoType.INFO_NO_VIDEO_STREAM, 0);
        }
    }

    private Surface getSurface() {
        Surface surface = null;

        // A stereo view renders through its own surface rather than the holder's.
        if (surfaceView instanceof StereoVideoSurfaceView) {
            StereoVideoSurfaceView surfaceView = (StereoVideoSurfaceView) this.surfaceView;
            surface = surfaceView.getViewSurface();
        } else {
            surface = getHolder().getSurface();
        }
        return surface;
    }

    /**
     * Listener given to the core. Decode notifications are turned into handler messages so
     * softDecodeNotify runs on the handler's thread and in arrival order.
     */
    class MyPlayerInterface implements PlayerInterface {

        @Override
        public void PlayerNotify(int msg, int msgValue) {
            handler.obtainMessage(msg, new Result(SoftPlayer.this, msg, msgValue)).sendToTarget();
        }

        @Override
        public void ErrorNotify(String msg) {
            // The error text is not forwarded; every error becomes a STP_JNI_NTFY_ERROR message
            // with value 0.
            Message m = handler.obtainMessage();
            m.what = STP_JNI_NTFY_ERROR;
            m.obj = new Result(SoftPlayer.this, m.what, 0);
            m.sendToTarget();
        }

        @Override
        public void NotifyRawData(int format, int dataWidth, int dataHeight, int rawWidth, int ySize, int uvSize,
                int rowBytes) {
            // Raw frame data skips the handler and reaches the listener on the calling thread; the
            // handler check only guards a player without one.
            if (handler != null) {
                onVideoRawDataUpdate(format, dataWidth, dataHeight, rawWidth, ySize, uvSize, rowBytes);
            }
        }
    }

    /**
     * Static so queued messages keep no implicit outer reference; the player comes from the Result
     * in each message.
     */
    private static class InternalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Result result = (Result) msg.obj;
            result.mPlayer.softDecodeNotify(result.mMsgId, result.mMsgValue);
        }
    }

    private boolean isSurfaceSizeEqualVideoSize() {
        // A stereo view sizes itself and always counts as matching. Otherwise both sides must be
        // equal: video 1280x720 matches a 1280x720 surface but not a 1920x1080 one.
        return (surfaceView instanceof StereoVideoSurfaceView)
                || ((getVideoWidth() == surfaceWidth) && (getVideoHeight() == surfaceHeight));
    }

    @Override
    protected boolean attatchSurface() {
        boolean ret;

        do {
            // Order matters: unprepared fails first, the hardware type succeeds without attaching,
            // and an uncreated surface is reported to listeners. Only then is a size mismatch
            // treated as "not yet".
            if (!isPlayerPrepared()) {
            	LogUtils.debug("mira", "attatchSurface isPlayerPrepared false");
                ret = false;
                break;
            }

            // 硬解播放，不需要surface
            if (1 == decoderType) {
                ret = true;
                break;
            }
            if (!isSurfaceCreated()) {
            	LogUtils.debug("mira", "attatchSurface isSurfaceCreated false");
                onInfo(IOnInfoType.INFO_SURFACEVIEW_NOT_CREATED, null);
                ret = false;
                break;
            }

            if (!isSurfaceSizeEqualVideoSize()) {
            	LogUtils.debug("mira", "attatchSurface isSurfaceSizeEqualVideoSize false");
                ret = false;
                break;
            }

            int videoWidth = getVideoWidth();
            int videoHeight = getVideoHeight();
            Surface playerSurface = getSurface();
            // The core answers 0 on success.
            ret = playerCore.AttachSurface(this, playerSurface, videoWidth, videoHeight) == 0;
            setIsAttatched(ret);
            LogUtils.debug(TAG, "AttachSurface,w=" + videoWidth + ",h=" + videoHeight + " ret=" + ret);

        } while (false);

        return ret;
    }

    private void checkHasReportPrepare() {
        // Does nothing before preparation. If prepare was already reported, attaching again
        // resumes playback with start; otherwise this is the first report through onPrepared.
        do {
            if (!isPlayerPrepared()) {
                break;
            }
            LogUtils.debug(TAG, "hasReportPrepare:" + isHasReportPrepare());
            if (isHasReportPrepare()) {
                start();
            } else {
                onPrepared();
            }
        } while (false);
    }

    @Override
    protected void onCompletion() {
        // When the ad and the video are both flagged, the attach, prepare and report flags are
        // cleared before the base completion. The next content then goes through preparation and
        // attachment again.
        if (isPlayAd() && isPlayVideo()) {
            setIsAttatched(false);
            setIsPlayerPrepared(false);
            setHasReportPrepare(false);
        }

        super.onCompletion();
    }

    protected void onPlayerPrepared() {
        LogUtils.info(TAG, "onPlayerPrepared");
        // The subtitle context is opened before any attach or prepare report.
        playerCore.SubContextInit(this);
        // Attach is attempted only with the soft decoder. For a non-stereo view with a mismatched
        // size, a resize is requested and the method returns; softCallback.surfaceChanged later
        // attaches and reports prepare. A matching size attaches now and reports below, whatever
        // the attach result.
        if (needAttatchSurface() && decoderType == 0) {// 软解下Attach
            if (surfaceView instanceof StereoVideoSurfaceView) {
                ((StereoVideoSurfaceView) surfaceView).setVideoSize(getVideoWidth(), getVideoHeight());
            } else {
                if (!isSurfaceSizeEqualVideoSize()) {
                    LogUtils.warn(TAG, "onPlayerPrepared isSurfaceSizeEqualVideoSize false, try setSurfaceSize");
                    setSurfaceSize(getVideoWidth(), getVideoHeight());
                    return;
                } else {
                    LogUtils.warn(TAG, "onPlayerPrepared isSurfaceSizeEqualVideoSize true");

                    attatchSurface();
                }
            }
        }

        checkHasReportPrepare();
    }

    @Override
    public boolean set3DGlassesStatus(int index) {
        // False without a core; otherwise the core's answer is returned.
        return playerCore == null ? false : playerCore.Set3DGlassesStatus(index);

    }

    private void onVideoRawDataUpdate(int format, int dataWidth, int dataHeight, int rawWidth, int ySize, int uvSize,
            int rowBytes) {
        // Dropped when no listener is set.
        if (null != listener) {
            listener.onRawVideoDataUpdate(format, dataWidth, dataHeight, rawWidth, ySize, uvSize, rowBytes);
        }
    }

    @Override
    public void setInit3DNormal() {
        // Only the class-level 3D store is touched: the saved color mode from preferences and
        // fixed values passed to set3DStatus. The core is not called.
        PlayerCore.set3DDisplayMode(PlayerCorePreferences.getInstance(getContext()).get3DColorMode());
        PlayerCore.set3DStatus(1, 0);
    }

    /**
     * Text form of the subtitle callback; the length argument is not used.
     */
    public void C2JSubTitle(String iText, int textLen, int iStyle) {
        C2JSubTitleCommon(null, iText, iStyle);
    }

    public void C2JSubTitle(byte[] iByte, int iByteLen, int iStyle) {
        C2JSubTitleCommon(iByte, null, iStyle);
    }

    private void C2JSubTitleCommon(final byte[] iByte, final String iText, final int iStyle) {
        // Posted to the handler so onInfo runs on the handler's thread. Style 1 decodes the bytes
        // as GBK, style 0 uses the text, and any other style, or a null decode result, sends a
        // null subtitle. Exceptions such as null bytes for style 1 are caught and logged.
        handler.post(new Runnable() {
            @Override
            public void run() {
                String subText = null;
                try {
                    if (1 == iStyle) {
                        subText = new String(iByte, "GBK");
                    } else if (iStyle == 0) {
                        subText = iText;
                    }
                    if (subText != null) {
                        LogUtils.debug(TAG, "SoftPlayer C2JSubTitleCommon subText---" + subText + "---iStyle---" + iStyle);
                        onInfo(IOnInfoType.INFO_SUBTITLE_TEXT, subText);
                    } else {
                        onInfo(IOnInfoType.INFO_SUBTITLE_TEXT, null);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

	@Override
	public String readSubInfo(int msgValue) {
		// Null without a core or without a subtitle for the current type and index. A missing
		// native method is caught and also yields null.
		if (playerCore == null) {
			return null;
		}
		getCurrentPosition();

		LogUtils.debug(TAG, "SoftPlayer readSubInfo type:" + getSubTitleType() + "   index: "+getSubTitleIndex());
		if (!hasSubTitle()) {
        	LogUtils.debug(TAG, "tavi readSubInfo 无字幕  hasSubTitle() = false");
        	return null;
        }else{
				try {
					return playerCore.ReadSub(msgValue ,getSubTitleType(),getSubTitleIndex());
				} catch (UnsatisfiedLinkError e) {
					e.printStackTrace();
					return null;
				}
        }
	}
	
	@Override
	public int getSubTitleType() {
	    // Subtitle type, index, file path and plug list are kept in static PlayerCore state, not
	    // on the core instance held here.
	    return PlayerCore.getSubTitleType();
	}
	
	/**
     * 设置显示字幕的类型
     * @param iType
     */
	@Override
    public void setSubTitleType(int iType) {
        PlayerCore.setSubTitleType(iType);
    }

	@Override
	public int getSubTitlePlugList(int subType) {
		return PlayerCore.getSubTitlePlugList(subType);
	}
	
	@Override
	public void resetSubTitlePlugList() {
		PlayerCore.resetSubTitlePlugList();
	}
	
	@Override
	public void subContextDone() {
		// Needs a non-null core; coreContextDone calls it only after confirming the core is
		// loaded.
		playerCore.SubContextDone();
	}
	
	@Override
	public void disableSub() {
		//清除连接字幕
		LogUtils.debug(TAG, "SoftPlayer setSubTitleIndex CloseSubLanguage getSubTitleIndex:"+getSubTitleIndex()+"   getSubTitleType: "+getSubTitleType());
		// Needs a non-null core; the current type and index choose which subtitle the core
		// disables.
		playerCore.DisableSub(getSubTitleType() ,getSubTitleIndex());
	}
	
    @Override
    public int seekToSub(int index) {
        // -1 when there is no core.
        return playerCore != null ? playerCore.SeekToSub(index) : -1;
    }

    /* 
     * 底层强制更新旁挂字幕
     */
	@Override
	public void OpenSubtitleCallback(int msg, int msgValue, int playIndex) {
		
        if (handler != null) {
             // The three values are joined as "msg:value:playIndex", for example "2:0:1", and
             // posted so onInfo runs on the handler's thread. Without a handler the callback is
             // dropped.
             final String extra = msg + ":" + msgValue + ":" + playIndex;
             LogUtils.debug(TAG,"SoftPlayer OpenSubtitleCallback :" + extra);
             handler.post(new Runnable() {
                 @Override
                 public void run() {
                     onInfo(IOnInfoType.INFO_SUBTITLE_OPEN , extra);
                 }
             });
        } 
	}
	
	@Override
	public boolean isContainSubTitlePlugPostion(int index) {
		return PlayerCore.isContainSubTitlePlugPostion(index);
	}
	
	@Override
	public boolean hasSubTitle() {
		return PlayerCore.hasSubTitle(getSubTitleType() ,getSubTitleIndex());
	}
	
	@Override
	public void setSubTitle(boolean value) {
		PlayerCore.setSubTitle(getSubTitleType() ,getSubTitleIndex(),value);
	}
	
	@Override
	public void clearSubTitle() {
		PlayerCore.clearSubTitle();
	}

	@Override
	public final void removeSurfaceHolderCallback() {
		// Removes only the callback registered by the last setSurfaceView, from the current
		// holder.
		if (holder != null) {
			holder.removeCallback(callback);
		}
	}
    @Override
    public MediaVideoInfo[] getMediaVideoInfo() {
        // Null until the player is prepared.
        return isPlayerPrepared() ? playerCore.GetMediaVideoInfo() : null;
    }

    @Override
    public MediaAudioInfo[] getMediaAudioInfo() {
        return isPlayerPrepared() ? playerCore.GetMediaAudioInfo() : null;
    }

    @Override
    public void setIsPlayAd(boolean isPlayingAd) {
        // Read by initSoftPlayer, the completion handler and formatPlayAttributes.
        isPlayAd = isPlayingAd;
    }

    @Override
    public void setIsPlayVideo(boolean isPlayingVideo) {
        // formatPlayAttributes forces this to true whenever no ad is playing.
        isPlayVideo = isPlayingVideo;

    }

    @Override
    public boolean isPlayAd() {
        return isPlayAd;
    }

    @Override
    public boolean isPlayVideo() {
        return isPlayVideo;
    }

    @Override
    public int getM3u8Mode() {
        return m3u8Mode;
    }

    @Override
    public void setM3u8Mode(int mode) {
        m3u8Mode = mode;
    }

    @Override
    public int getM3u8Time() {
        return m3u8Time;
    }

    @Override
    public void setM3u8Time(int time) {
        m3u8Time = time;
    }

    private int getSDCardCanWrite() {
        boolean isCanWrite = false;
        // Sent as ISCANWRITEAD: 1 when external storage exists and is writable, otherwise 0.
        File sdcard = Environment.getExternalStorageDirectory();
        if (null != sdcard) {
            isCanWrite = sdcard.canWrite();
        }
        return isCanWrite ? 1 : 0;
    }

    private String formatPlayPath() {
        String text = getPath();
        // A path starting with "{" is taken as ready-made JSON. Any other path is wrapped with
        // empty ad fields, so movie.mp4 becomes
        // {"VIDEOURL":"movie.mp4","ADURL":"","ADSAVEURL":""}.
        if (!text.startsWith("{")) {
            text = "{\"VIDEOURL\":\"" + getPath() + "\",\"ADURL\":\"\",\"ADSAVEURL\":\"\"}";
        }
        LogUtils.debug(TAG, text);
        return text;
    }

    private String formatPlayAttributes() {
        // Building the attributes also sets isPlayVideo for non-ad playback, so the ISPALYVIDEO
        // field and later completion handling see it.
        if (!isPlayAd()) {
            setIsPlayVideo(true);
        }
        String site = getSite();
        // Two site values are rewritten to fixed spellings, the second by a case-insensitive
        // substring match. A null site passes through and is written as the text null by the
        // concatenation.
        if ("IMGO".equals(site)) {
            site = "mangguo";
        }
        if (null != site && site.toLowerCase(Locale.CHINA).contains("pptv")) {
            site = "PPTV";
        }
        // Every value is written as a quoted string. For example, m3u8Time 5 becomes
        // HLSINTERVALTIME "5000", and remote play becomes ISXLIVE "1".
        String text = "{\"PLAYTIME\":\"" + getPlayTime() + "\",\"UA\":\"" + getHttpUserAgent() + "\",\"SITE\":\""
                + site + "\",\"ISPALYVIDEO\":\"" + (isPlayVideo() ? 1 : 0) + "\",\"ISPLAYAD\":\""
                + (isPlayAd() ? 1 : 0) + "\",\"ISCANWRITEAD\":\"" + getSDCardCanWrite() + "\",\"ISHLSPIECEPLAY\":\""
                + getM3u8Mode() + "\",\"HLSINTERVALTIME\":\"" + (getM3u8Time() * 1000) + "\",\"ISXLIVE\":\""
                + isRemotePlay() + "\"}";
        LogUtils.debug(TAG, text);
        return text;
    }

    private int isRemotePlay() {
        // 1 when a base listener exists and reports remote play, otherwise 0.
        return (null != getBasePlayerListener() && getBasePlayerListener().isRemotePlay()) ? 1 : 0;
    }
}
