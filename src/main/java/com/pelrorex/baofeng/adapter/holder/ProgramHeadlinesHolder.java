/*
 * Binds a program item as a large-picture card and, for some sources, adds a subscribe panel whose
 * button toggles the user's subscription. bindData passes the picture, duration and footer to
 * BigPicViewDelegate. On first need it inflates the subscribe panel once and then sets the panel's
 * state from the local SubscribeDao. A button press calls onSubscribeResult straight away when
 * nobody is logged in; otherwise it first sends a request and calls onSubscribeResult only when
 * the parsed reply reports true. A press on the card itself opens the item and reports a click
 * statistic.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.ProgramItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.database.SubscribeDao;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.pelrorex.baofeng.utils.json.JsonItemParser;
import com.lorririx.durian.common.config.ScreenConfig;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.durian.common.net.HttpClient3;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ProgramHeadlinesHolder extends AbstractItemHolder implements View.OnClickListener {
    private static final String TAG = ProgramHeadlinesHolder.class.getSimpleName();
    /**
     * Item bound last. Both click handlers read it, so bindData must have run before any click.
     * The subscribe listener is made once and reads this field instead of capturing the item it
     * was created with.
     */
    private ProgramItem currentItem;
    private BigPicViewDelegate bigPicDelegate;
    private View rootView;
    /**
     * The subscribe panel and its child views are found once and reused across later binds. They
     * stay null until bindData takes the subscribe branch, and onSubscribeResult and
     * showNotSubscribed use them without checks.
     */
    private View subscribeView;
    private ImageView subscribeHeader;
    private TextView subscribeTitle;
    private TextView subscribeIntro;
    private View subscribeBtnLayout;
    private ImageView subscribeStatePic;
    private TextView subscribeStateName;

    /**
     * Used for the login check in the subscribe click.
     */
    Context context;

    public ProgramHeadlinesHolder(View itemView, Context content) {
        super(itemView);
        context = content;
        rootView = itemView;
        rootView.setOnClickListener(this);
        bigPicDelegate = new BigPicViewDelegate(rootView);
        // The picture width is the screen width less three 10dp paddings, and the height keeps a
        // 16:9 ratio. Example: a 1080px screen at density 3 gives padding 30, width 990 and height
        // 990*9/16 = 556 by integer division. The delegate takes height before width.
        int padding = DensityUtils.dip2px(rootView.getContext(), 10);
        int width = ScreenConfig.screenWidth - 3 * padding;
        int height = width * 9 / 16;
        bigPicDelegate.setContainerSize(height, width);
    }

    @Override
    public final void bindData(final ViewItem viewItem) {
        if (viewItem != null) {
            Object object = viewItem.getObject();
            if (object != null && object instanceof ProgramItem) {
                final ProgramItem program = (ProgramItem) object;
                currentItem = program;
                VideoItem post = program.getpPostItem();
                // Without a post item the delegate is not given a new duration on this bind.
                if (post != null) {
                    bigPicDelegate.setDuration(TimeFormatter.formatDuration(post.getDuration()));
                }

                // The panel shows only when the source name is "homepage" or the source tag is
                // "searchdetail". TextUtils.equals treats a null source as unequal, so an unset
                // source hides the panel.
                boolean hasSubscribe = TextUtils.equals("homepage", getSourceName())
                        || TextUtils.equals("searchdetail", getSourceTag());
                bigPicDelegate.setSuffix(statPage);
                bigPicDelegate.bindProgram(program);
                // The footer gets the hot-tag flag, a fixed label string, the item time, the moods
                // and the list-visibility flag from canShowInList.
                bigPicDelegate.bindFooter(program.hasHotTag(), "\u8282\u76ee",
                        getItemTime(program), program.getMoods(), canShowInList(program));

                if (hasSubscribe) {
                    // The panel lookup runs once per holder. It first looks for an already
                    // inflated subtree and otherwise inflates the ViewStub, so a recycled row
                    // never inflates the stub twice.
                    if (subscribeView == null) {
                        subscribeView = rootView.findViewById(R.id.program_subscribe_subTree);
                        if (subscribeView == null) {
                            ViewStub subscribeStub = (ViewStub) rootView.findViewById(R.id.program_subscribe_stub);
                            if (subscribeStub != null) {
                                subscribeView = subscribeStub.inflate();
                            }
                        }
                        subscribeHeader = (ImageView) subscribeView.findViewById(R.id.program_subscribe_header);
                        subscribeTitle = (TextView) subscribeView.findViewById(R.id.program_subscribe_title);
                        subscribeIntro = (TextView) subscribeView.findViewById(R.id.program_subscribe_introduce);
                        subscribeStatePic = (ImageView) subscribeView.findViewById(R.id.subscribe_state_pic);
                        subscribeStateName = (TextView) subscribeView.findViewById(R.id.subscribe_state_name);
                        subscribeBtnLayout = subscribeView.findViewById(R.id.subscribe_btn_layout);
                        subscribeBtnLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // the listener is set once, so act on the item bound last
                                final ProgramItem clicked = currentItem;
                                // Type 1 asks to subscribe and 0 to cancel. The choice comes from
                                // the item's flag, which bindData refreshed from the local store.
                                final int type = clicked.isSubscribe() ? 0 : 1;
                                if (!LoginUtils.isLoggedIn(context)) {
                                    // With no login, only the local state and store change; no
                                    // request is sent.
                                    onSubscribeResult(type, clicked, getSourceTag());
                                } else {
                                    final Map<String, String> params = new HashMap<>();
                                    params.put("id", String.valueOf(clicked.getId()));
                                    params.put("type", String.valueOf(type));
                                    params.put("content_type", "program");
                                    try {
                                        // The token is URL-encoded as UTF-8. If encoding throws,
                                        // the usertoken parameter is left out and the request is
                                        // still sent.
                                        params.put("usertoken", URLEncoder.encode(LoginUtils.getLoginString(App.getInstance(), "login_user_token"), "UTF-8"));
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }

                                    HttpClient3.request("https://fort.sports.example/wapi.sports.example/v1/content/sub", params, new HttpClient3.HttpCallback() {
                                        @Override
                                        public void onSuccess(Object obj) {
                                            BaseNet<Boolean> baseNet = (BaseNet<Boolean>) obj;
                                            // Only an explicit true counts as success. Null or
                                            // false data shows the failure toast that matches the
                                            // requested action.
                                            if (Boolean.TRUE.equals(baseNet.getData())) {
                                                onSubscribeResult(type, clicked, getSourceTag());
                                            } else {
                                                if (type == 1) {
                                                    ToastUtils.show(App.getInstance(), App.getInstance().getString(R.string.subscribe_fail));
                                                } else {
                                                    ToastUtils.show(App.getInstance(), App.getInstance().getString(R.string.cancel_subscribe_fail));
                                                }
                                            }
                                        }

                                        @Override
                                        public BaseNet<Boolean> parse(String response) {
                                            BaseNet<Boolean> baseNet = new BaseNet<Boolean>();
                                            // An empty reply gets NO_DATA and no data. Any other
                                            // reply gets SUCCESS, with data taken from
                                            // JsonItemParser.isSuccess.
                                            if (TextUtils.isEmpty(response)) {
                                                baseNet.setErrno(Net.ErrorNo.NO_DATA);
                                                return baseNet;
                                            } else {
                                                baseNet.setErrno(Net.ErrorNo.SUCCESS);
                                                new JsonItemParser();
                                                baseNet.setData(JsonItemParser.isSuccess(response));
                                                return baseNet;
                                            }
                                        }

                                        @Override
                                        public void onFailure(String message) {
                                            // Network failure shows the same toast as a false
                                            // reply: subscribe-fail for type 1, cancel-fail
                                            // otherwise.
                                            if (type == 1) {
                                                ToastUtils.show(App.getInstance(), App.getInstance().getString(R.string.subscribe_fail));
                                            } else {
                                                ToastUtils.show(App.getInstance(), App.getInstance().getString(R.string.cancel_subscribe_fail));
                                            }
                                        }
                                    });
                                }
                                // The press is reported every time, before any reply and whether
                                // or not the user is logged in. The label names the requested
                                // action, not its outcome.
                                String firstClick = "";
                                if (type == 0) {
                                    firstClick = "subscribecancel";
                                } else {
                                    firstClick = "subscribe";
                                }
                                reportSubscribeClick(firstClick);
                            }
                        });
                    }
                    subscribeView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayHeadImage(program.getImage(), R.drawable.ic_default_topic, subscribeHeader);
                    subscribeTitle.setText(program.getTitle());
                    // The local store sets the item's flag on each bind, overriding whatever the
                    // item carried. A stored subscription hides the button entirely and replaces
                    // the brief with the subscribed text.
                    if (SubscribeDao.getInstance(App.getInstance()).isSubscribed(program.getId(), 1)) {
                        program.setSubscribe(true);
                        subscribeBtnLayout.setVisibility(View.GONE);
                        subscribeIntro.setText(App.getInstance().getString(R.string.has_subscribe_text));
                    } else {
                        program.setSubscribe(false);
                        subscribeIntro.setText(program.getBrief());
                        showNotSubscribed();
                    }
                } else {
                    // For other sources a recycled holder hides any panel shown for an earlier
                    // item.
                    if (subscribeView != null) {
                        subscribeView.setVisibility(View.GONE);
                    }
                }
            }

        }
    }

    /**
     * Applies a finished subscribe (type 1) or cancel (any other type) to the item, the button and
     * the local store. It then posts an update event on the default EventBus carrying channelName.
     * The panel views must already exist, which holds only after bindData has taken the subscribe
     * branch.
     */
    final void onSubscribeResult(int type, ProgramItem program, String channelName) {
        if (type == 1) {
            program.setSubscribe(true);
            // After subscribing here, the button stays visible with the "yes" background, no icon
            // and grey text. bindData instead hides it for a stored subscription.
            subscribeBtnLayout.setBackgroundResource(R.drawable.my_subscribe_yes);
            subscribeStatePic.setVisibility(View.GONE);
            subscribeStateName.setTextColor(ContextCompat.getColor(subscribeStateName.getContext(), R.color._999999));
            subscribeStateName.setText(subscribeStateName.getContext().getString(R.string.has_subscribe_text));
            ToastUtils.show(App.getInstance(), App.getInstance().getString(R.string.subscribe_succ));
            SubscribeDao.getInstance(App.getInstance()).saveSubscription(program.getId(),
                    "program", program.getTitle(),
                    program.getBrief(), program.getImage(), 0, "");
            // A success statistic is reported only for subscribing; cancelling reports nothing
            // here.
            reportSubscribeClick("subscribesuss");
        } else {
            program.setSubscribe(false);
            showNotSubscribed();
            ToastUtils.show(App.getInstance(), App.getInstance().getString(R.string.cancel_subscribe_succ));
            SubscribeDao.getInstance(App.getInstance())
                    .unsubscribe(program.getId(), 1);
        }
        OnEventBusInterface.updateSubscribeEvent updateSubscribeEvent = new OnEventBusInterface.updateSubscribeEvent();
        updateSubscribeEvent.setSubscribeType(1);
        updateSubscribeEvent.setChannelId(channelName);
        EventBus.getDefault().post(updateSubscribeEvent);
    }

    /**
     * Restores the unsubscribed look: visible button, "no" background, icon shown and red text.
     * The button is made visible again because a subscribed state may have hidden it.
     */
    private void showNotSubscribed() {
        subscribeBtnLayout.setVisibility(View.VISIBLE);
        subscribeBtnLayout.setBackgroundResource(R.drawable.my_subscribe_no);

        subscribeStatePic.setImageResource(R.drawable.storm_number_subscribe);
        subscribeStatePic.setVisibility(View.VISIBLE);
        subscribeStateName.setTextColor(ContextCompat.getColor(subscribeStateName.getContext(), R.color.dc2814));
        subscribeStateName.setText(subscribeStateName.getContext().getString(R.string.no_subscribe_text));
    }

    /**
     * Builds a click statistic with channel set to the source name, page set to the source tag,
     * first category "function", second category subType and third category "program".
     */
    private void reportSubscribeClick(String subType) {
        DTClickParaItem clickPara = new DTClickParaItem();
        clickPara.setChannel(getSourceName());
        clickPara.setPage(getSourceTag());
        clickPara.setFiratype("function");
        clickPara.setSecatype(subType);
        clickPara.setThiratype("program");
        StatisticsTracker.reportClickItem(rootView.getContext(), clickPara);
    }

    @Override
    public void onClick(View v) {
        // Opens the last bound item and then reports the click built by buildClickItem from that
        // item's type.
        MatchJumpUtils.jumpTo(v.getContext(), currentItem, new UmengParaItem(getSourceName(), getSourceTag(), ""));
        DTClickParaItem clickPara = buildClickItem(currentItem.getType(), currentItem);
        StatisticsTracker.reportClickItem(v.getContext(), clickPara);
    }

}
