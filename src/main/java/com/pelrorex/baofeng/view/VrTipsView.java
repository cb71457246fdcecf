/*
 * Lays a non-focusable popup with the VR tip layout over an anchor. The popup is sized to the
 * anchor and moved up by its height so it covers the anchor exactly. Each show builds a new
 * window, and hide dismisses only the last one built.
 */
package com.pelrorex.baofeng.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.pelrorex.baofeng.R;

/**
 * The tip that a VR stream can be watched in VR mode, shown over the player until hidden.
 */
public class VrTipsView {

    private final Context context;
    private PopupWindow popupWindow;

    public VrTipsView(Context context) {
        this.context = context;
    }

    public void show(View anchor) {
        View content = LayoutInflater.from(context).inflate(R.layout.view_vr_tips, null);
        popupWindow = new PopupWindow(content, anchor.getWidth(), anchor.getHeight(), false);
        popupWindow.showAsDropDown(anchor, 0, -anchor.getHeight());
    }

    public void hide() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
