/*
 * Item view holding a progress bar and a footer frame from item_load_more. Binding ignores the
 * entity's contents and only stretches the progress bar to the screen width. Both views come from
 * the @Bind fields, which must be filled before bind runs.
 */
package com.pelrorex.baofeng.adapter.itemview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.Bind;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.base.BaseAdapterItemView;
import com.pelrorex.baofeng.bean.entity.LoadViewEntity;

public class LoadMoreView extends BaseAdapterItemView<LoadViewEntity> {

    @Bind(R.id.load_progress_bar)
    ProgressBar loadProgressBar;

    @Bind(R.id.footer_layout)
    FrameLayout footerLayout;


    public LoadMoreView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_load_more;
    }

    @Override
    public void bind(LoadViewEntity model, int position) {
        super.bind(model, position);
    }

    @Override
    public void bind(LoadViewEntity item) {
        // The cast needs the progress bar's parent to be a FrameLayout. The width is changed in
        // place without calling setLayoutParams, so it takes effect at the bar's next layout pass.
        FrameLayout.LayoutParams params =(FrameLayout.LayoutParams)this.loadProgressBar.getLayoutParams();
        params.width = mScreenWidth;
    }
}
