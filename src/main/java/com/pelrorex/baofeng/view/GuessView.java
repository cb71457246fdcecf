/*
 * Builds one card for a guessing subject from a SubjectItem. bind rebuilds the option rows, both
 * in the constructor and in updateSubject after each bet. A tap on a row goes through
 * onOptionClicked, which checks the subject's status, the user's earlier answer and the login
 * before opening a GuessBetDialog with this view as its BetListener. The dialog reports the stake
 * through betCount, which forwards it to GuessCallback.onBet. The subject field is the state
 * shared by binding and the click checks, so the checks always see the last bound subject.
 */
package com.pelrorex.baofeng.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.SubjectItem;
import com.pelrorex.baofeng.bean.SubjectOptionItem;
import com.pelrorex.baofeng.ui.GuessBetDialog;
import com.pelrorex.baofeng.utils.LoginUtils;

/**
 * One guessing subject of a match: the question, its state and one row per option with its
 * share of the bets. While betting is open, a tap on an option opens the stake dialog; a second
 * bet on the option already chosen raises it. The bet itself is placed by the callback.
 */
public class GuessView extends LinearLayout implements GuessBetDialog.BetListener {

    /**
     * Passed to every GuessBetDialog this view opens. betCount forwards whatever page name the
     * dialog reports as the source of onBet.
     */
    public static final String PAGE_NAME = "match_before";

    /**
     * May be null. The tap count, the login check and the bet forwarding are then all skipped, so
     * a tap opens the dialog directly and a stake is dropped.
     */
    private final GuessCallback callback;
    private final TextView questionView;
    private final TextView statusView;
    private final TextView goldView;
    private final LinearLayout optionsLayout;
    /**
     * The subject last bound. isOpen and the click checks read it, so it is replaced only through
     * bind.
     */
    private SubjectItem subject;

    public GuessView(Context context, SubjectItem subject, GuessCallback callback) {
        super(context);
        this.callback = callback;
        LayoutInflater.from(context).inflate(R.layout.view_guess, this, true);
        questionView = (TextView) findViewById(R.id.tv_title);
        statusView = (TextView) findViewById(R.id.tv_status);
        goldView = (TextView) findViewById(R.id.tv_count);
        optionsLayout = (LinearLayout) findViewById(R.id.ll_content);
        bind(subject);
    }

    public void setGoldCount(float goldCount) {
        // The balance is cut to a whole number before it fills the string, so 12.9 shows as 12.
        goldView.setText(getContext().getString(R.string.guess_bet_gold, (int) goldCount));
    }

    /** Shows the subject as the server returned it after a bet, and the gold left. */
    public void updateSubject(SubjectItem subject, float account) {
        // Binding comes first so the new subject's rows are in place before the balance changes.
        bind(subject);
        setGoldCount(account);
    }

    private boolean isOpen() {
        // Only the status "begin" counts as open; any other value closes betting. Calling equals
        // on the literal keeps a null status from throwing and treats it as closed.
        return "begin".equals(subject.getStatus());
    }

    private void bind(SubjectItem subject) {
        this.subject = subject;
        questionView.setText(subject.getQuestion());
        if (isOpen()) {
            // A user answer above 0 means this user already bet on the subject and picks the
            // answered text; 0 or less picks the open text.
            statusView.setText(subject.getUser_answer() > 0 ? "已竞猜" : "竞猜中");
        } else if ("end".equals(subject.getStatus())) {
            statusView.setText("已结束");
        } else {
            // Any status other than begin or end, null included, gets the closed text.
            statusView.setText("已封盘");
        }
        // Old rows are removed first, so a rebind replaces the options instead of appending to
        // them.
        optionsLayout.removeAllViews();
        // Null options leave the card with only the question and status.
        if (subject.getOptions() == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final SubjectOptionItem option : subject.getOptions()) {
            View row = inflater.inflate(R.layout.item_guess_option, optionsLayout, false);
            TextView optionView = (TextView) row.findViewById(R.id.tv_name);
            optionView.setText(option.getOption());
            ((TextView) row.findViewById(R.id.tv_desc)).setText(TextUtils.isEmpty(option.getPercent()) ? "" : option.getPercent());
            // The answer is compared as text with the option id. An answer of 3 selects the row
            // whose id is "3", and an answer of 0 selects only an option whose id is "0".
            boolean chosen = String.valueOf(subject.getUser_answer()).equals(option.getOptionId());
            row.setSelected(chosen);
            // Each listener captures its own final option, so a row always reports the option it
            // shows.
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionClicked(option);
                }
            });
            optionsLayout.addView(row);
        }
    }

    /**
     * Only while betting is open, and once a subject was answered only on the same option.
     */
    private void onOptionClicked(SubjectOptionItem option) {
        // Taps on a subject that is ended or closed do nothing.
        if (!isOpen()) {
            return;
        }
        // A user who answered 3 may tap option 3 again to raise the stake, but a tap on any other
        // option is ignored. The comparison uses the same text form as bind.
        if (subject.getUser_answer() > 0 && !String.valueOf(subject.getUser_answer()).equals(option.getOptionId())) {
            return;
        }
        if (callback != null) {
            // The tap is counted before the login check, so taps made without a login are counted
            // too.
            callback.DTCountCallback("quiz", option.getOptionId());
            if (!LoginUtils.isLoggedIn(getContext())) {
                // Returning here keeps the dialog from opening without a login.
                callback.requestLogin();
                return;
            }
        }
        // The dialog gets the current subject. betCount later reads its answer to tell a raise
        // from a first bet.
        new GuessBetDialog(getContext(), subject, option, this, PAGE_NAME).show();
    }

    @Override
    public void betCount(SubjectItem subjectItem, SubjectOptionItem optionItem, String betCount, String pageName) {
        // No option, or a stake of "0", ends here without a bet. isRaise is true when the subject
        // passed back was already answered.
        if (callback != null && optionItem != null && !"0".equals(betCount)) {
            callback.onBet(pageName, optionItem, betCount, subjectItem.getUser_answer() > 0);
        }
    }

    public interface GuessCallback {
        void onBet(String source, SubjectOptionItem option, String betCount, boolean isRaise);

        /** An option was tapped without a login. */
        void requestLogin();

        /** The login ran out while betting. */
        void showReLoginCallback();

        /** Counts a tap: what was tapped and on which option. */
        void DTCountCallback(String action, String target);
    }
}
