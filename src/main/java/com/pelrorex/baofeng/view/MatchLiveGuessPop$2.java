package com.pelrorex.baofeng.view;

import android.view.View;

class MatchLiveGuessPop$2 implements android.view.View.OnClickListener {
    MatchLiveGuessPop pop;

    MatchLiveGuessPop$2() {
    }

    @Override
    public void onClick(View v) {
        if (this.pop.popupWindow != null) {
            this.pop.popupWindow.dismiss();
        }
    }
}
