/*
 * Shows the management page of one topic: follow, fold and mute counts, the description, the icon,
 * the tags and links to change or share them. onCreateView inflates and binds the views.
 * onActivityCreated reads "thread_id", creates a ThreadManagePresenter with this fragment as its
 * ThreadInfoView and starts the load. showThreadInfo fills the views and caches title, icon, share
 * link, description and tags, and the click handlers later use those cached values. Most clicks
 * post a FragmentSwitchEvent or a TopicUpdateEvent on the default EventBus, open another activity,
 * or show a share dialog that is built once and then reused.
 */
package com.pelrorex.baofeng.topic;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.BaseActivity;
import com.pelrorex.baofeng.activity.ShareQRCodeActivity;
import com.pelrorex.baofeng.activity.TopicSelectTagActivity;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.adapter.TopicTagAdapter;
import com.pelrorex.baofeng.bean.TeamItem;
import com.pelrorex.baofeng.bean.TopicDescriptionItem;
import com.pelrorex.baofeng.bean.viewmodel.ThreadInfoItem;
import com.pelrorex.baofeng.bean.viewmodel.wrapper.WebWrapper;
import com.pelrorex.baofeng.fragment.BaseFragment;
import com.pelrorex.baofeng.share.ShareHelper;
import com.pelrorex.baofeng.topic.event.FragmentSwitchEvent;
import com.pelrorex.baofeng.topic.event.TopicUpdateEvent;
import com.pelrorex.baofeng.topic.presenter.ThreadManagePresenter;
import com.pelrorex.baofeng.topic.view.ThreadInfoView;
import com.pelrorex.baofeng.ui.SelectPicDialog;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.ShareChannelUtils;
import com.pelrorex.baofeng.view.FlowTagLayout;
import com.pelrorex.baofeng.view.MultiStateView;
import com.pelrorex.baofeng.view.ShareDialog;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Topic manage center main page
 */

public class TMCMainFragment extends BaseFragment implements View.OnClickListener, ThreadInfoView {

    @Bind(R.id.iv_topic_image)ImageView ivTopicImage;
    @Bind(R.id.multi_state_view) MultiStateView multiStateView;
    @Bind(R.id.layout_title_follow)
    LinearLayout layoutTitleFollow;
    @Bind(R.id.layout_title_fold)
    LinearLayout layoutTitleFold;
    @Bind(R.id.layout_title_mute)
    LinearLayout layoutTitleMute;
    @Bind(R.id.tv_num_follow)
    TextView tvNumFollow;
    @Bind(R.id.tv_num_fold)TextView tvNumFold;
    @Bind(R.id.tv_num_mute)TextView tvNumMute;
    @Bind(R.id.tv_decrip)TextView tvDecrip;


    @Bind(R.id.layout_change_icon)RelativeLayout layoutChangeIcon;
    @Bind(R.id.layout_change_tag)RelativeLayout layoutChangeTag;
    @Bind(R.id.layout_change_decrip)RelativeLayout layoutChangeDecrip;
    @Bind(R.id.layout_share)RelativeLayout layoutShare;
    @Bind(R.id.layout_tutorial)RelativeLayout layoutTutorial;

    /**
     * Shows the topic's tags through tagAdapter; updateTagView hides it when there are no tags.
     */
    @Bind(R.id.topic_create_category_view) FlowTagLayout topicCreateCategoryView;//---话题标签

    private TopicTagAdapter tagAdapter;//---创建话题标签Adapter
   /**
    * Stays null until showThreadInfo succeeds or setTeams is called. It is handed to the tag
    * picker as an ArrayList, so it must be an ArrayList or null.
    */
   private List<TeamItem> teamItems;//---标签数据
    /**
     * Package-visible so ErrorRetryListener can reach it. It is created in onActivityCreated and
     * released in onDestroyView.
     */
    ThreadManagePresenter presenter;
    private View rootView;
    /**
     * Read from the arguments and reused on every reload, including retry and refresh.
     */
    String threadId;
    /**
     * Created on the first share click and reused after that, so the same dialog and listener
     * serve every later share.
     */
    private ShareDialog sharePopup;//---分享弹层
    /**
     * title, description, icon and shareUrl are null until the first successful showThreadInfo,
     * and each later load overwrites them.
     */
    private String title;
   private String description;
    private String loginUserHeadImg;
    private String icon;
    private String shareUrl;

    /**
     * The bundle is expected to carry the topic id under "thread_id"; onActivityCreated reads it
     * from there.
     */
    public static TMCMainFragment newInstance(final Bundle bundle) {
        TMCMainFragment fragment = new TMCMainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_topic_manage_center, container,false);
        // Binding must happen before any @Bind field is used, and it must use the same rootView
        // the presenter receives later.
        ButterKnife.bind(this,rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments threadId stays null, and that null is what gets passed to every load.
        if (getArguments() != null) {
            threadId = getArguments().getString("thread_id");
        }

        // rootView is already set here because onCreateView runs before onActivityCreated.
        presenter = new ThreadManagePresenter(getContext(), rootView, this);
        presenter.loadThreadInfo(threadId);

        //init topic tag
        tagAdapter = new TopicTagAdapter(getContext());
        topicCreateCategoryView.setAdapter(tagAdapter);

        // Every clickable area, including the tag flow itself, goes through the single onClick
        // below, which switches on the view id.
        layoutTitleFollow.setOnClickListener(this);
        layoutTitleFold.setOnClickListener(this);
        layoutTitleMute.setOnClickListener(this);
        layoutChangeIcon.setOnClickListener(this);
        layoutChangeTag.setOnClickListener(this);
        layoutChangeDecrip.setOnClickListener(this);
        layoutShare.setOnClickListener(this);
        layoutTutorial.setOnClickListener(this);
        topicCreateCategoryView.setOnClickListener(this);


        // A tap on the error state reloads the same threadId, the same as refresh().
        multiStateView.setOnErrorTapListener(new MultiStateView.OnErrorTapListener() {
            @Override
            public void onRetry() {
                presenter.loadThreadInfo(threadId);
            }
        });

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are unbound before the presenter is released, so the fragment's bound fields are
        // already null from this point on.
        ButterKnife.unbind(this);
        presenter.release();
    }

    /**
     * Public entry point to reload the topic, for example after it was changed elsewhere; it uses
     * the same threadId as the first load.
     */
    public final void refresh() {
        presenter.loadThreadInfo(threadId);
    }

    @Override
    public final void showThreadInfo(WebWrapper.ThreadInfoWrapper wrapper) {
        // The view state is reset to 0 before the null check. If wrapper is null it is then set to
        // 1, the same value showError sets in the mute list.
        multiStateView.setViewState(0);
        if (null != wrapper) {
            // Each count is shown as a plain decimal string, so a follow count of 1250 appears as
            // "1250".
            String follow = String.valueOf((wrapper.getBody()).getFollow_count());
            String fold = String.valueOf((wrapper.getBody()).getFold_count());
            String mute = String.valueOf((wrapper.getBody()).getMute_count());
            tvNumFollow.setText(follow);
            tvNumFold.setText(fold);
            tvNumMute.setText(mute);

            // The font is loaded from assets on every call, and all three counters share it.
            Typeface mTypeFace= Typeface.createFromAsset(getContext().getAssets(),"fonts/DIN Condensed Bold simple.ttf");//fonts/DIN Condensed Bold simple.ttf
            tvNumFollow.setTypeface(mTypeFace);
            tvNumFold.setTypeface(mTypeFace);
            tvNumMute.setTypeface(mTypeFace);

            tvDecrip.setText(wrapper.getBody().getDescrip());
            //update tag data
            List<ThreadInfoItem.TagsBean> tags = wrapper.getBody().getTags();
            // A new list is built on each load, so any list handed out earlier, such as to
            // setTeams or the tag picker, is not changed by this load.
            teamItems = new ArrayList<>();
            for(ThreadInfoItem.TagsBean bean : tags) {
                TeamItem teamItem = new TeamItem();
                // Each tag's community id and name become one TeamItem, in the order the server
                // returned them.
                teamItem.setId(bean.getCommunity_id());
                teamItem.setName(bean.getCommunity_name());
                teamItems.add(teamItem);
            }

            title = wrapper.getBody().getTitle();
            // The logged-in user's head image is cached only for the QR code share.
            loginUserHeadImg = LoginUtils.getLoginString(getActivity(), "login_user_head_img");
            icon = wrapper.getBody().getIcon();
            // The share link ends with the topic's id, so a topic with id 42 gets a URL ending in
            // "&id=42".
            shareUrl = "http://api.app.example/api/v3/android/share?type=thread&id=" + wrapper.getBody().getId();
            // Redraws the tags from the new list; with no tags the tag view is hidden.
            updateTagView(teamItems);

            description = wrapper.getBody().getDescrip();
            // The icon is loaded only when present, and topic_detail_bg serves as the placeholder.
            if (wrapper.getBody().getIcon() != null) {
                ImageLoader.getInstance().displayImage(wrapper.getBody().getIcon(), R.drawable.topic_detail_bg, ivTopicImage);
            }
            //notify other datas
            EventBus.getDefault().post(new TopicUpdateEvent(threadId, wrapper.getBody()));

        } else {
            multiStateView.setViewState(1);
        }
    }

    @Override
    public final void onNotLogin() {
        // Forwards only when hosted by TopicManageCenterActivity; with any other host the call
        // does nothing.
        if (getActivity() instanceof TopicManageCenterActivity) {
            ((TopicManageCenterActivity) getActivity()).onNotLogin();
        }
    }

    @Override
    public void onClick(View v) {
        // BaseFragment's own click handling runs first, then the id switch below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_change_tag:
            case R.id.topic_create_category_view:
                // The tag row and the tag flow both open the tag picker with request code 2003 and
                // the current tags. Before the first load succeeds, teamItems is still null.
                TopicSelectTagActivity.start((BaseActivity) getContext(), "ACTIVITY_SHOW_TAGS", 2003, (ArrayList<TeamItem>) teamItems);
                break;
            case R.id.layout_title_follow:
                // The three counter headers each post a different FragmentSwitchEvent code (10002,
                // 10003, 10004), and subscribers of the event decide which page to show.
                EventBus.getDefault().post(new FragmentSwitchEvent(10002));
                break;
            case R.id.layout_title_fold:
                EventBus.getDefault().post(new FragmentSwitchEvent(10003));
                break;
            case R.id.layout_title_mute:
                EventBus.getDefault().post(new FragmentSwitchEvent(10004));
                break;
            case R.id.layout_change_icon:
                new SelectPicDialog((Activity) getContext(), (byte) 0).show();
                break;
            case R.id.layout_change_decrip:
                // The current description travels in event.data, so the receiver can start from
                // the text shown here.
                FragmentSwitchEvent event = new FragmentSwitchEvent(10005);
                event.data = description;
                EventBus.getDefault().post(event);

                break;
            case R.id.layout_share:
                StatisticsTracker.reportUmengEvent(getContext(), "bbs_moreinfo_click");
                LogUtils.d("umeng", "bbs_moreinfo_click  计数一次");
                // The dialog is built only on the first share click, with shareClickListener as
                // its click handler.
                if (null != sharePopup) {
                    sharePopup.show();
                } else {
                    sharePopup = new ShareDialog(getContext(), shareClickListener, true, 0);
                    sharePopup.show();
                }
                break;
            case R.id.layout_tutorial://Tips when press button

                WebNewsViewActivity.startWithUrl(getActivity(), "http://m.app.example/app/tutorial-increase-user-interaction.html", getString(R.string.make_topic_hot_rules) ,"html", null);

                break;
        }
    }

    /**
     * Hides the tag view and returns when items is null or empty. Otherwise it turns each TeamItem
     * into a TagsBean with the same id and name, so two items become two beans in the same order,
     * and hands them to the adapter.
     */
    private void updateTagView(List<TeamItem> items) {
        if (null == items || items.size() <= 0) {
            topicCreateCategoryView.setVisibility(View.GONE);
            return;
        } else {
            topicCreateCategoryView.setVisibility(View.VISIBLE);
        }

        List<TopicDescriptionItem.BodyBean.TagsBean> beans = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            TopicDescriptionItem.BodyBean.TagsBean bean = new TopicDescriptionItem.BodyBean.TagsBean();
            bean.setCommunity_id(items.get(i).getId());
            bean.setCommunity_name(items.get(i).getName());
            beans.add(bean);
        }

        tagAdapter.setTags(beans);
        tagAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the tag list, for example with the tags picked in the tag picker, and redraws it.
     * Passing null or an empty list hides the tag view.
     */
    public final void setTeams(List<TeamItem> teamItems) {
        // teamItems may still be null if showThreadInfo has not succeeded yet. clear() empties the
        // old list object itself, so any other holder of that same list sees it empty too.
        if (null != this.teamItems) {
            this.teamItems.clear();
        }
        this.teamItems = teamItems;
        updateTagView(this.teamItems);
    }

    /**
     * Each channel button first reports the share click for statistics, then shares the cached
     * title, shareUrl and icon through that platform, tagged "bbs_topic_share". Whatever was
     * pressed, the dialog is dismissed at the end.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            doNothing();
            switch (v.getId()) {
                case R.id.wechat_friend_btn://微信好友
                    StatisticsTracker.reportShareClick(getContext(), "separatepage", "topicdetail", ShareChannelUtils.getChannelName(Wechat.NAME), "", "");
                    ShareHelper.shareWithTitleAndTag(getActivity(), getString(R.string.app_name),title, shareUrl, icon, Wechat.NAME,"bbs_topic_share");
                    break;
                case R.id.wechat_friend_circle_btn://微信朋友圈
                    StatisticsTracker.reportShareClick(getContext(), "separatepage", "topicdetail", ShareChannelUtils.getChannelName(WechatMoments.NAME), "", "");
                    ShareHelper.shareWithTitleAndTag(getActivity(), getString(R.string.app_name),title, shareUrl, icon, WechatMoments.NAME, "bbs_topic_share");
                    break;
                case R.id.sina_weibo_btn://微博
                    StatisticsTracker.reportShareClick(getContext(), "separatepage", "topicdetail", ShareChannelUtils.getChannelName(SinaWeibo.NAME), "", "");
                    ShareHelper.shareWithTitleAndTag(getActivity(), getString(R.string.app_name),title, shareUrl, icon, SinaWeibo.NAME,"bbs_topic_share");
                    break;
                case R.id.qq_friends_btn://QQ好友
                    StatisticsTracker.reportShareClick(getContext(), "separatepage", "topicdetail", ShareChannelUtils.getChannelName(QQ.NAME), "", "");
                    ShareHelper.shareWithTitleAndTag(getActivity(), getString(R.string.app_name),title, shareUrl, icon, QQ.NAME,"bbs_topic_share");
                    break;
                case R.id.qq_zone_btn://QQ空间
                    StatisticsTracker.reportShareClick(getContext(), "separatepage", "topicdetail", ShareChannelUtils.getChannelName(QZone.NAME), "", "");
                    ShareHelper.shareWithTitleAndTag(getActivity(), getString(R.string.app_name),title, shareUrl, icon, QZone.NAME,"bbs_topic_share");
                    break;
                case R.id.copy_url_btn_down://复制链接
                    // The copy button puts the share link on the clipboard and confirms with a
                    // toast.
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(shareUrl);
                    clipboard.getText();
                    ToastUtils.show(v.getContext(), getContext().getString(R.string.copy_to_clipboard));
                    break;
                case R.id.qrcode_share_btn_down://二维码
                    // The QR code page gets the topic title and icon, the login user's head image
                    // and the share link.
                    ShareQRCodeActivity.start(getActivity(), title, loginUserHeadImg, icon, shareUrl);
                    break;
            }
            // sharePopup is non-null here because this listener is only given to the dialog stored
            // in that field.
            sharePopup.dismiss();
        }
    };

    protected static void doNothing() {

    }

    /**
     * Holds the fragment and, on retry, reloads its threadId through its presenter, which is the
     * same work as the anonymous listener set in onActivityCreated.
     */
    static final class ErrorRetryListener implements MultiStateView.OnErrorTapListener {
        final TMCMainFragment fragment;

        ErrorRetryListener(final TMCMainFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onRetry() {
            fragment.presenter.loadThreadInfo(fragment.threadId);
        }
    }
}
