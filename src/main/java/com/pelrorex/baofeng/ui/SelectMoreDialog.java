package com.pelrorex.baofeng.ui;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pelrorex.baofeng.R;

public class SelectMoreDialog extends Dialog implements View.OnClickListener{
    private static final String TAG = SelectMoreDialog.class.getSimpleName();

    @Override
    public void onClick(View v) {
        // Every click dismisses the dialog, whichever view was tapped.
        v.getId();
        dismiss();
    }

    @Override
    public void show() {
        Window window = getWindow();
        // Bottom-anchored, full width, wrap height. These are set before super.show so the first
        // display already uses them.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        super.show();
    }

    protected SelectMoreDialog() {
        super(null);
    }
}
