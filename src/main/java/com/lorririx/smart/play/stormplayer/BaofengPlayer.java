/*
 * Wraps a BasePlayer core from BasePlayerFactory behind the IBaofengPlayer interface. It passes
 * playback commands to the core, relays the core's callbacks to a BaofengPlayerListener, and
 * recovers from play errors by trying another core, media type, definition or site before
 * reporting the error. Subclasses supply the switch steps (_switchBasePlayer, _switchDefinition,
 * _switchMediaType, _switchSite) and checkPlayObjectChange; playObject stops any current playback
 * and then calls _play. The last played object, the reloading type, the prepared flag and the
 * remembered position and duration are static, so all instances in the process share them until
 * reset() clears them. A second group of methods times buffering, stalls and play time from
 * onInfoStatistic events, adds figures read from the P2P library, and packs them into
 * P2PProcessItem and P2PExperienceItem.
 */
package com.lorririx.smart.play.stormplayer;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lorririx.durian.common.domain.FileListItem;
import com.lorririx.durian.common.domain.WebItem;
import com.lorririx.durian.common.domain.SubItem;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.smart.core.P2P;
import com.lorririx.smart.core.PlayerCore;
import com.lorririx.smart.play.baseplayer.BasePlayer;
import com.lorririx.smart.play.baseplayer.BasePlayerFactory;
import com.lorririx.smart.play.baseplayer.BasePlayerListener;
import com.lorririx.smart.play.call.BaofengPlayerFactory;
import com.lorririx.smart.play.call.BaofengPlayerListener;
import com.lorririx.smart.play.call.IBaofengPlayer;
import com.lorririx.smart.play.call.IBfPlayerConstant.IBasePlayerType;
import com.lorririx.smart.play.call.IBfPlayerConstant.IErrCode;
import com.lorririx.smart.play.call.IBfPlayerConstant.IOnInfoType;
import com.lorririx.smart.play.call.IBfPlayerConstant.IRightEarMode;
import com.lorririx.smart.play.call.IBfPlayerConstant.IThreeDimLayoutMode;
import com.lorririx.smart.play.call.SegmentInfo;
import com.lorririx.smart.play.db.PlayerCorePreferences;
import com.lorririx.smart.play.domain.P2PExperienceItem;
import com.lorririx.smart.play.domain.P2PProcessItem;
import com.lorririx.smart.play.utils.PlayCheckUtil;
import com.lorririx.smart.play.view.StormSurface;
import com.lorririx.smart.utils.MediaAudioInfo;
import com.lorririx.smart.utils.MediaVideoInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Is both the listener the core reports to and the player API the UI calls, so each core callback
 * below is turned into a listener callback on this object.
 */
public abstract class BaofengPlayer implements BasePlayerListener, IBaofengPlayer{
    /**
     * Used as the tag for every log call here; it is protected and not final, so a subclass can
     * assign its own.
     */
    protected String TAG = "UnKnownBaofengPlayer";
    
    /**
     * 60 * 1000 gives 60000, one minute in milliseconds.
     */
    public static final int MAX_SEEK_DEVIATION = 60 * 1000;
    /**
     * Zero while no reload is pending. onInfo sets it from the Integer extra of
     * INFO_RELOADING_START; checkReloadingEnd clears it with INFO_RELOADING_END on the next
     * prepare, and onError clears it with INFO_RELOADING_ERROR when it is positive.
     */
    private static int reloadingType = 0;
    /**
     * Written by _play and read by isAlive and start; being static, it outlives a switch to
     * another player instance.
     */
    private static Object lastPlayObject = null;
    /**
     * Fallback position returned by getCurrentPosition whenever the core is missing, not ready,
     * not playing or reports 0 or less.
     */
    private static int fakePosition;
    /**
     * Fallback duration returned by getDuration when the core is missing, not ready or reports 0
     * or less; onPlayObjectChanged sets it back to 0.
     */
    private static int fakeDuration;
    /**
     * The first onPrepared after a new play object notifies the listener and later ones only call
     * start(); canStart answers false until it is set.
     */
    private static boolean isBfPlayerPrepared = false;

    private BasePlayerFactory basePlayerFactory;
    /**
     * Stays null when the factory or core creation fails in the constructor, which is why nearly
     * every method checks it, logs, and returns a default; subclasses replace it through
     * setBasePlayer.
     */
    private BasePlayer mBasePlayer;
    protected BaofengPlayerListener listener;
    protected Context context;
    /**
     * Start time handed to _play; subclasses read it back through getPlayTime.
     */
    private int playTime;
    /**
     * Default user agent; setUserAgent ignores null or empty values, so this one stays until a
     * non-empty value is supplied.
     */
    private String userAgent = "Mozilla/5.0 (Linux; U; Android 4.0.2; en-us; Galaxy Nexus Build/ICL53F) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
    private int screenWidth;
    private int screenHeight;
    /**
     * One shared instance: setSegmentInfo rewrites its fields and returns it, so a caller that
     * keeps the returned object sees later changes.
     */
    private SegmentInfo segInfo = new SegmentInfo();
    private int bfPlayerType;
    /**
     * Start time of the current non-seek buffering; calcStoptm treats 0 as "no stall open".
     */
    private long bufferStartTime;
    /**
     * True from a successful _play until stop(); stop only queries P2P and stops the core while it
     * is set.
     */
    private boolean isAlive;
    private StormSurface stormSurface;
    
    /**
     * Set by seekTo and cleared by onSeekToComplete; while set, onInfoStatistic books buffering as
     * seek time, not as a stall.
     */
    protected boolean isSeeking;
    protected boolean isDownloaded = false;

    //统计需要的参数
    protected int playad;    
    
    /**
     * This field and the four below are filled from the JSON returned by p2pGetPlayTimeInfo in
     * onP2pStopStatistic.
     */
    private int startp2p = 0;
    private int startp2ptm = 0;
    private int starthttp = 0;
    private int starthttptm =0;
    private long starthttpplaytm=0;  

    /**
     * Set to 1 by onP2pStartStatistic; it and getqstptm are copied into P2PProcessItem.
     */
    protected int getqstp = 0;
    protected long getqstptm=0;
    
    /**
     * Time from first buffering start to stop, computed only when the first buffering never
     * reached onP2pPrepareStatistic.
     */
    protected long fstquittm = 0;
    private long onPreparedTime = 0;
    private long fstplaytm =0;
    private long startCacheTime = 0;
    /**
     * Together with the three fields below, these mark and time the first buffering start and the
     * first play-success event of a play, for fstplaytm and playtm.
     */
    private boolean isFirstBufferStart = false; // 记录第一次启动缓冲的标志位
    private boolean isFirstPlaySuccess = false; // 记录第一次启动播放成功的标志位
    private long firstBufferStartTm = 0;
    private long firstPlaySuccessTm = 0;
    /**
     * Set in onP2pStopStatistic as httpPlaySuccessTm minus starthttpplaytm when both are non-zero.
     */
    protected long process_fstbuftm;
    /**
     * Set by onP2pPrepareStatistic as the time from startCacheTime to prepare.
     */
    private long fstbuftm; //首缓冲时长
    /**
     * Running total of stall time counted by calcStoptm; stoptms is the stall count and stopquittm
     * the length of the last stall.
     */
    private long stoptm;
    protected long httpPlaySuccessTm ;
    private int stoptms = 0;
    private long stopquittm;
    private boolean isBufferEnd = false;
    protected long pauseTime;
    protected long seekChecheTime;
    protected long startPauseTime;
    protected long startSeekChecheTime;
    
    protected long playtm = 0;
    protected String qstpUrl;
    
    /**
     * Set by onP2pStopStatistic to 100 when isDownloaded is true, otherwise 0.
     */
    private int bufPercent = 0;
    protected int fstbuf = 0;
    protected long userClickedTime;
    private String gcid;
    
    private long fileSize = 0;
    private long downloadSize = 0;
    private String p2pVer;
    

    /**
     * The context is reduced to the application context; bfPlayerType comes from
     * BaofengPlayerFactory, while the playerType argument only selects which core the factory
     * creates. If the factory or the core is null, the instance is still built with mBasePlayer
     * null.
     */
    public BaofengPlayer(Context context, StormSurface stormSurface,int playerType) {
        this.context = context.getApplicationContext();
        this.bfPlayerType = BaofengPlayerFactory.getBfPlayerType();
        this.stormSurface = stormSurface;
        this.basePlayerFactory = BasePlayerFactory.getInstance(context, stormSurface);
        
        if (basePlayerFactory == null) {
            LogUtils.error(TAG, "fail to get basePlayerFactory");
        } else {
            this.mBasePlayer = basePlayerFactory.createBasePlayer(playerType);
            if (mBasePlayer == null) {
                LogUtils.error(TAG, "fail to createBasePlayer");
            } else {
                mBasePlayer.setBasePlayerListener(this);
            }
        }
    }
    
    /**
     * Clears the static state shared by all instances, plus two static fields of ComplexBfPlayer,
     * so the next play starts with no last object, no pending reload, zero fallback time and the
     * prepared flag down.
     */
    public static void reset() {
        reloadingType = 0;
        lastPlayObject = null;
        ComplexBfPlayer.oldSite = null;
        ComplexBfPlayer.lastPlayAdWebItem = null;
        fakeDuration = 0;
        fakePosition = 0;
        isBfPlayerPrepared = false;
    }

    /**
     * 初始化
     * 
     * @return
     */
    protected boolean playInit() {
        // Returns false only when there is no core. Otherwise it sets the segment info to segment
        // 0 of 1 with no SubItem, marks the core as playing video rather than an ad, binds this
        // object as its listener again and zeroes the statistics.
        boolean result = false;
        if (mBasePlayer == null) {
            LogUtils.error(TAG, "mBasePlayer = null");
        } else {
            noisePosition = 0;
            setSegmentInfo(0, 1, 0, 0, 0, null);
            mBasePlayer.setIsPlayAd(false);
            mBasePlayer.setIsPlayVideo(true);
            mBasePlayer.setBasePlayerListener(this);
            onP2pStartStatistic();
            result = true;
        }
        return result;
    }

    /**
     * Returns false for a null object and, for any core other than TYPE_SYS, when the listener
     * reports the codec library missing. stop() runs before _play so the previous playback ends
     * and its P2P download size is read first. A false _play goes through onError with
     * ERR_BF_FAILEDTO_CALLPLAY, which may start the recovery chain.
     */
    public boolean playObject(Object object, int time) {
        boolean result = false;
        if (object != null) {
            if ((getBasePlayerType() != IBasePlayerType.TYPE_SYS) &&
                !isCodecLibraryInstalled()) {
                // CodecLibrary未安装，不允许使用内置播放器
            } else {
                stop();
                if (!_play(object, time)) {
                    onError(IErrCode.ERR_BF_FAILEDTO_CALLPLAY);
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    protected abstract void checkPlayObjectChange(Object object);

    /**
     * checkPlayObjectChange runs before lastPlayObject is overwritten, so a subclass can still
     * compare the new object with the previous one. Setting the fallback position to time lets
     * getCurrentPosition report the start point before the core plays.
     */
    protected boolean _play(Object object, int time) {
        boolean result = true;
        if (mBasePlayer == null) {
            LogUtils.error(TAG, "mBasePlayer = null");
            result = false;
        } else {
            checkPlayObjectChange(object); // 更新播放对象
            lastPlayObject = object;
            setPlayTime(time);
            setFakeCurrentPosition(time);
            isAlive = true;
        }
        return result;
    }

    /**
     * 获取最后播放的对象
     * 
     * @return
     */
    @Override
    public Object getLastPlayObject() {
        return lastPlayObject;
    }

    @Override
    public final String getUserAgent() {
        return userAgent;
    }

    @Override
    public void setUserAgent(String userAgent) {
        if (!TextUtils.isEmpty(userAgent)) {
            this.userAgent = userAgent;
        }
    }

    @Override
    public final int getBasePlayerType() {
        int result;
        if (mBasePlayer == null) {
            LogUtils.error(TAG, "mBasePlayer = null");
            result = 0;
        } else {
            result = mBasePlayer.getBasePlayerType();
        }
        return result;
    }

    @Override
    public final int getBfPlayerType() {
        return bfPlayerType;
    }

    @Override
    public void start() {
        if (mBasePlayer == null) {
            LogUtils.error(TAG, "mBasePlayer = null");
        } else {
            // Refuses to start unless a play object was set and stop() has not run since, and
            // unless the core is ready; the two log messages tell "never played" apart from
            // "stopped".
            if (!isAlive()) {
                if (lastPlayObject == null) {
                    LogUtils.warn(TAG, "Cannot start when never played before");
                } else {
                    LogUtils.error(TAG, "Cannot start when Player is Stopped");
                }
            } else {
                if (!mBasePlayer.isReady()) {
                    LogUtils.warn(TAG, "Cannot start when isReady is false");
                } else {
                    mBasePlayer.start();
                }
            }
        }
    }

    @Override
    public boolean isReady() {
        boolean isReady = false;
        if (mBasePlayer == null) {
            LogUtils.error(TAG, "mBasePlayer = null");
        } else {
            isReady = mBasePlayer.isReady();
        }
        return isReady;
    }

    @Override
    public final boolean isPlaying() {
        boolean result;
        if (mBasePlayer == null) {
            LogUtils.error(TAG, "mBasePlayer = null");
            result = false;
        } else {
            result = mBasePlayer.isPlaying();
        }
        return result;
    }

    @Override
    public boolean isAlive() {
        // Requires both the flag and a remembered object, so after reset() every instance reports
        // not alive.
        return isAlive && (lastPlayObject != null);
    }

    @Override
    public void pause() {
        if (mBasePlayer == null) {
            LogUtils.error(TAG, "mBasePlayer = null");
        } else {
            // Captures duration and position into the fallback values before pausing, so
            // getCurrentPosition keeps answering the paused position while the core is not
            // playing.
            updateFakeTime();
            mBasePlayer.pause();
        }
    }

    @Override
    public void stop() {
        LogUtils.debug(TAG, "stop start, isAlive = " + isAlive);
		LogUtils.debug("devtrace","---BaofengPlayer stop");
        // The downloaded size for qstpUrl is read before the core stops; it is skipped entirely
        // when the player is not alive, so a second stop() does nothing.
        if (isAlive) {
			downloadSize = P2P.getInstance(context).getDownloadSizeNoTask(qstpUrl);
			LogUtils.info("devtrace","BaofengPlayer stop DownloadSizeNoTask:"+downloadSize);
            stopBasePlayer();
            isAlive = false;
        }
        LogUtils.debug(TAG, "stop end");
    }
    
    /**
     * Stops only the core and leaves isAlive as it is; _onError and stop() both go through here,
     * and only stop() clears the flag.
     */
    protected void stopBasePlayer() {
        if (mBasePlayer == null) {
            LogUtils.error(TAG, "mBasePlayer = null");
        } else {
            updateFakeTime();
            mBasePlayer.stop();
        }
    }

    @Override
    public void seekTo(int time) {
        if (mBasePlayer == null) {
            LogUtils.error(TAG, "mBasePlayer = null");
        } else {
            // Seeks past the duration are dropped. getDuration may return the fallback, which is 0
            // after onPlayObjectChanged, so in that state any positive time is refused.
            if (time > getDuration()){
                LogUtils.error(TAG,"seek time is larger than duration:"+time);
                return ;
            }
            // The flag is raised before the core seeks so that buffering events raised by the seek
            // are counted as seek time in onInfoStatistic.
            this.isSeeking = true;
            mBasePlayer.seekTo(time);
            // The target becomes the fallback position at once, so getCurrentPosition reports it
            // while the core is still seeking.
            setFakeCurrentPosition(time);
        }
    }
    
    /**
     * Cleared by playInit and whenever getCurrentPosition takes a real position from the core.
     */
    private int noisePosition;

    @Override
    public int getCurrentPosition() {
        // Starts from the fallback and replaces it only with a positive position from a core that
        // is ready and playing; for example, while paused at 42000 it returns the 42000 stored by
        // pause, whatever the core reports.
        int result = getFakeCurrentPosition();
        
        if (mBasePlayer != null) {
            if (mBasePlayer.isReady() && mBasePlayer.isPlaying()) {
            	int basePlayerPosition = mBasePlayer.getCurrentPosition();
            	if (basePlayerPosition > 0) {
					noisePosition = 0;
					setFakeCurrentPosition(basePlayerPosition);
					result = basePlayerPosition;
            	}
            }
        }
        return result;
    }

    @Override
    public int getDuration() {
        int result;
        // A positive core duration is returned and remembered as the fallback; a core that is
        // missing, not ready or reports 0 or less yields the last remembered value.
        if ((mBasePlayer == null) || !mBasePlayer.isReady()) {
            result = getFakeDuration();
        } else {
            result = mBasePlayer.getDuration();
            if (result <= 0) {
                result = getFakeDuration();
            } else {
                setFakeDuration(result);
            }
        }
        return result;
    }
    
    /**
     * Returns 0 for a video the core marks as unseekable, so a switched player starts from the
     * beginning instead of seeking; otherwise the current position.
     */
    protected int getSwitchPosition(){
        return (mBasePlayer != null) && mBasePlayer.isUnSeekableVideo() ?
                0 : getCurrentPosition();
    }

    @Override
    public final boolean setScreenMode(int mode) {
        boolean isSet = false;
        if (mBasePlayer == null) {
            LogUtils.error(TAG, "mBasePlayer = null");
        } else {
            isSet = mBasePlayer.setScreenMode(mode);
        }
        return isSet;
    }

    @Override
    public int getScreenMode() {
        int result = -1;
        if (mBasePlayer == null) {
            LogUtils.error(TAG, "mBasePlayer = null");
        } else {
            result = mBasePlayer.getScreenMode();
        }
        return result;
    }
    
    private IBaofengPlayer getCurBfPlayer(){
        return BaofengPlayerFactory.getCurrentBfPlayer();
    }

    /**
     * 切换内核
     */
    protected abstract boolean _switchBasePlayer(int basePlayerType);

    @Override
    public final boolean switchBasePlayer(int basePlayerType) {
        boolean result = false;
        if (mBasePlayer == null) {
            LogUtils.error(TAG, "mBasePlayer = null");
        } else {
            // Any target other than type 1 is refused on SDK levels above 23 or when the codec
            // library is reported missing; type 1 skips both checks.
            if (basePlayerType != 1) {
                if (Build.VERSION.SDK_INT > 23) {
                    LogUtils.error(TAG, "SDK_INT above 23 support sysdecode only,cannot switch baseplayer");
                    return result;
                } else if (!isCodecLibraryInstalled()) {
                    // CodecLibrary未安装，不允许使用内置播放器
                    return result;
                }
            }
            // Saves duration and position before the switch so the fallback still holds them while
            // the new core loads.
            updateFakeTime();
            // The modes are read from the old core before switching so they can be compared with
            // the player the factory now reports as current.
            int old3DMode = get3DMode();
            int oldLeftEyeMode = getLeftEyeMode();
            if (_switchBasePlayer(basePlayerType)) {
                IBaofengPlayer curBfPlayer = getCurBfPlayer();
                if (curBfPlayer != null) {
                    // A change is reported with the new player as source and the old mode as
                    // extra.
                    if (oldLeftEyeMode != curBfPlayer.getLeftEyeMode()) {
                        onInfo(curBfPlayer, IOnInfoType.INFO_LEFTEYEMODE_UPDATE, oldLeftEyeMode);
                    }
                    if (old3DMode != curBfPlayer.get3DMode()) {
                        onInfo(curBfPlayer, IOnInfoType.INFO_3DLAYOUT_UPDATE, old3DMode);
                    }
                    // True only when the subclass switch succeeded and the factory has a current
                    // player.
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 切换清晰度
     */
    protected abstract boolean _switchDefinition(int definition);

    /**
     * 切换清晰度，同时更新播放时间。
     */
    @Override
    public final boolean switchDefinition(int definition) {
        boolean result = false;
        if (mBasePlayer == null) {
            LogUtils.error(TAG, "mBasePlayer = null");
        } else {
            // Saves the current time before the subclass changes definition, so playback can
            // resume from the fallback position.
            updateFakeTime();
            if (_switchDefinition(definition)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 切换媒体格式
     */
    protected abstract boolean _switchMediaType();

    /**
     * 切换媒体格式，同时更新播放时间
     */
    protected final boolean switchMediaType() {
        boolean result = false;
        if (mBasePlayer == null) {
            LogUtils.error(TAG, "mBasePlayer = null");
        } else {
            // Same order as switchDefinition: fallback time first, then the subclass step; false
            // when the core is missing or the subclass refuses.
            updateFakeTime();
            if (_switchMediaType()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 切换站点
     */
    protected abstract boolean _switchSite(String site);

    /**
     * 切换站点，同时更新播放时间.
     */
    @Override
    public final boolean switchSite(String site) {
        boolean result = false;
        if (mBasePlayer == null) {
            LogUtils.error(TAG, "mBasePlayer = null");
        } else {
            // A null site is passed on unchanged; onError calls it with null.
            updateFakeTime();
            result = _switchSite(site);
        }
        return result;
    }

    @Override
    public BaofengPlayerListener getBaofengPlayerListener() {
        return listener;
    }

    @Override
    public final void setBaofengPlayerListener(BaofengPlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getVideoWidth() {
        int result = 0;
        if (mBasePlayer == null) {
            LogUtils.error(TAG, "mBasePlayer = null");
        } else {
            result = mBasePlayer.getVideoWidth();
        }
        return result;
    }

    @Override
    public final int getVideoHeight() {
        int result = 0;
        if (mBasePlayer == null) {
            LogUtils.error(TAG, "mBasePlayer = null");
        } else {
            result = mBasePlayer.getVideoHeight();
        }
        return result;
    }

    @Override
    public abstract SegmentInfo getSegmentInfo(int index);

    @Override
    public abstract SegmentInfo getCurrentSegmentInfo();

    @Override
    public final MediaVideoInfo[] getMediaVideoInfo() {
        MediaVideoInfo[] result = null;
        if (mBasePlayer == null) {
            LogUtils.error(TAG, "mBasePlayer = null");
        } else {
            result = mBasePlayer.getMediaVideoInfo();
        }
        return result;
    }

    @Override
    public final MediaAudioInfo[] getMediaAudioInfo() {
        MediaAudioInfo[] result = null;
        if (mBasePlayer == null) {
            LogUtils.error(TAG, "mBasePlayer = null");
        } else {
            result = mBasePlayer.getMediaAudioInfo();
        }
        return result;
    }

    @Override
    public void release() {
        LogUtils.debug(TAG, "release start");
        // stop() runs first so statistics and the core stop happen while the factory still exists.
        // The factory is destroyed and dropped, but mBasePlayer is kept; getBasePlayerFactory
        // builds a new factory on demand.
        stop();
        if (basePlayerFactory != null) {
            basePlayerFactory.destory();
            basePlayerFactory = null;
        }
        LogUtils.debug(TAG, "release end");
    }

    @Override
    public final boolean setLeftEyeMode(int leftEyeMode) {
        boolean result = false;
        if (mBasePlayer == null) {
            LogUtils.error(TAG, "mBasePlayer = null");
        } else {
            // On a system core a mode of 0 or less counts as success with nothing changed. A
            // positive mode is stored in PlayerCore after clearing the 3D status, and then the
            // player switches to the soft core; the result is that switch's outcome.
            if (mBasePlayer.isSystemPlayer()) {
                if (leftEyeMode <= 0) {
                    result = true;
                } else {
                    // 外部传入参数时，重置3D状态
                    PlayerCore.reset3DStatus();
                    PlayerCore.setLeftEyeMode(leftEyeMode, 0);
                    if (switchBasePlayer(IBasePlayerType.TYPE_SOFT)) {
                        result = true;
                    } else {
                        LogUtils.error(TAG, "fail to switch to softPlayer for leftEyeMode");
                    }
                }
            } else {
                PlayerCore.reset3DStatus();
            	result = mBasePlayer.setLeftEyeMode(leftEyeMode);
            }
        }
        return result;
    }

    @Override
    public final int getLeftEyeMode() {
        int result = -1;
        if (mBasePlayer == null) {
            LogUtils.error(TAG, "mBasePlayer = null");
        } else {
            result = mBasePlayer.getLeftEyeMode();
        }
        return result;
    }

    @Override
    public final boolean setRightEarMode(int rightEarMode) {
        boolean result = false;
        if (mBasePlayer == null) {
            LogUtils.error(TAG, "mBasePlayer = null");
        } else {
            // A system core treats 0 or less as success. A positive mode switches to the soft core
            // and stores RIGHTEAR_TOSOFT in the preferences; if the switch fails, the listener
            // gets INFO_RIGHTEARMODE_UPDATE with RIGHTEAR_ERROR.
            if (mBasePlayer.isSystemPlayer()) {
                if (rightEarMode <= 0) {
                    result = true;
                } else {
                    if (switchBasePlayer(IBasePlayerType.TYPE_SOFT)) {
                        PlayerCorePreferences.getInstance(context).setRightEarMode(IRightEarMode.RIGHTEAR_TOSOFT);
                        result = true;
                    } else {
                        onInfo(IOnInfoType.INFO_RIGHTEARMODE_UPDATE, IRightEarMode.RIGHTEAR_ERROR);
                        LogUtils.error(TAG, "fail to switch to softPlayer for rightEarMode");
                    }
                }
            } else {
                result = mBasePlayer.setRightEarMode(rightEarMode);
            }
        }
        return result;
    }

    @Override
    public final int getRightEarMode() {
        int result = -1;
        if (mBasePlayer == null) {
            LogUtils.error(TAG, "mBasePlayer = null");
        } else {
            result = mBasePlayer.getRightEarMode();
        }
        return result;
    }

    @Override
    public boolean setSubTitleIndex(int index) {
        boolean result = false;
        if (mBasePlayer == null) {
            LogUtils.error(TAG, "mBasePlayer = null");
        } else {
            // On a system core that is not the plus variant this only switches to the soft core
            // and returns the switch result; the index is handed to the core only on the other
            // branch.
            if (mBasePlayer.isSystemPlayerNotSystemPlus()) {
                if (switchBasePlayer(IBasePlayerType.TYPE_SOFT)) {
                    result = true;
                } else {
                    LogUtils.error(TAG, "fail to switch to softPlayer for SubTitleIndex");
                }
            } else {
                result = mBasePlayer.setSubTitleIndex(index);
            }
        }
        return result;
    }

    @Override
    public int getSubTitleIndex() {
        int result = -1;
        if (mBasePlayer == null) {
            LogUtils.error(TAG, "mBasePlayer = null");
        } else {
            result = mBasePlayer.getSubTitleIndex();
        }
        return result;
    }

    @Override
    public boolean setSubTitleFilePath(String subTitleFilePath) {
        boolean result = false;
        if (mBasePlayer == null) {
            LogUtils.error(TAG, "mBasePlayer = null");
        } else {
            if (mBasePlayer.isSystemPlayerNotSystemPlus()) {
                // The position is saved before the switch because the switch sets the play object
                // again, and the new core is then told to start from that position.
                int timeBackup = getCurrentPosition();
                if (switchBasePlayer(IBasePlayerType.TYPE_SOFT)) {
                    // 切换播放内核后，因重新设置了播放对象，seek到切换前的位置
                    getBasePlayer().setPlayTime(timeBackup);
                    result = true;
                } else {
                    LogUtils.error(TAG, "fail to switch to softPlayer for SubTitleIndex");
                }
            } else {
				result = mBasePlayer.setSubTitleFilePath(subTitleFilePath);
            }
        }
        return result;
    }

    @Override
    public String getSubTitleFilePath() {
        String result = null;
        if (mBasePlayer == null) {
            LogUtils.error(TAG, "mBasePlayer = null");
        } else {
            result = mBasePlayer.getSubTitleFilePath();
        }
        return result;
    }

    @Override
    public final int getThumbNail(String path) {
        int result = -1;
        if (mBasePlayer == null) {
            LogUtils.error(TAG, "mBasePlayer = null");
        } else {
            result = mBasePlayer.getThumbNail(path);
        }
        return result;
    }

    @Override
    public boolean isLocalVideoPath(){
        // Base answer for subclasses that do not play local files.
        return false;
    }

    @Override
    public String getSite(){
        // Empty unless a subclass supplies a site.
        return "";
    }

    /*
     * 实现BasePlayer的监听接口
     */
    @Override
    public void onPrepared(BasePlayer basePlayer) {
        // Callbacks from the core drop the BasePlayer argument and go to this class's own
        // handlers, which subclasses can extend.
        onPrepared();
    }

    @Override
    public void onCompletion(BasePlayer basePlayer) {
        onCompletion();
    }

    @Override
    public void onError(BasePlayer basePlayer, int errorCode) {
        onError(errorCode);
    }

    @Override
    public void onInfo(BasePlayer basePlayer, int what, Object extra) {
        onInfo(what, extra);
    }

    @Override
    public void onSeekToComplete(BasePlayer basePlayer) {
        onSeekToComplete();
    }

    /**
     * fstbuftm is set only when startCacheTime was recorded and lies before now; for example, a
     * start at 1000 and a prepare at 3500 give 2500. fstbuf becomes 1 whether or not the time was
     * set.
     */
    protected void onP2pPrepareStatistic(){
        onPreparedTime = System.currentTimeMillis();
        if ((onPreparedTime > startCacheTime) && (startCacheTime>0)) {
            fstbuftm = onPreparedTime - startCacheTime;
            LogUtils.info(TAG, "whb 初次缓冲时长 fstbuftm= " + fstbuftm);
        }
        fstbuf = 1;
    }
    protected void notifyPrepare() {
        if (listener != null) {
            listener.onPrepared(this);
        }
    }

    /**
     * 
     * 获取是否播放
     *
     */
    @Override
    public boolean canStart() {
        // False until the shared prepared flag is set, and false with no listener; otherwise the
        // listener decides.
        boolean result = false;
        if (!isBfPlayerPrepared) {
            LogUtils.warn(TAG, "not prepared,cannot start now");
        } else if (listener != null) {
            result = listener.canStart();
        }
        return result;
    }

    protected void onPrepared() {

        // Only the first prepare after a new play object notifies the listener; repeats, such as
        // after a core switch, start playback directly.
        if (!isBfPlayerPrepared) {
            isBfPlayerPrepared = true;
            LogUtils.debug(TAG, "onPrepared");
            notifyPrepare();
        } else {
            LogUtils.debug(TAG, "repeated onPrepared");
            start();
        }
        // Runs on every prepare, so a pending reload is reported as ended once the new core is
        // prepared.
        checkReloadingEnd();
    }

    private final void checkReloadingEnd() {
        if (reloadingType != 0) {
            onInfo(IOnInfoType.INFO_RELOADING_END, reloadingType);
            reloadingType = 0;
        }
    }

    protected final void onCompletion() {
        LogUtils.debug(TAG, "onCompletion");
        if (listener == null) {
            LogUtils.error(TAG, "listener = null");
        } else {
            listener.onCompletion(this);
        }
    }

    /**
     * Stops the core before telling the listener, so the listener sees a stopped core when it
     * handles the error.
     */
    private void _onError(int what) {
        stopBasePlayer();
        if (listener == null) {
            LogUtils.error(TAG, "listener = null");
        } else {
            listener.onError(this, what);
        }
    }

    protected void onError(int what) {
        LogUtils.error(TAG, "onError:" + what);
        // Every error is first reported as INFO_SWITCH_SITE_ERROR, and a pending reload is ended
        // with INFO_RELOADING_ERROR.
        onInfo(IOnInfoType.INFO_SWITCH_SITE_ERROR, what);
        if (reloadingType > 0) {
            onInfo(IOnInfoType.INFO_RELOADING_ERROR, reloadingType);
            reloadingType = 0;
        }

        // 这些错误直接回调
        if ((what == IErrCode.ERR_BF_FAILEDTO_GETSITEWEBITEMS_ITEMNULL) ||
            (what == IErrCode.ERR_BF_FAILEDTO_GETSITEWEBITEMS_CANCELL) ||
            (what == IErrCode.ERR_BF_FAILEDTO_GETSITEWEBITEMS_GETWEBITEM_FAIL)) {
            // Errors from fetching the site web items go straight to the listener with no retry.
            _onError(what);
        }
        // 先尝试切换站点
        else if ((what == IErrCode.ERR_BF_SUBITEM_IS_NULL) ||
                 (what == IErrCode.ERR_BF_SUBITEM_PATH_IS_EMPTY)) {
            // A missing SubItem or empty path only tries another site; if none is available, the
            // error is reported.
            if (switchSite(null)) {
                LogUtils.debug(TAG, "switchSite");
            } else {
                _onError(what);
            }
        } else {
            int playType = getBasePlayerType();
            boolean isHighDevice = PlayCheckUtil.isHighDevice(context);
            // On a high-end device that is not on the soft core, the soft core is tried first and
            // success ends the handling.
            if (isHighDevice && (playType != IBasePlayerType.TYPE_SOFT)) {
                if (switchBasePlayer(IBasePlayerType.TYPE_SOFT)) {
                    LogUtils.debug(TAG, "switchBasePlayer to soft");
                    return;
                }
            }
            // Fallbacks run in order, and the first one that returns true stops the chain: media
            // type, definition 3, another site, then the soft core on a device that is not
            // high-end. For example, a high-end device already on the soft core starts at the
            // media type switch.
            if (switchMediaType()) {
                LogUtils.debug(TAG, "switchMediaType 播放失败，切换格式");
            } else if (switchDefinition(3)) {
                LogUtils.debug(TAG, "switchDefinition 播放失败，切换清晰度");
            } else if (switchSite(null)) {
                LogUtils.debug(TAG, "switchSite 播放失败，切换站点");
            } else if (!isHighDevice && (playType != IBasePlayerType.TYPE_SOFT) && switchBasePlayer(IBasePlayerType.TYPE_SOFT)) {
                LogUtils.debug(TAG, "switchBasePlayer to soft");
            } else {
                _onError(what);
            }
        }
    }

    /**
     * The RELOADING_START event carries INFO_SWITCH_BASE_PLAYER as extra; onInfo stores it in
     * reloadingType, so the next onPrepared reports RELOADING_END with that value.
     */
    protected final void onInfoSwitchBasePlayer(int baseplayerType) {
        onInfo(IOnInfoType.INFO_RELOADING_START, IOnInfoType.INFO_SWITCH_BASE_PLAYER);
        onInfo(IOnInfoType.INFO_SWITCH_BASE_PLAYER, baseplayerType);
    }
    
    protected void onInfo(int what, Object extra) {
        onInfo(this, what, extra);
    }

    /**
     * reloadingType is recorded only when a listener is set, so with no listener a reload is never
     * tracked and never ended.
     */
    private void onInfo(IBaofengPlayer player, int what, Object extra) {
        if (listener == null) {
            LogUtils.error(TAG, "listener = null");
        } else {
            switch (what){
            case IOnInfoType.INFO_RELOADING_START:
                if (extra instanceof Integer) {
                    reloadingType = ((Integer) extra).intValue();
                }
                break;
            default:
                break;
            }
            //回调给ui
            listener.onInfo(player, what, extra);
        }
    }

    /**
     * Clears isSeeking before notifying, so later buffering is counted as stalls again.
     */
    protected final void onSeekToComplete() {
        this.isSeeking = false;
        if (listener == null) {
            LogUtils.error(TAG, "listener = null");
        } else {
            listener.onSeekToComplete(this);
        }
    }

    /**
     * Asks the listener to move playback to another object and time; without a listener the answer
     * is false.
     */
    protected boolean onSwitchPlayer(Object playObject, int playTime) {
        boolean result;
        if (listener == null) {
            LogUtils.error(TAG, "listener = null");
            result = false;
        } else {
            result = listener.onSwitchPlayer(this, playObject, playTime);
        }
        return result;
    }

    protected int getSubDuration(SubItem subItem) {
        // Scales the SubItem duration by 1000 and truncates, so 12.3456 gives 12345; a null item
        // gives 0.
        return subItem == null ? 0 : (int) (subItem.getDuration() * 1000.0);
    }

    protected SegmentInfo setSegmentInfo(int segId, int segCount, int segPos,
                                         int segStart, int segEnd, SubItem subItem) {
        // Rewrites the single shared SegmentInfo in place and returns it.
        segInfo.setSegId(segId);
        segInfo.setSegCount(segCount);
        segInfo.setSegPos(segPos);
        segInfo.setSegStart(segStart);
        segInfo.setSegEnd(segEnd);
        segInfo.setSubItem(subItem);
        return segInfo;
    }

    protected int getPlayTime() {
        return playTime;
    }

    protected final void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    protected final BasePlayer getBasePlayer() {
        return mBasePlayer;
    }
    
    protected final void setBasePlayer(BasePlayer basePlayer) {
    	this.mBasePlayer = basePlayer;
    }    

    /**
     * Builds the factory again if release() dropped it.
     */
    protected final BasePlayerFactory getBasePlayerFactory() {
        if(basePlayerFactory == null) {
            basePlayerFactory = BasePlayerFactory.getInstance(context, stormSurface);
        }
        return basePlayerFactory;
    }
    
    protected final BaofengPlayerListener getListener(){
        return listener;
    }

    protected final Context getContext() {
        return context;
    }

    // -------------------------------------------------------------
    // 设置和更新播放时间需要使用的函数
    // -------------------------------------------------------------
    /**
     * 当seek时改变这两个值
     */
    protected final int getFakeCurrentPosition() {
        return fakePosition;
    }

    protected final void setFakeCurrentPosition(int pos) {
    	// Negative positions are ignored and the previous value stays.
    	if (pos >= 0) {	//避免出现负值
    		fakePosition = pos;
    	}
    }

    protected final int getFakeDuration() {
        return fakeDuration;
    }

    protected final void setFakeDuration(int fd) {
        // Negative durations are ignored; 0 is accepted and means unknown to seekTo.
        if(fd >= 0){
            fakeDuration = fd;
        }
    }

    /**
     * 当pause、stop或者switch--Player,switch--def,switchsite时，更新播放时间
     */
    protected final void updateFakeTime() {
        // Duration is read first; each getter falls back to the stored value when the core cannot
        // answer, so writing the result back never loses a known time.
        setFakeDuration(getDuration());
        setFakeCurrentPosition(getCurrentPosition());
    }

    /**
     * Differs from set3DMode in two ways: PlayerCore gets 3D status 2 rather than 0, and after
     * leaving a TYPE_SYSPLUS core the new player reports INFO_3DLAYOUT_UPDATE with the old mode.
     */
    @Override
    public boolean set3DModeAndSwitchPlayer(int layoutMode, int displayMode) {
        boolean result = false;
        if (mBasePlayer == null) {
            LogUtils.error(TAG, "mBasePlayer = null");
        } else if (mBasePlayer.isSystemPlayer()) {
            int basePlayerType = getBasePlayerType();
            // A system core with no layout requested succeeds without switching.
            if (layoutMode == IThreeDimLayoutMode.STP_3D_LAYOUT_NONE) {
                result = true;
            } else {
                PlayerCore.resetLeftEyeMode();
                PlayerCore.set3DLayoutMode(layoutMode);
                PlayerCore.set3DStatus(2, 0);
                PlayerCore.set3DDisplayMode(displayMode);
                int old3DMode = get3DMode();
                LogUtils.error(TAG, "old3DMode:" + old3DMode);
                if (switchBasePlayer(IBasePlayerType.TYPE_SOFT)) {
                    if (basePlayerType == IBasePlayerType.TYPE_SYSPLUS) {
                        onInfo(getCurBfPlayer(), IOnInfoType.INFO_3DLAYOUT_UPDATE, old3DMode);
                    }
                    result = true;
                } else {
                    LogUtils.error(TAG, "fail to switch to softPlayer for 3D");
                }
            }
        } else {
            // On a non-system core the display mode is applied before the layout, and 3D is turned
            // off for STP_3D_LAYOUT_NONE.
            PlayerCore.resetLeftEyeMode();
            mBasePlayer.set3DDisplayMode(displayMode);
            LogUtils.debug(TAG, "set3DMode layoutMode = " + layoutMode + ", displayMode = " + displayMode);
            if (layoutMode == IThreeDimLayoutMode.STP_3D_LAYOUT_NONE) {
                LogUtils.debug(TAG, "set3DMode 关闭3D");
                mBasePlayer.set3DStatus(0);
            } else {
                // If the core rejects the layout, the result is false, the 3D status is left as it
                // was, and the display mode stays set.
                if (!mBasePlayer.set3DLayoutMode(layoutMode)) {
                    return result;
                }
                LogUtils.debug(TAG, "set3DMode 开启红蓝模式, displayMode = " + displayMode);
                mBasePlayer.set3DStatus(1);
            }
            result = true;
        }
        return result;
    }

    @Override
    public boolean set3DMode(int layoutMode, int displayMode) {
        boolean result = false;
        if (mBasePlayer == null) {
            LogUtils.error(TAG, "mBasePlayer = null");
        } else if (mBasePlayer.isSystemPlayer()) {
            // Same as set3DModeAndSwitchPlayer, except that PlayerCore gets 3D status 0 and no
            // layout update is reported after the switch.
            if (layoutMode == IThreeDimLayoutMode.STP_3D_LAYOUT_NONE) {
                result = true;
            } else {
                PlayerCore.resetLeftEyeMode();
                PlayerCore.set3DLayoutMode(layoutMode);
                PlayerCore.set3DStatus(0, 0);
                PlayerCore.set3DDisplayMode(displayMode);
                if (switchBasePlayer(IBasePlayerType.TYPE_SOFT)) {
                    result = true;
                } else {
                    LogUtils.error(TAG, "fail to switch to softPlayer for 3D");
                }
            }
        } else {
            PlayerCore.resetLeftEyeMode();
            mBasePlayer.set3DDisplayMode(displayMode);
            LogUtils.debug(TAG, "set3DMode layoutMode = " + layoutMode + ", displayMode = " + displayMode);
            if (layoutMode == IThreeDimLayoutMode.STP_3D_LAYOUT_NONE) {
                LogUtils.debug(TAG, "set3DMode 关闭3D");
                mBasePlayer.set3DStatus(0);
            } else {
                if (!mBasePlayer.set3DLayoutMode(layoutMode)) {
                    return result;
                }
                LogUtils.debug(TAG, "set3DMode 开启红蓝模式, displayMode = " + displayMode);
                mBasePlayer.set3DStatus(1);
            }
            result = true;
        }
        return result;
    }

    @Override
    public int get3DMode() {
        int result = 0;
        // With no core, or with 3D off, the answer is 0; switchBasePlayer compares this value
        // before and after a switch.
        if (mBasePlayer != null) {
            int displayMode = mBasePlayer.get3DDisplayMode();
            if (mBasePlayer.get3DStatus() != 0) {
                // 显示模式9对应2，其余开启状态对应1
                result = displayMode == 9 ? 2 : 1;
            }
        }
        return result;
    }

    @Override
    public boolean reSetP2PNetStatus(){
        return false;
    }

    @Override
    public void skipCurrentAd() {
        LogUtils.error(TAG, "Unimplemented Method: skipCurrentAd");
    }

    @Override
    public void skipAllAds() {
        LogUtils.error(TAG, "Unimplemented Method: skipAllAds");
    }
    
    @Override
    public int getCurrentAdSegIndex(){
    	return -1;
    }

    private boolean isCodecLibraryInstalled() {
        boolean result = true;
        // With no listener the library is assumed present; only an explicit false from the
        // listener blocks the internal cores.
        if ((listener != null) && (!listener.isCodecLibraryInstalled())) {
            LogUtils.error(TAG, "CodecLibrary not installed");
            result = false;
        }
        return result;
    }
    
    @Override
    public int getCurrentAdPosition(){
        return 0;
    }

    @Override
    public void setWindowWidth(int width) {
        // Kept on this object and passed to the core if one exists.
        screenWidth = width;
        if (mBasePlayer!=null){
            mBasePlayer.setWindowWidth(screenWidth);
        }
    }

    @Override
    public void setWindowHeight(int height) {
        screenHeight = height;
        if (mBasePlayer!=null){
            mBasePlayer.setWindowHeight(screenHeight);
        }
    }

    /**
     * 播放对象改变时，清除时长等信息
     */
    protected void onPlayObjectChanged(Object object) {
        // Tells the listener a new object is being tried and lowers the shared prepared flag, so
        // the next onPrepared notifies again. It also drops any pending reload and zeroes the
        // fallback duration, while the fallback position is kept.
        onInfo(IOnInfoType.INFO_BFPLAYER_TRY, 0);
        isBfPlayerPrepared = false;
        reloadingType = 0;
        setFakeDuration(0);
    }


	@Override
	public boolean isRemotePlay() {
		return false;
	}

    @Override
    public void setInit3DNormal(){
		if (mBasePlayer!=null){
			mBasePlayer.setInit3DNormal();
		}
    }
    
    @Override
    public boolean set3DGlassesStatus(int layoutMode){
    	return getBasePlayer() == null ? false : getBasePlayer().set3DGlassesStatus(layoutMode);
    }

	@Override
	public void onRawVideoDataUpdate(int flag, int data_size, int width,
			int height, int x, int y, int orientation) {
		if (listener != null) {
			listener.onRawVideoDataUpdate(flag,data_size,width,height,x,y,orientation);
		}
	}

	@Override
	public boolean play(WebItem webItem, int time) {
		// All three play overloads go through playObject, so each stops the current playback
		// first.
		return playObject(webItem, time);
	}

	@Override
	public boolean play(FileListItem fileListItem, int time) {
		return playObject(fileListItem, time);
	}

	@Override
	public boolean play(String cookie, int time) {
		return playObject(cookie, time);
	}

	protected void onInfoStatistic(int what){
		// INFO_BASEPLAYER_TRY starts the first-buffer timer that onP2pPrepareStatistic and
		// onP2pStopStatistic measure against.
		if (what == IOnInfoType.INFO_BASEPLAYER_TRY) {
			LogUtils.info(TAG, "whb 初次缓冲开始 ");
			startCacheTime = System.currentTimeMillis();
		} else if (what == IOnInfoType.INFO_BUFFERING_START) {
			LogUtils.info("devtrace","INFO_BUFFERING_START");
			// A buffering start during a seek only records the seek-buffer start; otherwise it
			// opens a stall and raises the stall count.
			if (isSeeking) {
			    startSeekChecheTime = System.currentTimeMillis();
			} else {
				isBufferEnd = false;
				bufferStartTime = System.currentTimeMillis();
				LogUtils.debug("devtrace","---System.currentTimeMillis() bufferStart:"+System.currentTimeMillis());
			     ++stoptms;
			     
				if (!isFirstBufferStart) {
					isFirstBufferStart = true;
					firstBufferStartTm = System.currentTimeMillis();
				}
				
				// The first stall after the first play success fixes fstplaytm as the time between
				// them, once per play.
				if (isFirstPlaySuccess && fstplaytm==0 && firstPlaySuccessTm>0) {
                    fstplaytm = System.currentTimeMillis() - firstPlaySuccessTm;
                    LogUtils.info("devtrace","fstplaytm:"+fstplaytm+"---System.currentTimeMillis():"+System.currentTimeMillis()+"---firstPlaySuccessTm:"+firstPlaySuccessTm);
                }
                
                LogUtils.info("devtrace", "whb 卡断次数  stoptms= " + stoptms);
			    
			}
    } else if (what == IOnInfoType.INFO_BUFFERING_END) {
    	
    	LogUtils.info("devtrace","INFO_BUFFERING_END");
		// Buffer ends are credited to seek time while a seek is active or a seek-buffer start was
		// recorded. startSeekChecheTime is cleared once its time is added, so later buffer ends
		// outside a seek are counted as stalls again.
		if (isSeeking || startSeekChecheTime != 0) {
        	LogUtils.info("devtrace","INFO_BUFFERING_END isSeeking");
            if (startSeekChecheTime != 0) {
                seekChecheTime += (System.currentTimeMillis() - startSeekChecheTime);
                startSeekChecheTime = 0;
            }
            LogUtils.info("devtrace", "whb 播放过程中seek引起卡断的累计时长  pauseTime =" + pauseTime);
        } else {
			// Outside a seek the stall is closed by calcStoptm, and isBufferEnd then stops
			// onP2pStopStatistic from counting it again.
			calcStoptm();
	        isBufferEnd = true;
        } 
    } else if (what == IOnInfoType.INFO_STP_UI_NTFY_PLAY_SUCCESS_READY) {
    		// Each play-success event refreshes httpPlaySuccessTm, but only the first one sets
    		// firstPlaySuccessTm.
    		httpPlaySuccessTm = System.currentTimeMillis();
	    if (!isFirstPlaySuccess) {
	        firstPlaySuccessTm = httpPlaySuccessTm;
	        LogUtils.info("devtrace","INFO_STP_UI_NTFY_PLAY_SUCCESS_READY firstPlaySuccessTm:"+firstPlaySuccessTm);
	        isFirstPlaySuccess = true;
	    }
	}
    }
	private void calcStoptm(){
	    // Works only on an open stall, meaning no buffer end yet and a recorded start. Example:
	    // start 10000, end 10300 gives 300, which is dropped; the count falls by one only while it
	    // is above 2.
	    if (!isBufferEnd && (bufferStartTime > 0) ) {
			LogUtils.debug("devtrace","---System.currentTimeMillis() bufferEnd:"+System.currentTimeMillis());
	        stopquittm = System.currentTimeMillis() - bufferStartTime;
	        // 短于400ms的缓冲不计入卡断
	        if (stopquittm < 400) {
	            stopquittm = 0;
	            bufferStartTime = 0;
	            if (stoptms > 2) {
	                --stoptms;
	            }
	        }
	        // If the count is 0 the totals are zeroed. A total under 400 wipes all stall figures
	        // and copies playtm into fstplaytm; otherwise, while playing, only the last stall is
	        // closed, e.g. a single 1500 stall leaves stoptm at 1500.
	        stoptm = stoptm + stopquittm;
			if (stoptms == 0) {
			    stopquittm = 0;
			    stoptm = 0;
			}
	        if (stoptm < 400) {
	            LogUtils.info("devtrace", "BaofengPlayer calcStoptm stoptm < 400 stoptm:" + stoptm);
	            fstplaytm = playtm;
	            stoptms = 0;
	            stoptm = 0;
	            stopquittm = 0;
	        	bufferStartTime = 0;
	    	}
	        else if (isPlaying()) {
                stopquittm = 0;
                bufferStartTime = 0;
            }
	    }
	    LogUtils.info("devtrace", "whb 卡断次数  stoptms:" + stoptms + "---stoptm:" + stoptm);
	}
	
	protected void onP2pStartStatistic(){
		// Called from playInit, so every new play starts these counters and first-event flags from
		// zero.
		getqstp=1;
		fstbuftm=0;
		fstquittm=0;
		playtm=0;
		stoptms=0;
		stoptm=0;
		stopquittm=0;
		pauseTime =0;
		seekChecheTime = 0;
		startSeekChecheTime = 0;
		
		firstBufferStartTm = 0;
		firstPlaySuccessTm = 0;
		fstplaytm = 0;
    httpPlaySuccessTm = 0;
    starthttpplaytm = 0;
    startPauseTime = 0;
    startCacheTime = 0;
		
    isFirstBufferStart =false;
    isFirstPlaySuccess =false;
    
    isBufferEnd=false;
	}

	protected void onP2pStopStatistic(){
	    // Without a qstpUrl nothing is computed and earlier values stay.
	    if (TextUtils.isEmpty(qstpUrl)) {
	        return;
	    }
    
      // Closes a stall still open at stop. If the first buffering never reached prepare, fstquittm
      // is its length up to now.
      calcStoptm();
        if ((fstbuftm == 0) && (startCacheTime!=0)) {
          fstquittm=System.currentTimeMillis()-startCacheTime;
          startCacheTime = 0;
          LogUtils.info(TAG, "whb 初次缓冲退出时长 fstquittm= " + fstquittm);
      }
    
    // Without a stall after first play success, fstplaytm runs to now, minus seek-buffer and pause
    // time.
    if (fstplaytm == 0 && firstPlaySuccessTm > 0) {
        fstplaytm = System.currentTimeMillis() - firstPlaySuccessTm - seekChecheTime - pauseTime;
        LogUtils.info(TAG, "whb fstplaytm:" + fstplaytm + "---System.currentTimeMillis():" + System.currentTimeMillis() + "---firstPlaySuccessTm:" + firstPlaySuccessTm + "---seekChecheTime:" + seekChecheTime + "---pauseTime:" + pauseTime);
    }
	    
    if(firstBufferStartTm > 0 ) {    	
        // Example: now 100000, first buffer 20000, seek 3000, pause 2000, stalls 5000 gives playtm
        // 70000.
        playtm = System.currentTimeMillis() - firstBufferStartTm - seekChecheTime - pauseTime - stoptm; 
    	LogUtils.debug(TAG, "whb playtm ---System.currentTimeMillis():" + System.currentTimeMillis() + "---firstBufferStartTm:" + firstBufferStartTm + "---seekChecheTime:" + seekChecheTime + "---pauseTime:" + pauseTime + "---stoptm:" +stoptm + "---playtm:" + playtm);
    }
	
	try {
	    // Reads the P2P timing JSON; a bad string or a missing key throws JSONException, and a
	    // native method that is not linked throws UnsatisfiedLinkError. Both are only printed, so
	    // fields not yet read keep their old values.
	    String playtimeInfo = P2P.getInstance(context).p2pGetPlayTimeInfo();
	    JSONObject jb = new JSONObject(playtimeInfo);
	    startp2p = jb.getInt("startp2p");    
		startp2ptm = jb.getInt("startp2ptm");
		starthttp = jb.getInt("starthttp");
		starthttptm = jb.getInt("starthttptm"); 
		starthttpplaytm = jb.getLong("starthttpplaytm");
		
		p2pVer = jb.getString("p2pver");
		
		if (isDownloaded) {
			bufPercent = 100;
		} else {
            bufPercent = 0;
		}
		if (httpPlaySuccessTm != 0 && starthttpplaytm != 0) {
		    process_fstbuftm = httpPlaySuccessTm - starthttpplaytm;
		}
		LogUtils.info(TAG, "whb 停止播放  qstpUrl=" + qstpUrl + ",playtimeInfo="+playtimeInfo);
		
	} catch (JSONException e) {
		e.printStackTrace();
	} catch (UnsatisfiedLinkError e) {
		e.printStackTrace();
	}
	
	try {
		// The gcid lookup runs apart from the JSON read, so a failure there does not block it.
		gcid = P2P.getInstance(context).p2pQstpGetGcid(qstpUrl);
		LogUtils.info(TAG, "whb 停止播放  gcid = "+gcid);
	} catch (UnsatisfiedLinkError e) {
		e.printStackTrace();
	}
	
}
	
	@Override
	public P2PProcessItem getP2PPlayProcessCountInfo() {
      // Reads fields as last computed and does not run onP2pStopStatistic, so it reflects a stop
      // only after getP2PPlayExperienceCountInfo or a subclass has run it.
      P2PProcessItem p2pProcessItem = new P2PProcessItem();
      
      p2pProcessItem.setPlayad(playad);
		
	  p2pProcessItem.setStartp2p(startp2p);
	  p2pProcessItem.setStartp2ptm(startp2ptm);
	  p2pProcessItem.setStarthttp(starthttp);
	  p2pProcessItem.setStarthttptm(starthttptm);
	  p2pProcessItem.setFstbuf(fstbuf); 
	  p2pProcessItem.setFstbuftm(process_fstbuftm);
	  
	  p2pProcessItem.setGetqstp(getqstp);
	  p2pProcessItem.setGetqstptm(getqstptm);
      
	  p2pProcessItem.setErrcode(P2P.getInstance(context).getErrorCode());
	  
	  p2pProcessItem.setGcid(gcid);
	  p2pProcessItem.setP2pVer(p2pVer);
	  p2pProcessItem.setBufPercent(bufPercent);
      
	  return p2pProcessItem;

	}

	@Override
	public P2PExperienceItem getP2PPlayExperienceCountInfo() {
      // Computes the stop figures again on each call, so each call measures up to its own current
      // time.
      onP2pStopStatistic();  
      specialFstPlaytm();
      P2PExperienceItem p2pExperienceItem = new P2PExperienceItem();
      
      p2pExperienceItem.setFstbuftm(fstbuftm);
		p2pExperienceItem.setFstquittm(fstquittm);
		
		p2pExperienceItem.setFstplaytm(fstplaytm);
		p2pExperienceItem.setPlaytm(playtm);
		p2pExperienceItem.setStoptms(stoptms);
		p2pExperienceItem.setStoptm(stoptm);
      p2pExperienceItem.setStopquittm(stopquittm);
      p2pExperienceItem.setGcid(gcid);
      p2pExperienceItem.setP2pVer(p2pVer);
      p2pExperienceItem.setBufPercent(bufPercent);
      
	  return p2pExperienceItem;
	}
	
	private void specialFstPlaytm(){


	    // With no stalls, playtm and fstplaytm both take the larger of the two; e.g. 0 and 50000
	    // both become 50000.
	    if (stoptms == 0 && stoptm == 0) {
	        if (fstplaytm > playtm ) {
	            playtm = fstplaytm;
	        } else {
	            fstplaytm = playtm;
	        }
	    } else {
	        // When one stall made up the whole stall time, first play time is set to play time.
	        if (stopquittm == stoptm && stoptms == 1) { // 只有一次卡顿
	            fstplaytm = playtm;
	        }
	    }

	    // A fstplaytm above a positive playtm is added to it; e.g. playtm 3000 and fstplaytm 5000
	    // give 8000. A playtm of 0 or less has its sign flipped, as does a negative fstplaytm.
	    if (playtm > 0) {
	        if (fstplaytm > playtm) {
	            playtm = playtm + fstplaytm;
	        }
	    } else {
	        // 负值取反
	        playtm = -playtm;
	        if (fstplaytm < 0) {
	            fstplaytm = -fstplaytm;
	        }
	    }

            // When the first buffering was abandoned, no play time is reported.
            if (fstquittm > 0) {
	        playtm = 0;
	        fstplaytm = 0;
	    }

	    LogUtils.info("devtrace","卡断时长 stoptm:"+stoptm +"---stoptms:"+stoptms+"---fstplaytm:"+fstplaytm);
	}
	
	@Override
	public String readSubInfo() {
		// Reads the subtitle text for the current position, which may be the fallback position;
		// with no core it returns null.
		return mBasePlayer != null ? mBasePlayer.readSubInfo(getCurrentPosition()) : null;
	}

	@Override
	public String GetMediaDetailInfo() {
		// No media detail is given by this class.
		return null;
	}


	@Override
	public int getSubTitleType() {
		int result = -1;
		if (mBasePlayer == null) {
			LogUtils.error(TAG, "getSubTitleType mBasePlayer = null");
		} else {
			result = mBasePlayer.getSubTitleType();
		}
		return result;
	}

	@Override
	public void setSubTitleType(int type) {
		// Silently ignored when there is no core, unlike the getters, which log.
		if (mBasePlayer != null) {
			mBasePlayer.setSubTitleType(type);
		}
	}

	@Override
	public int getSubTitlePlugList(int position) {
		int result = -1;
		if (mBasePlayer == null) {
			LogUtils.error(TAG, "getSubTitlePlugList mBasePlayer = null");
		} else {
			result = mBasePlayer.getSubTitlePlugList(position);
		}
		return result;
	}

	@Override
	public void disableSub() {
		if (mBasePlayer != null) {
			mBasePlayer.disableSub();
		}
	}

	@Override
	public int seekToSub(int position) {
		int result = -1;
		if (mBasePlayer == null) {
			LogUtils.error(TAG, "seekToSub mBasePlayer = null");
		} else {
			result = mBasePlayer.seekToSub(position);
		}
		return result;
	}

	@Override
	public boolean isContainSubTitlePlugPostion(int position) {
		boolean result = false;
		if (mBasePlayer == null) {
			LogUtils.error(TAG, "isContainSubTitlePlugPostion mBasePlayer = null");
		} else {
			result = mBasePlayer.isContainSubTitlePlugPostion(position);
		}
		return result;
	}

	@Override
	public boolean hasSubTitle() {
		boolean result = false;
		if (mBasePlayer == null) {
			LogUtils.error(TAG, "hasSubTitle mBasePlayer = null");
		} else {
			result = mBasePlayer.hasSubTitle();
		}
		return result;
	}

	@Override
	public void setSubTitle(boolean isShow) {
		if (mBasePlayer != null) {
			mBasePlayer.setSubTitle(isShow);
		}
	}

	@Override
	public int SetSecKey(String key, int size) {
		// Returns 0 without using the key.
		return 0;
	}
}
