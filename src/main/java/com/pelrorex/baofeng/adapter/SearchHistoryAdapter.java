/*
 * Shows past search keywords, one per row. setKeywords replaces the list and refreshes the view,
 * and a null list gives an empty list view.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrorex.baofeng.R;

import java.util.ArrayList;

public final class SearchHistoryAdapter extends BaseAdapter {
	private ArrayList<String> keywords;

	private Context context;

	private LayoutInflater inflater;

	public SearchHistoryAdapter(Context context, ArrayList<String> keywords) {
		this.context = context;
		this.keywords = keywords;
		this.inflater = LayoutInflater.from(context);
	}

	public void setKeywords(ArrayList<String> keywords) {
		this.keywords = keywords;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return keywords == null ? 0 : keywords.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0 when there is no list, instead of throwing.
		return keywords == null ? null : keywords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return keywords == null ? 0l : position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;

		if (view == null) {
			view = inflater.inflate(R.layout.item_search_history, parent, false);
			viewHolder = new ViewHolder(view);
			if (view != null) {
				view.setTag(viewHolder);
			}
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// The string concatenation turns a null entry into the text "null" rather than failing.
		viewHolder.keywordView.setText("" + keywords.get(position));

		return view;
	}

	final static class ViewHolder {
		TextView keywordView;
		View wholeItemView;

		ViewHolder(View view) {
			keywordView = (TextView) view.findViewById(R.id.tv_keyword);
			wholeItemView = view.findViewById(R.id.whole_item_view);
		}
	}
}
