/*
 * Shows a paged list of check-in topics for the thread type id found under "thread_type_id" in the
 * fragment arguments. onActivityCreated sets up the list, the refresh and load-more listeners, and
 * the first fetch. loadData sends an HTTP request, parses the reply with Gson into the items list,
 * and posts a message code to the WeakHandler. handlerCallback then updates the adapter and the
 * multi-state view. The loadingMore flag, set by refreshData or loadMoreData, picks the URL and
 * the reply type, and decides whether new rows replace or extend items.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.itemview.CheckInItemView;
import com.pelrorex.baofeng.adapter.itemview.CheckTeamRankView;
import com.pelrorex.baofeng.adapter.itemview.LoadMoreView;
import com.pelrorex.baofeng.base.BaseRecyclerFragment;
import com.pelrorex.baofeng.bean.entity.LoadViewEntity;
import com.pelrorex.baofeng.bean.viewmodel.CheckItem;
import com.pelrorex.baofeng.bean.viewmodel.CheckItemMoreWrapper;
import com.pelrorex.baofeng.bean.viewmodel.CheckItemWrapper;
import com.pelrorex.baofeng.bean.viewmodel.HttpResult;
import com.lorririx.durian.common.net.HttpClient;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.domain.Net;

import io.nlopez.smartadapters.SmartAdapter;
import io.nlopez.smartadapters.builders.DefaultBindableLayoutBuilder;
import io.nlopez.smartadapters.utils.Mapper;
import io.nlopez.smartadapters.views.BindableLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckInListFragment extends BaseRecyclerFragment implements IHandlerMessage{
	private int threadTypeId;//话题类型id
	private WeakHandler<CheckInListFragment> handler;

	public static CheckInListFragment newInstance(Bundle args){
		CheckInListFragment fragment = new CheckInListFragment();
		fragment.setArguments(args);
		return fragment;
	}
	/**
	 * Maps CheckItem rows to CheckTeamRankView and leaves every other item to the default mapping,
	 * with multimapping allowed.
	 */
	DefaultBindableLayoutBuilder layoutBuilder = new DefaultBindableLayoutBuilder(){
		@NonNull
		@Override
		public Class<? extends BindableLayout> viewType(@NonNull Object item, int position, @NonNull Mapper mapper) {
			if(item instanceof CheckItem){
				return CheckTeamRankView.class;
			}
			return super.viewType(item, position, mapper);
		}

		@Override
		public boolean allowsMultimapping() {
			return true;
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The handler is created here, before the first loadData, because every request result is
		// reported through it.
		handler = new WeakHandler<CheckInListFragment>(this);
		threadTypeId = getArguments().getInt("thread_type_id");

		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		adapter = SmartAdapter.empty()
				.map(CheckItem.class, CheckInItemView.class)
				.map(LoadViewEntity.class,LoadMoreView.class)
				.into(recyclerView);

		swipeRefreshLayout.setEnabled(true);
		initRefreshListener();
		initLoadMoreListener(layoutManager);

		// 3: loading
		multiStateView.setViewState(3);
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			// 1: error
			multiStateView.setViewState(1);
		} else {
			// A fresh list is created before the first load, so the size checks in handlerCallback
			// have a list to read.
			items = new ArrayList<CheckItem>();
			loadData(false);
		}
	}

	@Override
	protected final void refreshData() {
		loadingMore=false;
		loadData(false);
	}

	@Override
	protected final void loadMoreData() {
		// The flag is set before the fetch so that loadData chooses the "more" URL and appends the
		// results. The footer row is added and scrolled into view, and the fetch itself starts
		// 1000 ms later.
		loadingMore=true;
		adapter.addItem(loadMoreEntity);
		recyclerView.scrollToPosition(items.size());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadData(true);
			}
		}, 1000);
	}

	private void loadData(final boolean isLoadMore) {
		String url = "http://api.board.sports.baofeng.com/api/v1/android/topic/category/list";
		// The URL follows the loadingMore field, while the key parameter follows the isLoadMore
		// argument. Both shown callers keep the two in step: refresh passes false with the flag
		// false, and load-more passes true with the flag true.
		if (loadingMore) {
			url = "http://api.board.sports.baofeng.com/api/v1/android/topic/category/list/more";
		}

		Map<String, String> params = new HashMap<String,String>();
		params.put("thread_type_id", String.valueOf(threadTypeId));
		if (isLoadMore) {
			// The paging key comes from the second-to-last entry. For example, with 10 items it is
			// read from index 8.
			params.put("key", ((CheckItem) items.get(items.size() -2)).getKey());
		}
		HttpClient.request(getActivity(), url, params, new HttpClient.HttpCallback() {
			@Override
			public void call(String response) {

				try{
					List<CheckItem> listItems = new ArrayList<>();
					if (!loadingMore) {
						Type type = new TypeToken<HttpResult<CheckItemWrapper>>(){

						}.getType();
						HttpResult<CheckItemWrapper> httpResult = new Gson().fromJson(response, type);
						listItems = httpResult.getData().getList();
						// If the reply reports an error code, code 2008 is posted and the method
						// returns before items is changed.
						if (httpResult.getErrno() != Net.ErrorNo.SUCCESS) {
							handler.obtainMessage(2008).sendToTarget();
							return;
						}
					} else {
						Type type = new TypeToken<HttpResult<CheckItemMoreWrapper>>(){

						}.getType();
						HttpResult<CheckItemMoreWrapper> httpResult = new Gson().fromJson(response, type);
						listItems = httpResult.getData().getMore();
						if (httpResult.getErrno() != Net.ErrorNo.SUCCESS) {
							handler.obtainMessage(2008).sendToTarget();
							return;
						}
					}

					// An empty page posts 2106 and leaves items as it is. Otherwise a refresh
					// replaces items, a load-more appends to it, and 2102 is posted.
					if (listItems.size() == 0) {
						handler.obtainMessage(2106).sendToTarget();
					} else {
						if(loadingMore) {
							items.addAll(listItems);
						}else {
							items = listItems;
						}
						handler.obtainMessage(2102).sendToTarget();
					}
				}catch(Exception ex){
					// A parse error, including missing data, is reported as a failure.
					ex.printStackTrace();
					handler.obtainMessage(2008).sendToTarget();
				}
			}

			@Override
			public void fail(String exception) {
				handler.obtainMessage(2008).sendToTarget();
			}
		});


	}

	@Override
	public void handlerCallback(Message msg) {

		switch (msg.what) {
			// load failed
			case 2008:
				// Every case first stops the refresh spinner. A failure with no rows switches to
				// error state 1; with rows already shown, only a toast appears and the list is
				// kept.
				stopRefreshing();
				if (items.size() ==  0) {
					multiStateView.setViewState(1);
				} else {
					ToastUtils.showTextRes(getActivity(), R.string.fail_to_load);
				}
				break;
			// load succeeded
			case 2102:
				stopRefreshing();
				adapter.setItems(items);
				multiStateView.setViewState(0);
				break;
			// no data returned
			case 2106:
				stopRefreshing();
				// An empty reply on an empty list switches to state 2; with rows already shown, a
				// "no more data" toast appears instead.
				if (items.size() == 0) {
					multiStateView.setViewState(2);
				} else {
					ToastUtils.showTextRes(getActivity(), R.string.no_more_data);
				}

				break;
		}
	}
}
