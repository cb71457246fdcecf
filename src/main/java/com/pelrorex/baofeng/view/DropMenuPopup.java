/*
 * Wraps a PopupWindow whose content is a vertical white LinearLayout. setItems rebuilds one
 * inflated row per DropMenuItem. All rows share one listener that forwards to whichever click
 * listener is current at tap time, so setClickListener may come before or after setItems. The
 * receiving listener reads the tapped view's Integer tag to learn which item was chosen.
 */
package com.pelrorex.baofeng.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.DropMenuItem;

import java.util.List;

/**
 * A drop-down menu under an anchor: one icon and text per item. The icon and the text of a row
 * carry the row's index as their tag, and a tap on either goes to the click listener.
 */
public class DropMenuPopup {

    private final Context context;
    private final PopupWindow popupWindow;
    private final LinearLayout itemsLayout;
    /**
     * Read at tap time by the shared row listener; while it is null, taps do nothing.
     */
    private View.OnClickListener clickListener;

    public DropMenuPopup(Context context) {
        this.context = context;
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        itemsLayout.setBackgroundResource(R.color.white);
        // Focusable, so the popup takes key input while it is shown.
        popupWindow = new PopupWindow(itemsLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background, together with outside touch enabled, lets a tap outside the
        // menu dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
    }

    public void setItems(List<DropMenuItem> items) {
        // Rows from an earlier call are removed, so tags always number the current list from 0.
        itemsLayout.removeAllViews();
        View.OnClickListener rowListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        };
        for (int i = 0; i < items.size(); i++) {
            View row = LayoutInflater.from(context).inflate(R.layout.item_drop_menu, itemsLayout, false);
            ImageView iconView = (ImageView) row.findViewById(R.id.iv_icon);
            TextView textView = (TextView) row.findViewById(R.id.tv_textview);
            iconView.setImageResource(items.get(i).getPicRsc());
            textView.setText(items.get(i).getTxt());
            iconView.setTag(i);
            textView.setTag(i);
            iconView.setOnClickListener(rowListener);
            textView.setOnClickListener(rowListener);
            itemsLayout.addView(row);
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void showAt(View anchor) {
        // Calling showAt while the popup is shown does nothing; it stays under its first anchor.
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(anchor);
        }
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
