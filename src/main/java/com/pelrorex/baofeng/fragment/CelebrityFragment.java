/*
 * Lists the people of one topic in a RecyclerView with pull-to-refresh. newInstance stores the
 * topic id; if the id is 0 when a load starts, loadCelebrities reads it from the host activity. A
 * load starts in onActivityCreated, on a pull gesture, or from onRefresh or onLoadMore. The HTTP
 * callback posts a result code to a WeakHandler, and handlerCallback then updates the shared items
 * list, the adapter and the overlay views. The loading flag allows one request at a time, and
 * EventBus registration spans onCreate to onDestroy.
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
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.TopicDetailNewActivity;
import com.pelrorex.baofeng.adapter.CelebrityAdapter;
import com.pelrorex.baofeng.bean.CelebrityItem;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.utils.json.TopicJsonParser;
import com.pelrorex.baofeng.view.XlistView.XListView;
import com.pelrorex.baofeng.view.pullrefreshview.PullToRefreshView;
import com.lorririx.durian.common.net.HttpClient2;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.JsonUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.domain.Net;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CelebrityFragment extends BaseFragment implements CelebrityAdapter.AdapterCallback, OnEventBusInterface.OnTopicRefreshListener, XListView.XListViewListener, IHandlerMessage {
	/** 获取达人成功 */
	private final int TOPIC_CELEBRITY_SUCCESS = 2001;
	/** 无内容 */
	private final int TOPIC_CELEBRITY_NULL = 2002;
	/** 获取达人失败 */
	private static final int TOPIC_CELEBRITY_FAIL = 2000;
	
	private RecyclerView recyclerView;
	private CelebrityAdapter adapter;
	@Bind(R.id.pull_to_refresh)
	PullToRefreshView SwipeRefreshLayout;
	
	@Bind(R.id.topic_celebrity_parent)
	RelativeLayout topicCelebrityParent;
	private View rootView;
	
	private WeakHandler<CelebrityFragment> handler;
	/**
	 * A value of 0 means the id is not known yet, and loadCelebrities then asks the host activity
	 * for it.
	 */
	private long topicId;
	
	/**
	 * The accumulated list the adapter shows. It lives as long as this instance, which lets
	 * onActivityCreated show it again without network.
	 */
	private ArrayList<CelebrityItem> items = new ArrayList<>();
    /**
     * True while a request is in flight. Both the HTTP callbacks and handlerCallback clear it.
     */
    private boolean loading = false;
    /**
     * When true, a successful result replaces items instead of being appended to them.
     */
    private boolean refreshing = true;
    
    public static CelebrityFragment newInstance(long topicId) {
    	CelebrityFragment fragment = new CelebrityFragment();
    	fragment.setTitle("达人");
    	fragment.topicId = topicId;

    	return fragment;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is tied to the fragment's lifetime, not the view's, and is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	// The inflated root view is kept across view recreation and bound again each time.
    	if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_celebrity, container, false);
		}
    	ButterKnife.bind(this, rootView);
    	
    	// recyclerView is looked up directly rather than bound. The adapter created here is
    	// replaced in onActivityCreated.
    	recyclerView = (RecyclerView) rootView.findViewById(R.id.lv_celebrity);
    	adapter = new CelebrityAdapter(getActivity(), this);
    	recyclerView.setAdapter(adapter);

    	
    	// A pull gesture calls loadCelebrities, which ignores it while a request is running.
    	SwipeRefreshLayout.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                loadCelebrities();
            }
        });
    	 


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);


    	return rootView;
	}
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// The HTTP callbacks post to this handler, which exists only from this point on.
    	handler = new WeakHandler<CelebrityFragment>(this);
    	
    	// The new adapter starts empty, so cached items reach it only through the offline branch
    	// below or after the next success.
    	adapter = new CelebrityAdapter(getActivity(), this);
    	recyclerView.setAdapter(adapter);
    	showLoadingView(rootView);
    	// With network, a request starts. Without it, items kept from an earlier view are shown
    	// with a toast, or the no-network view appears if there are none.
    	if (NetworkUtils.isNetworkAvailable(getActivity())) {
    		showLoadingView();
    		loadCelebrities();
    		topicCelebrityParent.setBackgroundColor(getResources().getColor(R.color.white));
    	} else {
    		if (items.size() > 0) {
				adapter.setItems(items);
				ToastUtils.show(getActivity(), "没有网络");
				adapter.notifyDataSetChanged();
				SwipeRefreshLayout.setRefreshing(false);
				adapter.notifyItemRemoved(adapter.getItemCount());	
			} else {
				showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
				topicCelebrityParent.setBackgroundColor(getResources().getColor(R.color.ececec));
			}

    	}   	

    }

	@Override
	public void onAdapterCallback(int cellType, Object cellItem) {
	}
	
	@Override
	public void handlerCallback(Message msg) {
		// loading is cleared before the null check, so a result that arrives after the views are
		// unbound still frees the next request without touching any views.
		loading = false;
		if (SwipeRefreshLayout == null) {
			return;
		}
        switch (msg.what) {
        case TOPIC_CELEBRITY_SUCCESS:
        	dismissLoadingView();
        	dismissContentEmptyView();
        	dismissNetErroView();
        	topicCelebrityParent.setBackgroundColor(getResources().getColor(R.color.white));
        	if (items == null) {
                items = new ArrayList<>();
            }
        	ArrayList<CelebrityItem> itemCelebrityItems = new ArrayList<CelebrityItem>();
        	itemCelebrityItems = (ArrayList<CelebrityItem>)msg.obj;
        	// For example, with refreshing true, 5 items held and 3 received, items is cleared and
        	// ends up with the 3 new ones. A null or empty result leaves items unchanged: it shows
        	// the error view when items is empty, or a no-more-data toast otherwise.
        	if (itemCelebrityItems != null && itemCelebrityItems.size() > 0) {
        		if (items.size() != 0 && itemCelebrityItems.size() == 0) {
        			ToastUtils.show(getActivity(), getString(R.string.no_more_data));  
                } else {
	        		if (refreshing) {
	        			items.clear();
	                }
	            	items.addAll(itemCelebrityItems);
	            	if (items.size() == 0) {
	            		showNetErroView(R.string.tips_net_error, R.drawable.ic_net_error);
	        			topicCelebrityParent.setBackgroundColor(getResources().getColor(R.color.ececec));
	                }
                }
        	} else if (items.size() == 0){
        		showNetErroView(R.string.tips_net_error, R.drawable.ic_net_error);
    			topicCelebrityParent.setBackgroundColor(getResources().getColor(R.color.ececec));
			} else {
				ToastUtils.show(getActivity(), getString(R.string.no_more_data));  
			}
        	// Every success stops the refresh spinner. Items are handed to the adapter only when
        	// there are some.
        	adapter.notifyDataSetChanged();
        	SwipeRefreshLayout.setRefreshing(false);
			adapter.notifyItemRemoved(adapter.getItemCount());    
            if (items.size() != 0) {
			    adapter.setItems(items);
            }

            break;
        // Items already shown stay on screen; the error view appears only when nothing has been
        // loaded.
        case TOPIC_CELEBRITY_FAIL:
        	dismissLoadingView();
        	if (items.size() == 0) {
        		showNetErroView(R.string.tips_net_error, R.drawable.ic_net_error);
        		topicCelebrityParent.setBackgroundColor(getResources().getColor(R.color.ececec));
            }
        	adapter.notifyDataSetChanged();
        	SwipeRefreshLayout.setRefreshing(false);
			adapter.notifyItemRemoved(adapter.getItemCount());
            break;
        // Posted when the response has no data array; shows the empty view on a grey background.
        case TOPIC_CELEBRITY_NULL:
        	showContentEmptyView();
			topicCelebrityParent.setBackgroundColor(getResources().getColor(R.color.ececec));
			 break;

        default:
            break;
        }
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    
    /**
     * Skips the call while a request is running or the fragment is detached. The topic id is sent
     * as the string parameter "id".
     */
    final void loadCelebrities() {

        if (loading || !isAdded()) {
            return;
        }
        loading = true;
        refreshing = true;
        
        // The cast requires the host activity to be a TopicDetailNewActivity whenever no id was
        // given.
        if(topicId==0){
        	topicId = ((TopicDetailNewActivity)getActivity()).getTopicId();
        }
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("id", topicId+"");
        HttpClient2.sendRequest(getActivity(), "http://api.board.sports.example/api/v1/android/board/thread/content/people", paramsMap, new HttpClient2.HttpCallback() {

			@Override
			public void fail(String result) {
				loading = false;
				handler.obtainMessage(TOPIC_CELEBRITY_FAIL).sendToTarget();
			}
			
			@Override
			public void call(String result) {
				try {
					// An empty body, a non-success errno and any exception all post
					// TOPIC_CELEBRITY_FAIL. A success where JsonUtils.getJSONArray returns null
					// for "data" posts TOPIC_CELEBRITY_NULL.
					if (TextUtils.isEmpty(result)) {
						handler.obtainMessage(TOPIC_CELEBRITY_FAIL).sendToTarget();
						return;
					}
					JSONObject jsonObject = new JSONObject(result);
					int errno = JsonUtils.getInt(jsonObject, "errno");
					if (errno == Net.ErrorNo.SUCCESS) {
						JSONArray jsonArray = JsonUtils.getJSONArray(jsonObject, "data");
						if (jsonArray == null) {
							handler.obtainMessage(TOPIC_CELEBRITY_NULL).sendToTarget();
							return;
						}
						ArrayList<CelebrityItem> itemCelebrityItems = new ArrayList<CelebrityItem>();
						// The whole response text, not just the data array, is passed to
						// TopicJsonParser.parseCelebrities.
						itemCelebrityItems.addAll(TopicJsonParser.parseCelebrities(result));
						handler.obtainMessage(TOPIC_CELEBRITY_SUCCESS, itemCelebrityItems).sendToTarget();
					} else {
						handler.obtainMessage(TOPIC_CELEBRITY_FAIL).sendToTarget();
					}
				} catch (Exception e) {
					LogUtils.e("CelebrityFragment", "E", e);
					handler.obtainMessage(TOPIC_CELEBRITY_FAIL).sendToTarget();
				}
				// This line is reached after a success, a non-success errno or a caught exception.
				// The two early returns above skip it, but handlerCallback still clears loading
				// for them.
				loading = false;
			}
		});
        
    }

	/**
	 * onRefresh and onLoadMore both load from the start: loadCelebrities sets refreshing to true,
	 * so the result replaces items.
	 */
	@Override
	public void onRefresh() {
		loadCelebrities();
	}

	@Override
	public void onLoadMore() {
		showLoadingView();
		loadCelebrities();
	}

	public void onTopicRefresh() {
	}

    @Override
	public void onEventMainThread(OnEventBusInterface.FollowTopicRefreshEvent event) {
	}
}
