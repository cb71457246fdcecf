/*
 * Holds the views of one item in a topic detail list, so an adapter can fill them without looking
 * them up again. Each annotated field names a view id, and the constructor hands the item view to
 * ButterKnife, which fills the fields through the generated binder.
 */
package com.pelrorex.baofeng.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.view.CollapsibleTextView;

public class TopicDetailHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.iv_avatar)
    ImageView ivAvatar;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.rl_header)
    RelativeLayout rlHeader;
    @Bind(R.id.iv_image)
    ImageView ivImage;
    @Bind(R.id.tv_floor_index)
    TextView floorIndex;
    /**
     * Content text goes in the project's own CollapsibleTextView, so the layout must use that
     * class at tv_content.
     */
    @Bind(R.id.tv_content)
    CollapsibleTextView tvContent;
    @Bind(R.id.v_line)
    View vLine;
    @Bind(R.id.iv_like)
    ImageView ivLike;
    @Bind(R.id.tv_like_number)
    TextView tvLikeNumber;
    @Bind(R.id.iv_more)
    ImageView ivMore;
    @Bind(R.id.view_placeholder1)
    View divider1;
    @Bind(R.id.view_placeholder2)
    View divider2;
    @Bind(R.id.tv_like_anim)
    TextView tvLikeAnim;
    @Bind(R.id.iv_share)
    ImageView ivShare;
    @Bind(R.id.tv_share_number)
    TextView tvShareNumber;
    @Bind(R.id.tv_like_users)
    TextView tvLikesUsers;
    @Bind(R.id.comment_layout)
    LinearLayout commentLayout;
    @Bind(R.id.comment_more_text)
    TextView commentMoreText;
    @Bind(R.id.rl_topic_info)
    RelativeLayout rlTopicInfo;
    @Bind(R.id.topic_title_txt)
    TextView topicTitleTxt;
    @Bind(R.id.topic_txt)
    TextView topicTxt;
    @Bind(R.id.comment_divider)
    View commentDivider;
    @Bind(R.id.iv_topfinger_tag)
    ImageView ivMasterTag;
    /**
     * Despite the tv prefix this field is an ImageView, and the binder casts the found view to it.
     */
    @Bind(R.id.tv_topic_owner_tag)
    ImageView tvTopicOwnerTag;
    @Bind(R.id.tv_manage_topic_tips)
    TextView tvManageTopicTips;
    @Bind(R.id.iv_stamp_anim)
    ImageView ivStampAnim;

    /**
     * Binding runs once, here, so every field is set before the adapter first uses the holder; a
     * view missing from the layout throws during construction.
     */
    public TopicDetailHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }
}
