/*
 * Shows a list of exchange price rows under a header that displays two balances. It also drives
 * the signed requests that load the second balance and exchange one currency for the other. A load
 * starts in loadBalance. When logged in, loadAccount fetches the diamond balance and, on success,
 * the product list; logged out, it fetches the product list directly. Each callback posts a
 * message code to handler, and handlerCallback turns that code into view state. In parallel, a
 * logged-in user gets a signed getuserbalance request whose result lands in onBalanceLoaded. An
 * exchange runs in two steps: a createorder request from the confirm dialog, then an orderconfirm
 * request for the id passed to onOrderCreated. The fields diamondBalance, blueDiamondBalance and
 * priceTables carry data between the network callbacks and the handler.
 */
package com.pelrorex.baofeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.viewmodel.CaidouPriceTable;
import com.pelrorex.baofeng.bean.viewmodel.HttpResult;
import com.pelrorex.baofeng.bean.viewmodel.wrapper.WebWrapper;
import com.pelrorex.baofeng.fragment.matchdetail.Guess258Request;
import com.pelrorex.baofeng.listener.EndlessRecyclerOnScrollListener;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.mine.MyWalletActivity;
import com.pelrorex.baofeng.mine.adapter.HeaderAdapterWrapper;
import com.pelrorex.baofeng.mine.adapter.MyWalletAdapter;
import com.pelrorex.baofeng.prefs.PreferenceStore;
import com.pelrorex.baofeng.thread.HttpRequestHelper;
import com.pelrorex.baofeng.ui.TipsDialog;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.SignUtils;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.pelrorex.baofeng.view.LoginDialog;
import com.pelrorex.baofeng.view.MultiStateView;
import com.pelrorex.baofeng.view.pullrefreshview.PullToRefreshView;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.navigation.ActivityNavigator;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyBlueDiamondActivity extends BaseLoginActivity implements Guess258Request.RequestCallback,
        MyWalletAdapter.chargeCallback,IHandlerMessage {
    /**
     * onCreate compares this value with the "from" extra. On a match, the title bar shows a
     * history button; any other value, including a missing extra, hides it.
     */
    public static String FROM_TAB_ME = "tabme";
    public static String FROM_EXCHANGE = "from_exchange";
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.pull_to_refresh)
    PullToRefreshView pullToRefresh;
    @Bind(R.id.multi_state_view)
    MultiStateView multiStateView;
    /**
     * Holds the price table rows. It is wrapped by headerAdapter, which is the adapter finally
     * attached to recyclerView.
     */
    MyWalletAdapter walletAdapter;
    @Bind(R.id.charge_feedback)
    TextView feebackBtn;
    private TextView diamondNumView;
    private TextView blueDiamondNumView;
    HeaderAdapterWrapper headerAdapter;
    /**
     * Inflated once in onCreate. updateBalanceViews and onBalanceLoaded read the two balance
     * TextViews from it.
     */
    View headerView;
    /**
     * loadProducts replaces the whole list only when the server returns a non-empty one.
     * handlerCallback checks its size to choose between a full-screen state and a toast.
     */
    List<CaidouPriceTable> priceTables = new ArrayList<>();
    Guess258Request requester;
    private WeakHandler<BuyBlueDiamondActivity> handler;
    /**
     * Both dialogs are built on first use and reused while non-null. Any button on either dialog
     * dismisses both and sets both fields to null, so the next show builds a new one.
     */
    TipsDialog lackDiamondDialog;
    TipsDialog exchangeDialog;
    /**
     * Balances are kept as display strings and start at "0". updateBalanceViews shows them only
     * while the user is logged in.
     */
    String diamondBalance = "0";
    String blueDiamondBalance = "0";
    private String from = "";

    /**
     * The from value is passed as the "from" extra. Passing FROM_TAB_ME adds the history button to
     * the title bar.
     */
    public static void start(Context context, String from) {
        Intent intent = new Intent();
        intent.putExtra("from", from);
        intent.setClass(context, BuyBlueDiamondActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        ButterKnife.bind(this);
        // The handler must exist before the first request. Every network callback below posts its
        // result through it.
        handler = new WeakHandler<>(this);
        if (getIntent() != null) {
            // getStringExtra returns null when the extra is absent. TextUtils.equals below accepts
            // null and then simply does not match.
            from = getIntent().getStringExtra("from");
        }
        setImmerseLayout(findViewById(R.id.common_back));
        initBackButton();
        if (TextUtils.equals(from, FROM_TAB_ME)) {
            setTitleBar(getString(R.string.tab_me_my_caidou));
            TextView tvRight = (TextView) findViewById(R.id.tv_bar_right_title);
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(getString(R.string.icon_blue_diamond_history));
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the click to statistics first, then opens the history page in the
                    // web activity, using the same string as its title.
                    DTClickParaItem dtClickParaItem = new DTClickParaItem();
                    dtClickParaItem.setChannel("separatepage");
                    dtClickParaItem.setPage("diamond_exc_bean");
                    dtClickParaItem.setFiratype("function");
                    dtClickParaItem.setSecatype("guess_bean_detail");
                    StatisticsTracker.reportClickItem(BuyBlueDiamondActivity.this, dtClickParaItem);
                    Guess258WebviewActivity.start(BuyBlueDiamondActivity.this,
                            "http://lottery.example/partner/fundlog", getString(R.string.icon_blue_diamond_history), false);
                }
            });
        } else {
            findViewById(R.id.tv_bar_right_title).setVisibility(View.GONE);
            setTitleBar(getString(R.string.blue_diamond_exchange));
        }
        // The click goes to onClick below, which opens FeedBackActivity for the charge_feedback
        // id.
        feebackBtn.setOnClickListener(this);
        walletAdapter = new MyWalletAdapter(this, this, true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(walletAdapter);
        // The wrapper replaces the plain adapter on recyclerView so the balance header sits above
        // the price rows. walletAdapter still owns the row data.
        headerAdapter = new HeaderAdapterWrapper<>(walletAdapter);
        headerView = LayoutInflater.from(this).inflate(R.layout.item_buy_blue_diamond_header, null);
        headerAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(headerAdapter);
        // A pull repeats the whole chain: account, then products, then the second balance.
        pullToRefresh.setOnRefreshListener(() -> loadBalance());
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(
                (LinearLayoutManager) recyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore() {
            }
        });
        // State 3 is set before the network check. When offline, it is switched at once to state
        // 1, the same state an account failure produces.
        multiStateView.setViewState(3);
        if (!NetworkUtils.isNetworkAvailable(this)) {
            multiStateView.setViewState(1);
        } else {
            // The adapter gets an empty list so the header shows with no rows until products
            // arrive and message 2102 swaps in the loaded list.
            priceTables = new ArrayList<>();
            walletAdapter.setData(priceTables);
            multiStateView.setViewState(3);
            loadBalance();
        }
    }

    /**
     * Starts two independent loads, each guarded by a network check. loadAccount always runs; when
     * logged out, it goes straight to products. The signed getuserbalance request is sent only
     * when logged in.
     */
    void loadBalance() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, R.string.net_error);
        } else {
            loadAccount();
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.show(this, R.string.net_error);
            } else {
                if (LoginUtils.isLoggedIn(this)) {
                    if (requester == null) {
                        requester = new Guess258Request();
                    }
                    // Every entry must be put before SignUtils.sign is called. The "s" value is
                    // computed from the map as it stands, so a parameter added afterwards would
                    // not be covered by it.
                    Map<String, String> params = new HashMap<>();
                    params.put("target", "getuserbalance");
                    params.put("token", LoginUtils.getLoginString(this, "login_user_token"));
                    params.put("t", TimeFormatter.getServerTimeSeconds() + "");
                    params.put("s", SignUtils.sign(this, params));
                    requester.requestRedirect(this, params, "getuserbalance", this);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // super runs first so the base activity's own click handling still happens. The avatar and
        // name ids open the login prompt, which does nothing when already logged in.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_avatar:
            case R.id.tv_name:
                showLoginWindow();
                break;
            case R.id.charge_feedback:
                ActivityNavigator.startActivity(this, FeedBackActivity.class, null, false);
                break;
        }
    }

    @Override
    public void handlerCallback(Message msg) {
        // Each code here is posted by a callback in this class: 2001 and 2002 by loadAccount, and
        // 2008, 2102 and 2106 by loadProducts. Codes it does not list are ignored.
        switch (msg.what) {
            // The product list failed. If no rows are shown yet, the whole view switches to state
            // 1; otherwise the old rows stay and only a toast appears.
            case 2008:
                stopRefreshing();
                if (priceTables.size() == 0) {
                    multiStateView.setViewState(1);
                } else {
                    ToastUtils.show(this, R.string.fail_to_load);
                }
                break;
            // The header is refreshed from the stored balances, and the adapter gets the current
            // priceTables. notifyDataSetChanged is called on the wrapper, the adapter attached to
            // recyclerView, so the header and rows redraw together.
            case 2102:
                updateBalanceViews();
                stopRefreshing();
                walletAdapter.setData(priceTables);
                headerAdapter.notifyDataSetChanged();
                multiStateView.setViewState(0);
                break;
            // The server returned an empty list. With no rows, the view shows state 2. With rows,
            // the toast appears only when the last row is visible; for example, with 5 items it
            // shows only if the last visible position is 4.
            case 2106:
                stopRefreshing();
                if (priceTables.size() == 0) {
                    multiStateView.setViewState(2);
                } else {
                    int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                            .findLastVisibleItemPosition();
                    if (lastVisibleItemPosition == walletAdapter.getItemCount() - 1) {
                        ToastUtils.show(this, R.string.no_more_data);
                    }
                }
                break;
            // The account loaded. Other subscribers are told to refresh their account display, the
            // header is updated, and only then are products loaded. A logged-in user therefore
            // sees products only after the account request succeeds.
            case 2001:
                EventBus.getDefault().post(new OnEventBusInterface.RefreshAccountDisplay());
                updateBalanceViews();
                loadProducts();
                break;
            // Account failure sets state 1 and shows no toast. The refresh indicator is not
            // stopped here.
            case 2002:
                multiStateView.setViewState(1);
                break;
            default:
                break;
        }

    }

    /**
     * The views are looked up again on each call, which also sets the fields onBalanceLoaded
     * reuses. When logged out, both show "0" whatever the stored strings hold.
     */
    private void updateBalanceViews() {
        diamondNumView = (TextView) headerView.findViewById(R.id.tv_diamond_num);
        blueDiamondNumView = (TextView) headerView.findViewById(R.id.tv_blue_diamond_num);
        if (LoginUtils.isLoggedIn(this)) {
            diamondNumView.setText(diamondBalance);
            blueDiamondNumView.setText(blueDiamondBalance);
        } else {
            diamondNumView.setText("0");
            blueDiamondNumView.setText("0");
        }
    }

    /**
     * When logged out, the account request is skipped and products load directly. When logged in,
     * errno 10000 leads to message 2001, while any other errno or a parse error leads to 2002.
     */
    private void loadAccount() {
        if (!LoginUtils.isLoggedIn(this)) {
            loadProducts();
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("token", LoginUtils.getLoginString(this, "login_user_token"));
            HttpRequestHelper.request(App.getInstance(),
                    "https://gateway.example/r.api.example/api/v1/android/account", params,
                    new HttpRequestHelper.ResponseCallback() {
                        @Override
                        public void call(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int errno = jsonObject.optInt("errno");
                                // 成功
                                if (errno == 10000) {
                                    JSONObject dataObject = jsonObject.optJSONObject("data");
                                    JSONObject account = dataObject.optJSONObject("account");
                                    // The balance is kept as the server's string for display. A
                                    // float copy is written to preferences so other screens can
                                    // read the diamond count.
                                    diamondBalance = account.optString("diamonds");
                                    PreferenceStore.getInstance(BuyBlueDiamondActivity.this)
                                            .setUserDiamondCount(Float.valueOf(diamondBalance));
                                    handler.obtainMessage(2001).sendToTarget();
                                } else {
                                    handler.obtainMessage(2002).sendToTarget();
                                }
                            } catch (JSONException e) {
                                handler.obtainMessage(2002).sendToTarget();
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void fail(String errorId) {
                            // Error id "10003" asks the user to log in again instead of posting
                            // 2002, so the view state is left as it was.
                            if ("10003".equals(errorId)) {
                                showReLogin();
                            } else {
                                handler.obtainMessage(2002).sendToTarget();
                            }
                        }
                    });
        }
    }

    @Override
    public void loginCallback() {
        showLoginWindow();
    }

    @Override
    public void showExchangeConfirm(CaidouPriceTable caidouPriceTable) {
        TipsDialog.TipsContent tipsContent = new TipsDialog.TipsContent();
        try {
            tipsContent.setLeftText(getResources().getString(R.string.dialog_cancel));
            tipsContent.setRightText(getResources().getString(R.string.dialog_ok));
            tipsContent.setContent(getResources().getString(R.string.exchange_confirm_guess_258,
                    caidouPriceTable.getDiamonds() + "", caidouPriceTable.getCurrency_258() + ""));
            tipsContent.setTitle(getResources().getString(R.string.pirated_app_tips_title));
            if (exchangeDialog == null) {
                exchangeDialog = new TipsDialog(this, tipsContent);
            } else {
                exchangeDialog.setData(tipsContent);
            }
            // The listener is set again on every call so the right button uses the row passed in
            // this call, even when the dialog object is reused.
            exchangeDialog.setButtonListener(new TipsDialog.ButtonClickListener() {
                @Override
                public void onLeftClick() {
                    if (exchangeDialog != null) {
                        exchangeDialog.dismiss();
                        exchangeDialog = null;
                    }
                    if (lackDiamondDialog != null) {
                        lackDiamondDialog.dismiss();
                        lackDiamondDialog = null;
                    }
                }

                @Override
                public void onRightClick() {
                    if (exchangeDialog != null) {
                        exchangeDialog.dismiss();
                        exchangeDialog = null;
                    }
                    if (lackDiamondDialog != null) {
                        lackDiamondDialog.dismiss();
                        lackDiamondDialog = null;
                    }
                    // The order request is signed the same way as getuserbalance: every key is put
                    // first, then "s". The amount is the row's currency_258 value as a string.
                    if (!NetworkUtils.isNetworkAvailable(BuyBlueDiamondActivity.this)) {
                        ToastUtils.show(BuyBlueDiamondActivity.this, R.string.net_error);
                    } else {
                        if (requester == null) {
                            requester = new Guess258Request();
                        }
                        Map<String, String> params = new HashMap<>();
                        params.put("target", "createorder");
                        params.put("token", LoginUtils.getLoginString(BuyBlueDiamondActivity.this,
                                "login_user_token"));
                        params.put("amount", caidouPriceTable.getCurrency_258() + "");
                        params.put("t", TimeFormatter.getServerTimeSeconds() + "");
                        params.put("s", SignUtils.sign(BuyBlueDiamondActivity.this, params));
                        requester.requestRedirect(BuyBlueDiamondActivity.this, params,
                                "createorder", BuyBlueDiamondActivity.this);
                    }
                }
            });
            // Back presses and outside touches cannot close the dialog. Only the two buttons close
            // it, and they also clear the dialog fields.
            exchangeDialog.setCancelable(false);
            exchangeDialog.setCanceledOnTouchOutside(false);
            exchangeDialog.show();
        } catch (Exception e) {
            // A failure while building or showing the dialog is only logged. The balance reload
            // after the try block still runs.
            LogUtils.d("xq", "e  " + e.getMessage());
        }
        loadBalance();
    }

    @Override
    public void showLackOfDiamondDialog() {
        TipsDialog.TipsContent tipsContent = new TipsDialog.TipsContent();
        try {
            tipsContent.setLeftText(getResources().getString(R.string.dialog_cancel));
            tipsContent.setRightText(getResources().getString(R.string.right_btn_txt_charge_guess_258));
            tipsContent.setContent(getResources().getString(R.string.lack_of_diamond_guess_258));
            tipsContent.setTitle(getResources().getString(R.string.title_lack_of_diamond_guess_258));
            if (lackDiamondDialog == null) {
                lackDiamondDialog = new TipsDialog(this, tipsContent);
            } else {
                lackDiamondDialog.setData(tipsContent);
            }
            lackDiamondDialog.setButtonListener(new TipsDialog.ButtonClickListener() {
                @Override
                public void onLeftClick() {
                    if (exchangeDialog != null) {
                        exchangeDialog.dismiss();
                        exchangeDialog = null;
                    }
                    if (lackDiamondDialog != null) {
                        lackDiamondDialog.dismiss();
                        lackDiamondDialog = null;
                    }
                }

                @Override
                public void onRightClick() {
                    if (exchangeDialog != null) {
                        exchangeDialog.dismiss();
                        exchangeDialog = null;
                    }
                    if (lackDiamondDialog != null) {
                        lackDiamondDialog.dismiss();
                        lackDiamondDialog = null;
                    }
                    MyWalletActivity.start(BuyBlueDiamondActivity.this, "my");
                }
            });
            lackDiamondDialog.setCancelable(false);
            lackDiamondDialog.setCanceledOnTouchOutside(false);
            lackDiamondDialog.show();
        } catch (Exception e) {
            LogUtils.d("xq", "e  " + e.getMessage());
        }
        loadBalance();
    }

    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        // Reloads everything after a login so the header stops showing "0" and the user's balances
        // appear.
        loadBalance();
    }

    @Override
    public void onTokenExpired() {
        // Requests that report an expired token lead to the same re-login prompt that loadAccount
        // shows for error id "10003".
        showReLogin();
    }

    @Override
    public void onRedirect(String title, String noticeText, String url, boolean isJS) {

    }

    @Override
    public void onOrderCreated(long order_id) {
        LogUtils.d("xq", "order_id is " + order_id);
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, R.string.net_error);
        } else {
            if (requester == null) {
                requester = new Guess258Request();
            }
            Map<String, String> params = new HashMap<>();
            params.put("target", "orderconfirm");
            params.put("token", LoginUtils.getLoginString(this, "login_user_token"));
            params.put("order_id", String.valueOf(order_id));
            params.put("t", TimeFormatter.getServerTimeSeconds() + "");
            params.put("s", SignUtils.sign(this, params));
            requester.requestRedirect(this, params, "orderconfirm", this);
        }
    }

    @Override
    public void onFailed(String message) {
        // An empty or null message shows the generic failure string. Any other message is shown
        // after a fixed prefix.
        if (TextUtils.isEmpty(message)) {
            ToastUtils.show(BuyBlueDiamondActivity.this, getString(R.string.guess_258_rechrge_fail));
        } else {
            ToastUtils.show(BuyBlueDiamondActivity.this, "兑换彩豆失败：" + message);
        }
    }

    @Override
    public void onBalanceLoaded(double balance) {
        blueDiamondBalance = DensityUtils.formatNumber(balance);
        // the balance may arrive before the header views were looked up
        if (blueDiamondNumView == null) {
            blueDiamondNumView = (TextView) headerView.findViewById(R.id.tv_blue_diamond_num);
        }
        blueDiamondNumView.setText(blueDiamondBalance);
    }

    @Override
    public void onSuccess() {
        loadAccount();
        EventBus.getDefault().post(new RechargeSuccessEvent());
        ToastUtils.show(BuyBlueDiamondActivity.this, getString(R.string.guess_258_rechrge_succ));
    }

    @Override
    public void onError(String message) {
        ToastUtils.show(BuyBlueDiamondActivity.this, "失败：" + message);
    }

    @Override
    public void showLoginWindow() {
        // Does nothing when already logged in. Otherwise it reports the login click and opens a
        // login dialog.
        if (!LoginUtils.isLoggedIn(this)) {
            StatisticsTracker.reportClickItem(this, new DTClickParaItem("separatepage", "diamond_exc_bean",
                    "function", "login", "", ""));
            new LoginDialog(this).show();
        }
    }

    private void loadProducts() {
        // The response is parsed with Gson into HttpResult wrapping CaidouProductWrapper. Errno
        // 10000 with a non-empty list replaces priceTables and posts 2102. The same errno with an
        // empty list posts 2106. Any other errno, or a request failure, posts 2008.
        HttpRequestHelper.request(this, "https://gateway.example/api.example/api/v1/android/258/product/list",
                new HashMap<>(), new HttpRequestHelper.ResponseCallback() {

                    @Override
                    public void call(String response) {
                        try {
                            Type type = new TypeToken<HttpResult<WebWrapper.CaidouProductWrapper>>() {
                            }.getType();
                            HttpResult<WebWrapper.CaidouProductWrapper> result =
                                    new Gson().fromJson(response, type);
                            WebWrapper.CaidouProductWrapper result1 = result.getData();
                            if (result.getErrno() == 10000) { // 成功
                                List<CaidouPriceTable> tables = result1.getList();

                                if (tables.size() > 0) {
                                    // Replaces the field rather than changing the adapter's list.
                                    // Message 2102 then hands the new list to walletAdapter.
                                    priceTables = tables;
                                    sendProductsLoaded();
                                } else {
                                    handler.obtainMessage(2106).sendToTarget();
                                }
                            } else {
                                handler.obtainMessage(2008).sendToTarget();
                            }
                        } catch (Exception e) {
                            sendProductsLoaded();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void fail(String errorId) {
                        handler.obtainMessage(2008).sendToTarget();
                    }
                });
    }

    /**
     * Posts 2102, which makes handlerCallback redraw the header and rows from priceTables.
     */
    private void sendProductsLoaded() {
        handler.obtainMessage(2102).sendToTarget();
    }

    /**
     * Called by every product message and not by the account ones.
     */
    private void stopRefreshing() {
        pullToRefresh.setRefreshing(false);
    }

    /**
     * EventBus delivers a posted PayEvent here by the onEvent method name, as long as this
     * activity is registered. A non-null event reloads both balances and the product list.
     */
    public void onEvent(AppPayActivity.PayEvent event) {
        if (event != null) {
            loadBalance();
        }
    }

    /**
     * Posted by onSuccess. It is an inner class, so each instance is created through an enclosing
     * activity instance.
     */
    public final class RechargeSuccessEvent {
    }
}
