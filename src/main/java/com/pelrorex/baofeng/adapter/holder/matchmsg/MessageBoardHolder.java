/*
 * Shows one presenter message in a chat list row. The parent fills in the user part, the text view
 * shows a question or a title chosen by the message's type code, and a row click is sent to the
 * listener method for that same code. Code 3 means a guess message and code 4 a topic message; any
 * other code shows empty text and ignores clicks.
 */
package com.pelrorex.baofeng.adapter.holder.matchmsg;

import android.view.View;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.matchmsg.MessagePresenterItem;
import com.pelrorex.baofeng.bean.matchmsg.presenter.IPresentMessage;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterActiveEventMessage;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterGuessMessage;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterTopicMessage;

/**
 * message hold
 */
public final class MessageBoardHolder extends BaseChatHolder {

    private final TextView messageView;

    OnClickPresenterMessageItemListener listener;

    /**
     * Callbacks for each kind of presenter message; this holder calls only the guess and topic
     * methods, not the active-event one.
     */
    public interface OnClickPresenterMessageItemListener {
        void onClickTopicBoardMessageItem(PresenterTopicMessage presentTopicMessage);
        void onClickActiveBoardMessageItem(PresenterActiveEventMessage presentActiveEventMessage);
        void onClickGuessBoardMessageItem(PresenterGuessMessage presentGuessMessage);
    }

    public MessageBoardHolder(View view, OnClickPresenterMessageItemListener l) {
        super(view, false);
        this.listener = l;
        this.messageView = (TextView) view.findViewById(R.id.msg_view);
    }

    public final void bind(final MessagePresenterItem message) {
        super.bindUserInfo(message);
        // The message must carry a non-null present message, since its type is read right after.
        final IPresentMessage presentMessage = message.getiPresentMessage();

        presentMessage.getId();
        String title = "";
        // The type code decides the cast: 3 reads the question of a PresenterGuessMessage, 4 the
        // title of a PresenterTopicMessage, so the code must match the concrete class or the cast
        // throws.
        switch (presentMessage.getType()) {
            case 3:
                title = ((PresenterGuessMessage)presentMessage).getQuestion();
                break;
            case 4:
                title = ((PresenterTopicMessage)presentMessage).getTitle();
                break;
            default:
                break;
        }

        messageView.setText(title);

        // A fresh listener is set on every bind, so a reused row reports the message it currently
        // shows; listener must be non-null whenever a type 3 or 4 row is clicked.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (presentMessage.getType()) {
                    case 3:
                        listener.onClickGuessBoardMessageItem((PresenterGuessMessage) presentMessage);
                        break;
                    case 4:
                        listener.onClickTopicBoardMessageItem((PresenterTopicMessage) presentMessage);
                        break;
                    default:
                        break;
                }
            }
        });
    }


}
