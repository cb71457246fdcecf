/*
 * Looks up every view of one item_reply_topic row once, in the constructor. The adapter binding
 * the row then reaches the views through fields instead of repeating findViewById on each bind.
 */
package com.pelrorex.baofeng.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.view.CollapsibleTextView;

/**
 * Views of one row of "my posts" (item_reply_topic), kept as the row's tag by ReplyTopicAdapter.
 */
final class ReplyTopicHolder {
    /**
     * Fields are package-private and non-final, so code in the same package reads and reassigns
     * them directly.
     */
    View replyRlHeader;
    TextView replyTvName;
    TextView replyTvTime;
    ImageView replyIvMore;
    CollapsibleTextView replyTvContent;
    ImageView replyIvImage;
    View divider1;
    View divider2;
    ImageView replyIvLike;
    TextView replyTvLikeNumber;
    View commentDivider;
    LinearLayout commentLayout;
    TextView moreComment;

    /**
     * The view must be inflated from a layout holding all these ids. A missing id leaves its field
     * null, and a view of another class at a cast id makes the cast throw.
     */
    ReplyTopicHolder(View view) {
        replyRlHeader = view.findViewById(R.id.rl_header);
        replyTvName = (TextView) view.findViewById(R.id.tv_name);
        replyTvTime = (TextView) view.findViewById(R.id.tv_time);
        replyIvMore = (ImageView) view.findViewById(R.id.iv_more);
        // Cast to CollapsibleTextView, so tv_content in the layout must be of that class.
        replyTvContent = (CollapsibleTextView) view.findViewById(R.id.tv_content);
        replyIvImage = (ImageView) view.findViewById(R.id.iv_image);
        divider1 = view.findViewById(R.id.view_placeholder1);
        divider2 = view.findViewById(R.id.view_placeholder2);
        replyIvLike = (ImageView) view.findViewById(R.id.iv_like);
        replyTvLikeNumber = (TextView) view.findViewById(R.id.tv_like_number);
        commentDivider = view.findViewById(R.id.comment_divider);
        commentLayout = (LinearLayout) view.findViewById(R.id.comment_layout);
        moreComment = (TextView) view.findViewById(R.id.comment_more_text);
    }
}
