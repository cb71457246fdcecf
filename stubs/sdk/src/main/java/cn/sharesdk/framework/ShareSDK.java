// Stand-in for ShareSDK's registry of platforms: the five platforms the app shares to and signs in with.
package cn.sharesdk.framework;

import android.content.Context;

import com.mob.MobSDK;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    private static Platform[] platforms;
    /** The context the platforms were made with: a new one (a new application) makes them again. */
    private static Context platformsContext;

    /** Null until MobSDK.init has run, as with the SDK itself. */
    public static synchronized Platform[] getPlatformList() {
        Context context = MobSDK.getContext();
        if (context == null) {
            return null;
        }
        if (platforms == null || platformsContext != context) {
            platformsContext = context;
            platforms = new Platform[] {new Wechat(context), new WechatMoments(context), new QQ(context),
                    new QZone(context), new SinaWeibo(context)};
        }
        return platforms.clone();
    }

    /** Null for an unknown name or before MobSDK.init. */
    public static Platform getPlatform(String name) {
        Platform[] list = getPlatformList();
        if (list != null) {
            for (Platform platform : list) {
                if (platform.getName().equals(name)) {
                    return platform;
                }
            }
        }
        return null;
    }
}
