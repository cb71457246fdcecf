/*
 * Header row that pages through a list of column blocks in a ViewPager, with a dot indicator that
 * follows the selected page. The constructor finds the views and links page selection to
 * dotLayout. bindData checks the bound list, passes it to a single ColumnBlockAdapter created on
 * first use, and sizes the pager by how many blocks there are.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.cloud.player.ViewUtils;
import com.pelrorex.baofeng.column.adapter.ColumnBlockAdapter;
import com.pelrorex.baofeng.ui.FocusViewPager;
import com.pelrorex.baofeng.ui.PageDotLayout;
import com.lorririx.durian.common.domain.ColumnBlockItem;

import java.util.ArrayList;
import java.util.List;

public final class ColumnHeaderHolder extends AbstractItemHolder {

    private Context context;

    private FocusViewPager viewPager;
    private RelativeLayout dotContainer;
    private PageDotLayout dotLayout;
    private ColumnBlockAdapter adapter;
    private RelativeLayout shortcutLayout;


    public ColumnHeaderHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        viewPager = (FocusViewPager) itemView.findViewById(R.id.vp_column_header);
        dotContainer = (RelativeLayout) itemView.findViewById(R.id.pdl_dot_layout);
        dotLayout = (PageDotLayout) itemView.findViewById(R.id.pdl_column_header);
        dotLayout.setNormalPoint(R.drawable.drawable_dot_grey_normal);
        shortcutLayout = (RelativeLayout) itemView.findViewById(R.id.column_shortcut_layout);
        // Only page selection is handled: it moves the highlighted dot to the new page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                dotLayout.updateDots(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public final void bindData(ViewItem item) {
        // Each failed check returns early and leaves the pager showing whatever it had before.
        if (item == null || item.getObject() == null) {
            return;
        }
        List<ColumnBlockItem> columnBlockItems = null;
        if (item.getObject() instanceof List<?>) {
            columnBlockItems = (List<ColumnBlockItem>) item.getObject();
        }
        if (columnBlockItems == null || columnBlockItems.size() == 0) {
            return;
        }
        // Only the first element's type is checked; the rest are assumed to match it.
        if (!(columnBlockItems.get(0) instanceof ColumnBlockItem)) {
            return;
        }

        ArrayList<ColumnBlockItem> arrayList = (ArrayList<ColumnBlockItem>) item.getObject();
        if (arrayList == null || arrayList.size() == 0) {
            return;
        }

        // Created once per holder with the source tag set at that first bind. Later binds reuse it
        // and only replace its data.
        if (adapter == null) {
            adapter = new ColumnBlockAdapter(itemView.getContext(), getSourceTag());
        }
        viewPager.setAdapter(adapter);
        adapter.setData(arrayList);

        // The dot count follows the adapter's page count, not the block count.
        dotLayout.setCount(adapter.getCount());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        // one row for up to 4 blocks, two rows otherwise; dots only when more than one page
        if (arrayList.size() <= 4) {
            dotContainer.setVisibility(View.GONE);
            params.height = ViewUtils.dipToPx(context, 74);
            params.bottomMargin = ViewUtils.dipToPx(context, 20);
        } else {
            params.height = ViewUtils.dipToPx(context, 148);
            if (arrayList.size() > 8) {
                dotContainer.setVisibility(View.VISIBLE);
                dotLayout.updateDots(0);
            }
        }
    }
}
