/*
 * Builds its layout in code: a white vertical column with the delete button in a highlight color
 * and then cancel, full width and as tall as its content. Both buttons use this popup as their
 * click listener and are told apart by identity with deleteView. It is focusable, allows outside
 * touches and has a transparent background drawable, so a tap outside or the back key closes it.
 */
package com.pelrorex.baofeng.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrorex.baofeng.R;

/**
 * Bottom popup that asks before a comment is deleted: the delete button calls the listener,
 * cancel only closes the popup.
 */
public class DeleteCommentPop extends PopupWindow implements View.OnClickListener {

    /**
     * Called when the user confirms the deletion.
     */
    public interface OnDeleteCommentListener {
        void onDeleteCommentItem();
    }

    private Context context;
    private OnDeleteCommentListener listener;
    private TextView deleteView;

    public DeleteCommentPop(Context context, OnDeleteCommentListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        deleteView = createButton(context.getString(R.string.text_del));
        deleteView.setTextColor(context.getResources().getColor(R.color.d91717));
        layout.addView(deleteView);
        layout.addView(createButton(context.getString(R.string.dialog_cancel)));
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation_BottomInOut);
    }

    /**
     * 14 dp of padding on every side, converted with the display density and truncated by the
     * cast: at density 3 it is 42 px, and at 1.5 it is 21 px.
     */
    private TextView createButton(String text) {
        TextView button = new TextView(context);
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setGravity(Gravity.CENTER);
        button.setText(text);
        button.setOnClickListener(this);
        return button;
    }

    /**
     * Shows the popup at the bottom of the window the context belongs to.
     */
    public void show() {
        // show casts the constructor's Context to Activity, so the popup must be created with an
        // Activity or show throws ClassCastException.
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // With a null listener, delete acts like cancel; every button closes the popup after this
        // check.
        if (v == deleteView && listener != null) {
            listener.onDeleteCommentItem();
        }
        dismiss();
    }
}
