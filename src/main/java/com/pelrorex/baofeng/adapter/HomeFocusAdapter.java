/*
 * Pager adapter for the home focus carousel that inflates one item_focus layout per page, loads
 * the item's image into it and reports clicks to the callback. Pages wrap around the item list by
 * modulo, so the pager can be advanced indefinitely; the updating flag lets the holder tell
 * whether the pager is in the middle of a page update.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.utils.ViewItemListHelper;
import com.lorririx.durian.common.domain.SuperItem;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * 首页焦点 Adapter
 * @see #getCount()
 * @see  FocusCarouselHolder
 */
public final class HomeFocusAdapter extends PagerAdapter {
    /**
     * Handed to ViewItemListHelper.initFocusKey for every instantiated page; the holder's map is
     * stored here as given.
     */
    private HashMap<String,Boolean> statusMap;
    private List<SuperItem> items;
    private Context context;
    private Object primaryItem;
    /**
     * True from startUpdate until finishUpdate, the span in which the pager adds and removes
     * pages; read through isUpdating.
     */
    private boolean updating = false;
    private OnFocusAdapterCallback callback;

    public HomeFocusAdapter(Context context, OnFocusAdapterCallback callback,HashMap<String,Boolean> statusMap) {
    	this.context = context;
        if (callback == null) {
            throw new NullPointerException("OnFocusAdapterCallback 不能为空！！！");
        }
        this.statusMap=statusMap;
    	this.callback = callback;
    }

    public final void setItems(List<SuperItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public final boolean isUpdating() {
        return updating;
    }

    @Override
    public final void startUpdate(ViewGroup container) {
        super.startUpdate(container);
        updating = true;
    }

    @Override
    public final void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        updating = false;
    }

    @Override
    public final int getCount() {
        // A single item gives one page with no wrap-around; more items report Integer.MAX_VALUE,
        // and every item lookup reduces the position by modulo.
        if (items == null) {
            return 0;
        } else if (items.size() == 1) {
            return 1;
        } else {
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
    	if(object != null) {
    		container.removeView((View) object);
    	}
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        final String title;
        if (items == null || items.size() == 0) {
            title = null;
        } else {
            int seat = position % items.size();
            SuperItem item = items.get(seat);
            title = item.getTitle();
        }
        return title;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching, then added to the container only when an item exists; the
        // returned root view is the page key matched by isViewFromObject and removed in
        // destroyItem.
        View view = LayoutInflater.from(context).inflate(R.layout.item_focus, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
        final SuperItem item;
        if (items == null || items.size() == 0) {
            item = null;
        } else {
            int seat = position % items.size();
            item = items.get(seat);
        }
        if (item == null) {
            // With no items no view is added and null is the page key.
            view = null;
        } else {
            String url = item.getImage();
            ImageLoader.getInstance().displayImage(url, R.drawable.bg_default_headline_focus, imageView);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onFocusAdapterCallback(item);
                }
            });
            container.addView(view);
            ViewItemListHelper.initFocusKey(item, statusMap);
        }
        return view;
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        primaryItem = object;
    }

    @Override
    public final int getItemPosition(Object object) {
        // Forcing the current page to POSITION_NONE makes the pager rebuild it after setItems, so
        // new data shows on the visible page.
        if (object == primaryItem) {
            return POSITION_NONE;
        }
        return POSITION_UNCHANGED;
    }

    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public final SuperItem getItem(int position) {
        // With 3 items, position 10 returns items.get(1); null only when the list is missing or
        // empty.
        return (items == null || items.size() == 0) ? null : items.get(position % items.size());
    }

    public final int getRealPosition(int position) {
        return items == null || items.size() == 0 ? 0 : position % items.size();
    }

    public static interface OnFocusAdapterCallback {

        void onFocusAdapterCallback(SuperItem item);
    }
}
