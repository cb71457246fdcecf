/*
 * Looks up a card's footer views once, then sets their text and visibility on each bind. Any view
 * missing from the layout is null and every setter skips it, so one delegate serves cards with
 * different footers. bind sets all fields; setSourceLabel, show and showTweetStyle adjust that
 * result afterwards.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelrorex.baofeng.R;

/**
 * The footer of a feed card: the "hot" tag, the source label, the time and a count (readers,
 * moods or a duration). Views the card's layout lacks are skipped.
 */
public class DynamicFooterDelegate {
    private final View footerLayout;
    private final View hotTagView;
    private final TextView fromView;
    private final TextView timeView;
    private final TextView numberView;

    public DynamicFooterDelegate(View rootView) {
        footerLayout = rootView.findViewById(R.id.footer_layout);
        hotTagView = rootView.findViewById(R.id.iv_tag_hot);
        fromView = (TextView) rootView.findViewById(R.id.tv_from);
        timeView = (TextView) rootView.findViewById(R.id.tv_time);
        numberView = (TextView) rootView.findViewById(R.id.tv_people_num);
    }

    /**
     * @param hot        shows the hot tag
     * @param from       the source label; hidden when empty
     * @param time       the time text
     * @param number     the count; shown only with showNumber and when not empty
     * @param showNumber whether this list shows counts
     */
    public final void bind(boolean hot, String from, String time, String number, boolean showNumber) {
        // Example: bind(true, "", "10:00", "5", false) shows the hot tag and the time, and hides
        // the source and the count.
        setVisible(hotTagView, hot);
        if (fromView != null) {
            fromView.setText(from);
            setVisible(fromView, !TextUtils.isEmpty(from));
        }
        if (timeView != null) {
            // The time view's visibility is never changed here, so it keeps what the layout gives
            // it.
            timeView.setText(time);
        }
        if (numberView != null) {
            numberView.setText(number);
            setVisible(numberView, showNumber && !TextUtils.isEmpty(number));
        }
    }

    /** Replaces the source label, e.g. with the column's name. */
    public final void setSourceLabel(String label) {
        if (fromView != null) {
            fromView.setText(label);
            setVisible(fromView, !TextUtils.isEmpty(label));
        }
    }

    /** Shows the footer where the card's layout hides it by default. */
    public final void show() {
        setVisible(footerLayout, true);
    }

    /** The footer of a tweet page: shown, with the time only. */
    public final void showTweetStyle() {
        // Only the hot tag and source are hidden; the time and count keep what the last bind set.
        show();
        setVisible(hotTagView, false);
        setVisible(fromView, false);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden view gives up its space.
     */
    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
