/*
 * Builds a paged property panel. The items are cut into pages of eight, each shown by a
 * four-column GridView backed by a PropertyAdapter, with one radio-button dot per page beneath a
 * ViewPager. The selection is held here: a click stores the item and pushes it to the current
 * page's adapter, and changing page pushes it to the new page's adapter. Only the four-argument
 * constructor builds the views; the other constructors leave the panel empty.
 */
package com.pelrorex.baofeng.property;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.cloud.player.ViewUtils;
import com.pelrorex.baofeng.emoticon.bean.PropertyBean;
import com.pelrorex.baofeng.emoticon.keyboard.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PropertyPager extends LinearLayout {
	
	private LinearLayout pageIndicator;
	private ViewPager pager;
	private ArrayList<View> pageViews;
    private RadioButton[] indicatorButtons;
    private PropertyBean selectedProperty;
    
    private String matchType;
    
    /**
     * Each page adapter gets a subList view of this list, so the list must not be structurally
     * changed after construction.
     */
    private ArrayList<PropertyBean> properties;
    
    private SelectCallback selectCallback;
  
    
    public PropertyPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PropertyPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PropertyPager(Context context) {
		super(context);
	}

	public PropertyPager(Context context, String matchType, SelectCallback selectCallback,
			ArrayList<PropertyBean> properties) {
		super(context);
		this.properties = properties;
		this.matchType = matchType;
		this.selectCallback = selectCallback;
		// The callback must exist before initView, which hands it to every page adapter. If it
		// were set afterwards, the adapters would keep null and clicks would not move the
		// highlight.
		clickCallback =  new ClickCallback() {
			
			@Override
			public void onItemClick(Object propertyObj) {
				selectedProperty = (PropertyBean) propertyObj;
				// Only the adapter of the page now shown is told; adapters of other pages keep
				// their older selection until onPageSelected updates them.
				if (pager != null && pageViews != null && pageViews.get(pager.getCurrentItem()) != null
						&& ((GridView) pageViews.get(pager.getCurrentItem())).getAdapter() != null) {
					((PropertyAdapter) (((GridView) pageViews.get(pager.getCurrentItem())).getAdapter()))
							.setSelectedProperty(selectedProperty);
					((PropertyAdapter) (((GridView) pageViews.get(pager.getCurrentItem())).getAdapter()))
							.notifyDataSetChanged();
				}
			}
		};
        initView(context);
	}
	
	private void initView(Context context) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.layout_property_keyboard_panel, null);
		addView(view);
		pager = (ViewPager) view.findViewById(R.id.pager_property_keyboard_panel);
		pageIndicator = (LinearLayout) view.findViewById(R.id.rg_property_keyboard_panel_page_indicator);
		
		int propertySize = properties.size();
		// Ceiling of size / 8: 19 items give 3 pages, the last holding 3 items; an empty list
		// gives no pages.
		int pageCount = propertySize / 8 + (propertySize % 8 == 0 ? 0 : 1);
		
		pageViews = new ArrayList<View>();
		indicatorButtons = new RadioButton[pageCount];
		GridView gridView;
		PropertyAdapter adapter;
		
		List<PropertyBean> list;
		int from, to;
		for (int i = 0; i < pageCount; i++) {
			from = i * 8;
			to = from + 8 > propertySize ? propertySize : from + 8;
			// subList returns a view, not a copy, and that view is shared with the adapter.
			list = properties.subList(from, to);
			gridView = new GridView(context);
			adapter = new PropertyAdapter(context, list);
			// Four columns with eight items per page give two rows per page.
			gridView.setNumColumns(4);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setCacheColorHint(0);
			gridView.setPadding(ViewUtils.dipToPx(context, 8), 0, ViewUtils.dipToPx(context, 8), 0);
			gridView.setBackgroundResource(android.R.color.transparent);
			gridView.setSelector(android.R.color.transparent);
			gridView.setVerticalScrollBarEnabled(false);
			gridView.setAdapter(adapter);
			adapter.setSelectCallback(selectCallback);
			adapter.setClickCallback(clickCallback);
			pageViews.add(gridView);
			RadioButton button = new RadioButton(context);
			button.setBackgroundResource(R.drawable.emoji_page_indicator);
			RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
					ViewUtils.dipToPx(context, 5), ViewUtils.dipToPx(context, 5));
			layoutParams.leftMargin = ViewUtils.dipToPx(context, 10);
			pageIndicator.addView(button, layoutParams);
			// The first dot starts checked to match page 0, which is shown first.
			if (i == 0) {
				button.setChecked(true);
			}
			indicatorButtons[i] = button;
		}

		// A single page hides its only dot; with zero pages the array is empty and this check is
		// false.
		if (pageCount == 1) {
			indicatorButtons[0].setVisibility(View.GONE);
		}
		
		ViewPagerAdapter pageAdapter = new ViewPagerAdapter(pageViews);
		pager.setAdapter(pageAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int index) {
				// A "-1" selection is not pushed to the new page's adapter.
				if (selectedProperty  != null && !"-1".equals(selectedProperty.getId())) {
					((PropertyAdapter)(((GridView) pageViews.get(pager.getCurrentItem())).getAdapter())).setSelectedProperty(selectedProperty);
					((PropertyAdapter)(((GridView) pageViews.get(pager.getCurrentItem())).getAdapter())).notifyDataSetChanged();
				}
				// index and indicatorButtons share page order, with one button per page.
				indicatorButtons[index].setChecked(true);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});

		
	}
	
	
	/**
	 * Receives the tapped item as an Object before the click callback runs; PropertyAdapter never
	 * sends "-1" blanks here.
	 */
	public interface SelectCallback {
		
		/**
		 * 选中propertyBean
		 * @param propertyBeanObj
		 */
		public void onSelect(Object propertyBeanObj);
	}

	private ClickCallback clickCallback;
	/**
	 * Used inside the pager to track the selection; the argument is a PropertyBean, cast back on
	 * receipt.
	 */
	public interface ClickCallback {
		/**
		 * 点击item
		 * @param propertyBeanObj
		 */
		public void onItemClick(Object propertyBeanObj);
	}
	


}
