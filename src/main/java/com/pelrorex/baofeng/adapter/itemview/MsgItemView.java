/*
 * Renders one row of a message list and opens the matching screen when the row is tapped.
 * bind(MsgItem) reads the item's type string and fills the shared view fields for that type: most
 * types are handled inline, while s_prize, com_like and com_reply go through helpers that parse a
 * JSON object stored in the item's content. The same type string then picks the click destination,
 * and for the prize and comment types the content JSON is parsed a second time at click time. The
 * views must be bound in onViewInflated before any bind call, and each bind first resets settings
 * that only some types change, so one view can be bound again for a different message.
 */
package com.pelrorex.baofeng.adapter.itemview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.ReceiveEnvelopActivity;
import com.pelrorex.baofeng.activity.SystemMsgActivity;
import com.pelrorex.baofeng.activity.TopicCommentsActivity;
import com.pelrorex.baofeng.activity.TopicDetailNewActivity;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.base.BaseAdapterItemView;
import com.pelrorex.baofeng.bean.viewmodel.MsgItem;
import com.pelrorex.baofeng.utils.AppHelper;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;
import com.lorririx.durian.navigation.ActivityNavigator;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息栏目
 */
public class MsgItemView extends BaseAdapterItemView<MsgItem> implements View.OnClickListener {

    /**
     * Every field below is required in item_broadcast_msg; a missing id makes the lookup in
     * onViewInflated fail rather than leave the field null.
     */
    @Bind(R.id.iv_avatar)
    ImageView ivAvatar;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_content)
    TextView tvContent;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.tv_post_content)
    TextView tvPostContent;
    @Bind(R.id.iv_post_image)
    ImageView ivPostImage;
    @Bind(R.id.layout_container)
    LinearLayout layoutContainer;
    @Bind(R.id.iv_like)
    ImageView ivLike;
    @Bind(R.id.iv_master_tag)
    ImageView ivMasterTag;
    @Bind(R.id.iv_content_image)
    ImageView iv_content_image;
    /**
     * This is read once when the view is built; field initializers run after the super
     * constructor, so getContext() already returns the context passed in.
     */
    String userId = LoginUtils.getLoginString(getContext(), "login_user_user_id");
    public MsgItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_broadcast_msg;
    }

    @Override
    public void onViewInflated() {
        // This must happen after inflation and before any bind, since every branch of bind
        // dereferences these fields.
        ButterKnife.bind(this);
    }

    @Override
    public void bind(MsgItem item, int position) {
        super.bind(item, position);
    }

    /**
     * The type must be non-null, because every branch calls equals on it. A type that matches no
     * branch leaves the text and image views as the last bind set them, but it still gets the
     * click listener and the master-tag handling below.
     */
    @Override
    public void bind(final MsgItem item) {
        // The container's width is overwritten with the inherited mScreenWidth on every bind
        // instead of keeping the width from the layout.
        layoutContainer.getLayoutParams().width = mScreenWidth;
        //我的消息
        tvContent.setMaxLines(3);
        iv_content_image.setVisibility(GONE);
        tvContent.setMinimumHeight(0);
        // comment and like rows share one layout: avatar, name, the referenced post (as an image
        // or as text) and the time. They differ only in whether the comment text or the like icon
        // is shown.
        if (item.getType().equals("comment") || item.getType().equals("like")) {//评论，点赞
            ImageLoader.getInstance().displayAvatar(item.getAvatar(), R.drawable.bg_default_video_common_big, ivAvatar);
            tvName.setText(item.getNickname());
            tvPostContent.setText(item.getPost_content());
            // created_at is multiplied by 1000L, so the arithmetic is done in long; a value of
            // 1,700,000,000 becomes 1,700,000,000,000 without overflowing an int.
            tvTime.setText(TimeFormatter.formatTimeAgo(item.getCreated_at() * 1000L));

            // A non-empty post image takes the place of the post text, so only one of the two is
            // visible.
            if (item.getPost_image() != null && !"".equals(item.getPost_image())) {
                ivPostImage.setVisibility(VISIBLE);
                tvPostContent.setVisibility(GONE);
                ImageLoader.getInstance().displayImage(item.getPost_image(), R.drawable.bg_default_video_common_big, ivPostImage);
            } else {
                tvPostContent.setVisibility(VISIBLE);
                ivPostImage.setVisibility(GONE);
            }

            if (item.getType().equals("comment")) {
                tvContent.setText(item.getComment_content());
                tvContent.setVisibility(VISIBLE);
                ivLike.setVisibility(View.GONE);
            } else {
                // The text is cleared and made INVISIBLE rather than GONE, so the row keeps the
                // space of the content line while the like icon is shown.
                tvContent.setText("");
                tvContent.setVisibility(View.INVISIBLE);
                ivLike.setVisibility(View.VISIBLE);
            }

        } else if (item.getType().equals("top_man")) {//达人榜
            // The thread title is formatted into the string resource, so the content line carries
            // both the fixed wording and the title.
            tvContent.setText(getContext().getString(R.string.broadcast_topman_text, item.getThread_title()));
            tvContent.setVisibility(VISIBLE);
            ivLike.setVisibility(GONE);
            ivPostImage.setVisibility(GONE);
            tvPostContent.setVisibility(GONE);
            tvTime.setText(TimeFormatter.formatTimeAgo(item.getCreated_at() * 1000L));
            tvName.setText(item.getNickname());
            ImageLoader.getInstance().displayImage(item.getAvatar(), R.drawable.bg_default_video_common_big, ivAvatar);

        } else if (item.getType().equals("invite")) {//邀请
            // The content line is a fixed string, and the thread title goes into the post line
            // instead.
            tvContent.setText(getContext().getString(R.string.broadcast_invite_text));
            tvContent.setVisibility(VISIBLE);
            ivLike.setVisibility(GONE);
            ivPostImage.setVisibility(GONE);
            tvPostContent.setText(item.getThread_title());
            tvPostContent.setVisibility(VISIBLE);
            ImageLoader.getInstance().displayImage(item.getAvatar(), R.drawable.bg_default_video_common_big, ivAvatar);
            tvName.setText(item.getNickname());
            tvTime.setText(TimeFormatter.formatTimeAgo(item.getCreated_at() * 1000L));
        } else if (item.getType().equals("s_all")) {//系统消息
            tvContent.setMaxLines(2);
            tvContent.setText(item.getContent());
            tvContent.setVisibility(VISIBLE);
            ivLike.setVisibility(GONE);
            // For this type the url, when it is non-empty, is loaded as the post-side image; the
            // post text stays hidden in both cases.
            if (item.getUrl() != null && !"".equals(item.getUrl())) {
                ivPostImage.setVisibility(VISIBLE);
                tvPostContent.setVisibility(GONE);
                ImageLoader.getInstance().displayImage(item.getUrl(), R.drawable.bg_default_video_common_big, ivPostImage);
            } else {
                ivPostImage.setVisibility(GONE);
                tvPostContent.setVisibility(GONE);
            }
            ImageLoader.getInstance().displayImage(item.getAvatar(), R.drawable.bg_default_video_common_big, ivAvatar);
            tvName.setText(item.getNickname());
            tvTime.setText(TimeFormatter.formatTimeAgo(item.getCreated_at() * 1000L));
        } else if (item.getType().equals("s_genius")) {//天才榜
            // The line limit is raised to five for this type only; the reset at the top of bind
            // lowers it again for the next item.
            tvContent.setMaxLines(5);
            LoginUtils.getLoginString(getContext(), "login_user_name");
            String txt = item.getContent();
            tvContent.setText(txt);
            tvContent.setVisibility(VISIBLE);
            ivLike.setVisibility(GONE);
            ivPostImage.setVisibility(GONE);
            tvPostContent.setVisibility(GONE);
            ImageLoader.getInstance().displayImage(item.getAvatar(), R.drawable.bg_default_video_common_big, ivAvatar);
            tvName.setText(item.getNickname());
            tvTime.setText(TimeFormatter.formatTimeAgo(item.getCreated_at() * 1000L));
        } else if (item.getType().equals("s_change") || item.getType().equals("s_delete") || item.getType().equals("s_active") || item.getType().equals("new_follow")) {// 信息变更 删除 活动  新关注
            // These four types share one layout; s_delete is displayed here, but the click handler
            // returns early for it.
            tvContent.setMaxLines(2);
            tvContent.setText(item.getContent());
            tvContent.setVisibility(VISIBLE);
            ivLike.setVisibility(GONE);
            ivPostImage.setVisibility(GONE);
            tvPostContent.setText(item.getThread_title());
            tvPostContent.setVisibility(VISIBLE);
            ImageLoader.getInstance().displayImage(item.getAvatar(), R.drawable.bg_default_video_common_big, ivAvatar);
            tvName.setText(item.getNickname());
            tvTime.setText(TimeFormatter.formatTimeAgo(item.getCreated_at() * 1000L));
        } else if (item.getType().equals("new_post")) {//新帖子
            tvContent.setMaxLines(2);
            tvContent.setText(item.getPost_content());
            tvContent.setVisibility(VISIBLE);
            ivLike.setVisibility(GONE);
            ivPostImage.setVisibility(GONE);
            tvPostContent.setText(item.getThread_title());
            tvPostContent.setVisibility(VISIBLE);
            // When the post has an image but no text, the image is shown in the content area, and
            // the minimum height of dp2px(50) keeps the emptied text view from collapsing next to
            // it.
            if (TextUtils.isEmpty(item.getPost_content()) && !TextUtils.isEmpty(item.getPost_image())) {
                iv_content_image.setVisibility(VISIBLE);
                tvContent.setMinimumHeight(dp2px(50));
                tvContent.setText("");
                ImageLoader.getInstance().displayImage(item.getPost_image(), R.drawable.bg_default_video_common_big, iv_content_image);
            }
            ImageLoader.getInstance().displayImage(item.getAvatar(), R.drawable.bg_default_video_common_big, ivAvatar);
            tvName.setText(item.getNickname());
            tvTime.setText(TimeFormatter.formatTimeAgo(item.getCreated_at() * 1000L));
        } else if (item.getType().equals("s_prize")) {
            showPrizeInfo(item);
        } else if (item.getType().equals("com_like") || item.getType().equals("com_reply")) {
            showCommentSystemInfo(item);
        }
        layoutContainer.setOnClickListener(this);
        // This listener replaces the one set on the line above, and its closure captures this
        // item, so each bind installs a handler for the current message.
        layoutContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // These two types open nothing and send no click statistic.
                if (item.getType().equals("s_genius")||item.getType().equals("s_delete")) {
                    return;
                }
                // The statistic is sent before navigating, with the item id as a string and the
                // type as the content type, for every type that gets past the check above.
                DTClickParaItem paraItem = new DTClickParaItem("my","mymessage",
                        "content","content","message",item.getId()+"");
                paraItem.setSeContenttype(item.getType());
                StatisticsTracker.reportClickItem(v.getContext(),paraItem);
                if (item.getType().equals("comment")) {
                    TopicCommentsActivity.startWithoutKeyboard(v.getContext(), item.getPost_id(), true, "post");
                } else if (item.getType().equals("like")) {
                    TopicCommentsActivity.startWithoutKeyboard(v.getContext(), item.getPost_id(), true, "post");
                } else if (item.getType().equals("top_man")) {
                    TopicDetailNewActivity.start(v.getContext(), item.getThread_id(), item.getThread_title(), 0,paraItem);
                } else if (item.getType().equals("invite")) {
                    TopicDetailNewActivity.start(v.getContext(), item.getThread_id(), item.getThread_title(), 0,paraItem);
                } else if (item.getType().equals("s_all")) {
                    Bundle bu = new Bundle();
                    bu.putString("url",item.getUrl());
                    bu.putString("content",item.getContent());
                    // The context is cast to Activity here, so this type only opens when the
                    // view's context is an Activity; any other context throws ClassCastException.
                    ActivityNavigator.startActivity((Activity) v.getContext(), SystemMsgActivity.class, bu, false);
                } else if (item.getType().equals("s_change") || item.getType().equals("s_active") || item.getType().equals("new_follow") || item.getType().equals("new_post"))
                    TopicDetailNewActivity.start(v.getContext(), item.getThread_id(), item.getThread_title(), 0,paraItem);
                else if (item.getType().equals("s_prize")) {
                    // The content must be a JSON object with event_id, prize_id, prize_token and
                    // draw_token. A missing key or invalid JSON is caught and nothing opens, and
                    // empty content skips parsing altogether.
                    String st = item.getContent();
                    if (!TextUtils.isEmpty(st)) {
                        try {
                            JSONObject jsonObject = new JSONObject(st);
                            String event_id = jsonObject.getString("event_id");
                            String prize_id = jsonObject.getString("prize_id");
                            String token = jsonObject.getString("prize_token");
                            String draw_token = jsonObject.getString("draw_token");
                            ReceiveEnvelopActivity.start(v.getContext(), event_id, prize_id, token, draw_token);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (item.getType().equals("com_like") || item.getType().equals("com_reply")) {
                    // The content must hold comment_id, ref_type and ref_title. Invalid JSON, a
                    // missing key or a comment_id that Long.valueOf cannot parse is caught by the
                    // broad catch, and nothing opens.
                    try {
                        String content = item.getContent();
                        JSONObject json = new JSONObject(content);
                        String com_id = json.getString("comment_id");
                        String refType = json.getString("ref_type");
                        String ref_title = json.getString("ref_title");
                        TopicCommentsActivity.start(v.getContext(),Long.valueOf(com_id), true, false, refType,ref_title,0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The tag is shown only when topfinger is positive and its image is already in the local
        // cache; in every other case it is hidden.
        if (item.getTopfinger() > 0) {
            ivMasterTag.setVisibility(View.VISIBLE);
            // The cache path is built from the topfinger number: with topfinger 3 it is the image
            // cache directory followed by topfinger/3.png.
            String cachePath = AppHelper.getImageCacheDir() + "topfinger/"
                    + item.getTopfinger() + ".png";
            File file = new File(cachePath);
            if (file.exists()) {
                Glide.with(getContext()).load(cachePath).into(ivMasterTag);
                // The tag's click listener is set only on this path; when the tag is hidden later,
                // it can no longer be clicked.
                ivMasterTag.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebNewsViewActivity.startWithUrl(getContext(),
                                "http://m.sportsapp.example/app/sports_master.html",
                                getContext().getString(R.string.baofeng_master),
                                "html", null);
                    }
                });
            } else {
                ivMasterTag.setVisibility(View.GONE);
            }
        } else {
            ivMasterTag.setVisibility(View.GONE);
        }
    }

    /**
     * Shows com_like and com_reply rows from the JSON in the item's content. All parsing of
     * com_content and com_image happens before any view is touched, so invalid JSON or a missing
     * key leaves the whole row as the previous bind set it.
     */
    private void showCommentSystemInfo( MsgItem item) {
        try {
            String content = item.getContent();
            JSONObject json = new JSONObject(content);
            String com_text = json.getString("com_content");
            // getString throws when the key is absent, so com_image must be present even when it
            // is empty; an empty value selects the text display below.
            String com_image = json.getString("com_image");
            ImageLoader.getInstance().displayAvatar(item.getAvatar(), R.drawable.bg_default_video_common_big, ivAvatar);
            tvName.setText(item.getNickname());
            tvPostContent.setText(com_text);
            tvTime.setText(TimeFormatter.formatTimeAgo(item.getCreated_at() * 1000L));

            if (!TextUtils.isEmpty(com_image)) {
                ivPostImage.setVisibility(VISIBLE);
                tvPostContent.setVisibility(GONE);
                ImageLoader.getInstance().displayImage(com_image, R.drawable.bg_default_video_common_big, ivPostImage);
            } else {
                tvPostContent.setVisibility(VISIBLE);
                ivPostImage.setVisibility(GONE);
            }

            if (item.getType().equals("com_reply")) {
                // sub_content is read only for replies, so a reply without it has already updated
                // the avatar, name, post and time before the exception skips the rest.
                String sub_content = json.getString("sub_content");
                tvContent.setText(sub_content);
                tvContent.setVisibility(VISIBLE);
                ivLike.setVisibility(View.GONE);
            } else {
                tvContent.setText("");
                tvContent.setVisibility(View.INVISIBLE);
                ivLike.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an s_prize row. The content is parsed as JSON for the display text and the prize
     * image; empty content, or a failed parse, leaves empty strings for whatever had not been read
     * yet.
     */
    private void showPrizeInfo( MsgItem item) {
        ivLike.setVisibility(GONE);
        tvPostContent.setVisibility(GONE);
        String text = "";
        String prize_image = "";
        if (!TextUtils.isEmpty(item.getContent())) {
            try {
                JSONObject jsonObject = new JSONObject(item.getContent());
                text = jsonObject.getString("text");
                prize_image = jsonObject.getString("prize_image");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Unlike the other types, the post image is made visible without first checking whether
        // prize_image is empty.
        ivPostImage.setVisibility(VISIBLE);
        ImageLoader.getInstance().displayImage(prize_image, R.drawable.bg_default_video_common_big, ivPostImage);
        ImageLoader.getInstance().displayImage(item.getAvatar(), R.drawable.bg_default_video_common_big, ivAvatar);

        tvName.setText(item.getNickname());
        // Name and time are set visible explicitly here, while the other branches leave their
        // visibility as it is.
        tvName.setVisibility(VISIBLE);
        tvContent.setMaxLines(2);
        tvContent.setText(text);
        tvContent.setVisibility(VISIBLE);
        tvTime.setVisibility(VISIBLE);
        tvTime.setText(TimeFormatter.formatTimeAgo(item.getCreated_at() * 1000L));
    }

    @Override
    public void onClick(View v) {
    }
}
