/*
 * Lays the column shortcuts out as ViewPager pages. Each page is a four-column GridLayout built
 * fresh in instantiateItem from the eight blocks at that page's offset, and it is dropped again in
 * destroyItem. setData copies the blocks into the adapter's own list, so later changes to the
 * caller's list are not seen until setData is called again. A tap on a cell reports a click item
 * carrying sourceTag and opens that block's home.
 */
package com.pelrorex.baofeng.column.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvilin.statistics.DTClickParaItem;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.ColumnHomeActivity;
import com.lorririx.durian.common.domain.ColumnBlockItem;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of column shortcuts, eight to a page in two rows of four. A tap opens the column's home.
 */
public class ColumnBlockAdapter extends PagerAdapter {
    private static final int PAGE_SIZE = 8;
    private static final int COLUMNS = 4;

    private final Context context;
    /**
     * Sent with each click report as the source tag.
     */
    private final String sourceTag;
    private final List<ColumnBlockItem> blocks = new ArrayList<>();

    public ColumnBlockAdapter(Context context, String sourceTag) {
        this.context = context;
        this.sourceTag = sourceTag;
    }

    /**
     * Copies the blocks so the pages depend only on this list. The count is recomputed from it at
     * once.
     */
    public void setData(List<ColumnBlockItem> data) {
        blocks.clear();
        blocks.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rounds up so that a partial page still counts: 17 blocks give (17 + 7) / 8 = 3 pages, 8
        // give 1 and 0 give 0.
        return (blocks.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the GridLayout view itself, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridLayout page = new GridLayout(context);
        page.setColumnCount(COLUMNS);
        // Caps the last page at the list end. For example, page 2 of 17 blocks covers indices 16
        // to 16, so it holds one cell.
        int end = Math.min(blocks.size(), (position + 1) * PAGE_SIZE);
        for (int i = position * PAGE_SIZE; i < end; i++) {
            // Final so that the click listener below captures this block.
            final ColumnBlockItem block = blocks.get(i);
            View cell = LayoutInflater.from(context).inflate(R.layout.item_column_block, page, false);
            ImageLoader.getInstance().displayImage(block.getImage(), R.drawable.gallery_block_default_bg,
                    (ImageView) cell.findViewById(R.id.iv_image));
            ((TextView) cell.findViewById(R.id.tv_title)).setText(block.getTitle());
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DTClickParaItem clickItem = new DTClickParaItem("homepage", sourceTag, "block", String.valueOf(block.getId()));
                    ColumnHomeActivity.start(v.getContext(), block, clickItem);
                }
            });
            // Width 0 with column weight 1 makes the four cells share the page width equally,
            // whatever each cell's content measures.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            params.width = 0;
            page.addView(cell, params);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same GridLayout that instantiateItem added, so a page is rebuilt whenever it
        // comes back into range.
        container.removeView((View) object);
    }
}
