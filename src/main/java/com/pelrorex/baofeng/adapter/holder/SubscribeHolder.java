/*
 * Shows one subscribable column in a list row and lets the user subscribe or cancel from it.
 * bindData turns a ColumnItem, Player or TeamInfo into a ColumnItem, fills the texts, avatar and
 * site icon, and picks the subscribed look from subscribeMode, the local SubscribeDao or the list
 * given to setColumnItems. A tap on the button flips the state: when logged in it asks the server
 * first, then it saves locally, tells the SubscribeListener and posts an EventBus event. A tap
 * elsewhere opens a page chosen by column type. subscribeRoot's selected flag is the shared state
 * that both paths read.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.ColumnHomeActivity;
import com.pelrorex.baofeng.activity.SearchMainActivity;
import com.pelrorex.baofeng.activity.StormNumberActivity;
import com.pelrorex.baofeng.activity.WebTeamPlayerActivity;
import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.ColumnItem;
import com.pelrorex.baofeng.bean.ProgramItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.database.SubscribeDao;
import com.pelrorex.baofeng.fragment.HeadLineFragment;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.pelrorex.baofeng.utils.TypeUtils;
import com.pelrorex.baofeng.utils.json.JsonItemParser;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.durian.common.net.HttpClient3;
import com.lorririx.durian.common.domain.ColumnBlockItem;
import com.lorririx.durian.common.domain.Player;
import com.lorririx.durian.common.domain.SocialMediaItem;
import com.lorririx.durian.common.domain.TeamInfo;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.utils.TextViewHelper;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class SubscribeHolder extends AbstractItemHolder implements View.OnClickListener {

    /**
     * Callbacks to the owner. onSubscribeChanged runs once a subscribe or cancel has been applied,
     * with true for subscribe. onColumnClicked runs after any tap on the row body, whatever page
     * it opens.
     */
    public interface SubscribeListener {
        void onSubscribeChanged(boolean subscribe, ColumnItem item);

        void onColumnClicked(ColumnItem item);
    }

    /**
     * These fields are filled by the view binder from the row layout and stay package-visible
     * because that binder writes them directly.
     */
    @Bind(R.id.subscribe_header)
    ImageView photo;
    @Bind(R.id.subscribe_title)
    TextView title;
    @Bind(R.id.subscribe_introduce)
    TextView introduce;
    @Bind(R.id.subscribe_btn_layout)
    View subscribeRoot;
    @Bind(R.id.subscribe_state_pic)
    ImageView subscribePic;
    @Bind(R.id.subscribe_state_name)
    TextView subscribeTitle;
    @Bind(R.id.my_subscribe_new)
    TextView mySubscribeNumber;
    @Bind(R.id.v_line)
    View splitLine;
    @Bind(R.id.iv_close)
    View ivClose;
    @Bind(R.id.subscribe_weibo_icon_iv)
    ImageView weiboIconIv;

    /**
     * Last item accepted by bindData; onClick and the subscribe flow act on it.
     */
    private ColumnItem columnItem;
    private Context context;
    private SubscribeListener subscribeListener;
    /**
     * Optional extra subscriptions: an item whose id matches one of these counts as subscribed
     * even when the local store says it is not.
     */
    private List<ColumnItem> columnItems;
    private String channelType;
    private String channelId;
    /**
     * When true, every row is drawn as subscribed and shows a news badge, without consulting the
     * store.
     */
    private boolean subscribeMode;

    /**
     * Views must be bound before subscribeRoot is used here. The holder listens on both the whole
     * row and the subscribe button, and onClick tells them apart by view id.
     */
    public SubscribeHolder(Context context, View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.context = context;
        itemView.setOnClickListener(this);
        subscribeRoot.setOnClickListener(this);
    }

    public final void setSubscribeMode(boolean mode) {
        this.subscribeMode = mode;
    }

    final public void setColumnItems(final List<ColumnItem> columnItems) {
        this.columnItems = columnItems;
    }

    public final void setListener(SubscribeListener listener) {
        this.subscribeListener = listener;
    }

    public final void setChannel(String type, String vid) {
        this.channelType = type;
        this.channelId = vid;
    }

    /**
     * Returns early for a null item or object, and for any object it cannot turn into a
     * ColumnItem, leaving the row as it was.
     */
    @Override
    public final void bindData(ViewItem item) {
        if (item == null)
            return;
        Object object = item.getObject();
        if (object == null)
            return;
        if (object instanceof ColumnItem) {
            this.columnItem = (ColumnItem) object;
        } else if (object instanceof Player) {
            columnItem = ColumnItem.BuildPlayer((Player) object);
        } else if (object instanceof TeamInfo) {
            columnItem = ColumnItem.BuildTeam((TeamInfo) object);
        } else {
            return;
        }
        final ColumnItem columnItem = this.columnItem;
        // The divider is shown only on the search and headline pages
        splitLine.setVisibility(
                (SearchMainActivity.TAG.equals(getFragmentName()) || HeadLineFragment.TAG.equals(getFragmentName()) ? View.GONE : View.VISIBLE) == View.VISIBLE ? View.GONE : View.VISIBLE
        );
        TextViewHelper.setText(title, columnItem.getTitle(), this.statPage);
        TextViewHelper.setText(introduce, TypeUtils.getDescription(columnItem), this.statPage);
        // The default drawable is set first and also given to the loader as its default. Team
        // columns use the team default, all others the head default.
        photo.setImageResource("team".equals(this.columnItem.getType()) ? R.drawable.team_default_big : R.drawable.bf_sport_default_head);
        ImageLoader.getInstance().displayImage(columnItem.getImage(),
                "team".equals(this.columnItem.getType()) ? R.drawable.team_default_big : R.drawable.bf_sport_default_head, photo);
        ImageLoader imageLoader = ImageLoader.getInstance();
        SocialMediaItem socialmedia = columnItem.getSocialmedia();
        // The site icon URL is read from the preference_site store, keyed by the social media site
        // name. With no site, the loader gets an empty URL and the icon is hidden further down.
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences("preference_site", Context.MODE_PRIVATE);
        imageLoader.displayImage((socialmedia != null && !TextUtils.isEmpty(socialmedia.getSite()))
                ? sharedPreferences.getString(socialmedia.getSite(), "") : "", 0, weiboIconIv);
        // In subscribe mode the button is always subscribed, and the badge shows the news count
        // capped at 99+. For example, 7 shows "7", 150 shows "99+", and 0 or less hides the badge.
        if (subscribeMode) {
            showSubscribed();
            subscribeRoot.setSelected(true);
            if (columnItem.getNews_num() > 0) {
                mySubscribeNumber.setVisibility(View.VISIBLE);
                String text;
                if (columnItem.getNews_num() > 99) {
                    text = "99+";
                } else {
                    text = String.valueOf(columnItem.getNews_num());
                }
                mySubscribeNumber.setText(text);
            } else {
                mySubscribeNumber.setVisibility(View.GONE);
            }
        } else {
            // Otherwise the local store decides first; only if it says no is the setColumnItems
            // list scanned for the same id. The selected flag is set to match the look, and the
            // click handler depends on that.
            mySubscribeNumber.setVisibility(View.GONE);
            boolean result;
            if (SubscribeDao.getInstance(App.getInstance()).isSubscribed(columnItem)) {
                result = true;
            } else {
                result = false;
                if (columnItems != null && columnItems.size() != 0) {
                    for (ColumnItem item2 : columnItems) {
                        if (item2.getId() == columnItem.getId()) {
                            result = true;
                            break;
                        }
                    }
                }
            }
            if (result) {
                showSubscribed();
                subscribeRoot.setSelected(true);
            } else {
                showUnsubscribed();
                subscribeRoot.setSelected(false);
            }
        }
        // Both views are hidden unless their condition holds, so a row bound again does not keep
        // an earlier visibility.
        ivClose.setVisibility(canShowInList(columnItem) ? View.VISIBLE : View.GONE);
        weiboIconIv.setVisibility((columnItem.getSocialmedia() != null &&
                !TextUtils.isEmpty(columnItem.getSocialmedia().getSite())) ? View.VISIBLE : View.GONE);
    }

    /**
     * The action comes from the button's selected flag: selected means subscribed, so type 0
     * cancels and type 1 subscribes. The attempt is tracked first. For a logged-in user the change
     * goes to the server and is applied only when the callback gets 1; any other result shows a
     * failure toast and leaves the state as it was. Without login the change is applied locally at
     * once. Items with an empty type do nothing.
     */
    private void onClickSubcribeEvent(final ColumnItem item) {
        if (TextUtils.isEmpty(item.getType()))
            return;
        final int type = subscribeRoot.isSelected() ? 0 : 1;
        trackSubscribeEvent(item, type == 1 ? "subscribe" : "subscribecancel");
        if (LoginUtils.isLoggedIn(context)) {
            onSubscribe(type, new SubscribeCallback() {
                @Override
                public void onResult(int result) {
                    if (result == 1) {
                        onSubscribeResult(type, item);
                    } else {
                        if (type == 1) {
                            ToastUtils.show(App.getInstance(), App.getInstance().getString(R.string.subscribe_fail));
                        } else {
                            ToastUtils.show(App.getInstance(), App.getInstance().getString(R.string.cancel_subscribe_fail));
                        }
                    }
                }
            }, item);
        } else {
            onSubscribeResult(type, item);
        }
    }

    /**
     * Applies a finished change in this order: listener, button look, toast, local store, then an
     * EventBus update carrying the page tag and the numeric column type. Only a subscribe records
     * the extra subscribesuss tracking event.
     */
    private void onSubscribeResult(int type, ColumnItem column) {
        if (type == 1) {
            if (subscribeListener != null)
                subscribeListener.onSubscribeChanged(true, column);
            showSubscribed();
            ToastUtils.show(App.getInstance(), App.getInstance().getString(R.string.subscribe_succ));
            SubscribeDao.getInstance(App.getInstance()).saveSubscription(column);
            trackSubscribeEvent(column, "subscribesuss");
            OnEventBusInterface.updateSubscribeEvent event = new OnEventBusInterface.updateSubscribeEvent();
            event.setChannelId(getSourceTag());
            event.setSubscribeType(TypeUtils.getColumnType(column.getType()));
            EventBus.getDefault().post(event);
        } else {
            if (subscribeListener != null)
                subscribeListener.onSubscribeChanged(false, column);
            showUnsubscribed();
            ToastUtils.show(App.getInstance(), App.getInstance().getString(R.string.cancel_subscribe_succ));
            SubscribeDao.getInstance(App.getInstance()).unsubscribe(column.getId(), TypeUtils.getColumnType(column.getType()));
            OnEventBusInterface.updateSubscribeEvent event = new OnEventBusInterface.updateSubscribeEvent();
            event.setSubscribeType(TypeUtils.getColumnType(column.getType()));
            event.setChannelId(getSourceTag());
            EventBus.getDefault().post(event);
        }
        // Flipping keeps the selected flag in step with the look just set, since the caller chose
        // the type from that flag. For example, selected leads to type 0 and ends unselected.
        subscribeRoot.setSelected(!subscribeRoot.isSelected());
    }

    /**
     * Changes only the appearance; callers set subscribeRoot's selected flag themselves.
     */
    public final void showSubscribed() {
        subscribeRoot.setBackgroundResource(R.drawable.my_subscribe_yes);
        subscribePic.setVisibility(View.GONE);
        subscribeTitle.setTextColor(ContextCompat.getColor(subscribeTitle.getContext(), R.color._999999));
        subscribeTitle.setText(subscribeTitle.getContext().getString(R.string.has_subscribe_text));
    }

    public final void showUnsubscribed() {
        subscribeRoot.setBackgroundResource(R.drawable.my_subscribe_no);
        subscribePic.setImageResource(R.drawable.storm_number_subscribe);
        subscribePic.setVisibility(View.VISIBLE);
        subscribeTitle.setTextColor(ContextCompat.getColor(subscribeTitle.getContext(), R.color.dc2814));
        subscribeTitle.setText(subscribeTitle.getContext().getString(R.string.no_subscribe_text));
    }

    public final View getSubscribeRoot() {
        return subscribeRoot;
    }

    /**
     * onSubscribe reports 1 when the server confirmed the change and 2 for any failure.
     */
    protected interface SubscribeCallback {
        void onResult(int result);
    }

    /**
     * Reports a click statistic with function as first level, the given status as second level,
     * the column type as third level, and the column id.
     */
    private void trackSubscribeEvent(ColumnItem item, String status) {
        DTClickParaItem clickItem = new DTClickParaItem();
        clickItem.setChannel(getSourceName());
        clickItem.setPage(getSourceTag());
        clickItem.setFiratype("function");
        clickItem.setSecatype(status);
        clickItem.setThiratype(item.getType());
        clickItem.setObjId(String.valueOf(item.getId()));
        StatisticsTracker.reportClickItem(App.getInstance(), clickItem);
    }

    /**
     * Sends the id, the action type (1 subscribe, 0 cancel), the content type and the URL-encoded
     * login token. If encoding throws, the token is left out of the request.
     */
    private void onSubscribe(final int type, final SubscribeCallback callback, ColumnItem item) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(item.getId()));
        map.put("type", String.valueOf(type));
        map.put("content_type", item.getType());
        try {
            map.put("usertoken", URLEncoder.encode(LoginUtils.getLoginString(App.getInstance(), "login_user_token"), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpClient3.request("https://api.example/v1/content/sub", map, new HttpClient3.HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                // Only a data value of Boolean.TRUE counts as success; null or false gives 2.
                BaseNet<Boolean> boolBaseNet = (BaseNet) object;
                if (Boolean.TRUE.equals(boolBaseNet.getData())) {
                    callback.onResult(1);
                } else {
                    callback.onResult(2);
                }
            }

            @Override
            public Object parseResponse(String response) {
                // An empty body becomes NO_DATA with no data, which the success handler treats as
                // failure. Otherwise the data is the parser's success flag for the body.
                BaseNet<Boolean> net = new BaseNet<>();
                if (TextUtils.isEmpty(response)) {
                    net.setErrno(Net.ErrorNo.NO_DATA);
                } else {
                    net.setErrno(Net.ErrorNo.SUCCESS);
                    net.setData(new JsonItemParser().isSuccess(response));
                }
                return net;
            }

            @Override
            public void onFailure(String error) {
                callback.onResult(2);
            }
        });
    }

    /**
     * The subscribe button toggles the subscription. Any other click, here the row itself, opens a
     * page by numeric column type. Type 2 opens StormNumberActivity. Type 1 opens a program built
     * from the column's id, brief, image and title. Types 4 and 3 open the player or team web page
     * and report a click. Type 5 opens the column home for the item's block form. Other types open
     * nothing, but the listener is told in every case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subscribe_btn_layout:
                onClickSubcribeEvent(columnItem);
                break;
            default:
                if (2 == TypeUtils.getColumnType(columnItem.getType())) {
                    StormNumberActivity.start(context, columnItem.getId());
                } else if (1 == TypeUtils.getColumnType(columnItem.getType())) {
                    ProgramItem program = new ProgramItem();
                    program.setId(columnItem.getId());
                    program.setBrief(columnItem.getBrief());
                    program.setImage(columnItem.getImage());
                    program.setTitle(columnItem.getTitle());
                    MatchJumpUtils.startProgram(context, program, new UmengParaItem(getSourceName(), getSourceTag(), ""));
                } else if (4 == TypeUtils.getColumnType(columnItem.getType())) {
                    DTClickParaItem clickItem = buildClickItem("player", columnItem);
                    clickItem.setContenttype("player");
                    WebTeamPlayerActivity.start(context, String.valueOf(columnItem.getId()), "player", clickItem);
                    StatisticsTracker.reportClickItem(v.getContext(), clickItem);
                } else if (3 == TypeUtils.getColumnType(columnItem.getType())) {
                    DTClickParaItem clickItem = buildClickItem("team", columnItem);
                    clickItem.setContenttype("team");
                    WebTeamPlayerActivity.start(context, String.valueOf(columnItem.getId()), "team", clickItem);
                    StatisticsTracker.reportClickItem(v.getContext(), clickItem);
                } else if (5 == TypeUtils.getColumnType(columnItem.getType())) {
                    Context ctx = v.getContext();
                    ColumnBlockItem columnBlockItem = ColumnItem.revertFromColumn(columnItem);
                    DTClickParaItem clickItem = new DTClickParaItem();
                    clickItem.setChannel("separatepage");
                    clickItem.setPage(getSourceTag());
                    clickItem.setFiratype("content");
                    clickItem.setSecatype("content");
                    clickItem.setContenttype("block");
                    // The content id is set only for a positive id.
                    if (columnItem != null && columnItem.getId() > 0) {
                        clickItem.setContentid(String.valueOf(columnItem.getId()));
                    }
                    ColumnHomeActivity.start(ctx, columnBlockItem, clickItem);
                }
                if (subscribeListener != null)
                    subscribeListener.onColumnClicked(columnItem);
                break;
        }
    }
}
