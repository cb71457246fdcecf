/*
 * Drives a quiz card inside a chat message. The constructor inflates the card and picks text
 * colours by bubble style, and setGuessMessage draws the question, status and options.
 * loadGuessData then fetches the subject list, and bindSubject wires taps on the option views, by
 * index, to the adapter listener. As GuessBetDialog.BetListener it posts the chosen stake and
 * reports the outcome through the same listener. Options must be drawn before the subject loads,
 * or bindSubject finds no views to wire.
 */
package com.pelrorex.baofeng.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.MatchLiveDetailAdapter;
import com.pelrorex.baofeng.bean.SubjectItem;
import com.pelrorex.baofeng.bean.SubjectOptionItem;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterGuessMessage;
import com.pelrorex.baofeng.http.HttpPostUtils;
import com.pelrorex.baofeng.ui.GuessBetDialog;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.SubjectParser;
import com.lorririx.durian.common.net.HttpClient3;
import com.lorririx.durian.common.domain.Net;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A host's quiz in the chat: the question and its options, drawn into the message's card. Once
 * the subject is loaded, a tap on an option opens the stake dialog; the bet goes to the quiz
 * service and its outcome to the chat's listener.
 */
public class GuessMessageView implements GuessBetDialog.BetListener {

    static final String SUBJECT_URL = "https://api.quiz.example/api/v1/android/quiz/subject/list";
    static final String BET_URL = "https://commit.quiz.example/api/v1/android/quiz/subject/bet";

    private final Context context;
    private final MatchLiveDetailAdapter.MatchAdapterListener listener;
    private final TextView titleView;
    private final TextView statusView;
    private final LinearLayout optionsLayout;
    /**
     * Set when the subject loads. Click handlers read it at tap time, so a later load changes what
     * earlier handlers see.
     */
    private SubjectItem subject;

    public GuessMessageView(Context context, View itemView, MatchLiveDetailAdapter.MatchAdapterListener listener,
                            int bubbleStyle) {
        this.context = context;
        this.listener = listener;
        ViewGroup card = (ViewGroup) itemView.findViewById(R.id.chat_guess_message_layout);
        // Earlier card content is cleared before the layout is inflated again into the same card.
        card.removeAllViews();
        View content = LayoutInflater.from(context).inflate(R.layout.view_guess_message, card, true);
        titleView = (TextView) content.findViewById(R.id.tv_title);
        statusView = (TextView) content.findViewById(R.id.tv_status);
        optionsLayout = (LinearLayout) content.findViewById(R.id.ll_content);
        // Style 2 is the dark bubble, where the text is light.
        int color = bubbleStyle == 2 ? 0xffffffff : 0xff222222;
        titleView.setTextColor(color);
        statusView.setTextColor(color);
    }

    public void setGuessMessage(PresenterGuessMessage message) {
        titleView.setText(message.getQuestion());
        // The status text depends only on isStopBet.
        statusView.setText(message.isStopBet() ? "已封盘" : "竞猜中");
        optionsLayout.removeAllViews();
        // Without options the card shows only title and status, and bindSubject has no views to
        // wire.
        if (message.getOptionses() == null) {
            return;
        }
        for (PresenterGuessMessage.GuessOptions option : message.getOptionses()) {
            TextView optionView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_guess_message_option, optionsLayout, false);
            optionView.setText(option.getName());
            // Marks the option whose id equals the user's recorded answer.
            optionView.setSelected(option.getId() == message.getUserAnswer());
            optionsLayout.addView(optionView);
        }
    }

    /**
     * Loads the subject behind the message; its options then take taps while betting is open.
     */
    public void loadGuessData(Context context, final int subjectId) {
        // Requests the whole subject list with no parameters; parse picks out the wanted subject.
        HttpClient3.get(SUBJECT_URL, new HashMap<String, String>(), new HttpClient3.HttpCallback<SubjectItem>() {
            @Override
            public SubjectItem parse(String response) {
                try {
                    ArrayList<SubjectItem> subjects = SubjectParser.parseSubjects(response);
                    for (int i = 0; subjects != null && i < subjects.size(); i++) {
                        // Returns the first subject whose id matches; no match, or a
                        // JSONException, yields null.
                        if (subjects.get(i).getSubject_id() == subjectId) {
                            return subjects.get(i);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onSuccess(SubjectItem item) {
                bindSubject(item);
            }
        });
    }

    private void bindSubject(final SubjectItem item) {
        subject = item;
        List<SubjectOptionItem> options = item.getOptions();
        // Options and views are paired by index up to the shorter count, so the subject's option
        // order must match the message's.
        for (int i = 0; options != null && i < options.size() && i < optionsLayout.getChildCount(); i++) {
            final SubjectOptionItem option = options.get(i);
            optionsLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the status begin takes a bet; taps under any other status are ignored.
                    if (!"begin".equals(subject.getStatus())) {
                        return;
                    }
                    if (!LoginUtils.isLoggedIn(context)) {
                        listener.onNeedLogin();
                        return;
                    }
                    // Passes this object along so the bet dialog can call betCount on it.
                    listener.onClickSubjectOption(subject, option, GuessMessageView.this);
                }
            });
        }
    }

    @Override
    public void betCount(SubjectItem subjectItem, SubjectOptionItem optionItem, String betCount, String pageName) {
        if (optionItem == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("subject_id", String.valueOf(optionItem.getSubjectId()));
        params.put("answer", optionItem.getOptionId());
        params.put("bet_count", betCount);
        // The user id and token come from the stored login, and both are sent with each bet.
        params.put("user_id", LoginUtils.getLoginString(context, "login_user_user_id"));
        params.put("token", LoginUtils.getLoginString(context, "login_user_token"));
        HttpPostUtils.submit(context, BET_URL, params, new HttpPostUtils.Callback() {
            @Override
            public void call(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int errno = json.optInt("errno");
                    // The second argument of onBetResult is the account value from data on
                    // success, and the errno on other errors.
                    if (errno == Net.ErrorNo.SUCCESS) {
                        listener.onBetResult(true, json.optJSONObject("data").optInt("account"), json.optString("message"));
                    } else if (errno == 10006) {
                        listener.onItemAction();
                    } else {
                        listener.onBetResult(false, errno, json.optString("message"));
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed is reported as a failure with 0 and an empty
                    // message.
                    listener.onBetResult(false, 0, "");
                }
            }

            @Override
            public void fail(String code) {
                // A failure code of exactly the string 10003 is passed on as -10003; any other
                // code is passed as 0.
                listener.onBetResult(false, "10003".equals(code) ? -10003 : 0, "");
            }
        });
    }
}
