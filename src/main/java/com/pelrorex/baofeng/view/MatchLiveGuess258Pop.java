/*
 * Shows a full-width popup under an anchor view that hosts a match-guessing web page, with a
 * header showing the blue-diamond balance, a collapsible menu and links to related pages. The
 * constructor sets up the WebView and its clients, then initViews builds the header for the
 * current login state, checks the network, and either loads the vote page directly or asks
 * Guess258Request for a signed redirect, whose reply comes back through onRedirect. The balance is
 * fetched the same way and arrives in onBalanceLoaded. The instance registers with EventBus in the
 * constructor, registers again in show when needed, and unregisters when the popup is dismissed.
 * Login prompts go out through guess258Callback.
 */
package com.pelrorex.baofeng.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.BuyBlueDiamondActivity;
import com.pelrorex.baofeng.activity.Guess258WebviewActivity;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.cloud.player.ViewUtils;
import com.pelrorex.baofeng.fragment.matchdetail.Guess258Request;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.SignUtils;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Serves as the click listener for the header and menu views and as the callback for
 * Guess258Request, so each network reply lands in one of the overridden methods below.
 */
public class MatchLiveGuess258Pop implements View.OnClickListener, Guess258Request.RequestCallback {
    /**
     * Formatted balance text; starts as "0" and is replaced in onBalanceLoaded.
     */
    String blueDiamondCount;
    private ImageView diamondExchangeButton;
    private ImageView moreMenuButton;
    private TextView blueDiamondCountView;
    private TextView noLoginTipsView;
    private TextView myHistoryView;
    private BaseMatch match;
    View contentView;
    private View anchorView;
    private WebView webView;
    private Context context;
    private ProgressBar progressBar;
    private PopupWindow popupWindow;
    private Guess258Request dataLoader;
    private RelativeLayout headerLayout;

    private RelativeLayout noLoginHeaderLayout;
    private TextView menuText1;
    private TextView menuText2;
    private TextView menuText3;
    private TextView menuText4;
    /**
     * url, postData and requestMethod hold the last redirect answer; they are written only in
     * onRedirect.
     */
    private String url;
    private String postData;
    private String requestMethod;
    private LinearLayout popMenuLayout;
    /**
     * Receives login requests; it may be null, and every use checks it first.
     */
    private guess258Callback callback;

    /**
     * Network loads start here, because initViews runs at the end, but the PopupWindow itself is
     * only created in show, so a page may already be loading before anything is visible.
     */
    public MatchLiveGuess258Pop(Context context, View anchorView, BaseMatch match, guess258Callback callback) {
        this.blueDiamondCount = "0";
        this.context = context;
        this.match = match;
        this.anchorView = anchorView;
        this.callback = callback;
        EventBus.getDefault().register(this);
        this.contentView = LayoutInflater.from(this.context).inflate(R.layout.guess258_pop_layout, null);
        this.progressBar = (ProgressBar) this.contentView.findViewById(R.id.progress_bar_loading);
        this.webView = (WebView) this.contentView.findViewById(R.id.webview_display);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setBuiltInZoomControls(false);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        // Exposes JsBridge to page scripts under the name "guess", so the page can call
        // guess.exchange(), guess.updateBlueStar() and guess.showLogin().
        this.webView.addJavascriptInterface(new JsBridge(), "guess");
        this.webView.setWebViewClient(new WebViewClient() {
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
                // A page that finishes loading clears any empty view left by an earlier failed
                // load.
                MatchLiveGuess258Pop.this.hideEmptyView();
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
            public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures show the empty view, so a failed image or script inside
                // an otherwise loaded page leaves the page visible.
                if (request.isForMainFrame() && MatchLiveGuess258Pop.this.contentView != null) {
                    ViewUtils.findOrInflateView(MatchLiveGuess258Pop.this.contentView, R.id.fragment_empty_stub, R.id.fragment_empty_subTree).setVisibility(View.VISIBLE);
                }
                super.onReceivedError(view, request, error);
            }

            @Override
            public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        });
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public final void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value shows it again if it is GONE (8 is
                // View.GONE) and sets the progress, so a second load restarts the bar.
                if (newProgress == 100) {
                    MatchLiveGuess258Pop.this.progressBar.setVisibility(View.GONE);
                } else {
                    if (8 == MatchLiveGuess258Pop.this.progressBar.getVisibility()) {
                        MatchLiveGuess258Pop.this.progressBar.setVisibility(View.VISIBLE);
                    }
                    MatchLiveGuess258Pop.this.progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public final void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        // initViews runs after both clients are set, so its first load already reports progress
        // and errors.
        initViews(this.contentView);
    }

    public final void show() {
        // The window is created once and reused until dismiss or the close button sets it to null,
        // after which the next show measures the height again.
        if (this.popupWindow == null) {
            // the popup fills the screen below the anchor view
            int popHeight = this.context.getResources().getDisplayMetrics().heightPixels;
            int[] location = new int[2];
            this.anchorView.getLocationOnScreen(location);
            // Example: a 1920 px screen with the anchor's top at 600 and a height of 100 leaves
            // 1920 - 600 - 100 = 1220 px.
            popHeight -= location[1];
            popHeight -= this.anchorView.getHeight();
            // -1 is MATCH_PARENT, so the width spans the screen.
            this.popupWindow = new PopupWindow(this.contentView, -1, popHeight);
        }
        // onDismiss unregisters, so a popup shown again after a dismiss must register again to get
        // recharge and blue-star events.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.popupWindow.update();
        this.popupWindow.setTouchable(true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.popupWindow.setFocusable(true);
        this.popupWindow.setAnimationStyle(R.style.PopupAnimation_BottomInOut);
        this.popupWindow.showAsDropDown(this.anchorView);
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public final void onDismiss() {
                // Balance events stop while the popup is hidden.
                EventBus.getDefault().unregister(MatchLiveGuess258Pop.this);
            }
        });
    }

    /**
     * Does nothing without a match. The token and server time are added before s, so the signature
     * covers target, token and t; the balance comes back in onBalanceLoaded.
     */
    private void refreshBalance() {
        if (this.match != null) {
            if (this.dataLoader == null) {
                this.dataLoader = new Guess258Request();
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("target", "getuserbalance");
            params.put("token", LoginUtils.getLoginString(App.getAppContext(), "login_user_token"));
            // t is the server time in seconds, turned into a string by prefixing "".
            params.put("t", "" + TimeFormatter.getServerTimeSeconds());
            // signature over the parameters added so far
            params.put("s", SignUtils.sign(App.getAppContext(), params));
            this.dataLoader.requestRedirect(App.getAppContext(), params, "getuserbalance", this);
        }
    }

    @Override
    public final void onTokenExpired() {
        if (this.callback != null) {
            this.callback.loginCallback(true);
        }
    }

    /**
     * Runs from the constructor, from the net-error retry and from refreshPopup, so each step must
     * tolerate running again: listeners are just reset, the header follows the login state at that
     * moment, and each run sends new redirect and balance requests.
     */
    private void initViews(View view) {
        this.headerLayout = (RelativeLayout) view.findViewById(R.id.rl_guess_header);
        this.webView = (WebView) this.contentView.findViewById(R.id.webview_display);
        this.popMenuLayout = (LinearLayout) view.findViewById(R.id.pop_menu_layout);
        // The menu starts collapsed on every run, even if it was open before.
        this.popMenuLayout.setVisibility(View.GONE);
        this.blueDiamondCountView = (TextView) view.findViewById(R.id.tv_blue_diamond_count);
        this.diamondExchangeButton = (ImageView) view.findViewById(R.id.iv_diamond_exchange_btn);
        this.moreMenuButton = (ImageView) view.findViewById(R.id.iv_more_menu);
        this.noLoginTipsView = (TextView) view.findViewById(R.id.tv_nolgin_tips);
        this.noLoginHeaderLayout = (RelativeLayout) view.findViewById(R.id.rl_guess_header_nologin);
        this.myHistoryView = (TextView) view.findViewById(R.id.tv_my_history);
        this.menuText1 = (TextView) view.findViewById(R.id.tv_textview1);
        this.menuText2 = (TextView) view.findViewById(R.id.tv_textview2);
        this.menuText3 = (TextView) view.findViewById(R.id.tv_textview3);
        this.menuText4 = (TextView) view.findViewById(R.id.tv_textview4);
        view.findViewById(R.id.iv_icon1).setOnClickListener(this);
        view.findViewById(R.id.iv_icon2).setOnClickListener(this);
        view.findViewById(R.id.iv_icon3).setOnClickListener(this);
        view.findViewById(R.id.iv_icon4).setOnClickListener(this);
        this.menuText1.setOnClickListener(this);
        this.menuText2.setOnClickListener(this);
        this.menuText3.setOnClickListener(this);
        this.menuText4.setOnClickListener(this);
        if (LoginUtils.isLoggedIn(this.context)) {
            this.headerLayout.setVisibility(View.VISIBLE);
            this.noLoginHeaderLayout.setVisibility(View.GONE);
            this.moreMenuButton.setOnClickListener(this);
            this.myHistoryView.setOnClickListener(this);
            this.diamondExchangeButton.setOnClickListener(this);
            RelativeLayout.LayoutParams moreLayoutParams = (RelativeLayout.LayoutParams) this.moreMenuButton.getLayoutParams();
            // The right margin is converted from 50 dp to pixels with the screen density, for
            // example 150 px at a density of 3.
            moreLayoutParams.rightMargin = DensityUtils.dpToPx(this.context, 50.0f);
            this.moreMenuButton.setLayoutParams(moreLayoutParams);
        } else {
            this.headerLayout.setVisibility(View.GONE);
            this.noLoginHeaderLayout.setVisibility(View.VISIBLE);
            this.noLoginHeaderLayout.setOnClickListener(this);
            String string = this.context.getString(R.string.guess_258_nologin);
            this.noLoginTipsView.setText(string);
            SpannableStringBuilder style = new SpannableStringBuilder(string);
            // the last two characters are the clickable login link
            int twoShift = string.length() - 2;
            int len = string.length();
            // 33 is SPAN_EXCLUSIVE_EXCLUSIVE. TextClick tells the link apart from plain text by
            // its color, so the red color here must match the one checked in TextClick.onClick.
            style.setSpan(new TextClick(Color.rgb(217, 23, 23)), twoShift, len, 33);
            style.setSpan(new TextClick(Color.rgb(0, 0, 0)), 0, twoShift, 33);
            // The TextView's own click is cleared, and LinkMovementMethod sends taps to the spans
            // instead.
            this.noLoginTipsView.setOnClickListener(null);
            this.noLoginTipsView.setMovementMethod(LinkMovementMethod.getInstance());
            this.noLoginTipsView.setText(style);
        }
        hideEmptyView();
        // Without a network a toast is shown along with a net-error view; tapping it hides the
        // view, shows the loading view and runs initViews again.
        if (!NetworkUtils.isNetworkAvailable(App.getAppContext())) {
            ToastUtils.showToast(App.getAppContext(), R.string.net_error);
            if (this.contentView != null) {
                View netErrorView = ViewUtils.findOrInflateView(this.contentView, R.id.fragment_net_error_stub, R.id.fragment_net_error_subTree);
                netErrorView.setVisibility(View.VISIBLE);
                netErrorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MatchLiveGuess258Pop.this.hideNetErrorView();
                        MatchLiveGuess258Pop.this.showLoading();
                        MatchLiveGuess258Pop.this.initViews(MatchLiveGuess258Pop.this.contentView);
                    }
                });
            }
        } else {
            hideNetErrorView();
            if (this.match != null) {
                // Logged-out users load the vote page directly with the match id in the query;
                // logged-in users get a signed redirect request whose answer arrives in
                // onRedirect.
                if (!LoginUtils.isLoggedIn(this.context) && TextUtils.equals("http://quiz.example/app/vote", "http://quiz.example/app/vote")) {
                    this.webView.loadUrl("http://quiz.example/app/vote?matchid=" + this.match.getId());
                } else {
                    if (this.dataLoader == null) {
                        this.dataLoader = new Guess258Request();
                    }
                    HashMap<String, String> params = new HashMap<>();
                    params.put("target", "redirect");
                    params.put("token", LoginUtils.getLoginString(App.getAppContext(), "login_user_token"));
                    params.put("match_id", "" + this.match.getId());
                    params.put("url", "http://quiz.example/app/vote");
                    params.put("t", "" + TimeFormatter.getServerTimeSeconds());
                    // s is added last so it signs target, token, match_id, url and t.
                    params.put("s", SignUtils.sign(App.getAppContext(), params));
                    this.dataLoader.requestRedirect(App.getAppContext(), params, "redirect", this);
                }
            }
        }
        // The balance is requested after every run, whatever the network or login outcome above.
        refreshBalance();
        // The close button dismisses the popup and nulls the window, so the next show builds a new
        // one.
        this.contentView.findViewById(R.id.match_guess258_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MatchLiveGuess258Pop.this.popupWindow != null) {
                    MatchLiveGuess258Pop.this.popupWindow.dismiss();
                    MatchLiveGuess258Pop.this.popupWindow = null;
                }
            }
        });
    }

    @Override
    public final void onRedirect(String postUrl, String postData, String method, boolean error) {
        this.url = postUrl;
        this.postData = postData;
        this.requestMethod = method;
        if (!error) {
            try {
                if (TextUtils.equals(method, "post")) {
                    if (this.webView != null) {
                        JSONObject jsObj = new JSONObject(postData);
                        JSONObject dataJson = new JSONObject();
                        dataJson.put("params", jsObj);
                        this.webView.postUrl(postUrl, ("data=" + dataJson.toString()).getBytes());
                        return;
                    }
                    return;
                }
                this.webView.loadUrl(postUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports the click and returns the item so a caller can pass it on, as the guess_introduce
     * case does for WebNewsViewActivity.
     */
    private DTClickParaItem reportClick(String category) {
        DTClickParaItem item = new DTClickParaItem();
        item.setChannel("separatepage");
        item.setPage("matchdetail");
        item.setCurstatus(this.match != null ? "" + this.match.getStatus() : "");
        item.setFiratype("function");
        item.setSecatype(category);
        if (this.match != null) {
            String status = "";
            // Match status maps to a report status: finished to af_live, ongoing to live,
            // notstarted to bf_live; any other status gives "".
            if (TextUtils.equals("finished", this.match.getStatus())) {
                status = "af_live";
            } else if (TextUtils.equals("ongoing", this.match.getStatus())) {
                status = "live";
            } else if (TextUtils.equals("notstarted", this.match.getStatus())) {
                status = "bf_live";
            }
            item.setCurstatus(status);
        }
        StatisticsTracker.reportClickItem(this.context, item);
        return item;
    }

    @Override
    public final void onBalanceLoaded(double balance) {
        // The numeric balance is formatted by DensityUtils.formatNumber and kept in
        // blueDiamondCount as well as shown.
        this.blueDiamondCount = DensityUtils.formatNumber(balance);
        this.blueDiamondCountView.setText(this.blueDiamondCount);
    }

    @Override
    public final void onOrderCreated(long orderID) {
    }

    @Override
    public final void onSuccess() {
    }

    @Override
    public final void onFailed(String errorMsg) {
    }

    @Override
    public final void onError(String errorMsg) {
    }

    @Override
    public void onClick(View v) {
        // Each icon shares a case with its text, so either one opens the same page; every menu
        // item collapses the menu before reporting and opening its page.
        switch (v.getId()) {
            case R.id.iv_diamond_exchange_btn:
                BuyBlueDiamondActivity.start(this.context, "");
                return;
            case R.id.iv_more_menu:
                // The more button toggles the menu between GONE and VISIBLE.
                if (this.popMenuLayout.getVisibility() == View.GONE) {
                    this.popMenuLayout.setVisibility(View.VISIBLE);
                    return;
                } else {
                    this.popMenuLayout.setVisibility(View.GONE);
                    return;
                }
            case R.id.tv_my_history:
                reportClick("guess_combat_gains");
                Guess258WebviewActivity.start(this.context, "http://quiz.example/app/myinfo", this.context.getString(R.string.my_guess_history), false);
                return;
            case R.id.iv_icon1:
            case R.id.tv_textview1:
                this.popMenuLayout.setVisibility(View.GONE);
                reportClick("guess_record");
                Guess258WebviewActivity.start(this.context, "http://quiz.example/app/record", this.context.getString(R.string.icon_guess_history), false);
                return;
            case R.id.iv_icon2:
            case R.id.tv_textview2:
                this.popMenuLayout.setVisibility(View.GONE);
                reportClick("guess_bean_detail");
                Guess258WebviewActivity.start(this.context, "http://quiz.example/app/fundlog", this.context.getString(R.string.icon_blue_diamond_history), false);
                return;
            case R.id.iv_icon3:
            case R.id.tv_textview3:
                this.popMenuLayout.setVisibility(View.GONE);
                reportClick("guess_ranklist");
                Guess258WebviewActivity.start(this.context, "http://quiz.example/app/rank", this.context.getString(R.string.icon_guess_rank), false);
                return;
            case R.id.iv_icon4:
            case R.id.tv_textview4:
                this.popMenuLayout.setVisibility(View.GONE);
                // The reported item is also passed to the opened page.
                DTClickParaItem introduceItem = reportClick("guess_introduce");
                WebNewsViewActivity.startWithUrl(this.context, "http://quiz.example/app/introduce", this.context.getString(R.string.icon_how_to_play), "html", introduceItem);
                return;
            default:
                return;
        }
    }

    /**
     * The loading tree is tagged with the class name and the hex identity hash of contentView, and
     * its LoadingView is started if the layout holds one.
     */
    protected final void showLoading() {
        if (this.contentView != null) {
            View loadingTree = ViewUtils.findOrInflateView(this.contentView, R.id.fragment_loading_stub, R.id.fragment_loading_subTree);
            if (loadingTree != null) {
                loadingTree.setTag(getClass().getSimpleName() + "_" + Integer.toHexString(System.identityHashCode(this.contentView)));
                loadingTree.setVisibility(View.VISIBLE);
                LoadingView loadingView = (LoadingView) loadingTree.findViewById(R.id.loading_view);
                if (loadingView != null) {
                    loadingView.startLoading();
                }
            }
        }
    }

    public final void dismiss() {
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
            this.popupWindow = null;
        }
    }

    public final void refreshPopup() {
        // Does nothing unless the popup exists, so it cannot start loads for a popup that was
        // closed; otherwise it rebuilds the header and reloads the page.
        if (this.popupWindow != null) {
            initViews(this.contentView);
        }
    }

    /**
     * Uses findViewById, not inflation, so if the empty stub was never inflated there is nothing
     * to hide.
     */
    private void hideEmptyView() {
        if (this.contentView != null) {
            View view = this.contentView.findViewById(R.id.fragment_empty_subTree);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    final void hideNetErrorView() {
        View v = this.contentView.findViewById(R.id.fragment_net_error_subTree);
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus calls these onEvent methods while the instance is registered; both just fetch the
     * balance again.
     */
    public void onEvent(BuyBlueDiamondActivity.RechargeSuccessEvent event) {
        refreshBalance();
    }

    public void onEvent(Guess258WebviewActivity.BlueStarEvent event) {
        refreshBalance();
    }

    /**
     * expired is true for a token expiry and false when the user asks to log in.
     */
    public interface guess258Callback {
        void loginCallback(boolean expired);
    }

    /**
     * The span color also sets its role: only the red span triggers the login callback, and the
     * black one only sets the text color.
     */
    private class TextClick extends ClickableSpan {
        private int color;

        TextClick(int color) {
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            if (this.color == Color.rgb(217, 23, 23) && MatchLiveGuess258Pop.this.callback != null) {
                MatchLiveGuess258Pop.this.callback.loginCallback(false);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Paints the span in its own color and leaves the rest of the text paint as given.
            ds.setColor(this.color);
        }
    }

    /**
     * The page calls these methods through the name "guess". exchange and updateBlueStar act
     * directly on the thread the page calls from, while showLogin posts its work to the WebView.
     */
    public final class JsBridge {
        @JavascriptInterface
        public final void exchange() {
            BuyBlueDiamondActivity.start(MatchLiveGuess258Pop.this.context, "");
        }

        @JavascriptInterface
        public final void updateBlueStar() {
            MatchLiveGuess258Pop.this.refreshBalance();
        }

        @JavascriptInterface
        public final void showLogin() {
            // on the main thread: the page calls from the web view's own thread
            MatchLiveGuess258Pop.this.webView.post(new Runnable() {
                @Override
                public void run() {
                    if (MatchLiveGuess258Pop.this.callback != null) {
                        MatchLiveGuess258Pop.this.callback.loginCallback(false);
                    }
                }
            });
        }
    }
}
