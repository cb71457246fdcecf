/*
 * Opens a ShareSDK OnekeyShare share for one named platform and reports outcomes to the statistics
 * tracker. Each public static entry point compares the platform name against WeChat, WeChat
 * Moments, QZone, QQ and Sina Weibo, and shares nothing for any other name. The WeChat branches
 * first check that the WeChat client is installed and show a toast if it is not. QQ, QZone and
 * WeChat go through the singleton's instance methods, which build a ShareContent and hand it to
 * showShare. The Weibo branches build the OnekeyShare directly, authorizing first when the Weibo
 * client is installed but the stored authorization is invalid.
 */
package com.pelrorex.baofeng.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dorvilin.statistics.StatisticsTracker;
import com.mob.MobSDK;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.utils.ThirdLoginUtil;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.ImageUrlUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;

public final class ShareHelper {

    /**
     * Context of the most recent getInstance call. showShare opens the dialog on it and posts
     * statistics with it, and quits with a warning when it is null.
     */
    private Context context;

    /**
     * Created lazily on the first getInstance call and reused for every later call.
     */
    private static ShareHelper instance = null;

    /**
     * The context from the latest call is used by showShare and the instance methods.
     */
    private static synchronized ShareHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ShareHelper(context);
        }
        // Reassigned on every call, even when the instance already exists, so the dialog opens on
        // the Activity that started this share rather than an earlier one.
        instance.context = context;
        return instance;
    }

    private ShareHelper(Context context) {
        this.context = context;
    }

    /**
     * Configures one OnekeyShare from shareContent and shows it. On success it reports
     * sharematch_suc when isMatch is true; otherwise it reports sharesuss with from as its
     * parameter, skipped when from is empty. Cancel and error are only logged.
     */
    private void showShare(String platform, final ShareContent shareContent, final String from, final boolean isMatch) {
        if (context == null) {
            LogUtils.warn("ShareSingleton", "context is null");
            return;
        }
        OnekeyShare oks = new OnekeyShare();
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onCancel(Platform platform, int action) {
                LogUtils.debug("test", "share_cancel 来自" + from);
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {

                if (isMatch) {
                    StatisticsTracker.reportUmengEvent(context, "sharematch_suc");
                } else {

                    // An empty from with isMatch false reports no success event; for example, an
                    // empty tag passed to shareToPlatformWithTag does this.
                    if (!TextUtils.isEmpty(from)) {
                        // 记录
                        StatisticsTracker.reportUmengEventWithPara(context, "sharesuss", from);
                    }
                }
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                LogUtils.debug("test", "share_error 来自" + from);
            }
        });
        // Silent mode is requested for every share built here, while the Weibo helpers below take
        // it as a parameter.
        oks.setSilent(true);
        oks.setTitle(shareContent.getTitle());
        oks.setText(shareContent.getText());
        oks.setUrl(shareContent.getUrl());
        oks.setTitleUrl(shareContent.getTitleUrl());
        oks.setSiteUrl(shareContent.getSiteUrl());
        // The site name is always the app's own name from resources, regardless of the links set
        // above.
        oks.setSite(context.getString(R.string.app_name));
        String imagePath = shareContent.getImagePath();

        // Any of these conditions sends the image as a URL instead. shareWithIcon sets imageUrl
        // only for an http path, so a missing local file leaves imageUrl null.
        if (TextUtils.isEmpty(imagePath) || imagePath.startsWith("http")|| !new File(imagePath).exists()) {
            oks.setImageUrl(shareContent.getImageUrl());
        } else {
            // Reached only for a non-empty, non-http path whose file exists, so the local file is
            // handed over as the image.
            oks.setImagePath(imagePath);
        }
        // When null, no platform is set on the dialog; every caller in this file passes a platform
        // name.
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.show(context);
    }

    /**
     * Builds a ShareContent with a separate title and text, all three link fields set to url, and
     * rich text of text followed by url, then shares it with isMatch false. The image is always an
     * http URL. An empty or non-http imageUrl, or the default icon URL itself, becomes the default
     * share icon. Any other http URL is passed through ImageUrlUtils.getImageUrl with argument 5.
     * Example: a local path such as /sdcard/a.png is replaced by the default icon.
     */
    private void shareWithDefaultIcon(String title, String text, final String url, String imageUrl, final String platform, final String from) {
        // ShareSDK is initialized with the current context before each share built here.
        MobSDK.init(context);
        final ShareContent shareContent = new ShareContent();
        shareContent.setTitle(title);
        shareContent.setDetailText(text);
        shareContent.setText(text);
        shareContent.setSubtitle(text);
        shareContent.setRichText(text + url);
        shareContent.setTitleUrl(url);
        shareContent.setSiteUrl(url);
        shareContent.setUrl(url);

        if (TextUtils.equals("http://static.app.example/icon/share.png", imageUrl) || TextUtils.isEmpty(imageUrl)
                || !imageUrl.startsWith("http")) {
            imageUrl = "http://static.app.example/icon/share.png";
        } else {
            imageUrl = ImageUrlUtils.getImageUrl(imageUrl, 5);
        }
        shareContent.setImageUrl(imageUrl);
        // imagePath gets the same http URL, so showShare takes its imageUrl branch.
        shareContent.setImagePath(imageUrl);
        showShare(platform, shareContent, from, false);
    }

    /**
     * Shares with isMatch false, so a success is reported as sharesuss with from when from is
     * non-empty.
     */
    private void shareQuiet(String content, String shareUrl, String shareImagePath, final String platform, final String from) {

        shareWithIcon(content, shareUrl, shareImagePath, platform, from, false);
    }

    /**
     * Puts content in every text field and shareUrl in all three link fields, leaving the title as
     * its empty default. The image path is always copied, and is also copied to imageUrl only when
     * it starts with http. showShare then uses imageUrl for http paths and the local file
     * otherwise, so a missing local file leaves imageUrl null.
     */
    private void shareWithIcon(String content, String shareUrl, String shareImagePath, final String platform, final String from, final boolean isMatch) {
        MobSDK.init(context);
        final ShareContent shareContent = new ShareContent();
        shareContent.setDetailText(content);
        shareContent.setText(content);
        shareContent.setSubtitle(content);
        shareContent.setRichText(content);
        shareContent.setTitleUrl(shareUrl);
        shareContent.setUrl(shareUrl);
        shareContent.setSiteUrl(shareUrl);
        shareContent.setImagePath(shareImagePath);
        if (shareImagePath != null && shareImagePath.startsWith("http")) {
            shareContent.setImageUrl(shareImagePath);
        }
        showShare(platform, shareContent, from, isMatch);
    }


    /**
     * 分享
     *
     * @param context       context
     * @param title         标题
     * @param content       文字内容
     * @param url           链接
     * @param imagePath     图片地址
     * @param shareFlatForm 平台名称
     */

    public static void shareToPlatform(final Activity context, String title, String content, String url,
                                       String imagePath, String shareFlatForm) {
        // sharematch_try is reported before the platform is examined, so it is counted even when
        // WeChat is missing or the name matches no platform.
        LogUtils.info("ShareSingleTon", "dev imagePath=" + imagePath + ",title=" + title);
        StatisticsTracker.reportUmengEvent(context, "sharematch_try");
        if (Wechat.NAME.equals(shareFlatForm)) {
            // com.tencent.mm is the WeChat client's package; without it the share is abandoned
            // with a toast.
            if (!DensityUtils.isAppInstalled(context, "com.tencent.mm")) {
                ToastUtils.showToast(context, R.string.wechat_not_installed);
                return;
            } else {
                ShareHelper.getInstance(context).shareWithIcon(content, url, imagePath, Wechat.NAME, "", true);
            }
        } else if (WechatMoments.NAME.equals(shareFlatForm)) {
            if (!DensityUtils.isAppInstalled(context, "com.tencent.mm")) {
                ToastUtils.showToast(context, R.string.wechat_not_installed);
                return;
            } else {
                ShareHelper.getInstance(context).shareWithIcon(content, url, imagePath, WechatMoments.NAME, "", true);
            }
        } else if (QZone.NAME.equals(shareFlatForm)) {
            // QZone receives the title as its text and QQ an empty text, so content reaches only
            // the two WeChat platforms. Each of these passes an empty from with isMatch true, so a
            // success reports sharematch_suc.
            getInstance(context).shareWithIcon(title, url, imagePath, QZone.NAME, "", true);
        } else if (QQ.NAME.equals(shareFlatForm)) {
            getInstance(context).shareWithIcon("", url, imagePath, QQ.NAME, "", true);
        } else if (SinaWeibo.NAME.equals(shareFlatForm)) {
            // Weibo skips ShareContent: title becomes the post text and imagePath a local image
            // path, while content and url are not used.
            MobSDK.init(context);
            final Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
            // If ShareSDK returns no Weibo platform, nothing is shared and nothing is shown.
            if (null != sina) {
                // True only when the Weibo client is installed; it is also the silent flag for the
                // share when no authorization is needed.
                final boolean silent = DensityUtils.isAppInstalled(context,
                        "com.sina.weibo");
                // With the client installed but no valid authorization, the share waits for
                // authorization. showUser requests the user's info, and the listener shares only
                // from onComplete, so a cancel or error ends the flow without sharing.
                if (!sina.isAuthValid() && silent) {
                    sina.SSOSetting(false);
                    sina.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onCancel(Platform platform, int action) {
                        }

                        @Override
                        public void onComplete(Platform platform, int action,
                                               HashMap<String, Object> res) {
                            // Login info is saved only for a user-info result, but the share below
                            // runs for any completed action.
                            if (action == Platform.ACTION_USER_INFOR) {
                                ThirdLoginUtil.getInstance().saveLoginInfo(platform);
                            }
                            // The share is posted to the Activity's UI thread, because the dialog
                            // must be opened there whatever thread delivers this callback.
                            context.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    shareToSinaWeiboWithCallback(context, title, imagePath, "", true, true);
                                }
                            });
                        }

                        @Override
                        public void onError(Platform platform, int action,
                                            Throwable t) {
                            t.printStackTrace();
                        }
                    });
                    sina.showUser(null);
                } else {
                    // Already authorized, or no client installed: shares at once, and silently
                    // only if the client is present.
                    shareToSinaWeiboWithCallback(context, title, imagePath, "", silent, true);
                }
            }
        }
    }


    /**
     * Same routing as shareToPlatform, but without the sharematch_try report and with isMatch
     * false throughout. The other platforms go through shareQuiet and Weibo through
     * shareToSinaWeiboWithCallback, each with tag as the statistics parameter, so a success
     * reports sharesuss with tag unless tag is empty.
     */
    public static void shareToPlatformWithTag(final Activity context, String title, String content, String url,
                                              String imagePath, String shareFlatForm, final String tag) {
        LogUtils.info("ShareSingleTon", "dev imagePath=" + imagePath + ",title=" + title);

        if (Wechat.NAME.equals(shareFlatForm)) {
            if (!DensityUtils.isAppInstalled(context, "com.tencent.mm")) {
                ToastUtils.showToast(context, R.string.wechat_not_installed);
                return;
            } else {
                ShareHelper.getInstance(context).shareQuiet(content, url, imagePath, Wechat.NAME, tag);
            }
        } else if (WechatMoments.NAME.equals(shareFlatForm)) {
            if (!DensityUtils.isAppInstalled(context, "com.tencent.mm")) {
                ToastUtils.showToast(context, R.string.wechat_not_installed);
                return;
            } else {
                ShareHelper.getInstance(context).shareQuiet(content, url, imagePath, WechatMoments.NAME, tag);
            }
        } else if (QZone.NAME.equals(shareFlatForm)) {
            // As in shareToPlatform, QZone gets the title and QQ an empty text.
            getInstance(context).shareQuiet(title, url, imagePath, QZone.NAME, tag);
        } else if (QQ.NAME.equals(shareFlatForm)) {
            getInstance(context).shareQuiet("", url, imagePath, QQ.NAME, tag);
        } else if (SinaWeibo.NAME.equals(shareFlatForm)) {
            MobSDK.init(context);
            final Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
            if (null != sina) {
                final boolean silent = DensityUtils.isAppInstalled(context, "com.sina.weibo");
                if (!sina.isAuthValid() && silent) {
                    sina.SSOSetting(false);
                    sina.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onCancel(Platform platform, int action) {
                        }

                        @Override
                        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                            if (action == Platform.ACTION_USER_INFOR) {
                                ThirdLoginUtil.getInstance().saveLoginInfo(platform);
                            }
                            context.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Unlike shareToPlatform, the deferred share passes isMatch
                                    // false, so a success is reported with tag rather than as
                                    // sharematch_suc.
                                    shareToSinaWeiboWithCallback(context, title, imagePath, tag, true, false);
                                }
                            });
                        }

                        @Override
                        public void onError(Platform platform, int action, Throwable t) {
                            t.printStackTrace();
                        }
                    });
                    sina.showUser(null);
                } else {
                    shareToSinaWeiboWithCallback(context, title, imagePath, tag, silent, false);
                }
            }
        }
    }

    /**
     * 分享
     *
     * @param context         context
     * @param title           标题
     * @param content         文字内容
     * @param url             链接
     * @param imagePath       图片地址
     * @param shareFlatForm   平台名称
     * @param trySharePromoId 统计用的标识
     */

    public static void shareToPlatformWithOptions(final Activity context, String title, String content, String url,
                                                  String imagePath, String shareFlatForm, final String trySharePromoId, boolean isTitle) {
        // Reports tryshare with trySharePromoId when it is non-empty, then shares like
        // shareToPlatformWithTag with the id as the statistics parameter. isTitle matters only for
        // QZone and Weibo: true uses the title as the text, and false fills the title into the
        // share_qzone_txt format string.
        LogUtils.info("ShareSingleTon", "dev imagePath=" + imagePath + ",title=" + title);

        if (!TextUtils.isEmpty(trySharePromoId)) {
            StatisticsTracker.reportUmengEventWithPara(context, "tryshare", trySharePromoId);
        }
        if (Wechat.NAME.equals(shareFlatForm)) {
            if (!DensityUtils.isAppInstalled(context, "com.tencent.mm")) {
                ToastUtils.showToast(context, R.string.wechat_not_installed);
                return;
            } else {
                getInstance(context).shareQuiet(content, url, imagePath, Wechat.NAME, trySharePromoId);
            }
        } else if (WechatMoments.NAME.equals(shareFlatForm)) {
            if (!DensityUtils.isAppInstalled(context, "com.tencent.mm")) {
                ToastUtils.showToast(context, R.string.wechat_not_installed);
                return;
            } else {
                getInstance(context).shareQuiet(content, url, imagePath, WechatMoments.NAME, trySharePromoId);
            }
        } else if (QZone.NAME.equals(shareFlatForm)) {
            if (isTitle)
                getInstance(context).shareQuiet(title, url, imagePath, QZone.NAME, trySharePromoId);
            else
                getInstance(context).shareQuiet(String.format(context.getString(R.string.share_qzone_txt), title), url, imagePath, QZone.NAME, trySharePromoId);
        } else if (QQ.NAME.equals(shareFlatForm)) {
            // QQ ignores isTitle and always gets an empty text.
            getInstance(context).shareQuiet("", url, imagePath, QQ.NAME, trySharePromoId);
        } else if (SinaWeibo.NAME.equals(shareFlatForm)) {
            MobSDK.init(context);
            final Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
            if (null != sina) {
                final boolean silent = DensityUtils.isAppInstalled(context,
                        "com.sina.weibo");
                if (!sina.isAuthValid() && silent) {
                    sina.SSOSetting(false);
                    sina.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onCancel(Platform platform, int action) {
                        }

                        @Override
                        public void onComplete(Platform platform, int action,
                                               HashMap<String, Object> res) {
                            if (action == Platform.ACTION_USER_INFOR) {
                                ThirdLoginUtil.getInstance().saveLoginInfo(platform);
                            }
                            context.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // The isTitle choice is repeated here because this share runs
                                    // later, after authorization completes.
                                    if (isTitle)
                                        shareToSinaWeiboDefault(context, title, imagePath, trySharePromoId, true);
                                    else
                                        shareToSinaWeiboDefault(context, String.format(context.getString(R.string.share_qzone_txt), title), imagePath, trySharePromoId, true);
                                }
                            });
                        }

                        @Override
                        public void onError(Platform platform, int action,
                                            Throwable t) {
                            t.printStackTrace();
                        }
                    });

                    sina.showUser(null);
                } else {
                    if (isTitle)
                        shareToSinaWeiboDefault(context, title, imagePath, trySharePromoId, silent);
                    else
                        shareToSinaWeiboDefault(context, String.format(context.getString(R.string.share_qzone_txt), title), imagePath, trySharePromoId, silent);

                }
            }

        }
    }

    /**
     * 分享
     *
     * @param context       context
     * @param title         标题
     * @param content       文字内容
     * @param url           链接
     * @param imagePath     图片地址
     * @param shareFlatForm 平台名称
     */

    public static void shareWithTitleAndTag(final Activity context, String title, String content, String url, String imagePath, String shareFlatForm, final String tag) {
        // Reports tryshare with tag when it is non-empty, then shares. Unlike the other entry
        // points, all four non-Weibo platforms go through shareWithDefaultIcon with both title and
        // content. As a result, imagePath is treated as an image URL, and anything not starting
        // with http is replaced by the default icon.
        LogUtils.info("ShareSingleTon", "dev imagePath=" + imagePath + ",title=" + title);
        if (!TextUtils.isEmpty(tag)) {
            StatisticsTracker.reportUmengEventWithPara(context, "tryshare", tag);
        }
        if (Wechat.NAME.equals(shareFlatForm)) {
            if (!DensityUtils.isAppInstalled(context, "com.tencent.mm")) {
                ToastUtils.showToast(context, R.string.wechat_not_installed);
                return;
            } else {
                ShareHelper.getInstance(context).shareWithDefaultIcon(title, content, url, imagePath, Wechat.NAME, tag);
            }
        } else if (WechatMoments.NAME.equals(shareFlatForm)) {
            if (!DensityUtils.isAppInstalled(context, "com.tencent.mm")) {
                ToastUtils.showToast(context, R.string.wechat_not_installed);
                return;
            } else {
                ShareHelper.getInstance(context).shareWithDefaultIcon(title, content, url, imagePath, WechatMoments.NAME, tag);
            }

        } else if (QZone.NAME.equals(shareFlatForm)) {
            // QZone and QQ receive the same title and content as WeChat here.
            getInstance(context).shareWithDefaultIcon(title, content, url, imagePath, QZone.NAME, tag);
        } else if (QQ.NAME.equals(shareFlatForm)) {
            getInstance(context).shareWithDefaultIcon(title, content, url, imagePath, QQ.NAME, tag);
        } else if (SinaWeibo.NAME.equals(shareFlatForm)) {
            MobSDK.init(context);
            final Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
            if (null != sina) {
                final boolean silent = DensityUtils.isAppInstalled(context,
                        "com.sina.weibo");
                if (!sina.isAuthValid() && silent) {
                    sina.SSOSetting(false);
                    sina.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onCancel(Platform platform, int action) {
                        }

                        @Override
                        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                            if (action == Platform.ACTION_USER_INFOR) {
                                ThirdLoginUtil.getInstance().saveLoginInfo(platform);
                            }
                            context.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Arguments shift here: content becomes the title parameter
                                    // and url the content parameter of shareToSinaWeibo. The post
                                    // text is therefore content, then url, then the download line;
                                    // the title is not used, and imagePath is sent as an image
                                    // URL.
                                    shareToSinaWeibo(context, content, url, imagePath, tag, true);
                                }
                            });
                        }

                        @Override
                        public void onError(Platform platform, int action, Throwable t) {
                            t.printStackTrace();
                        }
                    });

                    sina.showUser(null);
                } else {
                    shareToSinaWeibo(context, content, url, imagePath, tag, silent);
                }
            }
        }
    }


    /**
     * Shares to Weibo with a text made of title, content and a download line built from
     * share_sina_down_str and the download page address, and sends imageUrl as a URL. A success
     * callback is set only when tag is non-empty, and it reports sharesuss with tag; otherwise no
     * outcome is reported.
     */
    private static void shareToSinaWeibo(final Activity context, String title, String content, String imageUrl, final String tag, boolean s) {
        OnekeyShare oks = new OnekeyShare();
        oks.setPlatform(SinaWeibo.NAME);
        String shareContent = title + content
                + context.getString(R.string.share_sina_down_str, "http://www.app.example/download/app.html");
        oks.setText(shareContent);
        oks.setImageUrl(imageUrl);
        oks.setSilent(s);
        if (!TextUtils.isEmpty(tag)) {

            oks.setCallback(new PlatformActionListener() {
                @Override
                public void onCancel(Platform platform, int action) {

                }

                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                    StatisticsTracker.reportUmengEventWithPara(context, "sharesuss", tag);
                }

                @Override
                public void onError(Platform platform, int action, Throwable t) {

                }
            });
        }
        oks.show(context);
    }

    /**
     * Shares content to Weibo with isMatch false, so a success reports sharesuss with
     * trySharePromoId when it is non-empty.
     */
    private static void shareToSinaWeiboDefault(Activity context, String content, String shareImagePath, String trySharePromoId, boolean silent) {

        shareToSinaWeiboWithCallback(context, content, shareImagePath, trySharePromoId, silent, false);
    }

    /**
     * Shares content to Weibo as text, with shareImagePath given as a local image path and without
     * the http or file-exists check that showShare applies. On success it reports sharematch_suc
     * when isMatch is true, otherwise sharesuss with trySharePromoId unless that is empty; cancel
     * and error are ignored.
     */
    private static void shareToSinaWeiboWithCallback(final Activity context, String content, String shareImagePath, final String trySharePromoId, boolean silent, final boolean isMatch) {
        OnekeyShare oks = new OnekeyShare();
        oks.setPlatform(SinaWeibo.NAME);
        String shareContent = content;
        oks.setText(shareContent);
        oks.setImagePath(shareImagePath);
        oks.setSilent(silent);
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onCancel(Platform platform, int action) {

            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                if (isMatch) {
                    StatisticsTracker.reportUmengEvent(context, "sharematch_suc");
                } else {

                    if (!TextUtils.isEmpty(trySharePromoId)) {
                        StatisticsTracker.reportUmengEventWithPara(context, "sharesuss", trySharePromoId);

                    }

                }
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {

            }
        });
        oks.show(context);
    }


}
