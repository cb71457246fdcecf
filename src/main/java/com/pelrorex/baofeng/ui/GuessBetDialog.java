/*
 * Shows a bottom sheet where the user stakes gold on one option of a guess question and hands the
 * result to a BetListener. The constructor registers on EventBus and builds every view at once.
 * The plus and minus buttons change betGold in steps of 100 and swap the button icons. The paths
 * here that close the sheet all end in dismiss, which drops the EventBus registration. Confirm
 * reports the stake to the listener, and cancel clears it. A GuessPopTag on the bus, or a finger
 * lifted above the sheet's panel, closes the dialog without a bet.
 */
package com.pelrorex.baofeng.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.SubjectItem;
import com.pelrorex.baofeng.bean.SubjectOptionItem;
import com.pelrorex.baofeng.prefs.PreferenceStore;
import com.pelrorex.baofeng.view.MatchLiveGuessPop;
import com.lorririx.durian.common.config.ScreenConfig;
import com.lorririx.durian.common.utils.LogUtils;

import de.greenrobot.event.EventBus;

/**
 * Bottom sheet for staking gold on one option of a guess question. The stake moves in steps of
 * 100, from 100 up to the smaller of 1000 and the user's gold count. Confirm hands the stake to
 * BetListener and closes. The dialog stays registered on EventBus until it is dismissed.
 */
public final class GuessBetDialog extends Dialog {

    /**
     * Receives the question, the chosen option, the stake as a decimal string such as "300", and
     * the page name given to the constructor. Only the confirm button calls it.
     */
    public interface BetListener{
        public void betCount(SubjectItem subjectItem,SubjectOptionItem optionItem, String betCount, String pageName);
    }

    private View contentView;

    private TextView cancelButton;
    private TextView titleText;
    private TextView descriptionText;
    private TextView minusButton;
    private TextView plusButton;
    private TextView betCountText;
    private TextView confirmButton;

    private Context context;

    private BetListener listener;

    private String pageName = "";

    private SubjectItem subjectItem;
    private SubjectOptionItem optionItem;
    /**
     * Current stake. It starts at 100 and changes only by 100 per press. Cancel sets it to 0 just
     * before closing.
     */
    private int betGold;

    /**
     * Gold balance read once while the views are built. The plus button uses it as the upper
     * bound, so a balance change while the dialog is open does not move the limit.
     */
    private int maxGold;

    public GuessBetDialog(Context context, SubjectItem subject, SubjectOptionItem optionItem, BetListener listener, String pageName) {
        super(context, R.style.DialogNoFullTheme);
        this.context = context;
        subjectItem = subject;
        this.optionItem = optionItem;
        this.listener = listener;
        this.pageName = pageName;
        // Paired with the unregister in dismiss. onEvent below is the subscriber method EventBus
        // finds on this object.
        EventBus.getDefault().register(this);
        // The clickListener field initializer has already run here, because field initializers
        // execute right after the super constructor returns, so initViews can attach it.
        initViews();
    }

    private void initViews() {
        maxGold = (int) PreferenceStore.getInstance(context).getUserGoldCount();
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_guess_bet_layout, null);

        cancelButton = (TextView) contentView.findViewById(R.id.guess_cancel_btn);
        titleText = (TextView) contentView.findViewById(R.id.guess_title_text);
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        descriptionText = (TextView) contentView.findViewById(R.id.guess_description_text);
        minusButton = (TextView) contentView.findViewById(R.id.guess_minus_gold_btn);
        plusButton = (TextView) contentView.findViewById(R.id.guess_plus_gold_btn);
        betCountText = (TextView) contentView.findViewById(R.id.guess_bet_count);

        confirmButton = (TextView) contentView.findViewById(R.id.guess_confirm_bet_btn);

        titleText.setText(subjectItem.getQuestion());

        // A null option skips all view setup and closes the dialog at once, so the content view is
        // never set in that case.
        if (optionItem != null) {
            String choiceOption = "我选择了：“" + optionItem.getOption() + "”  剩余金豆：";

            choiceOption += (int) PreferenceStore.getInstance(context).getUserGoldCount();

            descriptionText.setText(choiceOption);
            SpannableStringBuilder spannableString = new SpannableStringBuilder(descriptionText.getText().toString());
            ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.dc2814));
            ForegroundColorSpan goldFcs = new ForegroundColorSpan(context.getResources().getColor(R.color.dc2814));

            // highlight the quoted option, starting at the opening quote
            spannableString.setSpan(fcs, 5,
                    "我选择了：“".length() + optionItem.getOption().length() + "”"
                            .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The second span colours the balance digits. For option "A" the start is 6 + 1 + 8 =
            // 15, and with 500 gold it covers indexes 15 to 18. The first span for the same option
            // covers 5 to 8, the quoted “A”.
            spannableString.setSpan(goldFcs, "我选择了：“".length() + optionItem.getOption().length() + "”  剩余金豆："
                            .length(),
                    choiceOption.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            descriptionText.setText(spannableString);

            // The stake starts at 100 even when maxGold is below 100; the plus icon is then shown
            // disabled straight away.
            betGold = 100;
            // If the question already has an answer, the option whose id equals user_answer
            // replaces the one passed in, so confirm sends that earlier choice. The description
            // above was built before this swap and keeps the passed option's text.
            if(subjectItem.getUser_answer() >0){
                for (int i = 0; i < subjectItem.getOptions().size(); i++) {
                    if (subjectItem.getUser_answer() == Integer.valueOf(subjectItem.getOptions().get(i).getOptionId())) {
                        this.optionItem = subjectItem.getOptions().get(i);
                        break;
                    }
                }
            }
            String betCountStr = String.format(context.getString(R.string.guess_bet_gold), betGold);
            betCountText.setText(betCountStr);

            // Only maxGold is checked here, because the next stake of 200 is always under the 1000
            // cap.
            if (betGold + 100 > maxGold) {
                 plusButton.setBackgroundResource(R.drawable.plus_disabled);
            } else {
                 plusButton.setBackgroundResource(R.drawable.plus_normal);
            }
             // Minus starts disabled because the stake is already at its floor of 100.
             minusButton.setBackgroundResource(R.drawable.minus_disable);

            cancelButton.setOnClickListener(clickListener);
            minusButton.setOnClickListener(clickListener);
            plusButton.setOnClickListener(clickListener);
            confirmButton.setOnClickListener(clickListener);
            this.setContentView(contentView);

            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // The panel's top is measured in contentView's frame, the same frame as
                    // event.getY, so a release above the panel's top edge counts as a tap outside
                    // the sheet.
                    int height = contentView.findViewById(R.id.pop_layout).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismissDialog();
                        }
                    }
                    // Returning true consumes every touch on the root view, including touches that
                    // do not dismiss.
                    return true;
                }
            });

        } else {
            dismissDialog();
        }
    }

    @Override
    public void show() {
        // Placement, animation and width are set before super.show, so the sheet opens at the
        // bottom across the full ScreenConfig width with the AnimBottom transition.
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = ScreenConfig.screenWidth;

        window.setAttributes(params);
        super.show();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.guess_cancel_btn: {
                    // Cancel clears the selection and the stake, then reaches dismissDialog below
                    // without calling the listener.
                    optionItem = null;
                    betGold = 0;
                    break;
                }
                case R.id.guess_minus_gold_btn: {
                    // Lowers the stake only while it is above 100. For example, 200 becomes 100,
                    // and the minus icon then turns disabled.
                    if (betGold > 100) {
                        betGold -= 100;
                        String betCountStr = String.format(context.getString(R.string.guess_bet_gold), betGold);
                        betCountText.setText(betCountStr);
                    }

                    if (betGold < 101) {
                         minusButton.setBackgroundResource(R.drawable.minus_disable);
                    }

                    // After a decrease, plus is re-enabled once another 100 fits within maxGold
                    // again.
                    if (betGold + 100 > maxGold) {
                         plusButton.setBackgroundResource(R.drawable.plus_disabled);
                    } else {
                         plusButton.setBackgroundResource(R.drawable.plus_normal);
                    }

                    // Returning here keeps the sheet open. Only cancel and confirm reach
                    // dismissDialog.
                    return;
                }
                case R.id.guess_plus_gold_btn: {
                    if (betGold + 100 > maxGold || betGold + 100 > 1000) {
                         plusButton.setBackgroundResource(R.drawable.plus_disabled);
                    } else {
                         plusButton.setBackgroundResource(R.drawable.plus_normal);
                    }

                    // Adds 100 only while the new stake stays within both maxGold and 1000. With
                    // 350 gold the stake goes 100, 200, 300, and the next press is refused because
                    // 400 exceeds 350.
                    if (betGold + 100 < maxGold + 1 && betGold + 100 < 1001) {
                        betGold += 100;
                        String betCountStr = String.format(context.getString(R.string.guess_bet_gold), betGold);
                        betCountText.setText(betCountStr);

                        if (betGold > 100) {
                             minusButton.setBackgroundResource(R.drawable.minus_normal);
                        }
                    }

                    return;
                }
                case R.id.guess_confirm_bet_btn: {
                    // Without a listener, a confirm press only closes the dialog.
                    if (listener != null) {
                        StatisticsTracker.reportUmengEvent(context, "tryguess");
                        LogUtils.d("xq","pagename "+pageName);
                        listener.betCount(subjectItem,optionItem, "" + betGold, pageName);
                    }
                    break;
                }
                default:
                    // Clicks from any other view id leave the dialog open.
                    return;
            }

            dismissDialog();
        }
    };

    /**
     * Any GuessPopTag posted while this dialog is registered closes it. The tag's contents are not
     * read.
     */
    public void onEvent(MatchLiveGuessPop.GuessPopTag tag) {
        dismissDialog();
    }

    /**
     * Closes the dialog and releases the EventBus registration made in the constructor.
     */
    public void dismissDialog() {
        EventBus.getDefault().unregister(this);
        dismiss();
    }

    @Override
    public void dismiss() {
        // The isRegistered check lets dismiss run after dismissDialog has already unregistered. It
        // also covers closes such as a back press that do not go through dismissDialog.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.dismiss();
    }
}
