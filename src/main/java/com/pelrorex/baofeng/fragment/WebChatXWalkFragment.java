/*
 * Hosts a Crosswalk web view that loads the URL passed in the fragment arguments, with a progress
 * bar, an error view when offline and a JavaScript bridge exposed as "webchat". Before each load,
 * a logged-in user gets id, avatar and name cookies written for the URL's host; otherwise, if that
 * host has any cookie, the whole cookie store is cleared. Page script calling login() either
 * reloads the page or starts a login flow. The login-success broadcast and handler message 2001
 * both lead to reloadPage, which re-syncs cookies before reloading. onCreateView must run before
 * onViewCreated, since webView and the progress bar are only assigned there.
 */
package com.pelrorex.baofeng.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.web.xwalk.WebChatResourceClient;
import com.pelrorex.baofeng.web.xwalk.XWalkViewListener;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.ToastUtils;

import java.net.URI;
import java.net.URLEncoder;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkCookieManager;
import org.xwalk.core.XWalkView;

public class WebChatXWalkFragment extends BaseLoginFragment implements View.OnClickListener, XWalkViewListener {
    protected XWalkView   webView;
    protected String      url;
    private ProgressBar mProgressBar;

    /**
     * At 100 the bar is hidden; below that it is made visible again if hidden, so a later reload
     * brings it back. For example, 40 shows the bar and sets it to 40.
     */
    @Override
    public void onProgressChanged(XWalkView webView, int newProgress) {
        // Activity和Webview根据加载程度决定进度条的进度大小
        // 当加载到100%的时候 进度条自动消失
        if (newProgress == 100) {
            mProgressBar.setVisibility(View.GONE);
        } else {
            if (View.GONE == mProgressBar.getVisibility()) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            mProgressBar.setProgress(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(XWalkView webView, String title) {
    }

    /**
     * The URL is stored under the "url" key, which loadUrl reads back on every load and retry.
     */
    public static WebChatXWalkFragment newInstance(String url) {
        WebChatXWalkFragment chatXWalkFragment = new WebChatXWalkFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        chatXWalkFragment.setArguments(bundle);
        return chatXWalkFragment;
    }

    private LoginSuccessReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        receiver = new LoginSuccessReceiver();
        // Stays registered for the fragment's whole life and is unregistered in onDestroy; each
        // matching broadcast reloads the page with fresh cookies.
        getActivity().registerReceiver(receiver, new IntentFilter("com.bf.login.success"));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xwalk_webchat, container, false);
        webView = ((XWalkView) view.findViewById(R.id.xwalkChatView));
        mProgressBar = ((ProgressBar) view.findViewById(R.id.progressLoadUrl));
        webView.setResourceClient(new WebChatResourceClient(webView, this));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered before the first loadUrl so the first page already sees the "webchat" object.
        webView.addJavascriptInterface(new JsBridge(), "webchat");
        loadUrl();
    }

    private void loadUrl() {
        // When offline, nothing else is touched (no cookies, no load); tapping the error view goes
        // through onClick back into this method.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showErrorView(R.string.tips_net_error);
            hideLoading();
            return;
        }
        hideErrorView();
        showLoading();

        // Re-read on each load so the field always holds the URL that reloadPage and addCookie
        // later use.
        url = getArguments().getString("url");

        if (LoginUtils.isLoggedIn(getActivity())) {
            this.syncCookies(url);
        } else {
            // 删除上一次的cookie
            XWalkCookieManager cookieManager = new XWalkCookieManager();
            try {
                cookieManager.setAcceptCookie(true);
                URI uri = URI.create(url);
                // Only scheme and host are kept, so port, path and query are dropped from the
                // cookie lookup key.
                String domain = uri.getScheme() + "://" + uri.getHost();
                String oldCookie = cookieManager.getCookie(domain);
                if (oldCookie != null) {
                    // 删除cookie
                    LogUtils.log("Ola: webView.syncCookieOutter.oldCookie", oldCookie);
                    // removeAllCookie clears every host's cookies, not just this one; the flush
                    // then writes the removal to the store.
                    cookieManager.removeAllCookie();
                    cookieManager.flushCookieStore();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        webView.load(url, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_net_error_subTree:
                loadUrl();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (null != webView) {
            webView.removeAllViews();
            webView.onDestroy();
        }
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * 〈提供UI刷新〉
     * 
     * @see com.lorririx.durian.common.handler.IHandlerMessage#handlerCallback(android.os.Message)
     */
    @Override
    public void handlerCallback(Message msg) {
        // Message 2001 hides the loading view and reloads with re-synced cookies; every other
        // message falls through to the base class.
        switch (msg.what) {
            case 2001: {
                hideLoading();
                reloadPage();
            }
            break;

            default:
                super.handlerCallback(msg);
                break;
        }
    }

    private void reloadPage() {
        // Cookies are written first so the reloaded request carries the current login values.
        syncCookies(url);
        webView.reload(0);
    }

    private void syncCookies(String urlToBeSync) {
        try {
            XWalkCookieManager cookieManager = new XWalkCookieManager();
            cookieManager.setAcceptCookie(true);
            URI uri = URI.create(urlToBeSync);
            // 2、设置新的cookie
            String cookie = String.format("bfuid=%s", LoginUtils.getString(getActivity(), "login_user_user_id"));
            addCookie(cookieManager, cookie);
            cookie =  String.format("avatar=%s", LoginUtils.getString(getActivity(), "login_user_head_img"));
            addCookie(cookieManager, cookie);
            cookie =  String.format("bf_user_name=%s", LoginUtils.getString(getActivity(), "login_user_name"));
            addCookie(cookieManager, cookie);
            String domain = uri.getScheme() + "://" + uri.getHost();

            // Read back only for logging; any exception, such as a malformed URL, is printed, and
            // cookies set before the failure stay set.
            String newCookie = cookieManager.getCookie(domain);
            if (newCookie != null) {
                LogUtils.log("kpt: webView.syncCookie.newCookie", newCookie);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void addCookie(XWalkCookieManager cookieManager, String cookie) {
        URI uri = URI.create(url);
        String domain = uri.getScheme() + "://" + uri.getHost(); // 为设置cookie做准备
        // 设置Cookie
        String domainCookie = cookie + String.format(";domain=%s", URLEncoder.encode(uri.getHost()));
        cookieManager.setCookie(domain, domainCookie);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(data==null){
            ToastUtils.show(getActivity(), "data==null");
        }
        LogUtils.log("WebChatXWalkFragment", "Dex--> onActivityResult: requestCode="+requestCode+"resultCode="+resultCode);
        // Result code 1001 with data stores image, name, user id and token, leaving the other
        // fields empty, so later isLoggedIn checks and syncCookies see the new user.
        if (1001 == resultCode && null != data) {
            Bundle bundle = data.getExtras();
            String img = bundle.getString("img");
            String name = bundle.getString("name");
            String userId = bundle.getString("userId");
            String token = bundle.getString("token");
            LoginUtils.saveLoginInfo(getActivity(), img, name, userId, "", "", token, "");
            LogUtils.log("settingActivity", "Dex--> onActivityResult: img="+img+"name="+name+"userId="+userId);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * login() is called from the web view's script thread, so the work is posted to the base class
     * handler; if that handler is null, the call does nothing.
     */
    public final class JsBridge {

        @JavascriptInterface
        public final void login() {
            if (null != handler) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (LoginUtils.isLoggedIn(getActivity())) {
                            reloadPage();
                        } else {
                            // The soft keyboard is hidden before a login screen or window appears
                            // over the page.
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService( Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
                            // In plugin mode, login is launched through an implicit action with
                            // request code 6001; otherwise the base class login window is shown.
                            if (DensityUtils.isPluginMode(getActivity())) {
                                Intent intent = new Intent();
                                intent.setAction("com.lorririx.smart.action.USER_LOGIN_ACTIVITY");
                                intent.putExtra("sportlive", 6001);
                                getActivity().startActivityForResult(intent, 6001);
                                LogUtils.log("WebChatXWalkFragment", "isPluginMode: true ");
                            } else {
                                LogUtils.log("WebChatXWalkFragment", "isPluginMode: false");
                                showLoginWindow();
                            }
                        }
                    }
                });
            }
        }
    }

    final class LoginSuccessReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (null != intent) {
                String act = intent.getAction();
                // The action is checked again here, so an intent with any other action is ignored.
                if ("com.bf.login.success".equals(act)) {
                    reloadPage();
                }
            }
        }
    }
}
