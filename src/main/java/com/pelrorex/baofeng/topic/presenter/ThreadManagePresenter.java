/*
 * Fetches a thread's management info and hands it to a ThreadManageView. Every failure, whether a
 * non-success errno, a parse error or a transport failure other than the not-login code, is
 * reported as showThreadInfo(null), so the view must treat null as its error state. release clears
 * the listener and context so a response arriving afterwards is dropped.
 */
package com.pelrorex.baofeng.topic.presenter;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.baofeng.bean.viewmodel.HttpResult;
import com.pelrorex.baofeng.bean.viewmodel.wrapper.WebWrapper;
import com.pelrorex.baofeng.thread.ThreadHttpClient;
import com.pelrorex.baofeng.topic.view.ThreadManageView;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.lorririx.durian.common.domain.Net;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public final class ThreadManagePresenter {

    Context context;
    View view;
    ThreadManageView listener;


    public ThreadManagePresenter(Context context, View view,
                                 ThreadManageView listener) {
        this.context = context;
        this.view = view;
        this.listener = listener;

    }

    /**
     * After this a pending response skips the view; loadThreadInfo should not be called again,
     * since it reads the token through the now-null context.
     */
    public void release() {
        listener = null;
        context = null;
        view = null;
    }

    /**
     * The thread id is passed on each call rather than stored, so repeated calls can target
     * different threads.
     */
    public void loadThreadInfo(String threadId) {
        Map<String, String> params = new HashMap<>();
        params.put("thread_id", threadId);
        params.put("token", LoginUtils.getString(context, "login_user_token"));
        ThreadHttpClient.get(context, "http://api.board.example/api/v1/android/board/thread/manage/info", params, new ThreadHttpClient.Callback() {
            @Override
            public void call(String result) {
                if (listener != null) {
                    try {
                        Type type = new TypeToken<HttpResult<WebWrapper.ThreadInfoWrapper>>() {
                        }.getType();
                        HttpResult<WebWrapper.ThreadInfoWrapper> data = new Gson().fromJson(result, type);
                        WebWrapper.ThreadInfoWrapper wrapper = data.getData();
                        // A non-success errno reports null instead of the wrapper, even though the
                        // wrapper was already read.
                        if (data.getErrno() != Net.ErrorNo.SUCCESS) { // 出错
                            listener.showThreadInfo(null);
                            return;
                        }

                        listener.showThreadInfo(wrapper);
                    } catch (Exception e) {
                        // Parse errors and missing fields fall back to null as well, so the view
                        // has a single failure path.
                        e.printStackTrace();
                        listener.showThreadInfo(null);
                    }
                }
            }

            @Override
            public void fail(String errorCode) {
                if (listener != null) {
                    // Error code "10003" goes to the login prompt; any other failure reports null.
                    if ("10003".equals(errorCode)) {
                        listener.onNotLogin();
                    } else {
                        listener.showThreadInfo(null);
                    }
                }
            }
        });
    }
}
