package com.pelrorex.baofeng.ui;

import android.view.View;

class DismissablePopupAlt$1 implements View.OnClickListener {
    DismissablePopupAlt popup;

    @Override
    public void onClick(View v) {
        // popup must be assigned before any click. dismiss copes with a missing or hidden window.
        popup.dismiss();
    }
}
