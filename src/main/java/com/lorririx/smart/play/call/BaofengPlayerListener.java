package com.lorririx.smart.play.call;

/**
 * @Title: BaofengPlayerListener.java
 * @Description: 播放过程回调
 */
public interface BaofengPlayerListener {
    /**
     * 播放开始，该函数建议由player调用。
     */
    void onPrepared(IBaofengPlayer player);

    /*
    播放过程的信息回调，用来处理特殊的相关状态显示。
     */
    void onInfo(IBaofengPlayer player, int what, Object extra);

    /*
    播放完成回调。
     */
    void onCompletion(IBaofengPlayer player);

    /**
     * 播放出错回调。
     */
    void onError(IBaofengPlayer player, int errorCode);

    /**
     * seek结束时的回调
     */
    void onSeekToComplete(IBaofengPlayer player);

    /**
     * 决定是否启动p2p下载的状态位,返回true继续,false什么都不做
     */
    boolean canStart();

    /**
     * p2p状态回调
     */
    void onP2pCallBack(int what);

    /**
     * 用于直播回看状态切换成功启动
     */
    void onP2pLocalToOnline();

    /**
     * 主要用于总播放真正停止时候调用
     */
    void onPlayerStop();

    /**
     * 原始视频数据参数更新
     */
    void onRawVideoDataUpdate(int pixelFormat, int frameUsSize, int videoWidth, int videoHeight, int outWidth, int outHeight, int outFps);

    /**
     * 查看内核是否被安装
     */
    boolean isCodecLibraryInstalled();

    /**
     * 切换播放器
     *
     * @return 命令后成功为true,否则为false;
     */
    boolean onSwitchPlayer(IBaofengPlayer player, Object playObject, int basePlayerType);
}
