/*
 * Shows ChannelItem names, each with a "new" badge that is visible only when the item's isNew flag
 * is 1. Setting removeIndex or calling setShowLastItem(false) keeps a cell in place but shows no
 * name text in it.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.ChannelItem;

import java.util.List;

public final class ChannelAdapter extends BaseAdapter {
	private Context cnx;
	private TextView nameView;
	private ImageView newIcon;

	/**
	 * When false, the last position's name is set to empty text, but its badge still follows
	 * isNew.
	 */
	boolean showLastItem = true;

	/**
	 * -1 matches no position. Any other value blanks that cell's text and makes its background
	 * transparent.
	 */
	public int removeIndex = -1;;

	public List<ChannelItem> channels;

	public ChannelAdapter(Context cnx, List<ChannelItem> channels) {
		this.cnx = cnx;
		this.channels = channels;
	}

	@Override
	public int getCount() {
		return channels == null ? 0 : channels.size();
	}

	@Override
	public Object getItem(int position) {
		return getChannel(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, so convertView is never reused and nameView and
		// newIcon always point at the latest row.
		convertView = LayoutInflater.from(cnx).inflate(R.layout.subscribe_category_item, null);
		nameView = (TextView) convertView.findViewById(R.id.text_item);
		newIcon = (ImageView) convertView.findViewById(R.id.icon_new);
		ChannelItem channel = getChannel(position);
		nameView.setText(channel.getName());

		if(!showLastItem && position == channels.size() - 1) {
			nameView.setText("");
		}

		if (removeIndex == position) {
			nameView.setText("");
			nameView.setBackgroundColor(cnx.getResources().getColor(R.color.transparent));
		}

		if (channel.getIsNew() == 1) {
			newIcon.setVisibility(View.VISIBLE);
		} else {
			newIcon.setVisibility(View.GONE);
		}

		return convertView;
	}

	public ChannelItem getChannel(int position) {
		// Returns null for a null or empty list; otherwise an out-of-range position throws from
		// List.get.
		return ((channels == null || channels.size() == 0) ? null : channels.get(position));
	}

	public void setShowLastItem(boolean showLastItem) {
		this.showLastItem = showLastItem;
	}
}
