/*
 * Two view holders that look up and keep a row's child views by resource id, so a list can bind
 * data without searching the view tree again. One serves a header row with a title, dividers and a
 * header area. The other serves a comment row with avatar, name, like controls, content, image,
 * time, reply area, a "more" text and a gold icon. Both extend an empty abstract base, so callers
 * can hold either kind under one type.
 */
package com.pelrorex.baofeng.commentsystem.adpter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrorex.baofeng.R;

public final class CommentAdapter {

    /**
     * All lookups run once in the constructor, so the view passed in must already be inflated from
     * a layout holding these ids; an id missing from that layout leaves its field null.
     */
    static final class MatchHeaderViewHolder extends BaseViewHolder {
        TextView titleView;
        View divider;
        TextView topicDivider;
        View headerArea;

        MatchHeaderViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.match_before_head_title);
            topicDivider = (TextView) view.findViewById(R.id.match_before_topic_divider);
            divider = view.findViewById(R.id.view_divider);
            headerArea = view.findViewById(R.id.match_before_header_area);
        }
    }

    /**
     * The cast on each lookup assumes the layout's widget types match, such as an ImageView for
     * the avatar and a LinearLayout for the reply area; a different widget class under the same id
     * throws ClassCastException at construction.
     */
    static final class CommentViewHolder extends BaseViewHolder {
        ImageView avatar;
        TextView name;
        TextView likeAnim;
        TextView likeCount;
        ImageView likeIcon;
        TextView content;
        ImageView image;
        View divider;
        TextView time;
        TextView reply;
        LinearLayout replyArea;
        LinearLayout commentLayout;
        TextView commentMore;
        ImageView goldIcon;

        CommentViewHolder(View view) {
            avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            name = (TextView) view.findViewById(R.id.tv_name);
            likeIcon = (ImageView) view.findViewById(R.id.iv_like);
            image = (ImageView) view.findViewById(R.id.iv_image);
            likeAnim = (TextView) view.findViewById(R.id.tv_like_anim);
            likeCount = (TextView) view.findViewById(R.id.tv_like_number);
            divider = view.findViewById(R.id.divider_between_img_txt);
            content = (TextView) view.findViewById(R.id.tv_content);
            time = (TextView) view.findViewById(R.id.tv_time);
            reply = (TextView) view.findViewById(R.id.tv_reply);
            replyArea = (LinearLayout) view.findViewById(R.id.rl_comment_area);
            commentLayout = (LinearLayout) view.findViewById(R.id.comment_layout);
            commentMore = (TextView) view.findViewById(R.id.comment_more_text);
            goldIcon = (ImageView) view.findViewById(R.id.gold_comment_icon);
        }
    }

    /**
     * Declares no members; it only gives both holders a common type.
     */
    abstract static class BaseViewHolder {
    }

}
