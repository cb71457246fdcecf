/*
 * Supplies a ViewPager with one center-cropped ImageView per poster, showing the poster list over
 * and over by mapping each page index onto it with a modulo. setPosters swaps the list and
 * notifies the pager, and a click on a page hands its poster to the callback given at
 * construction.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.FindPosterItem;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.List;

public final class FindFocusAdapter extends PagerAdapter {

	private List<FindPosterItem> posters;
	private Context context;
	/**
	 * The page object the pager last reported as current; getItemPosition compares against it.
	 */
	private Object primaryItem;
	private OnFocusAdapterCallback callback;

	public FindFocusAdapter(Context context, OnFocusAdapterCallback callback) {
		this.context = context;

		if (callback == null) {
			throw new NullPointerException("OnFocusAdapterCallback 不能为空！！！");
		}
		this.callback = callback;
	}

	public final void setPosters(List<FindPosterItem> posters) {
		this.posters = posters;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		// With two or more posters the count is effectively unbounded, so paging can continue
		// either way; with 3 posters, page 7 shows poster 7 % 3 = 1. A single poster stays one
		// page and cannot be swiped.
		if (posters == null) {
			return 0;
		} else if (posters.size() == 1) {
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
	public final void destroyItem(ViewGroup container, int position,
			Object object) {
		if (object != null) {
			container.removeView((View) object);
		}
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		image.setLayoutParams(params);

		FindPosterItem item;
		if (posters == null || posters.size() == 0) {
			item = null;
		} else {
			item = posters.get(position % posters.size());
		}

		// With no posters nothing is added to the container and null becomes the page key.
		if (item == null) {
			image = null;
		} else {
			String url = item.getImage_small();
			ImageLoader.getInstance().displayImage(url, R.drawable.bg_default_video_common_big,
					image);
			final FindPosterItem clicked = item;
			image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onFocusAdapterCallback(clicked);
                }
            });
			container.addView(image);
		}
		return image;
	}

	@Override
	public final void setPrimaryItem(ViewGroup container, int position,
			Object object) {
		super.setPrimaryItem(container, position, object);
		primaryItem = object;
	}

	@Override
	public final int getItemPosition(Object object) {
		if (object == primaryItem) {
			// POSITION_NONE for the current page makes the pager destroy and re-instantiate it
			// after notifyDataSetChanged, so new posters appear on the visible page.
			return POSITION_NONE;
		}
		return POSITION_UNCHANGED;
	}

	public final int getPosterCount() {
		return posters == null ? 0 : posters.size();
	}

	/**
	 * Maps a pager index back to an index in the poster list, or 0 when there are none.
	 */
	public final int getRealPosition(int position) {
		return posters == null || posters.size() == 0 ? 0 : position
				% posters.size();
	}

	public static interface OnFocusAdapterCallback {

		void onFocusAdapterCallback(FindPosterItem poster);
	}
}
