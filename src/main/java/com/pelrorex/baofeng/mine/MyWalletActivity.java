/*
 * Shows the diamond balance and, in a RecyclerView, the recharge products through MyWalletAdapter
 * in recharge mode. The balance shows the cached value first and is refreshed from the account
 * endpoint when the user is signed in. The product list is fetched once on create and parsed with
 * Gson into an HttpResult wrapping RechargeProductWrapper. The activity acts as the adapter's
 * chargeCallback: a product tap goes to AppPayActivity, a tap while signed out opens LoginDialog,
 * and a PayEvent or a successful login reloads the balance.
 */
package com.pelrorex.baofeng.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.AppPayActivity;
import com.pelrorex.baofeng.activity.BaseLoginActivity;
import com.pelrorex.baofeng.bean.viewmodel.CaidouPriceTable;
import com.pelrorex.baofeng.bean.viewmodel.HttpResult;
import com.pelrorex.baofeng.bean.viewmodel.wrapper.WebWrapper;
import com.pelrorex.baofeng.mine.adapter.MyWalletAdapter;
import com.pelrorex.baofeng.mine.model.RechargeProductItem;
import com.pelrorex.baofeng.prefs.PreferenceStore;
import com.pelrorex.baofeng.thread.HttpRequestHelper;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.view.LoginDialog;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.domain.Net;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The diamond wallet: the account's diamonds and the diamond products to buy. A product opens
 * the payment page; a checked payment reloads the balance.
 */
public class MyWalletActivity extends BaseLoginActivity implements MyWalletAdapter.chargeCallback {

    /**
     * Same account endpoint as MyGoldExchangeActivity, but only the diamonds field is read here.
     */
    static final String ACCOUNT_URL = "https://gateway.example/r.api.example/api/v1/android/account";
    static final String PRODUCT_URL = "http://api.example/api/v1/android/recharge/product/list";

    private TextView diamondView;
    private MyWalletAdapter adapter;

    public static void start(Context context, String from) {
        Intent intent = new Intent(context, MyWalletActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        setImmerseLayout(findViewById(R.id.common_back));
        initBackButton();
        setTitleBar(R.string.right_btn_txt_charge);
        diamondView = (TextView) findViewById(R.id.tv_diamond_num);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Passing false for exchange makes every row a recharge product and sends taps to
        // onCharge.
        adapter = new MyWalletAdapter(this, this, false);
        recyclerView.setAdapter(adapter);
        // The balance and product requests start one after the other and report through separate
        // callbacks, so a product failure does not stop the balance.
        loadAccount();
        loadProducts();
    }

    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        loadAccount();
    }

    private void loadAccount() {
        diamondView.setText(String.valueOf((long) PreferenceStore.getInstance(this).getUserDiamondCount()));
        // Unlike the gold page, a signed-out user gets no login window here. The cached balance
        // stays, and a row tap asks for login through loginCallback.
        if (!LoginUtils.isLoggedIn(this)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", LoginUtils.getLoginString(this, "login_user_token"));
        HttpRequestHelper.request(this, ACCOUNT_URL, params, new HttpRequestHelper.ResponseCallback() {
            @Override
            public void call(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("errno") == Net.ErrorNo.SUCCESS) {
                        // A missing data or account object throws inside the try and is only
                        // logged, leaving the cached balance on screen.
                        JSONObject account = json.optJSONObject("data").optJSONObject("account");
                        float diamonds = (float) account.optDouble("diamonds");
                        // Only diamonds are written back; the coin count in the store is left as
                        // it was.
                        PreferenceStore.getInstance(MyWalletActivity.this).setUserDiamondCount(diamonds);
                        diamondView.setText(String.valueOf((long) diamonds));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String errorCode) {
                // Only this error code asks the user to sign in again.
                if ("10003".equals(errorCode)) {
                    showReLogin();
                }
            }
        });
    }

    private void loadProducts() {
        HttpRequestHelper.request(this, PRODUCT_URL, new HashMap<String, String>(), new HttpRequestHelper.ResponseCallback() {
            @Override
            public void call(String response) {
                try {
                    // The TypeToken keeps the generic type, so Gson can build the wrapper inside
                    // HttpResult.
                    HttpResult<WebWrapper.RechargeProductWrapper> result = new Gson().fromJson(response,
                            new TypeToken<HttpResult<WebWrapper.RechargeProductWrapper>>() {
                            }.getType());
                    // Success needs both a success errno and a data object. Anything else falls
                    // through to the toast.
                    if (result.getErrno() == Net.ErrorNo.SUCCESS && result.getData() != null) {
                        // A null list from getList is turned into an empty list by setData.
                        adapter.setData(result.getData().getList());
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on a bad errno, a missing data object or a parse exception, because the
                // success path returns first.
                ToastUtils.show(MyWalletActivity.this, R.string.net_error);
            }

            @Override
            public void fail(String errorCode) {
                ToastUtils.show(MyWalletActivity.this, R.string.net_error);
            }
        });
    }

    @Override
    public void loginCallback() {
        // Shown when a row button is tapped while signed out.
        new LoginDialog(this).show();
    }

    /** The recharge list holds no exchange rows, so nothing asks for an exchange here. */
    @Override
    public void showExchangeConfirm(CaidouPriceTable caidouPriceTable) {
    }

    /**
     * The adapter calls this only for exchange rows with exchange on, which this screen never
     * sets, so the empty body is never reached.
     */
    @Override
    public void showLackOfDiamondDialog() {
    }

    @Override
    public void onCharge(RechargeProductItem product) {
        // The chosen product goes to AppPayActivity; here the balance is reloaded only when a
        // PayEvent arrives.
        AppPayActivity.start(this, product);
    }

    /**
     * Reloads the balance when EventBus delivers a PayEvent to this activity.
     */
    public void onEvent(AppPayActivity.PayEvent event) {
        loadAccount();
    }
}
