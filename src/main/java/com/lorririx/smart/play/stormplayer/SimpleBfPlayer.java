/*
 * Plays a single file or path with no ads and no segments. _play resolves the path from a
 * FileListItem or a String, runs the parent's init and play steps, and notes whether a local file
 * has a bhd or ghd suffix. It then hands the path to the base player. A base player switch, where
 * the factory supports it, replays the same path at the parent's switch position. Segment queries
 * are answered from fixed values, the queried time and the total duration.
 */
package com.lorririx.smart.play.stormplayer;

import android.content.Context;
import android.text.TextUtils;

import com.lorririx.durian.common.domain.FileListItem;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.smart.play.baseplayer.BasePlayer;
import com.lorririx.smart.play.call.SegmentInfo;
import com.lorririx.smart.play.view.StormSurface;

/**
 * 提供控制整个播放流程的接口
 * 
 * @remark 市场上大部分的视频是单个文件就可以播放的视频，如电影等，这样用sp来实现。
 * 
 */
public class SimpleBfPlayer extends BaofengPlayer implements BasePlayer.OnBHDListener{

    private boolean isBHDFile;
    /**
     * Play path, kept for the suffix check and for replaying after a base player switch.
     */
    private String path;

    public SimpleBfPlayer(Context context,
                          StormSurface sSurface, int surfaceType) {
        super(context, sSurface, surfaceType);
    }

    @Override
    protected boolean _play(Object playObject, int playTime) {
        if (playObject instanceof FileListItem) {
            FileListItem fileListItem = (FileListItem) playObject;
            path = fileListItem.getPath();
        } else if(playObject instanceof String){
            path = String.valueOf(playObject);
        }else {
            LogUtils.error(TAG, "playObject is not a PathString or a FileListItem");
            return false;
        }

        if (TextUtils.isEmpty(path)) {
            LogUtils.error(TAG, "path is empty");
            return false;
        }

        // 播放器初始化
        if (!super.playInit()) {
            return false;
        }

        // baseplayer停止操作
        if (!super._play(playObject, playTime)) {
            return false;
        }

        // Set only after init and the parent's play step have both succeeded, just before the base
        // player starts the path.
        isBHDFile = isBHDFile(path);
        getBasePlayer().setBHDListener(this);

        /**
         * 增加userAgent的设置
         */
        boolean isSuccess = getBasePlayer().play(path,
                getUserAgent(), playTime);
        return isSuccess;
    }

    /**
     * 本地点播不需要切换媒体 本地点播没有广告，没有分段，因此也不存在切换媒体这一说法
     */
    @Override
    protected boolean _switchMediaType() {
        return false;
    }

    /**
     * 本地点播，在支持时切换播放器并从当前位置继续播放
     * @param playerType  目标播放器类型
     * @return 是否切换成功
     */
    @Override
    protected boolean _switchBasePlayer(int playerType) {
        boolean ret = false;
        if (getBasePlayerFactory() != null
                && getBasePlayerFactory().isSwitchPlayerSupported(
                getBasePlayer(), playerType, path)) {
            // The resume position is read before the old player is replaced.
            int switchPosition = super.getSwitchPosition();
            int oldPlayerType = getBasePlayer().getBasePlayerType();
            BasePlayer switchPlayer = getBasePlayerFactory().switchPlayer(getBasePlayer(), playerType);
            if (switchPlayer != null) {
                setBasePlayer(switchPlayer);
                getBasePlayer().setBasePlayerListener(this);
                onInfoSwitchBasePlayer(oldPlayerType);
                ret = getBasePlayer().play(path, getUserAgent(), switchPosition);
            }
        }
        return ret;
    }

    /**
     * 本地点播不需要码率切换
     */
    @Override
    protected boolean _switchDefinition(int definition) {
        return false;
    }

    /**
     * 本地点播不需要清晰度切换
     */
    @Override
    protected boolean _switchSite(String site) {
        return false;
    }

    @Override
    public SegmentInfo getCurrentSegmentInfo() {
        return getSegmentInfo(getCurrentPosition());
    }

    @Override
    public SegmentInfo getSegmentInfo(int timeT) {
        // Every queried time gets the same fixed arguments plus that time and getDuration(), since
        // there is only one file.
        return super.setSegmentInfo(0, 1, timeT, 0 , getDuration() , null);
    }

    protected boolean isPlayingAd() {
        // 本地点播没有广告
        return false;
    }

    @Override
    public boolean isBHDFile() {
        return isBHDFile;
    }

    protected boolean isBHDFile(String playPath) {
        boolean isPlayBHDFile = false;

        // Only local paths qualify; e.g. "movie.BHD" gives the suffix "BHD", which matches
        // ignoring case, while a path with no dot gives index -1 and false.
        if (isLocalVideoPath() && !TextUtils.isEmpty(playPath)) {
            int index = playPath.lastIndexOf('.');
            if (index >= 0) {
                String suffix = playPath.substring(index + 1);
                if ("bhd".equalsIgnoreCase(suffix)
                        || "ghd".equalsIgnoreCase(suffix)) {
                    isPlayBHDFile = true;
                }
            }
        }

        return isPlayBHDFile;
    }

    @Override
    protected void checkPlayObjectChange(Object t) {
        // Every play object is treated as changed and passed on.
        onPlayObjectChanged(t);
    }
}
