/*
 * Handles the reply to a feedback submission. parse passes the raw response string through
 * unchanged. onSuccess shows a toast, logs the reply, replaces the prompt with a thank-you string
 * and hides the input row; onFailure shows a toast and logs. Both do nothing when the controller's
 * context is null.
 */
package com.pelrorex.baofeng.cloud.controller;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrorex.baofeng.cloud.R;
import com.lorririx.durian.common.net.HttpClient3;
import com.lorririx.durian.common.utils.LogUtils;

final class FeedbackCallback implements HttpClient3.HttpCallback {
    final BasePlayController controller;
    final TextView feedbackText;
    final View inputLayout;

    FeedbackCallback(BasePlayController controller, TextView feedbackText, View inputLayout){
        this.controller=controller;
        this.feedbackText=feedbackText;
        this.inputLayout=inputLayout;
    }

    @Override
    public void onSuccess(Object data) {
        // The cast holds because parse returns the response string as is.
        String result = (String) data;
        if (controller.context != null) {
            Toast.makeText(controller.context, "提交成功",  Toast.LENGTH_SHORT).show();
            LogUtils.debug(BasePlayController.logTag, "onHttpCallSuccess ret = " + result);
            feedbackText.setText(R.string.tks_will_connect_you);
            inputLayout.setVisibility(View.GONE);
        }
    }
    @Override
    public Object parse(String ret) {
        return ret;
    }

    @Override
    public void onFailure(String ret) {
        if (controller.context != null) {
            Toast.makeText(controller.context, "提交失败", Toast.LENGTH_SHORT).show();
            LogUtils.debug(BasePlayController.logTag, "onHttpCallFailed ret = " + ret);
        }
    }
}
