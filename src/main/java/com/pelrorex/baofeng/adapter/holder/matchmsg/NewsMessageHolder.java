/*
 * Binds a news chat message as a title and icon inside a styled bubble and makes the whole row
 * report taps to the adapter listener. After the sender, the presented message is cast to
 * PresenterNewsMessage and its title and image are shown. Colors and background follow the bubble
 * style.
 */
package com.pelrorex.baofeng.adapter.holder.matchmsg;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.MatchLiveDetailAdapter;
import com.pelrorex.baofeng.bean.matchmsg.presenter.MessagePresenterItem;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterNewsMessage;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

public final class NewsMessageHolder extends BaseChatHolder {
    private TextView titleView;
    private ImageView iconView;
    private View layout;
    private TextView clickText;
    private MatchLiveDetailAdapter.MatchAdapterListener listener;

    public NewsMessageHolder(View itemView, MatchLiveDetailAdapter.MatchAdapterListener listener,
                             boolean nameFirst) {
        super(itemView, nameFirst);
        this.listener = listener;
        titleView = (TextView) itemView.findViewById(R.id.chat_news_title_text);
        iconView = (ImageView) itemView.findViewById(R.id.chat_news_icon);
        layout = itemView.findViewById(R.id.chat_message_layout);
        clickText = (TextView) itemView.findViewById(R.id.chat_topic_click_text);
    }

    public final void bindNews(MessagePresenterItem presenterItem) {
        super.bindUserInfo(presenterItem);
        final PresenterNewsMessage newsMessage =
                (PresenterNewsMessage) presenterItem.getiPresentMessage();
        this.titleView.setText(newsMessage.getTitle());
        // Passes 0 as the drawable argument, unlike the avatar load, which passes a default
        // drawable.
        ImageLoader.getInstance().displayImage(newsMessage.getImage(), 0, iconView);
        applyTextColor(this.titleView);
        applyTextColor(this.clickText);
        applyBubbleBackground(this.layout);
        // A new listener is set on each bind, so a recycled row reports the message it now shows;
        // a null adapter listener makes taps do nothing.
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickNewsMessageItem(newsMessage);
                }
            }
        });
    }
}
