/*
 * Binds a plain text chat message: the sender, the styled bubble and then the text, while hiding
 * the emoji image view.
 */
package com.pelrorex.baofeng.adapter.holder.matchmsg;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.lorririx.durian.common.domain.message.MessageItem;

public final class TextMessageHolder extends BaseChatHolder {
    private final TextView textView;
    private final ImageView emojiView;
    private View layout;

    public TextMessageHolder(View itemView, boolean nameFirst) {
        super(itemView, nameFirst);
        textView = (TextView) itemView.findViewById(R.id.msg_view);
        emojiView = (ImageView) itemView.findViewById(R.id.emoji_item_view);
        layout = itemView.findViewById(R.id.chat_message_layout);
    }

    public final void bindText(MessageItem messageItem) {
        // A null item binds nothing at all.
        if (messageItem != null) {
            super.bindUserInfo(messageItem);
            applyBubbleBackground(this.layout);
            // A null text leaves the previous text and color in a recycled row; the text view is
            // still made visible below and the emoji view hidden.
            if (messageItem.getText() != null) {
                textView.setText(messageItem.getText());
                applyTextColor(this.textView);
            }
            textView.setVisibility(View.VISIBLE);
            emojiView.setVisibility(View.GONE);
        }
    }
}
