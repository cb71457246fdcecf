/*
 * Edits a thread's icon, description and tags and saves each change by posting the whole
 * ThreadInfoItem to the board's make endpoint. setThreadInfo must be called first; without a held
 * thread every edit returns without doing anything. Each setter changes the held thread and
 * submits it at once, while setIconPath may first upload a local image and use the returned
 * picture id as the icon. Outcomes go to the ThreadEditView, and a successful save also posts a
 * ThreadUpdatedEvent on the default EventBus.
 */
package com.pelrorex.baofeng.topic.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.viewmodel.ThreadInfoItem;
import com.pelrorex.baofeng.thread.ThreadHttpClient;
import com.pelrorex.baofeng.topic.view.ThreadEditView;
import com.pelrorex.baofeng.utils.Base64Util;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.lorririx.durian.common.net.HttpClient2;
import com.lorririx.durian.common.utils.JsonUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.statistics.util.BfCountUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ThreadEditPresenter {

    Context context;
    ThreadEditView listener;

    String threadId;
    ThreadInfoItem threadInfo;

    public ThreadEditPresenter(Context context, ThreadEditView listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public void setThreadInfo(ThreadInfoItem threadInfo) {
        this.threadInfo = threadInfo;
    }

    /**
     * Stores the given icon value, either a web address or an uploaded picture id, on the held
     * thread and resubmits the whole thread.
     */
    void applyIcon(String microPic) {
        if (threadInfo == null) {
            return;
        }
        threadInfo.setIcon(microPic);
        submitThread();
    }

    /**
     * Every editable field is sent on each request, so one setter's change is saved together with
     * the current values of all the others.
     */
    private void submitThread() {

        Map<String, String> params = new HashMap<>();
        params.put("user_id", LoginUtils.getString(context, "login_user_user_id"));
        params.put("thread_id", threadId);
        params.put("icon", threadInfo.getIcon());
        params.put("title", threadInfo.getTitle());
        params.put("descrip", threadInfo.getDescrip());

        // 拼接出tags字符串
        String tag = "";
        for (ThreadInfoItem.TagsBean tagsBean : threadInfo.getTags()) {
            tag += tagsBean.getCommunity_id() + ",";
        }
        if (tag.endsWith(",")) {
            tag = tag.substring(0, tag.length() -1);
        }
        params.put("community_ids", tag);

        params.put("did", BfCountUtils.getIMEI(App.getInstance()));
        params.put("token", LoginUtils.getString(context, "login_user_token"));
        ThreadHttpClient.post(context, "https://commit.board.example/api/v1/android/board/thread/make", params, new ThreadHttpClient.Callback() {
            @Override
            public void call(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int errno = JsonUtils.getInt(object, "errno");
                    String message = JsonUtils.getString(object, "message");

                    // On success the view is told if present, and the event carrying the same
                    // edited thread object is posted regardless of the view.
                    if (errno == Net.ErrorNo.SUCCESS) {
                        JSONObject resultObj = JsonUtils.getJSONObject(object, "data");
                        JsonUtils.getJSONObject(resultObj, "body");
                        if (listener != null) {
                            listener.onSaveSuccess();
                        }
                        EventBus.getDefault().post(new ThreadUpdatedEvent(threadInfo));
                    } else if (errno == 20001 && !TextUtils.isEmpty(message)
                            && message.contains(context.getResources().getString(R.string.user_is_banned_key))) {
                        // Reached for error 20001 when the message contains the localized
                        // banned-user key; only this case passes the server message on for
                        // display.
                        if (listener != null) {
                            listener.onSaveFail(message);
                        }
                    } else {
                        // Other server errors report failure with an empty message.
                        if (listener != null) {
                            listener.onSaveFail("");
                        }
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON is only printed; the view gets no
                    // callback.
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String errorCode) {
                // Error code 10003 means the user is not logged in; other transport failures
                // report a failed save.
                if ("10003".equals(errorCode)) {
                    listener.onNotLogin();
                } else {
                    if (listener != null) {
                        listener.onSaveFail("");
                    }
                }
            }
        });
    }

    /**
     * Resubmits the held thread as it stands, without changing any field.
     */
    public void save() {
        if (threadInfo == null) {
            return;
        }

        submitThread();
    }

    /**
     * Like setTags, applyIcon and save, this sends a separate request for each call.
     */
    public void setDescription(String description) {
        if (threadInfo == null) {
            return;
        }
        threadInfo.setDescrip(description);

        submitThread();
    }

    public void setTags(List<ThreadInfoItem.TagsBean> tags) {
        if (threadInfo == null) {
            return;
        }
        threadInfo.setTags(tags);

        submitThread();
    }

    public void setIconPath(String iconPath) {
        if (threadInfo == null) {
            return;
        }

        if (!TextUtils.isEmpty(iconPath) && iconPath.contains("http://")) {
            applyIcon(iconPath);
        } else {
            // 如果不是网络地址, 就先上传图片, 再改threadInfo中的字段
            Map<String, String> params = new HashMap<>();
            // The upload identifies the user by the Base64 encoding of the token and user id
            // joined with a colon.
            params.put("user", Base64Util.encode((LoginUtils.getString(context, "login_user_token") + ":" + LoginUtils.getString(context, "login_user_user_id")).getBytes()));
            LogUtils.d("mk", "picturePath is " + iconPath);
            HttpClient2.upload("https://upload.image.example/upload", iconPath, params, new HttpClient2.HttpCallback() {
                @Override
                public void call(String result) {
                    try {
                        // An empty upload response counts as a failed save.
                        if (TextUtils.isEmpty(result)) {
                            if (listener != null) {
                                listener.onSaveFail("");
                            }
                        } else {
                            JSONObject object = new JSONObject(result);
                            int errno = JsonUtils.getInt(object, "errno");
                            String message = JsonUtils.getString(object, "message");
                            if (errno != Net.ErrorNo.SUCCESS) { // 上传失败
                                if (listener != null) {
                                    listener.onSaveFail("");
                                }
                            } else { // 成功上传图片
                                // The picture id from the upload becomes the icon, which in turn
                                // saves the thread.
                                JSONObject data = JsonUtils.getJSONObject(object, "data");
                                String pid = JsonUtils.getString(data, "pid");
                                applyIcon(pid);

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onSaveFail("");
                        }
                    }
                }

                @Override
                public void fail(String errorCode) {
                    if (listener != null) {
                        listener.onSaveFail("");
                    }
                }
            });
        }
    }

    /**
     * Posted after a successful save; subscribers receive the very ThreadInfoItem instance this
     * presenter edits, not a copy.
     */
    public final class ThreadUpdatedEvent {
        ThreadInfoItem threadInfo;

        public ThreadUpdatedEvent(ThreadInfoItem threadInfo) {
            this.threadInfo = threadInfo;
        }

        public ThreadInfoItem getThreadInfo() {
            return threadInfo;
        }
    }

}
