/*
 * Shows a web page in a WebView, but reaches the page through a signed redirect request rather
 * than loading the URL directly. onCreate sets up the WebView and title bar and reads the extras
 * that start() packs. It then calls loadRedirect, which sends the login token, target URL and
 * server time through Guess258Request. The answer comes back in onRedirect, which either loads the
 * returned URL or POSTs JSON to it. Pages can call back through the "guess" JavaScript object, and
 * failures show an empty view whose retry views resend the same redirect for targetUrl.
 */
package com.pelrorex.baofeng.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.fragment.matchdetail.Guess258Request;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.SignUtils;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.pelrorex.baofeng.view.LoginDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Of the Guess258Request callbacks, only onRedirect, onTokenExpired and onError do anything here.
 */
public class Guess258WebviewActivity extends BaseLoginActivity implements Guess258Request.RequestCallback {
    @Bind(R.id.iv_back)
    ImageView ivBack;
    /**
     * Replaced in onCreate by getStringExtra, which returns null when the extra is absent, so this
     * can end up null.
     */
    private String targetUrl = "";
    private String pageTitle = "";
    /**
     * Decides whether the history button in the title bar is shown; it is false when the extra is
     * missing.
     */
    private boolean showRightTitle;
    @Bind(R.id.progress_bar_loading)
    ProgressBar progressBarLoading;
    @Bind(R.id.webview_display)
    WebView webviewDisplay;
    @Bind(R.id.tv_bar_right_title)
    TextView tvBarRightTitle;

    /**
     * Created lazily in loadRedirect and reused on every retry.
     */
    private Guess258Request request;

    /**
     * @param context 当前的activity的上下文，建议直接传activity.this
     * @param url     将要加载的url
     * @param title   页面标题，可以为空
     */
    public static void start(Context context, String url, String title, boolean ifShowRightTitle) {
        Intent intent = new Intent();
        // These extra keys must match the ones onCreate reads back.
        intent.putExtra("title", title);
        intent.putExtra("targetUrl", url);
        intent.putExtra("ifShowRightTitle", ifShowRightTitle);
        intent.setClass(context, Guess258WebviewActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guess_258_webview);
        setImmerseLayout(findViewById(R.id.common_back));
        ButterKnife.bind(this);

        // JavaScript must be on for the "guess" interface below to be reachable from the page.
        webviewDisplay.getSettings().setJavaScriptEnabled(true);//设置WebView支持javascript脚本
        webviewDisplay.getSettings().setSupportZoom(true);
        webviewDisplay.getSettings().setBuiltInZoomControls(false);//隐藏缩放按钮
        webviewDisplay.getSettings().setUseWideViewPort(true);
        webviewDisplay.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);    //支持内容重新布局
        webviewDisplay.getSettings().setLoadWithOverviewMode(true);
        //让页面中的js可以调用程序中的方法
        webviewDisplay.addJavascriptInterface(new GuessJsInterface(), "guess");
        webviewDisplay.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 必须调用访问的url,这样才能让当前的WebView对象处理传进来的url
                view.loadUrl(url);
                // Returning true marks the navigation as handled, since loadUrl above has already
                // started it in this WebView.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failure of the page itself shows the empty view; failed subresources such
                // as images leave the page as it is.
                if (request.isForMainFrame()) {
                    showContentEmptyView();
                }
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        });
        webviewDisplay.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                if (progressBarLoading != null) {
                    // 100 means loading is finished, so the bar is hidden. For any lower value the
                    // bar is reshown if it is GONE (8 is View.GONE), so a new load after a
                    // finished one shows it again. For example, 30 after a finished page makes it
                    // visible and sets it to 30.
                    if (newProgress == 100) {
                        progressBarLoading.setVisibility(View.GONE);
                    } else {
                        if (8 == progressBarLoading.getVisibility()) {
                            progressBarLoading.setVisibility(View.VISIBLE);
                        }
                        progressBarLoading.setProgress(newProgress);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        // Read after the clients are installed; the page itself is not loaded until loadRedirect
        // at the end.
        targetUrl = getIntent().getStringExtra("targetUrl");
        pageTitle = getIntent().getStringExtra("title");
        showRightTitle = getIntent().getBooleanExtra("ifShowRightTitle", false);

        setTitleBar(pageTitle);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this back icon releases the WebView before finishing.
                if (webviewDisplay != null) {
                    webviewDisplay.removeAllViews();
                    webviewDisplay.destroy();
                }
                Guess258WebviewActivity.this.finish();
            }
        });

        if (showRightTitle) {
            tvBarRightTitle.setVisibility(View.VISIBLE);
            tvBarRightTitle.setText(R.string.icon_guess_history);
            tvBarRightTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is reported for statistics before the history page opens.
                    DTClickParaItem clickParaItem = new DTClickParaItem();
                    clickParaItem.setChannel("separatepage");
                    clickParaItem.setPage("mydollar");
                    clickParaItem.setFiratype("function");
                    clickParaItem.setSecatype("guess_record");
                    StatisticsTracker.reportClickItem(Guess258WebviewActivity.this, clickParaItem);
                    // Opens a new instance of this activity with the flag false, so the history
                    // page shows no history button of its own.
                    Guess258WebviewActivity.start(Guess258WebviewActivity.this, "http://cm.guess.example/app/record", getString(R.string.icon_guess_history), false);
                }
            });
        } else {
            tvBarRightTitle.setOnClickListener(null);
            tvBarRightTitle.setVisibility(View.GONE);
        }

        loadRedirect(targetUrl);
    }

    @Override
    public void onClick(View v) {
        // Both retry views resend the redirect for the original targetUrl.
        switch (v.getId()) {
            case R.id.activity_net_error_subTree:
            case R.id.activity_net_error_stub:
                loadRedirect(targetUrl);
                break;
        }
    }

    @Override
    public void showLoginWindow() {
        // The dialog opens only when no user is logged in; the click is reported with status
        // "live".
        if(!LoginUtils.isLoggedIn(this)) {
            DTClickParaItem item = new DTClickParaItem("separatepage", "matchdetail", "function", "login", "", "");
            item.setCurstatus("live");
            StatisticsTracker.reportClickItem(this, item);
            new LoginDialog(Guess258WebviewActivity.this).show();
        }
    }

    /**
     * Carries no data; posting it is the whole signal.
     */
    public final class BlueStarEvent {

    }

    public final class GuessJsInterface {
        @JavascriptInterface
        public final void updateBlueStar() {
            // Runs on the thread the page calls from, not the main thread, so subscribers get the
            // event according to their own thread mode.
            EventBus.getDefault().post(new BlueStarEvent());
        }

        @JavascriptInterface
        public final void exchange() {
        }

        @JavascriptInterface
        public final void showLogin() {
            // 显示登录, on the main thread: the page calls from the web view's own thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoginWindow();
                }
            });
        }
    }

    private void loadRedirect(String targetUrl) {
        if (request == null) {
            request = new Guess258Request();
        }
        // A fresh map is built on each call. The signature covers target, token, url and t (server
        // time in seconds as a string). It is computed before "s" is added, so "s" is not part of
        // what it signs.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("target", "redirect");
        map.put("token", LoginUtils.getLoginString(this, "login_user_token"));
        map.put("url", targetUrl);
        map.put("t", TimeFormatter.getServerTimeSeconds() + "");
        String sign = SignUtils.sign(this, map);
        map.put("s", sign);
        // The "redirect" tag and this activity as callback route the result to onRedirect,
        // onTokenExpired or onError.
        request.requestRedirect(this, map, "redirect", this);
    }

    /**
     * No action: this screen uses only the redirect request.
     */
    @Override
    public final void onBalanceLoaded(double balance) {

    }

    @Override
    public final void onOrderCreated(long id) {

    }

    @Override
    public final void onRedirect(final String url, final String jsonData, final String methode, boolean error) {
        // Clears any empty view from an earlier failure before the new result is shown.
        dismissContentEmptyView();
        if(!error) {
            try {
                // For "post", jsonData is wrapped under "params" and sent as a form field. For
                // example, {"a":1} becomes the body data={"params":{"a":1}}, encoded with the
                // platform default charset. Any other method value loads the URL by GET.
                if (TextUtils.equals(methode, "post")) {
                    if (webviewDisplay != null) {
                        JSONObject jsonObject = new JSONObject(jsonData);
                        JSONObject temp = new JSONObject();
                        temp.put("params", jsonObject);
                        String postData = "data=" + temp.toString();
                        webviewDisplay.postUrl(url, postData.getBytes());
                    }
                } else {
                    webviewDisplay.loadUrl(url);
                }
            } catch (Exception e) {
                // A jsonData that cannot be parsed is only printed, and the page stays as it was.
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onTokenExpired() {
        // showReLogin comes from the base login activity.
        showReLogin();
    }

    @Override
    public final void onSuccess() {

    }

    @Override
    public final void onFailed(String msg) {

    }

    @Override
    public final void onError(String msg) {
        // The empty view offers the retry views handled in onClick.
        showContentEmptyView();
    }
}
