/*
 * Supplies a list of blocks for a video channel. The list template calls createAdapter to get one
 * ChannelVideoAdapter2, then buildRequest for each fetch and parseResponse on the reply text, and
 * setData or addData to fill the adapter. Paging is keyed on the last item shown, so a load-more
 * request depends on the adapter already holding items from an earlier load.
 */
package com.pelrorex.baofeng.fragment;

import android.content.Context;

import com.pelrorex.baofeng.adapter.BaseHeadlineAdapter;
import com.pelrorex.baofeng.adapter.ChannelVideoAdapter2;
import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.ChannelVideoItem;
import com.pelrorex.baofeng.bean.Request;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.utils.json.BlockParser;

import java.util.List;

import org.json.JSONException;

public class BlockListFragment extends ListTemplateFragment {
	private static final String TAG = BlockListFragment.class
			.getSimpleName();

	public static ListTemplateFragment newInstance(ChannelVideoItem item) {
		BlockListFragment fragment = new BlockListFragment();
		fragment.setChannel(item);
		return fragment;
	}

	private ChannelVideoAdapter2 adapter;

	/**
	 * The adapter is created on the first call, and later calls return that same instance.
	 * isEmpty, setData and addData all work on it and assume this method has already run.
	 */
	@Override
	public final BaseHeadlineAdapter createAdapter(Context context, ChannelVideoItem item) {
		if (null == adapter) {
			adapter = new ChannelVideoAdapter2(context, item);
		}
		return adapter;
	}

	@Override
	public final boolean isEmpty() {
		return 0 == adapter.getCount();
	}

	@Override
	public final void setData(List allItems) {
		adapter.setItems(allItems);
	}

	@Override
	public final void addData(List moreItems) {
		adapter.appendItems(moreItems);
	}

	/**
	 * Flag 2 means load more: it adds an after header holding the key of the last adapter item,
	 * plus a limit of 4. With 10 items shown, the key of the item at index 9 is sent. Any other
	 * flag sends the bare URL, so the list starts from the top.
	 */
	@Override
	public final Request buildRequest(int requestFlag) {
		final Request.Builder builder = new Request.Builder();
		String channelUrl = "http://api.example/api/v3/android/tmpl/block/list";
		builder.withUrl(channelUrl);
		if (2 == requestFlag) { // 加载更多
			ViewItem lastViewItem = null;
			if (null != adapter) {
				lastViewItem = adapter.getViewItem(adapter.getCount() - 1);
			}
			if (null != lastViewItem) {
				builder.addHeader("after", lastViewItem.getKey());
			}
			builder.addHeader("limit", "4");
		}
		return builder.build();
	}

	@Override
	public final BaseNet<List> parseResponse(String textString) throws JSONException {
		final BlockParser parser = new BlockParser();
		return parser.parseBlocks(textString);
	}

}
