/*
 * Fills one list row from plain video data, or from video data plus a column item, and handles
 * subscribing to that column. bindData and bindColumn both end in bindVideoInfo, which sets the
 * title, time, image and source; bindColumn first decides whether the column block or only the
 * lower column title is shown. A tap on the subscribe button either applies the change locally
 * (logged out) or sends a request whose answer decides it. updateSubscribeState then updates the
 * button and the subscription database and posts an event. pageName and pageId, stored by
 * bindColumn, go into every click report.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.ColumnItem;
import com.pelrorex.baofeng.database.SubscribeDao;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.TypeUtils;
import com.pelrorex.baofeng.utils.json.JsonItemParser;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.durian.common.net.HttpClient3;
import com.lorririx.durian.common.utils.ImageUrlUtils;
import com.lorririx.durian.common.utils.TextViewHelper;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class DynamicViewDelegate {
    private static final String TAG = DynamicViewDelegate.class.getSimpleName();
    @Bind(R.id.iv_pic)
    ImageView ivPic;
    @Bind(R.id.tv_duration)
    TextView tv_duration; // 视频时长标记
    @Bind(R.id.rl_image)
    RelativeLayout rlImage;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.tv_people_num)
    TextView tvPeopleNum;
    @Bind(R.id.tv_from)
    TextView tvFrom;
    @Bind(R.id.rl_content)
    RelativeLayout rlContent;
    @Bind(R.id.v_line)
    View vLine;
    @Bind(R.id.iv_tag_hot)
    View ivTagHot; // HOT 图标
    @Bind(R.id.rl_column_content) View mColumnLayout;
    @Bind(R.id.tv_storm_number_image) ImageView mColumnPic;
    @Bind(R.id.tv_storm_number_title) TextView mColumnTitle;
    @Bind(R.id.tv_down_storm_number_title) TextView mDownColumnTitle;
    @Bind(R.id.tv_storm_number_desc) TextView mColumnDesc;
    @Bind(R.id.subscribe_btn_layout) View mColumnSubscribeLayout;
    @Bind(R.id.subscribe_state_pic) ImageView mColumnSubscribeIcon;
    @Bind(R.id.subscribe_state_name) TextView mColumnSubscribeTextView;
    @Bind(R.id.select_state) View mPlayingView;
    @Nullable
    @Bind(R.id.ad_logo)
    View adLogo;
    @Bind(R.id.iv_close)
    View iv_close;
    /**
     * Passed to TextViewHelper.setText together with the title. It is set only through
     * setChannelId and is not touched by bindColumn, which stores its own channelId argument in
     * pageName.
     */
    private String channelId;
    /**
     * pageName and pageId are set by bindColumn and sent with each click report. They stay null
     * for a row bound only through bindData.
     */
    private String pageId;
    private String pageName;

    public DynamicViewDelegate(View itemView) {
        ButterKnife.bind(this, itemView);
    }

    public final void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Passing false makes bindVideoInfo hide both column views, so views that earlier showed a
     * column are reset for a plain row.
     */
    public final void bindData(String title, String time, String imgUrl, String from) {
        bindVideoInfo(title, time, imgUrl, from, false);
    }

    /**
     * Both branches set every visibility in the column area, so nothing from an earlier bind on
     * the same views remains. The subscribed flag comes from the local SubscribeDao, not from
     * item, and is written back into item so the click handler can read it.
     */
    public final void bindColumn(String title, String time, String imgUrl, String from, final ColumnItem item, boolean showColumn, final String channelId, final String pageId) {
        this.pageName = channelId;
        this.pageId = pageId;
        if (showColumn) {
            mColumnLayout.setVisibility(View.VISIBLE);
            mDownColumnTitle.setVisibility(View.GONE);
            // Type 2 is the same value that unsubscribe and the event below use. A subscribed
            // column hides its button with INVISIBLE rather than GONE, so the button keeps its
            // space in the layout.
            if(SubscribeDao.getInstance(mColumnTitle.getContext()).isSubscribed(item.getId(), 2)) {
                item.setSubscribe(true);
                mColumnDesc.setText(mColumnDesc.getContext().getString(R.string.has_subscribe_text));
                mColumnSubscribeLayout.setVisibility(View.INVISIBLE);
            } else {
                item.setSubscribe(false);
                mColumnDesc.setText(item.getBrief());
                showUnsubscribed();
            }
            ImageLoader.getInstance().displayImage(item.getImage(), R.drawable.ic_default_all_live, mColumnPic);
            mColumnTitle.setText(item.getTitle());
            // Each bind installs a new listener that replaces the earlier one, so it captures the
            // current item and pageId.
            mColumnSubscribeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Context context = mColumnSubscribeLayout.getContext();
                    // 0 取消关注
                    //1 关注
                    final int type = item.isSubscribe() ? 0 : 1;
                    // When logged out, the change is applied locally at once and no request is
                    // sent.
                    if (!LoginUtils.isLoggedIn(context)) {
                        updateSubscribeState(type, item, context, pageId);
                    } else {
                        HashMap<String, String> param = new HashMap<String, String>();
                        param.put("id", String.valueOf(item.getId()));
                        param.put("type", String.valueOf(type));
                        param.put("content_type", "column");
                        // If encoding throws, usertoken is left out of the parameters and the
                        // request is still sent.
                        try {
                            param.put("usertoken", URLEncoder.encode(LoginUtils.getLoginString(context,
                                    "login_user_token"), "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        HttpClient3.request("https://gateway.example/wapi.example/v1/content/sub", param, new HttpClient3.HttpCallback<BaseNet<Boolean>>() {
                            @Override
                            public final void onSuccess(BaseNet<Boolean> response) {
                                // Boolean.TRUE.equals treats null data, such as parse leaves for
                                // an empty body, as failure, so only an explicit true changes the
                                // state.
                                if (Boolean.TRUE.equals(response.getData())) {
                                    updateSubscribeState(type, item, context, pageId);
                                } else {
                                    if (type == 1) {
                                        ToastUtils.show(context, context.getString(R.string.subscribe_fail));
                                    } else {
                                        ToastUtils.show(context, context.getString(R.string.cancel_subscribe_fail));
                                    }
                                }
                            }

                            @Override
                            public final void onFail(String errString) {
                                if (type == 1) {
                                    ToastUtils.show(context, context.getString(R.string.subscribe_fail));
                                } else {
                                    ToastUtils.show(context, context.getString(R.string.cancel_subscribe_fail));
                                }
                            }

                            @Override
                            public final BaseNet<Boolean> parse(String data) {
                                BaseNet<Boolean> baseNet = new BaseNet<>();
                                if (TextUtils.isEmpty(data)) {
                                    baseNet.setErrno(Net.ErrorNo.NO_DATA);
                                } else {
                                    baseNet.setErrno(Net.ErrorNo.SUCCESS);
                                    baseNet.setData((Boolean) new JsonItemParser().isSuccess(data));
                                }
                                return baseNet;
                            }
                        });
                    }
                    // Runs straight after the tap, before any network answer, so it records the
                    // attempt. A successful subscribe later also reports subscribesuss from
                    // updateSubscribeState.
                    reportClick(type == 0 ? "subscribecancel" : "subscribe");
                }
            });
        } else {
            // Without the column block, the column title moves to the lower TextView instead.
            mColumnLayout.setVisibility(View.GONE);
            mDownColumnTitle.setVisibility(View.VISIBLE);
            mDownColumnTitle.setText(item.getTitle());
        }
        bindVideoInfo(title, time, imgUrl, from, true);
    }

    /**
     * Shared by bindColumn and the unsubscribe path so both show the same unsubscribed look: a
     * visible button, the subscribe icon, and the not-subscribed text and colour.
     */
    private void showUnsubscribed() {
        mColumnSubscribeLayout.setVisibility(View.VISIBLE);
        mColumnSubscribeLayout.setBackgroundResource(R.drawable.my_subscribe_no);
        mColumnSubscribeIcon.setImageResource(R.drawable.storm_number_subscribe);
        mColumnSubscribeIcon.setVisibility(View.VISIBLE);
        mColumnSubscribeTextView.setTextColor(ContextCompat.getColor(mColumnSubscribeTextView.getContext(), R.color.dc2814));
        mColumnSubscribeTextView.setText(mColumnSubscribeTextView.getContext().getString(R.string.no_subscribe_text));
    }

    /**
     * type 1 subscribes and any other value unsubscribes. The item flag, button look, toast and
     * database row change together. The channelId parameter receives the pageId captured in
     * bindColumn, and that is what the posted event carries.
     */
    private void updateSubscribeState(int type, ColumnItem item, Context context, String channelId) {
        if (type == 1) {
            item.setSubscribe(true);
            mColumnSubscribeLayout.setBackgroundResource(R.drawable.my_subscribe_yes);
            mColumnSubscribeIcon.setVisibility(View.GONE);
            mColumnSubscribeTextView.setTextColor(ContextCompat.getColor(mColumnSubscribeTextView.getContext(), R.color._999999));
            mColumnSubscribeTextView.setText(mColumnSubscribeTextView.getContext().getString(R.string.has_subscribe_text));
            ToastUtils.show(context, context.getString(R.string.subscribe_succ));
            // 加入到数据库
            SubscribeDao.getInstance(context).saveSubscription(item.getId(), "2", item.getTitle(),
                    TypeUtils.getSubscribeInfo(item), item.getImage(), item.getNews_num(),  TypeUtils.getSubscribeExtra(item));
            reportClick("subscribesuss");
        } else {
            item.setSubscribe(false);
            showUnsubscribed();
            ToastUtils.show(context, context.getString(R.string.cancel_subscribe_succ));
            // 从数据库中移除
            SubscribeDao.getInstance(context).unsubscribe(item.getId(), 2);
        }
        // Posted for both subscribe and unsubscribe so that EventBus subscribers elsewhere can
        // refresh their subscription state.
        OnEventBusInterface.updateSubscribeEvent eventData = new OnEventBusInterface.updateSubscribeEvent();
        eventData.setChannelId(channelId);
        eventData.setSubscribeType(2);
        EventBus.getDefault().post(eventData);
    }

    /**
     * Sends "function", the given action and "bfmp" as the first, second and third type fields,
     * with pageName as the channel and pageId as the page; both are null until bindColumn has run.
     */
    private void reportClick(String action) {
        DTClickParaItem itemRecord = new DTClickParaItem();
        itemRecord.setChannel(pageName);
        itemRecord.setPage(pageId);
        itemRecord.setFiratype("function");
        itemRecord.setSecatype(action);
        itemRecord.setThiratype("bfmp");
        StatisticsTracker.reportClickItem(ivPic.getContext(), itemRecord);
    }

    /**
     * columnShown is false for plain rows, which hides both column views. bindColumn passes true because
     * it has already set them. The duration label is always hidden.
     */
    private void bindVideoInfo(String title, String time, String imgUrl, String from, boolean columnShown){
        if(!columnShown) {
            mDownColumnTitle.setVisibility(View.GONE);
            mColumnLayout.setVisibility(View.GONE);
        }
        TextViewHelper.setText(tvTitle, title, channelId);
        tvTime.setText(time);
        // An empty or null URL hides the whole image block. Otherwise the URL is first passed
        // through ImageUrlUtils.getImageUrl with argument 3, and bg_default_video_common_small
        // serves as the default image.
        if (TextUtils.isEmpty(imgUrl)) {
            rlImage.setVisibility(View.GONE);
        } else {
            rlImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(ImageUrlUtils.getImageUrl(imgUrl, 3), R.drawable.bg_default_video_common_small, ivPic);
        }
        if (TextUtils.isEmpty(from)) {
            tvFrom.setVisibility(View.GONE);
        } else {
            tvFrom.setVisibility(View.VISIBLE);
            tvFrom.setText(from);
        }
        tv_duration.setVisibility(View.GONE);
    }

    /**
     * HOT 图标是否显示
     */
    public final void setHotTagVisible(boolean visible) {
        ivTagHot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 圈人数据
     */
    public final void setPeopleNum(String peopleNum) {
        // Visibility follows emptiness, but the text is always set, so an empty value also clears
        // old text behind the hidden view.
        if (TextUtils.isEmpty(peopleNum)) {
            tvPeopleNum.setVisibility(View.GONE);
        } else {
            tvPeopleNum.setVisibility(View.VISIBLE);
        }
        tvPeopleNum.setText(peopleNum);
    }

    /**
     * 关闭按钮
     */
    public final void setCloseVisible(boolean visible) {
        iv_close.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setTitleHighlight(boolean isHighlight) {
        // Highlighted titles take R.color._66444444 and others R.color._444444, resolved through
        // the title's own context.
        int picId = (isHighlight ? R.color._66444444 : R.color._444444);
        tvTitle.setTextColor(tvTitle.getContext().getResources().getColor(picId));
    }

}
