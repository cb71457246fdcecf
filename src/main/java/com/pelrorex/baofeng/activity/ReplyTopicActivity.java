/*
 * Posts a reply to one topic. startReplyTopic opens the screen with the topic id and title. send
 * checks the text, the login and any pending post, then posts the form through HttpRequestHelper.
 * The response callback parses the JSON, records a successful reply in ReplyTopicDao and hands the
 * outcome to the WeakHandler. handlerCallback then clears the submitting flag and shows a toast;
 * on success it also sets result 2004 and finishes. The requestId field is created once and reused
 * by every later send from the same screen.
 */
package com.pelrorex.baofeng.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.database.ReplyTopicDao;
import com.pelrorex.baofeng.thread.HttpRequestHelper;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.statistics.util.BfCountUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Writes a new post into a topic. An empty text is refused with a toast; a posted reply is kept
 * in ReplyTopicDao and the screen closes with result 2004, which makes the topic page reload.
 */
public class ReplyTopicActivity extends BaseLoginActivity implements IHandlerMessage {

    private static final String POST_URL = "https://commit.board.example/api/v1/android/board/thread/content/post";

    /**
     * Message codes between the network callback and handlerCallback; MSG_FAILED may carry the
     * server's message string as obj.
     */
    private static final int MSG_POSTED = 1;
    private static final int MSG_FAILED = 2;

    /**
     * Read from the "id" extra; it is 0 when the extra is missing.
     */
    private long topicId;
    private EditText inputView;
    private TextView sendView;
    private WeakHandler<ReplyTopicActivity> handler;
    /**
     * Sent with every try of the same reply, so a retried post is not stored twice.
     */
    private String requestId;
    /**
     * Set when a post starts and cleared in handlerCallback, or directly in fail for error code
     * "10003". While it is set, further taps on send are ignored.
     */
    private boolean submitting;

    /**
     * From an Activity, the screen is started for result with request code 2004, so the caller's
     * onActivityResult sees the 2004 result set after a successful post. Any other Context needs
     * FLAG_ACTIVITY_NEW_TASK and gets no result back.
     */
    public static void startReplyTopic(Context context, long topicId, String title) {
        Intent intent = new Intent(context, ReplyTopicActivity.class);
        intent.putExtra("id", topicId);
        intent.putExtra("title", title);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 2004);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Widens the int id to long and delegates.
     */
    public static void launch(Context context, int topicId, String title) {
        startReplyTopic(context, topicId, title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_topic);
        handler = new WeakHandler<>(this);
        topicId = getIntent().getLongExtra("id", 0);
        String title = getIntent().getStringExtra("title");
        setImmerseLayout(findViewById(R.id.common_back));
        initBackButton();
        setTitleBar(title == null ? "" : title);
        inputView = (EditText) findViewById(R.id.et_input);
        sendView = (TextView) findViewById(R.id.tv_bar_right_title);
        sendView.setText(R.string.chat_send);
        sendView.setVisibility(View.VISIBLE);
        sendView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_bar_right_title) {
            send();
        }
    }

    private void send() {
        // Trimmed, so a text made only of spaces counts as empty.
        String content = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(this, R.string.msg_send_warn);
            return;
        }
        // The login check comes after the empty check, so an empty text gets the toast even when
        // the user is logged out.
        if (!LoginUtils.isLoggedIn(this)) {
            showLoginWindow();
            return;
        }
        // This guard sits after the two checks above, so those still give feedback while a post is
        // pending.
        if (submitting) {
            return;
        }
        submitting = true;
        // Generated only when none exists, so a retry after a failure sends the same id.
        if (TextUtils.isEmpty(requestId)) {
            requestId = UUID.randomUUID().toString();
        }
        final Map<String, String> params = new HashMap<>();
        String userName = LoginUtils.getLoginString(this, "login_user_name");
        params.put("user_id", LoginUtils.getLoginString(this, "login_user_user_id"));
        params.put("pid", "");
        params.put("content", content);
        params.put("nickname", TextUtils.isEmpty(userName) ? "" : userName);
        params.put("id", String.valueOf(topicId));
        params.put("c", requestId);
        params.put("did", BfCountUtils.getIMEI(App.getInstance()));
        params.put("avatar", LoginUtils.getLoginString(this, "login_user_head_img"));
        params.put("token", LoginUtils.getLoginString(this, "login_user_token"));
        // params is final so the callback can read back the content and nickname it holds.
        HttpRequestHelper.post(this, POST_URL, params, new HttpRequestHelper.ResponseCallback() {
            @Override
            public void call(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int errno = json.optInt("errno");
                    if (errno == Net.ErrorNo.SUCCESS) {
                        JSONObject data = json.optJSONObject("data");
                        // A missing data object stores the reply with id 0.
                        long id = data == null ? 0 : data.optLong("id");
                        // The reply is stored before the message is sent, so the local record
                        // exists by the time the screen finishes.
                        ReplyTopicDao.getInstance(ReplyTopicActivity.this).insertReply(id, params.get("content"),
                                params.get("nickname"), System.currentTimeMillis(), "", topicId);
                        handler.obtainMessage(MSG_POSTED).sendToTarget();
                    } else {
                        // optString gives "" when message is absent, and handlerCallback then
                        // shows the generic error.
                        handler.obtainMessage(MSG_FAILED, json.optString("message")).sendToTarget();
                    }
                } catch (Exception e) {
                    // A JSON parse failure, or any exception from the insert, is treated as a
                    // failed post.
                    e.printStackTrace();
                    handler.obtainMessage(MSG_FAILED).sendToTarget();
                }
            }

            @Override
            public void fail(String errorCode) {
                // This code bypasses the handler: submitting is reset here and showReLogin is
                // called from the callback itself.
                if ("10003".equals(errorCode)) {
                    submitting = false;
                    showReLogin();
                } else {
                    handler.obtainMessage(MSG_FAILED).sendToTarget();
                }
            }
        });
    }

    @Override
    public void handlerCallback(Message msg) {
        // Cleared for both outcomes, so the user can send again after a failure.
        submitting = false;
        switch (msg.what) {
            case MSG_POSTED:
                ToastUtils.showToast(this, R.string.post_succ);
                // TopicDetailNewActivity checks for result code 2004 to reload its posts.
                setResult(2004);
                finish();
                break;
            case MSG_FAILED:
                // This is null when the failure came from a parse error or from fail(), and the
                // generic toast follows.
                String message = (String) msg.obj;
                // A banned user gets the server's own message.
                if (!TextUtils.isEmpty(message) && message.contains(getString(R.string.user_is_banned_key))) {
                    ToastUtils.showToast(this, message);
                } else {
                    ToastUtils.showToast(this, R.string.error_no);
                }
                break;
        }
    }
}
