/*
 * Shows a block heading: bindData sets tv_title from a BlockItem, and ignores null items or any
 * other object type. The row registers itself as its own click listener, but onClick does nothing.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.BlockItem;
import com.pelrorex.baofeng.bean.ViewItem;

/**
 * @ClassName: MatchTitleHolder
 * @Description: 模块标题
 */
public class MatchTitleHolder extends AbstractItemHolder implements View.OnClickListener {

    private TextView titleView;

    public MatchTitleHolder(View view) {
        super(view);
        view.setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.tv_title);
    }

    @Override
    public final void bindData(ViewItem item) {
        if (item == null)
            return;
        Object object = item.getObject();
        if (object == null || !(object instanceof BlockItem)) {
            return;
        }
        BlockItem blockItem = (BlockItem) object;
        titleView.setText(blockItem.getTitle());
    }

    @Override
    public void onClick(View v) {
    }

}
