/*
 * Binds a guess message. After the sender, it casts the item to a presenter message holding a
 * PresenterGuessMessage. If that guess is not open, it builds a GuessMessageView over the row and
 * asks it to load the guess data by id.
 */
package com.pelrorex.baofeng.adapter.holder.matchmsg;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.MatchLiveDetailAdapter;
import com.pelrorex.baofeng.bean.matchmsg.presenter.MessagePresenterItem;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterGuessMessage;
import com.pelrorex.baofeng.view.GuessMessageView;
import com.lorririx.durian.common.domain.message.MessageItem;

public final class GuessMessageHolder extends BaseChatHolder {
    private final TextView nickNameView;
    private final RelativeLayout guessLayout;
    private GuessMessageView guessView;
    private MatchLiveDetailAdapter.MatchAdapterListener listener;

    public GuessMessageHolder(View itemView,
                              MatchLiveDetailAdapter.MatchAdapterListener listener,
                              boolean nameFirst) {
        super(itemView, nameFirst);
        this.listener = listener;
        nickNameView = (TextView) itemView.findViewById(R.id.nick_name_view);
        guessLayout = (RelativeLayout) itemView.findViewById(R.id.chat_guess_message_layout);
    }

    /**
     * The item must be a MessagePresenterItem whose presented message is a PresenterGuessMessage,
     * or the casts throw; an open or missing guess leaves the body unchanged.
     */
    public final void bindGuess(MessageItem item) {
        super.bindUserInfo(item);
        PresenterGuessMessage guessMessage = (PresenterGuessMessage)
                ((MessagePresenterItem) item).getiPresentMessage();
        if (guessMessage != null && !guessMessage.isOpen()) {
            // A new view object is created on every bind, replaces the previous one in the field
            // and receives the current bubble style.
            guessView = new GuessMessageView(nickNameView.getContext(), itemView,
                    listener, bubbleStyle);
            guessView.setGuessMessage(guessMessage);
            // Picks the same backgrounds as applyBubbleBackground.
            if (bubbleStyle == 2) {
                this.guessLayout.setBackgroundResource(R.drawable.chat_left_bg);
            } else {
                this.guessLayout.setBackgroundResource(R.drawable.chat_left_bg1);
            }
            guessView.loadGuessData(nickNameView.getContext(),
                    guessMessage.getId());
        }
    }
}
