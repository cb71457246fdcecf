/*
 * Holds the cached child views of MatchPostAdapter's rows, one holder class per layout. A holder
 * is built once when its row is inflated and is then stored as the row's tag. Recycled rows reuse
 * the holder's references instead of calling findViewById on every bind.
 */
package com.pelrorex.baofeng.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrorex.baofeng.R;

/**
 * Row holders of MatchPostAdapter, kept as the row's tag: section headers and posts.
 */
final class MatchPostHolders {

    /**
     * A common supertype, so a row's tag can be read and checked with instanceof to tell a header
     * row from a post row.
     */
    abstract static class BaseHolder {
    }

    /**
     * "Hot" or "latest" section title (match_before_header).
     */
    static final class HeaderHolder extends BaseHolder {
        TextView titleText;
        View divider;

        HeaderHolder(View view) {
            // The view must be the inflated section header, or these lookups return null.
            titleText = (TextView) view.findViewById(R.id.match_before_head_title);
            divider = view.findViewById(R.id.v_line);
        }
    }

    /**
     * One post of the match thread (item_match_post_item).
     */
    static final class PostHolder extends BaseHolder {
        ImageView avatar;
        TextView nameText;
        TextView timeText;
        TextView contentText;
        View imageFrame;
        ImageView contentImage;
        ImageView likeIcon;
        TextView likeCountText;
        TextView likeAnimText;
        View commentButton;
        View commentPanel;
        LinearLayout commentContainer;
        TextView moreCommentsText;

        /**
         * Looks up every child once, so binding a post only sets values. Any id missing from the
         * given view leaves its field null.
         */
        PostHolder(View view) {
            avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            timeText = (TextView) view.findViewById(R.id.tv_time);
            contentText = (TextView) view.findViewById(R.id.tv_content);
            imageFrame = view.findViewById(R.id.rl_image);
            contentImage = (ImageView) view.findViewById(R.id.iv_image);
            likeIcon = (ImageView) view.findViewById(R.id.iv_like);
            likeCountText = (TextView) view.findViewById(R.id.tv_like_number);
            likeAnimText = (TextView) view.findViewById(R.id.tv_like_anim);
            commentButton = view.findViewById(R.id.iv_more);
            // commentPanel is the view with id comment_divider.
            commentPanel = view.findViewById(R.id.comment_divider);
            commentContainer = (LinearLayout) view.findViewById(R.id.comment_layout);
            moreCommentsText = (TextView) view.findViewById(R.id.comment_more_text);
        }
    }
}
