// Stand-in for ShareSDK's QZone platform (client app com.tencent.mobileqq, optional).
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    public QZone(Context context) {
        super(context, NAME, "com.tencent.mobileqq", false);
    }
}
