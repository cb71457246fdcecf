/*
 * Binds a prop-entrance row: after the sender it applies the styled bubble, hides the image area
 * and shows a fixed string in a fixed color, ignoring the rest of the message.
 */
package com.pelrorex.baofeng.adapter.holder.matchmsg;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.matchmsg.presenter.MessagePresenterItem;

public final class PropEntranceHolder extends BaseChatHolder {
    private final TextView infoText;
    private final RelativeLayout parentLayout;
    private Context context;
    private View layout;

    public PropEntranceHolder(Context context, View itemView, boolean nameFirst) {
        super(itemView, nameFirst);
        // The context supplies the string and color resources at bind time.
        this.context = context;
        infoText = (TextView) itemView.findViewById(R.id.chat_image_text_info_text);
        parentLayout = (RelativeLayout) itemView.findViewById(R.id.chat_presenter_image_parent_layout);
        layout = itemView.findViewById(R.id.chat_message_layout);
    }

    public final void bindPropEntrance(MessagePresenterItem item) {
        super.bindUserInfo(item);
        applyBubbleBackground(layout);
        parentLayout.setVisibility(View.GONE);
        infoText.setText(context.getString(R.string.prop_entrance_text));
        // The color is set directly, so unlike the other holders this text does not follow the
        // bubble style.
        infoText.setTextColor(context.getResources().getColor(R.color.fedd1e));
    }
}
