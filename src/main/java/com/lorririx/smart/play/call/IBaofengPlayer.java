/*
 * Declares what every playback engine offers: transport control, segment and P2P statistics,
 * engine and decode type with switching, screen, 3D, eye and ear modes, and playing from a string,
 * a web item or a file list item. It also covers subtitles, ads and media details.
 * BaofengPlayerFactory reads the engine type to choose a switch target, and it carries the
 * listener from one engine to the next through the listener getter and setter.
 */
package com.lorririx.smart.play.call;

import com.lorririx.durian.common.domain.FileListItem;
import com.lorririx.durian.common.domain.WebItem;
import com.lorririx.smart.play.domain.P2PExperienceItem;
import com.lorririx.smart.play.domain.P2PProcessItem;
import com.lorririx.smart.utils.MediaAudioInfo;
import com.lorririx.smart.utils.MediaVideoInfo;

/**
 * @Title: IBaofengPlayer.java
 * @Description: 播放内核基类接口定义
 */
public interface IBaofengPlayer {
    //------------------------------------------------------------------------
    //播放设置及状态控制
    //------------------------------------------------------------------------

    int getCurrentPosition();

    boolean isPlaying();

    /**
     * The factory's destory calls this on the held player before dropping its reference.
     */
    void release();

    void start();

    void pause();

    /**
     * The factory calls this when it replaces the held player with a new one, and it never
     * releases a player it replaces.
     */
    void stop();

    void seekTo(int position);

    int getDuration();

    boolean isAlive();

    boolean reSetP2PNetStatus();

    SegmentInfo getCurrentSegmentInfo();

    SegmentInfo getSegmentInfo(int segmentIndex);

    /**
     * switchBfPlayer passes the previous engine's listener here so callbacks keep reaching the
     * same receiver after a switch.
     */
    void setBaofengPlayerListener(BaofengPlayerListener listener);

    P2PProcessItem getP2PPlayProcessCountInfo();

    P2PExperienceItem getP2PPlayExperienceCountInfo();

    boolean switchBasePlayer(int basePlayerType);

    boolean switchDefinition(int newDef);

    //获取内核或底层类型
    int getBasePlayerType();

    /**
     * switchBfPlayer reads this to pick the next engine, so it has to return the type number the
     * player was created for.
     */
    int getBfPlayerType();

    int getScreenMode();

    boolean setScreenMode(int mode);

    boolean set3DMode(int originMode, int targetMode);

    int get3DMode();

    boolean set3DGlassesStatus(int status);

    boolean setLeftEyeMode(int mode);

    boolean setRightEarMode(int mode);

    boolean isReady();

    boolean play(String webItem, int screenMode);

    boolean play(WebItem webItem, int screenMode);

    boolean play(FileListItem fileListItem, int mode);

    boolean switchSite(String newSite);

    void setInit3DNormal();

    /**
     * 当固件加载失败,切换硬解+后重新加载固件,返回为true,false表示不可切换
     *
     * @param screenmode 为播放的模式
     */
    boolean set3DModeAndSwitchPlayer(int type, int screenmode);

    /**
     * Read from the outgoing engine during a switch; a null here leaves the new engine with a null
     * listener.
     */
    BaofengPlayerListener getBaofengPlayerListener();

    int getVideoWidth();

    int getVideoHeight();

    Object getLastPlayObject();

    void setWindowWidth(int windowWidth);

    void setWindowHeight(int windowHeight);

    String getUserAgent();

    void setUserAgent(String userAgent);

    /**
     * 获取视频信息
     */
    MediaVideoInfo[] getMediaVideoInfo();

    /**
     * 获取音频信息
     */
    MediaAudioInfo[] getMediaAudioInfo();

    /**
     * json 形式 返回底层参数信息
     */
    String GetMediaDetailInfo();

    /**
     * 获得字幕
     *
     * @param beginTime 开始时间
     */
    int getSubTitlePlugList(int beginTime);

    /**
     * 字幕整理好Buffer后,返回结果
     */
    String readSubInfo();

    /**
     * @param currentTime 查找index
     */
    int seekToSub(int currentTime);

    /**
     * 设置字幕播放方式
     *
     * @param type 是横幅样式还是普通样式
     */
    void setSubTitleType(int type);

    /**
     * 是否包含字幕
     */
    boolean hasSubTitle();

    /**
     * 是否包含字幕Position
     */
    boolean isContainSubTitlePlugPostion(int position);

    /**
     * 播放字幕
     */
    void setSubTitle(boolean enable);

    /**
     * 设置播放字幕路径
     */
    boolean setSubTitleFilePath(String path);

    /**
     * 设置播放字幕
     */
    boolean setSubTitleIndex(int SubTitleIndex);

    /**
     * 获取字幕播放Index
     */
    int getSubTitleIndex();

    /**
     * 获得字幕播放类型
     */
    int getSubTitleType();

    /**
     * 获得字幕路径
     */
    String getSubTitleFilePath();

    /**
     * 注册secKey
     */
    int SetSecKey(String secKey, int regType);

    /**
     * 跳过当前广告
     */
    public void skipCurrentAd();

    /**
     * 跳过所有广告及所有广告片头
     */
    public void skipAllAds();

    /**
     * 获取广告播放位置
     */
    public int getCurrentAdPosition();

    /**
     * 获取当前广告片段Index
     */
    public int getCurrentAdSegIndex();

    /**
     * 关闭字幕
     */
    void disableSub();

    int getRightEarMode();

    int getLeftEyeMode();

    int getThumbNail(String path);
}
