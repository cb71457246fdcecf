/*
 * Shows the signed-in user's gold coins and diamonds, first from the counts cached in
 * PreferenceStore and then from the account endpoint. loadAccount runs on create, after a login
 * succeeds and when a PayEvent arrives, so the page redraws after a purchase. A successful read
 * writes both counts back to the store, updates the text and posts the coin count on EventBus.
 * Opening the page reports a click to StatisticsTracker with the channel and page extras it was
 * started with.
 */
package com.pelrorex.baofeng.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.AppPayActivity;
import com.pelrorex.baofeng.activity.BaseLoginActivity;
import com.pelrorex.baofeng.prefs.PreferenceStore;
import com.pelrorex.baofeng.thread.HttpRequestHelper;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.lorririx.durian.common.domain.Net;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The gold page: the account's gold coins (the quiz stake) and diamonds, read from the server,
 * with a way to the diamond wallet. The coins read are posted as GoldExchangeEvent so open guess
 * panels show the same count.
 */
public class MyGoldExchangeActivity extends BaseLoginActivity {

    static final String ACCOUNT_URL = "https://gateway.example/r.api.example/api/v1/android/account";

    private TextView goldView;
    private TextView diamondView;

    /**
     * The channel and page extras are read back in onCreate for the click report.
     */
    public static void start(Context context, String channel, String page) {
        Intent intent = new Intent(context, MyGoldExchangeActivity.class);
        intent.putExtra("channel", channel);
        intent.putExtra("page", page);
        context.startActivity(intent);
    }

    /**
     * Behaves exactly like start.
     */
    public static void launch(Context context, String channel, String page) {
        start(context, channel, page);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_exchange);
        setImmerseLayout(findViewById(R.id.common_back));
        initBackButton();
        setTitleBar(R.string.gold_exchange);
        goldView = (TextView) findViewById(R.id.tv_count);
        diamondView = (TextView) findViewById(R.id.tv_diamond_num);
        // The activity handles this click itself, and onClick passes the event to
        // BaseLoginActivity first.
        findViewById(R.id.tv_more).setOnClickListener(this);
        StatisticsTracker.reportClickItem(this, new DTClickParaItem(getIntent().getStringExtra("channel"),
                getIntent().getStringExtra("page"), "function", "gold_exchange", "", ""));
        // The cached counts appear at once, and the network result replaces them when it arrives.
        loadAccount();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_more) {
            MyWalletActivity.start(this, "gold");
        }
    }

    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        loadAccount();
    }

    /**
     * Called by EventBus when a PayEvent is posted while this activity is registered; it refetches
     * the counts.
     */
    public void onEvent(AppPayActivity.PayEvent event) {
        loadAccount();
    }

    private void loadAccount() {
        PreferenceStore store = PreferenceStore.getInstance(this);
        // The counts are stored as float and cut to whole numbers for display, so 12.9 shows as
        // 12.
        goldView.setText(String.valueOf((long) store.getUserGoldCount()));
        diamondView.setText(String.valueOf((long) store.getUserDiamondCount()));
        // When signed out, the cached counts stay on screen and the login window opens;
        // onLoginSuccess then calls loadAccount again.
        if (!LoginUtils.isLoggedIn(this)) {
            showLoginWindow();
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The saved login token is the only parameter.
        params.put("token", LoginUtils.getLoginString(this, "login_user_token"));
        HttpRequestHelper.request(this, ACCOUNT_URL, params, new HttpRequestHelper.ResponseCallback() {
            @Override
            public void call(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("errno") == Net.ErrorNo.SUCCESS) {
                        // If data or account is absent, the null dereference throws and is caught
                        // below, which leaves the shown counts unchanged.
                        JSONObject account = json.optJSONObject("data").optJSONObject("account");
                        float coins = (float) account.optDouble("coins");
                        float diamonds = (float) account.optDouble("diamonds");
                        PreferenceStore store = PreferenceStore.getInstance(MyGoldExchangeActivity.this);
                        // Writing both counts to the store lets screens that read it later, such
                        // as GuessPagerAdapter, see the new values.
                        store.setUserGoldCount(coins);
                        store.setUserDiamondCount(diamonds);
                        goldView.setText(String.valueOf((long) coins));
                        diamondView.setText(String.valueOf((long) diamonds));
                        // The event carries the truncated count as a string; for example, 150.0
                        // coins posts "150".
                        EventBus.getDefault().post(new GoldExchangeEvent(String.valueOf((long) coins)));
                    }
                } catch (Exception e) {
                    // Errors are only logged, and the screen keeps what it showed.
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String errorCode) {
                // Only this error code leads to the re-login prompt; other failures change nothing
                // on screen.
                if ("10003".equals(errorCode)) {
                    showReLogin();
                }
            }
        });
    }

    /** The account's gold count after it was read or changed. */
    public static final class GoldExchangeEvent {
        /**
         * A whole-number string, as built in loadAccount.
         */
        private final String goldCount;

        public GoldExchangeEvent(String goldCount) {
            this.goldCount = goldCount;
        }

        public String getGoldCount() {
            return goldCount;
        }
    }
}
