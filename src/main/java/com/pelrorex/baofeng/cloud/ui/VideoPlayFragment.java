/*
 * Hosts an XWalkView that loads the video page named by the fragment's "url" argument and reports
 * load progress and finished pages to a PlayerActionListener. onCreateView configures the view,
 * picks a per-domain user agent through getUserAgent (a stored preference table first, then a
 * built-in one) and starts the load, and loadUrl makes the same user-agent choice for later
 * navigation. ResourceClient forwards progress and schedules delayed reloads on error code -1,
 * counting them in retryCount; UIClient resets that count when a page stops loading without
 * failing or being cancelled. The listener is read directly in the progress, load-stopped and
 * orientation paths, so setListener has to be called before the view starts loading. Lifecycle
 * callbacks pause, resume and tear down the view, and onDestroy drops pending handler posts before
 * destroying it.
 */
package com.pelrorex.baofeng.cloud.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import com.pelrorex.baofeng.cloud.R;
import com.pelrorex.baofeng.listener.XwalkPlayListener;
import com.lorririx.durian.common.prefs.PrefsHelper;
import com.lorririx.durian.common.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.XWalkJavascriptResult;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkSettings;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public final class VideoPlayFragment extends Fragment implements XwalkPlayListener {
    private XWalkView webView;
    /**
     * Receives load percentages, each completed page URL, and an onRetry call whenever
     * restoreOrientation runs.
     */
    private PlayerActionListener listener;
    /**
     * Carries the delayed reload posts from ResourceClient; onDestroy removes everything queued on
     * it and then sets it to null.
     */
    private Handler handler = new Handler();
    /**
     * Read from the "url" argument in onCreateView, and loaded only when it is longer than two
     * characters.
     */
    private String url;

    // 页面的title和url
    private String pageTitle;
    private String currentUrl;
    private HashMap<String, String> extraHeaders = new HashMap<String, String>();
    /**
     * Counts the delayed reloads scheduled for error -1 since the last page stop that neither
     * failed nor was cancelled. For example, three such errors schedule reloads at counts 0, 1 and
     * 2, and a fourth error finds 3 and schedules nothing.
     */
    private int retryCount = 0;

    public final void setListener(PlayerActionListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing "url" key yields null here, which sends the view to about:blank below.
        Bundle args = getArguments();
        this.url = args.getString("url");
        View rootView = inflater.inflate(R.layout.fragment_web_play, container, false);
        // When the fragment is not attached, the view is neither configured nor loaded, and the
        // inflated layout is returned as it is.
        if (isAdded()) {
            // A configuration failure is printed and swallowed, so the user-agent lookup and load
            // below still run.
            try {
                webView = (XWalkView) rootView.findViewById(R.id.xwalkWebView);
                webView.setResourceClient(new ResourceClient(webView));
                webView.setUIClient(new UIClient(webView));
                // The true argument also clears cached disk files, so the first page is fetched
                // fresh.
                webView.clearCache(true);
                webView.setHorizontalScrollBarEnabled(false);
                webView.setVerticalScrollBarEnabled(false);
                webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                webView.setScrollbarFadingEnabled(true);
                // This default stays in effect unless getUserAgent returns a non-empty per-domain
                // value below.
                final String DEFAULT_USER_AGENT = "Mozilla/5.0 (Linux; Android 4.4.4; SAMSUNG-SM-N900A Build/tt) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/33.0.0.0 Mobile Safari/537.36";
                webView.setUserAgentString(DEFAULT_USER_AGENT);
                XWalkSettings settings = webView.getSettings();
                settings.setBuiltInZoomControls(true);
                settings.setSupportZoom(true);
                settings.setUseWideViewPort(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isAdded() && this.url != null) {
                String ua = getUserAgent(this.url);

                try {
                    if (!TextUtils.isEmpty(ua)) {
                        LogUtils.info(VideoPlayFragment.class.getSimpleName(), "browser_ua = " + ua);
                        webView.setUserAgentString(ua);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // URLs of zero to two characters, such as "" or "ab", load about:blank instead.
            if (this.url != null && this.url.length() > 2) {
                webView.load(this.url, null);
            } else {
                webView.load("about:blank", null);
            }
        }
        Activity activity = getActivity();
        // Keeps the screen on while playing. The flag is cleared in onDestroy, but only if the
        // fragment still has its activity then.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return rootView;
    }

    private String getUserAgent(String currentUrl) {
        String uaJsonString = PrefsHelper.getInstance(getActivity().getApplicationContext()).getString("domain_ua_json", "");
        JSONArray domains;
        String ua = "";
        try {
            domains = new JSONObject(uaJsonString).getJSONArray("domains");
            for (int i = 0; i < domains.length(); i++) {
                // This is a plain substring test, not a host comparison, so a domain string found
                // in a path or query string also matches.
                if (currentUrl.contains(domains.getJSONObject(i).get("domain").toString())) {
                    ua = domains.getJSONObject(i).get("ua").toString();
                }
            }
        } catch (JSONException e1) {
            // malformed or missing config, fall back to the built-in table
        }

        // An entry that matches with an empty "ua" also leads here, so the built-in table is
        // consulted for that URL too.
        if (TextUtils.isEmpty(ua)) {
            try {
                // Only the "domain" and "ua" fields are read from this table; "site" and "addcode"
                // play no part in the user-agent choice.
                domains = new JSONObject("{\t  \"domains\":" +
                        "\t[\t              {\t               \"site\"   : \"letv\",\t               \"domain\" : \"letv.com\",\t               \"addcode\": \"ref=sampleappyd\",\t               \"ua\"     : \"Mozilla/5.0 (Linux; U; Android 4.1.1; zh-cn; MI 2S Build/JRO03L) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30 sampleapp_browser\"\t              },     \t\t\t\t              {\t\t\t\t               \"site\"   : \"sohu\",\t\t\t\t              \"domain\" : \"tv.sohu.com\",\t\t\t\t               \"addcode\": \"src=1018|0001&from=sampleapp\",\t\t\t\t               \"ua\"     : \"\"\t\t\t\t              }, \t\t\t\t              {\t\t\t\t               \"site\"   : \"qiyi\",\t\t\t\t               \"domain\" : \"iqiyi.com\",\t\t\t\t               \"addcode\": \"msrc=3_28_53\",\t\t\t\t               \"ua\"     : \"\"\t\t\t\t              }, \t\t\t\t             {\t\t\t\t               \"site\"   : \"youku\",\t\t\t\t               \"domain\" : \"v.youku.com\",\t\t\t\t               \"addcode\": \"tpa=dW5pb25faWQ9MTAyNzM0XzEwMDAwMl8wMV8wMQ\",\t\t\t\t               \"ua\"     : \"Mozilla/5.0 (iPhone; CPU iPhone OS 8_1_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12B466\"\t\t\t\t              },\t\t\t\t             {\t\t\t\t               \"site\"   : \"tudou\",\t\t\t\t               \"domain\" : \"tudou.com\",\t\t\t\t               \"addcode\": \"tpa=dW5pb25faWQ9MTAyNzM0XzEwMDAwMl8wMV8wMQ\",\t\t\t\t               \"ua\"     : \"Mozilla/5.0 (iPhone; CPU iPhone OS 8_1_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12B466\"\t\t\t\t              },\t\t\t\t             {\t\t\t\t               \"site\"   : \"m1905\",\t\t\t\t               \"domain\" : \"1905.com/vod/play/\",\t\t\t\t               \"addcode\": \"__hz=YOUR_HZ_KEY&api_source=sampleapp_vodfilmadd\",\t\t\t\t               \"ua\"     : \"\"\t\t\t\t              },\t\t\t\t             {\t\t\t\t               \"site\"   : \"pptv\",\t\t\t\t               \"domain\" : \"pptv.com\",\t\t\t\t               \"addcode\": \"rcc_id=wap_024\",\t\t\t\t               \"ua\"     : \"\"\t\t\t\t              },\t\t\t\t             {\t\t\t\t               \"site\"   : \"tianyi\",\t\t\t\t               \"domain\" : \"tv189.com\",\t\t\t\t               \"addcode\": \"\",\t\t\t\t               \"ua\"     : \"Mozilla/5.0 (iPhone; CPU iPhone OS 8_1_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12B466\"\t\t\t\t              },                            {                              \"site\"   : \"imgo\",                              \"domain\" : \"hunantv.com\",                              \"addcode\": \"\",                              \"ua\"     : \"Mozilla/5.0 (iPad; CPU OS 8_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12F69\"                             },                            {                              \"site\"   : \"funshion\",                              \"domain\" : \"fun.tv\",                              \"addcode\": \"\",                              \"ua\"     : \"Mozilla/5.0 (iPad; CPU OS 8_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12F69\"                             },\t\t\t\t ]\t\t\t\t}")
                        .getJSONArray("domains");
                for (int i = 0; i < domains.length(); i++) {
                    if (currentUrl.contains(domains.getJSONObject(i).get("domain").toString())) {
                        ua = domains.getJSONObject(i).get("ua").toString();
                    }
                }
            } catch (JSONException e1) {
            }
        }
        return ua;
    }

    @Override
    public final void loadUrl(String newUrl) {
        if (webView != null) {
            String ua = getUserAgent(newUrl);

            if (!TextUtils.isEmpty(ua)) {
                LogUtils.info(VideoPlayFragment.class.getSimpleName(), "browser_ua = " + ua);
                webView.setUserAgentString(ua);
            }
            LogUtils.debug("BlinkBrowserModePageActivity", "url  " + newUrl);
            webView.load(newUrl, null);
        }
    }

    public final void reloadPage() {
        if (webView != null) {
            webView.reload(XWalkView.RELOAD_NORMAL);
        }
    }

    class ResourceClient extends  XWalkResourceClient {

        ResourceClient(XWalkView xwalkView) {
            super(xwalkView);
        }

        @Override
        public void onProgressChanged(XWalkView view, int progressInPercent) {
            // The field is read at each callback, so a listener set after the client was created
            // is still used.
            PlayerActionListener listener = VideoPlayFragment.this.listener;
            // 更新加载进度百分比
            listener.onStateChanged(progressInPercent);
        }

        @Override
        public void onReceivedSslError(XWalkView view, ValueCallback<Boolean> callback, SslError error) {
            // Passing false refuses to proceed past a certificate error, so that page load does
            // not continue.
            callback.onReceiveValue(false);
        }

        @Override
        public void onReceivedLoadError(XWalkView view, int errorCode,
                                        String description, String failingUrl) {
            // Only code -1 is handled; every other error code is ignored, with no reload and no
            // listener call.
            switch (errorCode) {
                // unknown error: retry up to three times
                case -1:
                    if(retryCount < 3){
                        // The runnable reads the webView field when it runs one second later, and
                        // onDestroy removes pending posts before that field is cleared.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                webView.reload(XWalkView.RELOAD_NORMAL);
                            }
                        }, 1000);
                        // The count grows when the reload is scheduled, not when it runs, so
                        // several errors inside one delay window still stop at three.
                        retryCount ++;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    class UIClient extends XWalkUIClient {

        UIClient(XWalkView xwalkView) {
            super(xwalkView);
        }

        @Override
        public boolean onJavascriptModalDialog(XWalkView view, JavascriptMessageType type, String url, String message, String defaultValue, XWalkJavascriptResult result) {
            LogUtils.info(VideoPlayFragment.class.getSimpleName(), "onJavascriptModalDialog," + message);
            // Cancelling answers the alert, confirm or prompt without showing any dialog, and
            // returning true marks it as handled.
            result.cancel();
            return true;
        }

        @Override
        public void onFullscreenToggled(XWalkView view, boolean enterFullscreen) {
            LogUtils.info(VideoPlayFragment.class.getSimpleName(), "onFullscreenToggled:" + enterFullscreen);
            // Only leaving fullscreen is acted on here; entering fullscreen changes nothing in
            // this fragment.
            if (!enterFullscreen) {
                restoreOrientation();
            }
        }

        @Override
        public boolean shouldOverrideKeyEvent(XWalkView view, KeyEvent event) {
            LogUtils.info(VideoPlayFragment.class.getSimpleName(), "shouldOverrideKeyEvent");
            // Returning false leaves every key event to the view's normal handling.
            return false;
        }

        @Override
        public void onReceivedTitle(XWalkView view, String title) {
            LogUtils.info(VideoPlayFragment.class.getSimpleName(), "onReceivedTitle:" + title);
            pageTitle = title;
        }

        @Override
        public void onPageLoadStarted(XWalkView view, String url) {
            LogUtils.info(VideoPlayFragment.class.getSimpleName(), "onPageLoadStarted:" + url);
            PlayerActionListener l = listener;
        }

        @Override
        public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
            LogUtils.info(VideoPlayFragment.class.getSimpleName(), "onPageLoadStopped:" + url);
            // Failed or cancelled stops keep retryCount, so the three-reload cap carries across
            // these attempts.
            if(status == LoadStatus.FAILED || status == LoadStatus.CANCELLED)
                return;
            pageTitle = view.getTitle();
            currentUrl = url;
            retryCount = 0;
            PlayerActionListener l = listener;
            // The listener receives the URL of each page that finished loading normally.
            l.onUrlSelected(currentUrl);
        }

    }

    public final void exitFullscreen() {
        restoreOrientation();
    }

    /**
     * Calls onRetry on the listener even when the fragment is detached; only the switch to
     * portrait orientation requires it to be attached.
     */
    public final void restoreOrientation() {
        listener.onRetry();
        if (isAdded()) {
            Activity activity = getActivity();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (webView != null) {
            webView.pauseTimers();
            // Paired with resumeTimers and onShow in onResume, so the page's timers and visibility
            // follow the fragment's pause and resume.
            webView.onHide();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
            webView.onShow();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // A null token removes every pending message and runnable, including delayed reloads
            // that would otherwise touch the view after it is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        if (webView != null) {
            webView.removeAllViews();
            webView.clearCache(true);
            webView.onDestroy();
            // With the field cleared, loadUrl and reloadPage no longer act on the destroyed view.
            webView = null;
        }
        try {
            if (getActivity() != null) {
                Activity activity = getActivity();
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            extraHeaders = null;
            handler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
   
}
