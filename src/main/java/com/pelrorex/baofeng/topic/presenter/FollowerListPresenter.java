/*
 * Fetches the follower list of one thread from the board API and keeps it in memory, paging
 * forward by sending the key of the last held follower as a cursor. The caller sets the thread id,
 * optionally arms paging with enableLoadMore, then calls loadFollowers. The response callback
 * parses a JSON HttpResult with Gson, merges or replaces the held list, and tells the
 * ThreadListView to show the list, the empty state, an error or the not-logged-in state. After
 * release, late responses are dropped because the listener is null.
 */
package com.pelrorex.baofeng.topic.presenter;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.baofeng.bean.viewmodel.HttpResult;
import com.pelrorex.baofeng.bean.viewmodel.UserInfoItem;
import com.pelrorex.baofeng.bean.viewmodel.wrapper.WebWrapper;
import com.pelrorex.baofeng.thread.ThreadHttpClient;
import com.pelrorex.baofeng.topic.view.ThreadListView;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.lorririx.durian.common.domain.Net;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FollowerListPresenter {

    private Context context;
    private View view;
    private ThreadListView listener;

    private String threadId;
    /**
     * One-shot flag set by enableLoadMore; loadFollowers reads it and clears it, so each further
     * page request must be armed again.
     */
    private boolean loadMore;

    /**
     * Raw list of UserInfoItem entries, created lazily by getFollowers; a non-append load replaces
     * it with the returned page, so a reference obtained earlier no longer reflects the held data
     * after that.
     */
    private List followers;

    public FollowerListPresenter(Context context, View view,
                                 ThreadListView listener) {
        this.context = context;
        this.view = view;
        this.listener = listener;
    }

    /**
     * Drops the references so any response still in flight finds listener null and does nothing.
     */
    public void release() {
        listener = null;
        context = null;
        view = null;
    }

    public void loadFollowers() {
        Map<String, String> params = new HashMap<>();
        params.put("thread_id", threadId);
        params.put("token", LoginUtils.getString(context, "login_user_token"));
        // The cursor is the key of the last held follower, e.g. with 20 held it is the key of
        // index 19, so paging needs a non-empty list.
        if (loadMore) {
            // 以最后一条的key作为分页游标
            params.put("key", ((UserInfoItem) followers.get(followers.size() -1)).getKey());
        }
        // The flag is captured before clearing because the callback runs later and must know
        // whether this page extends or replaces the list.
        final boolean append = loadMore;
        loadMore = false;
        ThreadHttpClient.get(context, "https://api.board.example/api/v1/android/board/thread/follower/list", params, new ThreadHttpClient.Callback() {
            @Override
            public void call(String result) {
                if (listener != null) {
                    try {
                        Type type = new TypeToken<HttpResult<WebWrapper.UserInfoWrapper>>() {
                        }.getType();
                        HttpResult<WebWrapper.UserInfoWrapper> data = new Gson().fromJson(result, type);
                        WebWrapper.UserInfoWrapper wrapper = data.getData();
                        if (data.getErrno() != Net.ErrorNo.SUCCESS) { // 出错
                            listener.showError();
                            return;
                        }

                        // An empty page ends paging: the list already shown stays visible, or the
                        // empty state appears if nothing was ever loaded.
                        if (wrapper.getList().size() == 0) {// 已经没有可加载的数据
                            if (followers.size() > 0) {
                                listener.showList();
                            } else { // 空数据
                                listener.showEmpty();
                            }
                            return;
                        }

                        // A fresh load, or any load onto an empty list, takes the page as the
                        // whole list; otherwise the page is appended after the existing items.
                        if (followers.size() == 0 || !append) {
                            // 首次初始化数据
                            followers = wrapper.getList();
                        } else {
                            followers.addAll(wrapper.getList());
                            loadMore = false;
                        }
                        listener.showList();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.showError();
                        }
                    }
                }
            }

            @Override
            public void fail(String errorCode) {
                if (listener != null) {
                    // Error code 10003 is handled as a not-logged-in response; every other failure
                    // shows the error state.
                    if ("10003".equals(errorCode)) {
                        listener.onNotLogin();
                    } else {
                        listener.showError();
                    }
                }
            }
        });
    }

    public List getFollowers() {
        if (followers == null) {
            followers = new ArrayList();
        }
        return followers;
    }

    public void setThreadId(String id) {
        threadId = id;
    }

    public void enableLoadMore() {
        loadMore = true;
    }
}
