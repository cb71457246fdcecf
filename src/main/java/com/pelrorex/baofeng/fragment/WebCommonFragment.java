/*
 * Hosts one web page in a WebView and is itself the page's JavaScript bridge. onCreate reads the
 * WebViewItem's url, and onCreateView builds the view in a fixed order: find views, configure the
 * WebView, then load. Script calls arrive through the bridge methods: the rate is stored for
 * onDestroy, and team or player data is posted to the main thread before it reaches the listener.
 * onDestroyView tears the WebView down, and onDestroy drops pending posts and reports the furthest
 * rate.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.WebViewItem;
import com.pelrorex.baofeng.listener.OnDTReturnEventListener;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.UrlJumpHelper;

/**
 * Shows the page of a WebViewItem (argument "webview_item") in a WebView with a progress bar.
 * The fragment itself is the page's JavaScript bridge, under the name in the argument "js_name"
 * ("webplay" by default): subclasses add their own @JavascriptInterface methods. The back key goes
 * back in the page history first. On leaving, the furthest reading rate the page reported is
 * handed to the OnDTReturnEventListener.
 */
public class WebCommonFragment extends BaseFragment {
    protected static final String TAG = WebCommonFragment.class.getSimpleName();

    /** The page title, once the page has one. */
    public interface TitleListener {
        void onReceivedTitle(String title);
    }

    /** Told when a page has finished loading. */
    public interface PageLoadListener {
        void onPageLoaded(String url);
    }

    /** A team or player page hands its header and share data to the host through these. */
    public interface TeamPlayerListener {
        void showTopInfo(boolean update, String title, String photoUrl);

        void setShareInfo(String shareTitle, String shareUrl, String shareImage);
    }

    protected WebView webView;
    protected ProgressBar progressBar;
    protected String url;
    protected WebViewItem webViewItem;
    protected Handler handler;
    protected DTClickParaItem statisticsItem;
    protected PageLoadListener pageLoadListener;
    private View rootView;
    private TitleListener titleListener;
    private TeamPlayerListener teamPlayerListener;
    private OnDTReturnEventListener onDTReturnEventListener;
    /**
     * This is the largest rate the page has sent so far. It only ever grows while the fragment
     * lives, and onDestroy reads it once.
     */
    private float finishRate;

    public static WebCommonFragment getInstance(WebViewItem item) {
        WebCommonFragment fragment = new WebCommonFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("webview_item", item);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnReceivedTitleListener(TitleListener listener) {
        titleListener = listener;
    }

    public void setOnRefreshTeamPlayerListener(TeamPlayerListener listener) {
        teamPlayerListener = listener;
    }

    public void setOnDTReturnEventListener(OnDTReturnEventListener listener) {
        onDTReturnEventListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is bound to the main looper because bridge methods are called on a WebView
        // thread rather than the UI thread. Listener calls that touch views are posted through it.
        handler = new Handler(Looper.getMainLooper());
        statisticsItem = new DTClickParaItem();
        statisticsItem.setChannel("separatepage");
        // Without arguments or a WebViewItem, url stays null and loadPage loads nothing. The
        // fragment still shows an empty WebView.
        if (getArguments() != null) {
            webViewItem = (WebViewItem) getArguments().getSerializable("webview_item");
            if (webViewItem != null) {
                url = webViewItem.getUrl();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once per rootView. onDestroyView clears rootView, so the next
        // onCreateView inflates, configures and loads again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_web_common, container, false);
            initView();
            initWebView();
            // The order matters: initWebView needs the views found by initView, and loading comes
            // last, after the bridge, cookie sync and clients are all in place.
            loadPage();
        }
        return rootView;
    }

    /** Finds the views. */
    protected void initView() {
        webView = (WebView) rootView.findViewById(R.id.webview);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
    }

    /** Settings, the bridge and the clients. */
    protected void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        String jsName = getArguments() == null ? null : getArguments().getString("js_name");
        // A null "js_name", or no arguments at all, registers the bridge under "webplay".
        // WebViewFragment passes its own name through that argument.
        webView.addJavascriptInterface(this, jsName == null ? "webplay" : jsName);
        // This call runs before loadPage, so whatever it does for this url is done before the
        // first request.
        UrlJumpHelper.syncWebCookies(getActivity(), LoginUtils.isLoggedIn(getActivity()), url);
        setupWebClients();
    }

    /** Keeps links in this WebView, follows the progress and passes the title on. */
    protected void setupWebClients() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link the page follows is loaded in this same WebView. Returning true tells
                // the WebView the navigation has been handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This fires for every finished load, including later links followed inside the
                // page, not just the first url.
                if (pageLoadListener != null) {
                    pageLoadListener.onPageLoaded(url);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is visible below 100 and hidden at 100 or above: at 40 it shows 40, and
                // at 100 it disappears.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (titleListener != null) {
                    titleListener.onReceivedTitle(title);
                }
            }
        });
    }

    protected void loadPage() {
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /** Back goes back in the page history; true when it did. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This returns false for other keys, with no WebView, or with no history, which leaves the
        // back key to the caller. For example, after one followed link, the first back press goes
        // back to the start page and returns true.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @JavascriptInterface
    public void onFinishRateChanged(String rateStr) {
        try {
            // Math.max keeps the furthest rate: reports of 0.3, 0.8, then 0.5 leave 0.8. Text that
            // does not parse leaves the stored value unchanged.
            finishRate = Math.max(finishRate, Float.parseFloat(rateStr));
        } catch (NumberFormatException e) {
            // A rate that is not a number is ignored.
        }
    }

    @JavascriptInterface
    public void showTopInfo(final boolean update, final String title, final String photoUrl) {
        // The call is posted to the main thread. The listener is checked when the post runs, not
        // when the script calls, so a listener set in between is used.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (teamPlayerListener != null) {
                    teamPlayerListener.showTopInfo(update, title, photoUrl);
                }
            }
        });
    }

    @JavascriptInterface
    public void setShareInfo(final String shareTitle, final String shareUrl, final String shareImage) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (teamPlayerListener != null) {
                    teamPlayerListener.setShareInfo(shareTitle, shareUrl, shareImage);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView is stopped and destroyed here and the field cleared, so bridge and key
        // handling after this point find no WebView.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        // Clearing rootView forces onCreateView to rebuild the view if the fragment is shown
        // again.
        rootView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending post, so a showTopInfo or setShareInfo queued by the
        // page never reaches the listener after destruction.
        handler.removeCallbacksAndMessages(null);
        if (onDTReturnEventListener != null) {
            // The float rate is multiplied by 100 and truncated: 0.999 becomes 99, and a page that
            // never reported gives 0.
            onDTReturnEventListener.OnDTReturnEvent(StatisticsTracker.sampleRate((int) (finishRate * 100)));
        }
    }
}
