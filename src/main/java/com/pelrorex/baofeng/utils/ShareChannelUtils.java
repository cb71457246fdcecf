/*
 * Turns a ShareSDK platform name into the channel label statistics use, comparing it with each
 * platform class's NAME constant. The four other public methods are alternative names that all
 * return getChannelName's result.
 */
package com.pelrorex.baofeng.utils;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * The statistics' name of a share platform (ShareSDK's platform names): weixin, pengyouquan,
 * weibo, qq, qzone; the platform name itself for any other.
 */
public final class ShareChannelUtils {

    private ShareChannelUtils() {
    }

    /**
     * Each equals is called on the constant, so a null platform passes every test and falls
     * through to the empty string.
     */
    public static String getChannelName(String platform) {
        if (Wechat.NAME.equals(platform)) {
            return "weixin";
        }
        if (WechatMoments.NAME.equals(platform)) {
            return "pengyouquan";
        }
        if (SinaWeibo.NAME.equals(platform)) {
            return "weibo";
        }
        if (QQ.NAME.equals(platform)) {
            return "qq";
        }
        if (QZone.NAME.equals(platform)) {
            return "qzone";
        }
        // Unknown platforms keep their own name, so a new platform still shows up in statistics
        // under its raw ShareSDK name.
        return platform == null ? "" : platform;
    }

    /**
     * This and the next three methods give getChannelName's result unchanged.
     */
    public static String getChannelStatName(String platform) {
        return getChannelName(platform);
    }

    public static String getChannelCode(String platform) {
        return getChannelName(platform);
    }

    public static String toChannelCode(String platform) {
        return getChannelName(platform);
    }

    public static String getShareId(String platform) {
        return getChannelName(platform);
    }
}
