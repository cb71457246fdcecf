/*
 * Shows a user-rank notice in the match chat. bind hides the image block of the shared layout,
 * styles the bubble and text, and picks a localized sentence by notify type: "top3" and "top10"
 * each format their own string with the user name, and any other type leaves the text as it was.
 * buildHighlightedText then colors the name inside that sentence.
 */
package com.pelrorex.baofeng.adapter.holder.matchmsg;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.matchmsg.presenter.MessagePresenterItem;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterUserRankMessage;

public final class UserRankMessageHolder extends BaseChatHolder{

    /**
     * Held for formatting the rank strings and for resolving the highlight color.
     */
    private Context context;

    private View messageLayout;

    private final TextView infoText;

    private final RelativeLayout parentLayout;

    public UserRankMessageHolder(Context context, View view, boolean isLoginUser) {
        super(view, isLoginUser);
        this.context = context;
        infoText = (TextView) view.findViewById(R.id.chat_image_text_info_text);
        parentLayout = (RelativeLayout) view.findViewById(R.id.chat_presenter_image_parent_layout);
        messageLayout = view.findViewById(R.id.chat_message_layout);
    }

    @Override
    public void bind(MessagePresenterItem message) {
        super.bind(message);
        // Rank notices use only the text part of this layout, so the image block is hidden on
        // every bind.
        parentLayout.setVisibility(View.GONE);
        applyBubbleBackground(messageLayout);
        applyTextColor(infoText);
        PresenterUserRankMessage userRankMessage = (PresenterUserRankMessage) message.getiPresentMessage();
        // Calling equals on the constant means a null notify type matches neither branch instead
        // of throwing.
        if ("top3".equals(userRankMessage.getNotifyType())) {
            infoText.setText(buildHighlightedText(context.getString(R.string.rank_top3_text, userRankMessage.getUserName()), userRankMessage.getUserName()));
        } else if ("top10".equals(userRankMessage.getNotifyType())) {
            infoText.setText(buildHighlightedText(context.getString(R.string.rank_top10_text, userRankMessage.getUserName()), userRankMessage.getUserName()));
        }
    }

    private SpannableString buildHighlightedText(String text, String keyword) {
        SpannableString spannableString = new SpannableString(text);
        if (!TextUtils.isEmpty(keyword)) {
            // The first occurrence of the name is colored. For example, text "Congrats user7!"
            // with keyword "user7" gives start 9 and end 14.
            int start = text.indexOf(keyword);
            int end = start + keyword.length();
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the name uncolored;
            // an empty or null keyword skips the span and returns plain text.
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.fedd1e)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

}
