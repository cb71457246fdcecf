/*
 * Runs a third-party account login through ShareSDK and reports the outcome through one
 * LoginCallback. init must run first, because it sets the application context that the saving and
 * error paths use. authorize2 looks up the named platform, registers this object as its listener
 * and requests the user profile; the platform then calls onComplete, onError or onCancel. When the
 * user-info action completes, the platform's account data is written to preferences before
 * onAuthorSuccess fires. An error reports a failure type and wipes the stored accounts of every
 * platform.
 */
package com.pelrorex.baofeng.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.MobSDK;
import com.lorririx.durian.common.prefs.PrefsHelper;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.LogUtils;

import java.util.HashMap;

/**
 * 第三方登录
 */
public class ThirdLoginUtil implements PlatformActionListener {

    private Context appContext;

    private static volatile ThirdLoginUtil instance = null;
    private ThirdLoginUtil(){}
    // 单例模式
    public static ThirdLoginUtil getInstance() {
        if ( instance == null) {
            synchronized (ThirdLoginUtil.class) {
                if(instance == null) {
                    instance = new ThirdLoginUtil();
                }
            }
        }
        return instance;
    }

    // ========== 对外公开的方法 ==========
    /**
     * 设置回调
     *
     * @param loginCallback 登录结果的回调
     */
    public final void setLoginCallback(LoginCallback loginCallback){
        this.loginCallback = loginCallback;
    }

    /**
     * 初始化
     *
     * @param context 上下文（建议传入Application）
     */
    public final void init(Context context) {
        // Taking the application context keeps this long-lived singleton from holding on to an
        // activity.
        this.appContext = context.getApplicationContext();
        MobSDK.init(context.getApplicationContext());
    }

    /**
     * 登录
     *
     * @param platName 平台名（QQ等）：
     *                 QQ.NAME
     *                 SinaWeibo.NAME
     *                 Wechat.NAME
     */
    public final void authorize2(String platName) {
        // When no platform is returned, the call only logs, and no callback ever fires.
        Platform plat = ShareSDK.getPlatform(platName);
        LogUtils.debug("ThirdLoginUtil", "SuS authorize() platName : " + platName + " : plat == null : " + (plat == null));

        if(plat != null) {
            plat.setPlatformActionListener(this);
            plat.SSOSetting(false);
            //显示授权登陆
            plat.showUser(null);
        }
    }

    // ========== 对外公开的方法 ==========

    // ========== 枚举 ==========
    /**
     * 登录/注册结果
     */
    public enum AuthorizeResultType {
        /**
         * 未安装微信客户端
         */
        WECHAT_NOT,

        /**
         * 认证授权失败
         */
        AUTHOR_CERTIFICATE_FAIL,

        /**
         * 认证授权成功
         */
        AUTHOR_CERTIFICATE_SUC,

        /**
         * 认证授权取消
         */
        AUTHOR_CERTIFICATE_CANCEL
    }
    // ========== 枚举 ==========

    // ========== 回调 ==========
    /**
     * 登录回调
     */
    public interface LoginCallback {
        public void onAuthorSuccess();
        public void onAuthorFail(AuthorizeResultType authorizeResultType);
        public void onAuthorCancel();
    }
    /**
     * Only one callback is held; setting a new one replaces the previous one, and null turns off
     * result delivery.
     */
    private LoginCallback loginCallback;
    // ========== 回调 ==========

    // ********** 将第三方取到的数据保存起来用于注册登录 **********
    public final void saveLoginInfo(Platform platform) {
        if (platform != null) {
            String accessToken = platform.getDb().getToken();
            String openid = platform.getDb().getUserId();
            String username = platform.getDb().getUserName();
            String nickName = platform.getDb().getPlatformNname();
            String secret = platform.getDb().getTokenSecret();
            String avatarUrl = platform.getDb().getUserIcon();
            LogUtils.debug("ThirdLoginUtil", "dfn openid = " + openid + ",avatarUrl=" + avatarUrl);
            // These keys are overwritten on every successful login, so apart from avatarUrl they
            // always describe the most recent third-party account.
            PrefsHelper.getInstance(appContext).saveString("userid", openid);
            PrefsHelper.getInstance(appContext).saveString("username", platform.getDb().getUserName());
            // Maps the platform name to a source tag: QQ.NAME gives "qq", SinaWeibo.NAME "sina",
            // Wechat.NAME "weixin", and any other platform an empty string.
            PrefsHelper.getInstance(appContext).saveString("loginfrom", QQ.NAME.equals(platform.getName()) ? "qq" : (SinaWeibo.NAME.equals(platform.getName()) ? "sina" : (Wechat.NAME.equals(platform.getName()) ? "weixin" : "")));
            PrefsHelper.getInstance(appContext).saveString("accessToken", accessToken);
            // the login requests send this platform account (not the SSO one) while this is "true"
            PrefsHelper.getInstance(appContext).saveString("isThirdSdkLogin", "true");
			/* 如果没有取到头像信息，则不保存 */
            if (!TextUtils.isEmpty(avatarUrl)) {
                PrefsHelper.getInstance(appContext).saveString("avatarUrl",avatarUrl);
            }
        }
    }

    // ********** 第三方登录结果的回调 **********
    @Override
    public void onComplete(Platform platform, int actionType, HashMap<String, Object> res) {
        LogUtils.verbose("pv", "SuS onComplete() auth : " + res + " action : " + actionType);

        // Completions of any other action are ignored, so neither the preferences nor the callback
        // change for them.
        if (actionType == 8) { // 获取用户信息
            saveLoginInfo(platform);
            if(loginCallback != null) {
                loginCallback.onAuthorSuccess();
            }
        }
    }

    // ********** 第三方登录失败的回调 **********
    @Override
    public void onError(Platform platform, int actionType, Throwable throwable) {
        // The not-installed case applies only to the Wechat platform and is detected by package
        // name; every other error, whatever its action, is reported as a certificate failure.
        if (Wechat.NAME.equals(platform.getName()) // 判断是否微信操作
                && !DensityUtils.isAppInstalled(appContext, "com.tencent.mm")) { // 判断是否安装微信客户端
            if(loginCallback != null) {
                loginCallback.onAuthorFail(AuthorizeResultType.WECHAT_NOT);
            }
        } else if(loginCallback != null) {
            loginCallback.onAuthorFail(AuthorizeResultType.AUTHOR_CERTIFICATE_FAIL);
        }
        // 清除登录后留下的账号信息等
        Platform[] list = ShareSDK.getPlatformList();
        if (list != null) {
            for (Platform p : list) {
                PlatformDb db = p.getDb();
                if (db.isValid()) {
                    db.removeAccount();
                }
                p.removeAccount(true);
            }
        }
        LogUtils.debug("ThirdLoginUtil", "SuS onError() .getMessage() action : " + actionType + " : " + throwable.getMessage());
        throwable.printStackTrace();

    }

    // ********** 第三方登录取消的回调 **********
    @Override
    public void onCancel(Platform platform, int actionType) {
        // A cancel of any other action is dropped without a callback.
        if (actionType == 8) { // 获取用户信息
            if(loginCallback != null) {
                loginCallback.onAuthorCancel();
            }
        }


    }

}
