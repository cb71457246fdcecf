/*
 * Shows the dialog_login layout in CommonDialogStyle and routes every button through onClick. A
 * platform button closes the dialog and starts the login through
 * AppHelper.requireLoginWithPlatform, using that platform's ShareSDK name. The skip button only
 * closes the dialog.
 */
package com.pelrorex.baofeng.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.utils.AppHelper;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Asks to log in before an action that needs it (commenting, guessing...): one button per login
 * platform opens the login screen with it; "cancel" closes the dialog.
 */
public class LoginDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept so the login can be started from an Activity. With any other context, a tap only closes
     * the dialog.
     */
    private final Context context;

    public LoginDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login);
        findViewById(R.id.btn_login_qq).setOnClickListener(this);
        findViewById(R.id.btn_login_weibo).setOnClickListener(this);
        findViewById(R.id.btn_login_wechat).setOnClickListener(this);
        findViewById(R.id.btn_login_skip).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means every button closes the dialog, whichever branch follows.
        dismiss();
        String platform;
        if (v.getId() == R.id.btn_login_qq) {
            platform = QQ.NAME;
        } else if (v.getId() == R.id.btn_login_weibo) {
            platform = SinaWeibo.NAME;
        } else if (v.getId() == R.id.btn_login_wechat) {
            platform = Wechat.NAME;
        } else {
            // The skip button, or any other id, ends here after closing.
            return;
        }
        // requireLoginWithPlatform takes an Activity, so the login starts only when the dialog was
        // built with one.
        if (context instanceof Activity) {
            AppHelper.requireLoginWithPlatform((Activity) context, platform);
        }
    }
}
