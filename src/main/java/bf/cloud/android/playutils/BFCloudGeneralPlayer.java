/*
 * Wraps a bound VideoService in an abstract player that turns a data source and token into a
 * playing stream and gathers playback statistics for subclasses to report. The constructor binds
 * the service, and start() is held in mStoreMsg until the binder arrives. Two Handlers, both built
 * on the looper of the constructing thread, share the work: mAsyncHandler runs start, stop,
 * decode-mode changes and the prepared-video step, while mHandler delivers events and errors to
 * the listeners. A cloud start asks the service for a Video, then gets a BFStream from it and
 * starts play. Event 104 on that stream moves the state to STARTED and sends the ready-to-play
 * event. The onState* callbacks time buffering, stalls, pauses and seeks in one StatInfo, which
 * stopAsync completes and hands to the two abstract report methods.
 */
package bf.cloud.android.playutils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import bf.cloud.android.base.BFYConst;
import bf.cloud.android.modules.p2p.BFStream;
import bf.cloud.android.modules.p2p.Video;
import bf.cloud.android.modules.stat.StatInfo;
import bf.cloud.android.utils.BFYNetworkUtil;
import bf.cloud.android.utils.BFYSysUtils;

import java.util.ArrayList;

/**
 * I-BFCloud-Player封装类
 */
public abstract class BFCloudGeneralPlayer extends GeneralPlayer implements
        VideoManager.PlayListener {

    /**
     * Message codes shared by both handlers: SERVICE_READY, READY_TO_PLAY, COMPLETED, ON_EVENT and
     * ON_ERROR go to mHandler, while START, STOP, SET_DECODE_MODE and INFO_PREPARED go to
     * mAsyncHandler.
     */
    private static final int MSG_VIDEO_SERVICE_READY = 5006;
    private static final int MSG_VIDEO_READY_TO_PLAY = 5007;
    private static final int MSG_VIDEO_COMPLETED = 5008;
    private static final int MSG_VIDEO_INFO_PREPARED = 5009;
    private static final int MSG_PLAYER_START = 5010;
    private static final int MSG_PLAYER_STOP = 5011;
    private static final int MSG_PLAYER_SET_DECODE_MODE = 5012;
    private static final int MSG_ON_EVENT = 5014;
    private static final int MSG_ON_ERROR = 5015;
    protected Context mContext = null;
    protected boolean mIsChangingDefinition = false;
    /**
     * Consumed once: each start attempt that reads it sets it back to false, so every play on the
     * network value 1 needs a new setForceStartFlag(true).
     */
    private boolean mForceStartFlag = false;
    private String mLocalPlayUrl = null;
    /**
     * True from onStatePreparing until the first onStateReady; while set, buffering is counted as
     * first load rather than as a stall.
     */
    private boolean mIsFirstBuffering = false;
    protected StatInfo mStatInfo = null;
    /**
     * Set only by a seek counted after watching began, and cleared in onStateBufferEnd, so
     * buffering caused by that seek is not counted as a stall.
     */
    private boolean mIsSeeking = false;
    private boolean mIsDownload = false;
    protected String mCurrentDefinition = null;
    /**
     * Passed to the stream as (min, max) through setDelayTimeRange_S when the prepared video is
     * turned into a stream.
     */
    protected long mLiveDelayTimeForMax, mLiveDelayTimeForMin;
    /**
     * -1 means no definition value was requested; any other value is mapped to a definition name
     * once the video is prepared.
     */
    protected int mCurrentDefinitionID = -1;
    private BFStream mStream = null;
    public static long time = 0;
    public static long baseTime;
    // 流输出模式
    private int mStreamDataMode = 4;
    // 解码模式
    private DecodeMode mDecodeMode = BFYConst.DEFAULT_DECODE_MODE;
    // 是否使用数据上传功能
    private boolean mEnableUpload = false;
    protected Video mVideo = null;
    /**
     * Despite the name, it is built with Handler(Callback) like mHandler, so its messages run on
     * the looper of the thread that constructed the player.
     */
    private Handler mAsyncHandler = null;
    protected VideoService mVideoService = null;
    /**
     * Kept here so the mode can be applied in onServiceConnected when it is set before the service
     * is bound.
     */
    protected VideoManager.ExpectedDefinitionMode mExpectedDefinitionMode = VideoManager.ExpectedDefinitionMode.lOWER;
    private ServiceConnection mConnection = null;
    /**
     * Holds the one pending start message while mVideoService is still null; a later start()
     * replaces it, and MSG_VIDEO_SERVICE_READY sends it on.
     */
    private Message mStoreMsg = null;
    protected BFYVideoInfo mBFYVideoInfo = null;
    protected String mToken = "";


    /**
     * The context must stay valid until release(), which unbinds from it and then drops the
     * reference.
     */
    public BFCloudGeneralPlayer(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Only a VideoService.VideoBinder is accepted; with any other binder mVideoService
                // stays null, and a start() made before the connection stays parked in mStoreMsg.
                if (!(service instanceof VideoService.VideoBinder)) {
                    Log.d(TAG, "service is not what I want");
                } else {
                    mVideoService = ((VideoService.VideoBinder) service)
                            .getService();
                    // 设置期望清晰度模式，在获得Video后，会自动跳转到适应模式中的清晰度
                    mVideoService
                            .setExpectedDefinitionMode(mExpectedDefinitionMode);
                    // Sent through mHandler so that a start stored while the service was unbound
                    // is forwarded to mAsyncHandler.
                    mHandler.sendEmptyMessage(MSG_VIDEO_SERVICE_READY);
                }
            }
        };
        Intent i = new Intent();
        i.setClass(mContext, VideoService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; the connection object is kept
        // because releaseAsync needs it to unbind.
        mContext.bindService(i, mConnection, Context.BIND_AUTO_CREATE);

        // Message codes not listed in this switch are ignored; returning false lets the Handler
        // run its own handleMessage afterwards.
        mAsyncHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_PLAYER_START:
                        startAsync();
                        break;
                    case MSG_PLAYER_STOP:
                        stopAsync();
                        break;
                    case MSG_VIDEO_INFO_PREPARED:
                        // bf cloud sdk 中得到video对象
                        Video video = (Video) msg.obj;
                        // 初始时mCurrentDefinitionID为-1
                        if (mCurrentDefinitionID != -1) {
                            // The two definition lists run in parallel: with IDs [1, 2, 3] and
                            // names [a, b, c], a requested ID 2 is found at index 1 and selects
                            // name b. An ID that is not in the list leaves the current name as it
                            // was.
                            if (getAllDefinitionsID().indexOf(mCurrentDefinitionID) != -1) {
                                mCurrentDefinition = getAllDefinitions().get(
                                        getAllDefinitionsID().indexOf(mCurrentDefinitionID));
                            }
                        }
                        // A video prepared for an earlier start (one that stop or a restart has
                        // since replaced) is destroyed and not played.
                        if (video != mVideo) {
                            mVideoService.destoryVideo(video);
                            break;
                        }

                        // This listener call runs on mAsyncHandler's thread directly, unlike the
                        // other events, which pass through mHandler.
                        if (mPlayEventListener != null) {
                            mPlayEventListener
                                    .onEvent(4012);
                        }

                        // The last argument is 0 when the player is in download mode and 1
                        // otherwise; the requested definition name may be null, and the service
                        // picks the stream.
                        if (mIsDownload) {
                            mStream = mVideoService.getStream(mVideo, mCurrentDefinition, VideoManager.StreamType.STREAM_FOR_PLAY, 0);
                        } else {
                            mStream = mVideoService.getStream(mVideo, mCurrentDefinition, VideoManager.StreamType.STREAM_FOR_PLAY, 1);
                        }
                        if (mStream == null) {
                            Log.d(TAG, "获取流失败");
                            break;
                        }

                        mStream.setStreamDataMode(mStreamDataMode);

                        // The name is read back from the stream because it can differ from the one
                        // requested, for example when no name was set.
                        mCurrentDefinition = mStream.getCurrentDefinition();

                        //设置视频时长
                        if (mStatInfo != null) {
                            mStatInfo.filetm = mStream.getDuration();
                        }

                        // The stream is fully configured before startPlay, because play events for
                        // it can follow as soon as play begins.
                        mStream.setDelayTimeRange_S(mLiveDelayTimeForMin, mLiveDelayTimeForMax);

                        mStream.setIsChangingStream(mIsChangingDefinition);

                        // Play events for this stream arrive through onPlayEvent, which this
                        // player receives because startAsync registered it as the play listener.
                        mVideoService.startPlay(mStream);
                        break;
                    case MSG_PLAYER_SET_DECODE_MODE:
                        setDecodeModeAsync((DecodeMode) msg.obj);
                        break;
                }
                return false;
            }
        });
    }


    /**
     * 设置数据源，并设置数据源对应的token
     *
     * @param vi_or_url vk 或者 直链
     * @param token
     */
    @Override
    public void setDataSource(String vi_or_url, String token) {
        // Both arguments are checked separately and fail with the same message; empty strings are
        // accepted as they are.
        if (vi_or_url == null) {
            throw new NullPointerException("url or token must not be null");
        }
        if (token == null) {
            throw new NullPointerException("url or token must not be null");
        }
        mDataSource = vi_or_url;
        this.mToken = token;
    }

    @Override
    public void setDecodeMode(DecodeMode decodeMode) {
        // Removes a start that is queued but has not run yet, so the caller has to call start()
        // again after changing the decode mode.
        mAsyncHandler.removeMessages(MSG_PLAYER_START);
        Message msg = new Message();
        msg.what = MSG_PLAYER_SET_DECODE_MODE;
        msg.obj = decodeMode;
        mAsyncHandler.sendMessage(msg);
    }

    private void setDecodeModeAsync(DecodeMode decodeMode) {
        mDecodeMode = decodeMode;
    }

    /**
     * 异步启动链接查询
     */
    @Override
    public void start() {
        // Only an IDLE player can start. A start attempt that returns early on a network error
        // leaves the state at STARTING, so stop() has to run before the next start.
        if (mState != GENERAL_STATE.IDLE) {
            Log.d(TAG, "mState is not idle");
        } else {
            mAsyncHandler.removeMessages(MSG_PLAYER_START);
            Message msg = new Message();
            msg.what = MSG_PLAYER_START;
            // While the service is unbound the message is only parked; sending it now would let
            // startAsync call createVideo on a null service.
            if (mVideoService == null) {
                mStoreMsg = msg;
            } else {
                mStoreMsg = null;
                mAsyncHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Runs on mAsyncHandler and begins a new StatInfo, so statistics from the previous play are
     * dropped.
     */
    private void startAsync() {
        stopFlag = true;
        mState = GENERAL_STATE.STARTING;
        mStatInfo = new StatInfo();
        // 一、起播前初始化
        //上报pmode
        switch (mStreamDataMode) {
            // Maps stream data mode to pmode: 0 gives 0, 2 gives 1, 4 gives 2; any other mode
            // leaves pmode at its default.
            case 0:
                mStatInfo.pmode = 0;
                break;
            case 2:
                mStatInfo.pmode = 1;
                break;
            case 4:
                mStatInfo.pmode = 2;
                break;
        }

        mStatInfo.sysTimeWhenStartClick = System.currentTimeMillis();

        // A failed ANDROID_ID lookup is ignored and uid keeps its default.
        try {
            mStatInfo.uid = Settings.Secure.getString(
                    mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }

        if (mVideoService != null) {
            mVideoService.registPlayListener(this);
        }

        // 简单播放器直接播放数据源
        if (mIsSimplePlayer) {
            // The simple player skips the Video and stream steps and plays mDataSource directly as
            // the local URL.
            int curNetwork;
            try {
                curNetwork = BFYNetworkUtil.detectNetwork(mContext
                        .getApplicationContext());
            } catch (Exception e) {

                // A failure to detect the network returns quietly, with no error sent to the
                // listener.
                return;
            }

            if (curNetwork == 0) {

                sendErrorToHandler(1014);

                return;
            }

            // The log text calls value 1 mobile; without the force flag the start fails with error
            // 1015.
            if (curNetwork == 1) {
                if (!mForceStartFlag) {

                    sendErrorToHandler(1015);

                    Log.d(TAG,
                            "network is mobile, you must set setForceStartFlag(true)");
                    return;
                }
                mForceStartFlag = false;
            }

            mLocalPlayUrl = mDataSource;
            mHandler.sendEmptyMessage(MSG_VIDEO_READY_TO_PLAY);
        } // CloudPlayer

        else {
            // 二、CheckNetwork
            synchronized (GeneralPlayer.class) {
                // Download mode skips the whole network check, so the force flag is neither needed
                // nor consumed here.
                if (!mIsDownload) {
                    int curNetwork = BFYNetworkUtil
                            .detectNetwork(mContext);
                    if (curNetwork == 0) {// error for network
                        sendErrorToHandler(1014);
                        return;
                    }

                    // 非WiFi状态下需强制启动标志才能播放
                    if (curNetwork == 1) {
                        if (!mForceStartFlag) { // error for network
                            sendErrorToHandler(1015);
                            Log.d(TAG,
                                    "network is mobile, you must set setForceStartFlag(true)");
                            return;
                        } else {
                            mForceStartFlag = false;
                            // 避免上传流量

                            mEnableUpload = false;
                            // When a forced start runs on network value 1, upload is turned off in
                            // the service as well as in the local flag.
                            if (mVideoService != null) {
                                mVideoService.enableUpload(mEnableUpload);
                            }
                        }
                    }
                }
            }
            // Cleared again so that the flag only ever covers the start attempt that read it.
            mForceStartFlag = false;

            // Kept for prepareBaseStatInfo, which reads the URL from it; only this cloud path sets
            // it.
            mBFYVideoInfo = new BFYVideoInfo(mDataSource);

            // The returned Video becomes mVideo at once, and the INFO_PREPARED step checks
            // prepared videos against it to drop stale ones.
            mVideo = mVideoService.createVideo(mDataSource, mToken,
                    new Video.VideoListener() {

                        @Override
                        public void onVideoPrepared(Video video, int qfrom) {
                            // The video is handed over to mAsyncHandler, so the stream is created
                            // on that handler and not on the callback's thread.
                            Message msg = new Message();
                            msg.what = MSG_VIDEO_INFO_PREPARED;
                            msg.obj = video;
                            mAsyncHandler.sendMessage(msg);

                            if (mStatInfo != null) {
                                mStatInfo.stchflg = true;
                                mStatInfo.qfrom = qfrom;
                                // stchtm is the query time since the start click, for example a
                                // click at 1,000 and a callback at 1,800 give 800 ms; the
                                // query-success time later feeds chttptm.
                                mStatInfo.stchtm = System.currentTimeMillis()
                                        - mStatInfo.sysTimeWhenStartClick;
                                mStatInfo.sysTimeWhenQuerySuccess = System
                                        .currentTimeMillis();
                            }
                        }

                        @Override
                        public void onQueryError(Video video, int errorCode) {
                            Log.d(TAG, "onQueryError error:" + errorCode);
                            // A video whose query failed is destroyed, and the error reaches the
                            // listener through mHandler.
                            mVideoService.destoryVideo(video);
                            sendErrorToHandler(errorCode);
                            mStatInfo.stchflg = false;

                        }

                    });
        }
    }

    /**
     * 设置是否启用数据上传
     */
    @Override
    public void enableUpload(boolean enable) {
        // The value is applied at once if the service is bound; otherwise it is only stored.
        mEnableUpload = enable;
        if (mVideoService != null) {
            mVideoService.enableUpload(mEnableUpload);
        }
    }

    /**
     * 异步停止播放
     */
    @Override
    public void stop() {
        // Queued behind any pending start, so a start that has not run yet executes before this
        // stop.
        mAsyncHandler.sendEmptyMessage(MSG_PLAYER_STOP);
    }

    private boolean stopFlag;

    private void stopAsync() {
        stopFlag = false;
        // Returns at once for an idle player, so a second stop leaves the statistics alone and
        // sends no second report.
        if (mState == GENERAL_STATE.IDLE) {
            return;
        }
        // The stream is stopped before its video is destroyed, and both references are cleared so
        // that late callbacks for them count as stale.
        if (mStream != null) {
            mVideoService.stopPlay(mStream);
            mStream = null;
        }
        if (mVideo != null) {
            mVideoService.destoryVideo(mVideo);
            mVideo = null;
        }
        // Stopped while still on the first load: both first-buffer times cover everything from the
        // start click up to now.
        if ( mIsFirstBuffering && mStatInfo != null) {
            mStatInfo.fbufqtm = System.currentTimeMillis() - mStatInfo.sysTimeWhenStartClick; // 首次缓冲查询时长，点击start到起播,如果没有卡顿会等于首次缓冲时间
            mStatInfo.fstbuftm = System.currentTimeMillis() - mStatInfo.sysTimeWhenStartClick; // 首次缓冲时长 点击start到起播
        }
        // A stall still in progress is closed first, so its time is already in breaktm when the
        // play times below subtract it.
        if (mStatInfo.sysTimeWhenBufferingStart != 0) {//发生过卡顿
            mStatInfo.breaktm += System.currentTimeMillis() - mStatInfo.sysTimeWhenBufferingStart; // 卡顿时长
            mStatInfo.sysTimeWhenBufferingStart = 0;
        }
        // Only when no stall has happened: onStateBuffering ends the first play period at the
        // first stall. For example, showing at 10,000, stopping at 70,000, with breaktm 5,000 and
        // pausetm 15,000, gives fstplaytm 40,000.
        if (mStatInfo.sysTimeWhenStartShowing != 0) {//第一个播放周期
            mStatInfo.fstplaytm = System.currentTimeMillis() - mStatInfo.sysTimeWhenStartShowing; //fstplaytm 首次播放时长,除去卡顿和pause

            mStatInfo.fstplaytm -= mStatInfo.breaktm;
            mStatInfo.fstplaytm -= mStatInfo.pausetm;
            mStatInfo.sysTimeWhenStartShowing = 0;
        }
        // Total watch time, from the first ready to now, minus all stall and pause time, worked
        // out the same way as fstplaytm.
        if (mStatInfo.sysTimeWhenStartWatching != 0) {//开始观看
            mStatInfo.playtm = System.currentTimeMillis() - mStatInfo.sysTimeWhenStartWatching; // 播放时长 除去卡顿和pause

            mStatInfo.playtm -= mStatInfo.breaktm;
            mStatInfo.playtm -= mStatInfo.pausetm;
            mStatInfo.sysTimeWhenStartWatching = 0;
        }
        // The first ready never happened, so the first-buffer times are measured from the start
        // click to the stop.
        if (!mStatInfo.fstbufflg) {
            mStatInfo.fbufqtm = System.currentTimeMillis() - mStatInfo.sysTimeWhenStartClick; // 首次缓冲查询时长，点击start到起播,如果没有卡顿会等于首次缓冲时间
            mStatInfo.fstbuftm = System.currentTimeMillis() - mStatInfo.sysTimeWhenStartClick; // 首次缓冲时长 点击start到起播
        }
        // Both reports run before the state becomes IDLE, while mStatInfo still holds this play.
        reportPlayProcessStatInfo();//播放过程质量性能指标
        reportPlayExperienceStatInfo(); //播放体验质量指标
        mState = GENERAL_STATE.IDLE;
    }

    /**
     * 异步资源释放
     */
    @Override
    public void release() {
        // Posted on the same queue as stop, so a stop() called just before release() runs first
        // and leaves the player IDLE.
        mAsyncHandler.post(new Runnable() {

            @Override
            public void run() {
                releaseAsync();
            }
        });
    }

    private void releaseAsync() {
        // Releasing a player that is not IDLE throws on the handler thread, so stop() must come
        // first.
        if (this.mState != GENERAL_STATE.IDLE) {
            throw new RuntimeException("release: mState is not idle");
        }
        // Pending events and errors for the listeners are dropped before the listeners are set to
        // null.
        if (mHandler != null) {
            try {
                mHandler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
            }

        }
        try {
            mVideoService.unregistPlayListener();
        } catch (Exception e) {
        }

        // After unbinding, mContext is null, so the player cannot be started again.
        mContext.unbindService(mConnection);
        mContext = null;

        mPlayEventListener = null;
        mPlayErrorListener = null;

    }

    /**
     * 暂停播放
     */
    @Override
    public void pause() {
        // 只统计开始观看后的暂停
        if (mStatInfo != null && mStatInfo.sysTimeWhenStartWatching != 0 ) {
            // A pause is counted only once watching has begun; resume() turns the recorded start
            // time into pause duration.
            mStatInfo.pausetms++;
            mStatInfo.sysTimeWhenStartPause = System.currentTimeMillis();
        }
    }

    /**
     * Events travel through mHandler so listeners are called on its looper; when mHandler is null
     * the event is dropped.
     */
    private void sendEventToHandler(int what) {
        Message msg = new Message();
        msg.what = MSG_ON_EVENT;
        msg.arg1 = what;
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    private void sendErrorToHandler(int what) {
        Message msg = new Message();
        msg.what = MSG_ON_ERROR;
        msg.arg1 = what;
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * A field initializer, so it exists before the constructor runs init() and the service
     * connection can post to it.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_VIDEO_SERVICE_READY:
                    // Forwards the start that start() parked while the service was unbound, then
                    // clears it so it is sent only once.
                    if (mStoreMsg != null) {
                        mAsyncHandler.sendMessage(mStoreMsg);
                        mStoreMsg = null;
                    }
                    break;
                // Used both by the simple player and by event 104, and becomes event 4007 for the
                // listener.
                case MSG_VIDEO_READY_TO_PLAY:
                    //通知开始播放视频
                    sendEventToHandler(4007);
                    break;

                // The end of playback goes through the normal asynchronous stop, which finishes
                // and reports the statistics.
                case MSG_VIDEO_COMPLETED:
                    //播放停止
                    stop();
                    break;
                case MSG_ON_EVENT:
                    if (mPlayEventListener != null) {
                        mPlayEventListener.onEvent(msg.arg1);
                    }
                    break;
                // The listener is called first, then the code is kept in the statistics for the
                // next report.
                case MSG_ON_ERROR:
                    if (mPlayErrorListener != null) {
                        mPlayErrorListener.onError(msg.arg1);
                    }
                    if (mStatInfo != null) {
                        mStatInfo.errcode = msg.arg1;
                    }
                    break;

                default:
                    break;
            }
            return false;
        }

    });

    /**
     * 从暂停恢复播放
     */
    @Override
    public void resume() {
        // Adds the paused span to pausetm, for example a pause at 20,000 and a resume at 23,500
        // add 3,500; without a recorded pause nothing changes.
        if (mStatInfo != null && mStatInfo.sysTimeWhenStartPause != 0) {
            mStatInfo.pausetm += System.currentTimeMillis()
                    - mStatInfo.sysTimeWhenStartPause;
            mStatInfo.sysTimeWhenStartPause = 0;
        }
    }

    /**
     * 用于拖动条Seek到指定位置播放
     *
     * @param ms
     */
    @Override
    public void seekTo(int ms) {
        Log.d(TAG, "seekTo ms:" + ms);
        // 只统计开始观看后的seek
        if (mStatInfo != null && mStatInfo.sysTimeWhenStartWatching != 0) {
            // Only the seek statistics are touched in this method: the count and the start time
            // that onStateBufferEnd turns into seek buffering time.
            mIsSeeking = true;
            mStatInfo.sektms++;
            mStatInfo.sysTimeWhenStartSeek = System.currentTimeMillis();
        }
    }

    /**
     * 获取视频的名字 （bf cloud sdk 中有此接口 ）
     *
     * @return 视频名字
     */
    @Override
    public String getVideoName() {
        // Null until startAsync has created a Video on the cloud path, and again after stop.
        return mVideo != null ? mVideo.getVideoName() : null;
    }

    @Override
    public void setForceStartFlag(boolean flag) {
        // Read and cleared by the next start attempt that checks the network.
        mForceStartFlag = flag;
    }

    /**
     * Returns true here; being protected, subclasses can override it.
     */
    protected boolean canReportStatInfo() {
        return true;
    }

    /**
     * 准备基本上报信息
     */
    protected void prepareBaseStatInfo(StatInfo statInfo) {
        // Needs mBFYVideoInfo, which only the cloud start sets, so this must be called after such
        // a start; gcid and user both come from the data-source URL.
        statInfo.gcid = BFYSysUtils.getFidFromVk(mBFYVideoInfo.getUrl());
        statInfo.user = BFYSysUtils.getUidFromVk(mBFYVideoInfo.getUrl());
        // 解码方式

        if (mDecodeMode == DecodeMode.HARD) {
            // Decode modes map to dcode as HARD 1, SOFT 0, MEDIAPLYAER 2; any other mode leaves
            // dcode unchanged.
            statInfo.dcode = 1;
        } else if (mDecodeMode == DecodeMode.SOFT) {
            statInfo.dcode = 0;
        } else if (mDecodeMode == DecodeMode.MEDIAPLYAER) {
            statInfo.dcode = 2;
        }
    }

    /**
     * 上报播放体验质量指标
     */
    protected abstract void reportPlayExperienceStatInfo();


    /**
     * 上报播放过程质量指标
     */
    protected abstract void reportPlayProcessStatInfo();

    @Override
    public void setIsDownload(boolean download) {
        // Read in startAsync to skip the network check and to choose the last argument of
        // getStream.
        mIsDownload = download;
    }

    @Override
    public boolean getIsDownload() {
        return mIsDownload;
    }

    @Override
    public void onPlayError(BFStream stream, int errcode) {
        // The error is kept in the statistics, sent to the listener through mHandler, and followed
        // by an asynchronous stop.
        mStatInfo.errcode = errcode;
        sendErrorToHandler(errcode);
        stop();
    }

    @Override
    public void onPlayEvent(BFStream stream, int event) {
        // Events from any stream other than the current one stop that stream and are not handled
        // further.
        if (stream != mStream) {
            mVideoService.stopPlay(stream);
        } else {
            switch (event) {
                // Event 104 counts only while STARTING: it stores the stream's local URL and sends
                // the ready-to-play notice. In any other state it only prints a stack trace.
                case 104:
                    if (mState == GENERAL_STATE.STARTING) {
                        mState = GENERAL_STATE.STARTED;

                        mLocalPlayUrl = stream.getStreamUrl();
                        mHandler.sendEmptyMessage(MSG_VIDEO_READY_TO_PLAY);
                    } else {
                        try {
                            throw new Exception("STATE is inVailid");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 设置流的输出模式
     *
     * @param streamDataMode 流的输出模式
     */
    public void setStreamDataMode(int streamDataMode) {
        // Stored for the next stream and also applied to the stream now playing, if there is one.
        mStreamDataMode = streamDataMode;
        if (mStream != null) {
            mStream.setStreamDataMode(streamDataMode);
        }
    }

    public int getStreamDataMode() {
        // The stream's own mode wins while a stream exists; otherwise the stored mode is returned.
        if (mStream != null) {
            return mStream.getStreamDataMode();
        } else {
            return mStreamDataMode;
        }
    }

    @Override
    public String getLocalPlayUrl() {
        return mLocalPlayUrl;
    }

    @Override
    public void onStatePreparing() {
        Log.d(TAG, "MediaPlyaerProxy onStatePreparing");
        // chttptm is the time from query success to this point, and the connect time stored here
        // is the base for fstbuftm in onStateReady.
        if (mStatInfo != null) {
            mStatInfo.chttpflg = true;
            mStatInfo.chttptm = System.currentTimeMillis()
                    - mStatInfo.sysTimeWhenQuerySuccess;
            mStatInfo.sysTimeWhenConnectLocalHttp = System.currentTimeMillis();
        }
        // Marks the first load, so the buffering that follows is not counted as a stall.
        mIsFirstBuffering = true;
    }

    @Override
    public void onStateBuffering() {
        Log.d(TAG, "MediaPlyaerProxy onStateBuffering");
        //正在拖动进度时的缓冲不算是卡顿
        if (!mIsSeeking && !mIsFirstBuffering) {
            // Only a stall outside the first load and outside a counted seek is counted, and its
            // start time is recorded for onStateBufferEnd.
            mStatInfo.breaktms++;
            mStatInfo.sysTimeWhenBufferingStart = System.currentTimeMillis();
            //fstplaytm 首次播放时长
            if (mStatInfo.sysTimeWhenStartShowing != 0) {
                // The first stall ends the first play period; clearing the start time keeps
                // stopAsync from measuring it again.
                mStatInfo.fstplaytm = System.currentTimeMillis() - mStatInfo.sysTimeWhenStartShowing;
                mStatInfo.sysTimeWhenStartShowing = 0;
            }
        }
    }

    @Override
    public void onStateBufferEnd() {
        // 只针对 seek
        if (mStatInfo.sysTimeWhenStartSeek != 0 && mIsSeeking) {
            // Adds the time from the seek to the end of buffering to sekbuftm, then clears the
            // seek state.
            mStatInfo.sekbuftm += System.currentTimeMillis()
                    - mStatInfo.sysTimeWhenStartSeek;
            mStatInfo.sysTimeWhenStartSeek = 0;
            mIsSeeking = false;
        }
        // 针对卡顿
        if (mStatInfo.sysTimeWhenBufferingStart != 0 && !mIsFirstBuffering && !mIsSeeking) {
            // Closes a stall opened by onStateBuffering; mIsSeeking was cleared just above, so
            // this also runs after a seek if a stall was open.
            mStatInfo.breaktm += System.currentTimeMillis()
                    - mStatInfo.sysTimeWhenBufferingStart;
            mStatInfo.sysTimeWhenBufferingStart = 0;
        }
    }

    @Override
    public void onStateReady() {
        Log.d(TAG, "MediaPlyaerProxy onStateReady");

        // Handled only on the first ready after onStatePreparing; later ready states do not touch
        // the statistics.
        if (mIsFirstBuffering) {

            // 给第一次buffering时长赋值
            mStatInfo.fstbufflg = true;

            // First-buffer time runs from the local connection to the first ready, for example
            // 5,200 minus 4,000 gives 1,200 ms; fstbufflg tells stopAsync that it was set.
            mStatInfo.fstbuftm = System.currentTimeMillis()
                    - mStatInfo.sysTimeWhenConnectLocalHttp;

            //开始显示
            mStatInfo.sysTimeWhenStartShowing = System.currentTimeMillis();
            //开始观看
            mStatInfo.sysTimeWhenStartWatching = System.currentTimeMillis();
            mIsFirstBuffering = false;

            // fbuftm is given the same first-buffer time, and the process report is sent at once,
            // well before the stop.
            mStatInfo.fbuftm = mStatInfo.fstbuftm;

            reportPlayProcessStatInfo();
        }
    }

    @Override
    public void onStateEnded() {
        // 播放完成，停止播放
        Log.d(TAG, "MediaPlyaerProxy onStateEnded");
        // Sent through mHandler, so the stop is queued on mAsyncHandler after any work already
        // pending there.
        mHandler.sendEmptyMessage(MSG_VIDEO_COMPLETED);
    }

    @Override
    public void onError(DecodeMode mode, int errorCode) {
        if (mStatInfo == null) {
            Log.d(TAG, "there is no mStatInfo, so return");
            return;
        } else {
            // Only the statistics get a code for the decode mode that failed; the error listener
            // is not called, and any other mode leaves errcode unchanged.
            if (mode == DecodeMode.HARD) {
                mStatInfo.errcode = 1012;
            } else if (mode == DecodeMode.SOFT) {
                mStatInfo.errcode = 1013;
            } else if (mode == DecodeMode.MEDIAPLYAER) {
                mStatInfo.errcode = 1016;
            }
        }
    }

    /**
     * 获得当前视频的所有可以支持播放的清晰度选项
     *
     * @return ArrayList中按顺序依次排列了所有可以支持的清晰度名称 null: 初始化还未完成
     */
    public final ArrayList<String> getAllDefinitions() {
        // Null before a Video exists; the order matches getAllDefinitionsID position by position.
        return mVideo == null ? null : mVideo.getDefinitions();
    }

    /**
     * 获得当前视频的所有可以支持播放的清晰度选项(清晰度值)
     *
     * @return ArrayList中按顺序依次排列了所有可以支持的清晰度值 null: 初始化还未完成 注意:与清晰度名称的顺序是一一对应的
     */
    public final ArrayList<Integer> getAllDefinitionsID() {
        return mVideo == null ? null : mVideo.getDefinitionsID();
    }

    /**
     * 当前播放清晰度
     *
     * @return 返回当前播放的清晰度名称
     */
    public final String getCurrentDefinition() {
        return mCurrentDefinition;
    }

    /**
     * 当前播放清晰度
     *
     * @return 返回当前清晰度在清晰度名称列表中的索引
     */
    public final int getCurrentDefinitionID() {
        // Returns a position in the name list, not a value of the kind given to setDefinitionID:
        // with names [a, b] and current b it returns 1, and -1 when there is no video or no match.
        ArrayList<String> definitions = getAllDefinitions();
        return definitions == null ? -1 : definitions.indexOf(mCurrentDefinition);
    }

    /**
     * 期望清晰度
     */
    public final void setDefinition(String definition) {
        // Only stored, and used when the next prepared video asks the service for a stream.
        mCurrentDefinition = definition;
    }

    /**
     * 期望清晰度(清晰度值)
     */
    public final void setDefinitionID(int definitionID) {
        // Only stored; the INFO_PREPARED step turns it into a definition name once the video's
        // lists are known.
        mCurrentDefinitionID = definitionID;
    }

    /**
     * 期望清晰度,同时设置期望清晰度模式
     */
    public final void setDefinition(String definition,
                                    VideoManager.ExpectedDefinitionMode mode) {
        // The mode is kept for a later service connection and also applied at once if the service
        // is already bound.
        this.mExpectedDefinitionMode = mode;
        if (mVideoService != null) {
            mVideoService.setExpectedDefinitionMode(mode);
        }
        setDefinition(definition);
    }


    /**
     * 期望清晰度(清晰度值),同时设置期望清晰度模式
     */
    public final void setDefinitionID(int definitionID,
                                      VideoManager.ExpectedDefinitionMode mode) {
        // Same as the name version, but the requested definition is a value that the prepared step
        // maps to a name.
        this.mExpectedDefinitionMode = mode;
        if (mVideoService != null) {
            mVideoService.setExpectedDefinitionMode(mode);
        }
        setDefinitionID(definitionID);
    }

}
