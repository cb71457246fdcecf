/*
 * Builds its error, empty and loading views in code at construction, and adds them only in
 * onFinishInflate, after the layout's own children, so they sit above the content. setViewState
 * walks every child and shows only the one that matches the state. Every child that is not one of
 * the three built views counts as content. A tap on the error view calls the retry listener if one
 * is set.
 */
package com.pelrorex.baofeng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrorex.baofeng.R;

/**
 * Frame that shows one of four states over the content declared inside it: 0 content, 1 error,
 * 2 empty and 3 loading. A tap on the error view calls the retry listener.
 */
public class MultiStateView extends FrameLayout {

    /**
     * Called when the user taps the error view.
     */
    public interface OnErrorTapListener {
        void onRetry();
    }

    /**
     * Starts at 0, the content state. A state set before inflation finishes is stored here and
     * applied in onFinishInflate.
     */
    private int viewState = 0;
    private LinearLayout errorView;
    private LinearLayout emptyView;
    private TextView emptyText;
    private LinearLayout loadingView;
    private OnErrorTapListener errorTapListener;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        errorView = createStateView(context.getString(R.string.tips_net_error));
        emptyView = createStateView(context.getString(R.string.tips_content_empty));
        // The empty view's only child is its TextView, so index 0 is the text that
        // setEmptyViewText changes.
        emptyText = (TextView) emptyView.getChildAt(0);
        // A null text gives a layout with no TextView, and the ProgressBar is then inserted at
        // index 0.
        loadingView = createStateView(null);
        loadingView.addView(new ProgressBar(context), 0);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errorTapListener != null) {
                    errorTapListener.onRetry();
                }
            }
        });
    }

    private LinearLayout createStateView(String text) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        if (text != null) {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setText(text);
            layout.addView(textView);
        }
        // Every state view starts hidden, until setViewState shows one.
        layout.setVisibility(GONE);
        return layout;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The state views go on top of the content children declared in the layout.
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The state is applied again because a call before this point ran before the three state
        // views were added.
        setViewState(viewState);
    }

    public int getViewState() {
        return viewState;
    }

    public void setViewState(int state) {
        viewState = state;
        // Any value outside 0 to 3 hides every child, so a state of 5 shows nothing at all.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == errorView) {
                child.setVisibility(state == 1 ? VISIBLE : GONE);
            } else if (child == emptyView) {
                child.setVisibility(state == 2 ? VISIBLE : GONE);
            } else if (child == loadingView) {
                child.setVisibility(state == 3 ? VISIBLE : GONE);
            } else {
                // Every child that is not a state view is content and shows only in state 0.
                child.setVisibility(state == 0 ? VISIBLE : GONE);
            }
        }
    }

    /**
     * Sets the text of the empty state and, when imageResId is not 0, the picture above it.
     */
    public void setEmptyViewText(String text, int imageResId) {
        emptyText.setText(text);
        // An imageResId of 0 clears the top drawable, which leaves the picture out. The other
        // three sides are always cleared.
        emptyText.setCompoundDrawablesWithIntrinsicBounds(0, imageResId, 0, 0);
    }

    public void setOnErrorTapListener(OnErrorTapListener listener) {
        errorTapListener = listener;
    }
}
