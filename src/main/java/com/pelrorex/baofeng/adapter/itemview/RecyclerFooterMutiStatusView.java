/*
 * Footer row of a list that shows a MultiStateView in the state given by the item, pushed down
 * from the top by a sixth of the screen height. Only getLayoutId and the one-argument bind add
 * behaviour; the other overrides just call the base class.
 */
package com.pelrorex.baofeng.adapter.itemview;

import android.content.Context;
import android.widget.RelativeLayout;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.base.BaseAdapterItemView;
import com.pelrorex.baofeng.bean.viewmodel.RecyclerStatusItem;
import com.pelrorex.baofeng.view.MultiStateView;
import com.lorririx.durian.common.utils.DensityUtils;

public class RecyclerFooterMutiStatusView extends BaseAdapterItemView<RecyclerStatusItem> {

    private MultiStateView multiStateView;

    public RecyclerFooterMutiStatusView(Context context) {
        super(context);
    }

    @Override
    public void bind(RecyclerStatusItem item, int position) {
        super.bind(item, position);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
    }

    @Override
    public void setItem(RecyclerStatusItem item) {
        super.setItem(item);
    }

    @Override
    public int getPosition() {
        return super.getPosition();
    }

    @Override
    public int getLayoutId() {
        return R.layout.recycler_empty_footer_view;
    }

    @Override
    public RecyclerStatusItem getItem() {
        return super.getItem();
    }

    @Override
    public void bind(RecyclerStatusItem item) {
        // The view is looked up on every bind, and its layout params are cast to
        // RelativeLayout.LayoutParams, so its parent in the layout must be a RelativeLayout. A
        // 1920 px screen gives a 320 px top margin.
        multiStateView = (MultiStateView) findViewById(R.id.multi_state_view);
        int height = DensityUtils.getScreenHeight(multiStateView.getContext()) / 6;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) multiStateView.getLayoutParams();
        layoutParams.topMargin = height;
        multiStateView.setLayoutParams(layoutParams);
        multiStateView.setViewState(item.status);
        // Empty text and image are applied only in that state; other states leave whatever was set
        // before.
        if (item.status == 2) {//empty
            multiStateView.setEmptyViewText(item.desc, item.imgRscID);
        }
    }
}
