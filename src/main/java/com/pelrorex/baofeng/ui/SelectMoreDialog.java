/*
 * Shows a bottom dialog with two options and a cancel button, all wired to onClick. A tap closes
 * the dialog and then, if a listener was given, reports which of the two options was picked;
 * cancel only closes it. show places and sizes the window on each call before the dialog appears.
 */
package com.pelrorex.baofeng.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pelrorex.baofeng.R;

/**
 * The "more" menu of a comment row: report (first option), reply (second option) and cancel.
 */
public class SelectMoreDialog extends Dialog implements View.OnClickListener{
    private static final String TAG = SelectMoreDialog.class.getSimpleName();

    public interface OnOptionSelectedListener {
        void onFirstOptionSelected();

        void onSecondOptionSelected();
    }

    private final OnOptionSelectedListener listener;

    public SelectMoreDialog(Context context, OnOptionSelectedListener listener) {
        super(context, R.style.CommonDialogStyle);
        this.listener = listener;
        setContentView(R.layout.dialog_select_more);
        // Touches outside the dialog also close it without calling the listener.
        setCanceledOnTouchOutside(true);
        findViewById(R.id.tv_first_option).setOnClickListener(this);
        findViewById(R.id.tv_second_option).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The dialog is closed before the listener runs, for every button; the cancel button
        // matches neither case below, so closing is all it does.
        dismiss();
        if (listener != null) {
            if (id == R.id.tv_first_option) {
                listener.onFirstOptionSelected();
            } else if (id == R.id.tv_second_option) {
                listener.onSecondOptionSelected();
            }
        }
    }

    @Override
    public void show() {
        Window window = getWindow();
        // Anchored at the bottom, full width and as tall as its content; setAttributes has to
        // follow the edits to the params for them to take effect.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        super.show();
    }
}
