package com.pelrorex.baofeng.adapter.holder;

import android.widget.ImageView;
import android.widget.TextView;

import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.bean.ThreadContentItem;
import com.lorririx.durian.common.net.HttpClient2;
import com.lorririx.durian.common.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response handler for one like request. Every outcome posts its work through the count view so
 * the UI is touched on the main thread, and each path clears likePending.
 */
final class DynamicThreadDelegate$1 implements HttpClient2.HttpCallback {
    final DynamicThreadDelegate owner;
    final TextView likeNumberView;
    final TextView likeAnimView;
    final ThreadContentItem item;
    final ImageView likeIcon;

    DynamicThreadDelegate$1(DynamicThreadDelegate delegate, TextView textview, TextView textview1,
            ThreadContentItem threadcontentitem, ImageView imageview) {
        owner = delegate;
        likeNumberView = textview;
        likeAnimView = textview1;
        item = threadcontentitem;
        likeIcon = imageview;
    }

    @Override
    public final void call(String s) {
        try {
            JSONObject object = new JSONObject(s);
            // Only errno 10000 takes the success path; any other value shows the returned message.
            if (JsonUtils.getInt(object, "errno") == 10000) {
                StatisticsTracker.reportUmengEventWithPara(App.getInstance(), "likesuss", "thread");
                likeNumberView.post(new DynamicThreadDelegate$1$1(this));
            } else {
                likeNumberView.post(new DynamicThreadDelegate$2(owner, JsonUtils.getString(object, "message"),
                        likeNumberView, item, likeIcon));
            }
        } catch (JSONException e) {
            // An unparseable body is treated like a failure with an empty message, so the generic
            // error toast appears.
            e.printStackTrace();
            likeNumberView.post(new DynamicThreadDelegate$2(owner, "", likeNumberView, item, likeIcon));
        }
    }

    @Override
    public final void fail(String s) {
        likeNumberView.post(new DynamicThreadDelegate$2(owner, "", likeNumberView, item, likeIcon));
    }
}
