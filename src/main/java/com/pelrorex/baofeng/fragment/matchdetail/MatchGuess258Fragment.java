/*
 * Shows a match's guessing web page inside a WebView, with a header that switches between a
 * balance bar for logged-in users and a login prompt for logged-out users. Page loads go through
 * loadPage, which either opens the vote page directly or sends a signed redirect request through
 * the shared Guess258Request. The answer comes back to onRedirect, which then loads or posts the
 * returned URL into the WebView. requestBalance likewise sends a signed request whose result
 * reaches onBalanceLoaded. Login success, each showing of the tab, the network-error retry,
 * JavaScript calls from the page and recharge events all re-run loading or the balance fetch.
 */
package com.pelrorex.baofeng.fragment.matchdetail;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.BuyBlueDiamondActivity;
import com.pelrorex.baofeng.activity.Guess258WebviewActivity;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.bean.DropMenuItem;
import com.pelrorex.baofeng.fragment.BaseLoginFragment;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.MatchUtils;
import com.pelrorex.baofeng.utils.SignUtils;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.pelrorex.baofeng.view.DropMenuPopup;
import com.pelrorex.baofeng.view.LoginDialog;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 竞猜 WebView 入口
 */
public class MatchGuess258Fragment extends BaseLoginFragment implements Guess258Request.RequestCallback, IHandlerMessage {

    /**
     * Bound by ButterKnife in onCreateView and cleared by ButterKnife.unbind in onDestroyView,
     * which is why the asynchronous callbacks below null-check the views they touch.
     */
    @Bind(R.id.rl_guess_header)
    RelativeLayout rlGuessHeader;
    @Bind(R.id.progress_bar_loading)
    ProgressBar progressBarLoading;
    @Bind(R.id.webview_display)
    WebView webviewDisplay;
    @Bind(R.id.iv_blue_diamond)
    ImageView ivBlueDiamond;
    @Bind(R.id.tv_blue_diamond_count)
    TextView tvBlueDiamondCount;
    @Bind(R.id.iv_diamond_exchange_btn)
    ImageView ivDiamondExchangeBtn;
    @Bind(R.id.iv_more_menu)
    ImageView ivMoreMenu;
    @Bind(R.id.tv_nolgin_tips)
    TextView tvNolginTips;
    @Bind(R.id.rl_guess_header_nologin)
    RelativeLayout rlGuessHeaderNologin;
    @Bind(R.id.tv_my_history)
    TextView tvMyHistory;

    // 最近一次跳转的请求参数
    private String url;
    private String params;
    private String method;
    /**
     * Created lazily by whichever of loadPage or requestBalance runs first, then shared; both pass
     * this fragment as the callback.
     */
    private Guess258Request requester;

    /**
     * Read from the "matchInfo" argument; when it is null, loadPage loads nothing and
     * requestBalance sends nothing. Its id goes into requests and tracking reports.
     */
    private BaseMatch match;

    /**
     * Built on the first tap of the more-menu button and reused afterwards.
     */
    private DropMenuPopup dropMenu;

    /**
     * Formatted balance text; it starts as "0" and is replaced in onBalanceLoaded.
     */
    String BlueDiamondBalance = "0";

    private static String showFlagKey = "SHOW_FLAG";


    /**
     * After a login the header is swapped to the balance bar, and the vote page is reloaded;
     * because the user is now logged in, that reload takes the signed redirect path. The balance
     * is then fetched.
     */
    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        refreshHeader();
        loadPage("http://cm.jc258.cn/storm/vote");
        requestBalance();
    }

    /**
     * Source channel and page from the "intent_from" argument; may be null, in which case
     * onFragmentPageShow reports empty strings.
     */
    private UmengParaItem fromParam;

    /**
     * getArguments() must be non-null here or the first line throws. The handler is created before
     * any view exists, so GuessJsBridge.showLogin can post to it whenever the page calls.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        match = (BaseMatch) getArguments().getSerializable("matchInfo");
        fromParam = (UmengParaItem) getArguments().getSerializable("intent_from");
        handler = new WeakHandler<IHandlerMessage>(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before refreshHeader, which sets their visibility and listeners.
        View rootView = inflater.inflate(R.layout.fragment_guess_258_layout, container, false);
        ButterKnife.bind(this, rootView);

        refreshHeader();

        webviewDisplay.getSettings().setJavaScriptEnabled(true);
        webviewDisplay.getSettings().setSupportZoom(true);
        webviewDisplay.getSettings().setBuiltInZoomControls(false);
        webviewDisplay.getSettings().setUseWideViewPort(true);
        webviewDisplay.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webviewDisplay.getSettings().setLoadWithOverviewMode(true);
        // Page JavaScript reaches GuessJsBridge through the global object "guess"; only its
        // @JavascriptInterface methods are exposed.
        webviewDisplay.addJavascriptInterface(new GuessJsBridge(), "guess");

        webviewDisplay.setWebViewClient(new WebViewClient() {
            @Override
            public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public final void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public final void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public final void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public final void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                // Only a failure of the main document swaps in the empty view; a failed image or
                // script leaves the page shown.
                if (request.isForMainFrame()) {
                    showContentEmptyView();
                }
                super.onReceivedError(webView, request, error);
            }

            @Override
            public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        });


        webviewDisplay.setWebChromeClient(new WebChromeClient() {
            @Override
            public final void onProgressChanged(WebView view, int progress) {
                // The bar may already have been cleared by unbind if the page keeps loading after
                // the view is destroyed.
                if (progressBarLoading != null) {
                    // At 100 the bar hides. When a later load reports, say, 10, the bar is made
                    // visible again and set to 10.
                    if (progress == 100) {
                        progressBarLoading.setVisibility(View.GONE);
                    } else {
                        if (View.GONE == progressBarLoading.getVisibility()) {
                            progressBarLoading.setVisibility(View.VISIBLE);
                        }
                        progressBarLoading.setProgress(progress);
                    }
                }
                super.onProgressChanged(view, progress);
            }

            @Override
            public final void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // This first load repeats in onFragmentPageShow and onLoginSuccess, so the page and
        // balance can be requested more than once for one visit.
        loadPage("http://cm.jc258.cn/storm/vote");
        requestBalance();
    }

    /**
     * Does nothing unless the fragment is attached. Without a network it hides both headers and
     * the WebView and shows the network-error view; a tap on that view reaches onClick, which
     * retries.
     */
    private void loadPage(String url) {
        if (isAdded()) {

            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                ToastUtils.show(getActivity(), R.string.net_error);
                rlGuessHeader.setVisibility(View.GONE);
                rlGuessHeaderNologin.setVisibility(View.GONE);
                webviewDisplay.setVisibility(View.GONE);
                showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
            } else {

                // Only the header matching the login state is made visible here; hiding the other
                // one is left to refreshHeader.
                if (LoginUtils.isLoggedIn(getActivity())) {
                    rlGuessHeader.setVisibility(View.VISIBLE);

                } else {
                    rlGuessHeaderNologin.setVisibility(View.VISIBLE);
                }
                webviewDisplay.setVisibility(View.VISIBLE);
                dismissNetErroView();

                // With no match, the WebView stays as it was and no request is sent.
                if (match != null) {
                    // A logged-out user has no token to sign with, so the vote page is opened
                    // directly with the match id as a query parameter. Any other URL, or any
                    // logged-in user, goes through the signed redirect.
                    if (!LoginUtils.isLoggedIn(getActivity()) && TextUtils.equals(url, "http://cm.jc258.cn/storm/vote")) {
                        webviewDisplay.loadUrl("http://cm.jc258.cn/storm/vote?matchid=" + match.getId());
                    } else {
                        if (requester == null) {
                            requester = new Guess258Request();
                        }
                        // "s" is computed from the map before it is put in, so the signature
                        // covers target, token, match_id, url and t. It must stay the last entry
                        // added.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("target", "redirect");
                        map.put("token", LoginUtils.getLoginString(getActivity(), "login_user_token"));
                        map.put("match_id", match.getId() + "");
                        map.put("url", url);
                        map.put("t", TimeFormatter.getServerTimeSeconds() + "");
                        map.put("s", SignUtils.sign(getActivity(), map));
                        // The reply arrives asynchronously in onRedirect, or in onTokenExpired or
                        // onFailed.
                        requester.requestRedirect(getActivity(), map, "redirect", this);
                    }
                }
            }
        }
    }

    /**
     * Sends nothing for logged-out users or when there is no match. The request carries neither
     * match_id nor url, and the amount arrives in onBalanceLoaded.
     */
    private void requestBalance() {
        if (match != null && LoginUtils.isLoggedIn(getActivity())) {
            if (requester == null) {
                requester = new Guess258Request();
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("target", "getuserbalance");
            map.put("token", LoginUtils.getLoginString(getActivity(), "login_user_token"));
            map.put("t", TimeFormatter.getServerTimeSeconds() + "");
            map.put("s", SignUtils.sign(getActivity(), map));
            requester.requestRedirect(getActivity(), map, "getuserbalance", this);
        }

    }

    /**
     * Returns early when the fragment is detached. Logged in: shows the balance bar, resets the
     * count to "0" until onBalanceLoaded, and routes the three header buttons to onClick. Logged
     * out: shows the prompt, styled with two spans.
     */
    private void refreshHeader() {
        if (isAdded()) {
            if (LoginUtils.isLoggedIn(getActivity())) {
                rlGuessHeader.setVisibility(View.VISIBLE);
                rlGuessHeaderNologin.setVisibility(View.GONE);
                tvBlueDiamondCount.setText("0");
                ivMoreMenu.setOnClickListener(this);
                tvMyHistory.setOnClickListener(this);
                ivDiamondExchangeBtn.setOnClickListener(this);

            } else {
                rlGuessHeader.setVisibility(View.GONE);
                rlGuessHeaderNologin.setVisibility(View.VISIBLE);
                rlGuessHeaderNologin.setOnClickListener(this);
                String tip = getResources().getString(R.string.guess_258_nologin);
                tvNolginTips.setText(tip);

                SpannableStringBuilder style = new SpannableStringBuilder(tip);
                int tmpColor = Color.rgb(217, 23, 23);
                // The last two characters become the red clickable part and the rest is black. For
                // a 10-character tip, the red span covers 8–10 and the black span 0–8. A tip
                // shorter than two characters would give a negative start and throw.
                int loginLabelStart = tip.length() - 2;
                int loginLabelEnd = tip.length();
                style.setSpan(new TextClick(tmpColor), loginLabelStart, loginLabelEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tmpColor = Color.rgb(0, 0, 0);
                loginLabelStart = 0;
                loginLabelEnd = tip.length() - 2;
                style.setSpan(new TextClick(tmpColor), loginLabelStart, loginLabelEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Removing the plain listener lets LinkMovementMethod hand taps to the spans; taps
                // elsewhere still reach the surrounding layout's listener, which also opens login.
                tvNolginTips.setOnClickListener(null);
                tvNolginTips.setMovementMethod(LinkMovementMethod.getInstance());
                tvNolginTips.setText(style);

            }
        }
    }

    /**
     * The WebView calls these methods from its own background thread, not the main thread.
     */
    public final class GuessJsBridge {
        @JavascriptInterface
        public final void exchange() {
            // Opens the recharge screen straight from the bridge thread, unlike showLogin, which
            // posts to the handler.
            BuyBlueDiamondActivity.start(getActivity(), "");

        }

        @JavascriptInterface
        public final void updateBlueStar() {
            // The page asks for a fresh balance; the new amount comes back through
            // onBalanceLoaded.
            requestBalance();
        }

        @JavascriptInterface
        public final void showLogin() {
            // on the main thread: the page calls from the web view's own thread
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showLoginWindow();
                }
            });

        }
    }

    /**
     * 带颜色的可点击文字，红色部分点击后弹出登录
     */
    private class TextClick extends ClickableSpan {
        /**
         * The color also decides the span's role: only the exact red used in refreshHeader opens
         * login, so both places must change together.
         */
        private int color = 0;

        TextClick(int color) {
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            // The black span matches no branch, so tapping it does nothing.
            if (color == Color.rgb(217, 23, 23)) {
                showLoginWindow();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(this.color);
        }
    }

    /**
     * Handles the header buttons, the network-error retry, the login prompt and the drop-menu
     * items, whose clicks arrive here through dropMenu.setClickListener(this).
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_net_error_subTree:
            case R.id.fragment_net_error_stub:
                loadPage("http://cm.jc258.cn/storm/vote");
                requestBalance();
                break;
            case R.id.iv_diamond_exchange_btn:
                BuyBlueDiamondActivity.start(getActivity(), "");
                break;

            case R.id.iv_more_menu:
                if (dropMenu == null) {
                    dropMenu = new DropMenuPopup(getActivity());
                    ArrayList<DropMenuItem> items = new ArrayList<>();
                    DropMenuItem item = new DropMenuItem();
                    item.setTxt(getString(R.string.icon_guess_history));
                    item.setPicRsc(R.drawable.icon_guess_history);
                    items.add(item);
                    item = new DropMenuItem();
                    item.setTxt(getString(R.string.icon_blue_diamond_history));
                    item.setPicRsc(R.drawable.icon_blue_diamond_history);
                    items.add(item);
                    item = new DropMenuItem();
                    item.setTxt(getString(R.string.icon_guess_rank));
                    item.setPicRsc(R.drawable.icon_guess_rank);
                    items.add(item);
                    item = new DropMenuItem();
                    item.setTxt(getString(R.string.icon_how_to_play));
                    item.setPicRsc(R.drawable.icon_how_to_play);
                    items.add(item);
                    dropMenu.setItems(items);
                }
                dropMenu.showAt(ivMoreMenu);
                // The listener is set on every show, after showAt, so item clicks land in the
                // iv_icon and tv_textview case below.
                dropMenu.setClickListener(this);

                break;

            case R.id.tv_my_history:
                trackEvent("guess_combat_gains");
                Guess258WebviewActivity.start(getActivity(), "http://cm.jc258.cn/storm/myinfo", getString(R.string.my_guess_history), false);
                break;

            case R.id.rl_guess_header_nologin:
                showLoginWindow();
                break;
            // Each item view carries an Integer tag equal to its position in the list built above:
            // 0 history, 1 blue-diamond history, 2 rank, 3 how to play. The tags and the list
            // order must stay in step, and a missing tag would make the cast fail.
            case R.id.iv_icon:
            case R.id.tv_textview:
                if (dropMenu != null) {
                    dropMenu.dismiss();
                }
                if ((Integer) v.getTag() == 0) {
                    trackEvent("guess_record");
                    Guess258WebviewActivity.start(getActivity(), "http://cm.jc258.cn/storm/record", getString(R.string.icon_guess_history), false);
                }
                if ((Integer) v.getTag() == 1) {
                    trackEvent("guess_bean_detail");
                    Guess258WebviewActivity.start(getActivity(), "http://cm.jc258.cn/storm/fundlog", getString(R.string.icon_blue_diamond_history), false);
                }
                if ((Integer) v.getTag() == 2) {
                    trackEvent("guess_ranklist");
                    Guess258WebviewActivity.start(getActivity(), "http://cm.jc258.cn/storm/rank", getString(R.string.icon_guess_rank), false);
                }
                if ((Integer) v.getTag() == 3) {
                    trackEvent("guess_introduce");
                    // The how-to-play page opens in a different activity, with the "html" type,
                    // instead of Guess258WebviewActivity.
                    WebNewsViewActivity.startWithUrl(getActivity(), "http://cm.jc258.cn/storm/introduce", getString(R.string.icon_how_to_play), "html", null);
                }
                break;
        }
    }

    @Override
    public final void onFailed(String message) {
    }

    @Override
    public final void onTokenExpired() {

        // An expired token is handed to showReLogin instead of loading anything.
        showReLogin();

    }

    /**
     * Stores the target and, unless isPwdLogin is set, opens it. For "post", the params JSON is
     * wrapped as {"params": …} and sent as the form body "data=<json>". For example, params
     * {"a":1} gives the body data={"params":{"a":1}}. Any other method is loaded with GET. If
     * params is not valid JSON the exception is caught and printed, and nothing is loaded.
     */
    @Override
    public final void onRedirect(String url,
                                 String params, String method, boolean isPwdLogin) {
        this.url = url;
        this.params = params;
        this.method = method;
        if (!isPwdLogin) {
            try {
                if (TextUtils.equals(method, "post")) {
                    if (webviewDisplay != null) {
                        JSONObject js = new JSONObject(params);
                        JSONObject postData = new JSONObject();
                        postData.put("params", js);
                        String data = "data="+postData.toString();
                        // getBytes() with no argument encodes with the platform default charset.
                        webviewDisplay.postUrl(url, data.getBytes());
                    }
                } else {
                    webviewDisplay.loadUrl(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onBalanceLoaded(double balance) {
        // Kept in the field even when the view is gone, but only shown if the count view is still
        // bound.
        BlueDiamondBalance = DensityUtils.formatDouble(balance);
        if (tvBlueDiamondCount != null) {
            tvBlueDiamondCount.setText(BlueDiamondBalance);
        }
    }

    @Override
    public final void onOrderCreated(long order_id) {
        // The order id is only logged.
        LogUtils.d("xq", "order_id is " + order_id);
    }

    @Override
    public final void onSuccess() {

    }

    @Override
    public final void onError(String message) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // After this, bound fields are null; late callbacks rely on their null checks.
        ButterKnife.unbind(this);
    }

    /**
     * Does nothing when the fragment is detached or the user is already logged in. Otherwise it
     * reports a login click with the match id, so match must be non-null here, and then shows the
     * login dialog.
     */
    @Override
    public void showLoginWindow() {
        if (!isAdded()) {
            return;
        }

        if (!LoginUtils.isLoggedIn(getActivity())) {
            DTClickParaItem clickParaItem = new DTClickParaItem("separatepage", "matchdetail", "function", "login", "", "");
            clickParaItem.setCurstatus("live");
            clickParaItem.setLocation(String.valueOf(match.getId()));
            StatisticsTracker.reportClickItem(getActivity(), clickParaItem);

            new LoginDialog(getActivity()).show();
        }

    }

    /**
     * Reports a click in the match detail's quiz subpage. Match status maps finished→af_live,
     * ongoing→live and notstarted→bf_live; any other status gives an empty string. Without a
     * match, status and location are left unset.
     */
    private void trackEvent(String secatype) {
        DTClickParaItem item = new DTClickParaItem();
        item.setChannel("separatepage");
        item.setPage("matchdetail");
        item.setSubPage("quiz");
        item.setFiratype("function");
        item.setSecatype(secatype);

        if (match != null) {
            String status = "";
            if (TextUtils.equals("finished", match.getStatus())) {
                status = "af_live";
            } else if (TextUtils.equals("ongoing", match.getStatus())) {
                status = "live";
            } else if (TextUtils.equals("notstarted", match.getStatus())) {
                status = "bf_live";
            }
            item.setCurstatus(status);
            item.setLocation(String.valueOf(match.getId()));
        }
        StatisticsTracker.reportClickItem(getActivity(), item);
    }

    /**
     * Runs each time the tab is shown: it reloads the page and balance and then sends the
     * tab-click and page-view reports. It dereferences match, so it needs the "matchInfo"
     * argument.
     */
    @Override
    public void onFragmentPageShow() {
        super.onFragmentPageShow();
        LogUtils.log("MatchDetailFragment", "SuS MatchGuessFragment onFragmentPageShow");
        loadPage("http://cm.jc258.cn/storm/vote");
        requestBalance();
        // umeng
        StatisticsTracker.reportUmengEventWithPara(getActivity(), "match_guesspage", "live0");

        // datatracker
        // channel
        String channel = "separatepage";

        // page
        String page = "matchdetail";
        DTClickParaItem clickParaItem = new DTClickParaItem(channel, page, "function", "click_tab", null, null);
        clickParaItem.setSubPage("quiz");
        clickParaItem.setLocation(String.valueOf(match.getId()));
        clickParaItem.setCurstatus(MatchUtils.getMatchLiveType(match));
        StatisticsTracker.reportClickItem(getActivity(), clickParaItem);

        // Empty strings stand for the source when none was passed in.
        String fromChannelName = fromParam == null ? "" : fromParam.getChannel();
        String fromPageName = fromParam == null ? "" : fromParam.getPage();

        getActivity();
        StatisticsTracker.reportPageView(channel, page, fromChannelName, fromPageName);
    }

    /**
     * Called with a recharge-success event; the balance is fetched again so the header shows the
     * new amount.
     */
    public void onEvent(BuyBlueDiamondActivity.RechargeSuccessEvent event) {
        requestBalance();
    }

    /**
     * Called when the guess web activity posts a BlueStarEvent; it likewise re-requests the
     * balance.
     */
    public void onEvent(Guess258WebviewActivity.BlueStarEvent event) {
        requestBalance();
    }

}
