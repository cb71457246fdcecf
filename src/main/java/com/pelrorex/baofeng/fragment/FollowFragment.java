/*
 * Shows the logged-in user's followed topics in a pull-to-refresh list, or a not-logged-in panel
 * when no one is logged in. The presenter created in onCreate loads pages and reports back through
 * showTopics, appendTopics, showErrorCode and showErrorMessage. Each of these only posts a message
 * code, and handlerCallback changes the views on the handler's thread. The handler and adapter are
 * created in onActivityCreated, so presenter callbacks need that step to have run first. Login
 * events go through updateLoginView, which sets the loggedIn flag that onRefresh and the retry
 * click check before requesting anything.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.TopicAdapter;
import com.pelrorex.baofeng.bean.ThreadItem;
import com.pelrorex.baofeng.bean.TopicItem.TopicItem;
import com.pelrorex.baofeng.fragment.topic.presenter.TopicPresenter;
import com.pelrorex.baofeng.fragment.topic.presenter.TopicPresenterImpl;
import com.pelrorex.baofeng.fragment.topic.TopicListView;
import com.pelrorex.baofeng.utils.AppHelper;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.view.LoadingView;
import com.pelrorex.baofeng.view.XlistView.XListView;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowFragment extends BaseLoginFragment
		implements View.OnClickListener, TopicAdapter.AdapterCallback, TopicListView, IHandlerMessage , XListView.XListViewListener {

	private View rootView;

	private XListView listView;

	/**
	 * Topics currently shown. After a full load it is the same list object as cachedTopics, so
	 * clearing one also empties the other.
	 */
	private ArrayList<TopicItem> topicList = new ArrayList<>();

	private TopicAdapter topicAdapter;

	/**
	 * Set only by updateLoginView. While it is false, refreshes and retries send no request.
	 */
	private boolean loggedIn;
	private View notLoginView;

	private String title;

	private TopicPresenter topicPresenter;

	private ArrayList<TopicItem> cachedTopics = new ArrayList<>();

	private WeakHandler<FollowFragment> handler;

	public static FollowFragment newInstance() {
		FollowFragment fragment = new FollowFragment();
		fragment.setTitle("关注");
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topicPresenter = new TopicPresenterImpl(this);
	}

	/*
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup,
	 * android.os.Bundle)
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view is inflated once and reused until onDestroyView clears rootView, so the list
		// setup below runs once per inflation.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_follow, container, false);
			ButterKnife.bind(rootView);
			listView = (XListView) rootView.findViewById(R.id.lv_follow);
			listView.setPullRefreshEnable(true);
			listView.setPullLoadEnable(true);
			listView.setAutoLoadEnable(true);

			listView.setXListViewListener(this);
			notLoginView = inflateSubView(rootView, R.id.fragment_not_login, R.id.fragment_not_login_subTree);

			title = getActivity().getResources().getString(R.string.follow);
		}
		return rootView;
	}

	/*
	 * @see
	 * android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        if (getActivity() != null && isAdded()) {
			handler = new WeakHandler<>(this);
			topicAdapter = new TopicAdapter(getActivity(), this, "FollowFragment");
			listView.setAdapter(topicAdapter);

			updateLoginView();
		}

		// Runs after updateLoginView so loggedIn is current; before that it is false and
		// onRefresh would load nothing.
		onRefresh();
	}

	/*
	 * @see android.support.v4.app.Fragment#onDestroyView()
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
		// Clearing rootView makes the next onCreateView inflate the layout and set up the list
		// again.
		rootView = null;
	}

	/*
	 * @see android.support.v4.app.Fragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Hides both panels, rereads the login state and picks the view. When logged out it empties
	 * the adapter and shows the not-logged-in panel, whose text opens login. When logged in it
	 * shows the loading view, which a later handler message dismisses. It uses topicAdapter, so it
	 * must not run before onActivityCreated has built it.
	 */
	private void updateLoginView() {
		if (null != rootView && null != notLoginView) {
			notLoginView.setVisibility(View.GONE);
		}
		dismissContentEmptyView();

		loggedIn = LoginUtils.isLoggedIn(getActivity());
		if (!loggedIn) {
			// cachedTopics is usually the same list as topicList, so this also empties the list
			// that onLoadMore pages from.
			if (cachedTopics != null)
				cachedTopics.clear();
			topicAdapter.setItems(cachedTopics);
			if (null != rootView && null != notLoginView) {
				notLoginView.setVisibility(View.VISIBLE);
				((TextView) notLoginView.findViewById(R.id.tv_error_not_login)).setOnClickListener(this);
			}

		} else {
			showLoadingView(rootView);
		}

	}

	@Override
	public final void refreshTopics() {
		dismissLoadingView();
	}

	@Override
	protected void showLoadingView(@Nullable View content) {
		// The tag joins the class name and the content view's identity hash in hex, giving for
		// example "FollowFragment_1b2c3d". The animation starts only if the inflated stub contains
		// a LoadingView.
		View stubView = inflateSubView(content, R.id.fragment_loading_stub, R.id.fragment_loading_subTree);
		if (stubView != null) {
			stubView.setTag(getClass().getSimpleName() + "_" + Integer.toHexString(System.identityHashCode(content)));
			stubView.setVisibility(View.VISIBLE);
			LoadingView loadingView = (LoadingView) stubView.findViewById(R.id.loading_view);
			if (loadingView != null) {
				loadingView.startLoading();
			}
		}
	}

	/**
	 * Posts the page as message 2102 so that handlerCallback replaces the list. handler is only
	 * assigned in onActivityCreated.
	 */
	@Override
	public final void showTopics(List<TopicItem> topics) {
		// 异步处理
		handler.obtainMessage(2102, (Object) topics).sendToTarget();
	}

	/**
	 * Maps presenter codes to messages. -5 becomes 2112 (stop both indicators and show a
	 * no-more-data toast), -3 becomes 2113 (network error view), -2 becomes 2008 (no-new-data
	 * toast, plus the empty view if nothing is shown) and -1 becomes 2106 (empty view). Any other
	 * code posts nothing, so the list indicators stay as they are.
	 */
	@Override
	public final void showErrorCode(int code) {
		// 异步处理
		switch (code) {
		case -5:
			handler.obtainMessage(2112).sendToTarget();
			break;
		case -3:
			handler.obtainMessage(2113).sendToTarget();
			break;
		case -2:
			handler.obtainMessage(2008).sendToTarget();
			break;
		case -1:
			handler.obtainMessage(2106).sendToTarget();
			break;
		default:
			break;
		}

	}

	/**
	 * Only errno 10001 is forwarded, with the server's text, to be shown as a toast by message
	 * 2111. Every other errno is dropped.
	 */
	@Override
	public final void showErrorMessage(int errno, String errmsg) {
		// 异步处理
		switch (errno) {
		case 10001:
			handler.obtainMessage(2111, errmsg).sendToTarget();
			break;
		default:
			break;
		}
	}

	/**
	 * Posts a further page as message 2104, which appends to topicList instead of replacing it.
	 */
	@Override
	public final void appendTopics(List<TopicItem> topics) {
		handler.obtainMessage(2104, (Object) topics).sendToTarget();
	}

	/** 加载更多. */
	@Override
	public  final void onLoadMore() {
		Map<String, String> params = new HashMap<>();
		// Paging is keyed on the last shown topic. With no topics, or when its getOther() is not a
		// ThreadItem, no request is made and the load-more indicator is not stopped here.
		if (topicList == null || topicList.size() == 0) {
			return;
		}
		if (!(topicList.get(topicList.size() - 1).getOther() instanceof ThreadItem))
			return;

		// The request carries that ThreadItem's key plus the stored user id and token, and it uses
		// the presenter's map overload. A plain refresh uses the overload without parameters.
		params.put("key", ((ThreadItem) topicList.get(topicList.size() - 1).getOther()).getKey());
		params.put("user_id", LoginUtils.getLoginString(getActivity(), "login_user_user_id"));
		params.put("token", LoginUtils.getLoginString(getActivity(), "login_user_token"));
		if (NetworkUtils.isNetworkAvailable(getActivity()))
			topicPresenter.loadTopics(getActivity(), params);
		else {
			ToastUtils.showToast(getActivity(), "没有网络");
			listView.stopRefresh();
		}
	}

	@Override
	public final void onRefresh() {
		// Online and logged in, it asks the presenter for the first page; online and logged out,
		// it does nothing. Offline, it shows a toast and keeps the list when topics are already
		// shown, and otherwise shows the no-network view.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			if(loggedIn)
				topicPresenter.loadTopics(getActivity());
		} else {
			if (topicList.size() > 0) {
				ToastUtils.showToast(getActivity(), "没有网络");
				listView.stopRefresh();
			} else {
				showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
			}
		}

	}

	@Override
	public void onAdapterCallback(int index, Object object) {
		if (!isAdded()) {
			return;
		}
	}

	/** handler消息处理 */
	@Override
	public void handlerCallback(Message msg) {
		// Each case closes the indicators and panels left open by the call that posted it. 2102
		// and 2104 come from showTopics and appendTopics, 2112, 2113, 2008 and 2106 come from
		// showErrorCode, and 2111 comes from showErrorMessage.
		switch (msg.what) {
		case 2102: {
			dismissLoadingView();
			@SuppressWarnings("unchecked")
			List<TopicItem> topics = (List<TopicItem>) msg.obj;
			// An empty first page shows the empty view and leaves topicList and the adapter with
			// their previous contents.
			if (topics.size() == 0) {
				showContentEmptyView(R.string.follow_topic_is_null, R.drawable.ic_content_empty);
				break;
			}

			// These casts require the presenter to deliver an ArrayList, or they throw
			// ClassCastException. After them both fields point at the same list, which the adapter
			// also receives.
			topicList = (ArrayList<TopicItem>) topics;
			cachedTopics = (ArrayList<TopicItem>) topics;
			topicAdapter.setItems(topics);
			listView.stopRefresh();
			dismissLoadingView();
			break;
		}
		case 2104: {
			dismissContentEmptyView();
			@SuppressWarnings("unchecked")
			List<TopicItem> newTopics = (List<TopicItem>) msg.obj;
			newTopics.size();
			// Appending changes the shared list in place, so cachedTopics grows with it.
			topicList.addAll(newTopics);
			topicAdapter.setItems(topicList);
			listView.stopRefresh();
			listView.stopLoadMore();
			dismissContentEmptyView();
			break;
		}
		case 2105:
			dismissLoadingView();
			break;
		case 2107:
			topicAdapter.notifyDataSetChanged();
			break;
		case 2113:
			dismissLoadingView();
			dismissContentEmptyView();
			showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
			break;
		case 2111:
			dismissLoadingView();
			ToastUtils.showToast(getActivity(), (String) msg.obj);
			showEmptyIfNeeded();

			break;
		case 2008:
			listView.stopRefresh();
			dismissLoadingView();
			ToastUtils.showToast(getActivity(), R.string.no_new_data);
			showEmptyIfNeeded();
			break;
		case 2106:
			dismissLoadingView();
			showContentEmptyView(R.string.follow_topic_is_null, R.drawable.ic_content_empty);
			break;
		case 2112:
			dismissContentEmptyView();
			listView.stopRefresh();
			listView.stopLoadMore();
			ToastUtils.showToast(getActivity(), R.string.no_more_data);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the empty view, with the network-error icon, only when no topics are held. It runs
	 * after error toasts so that a failed first load still leaves a panel on screen.
	 */
	private void showEmptyIfNeeded() {
		if(topicList==null||topicList.size()==0)
		showContentEmptyView(R.string.follow_topic_is_null, R.drawable.ic_net_error);
	}

	/*
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry follows the same rules as onRefresh, but an offline retry with topics already
		// shown only stops the refresh, with no toast.
		case R.id.fragment_net_error_subTree:
			dismissNetErroView();
			dismissContentEmptyView();
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				if(loggedIn)
					topicPresenter.loadTopics(getActivity());
			} else {
				if (topicList.size() > 0) {
					listView.stopRefresh();
				} else {
					showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
				}
			}
			break;
		// The not-logged-in text wired up in updateLoginView ends up here.
		case R.id.tv_error_not_login:
			showLoginWindow();
			break;
		default:
			break;
		}
	}

	@Override
	protected void showLoginWindow() {
		// Reports the login click to statistics before asking the app to start login.
		StatisticsTracker.reportClickFields(getActivity(), "separatepage",
				"topicdetail", "function",
				"login", "", "");
		AppHelper.requireLogin(getActivity());
	}

	@Override
	protected void onLoginSuccess() {
		// updateLoginView must come first so loggedIn is true when onRefresh checks it.
		super.onLoginSuccess();
		updateLoginView();
		onRefresh();
	}

	/**
	 * Logging out clears the list and shows the not-logged-in panel through updateLoginView. No
	 * reload follows, since onRefresh would send nothing while loggedIn is false.
	 */
	@Override
	protected void onLoginOut() {
		super.onLoginOut();
		updateLoginView();
	}

	/**
	 * A follow change reloads from the first page, in the same order as after login.
	 */
	@Override
	protected void onFollowStatusChanged() {
		super.onFollowStatusChanged();
		updateLoginView();
		onRefresh();
	}
}
