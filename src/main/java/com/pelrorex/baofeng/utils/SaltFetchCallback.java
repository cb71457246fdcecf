/*
 * Login listener that submits a task commit once login has succeeded; TaskReporter installs it
 * when no salt is stored. On success it computes the signature from the saved request, copies the
 * request with the current token and the signature, and posts it to the task commit endpoint. A
 * success errno increments the task's daily counter, saves the timestamp and shows the reward
 * notice with the task's description. Login failures and HTTP errors are ignored.
 */
package com.pelrorex.baofeng.utils;

import android.content.Context;
import android.text.TextUtils;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.okhttp.OkHttpUtils;
import com.pelrorex.baofeng.okhttp.callback.HttpCallback;
import com.pelrorex.baofeng.prefs.PreferenceStore;
import com.pelrorex.baofeng.thread.LoginTask;
import com.pelrorex.baofeng.ui.TaskRewardNotifier;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.domain.Net;

import okhttp3.MediaType;

import org.json.JSONObject;

final class SaltFetchCallback implements LoginTask.LoginListener {
        final Context context;
        /**
         * The request built by TaskReporter.commitTask; it is only read here and is copied before
         * any change.
         */
        final JSONObject params;
        final String task;
        final int points;
        final long timestamp;
        final int dailyLimit;

        SaltFetchCallback(Context context, JSONObject jsonParam, String task, int
                points, long timestamp, int maxLimit) {
            this.context = context;
            this.params = jsonParam;
            this.task = task;
            this.points = points;
            this.timestamp = timestamp;
            this.dailyLimit = maxLimit;
        }

        @Override
        public void onLoginSuccess(String avatar) {
            // buildSign reads the token and salt from storage at call time, so it uses whatever
            // values are stored when login succeeds.
            final String sign = TaskReporter.buildSign(context, params);
            try {
                // Copying through toString gives an independent object, so the params passed in
                // stay unchanged.
                JSONObject jsonParam = new JSONObject(params.toString());
                jsonParam.put("token", LoginUtils.getLoginString(context, "login_user_token"));
                // An empty sign, for example when the salt or token is still missing, stops the
                // commit and only logs.
                if (!TextUtils.isEmpty(sign)) {
                    jsonParam.put("", sign);
                    final TaskReporter.ResponseCallback responseCallback = new TaskReporter
                            .ResponseCallback() {

                        @Override
                        public void onResult(String result) {
                            LogUtils.debug(TaskReporter.TAG, "uploaad task result is "
                                    + result);
                            try {
                                JSONObject object = new JSONObject(result);
                                int errcode = object.getInt("errno");
                                if (errcode == Net.ErrorNo.SUCCESS) {
                                    LogUtils.debug(TaskReporter.TAG, "TASKTYPE " + task);
                                    // A get_replied success changes nothing locally: no counter,
                                    // no timestamp and no notice.
                                    if (!task.equals("get_replied")) {
                                        // The counter is read, incremented and written back, so
                                        // the value read again below already includes this commit.
                                        PreferenceStore.getInstance(context).saveInt(task,
                                                PreferenceStore.getInstance(context)
                                                        .getIntOrDefault(task, 0) + 1);
                                        PreferenceStore.getInstance(context).saveLong
                                                (TaskReporter.TIMESTAMP_KEY, timestamp);

                                        String taskDescriStr = "";
                                        String[] tasksName = context.getResources()
                                                .getStringArray(R
                                                        .array.daily_tasks);
                                        String[] tasksDescription = context.getResources()
                                                .getStringArray(R.array.daily_tasks_description);
                                        // The description is the entry of daily_tasks_description
                                        // at the same index as the task in daily_tasks; a task not
                                        // in the list gets an empty description.
                                        for (int i = 0; i < tasksName.length; i++) {
                                            if (task.equals(tasksName[i])) {
                                                taskDescriStr = tasksDescription[i];
                                            }
                                        }
                                        int startTimes = PreferenceStore.getInstance(context)
                                                .getIntOrDefault(task, 0);

                                        // For like, the notice is shown only while the updated
                                        // count is at most dailyLimit; with a limit of 5, the
                                        // fifth like shows it and the sixth does not. Every other
                                        // task always shows it.
                                        if ("like".equals(task)) {
                                            if (startTimes <= dailyLimit) {
                                                TaskRewardNotifier.show(context, String
                                                                .valueOf(points), taskDescriStr
                                                );
                                            }
                                        } else {
                                            TaskRewardNotifier.show(context, String
                                                    .valueOf(points), taskDescriStr
                                            );
                                        }
                                    }

                                }
                            } catch (Exception e) {
                                // A malformed response or a missing errno ends here without
                                // changing stored counts.
                                e.printStackTrace();
                            }
                        }
                    };
                    LogUtils.debug(TaskReporter.TAG, "param string in Json built for task " + task);
                    // Posts the JSON body to the task commit endpoint; a delivered response is
                    // forwarded to responseCallback, while network errors are dropped.
                    OkHttpUtils.postString()
                            .url("https://gateway.example/w.api.example/api/v1/android/task/commit")
                            .content(String.valueOf(jsonParam))
                            .mediaType(MediaType.parse("application/json; charset=utf-8"))
                            .build()
                            .execute(new HttpCallback() {
                                @Override
                                public final void onResponse(Object o) {
                                    String response = (String) o;
                                    LogUtils.debug(TaskReporter.TAG, "response is " + response);
                                    responseCallback.onResult(response);
                                }

                                @Override
                                public final void onError(Exception e) {

                                }
                            });
                } else {
                    LogUtils.debug(TaskReporter.TAG, "getSaltFirst s is null ");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A failed login abandons the commit without any notice.
         */
        @Override
        public void onLoginFailed(String errorCode) {

        }
    }
