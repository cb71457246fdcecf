/*
 * Reports completed daily point tasks to the server and keeps per-task daily counts in
 * PreferenceStore. commitTask runs only when the points switch is on and the user is logged in. It
 * resets the listed task counters when the stored timestamp falls on a different formatted day,
 * drops tasks already at their limit, then builds the JSON request and signs it with buildSign. If
 * no salt is stored it also starts a login whose SaltFetchCallback commits the same request
 * afterwards. A successful response increments the counter and shows the reward; errno 10005
 * starts a login handled by TokenErrorCallback.
 */
package com.pelrorex.baofeng.utils;

import android.content.Context;
import android.text.TextUtils;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.okhttp.OkHttpUtils;
import com.pelrorex.baofeng.okhttp.callback.HttpCallback;
import com.pelrorex.baofeng.prefs.PreferenceStore;
import com.pelrorex.baofeng.ui.TaskRewardNotifier;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.HashUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.domain.Net;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.MediaType;

import org.json.JSONObject;

public final class TaskReporter {

    //设置存储上一次已处理天数的时间戳key
    static String TIMESTAMP_KEY = "uploadDailyTaskTimeStamp";
    static String TAG = "";

    /**
     * Builds the request signature as the lowercased hash of a string made from cnonce, the
     * optional extra, start and end time, task, token and the stored salt, joined in that fixed
     * order. Returns an empty string when token, task, cnonce, either time or the salt is empty,
     * or when reading any required field throws.
     */
    static String buildSign(Context mContext, JSONObject jsonParam) {
        String sign = "";
        try {
            String token = LoginUtils.getLoginString(mContext, "login_user_token");
            // getString and getInt throw for missing keys, so a request without task, cnonce or
            // the time fields yields an empty sign through the catch.
            String task = jsonParam.getString("task");
            String cnonce = jsonParam.getString("cnonce");
            String extra = "";
            if (!jsonParam.isNull("extra")) {
                extra = extra + jsonParam.getString("extra");
            }
            String starttime = "" + jsonParam.getInt("");
            String endtime = "" + jsonParam.getInt("");
            String salt = "" + PreferenceStore.getInstance(mContext).getString("salt");

            String finalStr = "";
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(task) &&
                    !TextUtils.isEmpty(cnonce) && !TextUtils.isEmpty(starttime) &&
                    !TextUtils.isEmpty(salt) && !TextUtils.isEmpty(endtime)) {
                LogUtils.debug("", "extra is " + extra);
                // The two branches differ only by the extra segment, which is added when extra is
                // present.
                if (TextUtils.isEmpty(extra)) {
                    finalStr = "cnonce=" + cnonce + "" +
                            starttime + "" + endtime +
                            "&task=" + task + "&token=" + token;
                } else {
                    finalStr = "cnonce=" + cnonce + "&extra=" + extra + "" +
                            starttime + "" + endtime +
                            "&task=" + task + "&token=" + token;
                }
                // The salt is always the last part of the signed string.
                finalStr += "&salt=" + salt;
                LogUtils.debug(TAG, "finalStr is built");
                sign = HashUtils.hash(finalStr);
                sign = sign.toLowerCase();
                LogUtils.debug(TAG, "" + sign);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * 提交任务接口
     *
     * @param mContext  上下文
     * @param task      任务类型
     * @param extra     额外参数
     * @param points    获得的积分数
     */
    public static void commitTask(final Context mContext, final String task, final String extra,
                                  final int points, final int maxLimit,
                                  final long timestamp) {
        if (mContext == null) {
            return;
        }
        //积分服务开关控制
        if (!PreferenceStore.getInstance(mContext).getBooleanFlag("UserPointsSystemSwitch")
                || !LoginUtils.isLoggedIn(mContext)) {
            return;
        }

        //开启新的一天之后存储的数据全部清空重新累积
        long preTimeStamp = PreferenceStore.getInstance(mContext).getLong
                (TIMESTAMP_KEY);

        // Counters reset when no timestamp is stored (a value below 1), or when the stored and
        // given timestamps, both in seconds and multiplied by 1000 for Date, format to different
        // day strings.
        boolean needClearFlag = preTimeStamp < 1 || !(formatDay(preTimeStamp * 1000).equals(formatDay(timestamp * 1000)));

        if (needClearFlag) {
            // Only the keys listed here are zeroed; any other task key keeps its count across
            // days.
            PreferenceStore.getInstance(mContext).saveInt("start_app", 0);
            PreferenceStore.getInstance(mContext).saveInt("view_news", 0);
            PreferenceStore.getInstance(mContext).saveInt("watch_video", 0);
            PreferenceStore.getInstance(mContext).saveInt("view_post", 0);
            PreferenceStore.getInstance(mContext).saveInt("watch_stream", 0);
            PreferenceStore.getInstance(mContext).saveInt("like", 0);
            PreferenceStore.getInstance(mContext).saveInt("comment_news", 0);
            PreferenceStore.getInstance(mContext).saveInt("reply_news_comment", 0);
            PreferenceStore.getInstance(mContext).saveInt("get_liked", 0);
            PreferenceStore.getInstance(mContext).saveInt("write_hot_post", 0);
            PreferenceStore.getInstance(mContext).saveInt("write_hot_comment", 0);
            PreferenceStore.getInstance(mContext).saveInt("get_replied", 0);
            PreferenceStore.getInstance(mContext).saveInt("unfinished_task_count", 0);
        }

        //获取相应key存储的任务执行次数
        int startTimesOre = PreferenceStore.getInstance(mContext).getIntOrDefault(task, 0);

        //每天每个任务在限定次数内才可以完成上传
        if (!"get_replied".equals(task) && !"like".equals(task) && startTimesOre >= maxLimit) {
            // get_replied and like are never blocked here. With maxLimit 3, a view_news commit is
            // still sent when the count is 2, and the next one stops here once the count reaches
            // 3.
            return;
        }

        String token = "";
        token = LoginUtils.getLoginString(mContext, "login_user_token");

        // The request's end time is the current server time in seconds, while its start time is
        // the caller's timestamp.
        long endtime = TimeFormatter.getServerTimeSeconds();
        final String taskType = task;
        final long finalTimestamp = timestamp;
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("token", token);
            jsonParam.put("task", taskType);
            String mac = DensityUtils.getDeviceId(mContext);
            // cnonce is the device id followed by the current time in milliseconds, so repeated
            // commits from one device differ.
            String cnonce = mac + System.currentTimeMillis();

            if (!TextUtils.isEmpty(extra)) {
                LogUtils.debug("", "extra is " + extra);
                jsonParam.put("extra", extra);
            }
            jsonParam.put("cnonce", cnonce);
            jsonParam.put("", finalTimestamp);
            jsonParam.put("", endtime);
            // With no stored salt, a login is started whose callback commits these params; this
            // call still continues, and if the salt is still missing buildSign returns empty, so
            // nothing is posted from here.
            if (TextUtils.isEmpty(PreferenceStore.getInstance(mContext).getStringOrDefault("salt", ""))) {
                UserLoginHelper.login(mContext, new SaltFetchCallback(mContext, jsonParam, task,
                        points, timestamp, maxLimit), false);
            }
            String sign = buildSign(mContext, jsonParam);
            if (!TextUtils.isEmpty(sign)) {
                jsonParam.put("", sign);
                final ResponseCallback responseCallback = new ResponseCallback() {

                    @Override
                    public void onResult(String result) {
                        LogUtils.debug(TAG, "uploaad task result is "
                                + result);
                        try {
                            JSONObject object = new JSONObject(result);
                            int errcode = object.getInt("errno");
                            // On success get_replied changes nothing locally, while every other
                            // task increments its counter and saves the timestamp.
                            if (errcode == Net.ErrorNo.SUCCESS) {
                                LogUtils.debug(TAG, "TASKTYPE " + taskType);
                                if (!taskType.equals("get_replied")) {
                                    PreferenceStore.getInstance(mContext).saveInt(taskType,
                                            PreferenceStore.getInstance(mContext).getIntOrDefault(taskType, 0) + 1);
                                    // The saved timestamp is the caller's, and the next commit
                                    // compares it by day to decide on a reset.
                                    PreferenceStore.getInstance(mContext).saveLong(TIMESTAMP_KEY, timestamp);

                                    String taskDescriStr = "";
                                    String[] tasksName = mContext.getResources().getStringArray(R
                                            .array.daily_tasks);
                                    String[] tasksDescription = mContext.getResources()
                                            .getStringArray(R.array.daily_tasks_description);
                                    for (int i = 0; i < tasksName.length; i++) {
                                        if (taskType.equals(tasksName[i])) {
                                            taskDescriStr = tasksDescription[i];
                                        }
                                    }
                                    int startTimes = PreferenceStore.getInstance(mContext)
                                            .getIntOrDefault(taskType, 0);

                                    //点赞任务限制上限处理
                                    if ("like".equals(taskType)) {
                                        // The count read back already includes this success, so
                                        // with maxLimit 10 the tenth like shows the notice and the
                                        // eleventh does not.
                                        if (startTimes <= maxLimit) {
                                            TaskRewardNotifier.show(mContext, String
                                                            .valueOf(points), taskDescriStr
                                            );
                                        }
                                    } else {
                                        TaskRewardNotifier.show(mContext, String
                                                .valueOf(points), taskDescriStr
                                        );
                                    }

                                }

                            }
                            //token错误处理
                            if (errcode == 10005) {
                                // errno 10005 starts a login with TokenErrorCallback, which reacts
                                // only when that login fails.
                                UserLoginHelper.login(mContext, new TokenErrorCallback
                                        (mContext), true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                LogUtils.debug(TAG, "param string in Json built for task " + taskType);

                // The token is read again just before posting, so the body carries the latest
                // stored value even though the sign was built earlier.
                token = LoginUtils.getLoginString(mContext, "login_user_token");
                jsonParam.put("token", "" + token);
                // Network errors are ignored; only a delivered response reaches responseCallback.
                OkHttpUtils.postString()
                        .url("https://gateway.example/w.api.example/api/v1/android/task/commit")
                        .content(String.valueOf(jsonParam))
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .build()
                        .execute(new HttpCallback() {
                            @Override
                            public final void onResponse(Object o) {
                                String response = (String) o;
                                LogUtils.debug(TAG, "response is " + response);
                                responseCallback.onResult(response);
                            }

                            @Override
                            public final void onError(Exception e) {

                            }
                        });

            } else {
                LogUtils.debug(TAG, "s shengcheng shibai ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Formats a millisecond time with the given pattern in the device's default time zone;
     * commitTask compares these strings to detect a new day, so the pattern decides what counts as
     * one day.
     */
    private static String formatDay(long timeStamp) {
        Date dateformat = new Date(timeStamp);
        SimpleDateFormat sdf_day = new SimpleDateFormat("");
        return sdf_day.format(dateformat);
    }

    /**
     * Receives the raw response body of a task commit; both commitTask and SaltFetchCallback use
     * it.
     */
    public interface ResponseCallback {
        void onResult(String result);
    }

}
