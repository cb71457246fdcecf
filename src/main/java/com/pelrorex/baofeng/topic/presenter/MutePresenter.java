/*
 * Lists the muted users of a thread page by page and lifts the mute on a single user, reporting
 * through a ThreadListView and toasts. loadMutes follows the same flow as the other list
 * presenters: set the thread id, get the list through getMutes, optionally call enableLoadMore so
 * the next request continues from the last held key, and the response replaces or extends the
 * list. cancelMute posts an unmute action and, on success, removes the user from that same list
 * and asks the view to redraw it. release clears the listener and context so pending callbacks
 * skip their UI work.
 */
package com.pelrorex.baofeng.topic.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.viewmodel.HttpResult;
import com.pelrorex.baofeng.bean.viewmodel.UserInfoItem;
import com.pelrorex.baofeng.bean.viewmodel.wrapper.WebWrapper;
import com.pelrorex.baofeng.thread.ThreadHttpClient;
import com.pelrorex.baofeng.topic.view.ThreadListView;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.domain.Net;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class MutePresenter {

    private Context context;
    private View view;
    private ThreadListView listener;

    private String threadId;
    private boolean loadMore;

    /**
     * Raw list of UserInfoItem entries shared by loadMutes, which replaces or extends it, and
     * cancelMute, which removes from it; views should read it through getMutes after each
     * showList.
     */
    private List mutes;

    public MutePresenter(Context context, View view,
                                 ThreadListView listener) {
        this.context = context;
        this.view = view;
        this.listener = listener;
    }

    public void release() {
        listener = null;
        context = null;
        view = null;
    }

    public void loadMutes() {
        Map<String, String> params = new HashMap<>();
        params.put("thread_id", threadId);
        params.put("token", LoginUtils.getString(context, "login_user_token"));
        // The last held item's key is the paging cursor, so at least one mute must already be
        // loaded before load-more is used.
        if (loadMore) {
            // 以最后一条的key作为分页游标
            params.put("key", ((UserInfoItem)mutes.get(mutes.size() -1)).getKey());
        }
        // Copied before resetting so this request knows whether to append, while the next request
        // starts fresh by default.
        final boolean more = loadMore;
        loadMore = false;
        ThreadHttpClient.get(context, "http://api.board.example/api/v1/android/board/thread/mute/list", params, new ThreadHttpClient.Callback() {
            @Override
            public void call(String result) {
                if (listener != null) {
                    try {
                        Type type = new TypeToken<HttpResult<WebWrapper.UserInfoWrapper>>() {
                        }.getType();
                        HttpResult<WebWrapper.UserInfoWrapper> data = new Gson().fromJson(result, type);
                        WebWrapper.UserInfoWrapper wrapper = data.getData();
                        // A non-success errno shows the error state and keeps the current list.
                        if (data.getErrno() != Net.ErrorNo.SUCCESS) { // 出错
                            listener.showError();
                            return;
                        }

                        // An empty page means no more data: keep showing earlier pages, or show
                        // the empty state if there were none.
                        if (wrapper.getList().size() == 0) {// 已经没有可加载的数据
                            if (mutes.size() > 0) {
                                listener.showList();
                            } else { // 空数据
                                listener.showEmpty();
                            }
                            return;
                        }

                        // Replace on a fresh load or when nothing is held, otherwise append; e.g.
                        // 20 held plus 5 new gives 25.
                        if (mutes.size() == 0 || !more) {
                            // 首次初始化数据
                            mutes = wrapper.getList();
                        } else {
                            mutes.addAll(wrapper.getList());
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
                    // Error code "10003" goes to the login prompt; anything else shows the generic
                    // error.
                    if ("10003".equals(errorCode)) {
                        listener.onNotLogin();
                    } else {
                        listener.showError();
                    }
                }
            }
        });
    }

    /**
     * Posts mute action "0" for this user on the current thread; pass the same UserInfoItem held
     * in the list, because the success path removes it with List.remove, which matches by equals.
     */
    public void cancelMute(final UserInfoItem userInfoItem) {
        Map<String, String> params = new HashMap<>();
        params.put("thread_id", threadId);
        params.put("mute_id", userInfoItem.getUser_id());
        params.put("mute_action", "0");
        params.put("token", LoginUtils.getString(context, "login_user_token"));
        ThreadHttpClient.post(context, "http://commit.board.example/api/v1/android/board/thread/post/mute", params, new ThreadHttpClient.Callback() {
            @Override
            public void call(String result) {
                // Context is null only after release, so the response is dropped, toasts included.
                if (context == null) {
                    return;
                }
                try {
                    // An empty body counts as a failure instead of being parsed.
                    if (TextUtils.isEmpty(result)) {
                        ToastUtils.show(context, context.getString(R.string.thread_cancel_mute_fail));
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(result);
                    // getInt throws when errno is missing or not a number, which falls into the
                    // catch and shows the failure toast.
                    int errno = jsonObject.getInt("errno");
                    if (errno == Net.ErrorNo.SUCCESS) {// 取消禁言成功
                        // The user is removed before showList so the redrawn list no longer
                        // contains them.
                        mutes.remove(userInfoItem);
                        if (listener != null) {
                            listener.showList();
                            ToastUtils.show(context, context.getString(R.string.thread_cancel_mute_succ));
                        }
                    } else {
                        ToastUtils.show(context, context.getString(R.string.thread_cancel_mute_fail));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(context, context.getString(R.string.thread_cancel_mute_fail));
                }
            }

            @Override
            public void fail(String errorCode) {
                // After release nothing is shown, because both the login prompt and the failure
                // toast sit behind the listener check.
                if (listener != null) {
                    if ("10003".equals(errorCode)) {
                        listener.onNotLogin();
                        return;
                    }
                    ToastUtils.show(context, context.getString(R.string.thread_cancel_mute_fail));
                }
            }
        });
    }

    /**
     * Returns the live list, creating it on first use; after a fresh load this is a different
     * object, so callers should fetch it again.
     */
    public List getMutes() {
        if (mutes == null) {
            mutes = new ArrayList();
        }
        return mutes;
    }

    public void setThreadId(String id) {
        threadId = id;
    }

    /**
     * Makes only the next loadMutes call continue from the last held key; that call clears the
     * flag.
     */
    public void enableLoadMore() {
        loadMore = true;
    }
}
