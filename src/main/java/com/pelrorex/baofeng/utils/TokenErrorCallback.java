/*
 * Login listener installed after a task commit returns a token error: success does nothing, a
 * failure with code 10003 shows a toast asking the user to log in again, and other failure codes
 * are ignored.
 */
package com.pelrorex.baofeng.utils;

import android.content.Context;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.thread.LoginTask;
import com.lorririx.durian.common.utils.ToastUtils;

final class TokenErrorCallback implements LoginTask.LoginListener {
        final Context context;

        TokenErrorCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onLoginSuccess(String avatar) {
            // 登陆成功
        }

        @Override
        public void onLoginFailed(String code) {
            if ("10003".equals(code)) {
                ToastUtils.show(context, R.string.token_timeout_relogin_please);
            }
        }
    }
