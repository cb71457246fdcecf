/*
 * Badge cell that inflates item_badge_view, wires its four views with ButterKnife after inflation,
 * and on bind shows the badge's name. A badge without a name hides the whole cell, while the cell
 * keeps its place in the layout.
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
import com.pelrorex.baofeng.bean.viewmodel.BadgeItem;

public class BadgeItemView extends BaseAdapterItemView<BadgeItem> {
    @Bind(R.id.iv_icon)
    ImageView ivIcon;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_desc)
    TextView tvDesc;
    @Bind(R.id.layout_outer)
    RelativeLayout layoutOuter;

    public BadgeItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_badge_view;
    }

    @Override
    public void onViewInflated() {
        ButterKnife.bind(this);
    }

    @Override
    public void bind(BadgeItem item, int pos) {
        super.bind(item, pos);
    }

    @Override
    public void bind(BadgeItem item) {
        // INVISIBLE rather than GONE keeps the cell's size, so neighbouring cells don't shift. In
        // this branch the name text is left as it was, so only the VISIBLE branch updates it.
        if (item.getName() == null) {
            layoutOuter.setVisibility(View.INVISIBLE);
        } else {
            layoutOuter.setVisibility(View.VISIBLE);
            tvName.setText(item.getName());
        }
    }
}
