/*
 * Looks up every child view of one topic post row once, when the holder is built, and keeps them
 * in package-visible fields for the adapters to fill. Several fields are second names for a view
 * already found. avatarImage, timeText, imageLayout, extraImageLayout, extraView, likesText,
 * shareCountText, commentButton and commentLayout each hold the same object as an earlier field,
 * so setting text or visibility through either name changes the same view. The lookups happen only
 * in the constructor, so the view must already contain these ids. Any id not found leaves its
 * field null.
 */
package com.pelrorex.baofeng.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.view.CollapsibleTextView;

/**
 * Views of one post row of a topic (item_clockin_topic_detail), shared by the list adapter
 * (TopicDetailAdapter, kept as the row's tag) and the recycler adapter
 * (TopicDetailAdapterFoRecyclerView). The two adapters name some views differently; both names
 * point at the same view.
 */
public class ClockInTopicHolder extends RecyclerView.ViewHolder {
    ImageView avatar;
    ImageView avatarImage;
    TextView nicknameText;
    TextView createdText;
    TextView timeText;
    TextView floorText;
    CollapsibleTextView contentText;
    View imageFrame;
    View imageLayout;
    View imageContainer;
    View extraImageLayout;
    View extraView;
    ImageView postImage;
    View actionLayout;
    ImageView likeButton;
    TextView likeCount;
    TextView likesText;
    TextView likeAnimText;
    ImageView shareButton;
    TextView shareCount;
    TextView shareCountText;
    ImageView moreButton;
    ImageView commentButton;
    View commentHeader;
    View commentLayout;
    LinearLayout commentContainer;
    TextView moreCommentsText;
    ImageView topFingerImage;
    View manageLabel;
    TextView manageTip;
    ImageView stampView;
    View topicInfoLayout;
    TextView titleText;
    TextView topicLabelText;

    public ClockInTopicHolder(View view) {
        super(view);
        avatar = (ImageView) view.findViewById(R.id.iv_avatar);
        // The same ImageView as avatar, kept under a second name.
        avatarImage = avatar;
        nicknameText = (TextView) view.findViewById(R.id.tv_name);
        createdText = (TextView) view.findViewById(R.id.tv_time);
        timeText = createdText;
        floorText = (TextView) view.findViewById(R.id.tv_floor_index);
        contentText = (CollapsibleTextView) view.findViewById(R.id.tv_content);
        imageFrame = view.findViewById(R.id.rl_image);
        imageLayout = imageFrame;
        // The picture grid; extraImageLayout and extraView below point to this same view.
        imageContainer = view.findViewById(R.id.nsgv_pic);
        extraImageLayout = imageContainer;
        extraView = imageContainer;
        postImage = (ImageView) view.findViewById(R.id.iv_image);
        // The view_placeholder1 view is the one stored as the action area.
        actionLayout = view.findViewById(R.id.view_placeholder1);
        likeButton = (ImageView) view.findViewById(R.id.iv_like);
        likeCount = (TextView) view.findViewById(R.id.tv_like_users);
        likesText = likeCount;
        likeAnimText = (TextView) view.findViewById(R.id.tv_like_anim);
        shareButton = (ImageView) view.findViewById(R.id.iv_share);
        shareCount = (TextView) view.findViewById(R.id.tv_share_number);
        shareCountText = shareCount;
        moreButton = (ImageView) view.findViewById(R.id.iv_more);
        // commentButton holds the same iv_more view, so both names refer to one button.
        commentButton = moreButton;
        commentHeader = view.findViewById(R.id.comment_divider);
        // commentLayout is the divider view; the comment_layout container is commentContainer.
        commentLayout = commentHeader;
        commentContainer = (LinearLayout) view.findViewById(R.id.comment_layout);
        moreCommentsText = (TextView) view.findViewById(R.id.comment_more_text);
        topFingerImage = (ImageView) view.findViewById(R.id.iv_topfinger_tag);
        manageLabel = view.findViewById(R.id.tv_topic_owner_tag);
        manageTip = (TextView) view.findViewById(R.id.tv_manage_topic_tips);
        stampView = (ImageView) view.findViewById(R.id.iv_stamp_anim);
        topicInfoLayout = view.findViewById(R.id.rl_topic_info);
        titleText = (TextView) view.findViewById(R.id.topic_title_txt);
        topicLabelText = (TextView) view.findViewById(R.id.topic_txt);
    }
}
