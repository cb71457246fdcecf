/*
 * Shows a match score as two animated numbers on either side of a fixed centre text (":" by
 * default). The constructor builds all three children in code, and RelativeLayout rules tie each
 * side switcher to the centre view's id, so the score sits around the separator. setLeftText and
 * setRightText change a side only when its text differs, either sliding the new value in or
 * swapping it at once, while setTextColor repaints every child together.
 */
package com.pelrorex.baofeng.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.pelrorex.baofeng.R;

public class MatchScoreView extends RelativeLayout {

    /**
     * Left score; its TextViews are right-aligned so the digits sit against the separator.
     */
    private TextSwitcher leftSwitcher;
    private TextView midText;
    private TextSwitcher rightSwitcher;
    /**
     * Last colour passed to setTextColor, used to skip repeat calls; it starts at 0, so a first
     * call with 0 changes nothing.
     */
    private int textColor;

    public MatchScoreView(@NonNull Context context) {
        this(context, null);
    }

    public MatchScoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatchScoreView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        leftSwitcher = createSwitcher(Gravity.RIGHT);
        midText = new TextView(getContext());
        midText.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DIN Condensed Bold simple.ttf"));
        midText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        // The id is required because the LEFT_OF and RIGHT_OF rules below refer to it; without it
        // the side switchers could not be placed relative to the separator.
        midText.setId(R.id.s_space);
        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        midText.setLayoutParams(params);
        rightSwitcher = createSwitcher(Gravity.LEFT);

        RelativeLayout.LayoutParams leftParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
        leftParams.addRule(RelativeLayout.LEFT_OF, midText.getId());
        // Margins are in pixels and keep a 20px gap between each score and the separator.
        leftParams.setMargins(0,0,20,0);
        leftSwitcher.setLayoutParams(leftParams);

        RelativeLayout.LayoutParams rightParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightParams.setMargins(20,0,0,0);
        rightParams.addRule(RelativeLayout.RIGHT_OF, midText.getId());
        rightSwitcher.setLayoutParams(rightParams);

        midText.setText(":");
        addView(midText);
        addView(leftSwitcher);
        addView(rightSwitcher);
    }

    /**
     * gravity sets the alignment of the switcher's TextViews: RIGHT for the left score, LEFT for
     * the right one.
     */
    private TextSwitcher createSwitcher(final int gravity) {
        TextSwitcher textSwitcher = new TextSwitcher(getContext());
        // TextSwitcher asks this factory for its two children, which it then alternates between,
        // so both must be styled alike or the look would change on every swap.
        textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                TextView textView = new TextView(getContext());
                FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(ll);

                Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/DIN Condensed Bold simple.ttf");

                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                textView.setTypeface(typeface);
                textView.setMaxLines(1);
                textView.setGravity(gravity);

                return textView;
            }
        });

        // These animations play only through setText; setCurrentText swaps without them.
        textSwitcher.setInAnimation(getContext(), R.anim.anim_bottom_in);
        textSwitcher.setOutAnimation(getContext(), R.anim.anim_up_out);

        return textSwitcher;
    }

    public void setTextColor(int color) {
        // All children are repainted together so the two scores and the separator never show
        // different colours.
        if (color != textColor) {
            this.textColor = color;
            setSwitcherColor(leftSwitcher, color);
            setSwitcherColor(rightSwitcher, color);
            midText.setTextColor(color);
        }
    }

    /**
     * Colours both children of the switcher; if only the visible one were set, the next value
     * shown would appear in the old colour.
     */
    private static void setSwitcherColor(TextSwitcher switcher, int color) {
        TextView current = (TextView) switcher.getCurrentView();
        TextView next = (TextView) switcher.getNextView();
        current.setTextColor(color);
        next.setTextColor(color);
    }

    /**
     * animate=true calls setText, which shows the text on the hidden child and runs the in and out
     * animations; false calls setCurrentText, which replaces the visible text at once. Text equal
     * to what is already shown is ignored, so repeated updates with the same score do not restart
     * the animation.
     */
    public void setLeftText(String text, boolean animate) {
        View first = leftSwitcher.getCurrentView();
        if (first != null && first instanceof TextView) {
            TextView textView = (TextView) first;
            if (!TextUtils.equals(textView.getText().toString(), text)) {
                if (animate) {
                    leftSwitcher.setText(text);
                } else {
                    leftSwitcher.setCurrentText(text);
                }
            }
        }
    }

    /**
     * Same as setLeftText, but for the right score.
     */
    public void setRightText(String text, boolean animate) {
        View first = rightSwitcher.getCurrentView();
        if (first != null && first instanceof TextView) {
            TextView textView = (TextView) first;
            if (!TextUtils.equals(textView.getText().toString(), text)) {
                if (animate) {
                    rightSwitcher.setText(text);
                } else {
                    rightSwitcher.setCurrentText(text);
                }
            }
        }
    }

    /**
     * Replaces the ":" set in the constructor; unlike the scores, this change is never animated.
     */
    public void setMidText(String text) {
        midText.setText(text);
    }
}
