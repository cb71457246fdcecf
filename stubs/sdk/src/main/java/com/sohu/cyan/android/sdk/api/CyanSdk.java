// Stand-in for the Changyan comment SDK (com.sohu.cyan.android.sdk.api.CyanSdk): loads a topic and its comments, submits
// comments and signs the app's user in, over HTTP against the stand-in backend; every answer comes on the main thread.
//   GET  http://api.changyan.example/api/2/topic/load      topic_source_id, topic_url, topic_title, topic_category_id,
//        page_size, hot_size, order_by, scope, sub_size, depth         -> {"topic_id": n, "comments": [comment]}
//   GET  http://api.changyan.example/api/2/topic/comments  topic_id, page_size, page_no, order_by, scope, depth, sub_size
//                                                                     -> {"comments": [comment]}
//   POST http://api.changyan.example/api/2/user/login      isv_refer_id, nickname, img_url  -> {"access_token": "..."}
//   POST http://api.changyan.example/api/2/comment/submit  topic_id, content, reply_id, access_token[, attach_url, metadata]
//                                                                     -> {"id": n}
//   comment: {"comment_id", "content", "create_time" (ms), "support_count", "reply_id",
//             "passport": {"user_id", "nickname", "img_url"}, "comments": [the comment replied to]}
//   a failure answers a non-2xx status or {"error_code": n, "error_msg": "..."}.
package com.sohu.cyan.android.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CyanSdk {

    private static final String BASE = "http://api.changyan.example/api/2/";
    private static CyanSdk instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile String accessToken;

    /**
     * In this stub the context is ignored and no app registration is checked; Changyan's CyanSdk
     * must first be registered with its app id and key.
     */
    public static synchronized CyanSdk getInstance(Context context) {
        if (instance == null) {
            instance = new CyanSdk();
        }
        return instance;
    }

    /** Answers a TopicLoadResp: the topic's id (the service makes the topic on first load) and its first page. */
    public void loadTopic(String topicSourceId, String topicUrl, String topicTitle, String topicCategoryId,
                          int pageSize, int hotSize, String orderBy, String scope, int subSize, int depth,
                          CyanRequestListener listener) {
        HttpUrl url = HttpUrl.parse(BASE + "topic/load").newBuilder()
                .addQueryParameter("topic_source_id", topicSourceId)
                .addQueryParameter("topic_url", topicUrl == null ? "" : topicUrl)
                .addQueryParameter("topic_title", topicTitle)
                .addQueryParameter("topic_category_id", topicCategoryId)
                .addQueryParameter("page_size", String.valueOf(pageSize))
                .addQueryParameter("hot_size", String.valueOf(hotSize))
                .addQueryParameter("order_by", orderBy)
                .addQueryParameter("scope", scope)
                .addQueryParameter("sub_size", String.valueOf(subSize))
                .addQueryParameter("depth", String.valueOf(depth)).build();
        send(new Request.Builder().url(url).get().build(), TopicLoadResp.class, listener);
    }

    /** Answers a TopicCommentsResp with page pageNo (from 1) of the topic's comments. */
    public void getTopicComments(long topicId, int pageSize, int pageNo, String orderBy, String scope, int depth,
                                 int subSize, CyanRequestListener listener) {
        HttpUrl url = HttpUrl.parse(BASE + "topic/comments").newBuilder()
                .addQueryParameter("topic_id", String.valueOf(topicId))
                .addQueryParameter("page_size", String.valueOf(pageSize))
                .addQueryParameter("page_no", String.valueOf(pageNo))
                .addQueryParameter("order_by", orderBy)
                .addQueryParameter("scope", scope)
                .addQueryParameter("depth", String.valueOf(depth))
                .addQueryParameter("sub_size", String.valueOf(subSize)).build();
        send(new Request.Builder().url(url).get().build(), TopicCommentsResp.class, listener);
    }

    /**
     * Submits a comment, or a reply when replyId is not 0, under the account set by setAccountInfo; answers the new
     * comment's id. Throws at once when no account is set.
     */
    public void submitComment(long topicId, String content, long replyId, String attachUrl, int cmtSpAction,
                              float score, String metadata, CyanRequestListener listener) throws CyanException {
        if (accessToken == null) {
            throw new CyanException(-1, "no account is set");
        }
        // cmtSpAction and score are accepted but never sent; only these form fields and the
        // optional attach_url and metadata reach the service.
        FormBody.Builder form = new FormBody.Builder().add("topic_id", String.valueOf(topicId))
                .add("content", content).add("reply_id", String.valueOf(replyId)).add("access_token", accessToken);
        if (attachUrl != null) {
            form.add("attach_url", attachUrl);
        }
        if (metadata != null) {
            form.add("metadata", metadata);
        }
        send(new Request.Builder().url(BASE + "comment/submit").post(form.build()).build(), null, listener);
    }

    /** Signs the app's user in to the comment service; comments are submitted under this account afterwards. */
    public void setAccountInfo(AccountInfo accountInfo, final CallBack callBack) {
        FormBody form = new FormBody.Builder().add("isv_refer_id", nonNull(accountInfo.isv_refer_id))
                .add("nickname", nonNull(accountInfo.nickname)).add("img_url", nonNull(accountInfo.img_url)).build();
        send(new Request.Builder().url(BASE + "user/login").post(form).build(), null, new CyanRequestListener() {
            @Override
            public void onRequestSucceeded(Object result) {
                JsonObject json = (JsonObject) result;
                if (json.has("access_token")) {
                    accessToken = json.get("access_token").getAsString();
                    callBack.success();
                } else {
                    callBack.error(new CyanException(-1, "no access_token"));
                }
            }

            @Override
            public void onRequestFailed(CyanException e) {
                callBack.error(e);
            }
        });
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** Answers the body as type, or as a JsonObject (the id of a submitted comment as a Long) when type is null. */
    private void send(Request request, final Class<?> type, final CyanRequestListener listener) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(listener, new CyanException(-1, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                try {
                    JsonObject json = gson.fromJson(body, JsonObject.class);
                    if (!response.isSuccessful() || json == null || json.has("error_code")) {
                        boolean described = json != null && json.has("error_code");
                        fail(listener, new CyanException(described ? json.get("error_code").getAsInt() : response.code(),
                                described && json.has("error_msg") ? json.get("error_msg").getAsString() : response.message()));
                        return;
                    }
                    // A submit hands onRequestSucceeded a bare Long id in this stub, where
                    // Changyan answers a SubmitResp.
                    final Object result = type != null ? gson.fromJson(json, type)
                            : json.has("id") ? (Object) json.get("id").getAsLong() : json;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRequestSucceeded(result);
                        }
                    });
                } catch (RuntimeException e) {
                    fail(listener, new CyanException(-1, "bad answer: " + e.getMessage()));
                }
            }
        });
    }

    private void fail(final CyanRequestListener listener, final CyanException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestFailed(e);
            }
        });
    }
}
