package com.lorririx.smart.play.call;

/**
 * @Title: BaofengPlayerAdListener.java
 * @Description: 播放广告信息获取回调接口
 */
public interface BaofengPlayerAdListener {

    /**
     * 开始尝试获取广告信息
     */
    void onGetAdInfoTry();

    /**
     * 广告信息获取结束
     *
     * @param count    本次获取的广告条数
     * @param duration 本次获取的广告总时长
     */
    void onGetAdInfoComplete(int count, long duration);

    /**
     * 广告播放准备就绪
     */
    void onAdPrepared(IBaofengPlayer player);

    /**
     * 广告播放结束
     */
    void onAdCompletion(IBaofengPlayer player);

    /**
     * 广告播放错误
     */
    void onAdError(IBaofengPlayer player, int errorCode);

    /**
     * 广告信息
     */
    void onAdInfo(IBaofengPlayer player, int what, Object extra);
}
