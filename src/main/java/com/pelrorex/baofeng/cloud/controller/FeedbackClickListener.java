/*
 * Commit-button handler of the failure feedback layer. It reads the contact from the controller
 * and refuses an empty one with a toast. Otherwise it posts a form of error, app, device and
 * network details, and hands the reply to a FeedbackCallback that updates the same prompt text and
 * input row.
 */
package com.pelrorex.baofeng.cloud.controller;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorririx.durian.common.net.HttpClient3;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.statistics.util.BfCountUtils;

import java.util.HashMap;
import java.util.Map;

class FeedbackClickListener implements View.OnClickListener{
    final BasePlayController controller;
    /**
     * Fixed when the failure layer is shown, then sent as "ErrorCode:" plus the number, so 3 gives
     * "ErrorCode:3".
     */
    final int errorCode;
    final TextView feedbackText;
    final View inputLayout;

    FeedbackClickListener(BasePlayController controller, final int errorCode, TextView feedbackText, View inputLayout) {
        this.controller = controller;
        this.errorCode = errorCode;
        this.feedbackText = feedbackText;
        this.inputLayout = inputLayout;
    }

    @Override
    public void onClick(View v) {
        // mobileNoText is set by showFailedLayout before this listener is created, so it is not
        // null here.
        String text = controller.mobileNoText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(controller.context, "联系方式不能为空", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("uuid", BfCountUtils.getUUID(controller.context));
            map.put("text", "ErrorCode:" + errorCode);
            map.put("contact", text);
            map.put("app_version", (DensityUtils.getVersionName(controller.context, controller.context.getPackageName())));
            // The empty-string prefix turns the SDK level, model and network type into strings for
            // the form map.
            map.put("phone_system", "" + Build.VERSION.SDK_INT);
            map.put("phone_model", "" + Build.MODEL);
            map.put("network", "" + NetworkUtils.getNetworkType(controller.context));
            String url = "http://api.example/feedback/add";
            HttpClient3.post(url, map, new FeedbackCallback(controller,feedbackText,inputLayout));
        }
    }
}
