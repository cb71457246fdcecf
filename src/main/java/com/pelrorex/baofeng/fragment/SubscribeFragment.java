/*
 * Manages the user's block subscriptions across tabs. Tab 0 is the user's own list: requestData
 * fetches it with the encoded user token and hands it to onSubscribeLoaded, and only this tab is
 * editable. Any other tab marks the fragment inactive and loads the full block list through
 * onLoadResult into onColumnsLoaded. The fragment is registered on the EventBus from onCreate to
 * onDestroy, so subscription changes made elsewhere update the adapter's selection.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.SubscribeAdapter;
import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.ColumnItem;
import com.pelrorex.baofeng.database.SubscribeDao;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.json.JsonItemParser;
import com.lorririx.durian.common.net.HttpClient3;
import com.lorririx.durian.common.domain.Net;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class SubscribeFragment extends MySubscribeFragment {

	public static SubscribeFragment newInstance() {
		return new SubscribeFragment();
	}

	private SubscribeAdapter adapter;
	

	@Override
	public final void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected final SubscribeAdapter createAdapter() {
		adapter = new SubscribeAdapter(getActivity());
		adapter.setSelectionListener(this);
		return adapter;
	}

	@Override
	protected final void requestData() {
		// The token is URL-encoded as UTF-8. If encoding throws, the usertoken parameter is left
		// out and the request still goes ahead.
		HashMap<String, String> params = new HashMap<>();
		params.put("content_type", "block");
		try {
			params.put("usertoken", URLEncoder.encode(
					LoginUtils.getLoginString(getActivity(), "login_user_token"), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		final String url = "https://fort.example/wapi.example/v1/content/mylist";
		HttpClient3.get(url, params, new HttpClient3.HttpCallback() {
			@Override
			public final void onSuccess(Object result) {
				BaseNet resp = (BaseNet) result;
				// Results are dropped if the fragment is detached or another tab is open, since
				// active is false off tab 0.
				if (isAdded() && active) {
					onSubscribeLoaded(true, (ArrayList) resp.getData());
				}
			}

			@Override
			public final Object parse(String json) {
				BaseNet net = new BaseNet<>();
				// An empty body gives NO_DATA. Otherwise the result is SUCCESS, and data is set
				// only when the parser returns a list.
				if (TextUtils.isEmpty(json)) {
					net.setErrno(Net.ErrorNo.NO_DATA);
					return net;
				}
				net.setErrno(Net.ErrorNo.SUCCESS);
				JsonItemParser parser = new JsonItemParser();
				ArrayList<ColumnItem> array = parser.parseColumnsByType(json, "block");
				if (array != null) {
					net.setData(array);
				}
				return net;
			}

			@Override
			public final void onFailure(String message) {
				if (isAdded() && active) {
					onSubscribeLoaded(false, (ArrayList) null);
				}
			}
		});
	}

	@Override
	public final void onLoadResult(final boolean enable, String message) {
		// A spare View holds the tab index at request time as its tag, and both callbacks compare
		// it with tabIndex. For example, if the request is sent on tab 2 and the user then moves
		// to tab 1, the reply's tag 2 no longer matches and the reply is dropped.
		final View view = new View(getActivity());
		view.setTag(tabIndex);
		final String url = "http://api.example/api/v4/android/block/list";
		HttpClient3.get(url, null, new HttpClient3.HttpCallback() {
			@Override
			public final void onSuccess(Object result) {
				BaseNet resp = (BaseNet) result;
				if (isAdded() && tabIndex == (int) view.getTag()) {
					// enable passes through unchanged; tab switches pass false.
					onColumnsLoaded((List) resp.getData(), true, enable);
				}
			}

			@Override
			public final Object parse(String json) {
				BaseNet net = new BaseNet<>();
				if (TextUtils.isEmpty(json)) {
					net.setErrno(Net.ErrorNo.NO_DATA);
					return net;
				}
				net.setErrno(Net.ErrorNo.SUCCESS);
				JsonItemParser parser = new JsonItemParser();
				final ArrayList<ColumnItem> array = parser.parseBlockColumns(json);
				if (array != null) {
					net.setData(array);
				}
				return net;
			}

			@Override
			public final void onFailure(String message) {
				if (isAdded() && tabIndex == (int) view.getTag()) {
					onColumnsLoaded(null, false, enable);
				}
			}
		});
	}

	@Override
	protected final List<String> getTabTitles() {
		return Arrays.asList(getActivity().getResources().getStringArray(R.array.subscribe_common_array));
	}
	
	private boolean active = true;
	@Override
	protected final boolean isEditable() {
		return active;
	}
	
	/**
	 * Shows loading first. Tab 0 sets active and reloads through loadData. Any other tab clears
	 * active and loads the block list with enable false.
	 */
	@Override
	public final void onTabClick(String title, int pageIndex) {
		super.onTabClick(title, pageIndex);
		showLoadingView();
		switch (pageIndex) {
			case 0:
				active = true;
				loadData();
				break;
			default:
				active = false;
				onLoadResult(false, null);
				break;
		}
	}

	@Override
	protected final boolean canLoadMore() {
		return false;
	}

	@Override
	protected final ArrayList<ColumnItem> fetchColumns() {
		// Reads the subscriptions stored locally under type 5.
		return SubscribeDao.getInstance(getActivity()).loadSubscriptionsByType(5);
	}

	/**
	 * Only events with a non-zero id and type 5 change anything. The adapter is asked to select
	 * the item with that id in listView.
	 */
	public final void onEventMainThread(OnEventBusInterface.updateSubscribeEvent event) {
    	long subscribeId = event.getSubscribeId();
		if (subscribeId != 0 && 5 == event.getSubscribeType()) {
			event.isSubscribe();
			adapter.selectById(subscribeId, listView);
		}
    }
	
}
