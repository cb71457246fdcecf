/*
 * Shows an H5 detail page for one team or player, with a subscribe toggle and a header strip.
 * onCreate reads the id and type from the intent and embeds a web fragment that calls back with
 * header data, share data and a dwell-time result. It then queries the current subscription. The
 * toggle's selected flag drives the UI: a tap sends a subscribe or cancel request, and
 * onSubscribeResult updates the flag and the local subscription store, then posts an EventBus
 * event. This activity also listens for that event, so each result triggers a fresh state query.
 * Logged-out users are served from the local store with no network call.
 */
package com.pelrorex.baofeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.WebViewItem;
import com.pelrorex.baofeng.database.SubscribeDao;
import com.pelrorex.baofeng.fragment.WebCommonFragment;
import com.pelrorex.baofeng.listener.OnDTReturnEventListener;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.TypeUtils;
import com.pelrorex.baofeng.utils.json.JsonItemParser;
import com.lorririx.durian.common.net.HttpClient3;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.domain.Net;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 球队详情或球员详情页
 */
public class WebTeamPlayerActivity extends BaseActivity implements WebCommonFragment.TeamPlayerListener,
        OnDTReturnEventListener {

    @Bind(R.id.subscribe_btn_layout)
    View mSubscribeLayout;
    @Bind(R.id.subscribe_state_pic)
    ImageView mSubscribeImg;
    @Bind(R.id.subscribe_state_name)
    TextView mSubscribeText;
    @Bind(R.id.iv_back)
    View mBackBtn;

    @Bind(R.id.top_info_layout)
    View mTopLayout;
    @Bind(R.id.top_info_photo)
    ImageView mTopPhoto;
    @Bind(R.id.top_info_title)
    TextView mTopTitle;

    /**
     * Statistics item passed in through the intent. It may be null, and then the dwell-time report
     * is skipped.
     */
    private DTClickParaItem clickItem;
    /**
     * Local subscription store. It is assigned only after the id and type pass the empty check, so
     * the methods below rely on onCreate having got that far.
     */
    private SubscribeDao subscribeManager;

    /**
     * targetId must hold digits, since it goes through Long.parseLong or Long.valueOf whenever the
     * store or the event is touched. contentType picks both the default header image and the
     * statistics page name.
     */
    private String targetId, contentType;
    private String shareTitle, shareUrl, shareImage;
    /**
     * Set once the web fragment delivers share data. A logged-out subscribe tap takes effect only
     * after that.
     */
    private boolean hasShareInfo;
    /**
     * Placeholder image chosen from the content type. showTopInfo also passes it to the image
     * loader together with the header photo URL.
     */
    private int defaultPhotoRes;

    /**
     * The keys "id", "data" and "item" match what onCreate reads; item is read back with
     * getSerializableExtra.
     */
    public static void start(Context context, String id, String type, DTClickParaItem item) {
        Intent intent = new Intent(context, WebTeamPlayerActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("data", type);
        intent.putExtra("item", item);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_team_player);
        ButterKnife.bind(this);
        // Registration pairs with the unregister in onDestroy, and it lets this activity receive
        // the subscribe events it posts itself.
        EventBus.getDefault().register(this);
        setImmerseLayout(findViewById(R.id.common_back));

        // The activity is the click listener for both buttons, and onClick branches on the view
        // id.
        mSubscribeLayout.setOnClickListener(this);
        // The toggle starts unselected, so a tap before the state query returns is treated as a
        // subscribe.
        mSubscribeLayout.setSelected(false);
        mBackBtn.setOnClickListener(this);


        if (getIntent() != null) {
            targetId = getIntent().getStringExtra("id");
            contentType = getIntent().getStringExtra("data"); // team 或 player
            clickItem = (DTClickParaItem) getIntent().getSerializableExtra("item");
            // With a missing id or type the method returns before the store, the fragment and the
            // state query are set up.
            if (TextUtils.isEmpty(targetId) || TextUtils.isEmpty(contentType)) {
                return;
            }

            subscribeManager = SubscribeDao.getInstance(this);

            // h5
            StringBuilder sb = new StringBuilder();
            sb.append("http://api.media.example/api/v3/android/h5?id=").append(String.valueOf(targetId)).append("&type=")
                    .append(contentType);
            String targetUrl = sb.toString();
            WebViewItem item = new WebViewItem("", targetUrl, "html", null);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            WebCommonFragment webFragment = WebCommonFragment.getInstance(item);
            // This activity is registered as both the dwell-time listener and the team/player
            // listener; the callbacks are implemented at the end of the class.
            webFragment.setOnDTReturnEventListener(this);
            webFragment.setOnRefreshTeamPlayerListener(this);
            ft.add(R.id.web_container_layout, webFragment);
            // The commit is allowed even if the activity state has already been saved.
            ft.commitAllowingStateLoss();
            // 订阅
            checkSubscribeState();

            // "team" gets the team placeholder, and any other type, including "player", gets the
            // head placeholder.
            defaultPhotoRes = "team".equals(contentType) ? R.drawable.team_default_big :
                    R.drawable.bf_sport_default_head;
            mTopPhoto.setImageResource(defaultPhotoRes);
        }
    }

    // 显示已订阅状态
    private void showSubscribed() {
        // The selected flag set here is what onClick and the posted event read back.
        mSubscribeImg.setVisibility(View.GONE);
        mSubscribeText.setText(getString(R.string.has_subscribe_text));
        mSubscribeLayout.setSelected(true);
    }

    // 显示未订阅状态
    private void showUnsubscribed() {
        mSubscribeImg.setImageResource(R.drawable.storm_number_subscribe_white);
        mSubscribeText.setText(getString(R.string.no_subscribe_text));
        mSubscribeImg.setVisibility(View.VISIBLE);
        mSubscribeLayout.setSelected(false);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subscribe_btn_layout: {
                String event;
                int type;
                // The selected flag decides the request: unselected sends type 1 and selected
                // sends type 0. The tap is tracked as "subscribe" or "subscribecancel" however the
                // request ends.
                if (!mSubscribeLayout.isSelected()) {
                    event = "subscribe";
                    type = 1;
                    requestSubscribe(type);
                } else {
                    event = "subscribecancel";
                    type = 0;
                    requestSubscribe(type);
                }

                trackEvent(event);
            }
            break;
            case R.id.iv_back:
                finishActivity();
                break;
            default:
                break;
        }
    }

    // 查询订阅状态
    private void checkSubscribeState() {
        // Logged out, the state comes from the local store, keyed by the numeric id and the type
        // code. Logged in, it comes from the server, but only when a network is available;
        // otherwise the toggle keeps its current look.
        if (!LoginUtils.isLoggedIn(this)) {
            // 未登录，本地判断
            if (subscribeManager.isSubscribed(Long.parseLong(targetId), TypeUtils.toTypeCode(contentType))) {
                showSubscribed();
            } else {
                showUnsubscribed();
            }
        } else {
            // 请求接口
            if (NetworkUtils.isNetworkAvailable(this)) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("id", String.valueOf(targetId));
                params.put("content_type", contentType);
                try {
                    // UTF-8 is a charset every Java platform supports, so the catch is not
                    // expected to run. If it did, the token parameter would be left out.
                    params.put("usertoken", URLEncoder.encode(LoginUtils.getLoginString(this,
                            "login_user_token"), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                HttpClient3.request("https://fort.media.example/wapi.media.example/v1/content/checksub", params, new
                        HttpClient3.HttpCallback() {
                            @Override
                            public void onSuccess(Object obj) {
                                BaseNet check = (BaseNet) obj;
                                // A status of "1" shows subscribed, any other non-empty status
                                // shows unsubscribed, and an empty or missing status leaves the
                                // toggle as it is. The isFinishing and null checks keep a late
                                // response from touching views after destruction.
                                if (check.getErrno() == Net.ErrorNo.SUCCESS) {
                                    if (!isFinishing() && mSubscribeLayout != null) {
                                        String status = (String) check.getData();
                                        if (!TextUtils.isEmpty(status)) {
                                            if (status.equals("1")) {
                                                showSubscribed();
                                            } else {
                                                // 未订阅
                                                showUnsubscribed();
                                            }
                                        }
                                    }

                                }
                            }

                            @Override
                            public Object parse(String responseStr) {
                                BaseNet baseNet = new BaseNet();
                                // An empty body is marked NO_DATA, which onSuccess ignores.
                                // Otherwise the status string from the JSON is attached when there
                                // is one.
                                if (TextUtils.isEmpty(responseStr)) {
                                    baseNet.setErrno(Net.ErrorNo.NO_DATA);
                                } else {
                                    baseNet.setErrno(Net.ErrorNo.SUCCESS);
                                    JsonItemParser parse = new JsonItemParser();
                                    String status = JsonItemParser.parseStatus(responseStr);
                                    if (status != null) {
                                        baseNet.setData(status);
                                    }
                                }
                                return baseNet;
                            }

                            // A failed query changes nothing on screen.
                            @Override
                            public void onFailure(String result) {
                            }
                        });

            }
        }
    }

    // 用户订阅
    private void requestSubscribe(final int type) { // type: 1 表示订阅，0 表示取消订阅
        // Logged out, no request is made and the change is applied locally as a success, but only
        // once share info has arrived. Before that, the tap has no visible effect beyond the
        // tracking call.
        if (!LoginUtils.isLoggedIn(this)) {
            if (hasShareInfo) {
                onSubscribeResult(true, type);
            }
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("id", String.valueOf(targetId));
            params.put("type", String.valueOf(type));
            params.put("content_type", contentType);
            try {
                params.put("usertoken", URLEncoder.encode(LoginUtils.getLoginString(this,
                        "login_user_token"), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            HttpClient3.request("https://fort.media.example/wapi.media.example/v1/content/sub", params, new HttpClient3.HttpCallback() {
                @Override
                public void onSuccess(Object obj) {
                    BaseNet regist = (BaseNet) obj;
                    if (!isFinishing() && mSubscribeLayout != null) {
                        // Boolean.TRUE.equals maps a null or false data value to failure, so only
                        // a response the parser judged successful counts.
                        boolean result = Boolean.TRUE.equals(regist.getData());
                        if (result) {
                            onSubscribeResult(true, type);
                        } else {
                            onSubscribeResult(false, type);
                        }
                    }

                }

                @Override
                public Object parse(String responseStr) {
                    BaseNet baseNet = new BaseNet();
                    if (TextUtils.isEmpty(responseStr)) {
                        baseNet.setErrno(Net.ErrorNo.NO_DATA);
                    } else {
                        baseNet.setErrno(Net.ErrorNo.SUCCESS);
                        JsonItemParser parse = new JsonItemParser();
                        boolean result = JsonItemParser.isSuccess(responseStr);
                        // The parser's verdict is boxed as a Boolean and read back in onSuccess.
                        baseNet.setData(result);
                    }
                    return baseNet;
                }

                @Override
                public void onFailure(String result) {
                    // A network failure is reported as a failed change with the same type, which
                    // gives the matching failure toast.
                    if (!isFinishing() && mSubscribeLayout != null) {
                        onSubscribeResult(false, type);
                    }
                }
            });
        }
    }

    /**
     * Applies the outcome of a change. On success it flips the toggle and the local store:
     * subscribing saves the id, type and share fields, and cancelling removes the entry by type
     * code. On failure it only shows a toast. In every case it posts an event whose subscribed
     * flag is the toggle's state after this update; for example, a failed subscribe posts false.
     * Because onEventMainThread here handles that event, a fresh state query follows.
     */
    private void onSubscribeResult(boolean result, int type) {
        // type: 1 表示订阅，0 表示取消订阅
        if (type == 1) {
            if (result) {
                // 成功
                ToastUtils.show(this, getString(R.string.subscribe_succ));
                showSubscribed();

                String type2 = TextUtils.isEmpty(shareUrl) ? "" : "weibo"; // 没有 shareUrl 时，type 为"";否则为"weibo"
                // The record stores the share title, URL and image last received through
                // setShareInfo.
                subscribeManager.saveSubscription(Long.valueOf(targetId), contentType, shareTitle, shareUrl, shareImage,
                        0, type2);

                // Only a successful subscribe is tracked here; the tap itself was already tracked
                // in onClick.
                trackEvent("subscribesuss");
            } else {
                // 失败
                ToastUtils.show(this, getString(R.string.subscribe_fail));
            }

        } else {
            if (result) {
                // 成功
                ToastUtils.show(this, getString(R.string.cancel_subscribe_succ));
                showUnsubscribed();
                subscribeManager.unsubscribe(Long.valueOf(targetId), TypeUtils.toTypeCode(contentType));
            } else {
                ToastUtils.show(this, getString(R.string.cancel_subscribe_fail));
            }
        }
        // 发送事件
        OnEventBusInterface.updateSubscribeEvent event = new OnEventBusInterface
                .updateSubscribeEvent();
        event.setSubscribeId(Long.valueOf(targetId));
        event.setSubscribeType(TypeUtils.toTypeCode(contentType));
        event.setSubscribe(mSubscribeLayout.isSelected());
        EventBus.getDefault().post(event);
    }

    // 统计订阅事件
    private void trackEvent(String funcEventValue) {
        // Each call builds a new item. The event name goes into the second-level type and the
        // content type into the third, and the page is "team", "player" or "" for any other type.
        DTClickParaItem clickParaItem = new DTClickParaItem();
        clickParaItem.setChannel("separatepage");
        clickParaItem.setPage("team".equals(contentType) ? "team" : "player".equals(contentType) ? "player" : "");
        clickParaItem.setFiratype("function");
        clickParaItem.setSecatype(funcEventValue);
        clickParaItem.setThiratype(contentType); // team OR player
        clickParaItem.setObjId(targetId);
        StatisticsTracker.reportClickItem(this, clickParaItem);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After unbind the bound view fields are null. Pending callbacks reach views only while
        // the activity is not finishing and the views are still bound.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    // 订阅状态变化时重新查询
    public void onEventMainThread(OnEventBusInterface.updateSubscribeEvent event) {
        // Runs on the main thread by EventBus's method-name convention, for events from this
        // screen or others. It re-reads the state so the toggle matches the latest change.
        checkSubscribeState();
    }

    @Override
    public void showTopInfo(boolean update, String title, String photoUrl) {
        if (update) {
            mTopLayout.setVisibility(View.VISIBLE);
            mTopTitle.setText(title);

            ImageLoader.getInstance().displayImage(photoUrl, defaultPhotoRes, mTopPhoto);

        } else {
            mTopLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setShareInfo(String shareTitle, String shareUrl, String shareImage) {
        // Later calls overwrite the earlier values, and hasShareInfo stays true once set.
        hasShareInfo = true;
        this.shareTitle = shareTitle;
        this.shareUrl = shareUrl;
        this.shareImage = shareImage;
    }

    @Override
    public void OnDTReturnEvent(String result) {
        // With no item from the intent, no dwell-time report is sent. Otherwise the same item gets
        // setFiniTypeToTwo and the fragment's result, and is then reported.
        if (clickItem != null) {
            // 停留页面
            clickItem.setFiniTypeToTwo();
            clickItem.setFiniRate(result);
            StatisticsTracker.reportClickItem(this, clickItem);
        }
    }
}
