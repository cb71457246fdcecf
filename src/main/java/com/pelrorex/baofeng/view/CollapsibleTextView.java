/*
 * A vertical layout of two views: the text, and a link that stays hidden until a post-layout check
 * finds the text longer than the line limit. setDesc resets the fold and schedules that check. The
 * link's click either unfolds the text or defers to the listener, depending on type and callback.
 * The line limit is read at check time and type and callback at tap time, so set them before
 * setDesc or the tap respectively.
 */
package com.pelrorex.baofeng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrorex.baofeng.R;

/**
 * Text that folds to a number of lines with a "full text" link under it. With type 0 the link
 * unfolds the text in place; with type 1 it calls the expand listener (the caller opens the
 * full page), and unfolds in place only when no listener is set.
 */
public class CollapsibleTextView extends LinearLayout {

    /**
     * Called when the "full text" link is tapped on a type 1 view.
     */
    public interface OnExpandListener {
        void onExpand();
    }

    private TextView descView;
    private TextView expandView;
    /**
     * Integer.MAX_VALUE means no fold, since no text lays out to more lines than that.
     */
    private int maxLineCount = Integer.MAX_VALUE;
    /**
     * Defaults to 0, so the link unfolds in place unless setType(1) is called.
     */
    private int type;
    private OnExpandListener callback;

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        descView = new TextView(context);
        addView(descView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        expandView = new TextView(context);
        expandView.setText(R.string.full_text);
        expandView.setTextColor(getResources().getColor(R.color._007aff));
        expandView.setVisibility(GONE);
        addView(expandView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        expandView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With type 1 and a listener, the text stays folded and the link stays visible.
                if (type == 1 && callback != null) {
                    callback.onExpand();
                } else {
                    descView.setMaxLines(Integer.MAX_VALUE);
                    expandView.setVisibility(GONE);
                }
            }
        });
    }

    public void setMaxLineCount(int maxLineCount) {
        this.maxLineCount = maxLineCount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCallback(OnExpandListener callback) {
        this.callback = callback;
    }

    /**
     * Shows the text folded to the max line count; the link shows once the laid-out text turns
     * out longer than that.
     */
    public void setDesc(CharSequence text, TextView.BufferType bufferType) {
        // Lines are unlimited before the text is set, so the count measured later belongs to the
        // full text and not to an earlier fold.
        descView.setMaxLines(Integer.MAX_VALUE);
        descView.setText(text, bufferType);
        expandView.setVisibility(GONE);
        // getLineCount is only meaningful after layout, so the check is posted to the view's
        // queue. Example: limit 3 and a text that lays out to 5 lines gives a fold to 3 with the
        // link shown; 3 lines or fewer leave the link hidden.
        descView.post(new Runnable() {
            @Override
            public void run() {
                if (descView.getLineCount() > maxLineCount) {
                    descView.setMaxLines(maxLineCount);
                    expandView.setVisibility(VISIBLE);
                }
            }
        });
    }
}
