/*
 * Static Android helpers that parse an update-description XML stream into UpdateItem objects, read
 * this package's version code, channel meta-data and signing-certificate hash from PackageManager,
 * route the user to a login screen, build an external-storage image cache path, and open a URL in
 * a viewer activity. Login routing and the cache root both branch on DensityUtils.isPluginApp. In
 * plugin mode, login goes through an implicit intent started for result with request code 6001,
 * and the cache sits under a different package directory. Several methods catch their exceptions,
 * print the stack trace and return a fallback such as an empty list, 0 or an empty string instead
 * of throwing.
 */
package com.pelrorex.baofeng.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Xml;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.activity.LoginActivity;
import com.pelrorex.baofeng.update.UpdateItem;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.HashUtils;
import com.lorririx.durian.navigation.ActivityNavigator;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * App 工具类
 */
public final class AppHelper {

    /**
     * 解析更新信息
     */
    public static ArrayList<UpdateItem> parseUpdates(InputStream stream) throws Exception {
        // The loop keeps state across events. An update tag sets version and updateTime, and every
        // later item inherits them. An item start tag opens a new UpdateItem, child tags fill its
        // fields only while one is open, and the item end tag appends it. For example, an update
        // tag followed by an item containing to_version 5 yields one UpdateItem with that version,
        // that time string and toVersion 5.
        ArrayList<UpdateItem> updates = new ArrayList<>();
        XmlPullParser parser;
        UpdateItem update = null;
        ArrayList<String> contents = null;
        try {
            parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
            parser.setInput(stream, "utf-8"); // 设置输入流 并指明编码方式
            int event = parser.getEventType(); // 产生第一个事件
            String updateTime = ""; // 保存update time的值
            int version = 0; // 保存version的值
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG: // 判断当前事件是否为标签元素开始事件
                        if ("update".equals(parser.getName())) { // 判断开始标签元素是否是update
                            try {
                                // Attributes are read by position, not by name: the first must be
                                // the numeric version and the second the time string. A
                                // non-numeric first attribute leaves both the old version and the
                                // old time in place, which start as 0 and "".
                                version = Integer.parseInt(parser.getAttributeValue(0));
                                updateTime = parser.getAttributeValue(1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // This break leaves the switch, so control goes straight to
                            // parser.next() below.
                            break;
                        }
                        if ("item".equals(parser.getName())) { // 判断开始标签元素是否是item
                            update = new UpdateItem(); // 创建一个update对象
                            update.setVersion(version);
                            update.setVersionName(updateTime);
                            break;
                        }
                        // Child tags that appear while no item is open are ignored.
                        if (null != update) {
                            if ("update_min_version".equals(parser.getName())) {
                                // nextText() moves the parser to this element's end tag, so the
                                // END_TAG branch never sees these leaf elements. Non-numeric text
                                // throws NumberFormatException into the outer catch, which stops
                                // parsing.
                                update.setMinVersion(Integer.parseInt(parser.nextText()));
                                break;
                            }
                            if ("update_max_version".equals(parser.getName())) {
                                update.setMaxVersion(Integer.parseInt(parser.nextText()));
                                break;
                            }
                            if ("to_version".equals(parser.getName())) {
                                update.setToVersion(Integer.parseInt(parser.nextText()));
                                break;
                            }
                            if ("channel".equals(parser.getName())) {
                                String channel = parser.nextText();
                                if (!TextUtils.isEmpty(channel)) {
                                    String[] result;
                                    // A comma-separated value becomes several entries; for example
                                    // "a,b" gives ["a","b"] and "a" gives ["a"]. An empty channel
                                    // leaves the item's channel array unset.
                                    if (channel.contains(",")) {
                                        result = channel.split(",");
                                    } else {
                                        result = new String[1];
                                        result[0] = channel;
                                    }
                                    update.setChannelArray(result);
                                }
                                break;
                            }
                            if ("type".equals(parser.getName())) {
                                update.setType(Integer.parseInt(parser.nextText()));
                                break;
                            }
                            if ("desc".equals(parser.getName())) {
                                update.setDescTitle(parser.getAttributeValue(0));
                                update.setDescHeader(parser.getAttributeValue(1));
                                // A desc tag starts a fresh content list. Content tags that come
                                // before any desc, or after its end tag, are dropped because
                                // contents is null then.
                                contents = new ArrayList<>();
                                break;
                            }
                            if ("url".equals(parser.getName())) {
                                update.setUrl(parser.nextText());
                                break;
                            }
                            if ("content".equals(parser.getName())) {
                                if (contents != null) {
                                    contents.add(parser.nextText());
                                }
                                break;
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG: // 判断当前事件是否为标签元素结束事件
                        if (null != update) {
                            if ("desc".equals(parser.getName())) {
                                // The list is handed to the item and the local reference is
                                // cleared, so later content tags cannot append to an item that is
                                // already filled.
                                update.setDescContentList(contents);
                                contents = null;
                                break;
                            }
                            if ("item".equals(parser.getName())) { // 判断结束标签元素是否是item
                                // Only items that reach their end tag are kept. An exception in
                                // the middle of an item loses that item.
                                updates.add(update);
                                update = null;
                                break;
                            }
                        }
                        break;
                }
                event = parser.next(); // 进入下一个元素并触发相应事件
            }
        } catch (Exception e) {
            // Any parser or number error ends the loop here, and the items completed so far are
            // still returned.
            e.printStackTrace();
        }
        return updates;
    }

    /**
     * Returns this package's versionCode from PackageInfo, or 0 if the lookup throws.
     */
    public static int getVersionCode(Context ctx) {
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 0);
            return pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取通道号
     */
    public static String getChannel(Context context) {
        // Reads a string under a fixed meta-data key from the application entry. It returns ""
        // when the package lookup fails, and null when the key is absent, since Bundle.getString
        // yields null for a missing key.
        ApplicationInfo info;
        String channel = "";
        try {
            info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            channel = info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }


    /**
     * In plugin mode login goes through the implicit result-returning intent; otherwise
     * LoginActivity is started through ActivityNavigator with no arguments.
     */
    public static void requireLogin(Activity activity) {
        if (DensityUtils.isPluginApp(activity)) {
            startLoginForResult(activity);
        } else {
            ActivityNavigator.startActivity(activity, LoginActivity.class, null, false);
        }
    }

    /**
     * The platform is passed as an extra only when it is non-empty. The plugin branch does not
     * pass it on at all.
     */
    public static void requireLoginWithPlatform(Activity activity, String platform) {
        if (DensityUtils.isPluginApp(activity)) {
            startLoginForResult(activity);
        } else {
            Bundle args = new Bundle();
            if (!TextUtils.isEmpty(platform)) {
                args.putString("platform", platform);
            }
            ActivityNavigator.startActivity(activity, LoginActivity.class, args, false);
        }
    }

    /**
     * 6001 is both an extra and the request code, so a caller's onActivityResult must match
     * requestCode 6001. If no activity handles the action, the resulting exception is caught and
     * printed.
     */
    public static void startLoginForResult(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setAction("com.lorririx.smart.action.USER_LOGIN_ACTIVITY");
            intent.putExtra("sportlive", 6001);
            activity.startActivityForResult(intent, 6001);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取应用界面图片缓存目录
     *
     * @return String
     */
    public static String getImageCacheDir() {
        // mkdir creates only the final directory, so the folder stays absent when its parent cache
        // directory is missing. The path string is returned either way.
        final String APP_DIR = getExternalCacheRoot() + "topfinger_imageview/";
        File folder = new File(APP_DIR);
        if (!folder.exists()) {
            folder.mkdir();
        }
        return getExternalCacheRoot() + "topfinger_imageview/";
    }

    /**
     * The root ends with a slash so callers can append a directory name directly. Only the package
     * directory differs between plugin and normal mode.
     */
    private static String getExternalCacheRoot() {
        return DensityUtils.isPluginApp(App.getInstance()) ? Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/Android/data/com.pelrorex.plugin/cache/" : Environment
                .getExternalStorageDirectory().getAbsolutePath()
                + "/Android/data/com.pelrorex.baofeng/cache/";
    }

    /**
     * 获取app的签名信息
     */
    public static String getAppSignature(Context context) {
        // Hashes the first signing certificate: its bytes are turned into a String with the
        // platform default charset and passed to HashUtils.hash. Returns "" if the package is not
        // found.
        String appSignatureString = "";
        try {
            Signature[] sigs = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures;
            appSignatureString = HashUtils.hash(new String(sigs[0].toByteArray()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appSignatureString;
    }

    /**
     * 使用系统默认的浏览器打开网页
     *
     * @param url 网址
     */
    public static void openUrl(Context context, String url) {
        // Any handler for ACTION_VIEW may open the URI. Failures such as no matching activity are
        // caught and only printed.
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
