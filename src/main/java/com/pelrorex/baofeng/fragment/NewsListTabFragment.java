/*
 * A news tab on the common tab base that shows items through NewsListAdapter2. The first page
 * comes from NewsRefreshTask and later pages from NewsPageTask; there is no separate refresh task.
 * As the adapter's item action listener, it drops an acted-on item from the shown list. Load start
 * triggers a fragment refresh, and load end posts a tab status event on the EventBus.
 */
package com.pelrorex.baofeng.fragment;

import android.support.v7.widget.RecyclerView;

import com.pelrorex.baofeng.adapter.ItemActionListener;
import com.pelrorex.baofeng.adapter.holder.AbstractItemHolder;
import com.pelrorex.baofeng.bean.ChannelItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.fragment.newslist.NewsListAdapter2;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.thread.NewsPageTask;
import com.pelrorex.baofeng.thread.NewsRefreshTask;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public final class NewsListTabFragment extends CommonTabFragment implements ItemActionListener {

	public final static String TAG3 = ColumnTabFragment.class.getSimpleName();

	public static NewsListTabFragment newInstance(ChannelItem item) {
		NewsListTabFragment fragment = new NewsListTabFragment();
		fragment.setChannel(item);
		return fragment;
	}

	private NewsListAdapter2 adapter;

	@Override
	protected final RecyclerView.Adapter<AbstractItemHolder> createAdapter() {
		adapter = new NewsListAdapter2(getActivity(), channel, this, null);
		return adapter;
	}

	@Override
	protected final void bindItems(List<ViewItem> items) {
		adapter.setItems(items);
	}

	@Override
	protected final HashMap<String, Boolean> getHeadShowMap() {
		return adapter.getExpandedState();
	}

	@Override
	protected final Runnable createRequestTask() {
		return new NewsRefreshTask(this, getActivity());
	}

	@Override
	protected final Runnable createRefreshTask(String from, String group) {
		return null;
	}

	@Override
	protected final Runnable createLoadMoreTask(String from, String group, String page) {
		return new NewsPageTask(this, getActivity(), from, group, page);
	}

	@Override
	public final void onItems(List<ViewItem> items) {
		super.onItems(items);
	}

	@Override
	public final void onExtraItems(List<ViewItem> items) {
		super.onExtraItems(items);
	}

	/**
	 * Starting a load refreshes the fragment through the base class.
	 */
	@Override
	public final void onLoadStart() {
		refreshFragment();
	}

	/**
	 * Removes the item from the shared items list, rebinds the adapter with that same list, and
	 * records the item in lastItems. A null item or an empty list is ignored. An item not found in
	 * the list is still added to lastItems.
	 */
	@Override
	public final void onItemAction(ViewItem item) {
		if (null != item && null != items && items.size() != 0) {
			items.remove(item);
			bindItems(items);
			lastItems.add(item);
		}
	}

	@Override
	public final void onLoadEnd() {
		// Sets userStatus to 1 and posts a TabStatusEvent carrying 1 and that status on the
		// default EventBus.
		userStatus = 1;
		EventBus.getDefault().post(new OnEventBusInterface.TabStatusEvent(1, userStatus));
	}

}
