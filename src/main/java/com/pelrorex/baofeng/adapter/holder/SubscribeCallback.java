/*
 * Handles the server reply to a subscribe or unsubscribe request sent from SubscribeHolder2.
 * parseResponse turns the body into a BaseNet whose data is the success flag. onSuccess applies
 * the change through the holder only when that flag is true. A false flag or a network error shows
 * a toast chosen by the action.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.text.TextUtils;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.utils.json.JsonItemParser;
import com.lorririx.durian.common.domain.ColumnBlockItem;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.durian.common.net.HttpClient3;
import com.lorririx.durian.common.utils.ToastUtils;

final class SubscribeCallback implements HttpClient3.HttpCallback {
    /**
     * 1 means subscribe; any other value is treated as an unsubscribe.
     */
    final int action;
    final SubscribeHolder2 holder;
    /**
     * The block that was tapped, kept so the reply acts on it even if the holder is bound to
     * another block in the meantime.
     */
    final ColumnBlockItem item;

    SubscribeCallback(SubscribeHolder2 holder, int action, ColumnBlockItem item) {
        this.holder = holder;
        this.action = action;
        this.item = item;
    }

    @Override
    public void onSuccess(Object data) {
        // parseResponse stores the success flag as the data; an empty body leaves none, a failure.
        boolean result = Boolean.TRUE.equals(((BaseNet) data).getData());
        // A false or missing flag leads to the failure toast, with its text chosen by the action.
        if (result) {
            holder.applySubscribe(action, item);
        } else {
            //订阅失败
            if (action == 1) {
                ToastUtils.show(App.getInstance(),
                        App.getInstance().getString(R.string.subscribe_fail));
            } else {
                ToastUtils.show(App.getInstance(),
                        App.getInstance().getString(R.string.cancel_subscribe_fail));
            }
        }
    }

    @Override
    public Object parseResponse(String content) {
        BaseNet baseNet = new BaseNet();
        if (TextUtils.isEmpty(content)) {
            baseNet.setErrno(Net.ErrorNo.NO_DATA);
        } else {
            baseNet.setErrno(Net.ErrorNo.SUCCESS);
            new JsonItemParser();
            baseNet.setData(JsonItemParser.isSuccess(content));
        }
        return baseNet;
    }

    @Override
    public void onError(String error) {
        //订阅失败
        if (action == 1) {
            // Network errors show the same toasts as a false reply.
            ToastUtils.show(App.getInstance(), App.getInstance().getString(R.string.subscribe_fail));
        } else {
            ToastUtils.show(App.getInstance(), App.getInstance().getString(R.string.cancel_subscribe_fail));
        }
    }
}
