/*
 * Checks a remote update manifest on an AsyncTask worker thread and reports on the main thread
 * through UpdateCheckListener. runCheck reads the manifest URL from preferences, app_check_url or
 * user_check_url depending on fromApp, downloads it with the Apache HTTP client, parses a list of
 * UpdateItems and walks them until one passes both the version rule and the channel rule. It
 * returns 0 for a match, 2 for no match and 1 for a blank URL or any exception, and onPostExecute
 * maps those to onUpdate, onError and onNoUpdate. The updateItem field is shared by runCheck,
 * isChannelHit and onPostExecute.
 */
package com.pelrorex.baofeng.thread;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelrorex.baofeng.prefs.PreferenceStore;
import com.pelrorex.baofeng.update.UpdateItem;
import com.pelrorex.baofeng.utils.AppHelper;
import com.lorririx.durian.common.prefs.PrefsHelper;
import com.lorririx.durian.common.utils.LogUtils;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class UpdateCheckTask extends AsyncTask<Object, Void, Integer> {

    /**
     * Holds the last item examined by the loop, not necessarily a match; isChannelHit reads it, so
     * it must be set before that call.
     */
    private UpdateItem updateItem;
    /**
     * Chooses the preference key for the manifest URL, the version rule and whether channels are
     * checked at all.
     */
    private boolean fromApp;
    private Context context;
    private UpdateCheckListener listener;

    public interface UpdateCheckListener {
        void onUpdate(UpdateItem updateItem);

        void onNoUpdate();

        void onError();
    }

    public UpdateCheckTask(Context context, UpdateCheckListener listener, boolean fromApp) {
        this.fromApp = fromApp;
        // Keeping the application context stops a long-running check from holding the caller's
        // short-lived context.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    // 返回0为有更新，1为出错，2为无更新
    private int runCheck() {
        try {
            // 判断网络类型
            ConnectivityManager cm = (ConnectivityManager) this.context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active; the resulting
            // NullPointerException is caught and the check reports 1.
            NetworkInfo info = cm.getActiveNetworkInfo();
            String netState = info.getExtraInfo();
            LogUtils.e("CheckVersionThread", "run, netState:" + netState);

            HttpParams httpParams = new BasicHttpParams();
            // Connecting gives up after 20 s and reading after 30 s without data; either timeout
            // throws and ends as result 1.
            HttpConnectionParams.setConnectionTimeout(httpParams, 20 * 1000);// 设置请求超时
            HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);// 设置等待数据超时
            HttpConnectionParams.setStaleCheckingEnabled(httpParams, true);
            HttpConnectionParams.setSocketBufferSize(httpParams, 8 * 1024);
            HttpClient httpClient = new DefaultHttpClient(httpParams);
            HttpGet httpGet;

            // 3gwap网络下通过代理访问
            if ("3gwap".equals(netState)) {
                // The proxy is set only when the active network's extra info equals "3gwap"; all
                // other networks connect directly.
                httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                        new HttpHost("10.0.0.172", 80));
            }
            String downUrl = null;
            if (fromApp) {
                downUrl = PrefsHelper.getInstance(this.context).getString("app_check_url",
                        "");
            } else {
                downUrl = PrefsHelper.getInstance(this.context).getString("user_check_url",
                        "");
            }

            // A blank or whitespace-only URL returns 1 without sending any request.
            if (TextUtils.isEmpty(downUrl.trim())) {
                return 1;
            }
            httpGet = new HttpGet(downUrl);

            HttpResponse response;
            response = httpClient.execute(httpGet);
            HttpEntity entity = response.getEntity();
            final ArrayList<UpdateItem> items = AppHelper.parseUpdates(entity.getContent());
            boolean hit = false;
            // The loop stops at the first item passing both rules and leaves it in updateItem; if
            // none passes, updateItem ends as the last list entry, possibly null.
            for (int i = 0; i < items.size() && !hit; i++) {
                updateItem = items.get(i);
                if (updateItem != null) {
                    boolean versionHit = false;
                    int curVersionCode = AppHelper.getVersionCode(this.context);
                    // App checks accept the current version code inside [minVersion, maxVersion]
                    // inclusive; with min 100 and max 120, both 100 and 120 hit and 121 does not.
                    if (fromApp) {
                        int minSupport = updateItem.getMinVersion();
                        int maxSupport = updateItem.getMaxVersion();
                        if (curVersionCode >= minSupport && curVersionCode <= maxSupport) {
                            LogUtils.i("update", "versionHit curVersionCode is " + curVersionCode);
                            versionHit = true;
                        }
                    } else {
                        // User checks need a known version code below toVersion, so 105 against
                        // 110 hits while 0 never does, and mark the item with type 3.
                        if (0 != curVersionCode && curVersionCode < updateItem.getToVersion()) {
                            updateItem.setType(3);
                            LogUtils.i("update", "versionHit curVersionCode is " + curVersionCode);
                            versionHit = true;
                        }
                    }
                    // Evaluated for every non-null item even when the version rule missed; only
                    // both together set hit.
                    boolean channelHit = isChannelHit(fromApp);
                    if (versionHit && channelHit) {
                        LogUtils.i("update", "versionHit&&channelHit all hit");
                        hit = true;
                    }
                }
            }
            PreferenceStore mPreferenceStore = PreferenceStore.getInstance(context);
            // version_name is saved even when nothing hit, so it may come from the last examined
            // item rather than a match.
            if (updateItem != null && !TextUtils.isEmpty(updateItem.getVersionName())) {
                mPreferenceStore.saveString("version_name", updateItem.getVersionName());
            }
            if (hit && updateItem != null) {
                int oldVersion = mPreferenceStore.getUpdateVersion();
                int newUpdateVersion = updateItem.getVersion();
                // The stored update version only rises: stored 5 and manifest 6 stores 6 and
                // resets the check count to 0, while 6 against 6 leaves both untouched.
                if (newUpdateVersion > oldVersion) {
                    mPreferenceStore.setCheckUpdateCount(0);
                    mPreferenceStore.setUpdateVersion(newUpdateVersion);
                }
                // Both outcomes consume the remaining entity content before returning.
                entity.consumeContent();
                return 0;
            } else {
                entity.consumeContent();
                return 2;
            }
        } catch (Exception e) {
            LogUtils.e("CheckVersionThread", "is error");
            if (!fromApp) {
            }
        }
        return 1;
    }

    /**
     * Channel matching applies only to app checks; user checks always pass. A list of exactly one
     * "all" entry, in any case, matches every channel; otherwise the app channel must equal an
     * entry ignoring case, so ["all","x"] matches only "all" or "x", and a null list never
     * matches.
     */
    private boolean isChannelHit(boolean fromApp) {
        boolean channelHit = false;
        if (fromApp) {
            String channelCode = null;
            channelCode = AppHelper.getChannel(context);
            String[] channelArray = updateItem.getChannelArray();
            if (null != channelArray) {
                if (1 == channelArray.length && "all".equalsIgnoreCase(channelArray[0])) {
                    channelHit = true;
                    LogUtils.i("update", "channelHit channel is " + channelCode);
                } else {
                    for (int i = 0; i < channelArray.length && !channelHit; i++) {
                        if (channelCode.equalsIgnoreCase(channelArray[i])) {
                            channelHit = true;
                            LogUtils.i("update", "channelHit channel is " + channelCode);
                        }
                    }
                }
            }
        } else {
            channelHit = true;
        }
        return channelHit;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        int res = runCheck();
        return res;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // doInBackground returns only what runCheck returns, which is always 0, 1 or 2, so the
        // default branch is not reached from it.
        switch (result) {
            case 0:
                listener.onUpdate(updateItem);
                break;
            case 1:
                listener.onError();
                break;
            case 2:
                listener.onNoUpdate();
                break;
            default:
                break;
        }

        super.onPostExecute(result);
    }

}
