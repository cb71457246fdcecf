/*
 * An abstract tab fragment that shows a vertical list of ViewItems with pull-to-refresh and
 * load-more, leaving the adapter, request tasks, binding and head-show map to subclasses.
 * Background tasks report through the ViewItemParser.Callback methods, which turn results and
 * errors into Messages for the WeakHandler; handlerCallback then applies them to the list and
 * views. The isLoading flag keeps requests from overlapping, and DataCallback's refreshing flag
 * decides whether delivered items replace the list (message 1) or are appended (message 4). Tab
 * status events go out through EventBus: status 2 when a refresh starts, 3 when a load ends.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.holder.AbstractItemHolder;
import com.pelrorex.baofeng.bean.SwipeItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.utils.json.ViewItemParser;
import com.pelrorex.baofeng.view.swipetoloadlayout.ClassicLoadMoreFooterView;
import com.pelrorex.baofeng.view.swipetoloadlayout.OnLoadMoreListener;
import com.pelrorex.baofeng.view.swipetoloadlayout.OnRefreshListener;
import com.pelrorex.baofeng.view.swipetoloadlayout.SwipeToLoadLayout;
import com.pelrorex.baofeng.view.swipetoloadlayout.TwitterRefreshHeaderView;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.SuperItem;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.DeviceInfo;
import com.lorririx.durian.common.utils.DeviceInfoUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ThreadUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class CommonTabFragment extends ChannelItemFragment implements
		ViewItemParser.Callback, OnRefreshListener, OnLoadMoreListener, IHandlerMessage {

	public static final String TAG = CommonTabFragment.class.getSimpleName();

	private View rootView;
	private RecyclerView.Adapter<AbstractItemHolder> adapter;
	private SwipeToLoadLayout swipeLayout;
	private RecyclerView recyclerView;
	/**
	 * Set true when a refresh or load-more request starts, and cleared by messages 1, 2 and 4 or
	 * by resetLoadState. While it is true, refreshFragment, requestData and onLoadMore return
	 * without starting anything.
	 */
	private boolean isLoading = false;
	protected List<ViewItem> items = new ArrayList<ViewItem>();
	/**
	 * Posted as the tab status whenever the page is shown.
	 */
	protected int userStatus = 3;
	WeakHandler<CommonTabFragment> handler;
	private DataCallback loadCallback = new DataCallback();

	/**
	 * onItems drops incoming SuperItems whose id matches one in here. Nothing in this class adds
	 * to it, so while it stays empty no filtering happens.
	 */
	protected List<ViewItem> lastItems = new ArrayList<ViewItem>();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// Created anew on every onCreateView call, even when the cached rootView is reused below.
		handler = new WeakHandler<CommonTabFragment>(this);

		// The inflated view is kept until onDestroyView clears it, so setup runs only on the first
		// call after a destroy.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_common_tab_layout,
					container, false);
			recyclerView = (RecyclerView) rootView
					.findViewById(R.id.swipe_target);
			
			DeviceInfo loadInfo = new DeviceInfo();
			DeviceInfoUtils.collect(getActivity(), loadInfo);

			swipeLayout = (SwipeToLoadLayout) rootView
					.findViewById(R.id.single_video_swipeToLoadLayout);
			TwitterRefreshHeaderView refreshHeaderView = (TwitterRefreshHeaderView) rootView
					.findViewById(R.id.swipe_refresh_header);
			refreshHeaderView
					.setRefreshText(getString(R.string.header_hint_refresh_loading));
			ClassicLoadMoreFooterView loadMoreFooterView = (ClassicLoadMoreFooterView) rootView
					.findViewById(R.id.swipe_load_more_footer);
			loadMoreFooterView
					.setLoadMoreText(getString(R.string.header_hint_loadmore_loading));
			LinearLayoutManager manager = new LinearLayoutManager(getActivity());

			recyclerView.setLayoutManager(manager);

			swipeLayout.setOnRefreshListener(this);
			swipeLayout.setOnLoadMoreListener(this);

			// Both gestures stay off until the first non-empty result (message 1) turns them on.
			swipeLayout.setLoadMoreEnabled(false);
			swipeLayout.setRefreshEnabled(false);

			adapter = createAdapter();
			recyclerView.setAdapter(adapter);

			recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(RecyclerView recyclerView,
						int newState) {
					super.onScrollStateChanged(recyclerView, newState);
					// Debounces head-show reporting. Each idle state cancels the pending message 6
					// and schedules a new one, so a report fires only after scrolling has stayed
					// idle for 500 ms. Two stops 300 ms apart give one report, 500 ms after the
					// second stop.
					if (newState == RecyclerView.SCROLL_STATE_IDLE) {
						handler.removeMessages(6);
						handler.sendEmptyMessageDelayed(6, 500);
					}
				}

			});

		}

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// reportHeadShow, onFragmentPageShow and message 5 check for this null.
		this.adapter = null;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onDestroyView() {
		unbindDrawables(getView());
		super.onDestroyView();
		// Cleared so the next onCreateView inflates and wires a fresh view.
		this.rootView = null;
	}

	@Override
	public void refreshFragment() {
		// Scrolls to the top, shows the refresh indicator and posts status 2. No request is
		// started directly from here.
		if (isLoading) {
			return;
		}
		recyclerView.scrollToPosition(0);
		swipeLayout.setRefreshing(true);
		EventBus.getDefault().post(
				new OnEventBusInterface.TabStatusEvent(1, 2));
	}

	private void startLoading() {
		// The refresh gesture stays off during a first load. When offline, only the no-network
		// view is shown and no request is made.
		swipeLayout.setRefreshEnabled(false);
		if (!NetworkUtils.isConnected(getActivity())) {
			showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
		} else {
			showLoadingView();
			requestData();
		}
	}

	private void requestData() {
		if (isLoading) {
			return;
		}
		isLoading = true;
		// Marks the coming delivery as a full refresh, so its items arrive as message 1 and
		// replace the list.
		loadCallback.reset(true);
		ThreadUtils.execute(createRequestTask());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.fragment_net_error_subTree:
		case R.id.fragment_empty_subTree:
			dismissNetErroView();
			dismissContentEmptyView();
			startLoading();
			break;
		}
	}

	@Override
	public int getFragmentUserStatus() {
		return userStatus;
	}

	@Override
	public void onFragmentPageShow() {
		super.onFragmentPageShow();
		// A load starts only when nothing is shown, which includes the adapter having been nulled
		// in onDestroy.
		if (adapter == null || adapter.getItemCount() <= 0) {
			startLoading();
		}
		EventBus.getDefault().post(
				new OnEventBusInterface.TabStatusEvent(1, userStatus));

	}

	/**
	 * Reports each head-show key at most once. Keys mapped to false are flipped to true and joined
	 * with commas, and the trailing comma is removed. For example, {a=false, b=true, c=false}
	 * sends "a,c", though HashMap iteration order may vary. When every key is already true,
	 * nothing is sent.
	 */
	private void reportHeadShow() {
		if (adapter != null) {
			StringBuilder builder = new StringBuilder();
			HashMap<String, Boolean> map = getHeadShowMap();
			if (map != null) {
				for (String ref : map.keySet()) {
					if (!map.get(ref)) {
						map.put(ref, true);
						builder.append(ref).append(",");
					}
				}
				if (builder.length() > 0) {
					builder.deleteCharAt(builder.length() - 1);
				}
				String sendRef = builder.toString();
				if (!TextUtils.isEmpty(sendRef)) {
					DTClickParaItem dtClickParaItem = new DTClickParaItem();
					dtClickParaItem.setChannel("homepage");
					dtClickParaItem.setPage(String.valueOf(channel.getChannelId()));
					dtClickParaItem.setFiratype("function");
					dtClickParaItem.setSecatype("head_show");
					dtClickParaItem.setRefreshId(sendRef);
					StatisticsTracker.reportClickItem(getContext(), dtClickParaItem);
				}
			}
		}
	}

	@Override
	public void handlerCallback(Message msg) {
		LogUtils.debug(TAG, "handlerCallback >>> " + msg.toString());
		// Message codes: 1 is a refresh result, 2 an error, 3 and 5 redraw the adapter, 4 is a
		// load-more result and 6 a head-show report.
		switch (msg.what) {
		case 1: {
			isLoading = false;
			stopRefreshing();
			@SuppressWarnings("unchecked")
			List<ViewItem> items = (List<ViewItem>) msg.obj;
			// An empty refresh result keeps whatever list is already shown. The empty view appears
			// only when nothing is displayed.
			if (items == null || items.size() == 0) {
				if (this.items == null || this.items.size() <= 0) {
					// show no data
					dismissLoadingView();
					dismissNetErroView();
					dismissContentEmptyView();
					showContentEmptyView();
				}
			} else {
				swipeLayout.setRefreshEnabled(true);
				swipeLayout.setLoadMoreEnabled(true);
				// The list is replaced by the delivered list object itself, so later load-more
				// results are appended to it.
				this.items = items;
				bindItems(this.items);
				dismissLoadingView();
				dismissNetErroView();
				dismissContentEmptyView();
			}
			EventBus.getDefault().post(
					new OnEventBusInterface.TabStatusEvent(1, 3));
		}
			break;
		case 2: {
			resetLoadState();
			int type = msg.arg1;
			int errorCode = msg.arg2;
			Object errorInfo = msg.obj;

			// Errors change the views only when the list is empty. With content showing, only the
			// status event goes out.
			if (this.items == null || this.items.size() == 0) {
				// Error type -1 is treated as no content and shows the empty view. Any other type
				// shows the network error view.
				if (type == -1) {
					showContentEmptyView();
				} else {
					showNetErroView(R.string.tips_net_error,
							R.drawable.ic_net_error);
				}
				bindItems(null);
			}
			EventBus.getDefault().post(
					new OnEventBusInterface.TabStatusEvent(1, 3));
		}
			break;
		case 3:
			adapter.notifyDataSetChanged();
			break;
		case 4:
			// load more result
			isLoading = false;
			@SuppressWarnings("unchecked")
			List<ViewItem> items = (List<ViewItem>) msg.obj;
			if (items != null) {
				// Results are appended to the current list. A null result appends nothing, but the
				// indicators still stop.
				this.items.addAll(items);
				bindItems(this.items);
			}
			stopRefreshing();
			break;
		case 5:
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;
		case 6:
			reportHeadShow();
			break;
		}
	}

	private void stopRefreshing() {
		swipeLayout.setRefreshing(false);
		swipeLayout.setLoadingMore(false);
	}

	@Override
	public void onItems(List<ViewItem> items) {
		// drop incoming items whose id already appears in lastItems
		if (lastItems.size() != 0 && items != null && items.size() != 0) {
			for (Iterator<ViewItem> iterator = items.iterator(); iterator
					.hasNext();) {
				ViewItem object = iterator.next();
				if (object != null && object.getObject() != null
						&& object.getObject() instanceof SuperItem) {
					for (int i = 0; i < lastItems.size(); i++) {
						ViewItem lastObject = lastItems.get(i);
						if (lastObject != null
								&& lastObject.getObject() != null
								&& lastObject.getObject() instanceof SuperItem) {
							if (((SuperItem) object.getObject()).getId() == ((SuperItem) lastObject
									.getObject()).getId()) {
								iterator.remove();
								break;
							}
						}
					}
				}
			}
		}
		loadCallback.deliver(items);
	}

	@Override
	public final void onError(int id, int type, String errorInfo) {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.arg1 = type;
			msg.arg2 = id;
			msg.obj = errorInfo;
			msg.sendToTarget();
		}
	}

	@Override
	public final void onSwipe(SwipeItem swipeItem) {

	}

	@Override
	public void onExtraItems(List<ViewItem> list) {
		// Goes through the same delivery path as onItems, so during a refresh these items also
		// replace the list.
		loadCallback.deliver(list);
	}

	@Override
	public final void onRefresh() {
		LogUtils.debug(TAG, " >>> onRefresh" + getClass().getSimpleName());
		requestData();
		EventBus.getDefault().post(
				new OnEventBusInterface.TabStatusEvent(1, 2));
	}

	@Override
	public final void onLoadMore() {
		LogUtils.debug(TAG, " >>> onLoadMore");
		if (items == null || items.size() == 0) {
			stopRefreshing();
			return;
		}
		// The last item supplies the paging cursor. With 20 items, index 19 is used.
		int lastItemId = items.size() - 1;
		if (lastItemId < 0) {
			stopRefreshing();
			return;
		}
		ViewItem viewItem = items.get(lastItemId);
		if (viewItem == null) {
			stopRefreshing();
			return;
		}
		
		BaseItem baseItem = (BaseItem) viewItem.getObject();
		// Stays empty when the last item has no object. Otherwise it is that object's key, passed
		// to the task as lastmaxid.
		String lastMaxId = "";
		if (baseItem != null) {
			lastMaxId = baseItem.getKey();
		}

		// The busy check stops the indicators so the load-more gesture does not stay spinning.
		if (isLoading) {
			stopRefreshing();
			return;
		}
		isLoading = true;
		loadCallback.reset(false);
		// If the last item carries a swipe item with tags, the load-more task is built from its
		// tags and limit. Otherwise a refresh task is built with tags "0". When the task factory
		// returns null, the load state is reset and no request runs.
		if ((viewItem.getSwipeItem() != null && !TextUtils.isEmpty(viewItem.getSwipeItem().getTags()))) {
			
			if(createLoadMoreTask(viewItem.getSwipeItem().getTags(), lastMaxId, viewItem.getSwipeItem().getLimit()) != null){
				ThreadUtils.execute(createLoadMoreTask(viewItem.getSwipeItem()
						.getTags(), lastMaxId, viewItem.getSwipeItem().getLimit()));
			}else {
				resetLoadState();
				return;
			}
		} else {
			if(createRefreshTask("0", lastMaxId) != null){
				ThreadUtils.execute(createRefreshTask("0", lastMaxId));
			}else {
				resetLoadState();
				return;
			}
		}
	}

	private void resetLoadState() {
		isLoading = false;
		stopRefreshing();
		dismissLoadingView();
	}

	protected abstract Runnable createRefreshTask(String tags, String lastmaxid);

	protected abstract Runnable createLoadMoreTask(String tags, String lastmaxid,
			String limit);

	protected abstract void bindItems(List<ViewItem> items);

	protected abstract HashMap<String, Boolean> getHeadShowMap();

	protected abstract RecyclerView.Adapter createAdapter();

	protected abstract Runnable createRequestTask();

	/**
	 * Holds the mode of the current request. reset runs before each request, and deliver sends the
	 * items as message 1 in refresh mode or message 4 in load-more mode.
	 */
	private final class DataCallback {

		private boolean[] pageFlags;

		private List<ViewItem> pendingItems;
		private boolean refreshing = false;

		public final void reset(boolean refreshing) {
			pendingItems = null;
			pageFlags = new boolean[2];
			this.refreshing = refreshing;
		}

		public final void deliver(List<ViewItem> items) {
			pendingItems = items;
			pageFlags[0] = true;
			if (handler != null) {
				int what = 4;
				if (refreshing) {
					what = 1;
				}
				Message message = handler.obtainMessage(what, pendingItems);
				message.sendToTarget();
			}
		}
	}

}
