/*
 * Shows an ad entry in the match live chat list. bind lets BaseChatHolder handle its part first,
 * then reads the wrapped PresenterAdMessage, puts its text in the title, applies the chat text
 * color and bubble background, and sends taps on the whole row to the adapter listener along with
 * that ad message.
 */
package com.pelrorex.baofeng.adapter.holder.matchmsg;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.MatchLiveDetailAdapter;
import com.pelrorex.baofeng.bean.matchmsg.presenter.MessagePresenterItem;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterAdMessage;

public final class AdMessageHolder extends BaseChatHolder {

    private View presenterLayout;

    private TextView titleText;

    private MatchLiveDetailAdapter.MatchAdapterListener listener;

    public AdMessageHolder(View view,MatchLiveDetailAdapter.MatchAdapterListener listener, boolean isLoginUser) {
        super(view, isLoginUser);
        this.listener = listener;
        titleText = (TextView) view.findViewById(R.id.chat_ad_title_text);
        presenterLayout = view.findViewById(R.id.chat_presenter_layout);
    }

    @Override
    public void bind(MessagePresenterItem message) {
        super.bind(message);
        // The cast requires the item's wrapped message to be a PresenterAdMessage.
        final PresenterAdMessage adMessage = (PresenterAdMessage) message.getiPresentMessage();
        if(adMessage != null) {
            if (!TextUtils.isEmpty(adMessage.getText())) {
                titleText.setText(adMessage.getText());
                applyTextColor(titleText);
            }
            applyBubbleBackground(presenterLayout);
            // A new listener is set on each bind so that it captures the current ad message, and a
            // recycled row reports the ad it now shows; taps do nothing while the adapter listener
            // is null.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onClickAdMessageItem(adMessage);
                    }
                }
            });
        }
    }
}
