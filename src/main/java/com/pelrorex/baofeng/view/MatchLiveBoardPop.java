/*
 * Keeps one non-focusable pop, built on the first show and reused, whose texts each later show
 * replaces with the new item. show stores the item's message in the message field, and
 * onBoardClicked reads that field to choose the listener method for a tap. Only guess and topic
 * messages reach the listener. The close button only dismisses the pop, and the next show displays
 * it again.
 */
package com.pelrorex.baofeng.view;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.matchmsg.presenter.IPresentMessage;
import com.pelrorex.baofeng.bean.matchmsg.presenter.MessagePresenterItem;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterGuessMessage;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterTopicMessage;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

/**
 * The host's latest quiz or thread pinned over the top of the chat. A tap hands it to the
 * listener; the close button hides the board until the next item.
 */
public class MatchLiveBoardPop {

    private final Fragment fragment;
    private final long matchId;
    /**
     * Called with no null check when the board is tapped, so it must be non-null for any board
     * that can show a guess or topic.
     */
    private final OnClickPresenterMessageItemListener listener;
    private PopupWindow popupWindow;
    private TextView nameView;
    private TextView titleView;
    private ImageView avatarView;
    /**
     * The message last shown; onBoardClicked reads it to route a tap.
     */
    private IPresentMessage message;

    public MatchLiveBoardPop(Fragment fragment, long matchId, OnClickPresenterMessageItemListener listener) {
        this.fragment = fragment;
        this.matchId = matchId;
        this.listener = listener;
    }

    public void show(View anchor, MessagePresenterItem item) {
        // A detached fragment, or an item without a message, leaves the board as it is, including
        // a board that is already showing.
        if (fragment.getActivity() == null || item.getiPresentMessage() == null) {
            return;
        }
        if (popupWindow == null) {
            View content = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.pop_match_live_board, null);
            nameView = (TextView) content.findViewById(R.id.tv_name);
            titleView = (TextView) content.findViewById(R.id.tv_title);
            avatarView = (ImageView) content.findViewById(R.id.iv_avatar);
            content.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBoardClicked();
                }
            });
            // Full width, wrapped height and not focusable, so the screen below keeps its input.
            // No outside-touch dismissal is set, so only the close button hides the board.
            popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        }
        message = item.getiPresentMessage();
        // Without a user, the name and avatar keep those of the previous item.
        if (item.getUser() != null) {
            nameView.setText(item.getUser().getName());
            ImageLoader.getInstance().displayImage(item.getUser().getAvatar(), avatarView);
        }
        if (message instanceof PresenterGuessMessage) {
            titleView.setText(((PresenterGuessMessage) message).getQuestion());
        } else if (message instanceof PresenterTopicMessage) {
            titleView.setText(((PresenterTopicMessage) message).getTitle());
        } else {
            // Other message types show an empty title, and a tap on them reaches no listener
            // method.
            titleView.setText("");
        }
        // A board that is already showing just takes the new texts without being shown again. The
        // offset places it over the anchor.
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(anchor, 0, -anchor.getHeight());
        }
    }

    private void onBoardClicked() {
        if (message instanceof PresenterGuessMessage) {
            listener.onClickGuessBoardMessageItem((PresenterGuessMessage) message);
        } else if (message instanceof PresenterTopicMessage) {
            listener.onClickTopicBoardMessageItem((PresenterTopicMessage) message);
        }
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public interface OnClickPresenterMessageItemListener {
        void onClickTopicBoardMessageItem(PresenterTopicMessage item);

        void onClickGuessBoardMessageItem(PresenterGuessMessage item);
    }
}
