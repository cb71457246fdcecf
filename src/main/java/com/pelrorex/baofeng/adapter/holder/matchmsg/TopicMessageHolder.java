/*
 * Shows a topic entry in the match live chat list: bind sets the title from the wrapped
 * PresenterTopicMessage and routes taps on the whole row to the adapter listener along with that
 * message. No bubble or text-color helpers are called here.
 */
package com.pelrorex.baofeng.adapter.holder.matchmsg;

import android.view.View;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.MatchLiveDetailAdapter;
import com.pelrorex.baofeng.bean.matchmsg.presenter.MessagePresenterItem;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterTopicMessage;

public final class TopicMessageHolder extends BaseChatHolder {

    private MatchLiveDetailAdapter.MatchAdapterListener listener;

    private final TextView titleText;

    private final View clickView;

    public TopicMessageHolder(View view, MatchLiveDetailAdapter.MatchAdapterListener listener, boolean isLoginUser) {
        super(view, isLoginUser);
        this.listener = listener;
        titleText = (TextView) view.findViewById(R.id.chat_topic_title_text);
        clickView = view.findViewById(R.id.chat_topic_click_text);
    }

    @Override
    public void bind(final MessagePresenterItem message) {
        super.bind(message);
        // The wrapped message must be a non-null PresenterTopicMessage, because its title is read
        // without a check.
        final PresenterTopicMessage topicMessage = (PresenterTopicMessage) message.getiPresentMessage();
        titleText.setText(topicMessage.getTitle());
        // The listener is replaced on every bind so that a recycled row reports its current topic;
        // a null adapter listener makes taps a no-op.
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClickTopicMessageItem(topicMessage);
            }
        });
    }
}
