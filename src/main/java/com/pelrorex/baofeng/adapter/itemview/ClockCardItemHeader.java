/*
 * Header row for the clock card detail list. It only inflates item_clock_card_header and runs
 * ButterKnife binding after inflation; bind(item) is empty, so no field of the header entity is
 * shown.
 */
package com.pelrorex.baofeng.adapter.itemview;

import android.content.Context;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.base.BaseAdapterItemView;
import com.pelrorex.baofeng.bean.entity.ClockDetailHeaderEntity;

public class ClockCardItemHeader extends BaseAdapterItemView<ClockDetailHeaderEntity> {

    public ClockCardItemHeader(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_clock_card_header;
    }

    @Override
    public void onViewInflated() {
        ButterKnife.bind(this);
    }

    @Override
    public void bind(ClockDetailHeaderEntity item, int pos) {
        super.bind(item, pos);
    }

    @Override
    public void bind(ClockDetailHeaderEntity item) {
    }
}
