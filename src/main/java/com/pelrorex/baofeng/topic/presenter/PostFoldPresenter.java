/*
 * Lists the folded posts of a thread page by page and unfolds one post at a time, reporting
 * through a ThreadListView and toasts. loadFolds sends the thread id, the token and, when
 * load-more is enabled, the last held post's key, then replaces or extends the list with the page
 * returned. cancelFold posts an unfold action for one post and, on success, removes it from the
 * same list and asks the view to redraw. Unlike the follower and mute presenters, the list is
 * created in the constructor, so loadFolds can run before getPosts is ever called. release clears
 * the listener and context so late responses are ignored.
 */
package com.pelrorex.baofeng.topic.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.Post.GraphicPost;
import com.pelrorex.baofeng.bean.viewmodel.HttpResult;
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

public final class PostFoldPresenter {

    private Context context;
    private View view;
    private ThreadListView listener;

    private String threadId;
    private boolean loadMore;

    /**
     * Raw list of GraphicPost entries shared by loadFolds, which replaces or extends it, and
     * cancelFold, which removes from it.
     */
    private List posts;

    public PostFoldPresenter(Context context, View view,
                             ThreadListView listener) {
        this.context = context;
        this.view = view;
        this.listener = listener;

        // The field is always null at this point in a new instance, so this creates the list up
        // front and the size checks in the callback have a list to read.
        if (posts == null) {
            posts = new ArrayList();
        }
    }

    public void release() {
        listener = null;
        context = null;
        view = null;
    }

    public void loadFolds() {
        Map<String, String> params = new HashMap<>();
        params.put("thread_id", threadId);
        params.put("token", LoginUtils.getString(context, "login_user_token"));
        // The last held post's key is the paging cursor, so load-more needs at least one post
        // already loaded.
        if (loadMore) {
            // 以最后一条的key作为分页游标
            params.put("key", ((GraphicPost) posts.get(posts.size() -1)).getKey());
        }
        // Copied before resetting so this request knows whether to append; the next request starts
        // fresh unless enableLoadMore is called again.
        final boolean more = loadMore;
        loadMore = false;
        ThreadHttpClient.get(context, "http://api.board.example/api/v1/android/board/thread/post/fold/list", params, new ThreadHttpClient.Callback() {
            @Override
            public void call(String result) {
                if (listener != null) {
                    try {
                        Type type = new TypeToken<HttpResult<WebWrapper.GraphicPostWrapper>>() {
                        }.getType();
                        HttpResult<WebWrapper.GraphicPostWrapper> data = new Gson().fromJson(result, type);
                        WebWrapper.GraphicPostWrapper wrapper = data.getData();
                        // A non-success errno shows the error state and keeps the posts already
                        // held.
                        if (data.getErrno() != Net.ErrorNo.SUCCESS) { // 出错
                            listener.showError();
                            return;
                        }

                        // An empty page ends paging: keep earlier pages, or show the empty state
                        // when none were ever loaded.
                        if (wrapper.getList().size() == 0) {// 已经没有可加载的数据
                            if (posts.size() > 0) {
                                listener.showList();
                            } else { // 空数据
                                listener.showEmpty();
                            }
                            return;
                        }

                        // Replace when nothing is held or this is a fresh load, otherwise append;
                        // e.g. 10 held plus 10 more gives 20.
                        if (posts.size() == 0 || !more) {
                            // 首次初始化数据
                            posts = wrapper.getList();
                        } else {
                            posts.addAll(wrapper.getList());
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
                    // Error code "10003" goes to the login prompt; every other code shows the
                    // generic error.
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
     * Posts fold action "0" keyed only by the post id, unlike cancelMute, which also sends the
     * thread id; pass the instance held in the list, since the success path removes it with
     * List.remove, which matches by equals.
     */
    public void cancelFold(final GraphicPost post) {
        Map<String, String> params = new HashMap<>();
        params.put("post_id", String.valueOf(post.getId()));
        params.put("fold_action", "0");
        params.put("token", LoginUtils.getString(context, "login_user_token"));
        ThreadHttpClient.post(context, "http://commit.board.example/api/v1/android/board/thread/post/fold", params, new ThreadHttpClient.Callback() {
            @Override
            public void call(String result) {
                // Context is null only after release, so the response is dropped, toasts included.
                if (context == null) {
                    return;
                }
                try {
                    // An empty body is treated as a failure without parsing.
                    if (TextUtils.isEmpty(result)) {
                        ToastUtils.show(context,
                                context.getString(R.string.thread_cancel_fold_fail));
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(result);
                    // getInt throws on a missing or non-numeric errno, which lands in the catch
                    // and shows the failure toast.
                    int errno = jsonObject.getInt("errno");
                    if (errno == Net.ErrorNo.SUCCESS) {// 取消折叠成功
                        // The post is removed before showList so the redraw no longer shows it.
                        posts.remove(post);
                        if (listener != null) {
                            listener.showList();
                            ToastUtils.show(context,
                                    context.getString(R.string.thread_cancel_fold_succ));
                        }
                    } else {
                        ToastUtils.show(context,
                                context.getString(R.string.thread_cancel_fold_fail));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(context, context.getString(R.string.thread_cancel_fold_fail));
                }
            }

            @Override
            public void fail(String errorCode) {
                // After release neither the login prompt nor the failure toast is shown.
                if (listener != null) {
                    if ("10003".equals(errorCode)) {
                        listener.onNotLogin();
                        return;
                    }
                    ToastUtils.show(context, context.getString(R.string.thread_cancel_fold_fail));
                }
            }
        });
    }

    /**
     * Returns the live list, not a copy; a fresh load puts a new object in the field, so callers
     * should fetch it again after showList.
     */
    public List getPosts() {
        if (posts == null) {
            posts = new ArrayList();
        }
        return posts;
    }

    public void setThreadId(String id) {
        threadId = id;
    }

    /**
     * Makes only the next loadFolds call continue from the last held key; that call clears the
     * flag.
     */
    public void enableLoadMore() {
        loadMore = true;
    }
}
