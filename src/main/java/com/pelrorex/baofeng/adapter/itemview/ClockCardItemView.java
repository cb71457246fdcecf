/*
 * Clock card timeline row that inflates item_clock_card_view, wires its seven views through
 * ButterKnife after inflation, and on bind(item) fills the time and content text from the card.
 * The position-aware bind only passes through to the base class.
 */
package com.pelrorex.baofeng.adapter.itemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.base.BaseAdapterItemView;
import com.pelrorex.baofeng.bean.viewmodel.ClockCardItem;
import com.pelrorex.baofeng.utils.TimeFormatter;

/**
 * One clock card row with a circle, time, content and three line views. Time and content come
 * from the card; the circle and lines show the layout's values.
 */
public class ClockCardItemView extends BaseAdapterItemView<ClockCardItem> {
    @Bind(R.id.iv_circle)
    ImageView ivCircle;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.layout_time)
    RelativeLayout layoutTime;
    @Bind(R.id.tv_content)
    TextView tvContent;
    @Bind(R.id.line_top)
    View lineTop;
    @Bind(R.id.line_bottom)
    View lineBottom;
    @Bind(R.id.line_last)
    View lineLast;

    public ClockCardItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_clock_card_view;
    }

    @Override
    public void onViewInflated() {
        ButterKnife.bind(this);
    }

    @Override
    public void bind(ClockCardItem item, int pos) {
        super.bind(item, pos);
    }

    @Override
    public void bind(ClockCardItem item) {
        // created_at is multiplied by 1000L before being passed to TimeFormatter.formatTimeAgo.
        // The L suffix makes the product a long, so a value such as 1500000000 gives 1500000000000
        // without overflowing an int.
        tvTime.setText(TimeFormatter.formatTimeAgo(item.getCreated_at() * 1000L));
        tvContent.setText(item.getContent());
    }
}
