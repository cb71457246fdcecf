/*
 * Binds a list of property items to grid cells, each sized from the screen width so that four
 * cells fit across. getView reuses a holder stored on the recycled view. For placeholder items
 * whose id is "-1" it hides every child; for real items it fills in the name, price and cover, and
 * shows the highlight when the item's id matches the selected one. Clicks on a real item go to the
 * select callback and then to the click callback. The owner sets the selection through
 * setSelectedProperty and must refresh the adapter for the highlight to move.
 */
package com.pelrorex.baofeng.property;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.emoticon.bean.PropertyBean;
import com.pelrorex.baofeng.emoticon.StockPaths;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.List;

public final class PropertyAdapter extends BaseAdapter {
	
	private List<PropertyBean> properties;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Matched by id, not by identity, in getView; null means no cell is highlighted.
	 */
	private PropertyBean selectedProperty; // 选中的道具
	/**
	 * Read once at construction; getView reads it again while it is still 0.
	 */
	private int screenWidth = 0;
	
	public PropertyAdapter(Context context, List<PropertyBean> list) {
		this.properties = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		screenWidth = DensityUtils.getScreenWidth(context);
	}
	
	static final class ViewHolder {
		public ImageView coverImage;
		public TextView nameText;
		public TextView priceText;
		public ImageView priceIcon;
		public View selectBg;
		public View parentLayout;
	}
	
	@Override
	public int getCount() {
		return properties == null ? 0 : properties.size();
	}

	@Override
	public Object getItem(int position) {
		// getView does no null check on properties, but a null list gives a count of 0, so no cell
		// is ever requested.
		return properties == null ? null : properties.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position,  View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_property_item, null);
			holder = new ViewHolder();
			holder.coverImage = (ImageView) convertView.findViewById(R.id.property_cover_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.property_name_tv);
			holder.priceText = (TextView) convertView.findViewById(R.id.property_price_tv);
			holder.priceIcon = (ImageView) convertView.findViewById(R.id.property_price_iv);
			holder.selectBg = convertView.findViewById(R.id.property_select_bg);
			holder.parentLayout = convertView.findViewById(R.id.property_parent_layout);
			
			// The holder is stored under a resource-id key, so the lookup in the else branch must
			// use the same key.
			convertView.setTag(R.string.app_name, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.string.app_name);
		}
		
		// An id of "-1" marks a blank filler. All of its views are hidden, including selectBg, so
		// a recycled cell shows nothing and gets no new click listener.
		if ("-1".equals(properties.get(position).getId())) {
			holder.coverImage.setVisibility(View.GONE);
			holder.nameText.setVisibility(View.GONE);
			holder.priceText.setVisibility(View.GONE);
			holder.priceIcon.setVisibility(View.GONE);
			holder.selectBg.setVisibility(View.GONE);
			holder.parentLayout.setVisibility(View.GONE);
		} else {
			holder.coverImage.setVisibility(View.VISIBLE);
			holder.nameText.setVisibility(View.VISIBLE);
			holder.priceText.setVisibility(View.VISIBLE);
			holder.parentLayout.setVisibility(View.VISIBLE);
			if (screenWidth == 0) {
				screenWidth = DensityUtils.getScreenWidth(context);
			}
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.parentLayout.getLayoutParams();
			// Screen width minus 30 px, split into four columns; for a 1080 px screen that is 1050
			// / 4 = 262 px with integer division.
			params.width = (screenWidth - 30) / 4 ;
			holder.parentLayout.setLayoutParams(params);

			RelativeLayout.LayoutParams selectParams = (RelativeLayout.LayoutParams) holder.selectBg.getLayoutParams();
			// The highlight is 40 px narrower than the cell and tall enough for the cover
			// (screenWidth / 9) plus 47 dp; at 1080 px that is 222 px wide and 120 px plus 47 dp
			// high.
			selectParams.width = (screenWidth - 30) / 4 - 40;
			selectParams.height = screenWidth / 9 +  DensityUtils.dipToPx(context, 47.0F);
			holder.selectBg.setLayoutParams(selectParams);


			RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) holder.coverImage.getLayoutParams();
			// The cover is screenWidth / 6 by screenWidth / 9, so 180 by 120 px on a 1080 px
			// screen, a 3:2 ratio.
			imgParams.width = screenWidth / 6;
			imgParams.height = screenWidth / 9;
			holder.coverImage.setLayoutParams(imgParams);



			holder.nameText.setText(properties.get(position).getName());


			// An empty price or exactly "0" counts as free: the free label is shown and the
			// currency icon is hidden. A price such as "0.0" is not matched and is shown as given.
			if (TextUtils.isEmpty(properties.get(position).getPrice()) || "0".equals(properties.get(position).getPrice())) {
				holder.priceIcon.setVisibility(View.GONE);
				holder.priceText.setText("免费");
			} else {
				holder.priceIcon.setVisibility(View.VISIBLE);
				holder.priceText.setText(""  + properties.get(position).getPrice());
				holder.priceIcon.setBackgroundResource(0);
				// Only type "diamond" gets the diamond icon; any other type, including null, falls
				// back to the gold bean icon.
				if ("diamond".equals(properties.get(position).getType())) {
					holder.priceIcon.setBackgroundResource(R.drawable.diamond_30);
				} else {
					holder.priceIcon.setBackgroundResource(R.drawable.gold_bean);
				}
			}

			// Ids are compared with equals, so any bean with the same id as the selection is
			// highlighted.
			if (selectedProperty != null && selectedProperty.getId().equals(properties.get(position).getId())) {
				LogUtils.d("xq", " propertySelect.getId() " + selectedProperty.getId());
				holder.selectBg.setVisibility(View.VISIBLE);
			} else {
				holder.selectBg.setVisibility(View.GONE);
			}



			ImageLoader.getInstance().display(StockPaths.getPropertyLocalPath(true, properties.get(position)), holder.coverImage);

			// A new listener is attached on every bind, so the captured position always matches
			// the item bound to this recycled view.
			holder.parentLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!properties.get(position).getId().equals("-1")) {

						if (selectCallback != null) {
							selectCallback.onSelect(properties.get(position));
						}

						if (clickCallback != null) {
							clickCallback.onItemClick(properties.get(position));
						}
					}
				}
			});
		}


		
		return convertView;
	}	
	
	
	public void setSelectedProperty(PropertyBean selectedProperty) {
		this.selectedProperty = selectedProperty;
	}
	
	
	private PropertyPager.SelectCallback selectCallback;
	
	public void setSelectCallback(PropertyPager.SelectCallback callback) {
		this.selectCallback = callback;
	}

	private PropertyPager.ClickCallback clickCallback;
	
	public void setClickCallback(PropertyPager.ClickCallback callback) {
		this.clickCallback = callback;
	}

}
