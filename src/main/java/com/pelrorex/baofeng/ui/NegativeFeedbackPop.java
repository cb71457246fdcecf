/*
 * Builds a small dark text popup in code and, on each show, gives its tap a new handler bound to
 * that row's item. A tap dismisses the popup first. When the row's object is a SuperItem, the tap
 * then reports a click with the page, the channel id, the item's type and the item's id. Last, it
 * hands the same ViewItem to the listener so the list can drop the row. show must be called for
 * each item, because the click handler it installs replaces any earlier one.
 */
package com.pelrorex.baofeng.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.ItemActionListener;
import com.pelrorex.baofeng.bean.ViewItem;
import com.lorririx.durian.common.domain.SuperItem;

/**
 * "Not interested" popup beside a feed row's close button. Choosing it takes the row out of the
 * list (through the listener) and reports the choice for the page and channel.
 */
public class NegativeFeedbackPop extends PopupWindow {
    private final ItemActionListener listener;
    private final String page;
    private final long channelId;

    public NegativeFeedbackPop(Context context, ItemActionListener listener, String page, long channelId) {
        super(context);
        this.listener = listener;
        this.page = page;
        this.channelId = channelId;
        TextView content = new TextView(context);
        // 12dp converted to pixels, with half of it used vertically: at density 3 this gives 36px
        // at the sides and 18px at the top and bottom.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding / 2, padding, padding / 2);
        content.setText(R.string.not_interested);
        content.setTextColor(context.getResources().getColor(R.color.white));
        content.setBackgroundColor(context.getResources().getColor(R.color._444444));
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background drawable, together with outside-touchable and focusable, lets a
        // tap outside the popup or Back dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void show(View anchor, final ViewItem item) {
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // A null item, or one whose object is not a SuperItem, is not reported, but the
                // listener is still told.
                if (item != null && item.getObject() instanceof SuperItem) {
                    SuperItem superItem = (SuperItem) item.getObject();
                    DTClickParaItem para = new DTClickParaItem(page, String.valueOf(channelId), "function",
                            "uninterested", superItem.getDTType(), String.valueOf(superItem.getId()));
                    StatisticsTracker.reportClickItem(v.getContext(), para);
                }
                if (listener != null) {
                    listener.onItemAction(item);
                }
            }
        });
        // Drops below the anchor, aligned to its end edge, with no offset.
        showAsDropDown(anchor, 0, 0, Gravity.END);
    }
}
