// Stand-in for Crosswalk's XWalkView: a FrameLayout holding a platform WebView, so pages load as in a WebView; the
// WebView's callbacks are passed on to the XWalkResourceClient and XWalkUIClient set here. Bridge methods a page calls
// need android.webkit.JavascriptInterface on API 17 and later, as with any WebView.
package org.xwalk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class XWalkView extends FrameLayout {

    public static final int RELOAD_NORMAL = 0;
    public static final int RELOAD_IGNORE_CACHE = 1;

    private final WebView webView;
    private XWalkResourceClient resourceClient;
    private XWalkUIClient uiClient;
    private boolean loadFailed;

    public XWalkView(Context context) {
        this(context, null);
    }

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(XWalkPreferences.getValue("enable-javascript"));
        settings.setJavaScriptCanOpenWindowsAutomatically(XWalkPreferences.getValue("javascript-can-open-window"));
        settings.setSupportMultipleWindows(XWalkPreferences.getValue("support-multiple-windows"));
        settings.setAllowUniversalAccessFromFileURLs(XWalkPreferences.getValue("allow-universal-access-from-file"));
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new Client());
        webView.setWebChromeClient(new ChromeClient());
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setResourceClient(XWalkResourceClient client) {
        resourceClient = client;
    }

    public void setUIClient(XWalkUIClient client) {
        uiClient = client;
    }

    public XWalkSettings getSettings() {
        return new XWalkSettings(webView.getSettings());
    }

    public void setUserAgentString(String userAgent) {
        webView.getSettings().setUserAgentString(userAgent);
    }

    /** Loads url, or shows content (HTML) as the page at url when content is not null. */
    public void load(String url, String content) {
        if (content != null) {
            webView.loadDataWithBaseURL(url, content, "text/html", "utf-8", null);
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Crosswalk's RELOAD_IGNORE_CACHE skips the cache for this one reload. Here the WebView's
     * in-memory cache is cleared first instead, and WebView keeps one cache for all its views in
     * the app, so the other views lose their cached pages too.
     */
    public void reload(int mode) {
        if (mode == RELOAD_IGNORE_CACHE) {
            webView.clearCache(false);
        }
        webView.reload();
    }

    public void clearCache(boolean includeDiskFiles) {
        webView.clearCache(includeDiskFiles);
    }

    public String getTitle() {
        return webView.getTitle();
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void onDestroy() {
        webView.destroy();
    }

    /** Pauses the layout, parsing and JavaScript timers of every page in the process. */
    public void pauseTimers() {
        webView.pauseTimers();
    }

    public void resumeTimers() {
        webView.resumeTimers();
    }

    /** The view went out of sight: its page stops animating and playing. */
    public void onHide() {
        webView.onPause();
    }

    public void onShow() {
        webView.onResume();
    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean enabled) {
        super.setHorizontalScrollBarEnabled(enabled);
        if (webView != null) {
            webView.setHorizontalScrollBarEnabled(enabled);
        }
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        super.setVerticalScrollBarEnabled(enabled);
        if (webView != null) {
            webView.setVerticalScrollBarEnabled(enabled);
        }
    }

    @Override
    public void setScrollBarStyle(int style) {
        super.setScrollBarStyle(style);
        if (webView != null) {
            webView.setScrollBarStyle(style);
        }
    }

    @Override
    public void setScrollbarFadingEnabled(boolean fadeScrollbars) {
        super.setScrollbarFadingEnabled(fadeScrollbars);
        if (webView != null) {
            webView.setScrollbarFadingEnabled(fadeScrollbars);
        }
    }

    private class Client extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadFailed = false;
            if (uiClient != null) {
                uiClient.onPageLoadStarted(XWalkView.this, url);
            }
        }

        /**
         * LoadStatus.CANCELLED is never reported here, unlike Crosswalk, which uses it for a load
         * that was stopped. This stub reports only FAILED, after onReceivedError, or FINISHED.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            if (uiClient != null) {
                uiClient.onPageLoadStopped(XWalkView.this, url,
                        loadFailed ? XWalkUIClient.LoadStatus.FAILED : XWalkUIClient.LoadStatus.FINISHED);
            }
            if (resourceClient != null) {
                resourceClient.onLoadFinished(XWalkView.this, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            loadFailed = true;
            if (resourceClient != null) {
                resourceClient.onReceivedLoadError(XWalkView.this, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            ValueCallback<Boolean> answer = new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean proceed) {
                    if (proceed != null && proceed) {
                        handler.proceed();
                    } else {
                        handler.cancel();
                    }
                }
            };
            if (resourceClient != null) {
                resourceClient.onReceivedSslError(XWalkView.this, answer, error);
            } else {
                answer.onReceiveValue(false);
            }
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return uiClient != null && uiClient.shouldOverrideKeyEvent(XWalkView.this, event);
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (resourceClient != null) {
                resourceClient.onProgressChanged(XWalkView.this, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (uiClient != null) {
                uiClient.onReceivedTitle(XWalkView.this, title);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return dialog(XWalkUIClient.JavascriptMessageType.JAVASCRIPT_ALERT, url, message, null, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return dialog(XWalkUIClient.JavascriptMessageType.JAVASCRIPT_CONFIRM, url, message, null, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return dialog(XWalkUIClient.JavascriptMessageType.JAVASCRIPT_PROMPT, url, message, defaultValue, result);
        }

        /**
         * Only the toggle reaches the UI client. The custom view that WebView hands over for
         * fullscreen is never shown, and the callback is not kept. Crosswalk instead puts the
         * element in fullscreen itself.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (uiClient != null) {
                uiClient.onFullscreenToggled(XWalkView.this, true);
            }
        }

        @Override
        public void onHideCustomView() {
            if (uiClient != null) {
                uiClient.onFullscreenToggled(XWalkView.this, false);
            }
        }

        /** A dialog the UI client handles but leaves unanswered is cancelled, so the page does not wait on it. */
        private boolean dialog(XWalkUIClient.JavascriptMessageType type, String url, String message, String defaultValue,
                               final JsResult result) {
            if (uiClient == null) {
                return false;
            }
            final boolean[] answered = new boolean[1];
            XWalkJavascriptResult answer = new XWalkJavascriptResult() {
                @Override
                public void confirm() {
                    answered[0] = true;
                    result.confirm();
                }

                @Override
                public void confirmWithResult(String value) {
                    answered[0] = true;
                    if (result instanceof JsPromptResult) {
                        ((JsPromptResult) result).confirm(value);
                    } else {
                        result.confirm();
                    }
                }

                @Override
                public void cancel() {
                    answered[0] = true;
                    result.cancel();
                }
            };
            boolean handled = uiClient.onJavascriptModalDialog(XWalkView.this, type, url, message, defaultValue, answer);
            // Crosswalk lets a client that returned true keep the result and answer it later, for
            // example from its own dialog. Here any answer given after onJavascriptModalDialog
            // returns arrives after this cancel.
            if (handled && !answered[0]) {
                result.cancel();
            }
            return handled;
        }
    }
}
