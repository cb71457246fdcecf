/*
 * Fills a list header with the account's coin count and one action button, and turns taps into
 * activity launches or login requests. bind(AccountCoin) stretches the container to the screen
 * width, writes the rounded coin count, picks the exchange-page or my-guess action from
 * isToExchangePage, and shows either the coin layout or a login tip depending on the login state
 * at bind time. Login requests go out on the default EventBus as LoginEvent when isShowCloseBtn is
 * set and as LoginGuessFragmentEvent otherwise, so the screen that subscribes to that type starts
 * the login.
 */
package com.pelrorex.baofeng.adapter.itemview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.base.BaseAdapterItemView;
import com.pelrorex.baofeng.bean.viewmodel.AccountCoin;
import com.pelrorex.baofeng.mine.MyGoldExchangeActivity;
import com.pelrorex.baofeng.activity.MyGuessActivity;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.lorririx.durian.common.utils.DensityUtils;

import de.greenrobot.event.EventBus;

public class GuessCoinHeader extends BaseAdapterItemView<AccountCoin> {

    @Bind(R.id.layout_container)
    LinearLayout layoutContainer;
    @Bind(R.id.tv_my_guess_count)
    TextView tvCount;
    @Bind(R.id.tv_gold_exchange)
    TextView tvGoldExchange;
    @Bind(R.id.tv_login_tips)
    TextView tvLoginTips;
    @Bind(R.id.match_live_guess_close)
    TextView matchLiveGuessClose;
    @Bind(R.id.ll_exchange)
    LinearLayout llExchange;

    public GuessCoinHeader(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_my_guess_header;
    }

    @Override
    public void bind(AccountCoin model, int position) {
        super.bind(model, position);
    }

    @Override
    public void bind(final AccountCoin item) {
        // A failure in these two steps is only printed, so the padding, button and visibility
        // setup below still runs; the count text then keeps whatever it showed before.
        try {
            this.layoutContainer.getLayoutParams().width = this.mScreenWidth;

            // "%.0f" drops the fraction with rounding, so 12.6 shows as "13"; String.format uses
            // the default locale.
            this.tvCount.setText(String.format("%.0f", Float.valueOf(item.coinNum)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the right padding differs, 40dp with the close button flag and 15dp without; the
        // other sides are reset to 0 on every bind.
        if (item.isShowCloseBtn) {
            llExchange.setPadding(0, 0, DensityUtils.dpToPx(getContext(), 40.0F), 0);
        } else {
            llExchange.setPadding(0, 0, DensityUtils.dpToPx(getContext(), 15.0F), 0);
        }
        // The close view is hidden on every bind, so isShowCloseBtn only changes the padding and
        // which login event type is posted.
        matchLiveGuessClose.setVisibility(View.GONE);
        if (item.isToExchangePage) {//去兑换页面
            tvGoldExchange.setText(R.string.gold_exchange);
            tvGoldExchange.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    MyGoldExchangeActivity.launch(getContext(), "separatepage", "mydollar");
                }
            });
        } else {//我的竞猜
            tvGoldExchange.setText(R.string.tab_me_guess);
            tvGoldExchange.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login is checked when the button is tapped, not when it is bound, so a
                    // header bound before login opens MyGuessActivity once the user has logged in.
                    if(LoginUtils.isLoggedIn(getContext())){
                        MyGuessActivity.launch(getContext());
                    } else {
                        if (item.isShowCloseBtn) {
                            EventBus.getDefault().post(new LoginEvent(false));
                        } else {
                            EventBus.getDefault().post(new LoginGuessFragmentEvent(false));
                        }
                    }
                }
            });
        }
        tvGoldExchange.setVisibility(View.VISIBLE);

        // This choice uses the login state at bind time, so the header must be bound again for a
        // login or logout to change what it shows.
        if (LoginUtils.isLoggedIn(getContext())) {
            layoutContainer.setVisibility(View.VISIBLE);
            tvLoginTips.setVisibility(View.GONE);
        } else {
            layoutContainer.setVisibility(View.GONE);
            tvLoginTips.setVisibility(View.VISIBLE);
            // The listener is only set while logged out, but it stays on the view after later
            // binds; the tip is hidden then, so it cannot be tapped.
            tvLoginTips.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.isShowCloseBtn) {
                        EventBus.getDefault().post(new LoginEvent(false));
                    } else {
                        EventBus.getDefault().post(new LoginGuessFragmentEvent(false));
                    }
                }
            });
        }
    }

    /**
     * Inner non-static event, so every instance holds a reference to the header that posted it;
     * this class only ever posts it with isReLogin false.
     */
    public class LoginEvent {
        public boolean isReLogin;

        public LoginEvent(boolean isReLogin) {
            this.isReLogin = isReLogin;
        }
    }

    public class LoginGuessFragmentEvent {

        public boolean isReLogin;

        public LoginGuessFragmentEvent(boolean isReLogin) {
            this.isReLogin = isReLogin;
        }
    }
    /**
     * Carries no data, so subscribers can only react to its type.
     */
    public class CloseViewEvent {
    }
}
