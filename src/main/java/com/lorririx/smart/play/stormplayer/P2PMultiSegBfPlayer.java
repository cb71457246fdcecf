package com.lorririx.smart.play.stormplayer;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lorririx.durian.common.domain.P2pInfo;
import com.lorririx.durian.common.domain.SubItem;
import com.lorririx.durian.common.domain.WebItem;
import com.lorririx.durian.common.model.P2PSegKey;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.log.P2PInfoUtils;
import com.lorririx.smart.core.P2P;
import com.lorririx.smart.core.PlayerCore;
import com.lorririx.smart.play.baseplayer.BasePlayer;
import com.lorririx.smart.play.call.IBfPlayerConstant.IBasePlayerType;
import com.lorririx.smart.play.call.IBfPlayerConstant.IErrCode;
import com.lorririx.smart.play.call.IBfPlayerConstant.IOnInfoType;
import com.lorririx.smart.play.db.BfPlayerDBHelper;
import com.lorririx.smart.play.utils.LibraryUtils;
import com.lorririx.smart.play.view.StormSurface;

/**
 * @remark 点播P2P
 */
public class P2PMultiSegBfPlayer extends MutilSegBfPlayer {

    private Context context;
    /**
     * Segment path of the running on-demand P2P task, or null when none runs; the same-path check
     * in startP2PPlay relies on it being cleared whenever the task is stopped.
     */
    private String curCachingP2PPath;
    private P2P p2pManager;
    /**
     * Duration of the first segment as reported by the base player; 0 means not yet known, which
     * changes what initSegment, getSubDuration and onPrepared do.
     */
    private int segTime;
    private BfPlayerDBHelper dbHelper;
    /**
     * Handle of the live P2P task; 0 means no live task is running.
     */
    private int taskId;
    private final int livePort = 18083;
    /**
     * 20 * 1024 * 1024 = 20971520 bytes of cache for each live task.
     */
    private final int liveCacheSize = 20 * 1024 * 1024;
    private final String P2P_TYPE_LIVE = "P2PLIVE";

    public P2PMultiSegBfPlayer(Context context,
            StormSurface stormSurface, int surfaceType) {
        super(context, stormSurface, surfaceType);
        this.context = context;
        dbHelper = BfPlayerDBHelper.getInstance(context);
        p2pManager = P2P.getInstance(context);
        // Download and live callbacks from the P2P instance arrive in mP2PDownloadStateListener
        // below.
        p2pManager.setP2pStateListener(mP2PDownloadStateListener);
        // Start of the click-to-task interval that getQstpTm measures once.
        userClickedTime = System.currentTimeMillis();
        TAG = P2PMultiSegBfPlayer.class.getSimpleName();
        LogUtils.debug("tom","P2pMultiSegBfPlayer");
    }

    private void getP2PSegDuration(Object playObject) {
        if (dbHelper != null && playObject instanceof WebItem) {
            // Whatever the database returns replaces segTime; only a positive value is logged.
            segTime = dbHelper.getP2PSegDuration(toSegKey((WebItem) playObject));
            if (segTime > 0) {
                LogUtils.debug(TAG, "getP2PSegDuration from db =" + segTime);
            }
        }
    }

    /**
     * The stored length is keyed by album, site and episode; an album id that is not a number
     * counts as 0.
     */
    private static P2PSegKey toSegKey(WebItem item) {
        long aid = 0;
        try {
            // Long.parseLong also throws NumberFormatException for a null id, so a null album id
            // falls to 0 as well.
            aid = Long.parseLong(item.getAlbumId());
        } catch (NumberFormatException e) {
            aid = 0;
        }
        return new P2PSegKey(aid, item.getSite(), item.getSeq());
    }

    private void saveP2PSegDuration() {
        // Nothing is stored until onPrepared has measured a positive length and a web item is set.
        if (segTime > 0 && dbHelper != null && getWebItem() != null) {
            dbHelper.addP2PSegDuration(toSegKey(getWebItem()), segTime);
        }
    }

    @Override
    protected boolean _play(Object playObject, int playTime) {
        LogUtils.debug("tom","P2pMultiSegBfPlayer _play");
        // On API levels above 23 this player refuses to play and returns false before any state is
        // reset.
        if (Build.VERSION.SDK_INT > 23) {
            return false;
        } else {
            // Clears segTime and the cached path so nothing from the previous item leaks into
            // segment sizing or the same-path check.
            init();
            if (playTime > 0) {
                // A stored first-segment length is only needed when playback starts past 0, so the
                // start time can be mapped to its segment before anything is prepared.
                getP2PSegDuration(playObject);
            }
            if(listener!=null) {
                listener.onInfo(this, IOnInfoType.INFO_P2P_PLAY_TRY, null);
            }
            return super._play(playObject, playTime);
        }
    }

    private void init() {
        segTime = 0;
        curCachingP2PPath = null;
    }


    @Override
    protected int getCurSegPosition() {
        int pos = super.getCurSegPosition();
        // The position goes to P2P only for the main video once it is prepared, so ad time and
        // zeros before prepare do not move the P2P read point.
        if (pos > 0
                && !getBasePlayer().isPlayAd()
                && getBasePlayer().isPlayerPrepared()) {
            p2pManager.setPlayPos(pos);
        }
        return pos;
    }

    @Override
    public int getCurrentPosition() {
        if (getBasePlayer() == null) {
            return 0;
        }
        return super.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        if (getBasePlayer() == null) {
            return 0;
        }
        return super.getDuration();
    }

    @Override
    protected int getSubDuration(SubItem subItem) {
        // Sub items without a duration fall back to the first segment's measured length as an
        // estimate.
        return subItem.getDuration() != 0 ? super
                .getSubDuration(subItem) : segTime;
    }

    @Override
    protected boolean initSegment(int segment, boolean isMulti) {
        // With no known segment length, the first single-segment init only records the given value
        // through setSeekToMsec and skips the parent's segment setup.
        if (segTime == 0 && !isMulti) {
            // 首个分段第一次初始化
            setSeekToMsec(segment);
            return true;
        } else {
            return super.initSegment(segment, isMulti);
        }
    }


    @Override
    public void onPrepared(BasePlayer mp) {
        LogUtils.debug("tom","P2pMultiSegBfPlayer onPrepared");
        SubItem curSubItem = getCurSubItem();
        if (curSubItem == null) {
            return;
        }

        int segDuration = getBasePlayer().getDuration();
        if (curSubItem.getDuration() == 0) {
            // Only an unset duration is filled, scaled by 0.001 from the base player's value, e.g.
            // 360000 becomes 360.0.
            curSubItem.setDuration(segDuration * 0.001d);
        }
        if (segTime == 0) {
            segTime = segDuration;
            LogUtils.info(TAG, "onPrepared,第一段时长 " + segTime + ",播放起点 = " + getPlayTime());
            saveP2PSegDuration();
            // E.g. segTime 360000 and a start at 500000: the start lies past the first segment, so
            // a segment-jump seek is made and the parent's onPrepared is skipped for this segment.
            if (getPlayTime() > segTime) {// 起播起点不是第一段，跳转到所在分段
                setIsJumpSegSeek(true);
                seekTo(getPlayTime());
                LogUtils.info(TAG, "播放起点不在第一段中,需要切换分段重新播放");
                return;
            }
        }
        // Recomputed after segTime may have changed, so the total reflects the measured length.
        reCalculateTotalDuration();

        // 统计P2P 启动成功消息
        onP2pPrepareStatistic();
        super.onPrepared(mp);
        if(listener!=null) {
            listener.onInfo(this, IOnInfoType.INFO_P2P_PLAY_SUCCESS, null);
        }
    }

    /**
     * 本地P2P 不需要码率切换
     */
    @Override
    protected boolean _switchDefinition(int definition) {
        return false;
    }

    @Override
    protected boolean _switchBasePlayer(int playerType) {
        boolean ret = false;
        // A switch to the system player is refused without touching the current player or the P2P
        // task.
        if (playerType == IBasePlayerType.TYPE_SYS) {
            // 暂时不支持该功能
            return false;
        } else {
            int oldPlayerType = getBasePlayer().getBasePlayerType();
            // The position is saved first because playSeg below restarts both P2P and playback
            // from getSeekToMsec.
            setSeekToMsec(getCurrentPosition());

            LogUtils.debug("lee","_switchBasePlayer 保存播放进度 " + getSeekToMsec());
            BasePlayer switchPlayer = getBasePlayerFactory()
                    .switchPlayer(getBasePlayer(), playerType);
            // Stopping the task clears curCachingP2PPath, so the same-path check cannot skip the
            // restart in playSeg and the task begins again at the saved position.
            stopP2PEntry();

            if (switchPlayer != null) {
                setBasePlayer(switchPlayer);
                getBasePlayer().setBasePlayerListener(this);
                onInfoSwitchBasePlayer(oldPlayerType);
                ret = playSeg();
            }
        }
        return ret;
    }

    private boolean isP2PLive(){
        if(getWebItem() != null && !TextUtils.isEmpty(getWebItem().getSourceType()) &&
                getWebItem().getSourceType().indexOf(P2P_TYPE_LIVE) != -1){
            return true;
        }
        return false;
    }

    /**
     * 播放某分段视频
     */
    @Override
    protected boolean playSeg() {
        getBasePlayer().setIsPlayAd(false);
        getBasePlayer().setIsPlayVideo(true);

        // The P2P task must be running before the base player opens the local address it serves;
        // the same seek offset goes to both.
        startP2PEntry(getSubItemPlayPath(getCurSubItem()), getSeekToMsec());
        String url;
        if(isP2PLive()) {
            url = "http://127.0.0.1:" + livePort + "/live.m3u8";
        }else{
            url = "qstp://";
        }
        return getBasePlayer().play(url,
                getUserAgent(), getSeekToMsec());
    }

    private void startP2PEntry(String p2pSegPath, int playTime) {
        if(isP2PLive()){
            startP2PLive(p2pSegPath);
        }else {
            startP2PPlay(p2pSegPath, playTime);
        }
    }

    private void stopP2PEntry() {
        if(isP2PLive()){
            stopP2PLive();
        }else {
            stopP2PPlay();
        }
    }

    private void startP2PLive(String p2pSegPath) {
        // Any previous live task is torn down first, so only one live task and one port binding
        // exist.
        stopP2PLive();
        taskId = p2pManager.liveTaskCreate(p2pSegPath, liveCacheSize, 0, p2pManager);
        // A nonzero return means the stream failed to start; it is reported as a P2P start error
        // and the statistic flags are zeroed.
        int error = p2pManager.liveStreamStart(taskId, livePort);
        // qstpUrl becomes nonempty here even on failure, which later makes stop send onPlayerStop.
        qstpUrl = p2pSegPath;
        getQstpTm();
        if(error != 0){
            onError(IErrCode.ERR_BF_FAILEDTO_P2P_STARTPLAY);
            //统计用
            getqstp = 0;
            fstbuf = 0;
            process_fstbuftm = 0;
        }else{
            //统计用
            getqstp = 1;
            fstbuf = 1;
        }

    }

    private void getQstpTm(){
        // Measured only once per player: later tasks keep the first value because getqstptm is no
        // longer 0.
        if(getqstptm == 0){
            getqstptm = System.currentTimeMillis() - userClickedTime;
            LogUtils.info("tom","sam 用户点击播放到创建P2P任务之前的成功时长  getqstptm =" + getqstptm);
        }
    }

    private void stopP2PLive() {
        // Stops the stream before destroying the task, then clears the handle so repeated calls do
        // nothing.
        if(taskId != 0){
            p2pManager.liveStreamStop(taskId);
            p2pManager.liveTaskDestory(taskId);
            taskId = 0;
        }
    }


    /**
     * 启动P2P缓冲
     */
    private void startP2PPlay(String p2pSegPath, int playTime) {
        if (TextUtils.isEmpty(p2pSegPath)) {
            return;
        }
        // Same path means the task already downloads this segment, so it keeps running rather than
        // restarting.
        if (p2pSegPath.equals(curCachingP2PPath)) {
            // 分段不变，不启动下载
            LogUtils.debug(TAG, "P2PSegPath is already caching: " + p2pSegPath);
        } else {
            // 切换p2p 分段，停止当前p2p任务
            startP2P(p2pSegPath);
        }
    }

    /**
     * 停止P2P缓冲
     */
    private void stopP2PPlay() {
        // Stops only when a task was recorded; clearing the path lets the next startP2PPlay for
        // that segment start it again.
        if (curCachingP2PPath != null) {
            p2pManager.stopPlay();
            curCachingP2PPath = null;
        }
    }

    @Override
    public void onInfo(int what, Object extra) {
        switch (what){
            // Pre-starts P2P for the next segment at offset 0 before the current one ends; because
            // the path differs, startP2P first stops the current segment's task.
            case IOnInfoType.INFO_CURRENTSEG_WILL_END:
                startP2PEntry(getNextSegPlayPath(),0);
                break;
        }
        super.onInfo(what, extra);
        onInfoStatistic(what);
    }

    // ---------------------------------------以下操作 P2P相关----------------------------------------------//

    /**
     * 添加P2P缓存任务
     */
    private void startP2P(String p2pSegPath) {
        //首先停止已在下载的
        stopP2PPlay();
        try {
            String cachePath = null;
            if (getCurSubItem() != null) {
                cachePath = getCurSubItem().getCachePath();
            }

            // A sub item without its own cache path uses the library default, so addP2PCachePath
            // and startPlay never receive null.
            if (cachePath == null) {
                // 防止p2p传入null导致地址有误
                cachePath = LibraryUtils.getP2PCachePath(this.context);
            }

            p2pManager.addP2PCachePath(cachePath);
            int downloadSize = p2pManager.getDownloadSizeNoTask(p2pSegPath);
            int fileSize = p2pManager.getFileSize(p2pSegPath);
            LogUtils.debug("tom","P2pMultiSegBfPlayer startP2P path:" + p2pSegPath);

            getContext();
            // The size passed on is what remains to fetch, fileSize minus downloadSize, e.g. 100
            // and 30 give 70.
            P2pInfo p2pInfo = P2PInfoUtils.createP2PInfo(p2pSegPath, fileSize - downloadSize);

            p2pManager.setNetStatus(NetworkUtils.getNetStatus(getContext()));

            qstpUrl = p2pInfo.getUrl();

            isDownloaded = getWebItem().isDownloaded();
            // The last argument is 0 for an item already marked downloaded and 2 otherwise.
            boolean isSuccess = p2pManager.startPlay(qstpUrl, cachePath, p2pInfo.getTaskParam(), isDownloaded? 0:2);
            getQstpTm();
            if(!isSuccess){
                onError(IErrCode.ERR_BF_FAILEDTO_P2P_STARTPLAY);
                //统计用
                getqstp = 0;
                fstbuf = 0;
                process_fstbuftm = 0;
            }else{
                //统计用
                getqstp = 1;
                fstbuf = 1;
                // Recorded only on success, so a failed start is retried on the next call with the
                // same path.
                curCachingP2PPath = p2pSegPath;
            }

        } catch (Exception e) {
            // Any exception during setup is reported as the same P2P start error, and
            // curCachingP2PPath stays as stopP2PPlay left it.
            e.printStackTrace();
            LogUtils.error(TAG, "p2pStart error!");
            onError(IErrCode.ERR_BF_FAILEDTO_P2P_STARTPLAY);
        }
    }

    @Override
    public void stop() {
        super.stop();
        LogUtils.debug("tom","P2pMultiSegBfPlayer stop");
        // Closes an open pause interval before stopping, so pauseTime includes it.
        calcPauseTime();
        stopP2PEntry();
        // The stop notice goes out only when a P2P address was ever set, live or on-demand.
        if (!TextUtils.isEmpty(qstpUrl) && listener != null) {
            listener.onPlayerStop();
        }
    }

    private void calcPauseTime(){
        // A nonzero startPauseTime marks an open pause; e.g. paused at 10000 and resumed at 13500
        // adds 3500 ms, then the mark is reset.
        if(startPauseTime != 0){
            pauseTime +=(System.currentTimeMillis() - startPauseTime);
            LogUtils.debug("tom", "pauseTime:" + pauseTime + "---startPauseTime:" + startPauseTime + "---System.currentTimeMillis():" + System.currentTimeMillis());
            startPauseTime = 0;
        }
    }

    @Override
    public void onError(BasePlayer baseplayer, int what){
        super.onError(baseplayer, what);
        // The first-frame interval is recorded only while it is still 0, measured from
        // httpPlaySuccessTm.
        if(process_fstbuftm == 0){
            process_fstbuftm = System.currentTimeMillis() - httpPlaySuccessTm;
            LogUtils.info(TAG,"sam 创建HTTP Server结束到播放出第一帐画面失败时长  fstbuftm =" + process_fstbuftm);
        }

        if(listener != null){
            listener.onInfo(this, IOnInfoType.INFO_P2P_PLAY_FAILED, null);
        }
    }




    @Override
    public void pause() {
        super.pause();
        if(isP2PLive()){
            // A live task does not persist across a pause; it is destroyed here.
            stopP2PLive();
        }
        // Only the first of several pauses sets the mark, so repeated pause calls do not shorten
        // the measured interval.
        if(startPauseTime == 0){
            startPauseTime = System.currentTimeMillis();
            LogUtils.debug("tom","P2pMultiSegBfPlayer pause startPauseTime:" + startPauseTime);
        }
    }


    @Override
    public void start() {
        super.start();
        LogUtils.debug("tom","P2pMultiSegBfPlayer start");
        // Resuming closes the pause interval that pause opened.
        calcPauseTime();
    }

    @Override
    public boolean reSetP2PNetStatus() {
        LogUtils.debug(TAG, "reSetP2PNetStatus");
        // Passes the current network status to P2P; the result is always true.
        p2pManager.setNetStatus(NetworkUtils.getNetStatus(getContext()));
        return true;
    }

    @Override
    public boolean setSubTitleFilePath(String subPath) {
        if(getBasePlayer() == null){
            LogUtils.error(TAG,"mBasePlayer = null");
        } else {
            return getBasePlayer().setSubTitleFilePath(subPath);
        }
        return false;
    }

    @Override
    public String GetMediaDetailInfo(){
        return PlayerCore.getInstance(context).GetMediaDetailInfo();
    }

    @Override
    public int SetSecKey(String key,int len){
        // Returns 1 without calling the core when the key is empty or its length differs from len.
        if(!TextUtils.isEmpty(key) && key.length() == len){
            return PlayerCore.getInstance(context).SetSecKey(key,len);
        }
        return 1;
    }

    private P2P.P2PDownloadStateListener mP2PDownloadStateListener = new P2P.P2PDownloadStateListener(){

        @Override
        public void onP2PPrepared(P2P p2p, int taskId) {
            // Only a prepared callback with task id 0 is forwarded, as a local-to-online notice.
            if(taskId == 0){
                listener.onP2pLocalToOnline();
            }
        }

        @Override
        public void p2pDownloadIdle(int taskId) {
        }

        @Override
        public void onP2PError(int errorCode, P2P p2p, int taskId) {
        }

        @Override
        public void onP2PComplete(P2P p2p, int taskId) {
        }
        @Override
        public void onP2PLiveCallback(int what, int extra, int taskId) {
            // The listed codes are only logged, grouped as errors or info; after the switch, every
            // code, listed or not, goes to the listener.
            switch (what){
                case 1000:
                    LogUtils.error(TAG,"P2PLive error code:" +  what);
                    break;
                case 1001:
                    LogUtils.error(TAG,"P2PLive error code:" +  what);
                   break;
                case 1002:
                    LogUtils.error(TAG,"P2PLive error code:" +  what);
                    break;
                case 1003:
                    LogUtils.error(TAG,"P2PLive error code:" +  what);
                    break;
                case 1004:
                    LogUtils.error(TAG,"P2PLive error code:" +  what);
                    break;
                case 1005:
                    LogUtils.error(TAG,"P2PLive error code:" +  what);
                    break;
                case 1006:
                    LogUtils.error(TAG,"P2PLive error code:" +  what);
                    break;
                case 10000:
                    LogUtils.debug(TAG,"P2PLive info code:" +  what);
                    break;
                case 10001:
                    LogUtils.debug(TAG,"P2PLive info code:" +  what);
                    break;
                case 11000:
                    LogUtils.debug(TAG,"P2PLive info code:" +  what);
                    break;
                case 11001:
                    LogUtils.debug(TAG,"P2PLive info code:" +  what);
                    break;
                case 11002:
                    LogUtils.debug(TAG,"P2PLive info code:" +  what);
                    break;
            }

            if (listener != null) {
                listener.onP2pCallBack(what);
            }

        }
    };
}
