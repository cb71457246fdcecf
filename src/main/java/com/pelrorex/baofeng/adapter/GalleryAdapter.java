/*
 * Builds pager pages in code, one per GifItem: a FrameLayout holding a centred ImageView that fits
 * the picture. Taps on the image and taps on the frame around it go to different listener methods,
 * so the caller can tell a picture tap from a tap on blank space. setItems replaces the adapter's
 * own list. getItemPosition returns POSITION_NONE, so the pager drops and rebuilds every page
 * after each change.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelrorex.baofeng.bean.GifItem;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per picture of a gallery. A tap on the picture or on the empty space around it is
 * told to the listener.
 */
public final class GalleryAdapter extends PagerAdapter {

    public interface GalleryListener {
        void onImageClick();

        void onEmptyClick();
    }

    private final Context context;
    private final GalleryListener listener;
    /**
     * Owned by the adapter; setItems replaces its contents.
     */
    private final List<GifItem> items = new ArrayList<>();

    public GalleryAdapter(Context context, GalleryListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(List<GifItem> newItems) {
        items.clear();
        // A null list leaves the pager with no pages.
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager recreate existing pages on notifyDataSetChanged, so pages built before
        // setItems are replaced with pages for the new items.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout page = new FrameLayout(context);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // With adjustViewBounds on and a wrap_content height, the image view's height follows the
        // picture, leaving the frame around it free to take taps.
        imageView.setAdjustViewBounds(true);
        page.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        ImageLoader.getInstance().displayImage(items.get(position).getImage(), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImageClick();
                }
            }
        });
        // The frame gets only taps outside the image, because the image view handles its own
        // clicks.
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEmptyClick();
                }
            }
        });
        // The page is added to the container here and returned as its own key, which is what
        // isViewFromObject compares against.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page returned by instantiateItem, so removing it undoes that add.
        container.removeView((View) object);
    }
}
