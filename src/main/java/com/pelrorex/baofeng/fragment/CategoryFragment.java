/*
 * Shows a community category list in an expandable list that is fetched over HTTP. A load starts
 * from onViewCreated, and again from onResume when the stored update_community_flag is above zero,
 * from a community refresh event, or from a tap on the network-error view. The HTTP callback
 * parses the JSON and posts a result code to a WeakHandler. handlerCallback then updates the
 * views: it fills the adapter and expands every group on success, or shows a toast or the
 * no-network view on failure. The handler is created in onCreate, so it exists before any request
 * is sent.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.CategoryListAdapter;
import com.pelrorex.baofeng.bean.CategoryList;
import com.pelrorex.baofeng.bean.Request;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.prefs.PreferenceStore;
import com.lorririx.durian.common.net.HttpClient2;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.domain.Net;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 社区分类列表
 */
public class CategoryFragment extends BaseFragment implements OnEventBusInterface.OnTabCommunityRefreshListener, IHandlerMessage {
	/** 加载失败 */
	private static final int HTTP_REQUEST = 2032;
	/** 请求数据成功 */
	private static final int HTTP_REQUEST_SUCCESS = 2031;
	/** 没有更多数据 */
	private static final int NO_MORE_DATA = 2033;
	/** 请求失败(404) */
	private static final int HTTP_REQUEST_FAIL = 2034;
	
	private static final String TAG = CategoryFragment.class.getSimpleName();
	/**
	 * Receives every result code from loadCommunityList, so the view changes in handlerCallback
	 * happen through the handler and not inside the HTTP callback.
	 */
	private WeakHandler<CategoryFragment> handler;
	/** 根视图 */
	private View rootView;
	@Bind(R.id.content_listview)
	ExpandableListView contentListview;
	
	private CategoryListAdapter adapter;
	

	public static CategoryFragment newInstance() {
		return new CategoryFragment();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new WeakHandler<>(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated root view is kept, so a later onCreateView returns the same view and only
		// binds contentListview to it again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_category, container, false);
		}
		ButterKnife.bind(this, rootView);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// The adapter starts with no data and gets a CategoryList only in handlerCallback after a
		// successful load.
		adapter = new CategoryListAdapter(getActivity(), 1, null, null);
		contentListview.setAdapter(adapter);
		contentListview.setGroupIndicator(null);
		
		loadCommunityList();
	}	
	
	

	@Override
	public void onResume() {
		super.onResume();
		// A value above zero triggers a reload. The flag is reset to 0 right after the request
		// starts, so each time the flag is set causes one reload.
		if (PreferenceStore.getInstance(getActivity()).getIntOrDefault("update_community_flag", 0) > 0) {
			loadCommunityList();
			PreferenceStore.getInstance(getActivity()).saveInt("update_community_flag", 0);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unbinding nulls contentListview, which is why handlerCallback checks it for null before
		// expanding groups.
		ButterKnife.unbind(this);
	}
	
	/**
	 * Without network it shows the no-network view and sends nothing. It also returns early when
	 * the fragment is not attached, because the request needs getActivity().
	 */
	private void loadCommunityList(){
		if (!NetworkUtils.isNetworkAvailable(App.getInstance())) {
			showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
		} else {
			if (!isAdded()) {
				return;
			}		
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			Request.Builder builder = new Request.Builder();
			builder.withUrl("http://api.board.sports.example/api/v1/android/board/community/list");
			Request request = builder.build();
			HttpClient2.sendRequest(getActivity(), request.getUrl(), null, new HttpClient2.HttpCallback() {
				@Override
				public final void call(String result) {
					try {
						// Success needs errno equal to Net.ErrorNo.SUCCESS and a non-empty data
						// string that Gson maps to a non-null CategoryList. Every other outcome,
						// including a missing errno key or a parse exception, ends in
						// notifyLoadFailed.
						JSONObject jsonObject = new JSONObject(result);
						int errno = jsonObject.getInt("errno");
						if (errno == Net.ErrorNo.SUCCESS) {
							CategoryList itemCommunityList = new CategoryList();
							String data = jsonObject.getString("data");
							if (!TextUtils.isEmpty(data)) {
								Gson gson = new Gson();
								itemCommunityList = gson.fromJson(data, CategoryList.class);
								if (itemCommunityList != null) {
									// The return skips the notifyLoadFailed call that follows.
									handler.obtainMessage(HTTP_REQUEST_SUCCESS, itemCommunityList).sendToTarget();
									return;
								}
							}
							notifyLoadFailed();
						} else {
							jsonObject.optString("message");
							notifyLoadFailed();
						}
					} catch (Exception e) {
						e.printStackTrace();
						notifyLoadFailed();
					}
				}

				@Override
				public final void fail(String result) {
					// A failure text containing "404" becomes HTTP_REQUEST_FAIL, which shows the
					// no-network view. Any other text, including null or empty, becomes
					// HTTP_REQUEST, which only shows a failure toast.
					if (!TextUtils.isEmpty(result) && result.contains("404")) {
						handler.obtainMessage(HTTP_REQUEST_FAIL).sendToTarget();
					} else {
						handler.obtainMessage(HTTP_REQUEST).sendToTarget();
					}
				}
			});

		}
	}
	
	/** 数据加载失败 */
	private void notifyLoadFailed() {
		// Posts the same HTTP_REQUEST code that a non-404 failure uses, so errno and parse
		// failures also end in the failure toast.
		Message message = new Message();
		message.what = HTTP_REQUEST;
		handler.sendMessage(message);
	}

	@Override
	public void onClick(View v) {
		// A tap on the network-error view hides the error and empty views. It then retries with a
		// loading view when the network is available, or shows the no-network view again.
		switch (v.getId()) {
			case R.id.fragment_net_error_subTree:
				LogUtils.d("xq", "fragment_net_error_subTree");
				dismissNetErroView();
				dismissContentEmptyView();
				if (NetworkUtils.isNetworkAvailable(getActivity())) {
					LogUtils.d("xq", "fragment_net_error_subTree1");
					showLoadingView();
					loadCommunityList();
				} else {
					showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
				}
				break;
		}
	}
	
	@Override
	public void onEventMainThread(OnEventBusInterface.TabCommunityRefreshEvent event) {
		// Events that arrive while the fragment is detached are ignored. loadCommunityList checks
		// isAdded only after its network check, so without this test it could still show the error
		// view.
		if (isAdded()) {
			LogUtils.d("xq", "TabCommunityRefreshEvent");
			loadCommunityList();
		}
	}
	
	@Override
	public void handlerCallback(Message msg) {
		switch (msg.what) {
			case HTTP_REQUEST_SUCCESS:
				dismissLoadingView();
				dismissNetErroView();
				dismissContentEmptyView();
				CategoryList categoryList = (CategoryList) msg.obj;
				// A null list or an empty body shows the empty view and leaves the adapter's
				// earlier data in place.
				if (categoryList == null || categoryList.getBody().size() == 0) {
					showContentEmptyView();
				} else {
					dismissContentEmptyView();
					adapter.setData(categoryList);
				}
				
				// After onDestroyView, contentListview is null, so a late result stops here and
				// does not expand any groups.
				if (contentListview == null) {
					break;
				}
				// Every group is expanded after each success; with three groups, for example,
				// indexes 0, 1 and 2 are expanded.
				for(int i=0; i<adapter.getGroupCount(); i++){
					contentListview.expandGroup(i);
				}
				
				// Returning true consumes the group click, so groups cannot be collapsed and stay
				// expanded.
				contentListview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                        return true;//禁止点击
                    }
                });
				
				break;
			case HTTP_REQUEST:
				dismissLoadingView();
				ToastUtils.show(getActivity(), R.string.fail_to_load);
				break;
			case NO_MORE_DATA:
				dismissLoadingView();
				ToastUtils.show(getActivity(), R.string.no_more_data);
				break;
			// A 404 first clears the loading, error and empty views and then shows the no-network
			// view.
			case HTTP_REQUEST_FAIL:
				dismissLoadingView();
				dismissNetErroView();
				dismissContentEmptyView();
				showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
				break;
			default:
				break;
		}
	}
}
