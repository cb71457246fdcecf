package com.lorririx.smart.play.stormplayer;

import android.content.Context;
import android.text.TextUtils;

import com.lorririx.durian.common.domain.P2pInfo;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.log.P2PInfoUtils;
import com.lorririx.smart.core.P2P;
import com.lorririx.smart.play.call.IBfPlayerConstant.IErrCode;
import com.lorririx.smart.play.utils.LibraryUtils;
import com.lorririx.smart.play.view.StormSurface;

public class P2PSimpleBfPlayer  extends SimpleBfPlayer {

    private P2P p2pManager;
    /**
     * Path of the running P2P task, or null when none runs.
     */
    private String curCachingP2PPath;

    public P2PSimpleBfPlayer(Context context, StormSurface sSurface, int surfaceType) {
        super(context, sSurface, surfaceType);
        p2pManager = P2P.getInstance(context);
        TAG = P2PSimpleBfPlayer.class.getSimpleName();
    }
    @Override
    protected boolean _play(Object playObject, int playTime) {
        LogUtils.debug(TAG, "play playObject = " + playObject + ", playTime = " + playTime);
        getBasePlayer().setIsPlayAd(false);
        getBasePlayer().setIsPlayVideo(true);
        startP2PCache((String)playObject, playTime);
        return super._play("qstp://", playTime);
    }

    @Override
    protected boolean _switchDefinition(int definition) {
        return false;
    }

    @Override
    protected boolean _switchBasePlayer(int playerType) {
        return false;
    }



    /**
     * 启动P2P缓冲
     */
    private void startP2PCache(String p2pSegPath, int playTime) {
        if (TextUtils.isEmpty(p2pSegPath)) {
            return;
        }

        LogUtils.debug(TAG, "startP2PCache");

        // An unchanged path leaves the running task alone instead of restarting the download.
        if (p2pSegPath.equals(curCachingP2PPath)) {
            // 分段不变，不启动下载
            LogUtils.debug(TAG, "P2PSegPath is already caching: " + p2pSegPath);
        } else {
            // 切换p2p 分段，停止当前p2p任务
            startP2P(p2pSegPath);
        }
    }

    /**
     * 添加P2P缓存任务
     */
    private void startP2P(String p2pSegPath) {
        //首先停止已在下载的
        stopP2PCache();
        try {
            LogUtils.debug(TAG, "startP2P");

            int downloadSize = p2pManager.getDownloadSizeNoTask(p2pSegPath);
            LogUtils.debug(TAG, "startP2P downloadSize = " + downloadSize);
            int fileSize = p2pManager.getFileSize(p2pSegPath);
            LogUtils.debug(TAG, "startP2P fileSize = " + fileSize);
            getContext();
            // Passes the bytes still to fetch, fileSize minus downloadSize.
            P2pInfo p2pInfo = P2PInfoUtils.createP2PInfo(p2pSegPath, fileSize - downloadSize);
            LogUtils.debug(TAG, "startP2P p2pInfo = " + p2pInfo);
            p2pManager.setNetStatus(NetworkUtils.getNetStatus(getContext()));

            // The cache path here is always the library default, and the last startPlay argument
            // is always 2.
            String cachePath = LibraryUtils.getP2PCachePath(context);
            LogUtils.debug(TAG, "startP2P savePath = " + cachePath);
            boolean isSuccess = p2pManager.startPlay(p2pInfo.getUrl(), cachePath, p2pInfo.getTaskParam(), 2);

            LogUtils.debug(TAG, "startP2P isSuccess = " + isSuccess);
            if(!isSuccess){
                onError(IErrCode.ERR_BF_FAILEDTO_P2P_STARTPLAY);
            }else{
                // Set only on success, so a failed start is retried on the next call.
                curCachingP2PPath = p2pSegPath;
            }

        } catch (Exception e) {
            // An exception is only logged here; no error is reported to the player.
            e.printStackTrace();
            LogUtils.error(TAG, "p2pStart error!");
        }
    }

    @Override
    public void stop() {
        super.stop();
        stopP2PCache();
    }

    @Override
    protected boolean _switchMediaType() {
        return false;
    }

    /**
     * 停止P2P缓冲
     */
    private void stopP2PCache() {
        // Nothing is stopped when no task was recorded; clearing the path lets the same path start
        // again later.
        if (curCachingP2PPath != null) {
            LogUtils.debug(TAG, "stopP2PCache");
            p2pManager.stopPlay();
            curCachingP2PPath = null;
        }
    }

    @Override
    public boolean reSetP2PNetStatus() {
        LogUtils.debug(TAG, "reSetP2PNetStatus");
        p2pManager.setNetStatus(NetworkUtils.getNetStatus(getContext()));
        return true;
    }



}
