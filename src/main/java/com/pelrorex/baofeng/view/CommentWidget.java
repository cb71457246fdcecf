/*
 * Renders a PostCommentItem as one spannable string in a TextView limited to two lines and
 * ellipsized at the end. The string holds the coloured owner name, then either a reply phrase or a
 * colon, then the content.
 */
package com.pelrorex.baofeng.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.viewmodel.PostCommentItem;

/**
 * One line of a post's comment preview: the commenter's name, the reply target when the comment
 * answers someone, then the text. Names are coloured so they stand apart from the text.
 */
public class CommentWidget extends TextView {

    public CommentWidget(Context context) {
        this(context, null);
    }

    public CommentWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(2);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setCommentText(PostCommentItem item) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int nameColor = getResources().getColor(R.color._007aff);
        // Null fields become empty strings, so neither append nor the span range ever sees null.
        String owner = item.getOwner_name() == null ? "" : item.getOwner_name();
        builder.append(owner);
        // The span covers only the owner's characters; because it is exclusive at both ends, it
        // does not spread over text appended after it.
        builder.setSpan(new ForegroundColorSpan(nameColor), 0, owner.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Both reply id and reply name must be non-empty, or the colon form is used. Example:
        // owner "A", no reply, content "hi" gives "A：hi" with only "A" coloured.
        if (!TextUtils.isEmpty(item.getReply_id()) && !TextUtils.isEmpty(item.getReply_name())) {
            builder.append(" ");
            builder.append(getContext().getString(R.string.replay_to, item.getReply_name()));
        } else {
            builder.append("：");
        }
        builder.append(item.getContent() == null ? "" : item.getContent());
        setText(builder);
    }
}
