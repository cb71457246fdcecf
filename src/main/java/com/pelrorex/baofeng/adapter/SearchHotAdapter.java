/*
 * Shows hot search keywords as clickable rows, each tap passing the row's keyword to the
 * OnKeywordClickListener given at construction. The keyword list is also fixed at construction.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrorex.baofeng.R;

import java.util.List;

public final class SearchHotAdapter extends BaseAdapter {
	private Context context;
	private List<String> keywords;

	private OnKeywordClickListener listener;

	public SearchHotAdapter(Context context, List<String> keywords,
			OnKeywordClickListener listener) {
		this.context = context;
		this.keywords = keywords;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return keywords == null ? 0 : keywords.size();
	}

	@Override
	public Object getItem(int position) {
		return keywords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_search_hot, parent, false);
			view.setTag(new HotKeywordViewHolder(view));
		}

		HotKeywordViewHolder viewHolder = (HotKeywordViewHolder) view.getTag();
		final String keyword = keywords.get(position);
		viewHolder.bind(keyword);
		// The click listener is replaced on each bind, so a reused row reports the keyword for its
		// current position.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onKeywordClick(keyword);
				}
			}
		});

		return view;
	}

	public interface OnKeywordClickListener {
		void onKeywordClick(String keyword);
	}

	private static final class HotKeywordViewHolder {
		private TextView textView;

		public HotKeywordViewHolder(View view) {
			textView = (TextView) view.findViewById(R.id.tv_item_search_hot);
		}

		/**
		 * A null or empty keyword leaves the text unchanged, so a reused row keeps its previous
		 * text while its tap reports the empty keyword.
		 */
		public void bind(String keyword) {
			if (!TextUtils.isEmpty(keyword)) {
				textView.setText(keyword);
			}
		}
	}
}
