/*
 * Plays media through Android's MediaPlayer behind the BasePlayer interface, and maps the
 * MediaPlayer's callbacks onto BasePlayer's prepare, seek, info, completion and error reports.
 * startToPlay resets the player, sets its source, attaches the surface and calls prepareAsync.
 * onPrepared, onVideoSizeChanged and onSeekComplete then decide when preparation is reported,
 * seeking first to a saved play time if there is one. A second MediaPlayer can be chained with
 * setNextPlaySegment and takes over in onCompletion. mIsOnError is a sticky flag that most methods
 * check first, and Handler timeouts stand in for system callbacks that may not arrive.
 */
package com.lorririx.smart.play.baseplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorririx.durian.common.utils.ThreadUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.smart.core.BHDServer;
import com.lorririx.smart.play.call.IBfPlayerConstant.IThreeDimLayoutMode;
import com.lorririx.smart.play.call.IBfPlayerConstant;
import com.lorririx.smart.play.call.IBfPlayerConstant.IBasePlayerType;
import com.lorririx.smart.play.call.IBfPlayerConstant.IErrCode;
import com.lorririx.smart.play.call.IBfPlayerConstant.IOnInfoType;
import com.lorririx.smart.play.utils.PlayCheckUtil;
import com.lorririx.smart.play.view.StereoVideoSurfaceView;
import com.lorririx.smart.play.view.StormSurface;
import com.lorririx.smart.utils.MediaAudioInfo;
import com.lorririx.smart.utils.MediaVideoInfo;

import java.util.HashMap;

public class SystemPlayer extends BasePlayer implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Milliseconds before the fallback in waitSysOnSeekComplete() calls onSeekComplete itself; it
     * is armed only for local paths.
     */
    static final int waitOnSeekCompleteTimeout = 1000;
    /**
     * Milliseconds that onPrepared waits for a video size before onWaitOnVideoSizeChangeTimeOut
     * reports an error.
     */
    static final int waitOnVideoSizeChangedTimeout = 2000;
    /**
     * Set by onError and by the position check in getCurrentPosition; it is cleared only by
     * initFlags. While set, playback calls return early or give -1, and stop releases the players
     * on a worker thread.
     */
    private boolean mIsOnError;
    private boolean mIsVideoSizeKnown;
    /**
     * Set when the surface is destroyed below API 14 and the player was torn down; the next
     * surfaceCreated replays through doPlay, and start() clears it.
     */
    private boolean mReloadWhenSurfaceDestory;
    /**
     * True between a system BUFFERING_START and its BUFFERING_END; isPlaying uses it to send a
     * missing end report.
     */
    private boolean mBufferEndInfoMissing;
    private int mVideoWidth;
    private int mVideoHeight;
    private MediaPlayer mMediaPlayer;
    /**
     * Pre-prepared player for the following segment, linked with setNextMediaPlayer; pathNext
     * holds its path, and onCompletion promotes both.
     */
    private MediaPlayer mMediaPlayerNext;
    private boolean mCheckCurrentPositionAboveDuration = true;
    private String pathNext;

    Runnable waitSysOnSeekComplete;
    Runnable waitSysOnVideoSizeChanged;

    /**
     * Creates the Handler on the constructing thread's Looper, so both timeout runnables run on
     * that thread.
     */
    public SystemPlayer(Context context, StormSurface stormSurface) {
        super(context, stormSurface);

        TAG = "SystemPlayer";
        LogUtils.debug(TAG, "SystemPlayer 构建函数");
        handler = new Handler();
        if (stormSurface != null) {
            setSurfaceView(stormSurface.getSysSurface());
            getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    /**
     * Registers sysCallback so that surface creation and destruction drive attaching, starting and
     * reloading; removeSurfaceHolderCallback undoes it.
     */
    protected final void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        holder = surfaceView.getHolder();
        holder.addCallback(this.sysCallback);
        LogUtils.debug(TAG, "SystemPlayer setSurfaceView = " + surfaceView.getId());
    }

    @Override
    public boolean isPlayerPrepared() {
        // The base prepared flag alone is not enough once release() has nulled the player, so
        // every caller that dereferences mMediaPlayer after this check is guarded.
        if (mMediaPlayer == null) {
            return false;
        }
        return super.isPlayerPrepared();
    }

    private void initMediaPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
    }

    /**
     * Cancels a pending seek-complete fallback and forgets it, so a late runnable cannot report a
     * second completion.
     */
    private void initWaitOnSeekComplete() {
        if (waitSysOnSeekComplete != null) {
            handler.removeCallbacks(waitSysOnSeekComplete);
            waitSysOnSeekComplete = null;
        }
    }

    private void initwaitOnVideoSizeChanged() {
        if (waitSysOnVideoSizeChanged != null) {
            handler.removeCallbacks(waitSysOnVideoSizeChanged);
            waitSysOnVideoSizeChanged = null;
        }
    }

    /**
     * Arms the size timeout; onVideoSizeChanged and stop cancel it through
     * initwaitOnVideoSizeChanged.
     */
    private void waitSysOnVideoSizeChanged() {
        waitSysOnVideoSizeChanged = new Runnable() {

            @Override
            public void run() {
                onWaitOnVideoSizeChangeTimeOut();
            }
        };
        handler.postDelayed(waitSysOnVideoSizeChanged, waitOnVideoSizeChangedTimeout);
    }

    /**
     * Fallback for a missing system seek callback: after the timeout it calls onSeekComplete as if
     * MediaPlayer had answered.
     */
    private void waitSysOnSeekComplete() {
        waitSysOnSeekComplete = new Runnable() {

            @Override
            public void run() {
                onSeekComplete(mMediaPlayer);
            }
        };
        handler.postDelayed(waitSysOnSeekComplete, waitOnSeekCompleteTimeout);
    }

    /**
     * Calls the base reset first, then clears this class's per-item state; the sticky error flag
     * is cleared only here.
     */
    @Override
    protected final void initFlags() {
        super.initFlags();
        pathNext = null;
        mVideoWidth = 0;
        mVideoHeight = 0;
        mIsOnError = false;
        mIsVideoSizeKnown = false;
        mBufferEndInfoMissing = false;
        mCheckCurrentPositionAboveDuration = true;
    }

    private boolean isAndroidVersionLessThan14() {
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    @SuppressLint("NewApi")
    private void setDataSource(MediaPlayer mp, String path) throws Exception {
        if (mIsOnError) {
            return;
        }
        if (mp == null) {
            return;
        }
        if (!isAndroidVersionLessThan14() && !isLocalVideoPath() && !TextUtils.isEmpty(getHttpUserAgent())) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("User-Agent", getHttpUserAgent());
            Uri uri = Uri.parse(path);
            mp.setDataSource(getContext(), uri, hashMap);
        } else {
            mp.setDataSource(path);
        }
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    @SuppressWarnings("deprecation")
    @Override
    public synchronized boolean isSupported(String respath) {
        boolean isSupported = true;
        // BHD files depend only on whether the BHD server has started. Any other path is probed by
        // setting it as the data source on a freshly reset player, and any exception means it is
        // unsupported.
        if ((bhdListener != null) && (bhdListener.isBHDFile())) {
            if (!BHDServer.getInstance(getContext()).isBHDServerStarted()) {
                isSupported = false;
            }
        } else {
            try {
                initMediaPlayer();
                // The reset is required because MediaPlayer accepts setDataSource only in the idle
                // state, and a probe may have left a source set.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(respath);
            } catch (Exception ex) {
                LogUtils.info(TAG, "error: " + ex.getMessage(), ex);
                LogUtils.warn(TAG, "not supported:" + respath);
                mMediaPlayer.reset();
                isSupported = false;
            }
        }
        return isSupported;
    }

    private void setListener(MediaPlayer mp) {
        if (mIsOnError) {
            return;
        }
        if (mp == null) {
            return;
        }
        mp.setOnBufferingUpdateListener(this);
        mp.setOnCompletionListener(this);
        mp.setOnPreparedListener(this);
        mp.setOnVideoSizeChangedListener(this);
        mp.setOnErrorListener(this);
        mp.setOnSeekCompleteListener(this);
        mp.setOnInfoListener(this);
    }

    @Override
    public boolean startToPlay() {
        if (mIsOnError) {
            return false;
        }
        try {
            initMediaPlayer();
            LogUtils.debug(TAG, "startToPlay mMediaPlayer = " + mMediaPlayer);
            mMediaPlayer.reset();
            setDataSource(mMediaPlayer, getPath());
            // If the surface does not exist yet this attach does nothing, and the player prepares
            // without a display.
            attatchSurface();
            setListener(mMediaPlayer);
            mMediaPlayer.prepareAsync();
        } catch (Exception ex) {
            LogUtils.info(TAG, "error: " + ex.getMessage(), ex);
            release();
            return false;
        }
        return true;

    }

    @Override
    public void start() {
        if (mIsOnError) {
            return;
        }
        LogUtils.debug(TAG, "start");
        // canStart is the base gate; mMediaPlayer is used unguarded after it.
        if (!canStart()) {
            return;
        }
        try {
            mMediaPlayer.start();
        } catch (Exception e) {
            LogUtils.error(TAG, "Exception when start:" + mMediaPlayer);
        }
        // Pairs the INFO_RELOADING_START sent in surfaceDestroyed with its end report once
        // playback restarts.
        if (mReloadWhenSurfaceDestory) {
            mReloadWhenSurfaceDestory = false;
            onInfo(IOnInfoType.INFO_RELOADING_END, 0);
        }
        LogUtils.debug(TAG, "start End");
        super.start();
    }

    @Override
    public boolean isPlaying() {
        if (mIsOnError) {
            return false;
        }
        if (!isPlayerPrepared()) {
            return false;
        }
        try {
            if (mMediaPlayer.isPlaying()) {
                if (mBufferEndInfoMissing) {
                    mBufferEndInfoMissing = false;
                    if ("GT-I9000".endsWith(android.os.Build.MODEL) || !PlayCheckUtil.isV7OrV7neon(getContext())) {
                        onInfo(IOnInfoType.INFO_BUFFERING_END, 0);
                    }
                }
                return true;
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "Exception when isPlaying:" + mMediaPlayer);
        }
        return false;
    }

    @Override
    public void seekTo(int pos) {
        if (mIsOnError) {
            return;
        }
        if (!canSeekTo(pos)) {
            this.onPlayerSeekComplete();
            return;
        }
        super.seekTo(pos);
        LogUtils.debug(TAG, "seekto " + pos);
        try {
            mMediaPlayer.seekTo(pos);
            // Only local paths get the timeout fallback; network seeks rely on the system
            // callback.
            if (isLocalVideoPath()) {
                waitSysOnSeekComplete();
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "Exception when seekTo:" + mMediaPlayer);
            // A throwing seek is reported as finished at once through onSeekToComplete, skipping
            // the prepare path of onPlayerSeekComplete.
            this.onSeekToComplete();
        }
    }

    @Override
    public void pause() {
        if (mIsOnError) {
            return;
        }
        LogUtils.debug(TAG, "pause");
        // Pauses only when isPlaying is true, so a prepared but idle player is left as it is, and
        // super.pause() is skipped too.
        if (!isPlaying()) {
            return;
        }
        try {
            mMediaPlayer.pause();
        } catch (Exception e) {
            LogUtils.error(TAG, "Exception when pause:" + mMediaPlayer);
        }
        LogUtils.debug(TAG, "pause End");
        super.pause();
    }

    @Override
    public void stop() {
        LogUtils.debug(TAG, "stop " + this);
        super.stop();
        initWaitOnSeekComplete();
        initwaitOnVideoSizeChanged();
        if (null != mMediaPlayer || null != mMediaPlayerNext) {
            if (mIsOnError) {
                stopAsync();
            } else {
                stopSync();
            }
        }
        LogUtils.debug(TAG, "stop end" + this);
    }
    /**
     * Detaches both players from the fields before handing them off, so this object stops
     * referring to them before the worker runs. The worker releases the next player, unlinks it
     * from the current one and then releases the current one.
     */
    public void stopAsync() {
        final MediaPlayer mp = mMediaPlayer;
        final MediaPlayer mpNext = mMediaPlayerNext;
        mMediaPlayer = null;
        mMediaPlayerNext = null;
        ThreadUtils.getInstance();
        ThreadUtils.execute(new Runnable() {
            public void run() {
                LogUtils.debug(TAG, "stopAsync start");
                releaseMediaPlayer(mpNext);
                setNextMediaPlayer(mp, null);
                releaseMediaPlayer(mp);
                LogUtils.debug(TAG, "stopAsync end");
            }
        });
    }

    /**
     * The next player goes first so that stopMediaPlayerNext can unlink it while mMediaPlayer is
     * still set.
     */
    public void stopSync() {
        LogUtils.debug(TAG, "stopSync start");
        stopMediaPlayerNext();
        stopMediaPlayer();
        LogUtils.debug(TAG, "stopSync end");
    }

    /**
     * Swallows and logs release failures, so teardown always continues past a broken player.
     */
    private void releaseMediaPlayer(MediaPlayer mp) {
        if (mp != null) {
            try {
                mp.release();
            } catch (Exception e) {
                LogUtils.error(TAG, "Exception when release:" + mp);
            }
        }
    }

    private void stopMediaPlayer() {
        if (mMediaPlayer == null) return;
        LogUtils.debug(TAG, "stop mMediaPlayer = " + mMediaPlayer);
        // Calls stop only on a playing player, then release() detaches the surface, frees the
        // player and nulls the field.
        if ((mMediaPlayer != null) && (mMediaPlayer.isPlaying())) {
            try {
                mMediaPlayer.stop();
            } catch (Exception e) {
                LogUtils.error(TAG, "Exception when stop:" + mMediaPlayer);
            }
        }
        this.release();
        LogUtils.debug(TAG, "stop mMediaPlayer end");
    }

    private void stopMediaPlayerNext() {
        if (mMediaPlayerNext == null) return;
        LogUtils.debug(TAG, "stop mMediaPlayerNext = " + mMediaPlayerNext);
        // Frees the chained player and clears the current player's link to it, which does nothing
        // before API 16 or without a current player.
        releaseMediaPlayer(mMediaPlayerNext);
        setNextMediaPlayer(mMediaPlayer, null);
        mMediaPlayerNext = null;
        LogUtils.debug(TAG, "stop mMediaPlayerNext end");
    }

    @Override
    public boolean setLeftEyeMode(int lefEyeMode) {
        return false;
    }

    @Override
    public int getLeftEyeMode() {
        return 0;
    }

    @Override
    public boolean setRightEarMode(int rightEarMode) {
        return false;
    }

    @Override
    public int getRightEarMode() {
        return 0;
    }

    @Override
    public void setDecoderType(int iDecoderType) {
    }

    @Override
    public int getDecoderType() {
        return -1;
    }

    @Override
    public int getThumbNail(String pszPath) {
        return -1;
    }

    // callback
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mMediaPlayerNext == null || TextUtils.isEmpty(pathNext)) {
            onCompletion();
            return;
        }

        stopMediaPlayer();
        mMediaPlayer = mMediaPlayerNext;
        setListener(mMediaPlayer);
        attatchSurface();
        setPath(pathNext);
        setPlayTime(0);
        pathNext = null;
        mMediaPlayerNext = null;
        onPlayTryCount();
        onCompletion();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The chained player's preparation is not a playback event; only the current player
        // reports.
        if (mp == mMediaPlayerNext) {
            LogUtils.info(TAG, "mMediaPlayerNext onPrepared:" + mp);
            return;
        }
        LogUtils.debug(TAG, "onPrepared");
        setIsPlayerPrepared(true);
        // Music needs no size; a video reports only once its size is known, either here or later
        // from onVideoSizeChanged.
        if (this.isMusic()) {
            onPlayerPrepared();
        } else if (mIsVideoSizeKnown) {
            onPlayerPrepared();
        } else {
            // video size not reported yet: wait for onVideoSizeChanged, fail on timeout
            waitSysOnVideoSizeChanged();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (mIsOnError) {
            return;
        }
        // Whether called by MediaPlayer or by the timeout runnable, the pending fallback is
        // cancelled first, so each seek is reported once.
        initWaitOnSeekComplete();
        onPlayerSeekComplete();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int w, int h) {
        LogUtils.debug(TAG, "onVideoSizeChanged:" + w + "," + h);
        initwaitOnVideoSizeChanged();
        if (!this.isMusic()) {
            if (w <= 0 || h <= 0) {
                this.onError(IErrCode.ERR_SYS_VIDEO_SIZE_ZERO);
                return;
            }
        }
        mIsVideoSizeKnown = true;
        if ((mVideoWidth != w) || (mVideoHeight != h)) {
            mVideoWidth = w;
            mVideoHeight = h;
            if (isPlayerPrepared()) {
                onPlayerPrepared();
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The flag is set before logging so that calls made during the error report already return
        // early.
        mIsOnError = true;
        String info = "onError what = " + what + ",extra = " + extra + ":";
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            info = info + "MEDIA_ERROR_SERVER_DIED";
        } else if (what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
            info = info + "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK";
        } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
            // Under MEDIA_ERROR_UNKNOWN the detail is in extra, so extra is decoded only for that
            // case.
            switch (extra) {
            case MediaPlayer.MEDIA_ERROR_IO:
                info = info + "MEDIA_ERROR_IO";
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                info = info + "MEDIA_ERROR_MALFORMED";
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                info = info + "MEDIA_ERROR_TIMED_OUT";
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                info = info + "MEDIA_ERROR_UNSUPPORTED";
                break;
            default:
                info = info + "Media error unkown.";
                break;
            }
        }
        LogUtils.error(TAG, info);
        this.onError(IErrCode.ERR_SYS_ERRORNOTIFY);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public int getCurrentPosition() {
        int currentPosition = -1;
        if (mIsOnError) {
            return currentPosition;
        }
        if (isPlayerPrepared()) {
            currentPosition = mMediaPlayer.getCurrentPosition();
            if (mCheckCurrentPositionAboveDuration) {
                int duration = mMediaPlayer.getDuration();
                if (duration > 0) {
                    if (currentPosition > duration) {
                        mIsOnError = true;
                        this.onError(10100);
                        currentPosition = 0;
                    }
                }
            }
        }
        return currentPosition;
    }

    @Override
    public int getDuration() {
        if (mIsOnError) {
            return -1;
        }
        if (isPlayerPrepared()) {
            return mMediaPlayer.getDuration();
        }
        return -1;
    }

    @Override
    public int getVideoWidth() {
        if (mVideoWidth > 0) {
            return mVideoWidth;
        }
        if (isPlayerPrepared()) {
            if (!mIsOnError) {
                return mMediaPlayer.getVideoWidth();
            }
        }
        return 0;
    }

    @Override
    public int getVideoHeight() {
        if (mVideoHeight > 0) {
            return mVideoHeight;
        }
        if (isPlayerPrepared()) {
            if (!mIsOnError) {
                return mMediaPlayer.getVideoHeight();
            }
        }
        return 0;
    }

    @Override
    public MediaVideoInfo[] getMediaVideoInfo() {
        return null;
    }

    @Override
    public MediaAudioInfo[] getMediaAudioInfo() {
        return null;
    }

    @Override
    public void setPhysicalSize(double dPhysicalSize) {
    }

    @Override
    public int getBasePlayerType() {
        return IBasePlayerType.TYPE_SYS;
    }

    @Override
    public boolean release() {
        if (mMediaPlayer == null) {
            return false;
        }
        detatchSurface();
        releaseMediaPlayer(mMediaPlayer);
        mMediaPlayer = null;
        LogUtils.debug(TAG, "released, MediaPlayer = " + mMediaPlayer);
        return true;
    }

    @Override
    protected void detatchSurface() {
        // Both checks are needed: the attached flag says whether a display was set, and a null
        // player cannot take setDisplay.
        if (isAttatched()) {
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay((SurfaceHolder) null);
                setIsAttatched(false);
            }
        }
    }

    @Override
    boolean hasVideoStream() {
        return getVideoWidth() != 0 && getVideoHeight() != 0;
    }

    @Override
    public final void removeSurfaceHolderCallback() {
        if (holder != null) {
            holder.removeCallback(this.sysCallback);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        String info = "onInfo what = " + what + ",extra = " + extra + ":";
        switch (what) {
        case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
            info += "MEDIA_INFO_NOT_SEEKABLE";
            setUnSeekableVideo(true);
            break;
        case MediaPlayer.MEDIA_INFO_UNKNOWN:
            info += "MEDIA_INFO_UNKNOWN";
            break;
        case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
            info += "MEDIA_INFO_VIDEO_TRACK_LAGGING";
            break;
        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
            info += "MEDIA_INFO_BUFFERING_START";
            mBufferEndInfoMissing = true;
            onInfo(IOnInfoType.INFO_BUFFERING_START, extra);
            break;
        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
            info += "MEDIA_INFO_BUFFERING_END";
            mBufferEndInfoMissing = false;
            onInfo(IOnInfoType.INFO_BUFFERING_END, extra);
            break;
        case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
            info += "MEDIA_INFO_BAD_INTERLEAVING";
            break;
        case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
            info += "MEDIA_INFO_METADATA_UPDATE";
            break;
        default:
            info += "Unkown OnInfo";
            break;
        }
        LogUtils.info(TAG, info);
        return true;
    }

    private void onWaitOnVideoSizeChangeTimeOut() {
        // A stop, a reset or a size that arrived in time turns this into a no-op, so the error is
        // raised only for a prepared video whose size is still unknown.
        if (isPlayerPrepared() && !mIsVideoSizeKnown) {
            this.onError(IErrCode.ERR_SYS_TIMEOUT_WAIT_ONVIDEOSIZECHANGED);
        }
    }

    @SuppressLint("NewApi")
    private void setNextMediaPlayer(MediaPlayer mp, MediaPlayer next) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && mp != null) {
            try {
                mp.setNextMediaPlayer(next);
            } catch (Exception e) {
                LogUtils.error(TAG, "Exception when setNextMediaPlayer:" + mMediaPlayer);
            }
        }
    }

    @Override
    public boolean setNextPlaySegment(String path) {
        if (mIsOnError) {
            return false;
        }
        if (Build.VERSION.SDK_INT < 16 || Build.BRAND.equalsIgnoreCase("onda")) {
            return false;
        }
        this.pathNext = path;
        if (isPlayerPrepared()) {
            stopMediaPlayerNext();
            if (TextUtils.isEmpty(path)) {
                return true;
            }
            try {
                mMediaPlayerNext = new MediaPlayer();
                mMediaPlayerNext.reset();
                setDataSource(mMediaPlayerNext, path);
                // From API 19 the next player is prepared synchronously and blocks the caller
                // until it is ready; earlier levels prepare asynchronously.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mMediaPlayerNext.prepare();
                } else {
                    mMediaPlayerNext.prepareAsync();
                }
                // Only onPrepared is attached here, and onPrepared ignores this player; the
                // remaining listeners are added in onCompletion when it is promoted.
                mMediaPlayerNext.setOnPreparedListener(this);
                setNextMediaPlayer(mMediaPlayer, mMediaPlayerNext);
            } catch (Exception e) {
                e.printStackTrace();
                releaseMediaPlayer(mMediaPlayerNext);
                mMediaPlayerNext = null;
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean isReady() {
        if (mIsOnError)
            return false;
        return super.isReady();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected boolean attatchSurface() {
        if (isAttatched()) {
            return true;
        }
        if (!isSurfaceCreated()) {
            return false;
        }
        if (mMediaPlayer != null) {
            LogUtils.debug(TAG, "attatchSurface holder = " + getHolder());
            if (surfaceView instanceof StereoVideoSurfaceView) {
                mMediaPlayer.setSurface(((StereoVideoSurfaceView) surfaceView).getViewSurface());
            } else {
                mMediaPlayer.setDisplay(getHolder());
            }
            setIsAttatched(true);
            return true;
        }
        return false;
    }

    /**
     * Surface lifecycle handler: creation attaches or replays playback, and destruction detaches
     * it.
     */
    private SurfaceHolder.Callback sysCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            LogUtils.debug(TAG, "surfaceChanged SystemPlayer hodler = " + surfaceHolder.toString());
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            LogUtils.debug(TAG, "surfaceCreated SystemPlayer hodler = " + surfaceHolder.toString());
            Surface surface = surfaceHolder.getSurface();
            LogUtils.debug(TAG, "surfaceCreated SystemPlayer surface = " + surface);
            // Only a valid surface counts as created; a reload replays from scratch, and otherwise
            // start() runs only if preparation was already reported.
            if (surface != null) {
                boolean invalidSurface = !surface.isValid();
                LogUtils.debug(TAG, "surfaceCreated SystemPlayer invalidSurface = " + invalidSurface);
                if (!invalidSurface) {
                    setSurfaceCreated(true);
                    if (mReloadWhenSurfaceDestory) {
                        doPlay();
                    } else {
                        if (isHasReportPrepare()) {
                            start();
                        }
                    }
                }
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            LogUtils.debug(TAG, "surfaceDestroyed SystemPlayer hodler = " + surfaceHolder.toString());
            setSurfaceCreated(false);
            detatchSurface();
            // Below API 14 the player cannot keep running without a surface, so the position is
            // saved, the player stopped and only BasePlayer's flags are reset, leaving this
            // class's fields. A reloading-start report follows, and the next surfaceCreated
            // replays from the saved time.
            if (mMediaPlayer != null) {
                if (isAndroidVersionLessThan14()) {
                    int position = getCurrentPosition();
                    setPlayTime(position);
                    stop();
                    SystemPlayer.super.initFlags();
                    onInfo(IOnInfoType.INFO_RELOADING_START, IBfPlayerConstant.TYPE_SYSPLAYER_RELOADING);
                    mReloadWhenSurfaceDestory = true;
                }
            }
        }
    };

    @Override
    public boolean set3DStatus(final int displayloutmode) {
        return false;
    }

    @Override
    public int get3DStatus() {
        return 0;
    }

    @Override
    public boolean set3DDisplayMode(int display3DMode) {
       return false;
    }

    @Override
    public int get3DDisplayMode() {
        return 0;
    }
    @Override
    public boolean set3DGlassesStatus(int glasses3DMode) {
        return false;
    }

    @Override
    public boolean set3DLayoutMode(int glasses3DMode) {
       return false;
    }


    @Override
    public int get3DLayoutMode() {
        return IThreeDimLayoutMode.STP_3D_LAYOUT_NONE;
    }

    /**
     * Resumes at a saved time by seeking first; preparation is then reported from
     * onPlayerSeekComplete. With play time 0 it is reported at once.
     */
    protected void onPlayerPrepared() {
        if (getPlayTime() > 0) {
            seekTo(getPlayTime());
        } else {
            onPrepared();
        }
    }

    protected void onPlayerSeekComplete() {
        LogUtils.debug(TAG, "onPlayerSeekToComplete");
        // The first seek after preparation, with play time above 0 and nothing reported yet,
        // completes preparation. For example, play time 30000 leads to seekTo(30000), then
        // onSeekComplete, then onPrepared. Later seeks report onSeekToComplete.
        if (getPlayTime() > 0 && !isHasReportPrepare()) {
            onPrepared();
        } else {
            this.onSeekToComplete();
        }
    }

    @Override
    public boolean setSubTitleIndex(int subTitleIndex) {
        return false;
    }

    @Override
    public int getSubTitleIndex() {
        return 0;
    }

    @Override
	public boolean setSubTitleFilePath(String filePath) {
        return false;
    }

    @Override
	public String getSubTitleFilePath() {
        return null;
    }

    @Override
    public String readSubInfo(int track) {
        return null;
    }

    @Override
    public void setInit3DNormal() {
    }

    @Override
    public void setSubTitleType(int SubTitleType){}

    @Override
    public int getSubTitleType(){
        return 0;
    }

    @Override
    public int getSubTitlePlugList(int maxSub) {
        return 0;
    }

    @Override
    public void resetSubTitlePlugList() {
        return ;
    }

    @Override
    public void subContextDone() {
    }

    @Override
    public void disableSub() {
    }

    @Override
    public int seekToSub(int position) {
        return -1;
    }

    @Override
    public void OpenSubtitleCallback(int PlugId, int state, int mShow) {
    }

    @Override
    public boolean isContainSubTitlePlugPostion(int postion) {
        return false;
    }

    @Override
    public boolean hasSubTitle() {
        return false;
    }

    @Override
    public void setSubTitle(boolean isOpen) {
    }

    @Override
    public void clearSubTitle() {
    }
}
