/*
 * Shows a dialog with the given message and two buttons, set up in onCreate from a layout. The
 * right button opens the match by its id with a "remind" source, and then either button dismisses
 * the dialog.
 */
package com.pelrorex.baofeng.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.lorririx.durian.common.domain.UmengParaItem;

/**
 * The reminder that a followed match starts soon: it can open the match page or be closed.
 */
public class RemindMeDialog extends Dialog implements View.OnClickListener {

    private final long matchId;
    private final String message;

    public RemindMeDialog(Context context, long matchId, String message) {
        super(context, R.style.CommonDialogStyle);
        this.matchId = matchId;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookups below depend on this layout having the content view and both button ids.
        setContentView(R.layout.dialog_remind_me);
        ((TextView) findViewById(R.id.tips_dialog_content)).setText(message);
        findViewById(R.id.tips_dialog_leftView).setOnClickListener(this);
        findViewById(R.id.tips_dialog_rightView).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other clicked view, such as the left button, only dismisses.
        if (v.getId() == R.id.tips_dialog_rightView) {
            MatchJumpUtils.jumpToMatch(getContext(), matchId, new UmengParaItem("remind", "RemindMeDialog"));
        }
        dismiss();
    }
}
