/*
 * Tints the feedback commit button as the contact field changes: half-transparent white when the
 * field is empty, the white color resource otherwise. Only afterTextChanged does any work.
 */
package com.pelrorex.baofeng.cloud.controller;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.pelrorex.baofeng.cloud.R;

final class FeedbackTextWatcher implements TextWatcher {
    final BasePlayController controller;
    final Button commitButton;
    FeedbackTextWatcher(BasePlayController controller, Button commitButton) {
        this.controller = controller;
        this.commitButton = commitButton;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (s.toString().length() == 0) {
            // Alpha 0x80 is 128 of 255, about half opacity. The button stays clickable, and
            // FeedbackClickListener rejects an empty contact on click.
            commitButton.setTextColor(Color.argb(0x80, 0xff, 0xff, 0xff));
        } else {
            commitButton.setTextColor(controller.context.getResources().getColor(
                    R.color.white));
        }
    }
}
