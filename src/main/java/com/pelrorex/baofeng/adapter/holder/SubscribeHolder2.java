/*
 * Row holder for a subscribable column block with a subscribe button. bindData shows the block and
 * reads its subscribed state from the local SubscribeDao. For logged-out users, a button click
 * applies the change at once. Otherwise it sends the change to the server, whose reply returns
 * through SubscribeCallback into applySubscribe. applySubscribe updates the block's flag, the
 * local database and the toast, and redraws the button only while the holder still shows that
 * block.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.database.SubscribeDao;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.TypeUtils;
import com.lorririx.durian.common.net.HttpClient3;
import com.lorririx.durian.common.domain.ColumnBlockItem;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public final class SubscribeHolder2 extends AbstractItemHolder {

    /**
     * The block currently shown. The click listener and reportSubscribeClick read this field when
     * they run, not a copy taken at bind time.
     */
    private ColumnBlockItem blockItem;
    private ImageView coverView;
    private TextView titleView;
    private TextView briefView;
    private TextView stateNameView;
    private ImageView stateIcon;
    private LinearLayout subscribeLayout;
    private Context context;

    public SubscribeHolder2(View itemView, Context context) {
        super(itemView);
        subscribeLayout = (LinearLayout) itemView.findViewById(R.id.subscribe_btn_layout);
        coverView = (ImageView) itemView.findViewById(R.id.column_subscribe_iv);
        titleView = (TextView) itemView.findViewById(R.id.column_subscribe_title_tv);
        briefView = (TextView) itemView.findViewById(R.id.column_subscribe_desc_tv);
        stateNameView = (TextView) itemView.findViewById(R.id.subscribe_state_name);
        stateIcon = (ImageView) itemView.findViewById(R.id.subscribe_state_pic);
        this.context = context;
    }

    @Override
    public final void bindData(ViewItem item) {
        // Any unusable item returns before the views are touched.
        if (item == null || item.getObject() == null || !(item.getObject() instanceof ColumnBlockItem)) {
            return;
        }
        blockItem = (ColumnBlockItem) item.getObject();
        // An id of zero or less stops the bind and leaves the views as they were.
        if (blockItem == null || blockItem.getId() <= 0) {
            return;
        }
        ImageLoader.getInstance().displayIcon(blockItem.getImage(),
                R.drawable.bg_default_tweet,
                coverView);

        titleView.setText(blockItem.getTitle());
        briefView.setText(blockItem.getBrief());

        ColumnBlockItem createItem = this.blockItem;
        SubscribeDao subscribeDao = SubscribeDao.getInstance(App.getInstance());
        // The local database decides the initial state, and the block's own flag is overwritten to
        // match it, so the click listener reads the same value the button shows.
        boolean isSubscribed = subscribeDao.isSubscribed(createItem.getId(), TypeUtils.toSubscribeType(createItem.getType()));
        if (isSubscribed) {
            createItem.setSubscribe(true);
            stateNameView.setText(App.getInstance().getString(R.string.has_subscribe_text));
            stateNameView.setTextColor(ContextCompat.getColor(context, R.color._999999));
            subscribeLayout.setBackgroundResource(R.drawable.my_subscribe_yes);
            stateIcon.setVisibility(View.GONE);
        } else {
            createItem.setSubscribe(false);
            subscribeLayout.setBackgroundResource(R.drawable.my_subscribe_no);
            stateNameView.setText(App.getInstance().getString(R.string.no_subscribe_text));
            stateNameView.setTextColor(ContextCompat.getColor(context, R.color.dc2814));
            stateIcon.setVisibility(View.VISIBLE);
        }
        // A new listener replaces the previous one on each bind.
        subscribeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 cancels an existing subscription and 1 requests a new one. The same value goes
                // to the server as the type parameter and to SubscribeCallback.
                int action = blockItem.isSubscribe() ? 0 : 1;

                String subscribeType = action == 0 ? "subscribecancel" : "subscribe";
                reportSubscribeClick(subscribeType);

                // logged-out users only change the local state
                if (!LoginUtils.isLoggedIn(context)) {
                    applySubscribe(action, blockItem);
                } else {
                    String url = "https://fort.sportsapp.example/wapi.sportsapp.example/v1/content/sub";
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("id", String.valueOf(blockItem.getId()));
                    params.put("type", String.valueOf(action));
                    params.put("content_type", blockItem.getType());
                    // UTF-8 is always supported by Java, so the catch branch is not expected to
                    // run; if it did, the request would go without a usertoken entry.
                    try {
                        params.put("usertoken",
                                URLEncoder.encode(LoginUtils.getLoginString(App.getInstance(), "login_user_token"), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The reply calls applySubscribe on this holder, which acts on the block
                    // that was tapped.
                    HttpClient3.sendRequest(url, params, new SubscribeCallback(SubscribeHolder2.this, action, blockItem));
                }
            }
        });
    }

    /**
     * Package-private so SubscribeCallback can call it, and shared by the logged-out path and the
     * server's success reply. Example: tap subscribe on block A, and the holder is bound to block
     * B before the reply arrives. target is A and shown is false, so A's flag and the database
     * change, but B's button is left alone.
     */
    void applySubscribe(int action, ColumnBlockItem target) {
        boolean shown = target == blockItem;
        if (action == 1) {
            //订阅成功
            target.setSubscribe(true);
            if (shown) {
                stateNameView.setText(App.getInstance().getString(R.string.has_subscribe_text));
                stateNameView.setTextColor(ContextCompat.getColor(context, R.color._999999));
                subscribeLayout.setBackgroundResource(R.drawable.my_subscribe_yes);
                stateIcon.setVisibility(View.GONE);
            }
            ToastUtils.show(App.getInstance(),
                    App.getInstance().getString(R.string.subscribe_succ));
            // This report uses the id of the block currently bound, which equals target's id
            // unless the holder was rebound.
            reportSubscribeClick("subscribesuss");

            // Subscriptions are stored with the fixed type "block", while the unsubscribe call
            // below passes the numeric type 5.
            SubscribeDao.getInstance(App.getInstance()).saveSubscription(
                    target.getId(), "block", target.getTitle(), target.getBrief(),
                    target.getImage(), 0, "");
        } else {
            //取消订阅成功
            target.setSubscribe(false);
            if (shown) {
                subscribeLayout.setBackgroundResource(R.drawable.my_subscribe_no);
                stateNameView.setText(App.getInstance().getString(R.string.no_subscribe_text));
                stateNameView.setTextColor(ContextCompat.getColor(context, R.color.dc2814));
                stateIcon.setVisibility(View.VISIBLE);
            }
            ToastUtils.show(App.getInstance(),
                    App.getInstance().getString(R.string.cancel_subscribe_succ));

            SubscribeDao.getInstance(App.getInstance()).unsubscribe(target.getId(), 5);
        }
    }

    /**
     * id becomes the second-level type of the click report. Channel, page and third-level type are
     * fixed, and the object id comes from the currently bound blockItem.
     */
    private void reportSubscribeClick(String id) {
        DTClickParaItem clickParaItem = new DTClickParaItem();
        clickParaItem.setChannel("separatepage");
        clickParaItem.setFiratype("function");
        clickParaItem.setSecatype(id);
        clickParaItem.setPage("block");
        clickParaItem.setThiratype("block");
        clickParaItem.setObjId(String.valueOf(blockItem.getId()));
        StatisticsTracker.reportClickItem(context, clickParaItem);
    }
}
