package com.pelrorex.baofeng.ui;

import android.view.View;

class DismissablePopup$1 implements View.OnClickListener {
    DismissablePopup popup;

    @Override
    public void onClick(View v) {
        // popup must be assigned before any click. dismiss copes with a missing or hidden window.
        popup.dismiss();
    }
}
