/*
 * Gets a RechargeProductItem from the "product" extra, shows its diamonds and price, and creates
 * an order right away. The one button, tv_more, either creates the order again when none exists
 * yet or queries the stored order id. Only a query answer posts PayEvent and may close the page.
 * Both requests send the login token, and the server answer counts only when errno is 10000, in
 * which case its data object is used. A failed create with error code 10003 asks the user to log
 * in again.
 */
package com.pelrorex.baofeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.mine.model.RechargeProductItem;
import com.pelrorex.baofeng.thread.HttpRequestHelper;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.lorririx.durian.common.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays for a diamond product: an order is created on the server, and paying asks the server
 * whether the order was paid. Only a paid order credits diamonds; either way PayEvent tells the
 * wallet screens to reload their balances.
 */
public class AppPayActivity extends BaseLoginActivity {

    static final String ORDER_URL = "http://api.example/api/v1/android/recharge/order/create";
    static final String QUERY_URL = "http://api.example/api/v1/android/recharge/order/query";

    /**
     * Required: without it the page finishes in onCreate.
     */
    private RechargeProductItem product;
    /**
     * Taken from the created order's id; while it is null the button creates an order instead of
     * querying.
     */
    private String orderId;

    public static void start(Context context, RechargeProductItem product) {
        Intent intent = new Intent(context, AppPayActivity.class);
        intent.putExtra("product", product);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_pay);
        setImmerseLayout(findViewById(R.id.common_back));
        initBackButton();
        setTitleBar(R.string.right_btn_txt_charge);
        product = (RechargeProductItem) getIntent().getSerializableExtra("product");
        // Without a product there is nothing to pay for, so the page closes before any view is
        // filled.
        if (product == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_title)).setText(product.getDiamonds() + "钻石");
        ((TextView) findViewById(R.id.tv_desc)).setText("¥" + product.getPrice());
        findViewById(R.id.tv_more).setOnClickListener(this);
        // Created as soon as the page opens, so the button normally queries this order.
        createOrder();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_more) {
            // A create that failed or hasn't answered yet leaves orderId null, so a tap asks for
            // an order again.
            if (orderId == null) {
                createOrder();
            } else {
                queryOrder();
            }
        }
    }

    private Map<String, String> tokenParams() {
        Map<String, String> params = new HashMap<>();
        // Read on every request, so a token saved after logging in again is used by the next call.
        params.put("token", LoginUtils.getLoginString(this, "login_user_token"));
        return params;
    }

    private void createOrder() {
        Map<String, String> params = tokenParams();
        params.put("product_id", String.valueOf(product.getId()));
        HttpRequestHelper.request(this, ORDER_URL, params, new HttpRequestHelper.ResponseCallback() {
            @Override
            public void call(String response) {
                JSONObject order = order(response);
                if (order != null) {
                    orderId = order.optString("id");
                } else {
                    ToastUtils.show(AppPayActivity.this, R.string.net_error);
                }
            }

            @Override
            public void fail(String errorCode) {
                // Only code 10003 gets a login prompt; every other failure shows the network error
                // and leaves orderId null.
                if ("10003".equals(errorCode)) {
                    showReLogin();
                } else {
                    ToastUtils.show(AppPayActivity.this, R.string.net_error);
                }
            }
        });
    }

    /**
     * Asks whether the order was paid. A paid order ends the page; an unpaid one stays, and the
     * user is told the payment did not go through.
     */
    private void queryOrder() {
        Map<String, String> params = tokenParams();
        params.put("id", orderId);
        HttpRequestHelper.request(this, QUERY_URL, params, new HttpRequestHelper.ResponseCallback() {
            @Override
            public void call(String response) {
                JSONObject order = order(response);
                // Any answer other than errno 10000 with status "paid", text that isn't JSON
                // included, counts as unpaid.
                boolean paid = order != null && "paid".equals(order.optString("status"));
                // Posted for paid and unpaid alike, before the page closes, so listeners reload
                // balances whatever the result.
                EventBus.getDefault().post(new PayEvent(paid));
                if (paid) {
                    finish();
                } else {
                    ToastUtils.show(AppPayActivity.this, "支付未完成");
                }
            }

            @Override
            public void fail(String errorCode) {
                // A failed query posts no PayEvent and keeps the order id, so the next tap queries
                // the same order.
                ToastUtils.show(AppPayActivity.this, R.string.net_error);
            }
        });
    }

    /**
     * Returns the data object only when errno is 10000; other codes, a missing data object or text
     * that isn't JSON give null, which both callers treat as failure. Example:
     * {"errno":10000,"data":{"id":"7"}} gives {"id":"7"}, and errno 10001 gives null.
     */
    private static JSONObject order(String response) {
        try {
            JSONObject json = new JSONObject(response);
            return json.optInt("errno") == 10000 ? json.optJSONObject("data") : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Posted once a payment was checked; paid says whether diamonds were credited. */
    public static final class PayEvent {
        public final boolean paid;

        public PayEvent(boolean paid) {
            this.paid = paid;
        }
    }
}
