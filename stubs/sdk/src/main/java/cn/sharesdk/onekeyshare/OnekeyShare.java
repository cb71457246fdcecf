// Stand-in for ShareSDK's OnekeyShare: collects the share content and shares to the set platform, or to the one the
// user picks from a plain list when none is set; the edit page of a non-silent share is not rebuilt.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

    private final Platform.ShareParams params = new Platform.ShareParams();
    private PlatformActionListener callback;
    private String platform;
    private boolean silent;

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setTitle(String title) {
        params.set("title", title);
    }

    public void setText(String text) {
        params.set("text", text);
    }

    public void setUrl(String url) {
        params.set("url", url);
    }

    public void setTitleUrl(String titleUrl) {
        params.set("titleUrl", titleUrl);
    }

    public void setSiteUrl(String siteUrl) {
        params.set("siteUrl", siteUrl);
    }

    public void setSite(String site) {
        params.set("site", site);
    }

    public void setImageUrl(String imageUrl) {
        params.set("imageUrl", imageUrl);
    }

    public void setImagePath(String imagePath) {
        params.set("imagePath", imagePath);
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void show(Context context) {
        com.mob.MobSDK.init(context);
        if (platform != null) {
            share(ShareSDK.getPlatform(platform));
            return;
        }
        final Platform[] list = ShareSDK.getPlatformList();
        String[] names = new String[list.length];
        for (int i = 0; i < list.length; i++) {
            names[i] = list[i].getName();
        }
        new AlertDialog.Builder(context).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                share(list[which]);
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onCancel(null, Platform.ACTION_SHARE);
                }
            }
        }).show();
    }

    private void share(Platform target) {
        if (target == null) {
            if (callback != null) {
                callback.onError(null, Platform.ACTION_SHARE, new IllegalArgumentException("unknown platform " + platform));
            }
            return;
        }
        params.set("silent", String.valueOf(silent));
        target.setPlatformActionListener(callback);
        target.share(params);
    }
}
