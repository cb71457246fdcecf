/*
 * Live tab screen: a title bar whose dropdown lists events to filter by, above a pull-to-refresh,
 * auto-paging match list fetched per selected event from a schedule-list endpoint.
 * onActivityCreated starts two requests at once: the event list, answered as 2004 or 2003, and the
 * first schedule page; each schedule load answers with 2001 or 2002 tagged with a sequence number.
 * TabHandler applies all results on the main thread and drops schedule answers whose number is not
 * the latest requestSeq, so picking a new event in onItemClick can abandon a pending request. The
 * flags loading, isRefreshing, filterChanged and reachedEnd are shared by the loaders and the
 * handler, and decide whether a result is prepended, appended or replaces the list.
 */
package com.pelrorex.baofeng.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.MatchAdapter2;
import com.pelrorex.baofeng.adapter.TitleAdapter;
import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.MatchInfo;
import com.pelrorex.baofeng.bean.ScheduleTable;
import com.pelrorex.baofeng.bean.TitleEvents;
import com.pelrorex.baofeng.bean.TitleItem;
import com.pelrorex.baofeng.view.XlistView.XListView;
import com.lorririx.durian.common.net.HttpClient;
import com.lorririx.durian.common.utils.JsonUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.domain.Net;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播主界面
 */
public class TabLiveFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.XListViewListener {

    private static final String EVENT_ID = "event_id";
    private static final String LIMIT = "limit";

    /**
     * eventId starts from the arguments and is replaced by the id of the event picked in the
     * filter list.
     */
    private String eventId;
    private String limit;

    private XListView listView;
    /**
     * Declared as Handler but assigned a TabHandler in onCreateView; onLoadMore also uses it to
     * post its delayed runnable.
     */
    Handler handler;
    /**
     * Set by loadData and cleared when a current 2001 or 2002 is handled, or by onItemClick to let
     * a new request start while one is pending.
     */
    private boolean loading;

    private List<MatchInfo> matches;// 内容数据
    private List<TitleItem> titles;// 顶部标签数据

    private MatchAdapter2 adapter; //内容适配器
    private TitleAdapter titleAdapter; //顶部标签适配器
    /**
     * Set by onRefresh so the next successful page is prepended; cleared by the handler on success
     * or failure, and by onItemClick.
     */
    private boolean isRefreshing = false;
    /**
     * Set when a new event is picked, so the next successful page replaces the list and scrolls to
     * the top; cleared by the handler.
     */
    private boolean filterChanged = false;
    private long tagId;

    //顶部标签
    private View titleBar;
    private TextView titleText;
    ImageView arrowView;
    private PopupWindow filterPopup;
    ListView filterList; //标签筛选列表
    /**
     * Set by the handler when a short page arrives while the list bottom is visible; while it is
     * set, onLoadMore only shows a toast, and only onItemClick resets it.
     */
    private boolean reachedEnd; // 是否已经到底部
    /**
     * Raised by every loadData call that is not blocked; the handler compares the arg1 of 2001 and
     * 2002 against it.
     */
    private int requestSeq;

    //创建fragment时传入参数的构造方法
    public static TabLiveFragment newInstance(String eventId, String limit){
        TabLiveFragment fragment = new TabLiveFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EVENT_ID, eventId);
        bundle.putString(LIMIT,limit);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null){
            eventId = getArguments().getString(EVENT_ID);
            limit = getArguments().getString(LIMIT);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_live, container, false);

        titleBar = view.findViewById(R.id.common_back);
        titleText = (TextView) view.findViewById(R.id.tv_bar_title);
        arrowView = (ImageView) view.findViewById(R.id.iv_bar_arrow);

        // Both views are handled by onClick below, which toggles the filter popup.
        titleText.setOnClickListener(this);
        arrowView.setOnClickListener(this);

        setupTitleBar(titleBar);
        setTitle(view, R.string.tab_live_all);
        initErrorView(view);
        //打开 小箭头
        ImageView iv_bar_arrow = (ImageView) view.findViewById(R.id.iv_bar_arrow);
        iv_bar_arrow.setVisibility(View.VISIBLE);

        // init filter list, adapter ....
        if(null == filterPopup){
            View filterView = getActivity().getLayoutInflater().inflate(R.layout.tab_live_filter, null, false);
            filterPopup = new PopupWindow(filterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            filterPopup.setFocusable(true);
            filterPopup.setOutsideTouchable(true);
            filterPopup.setBackgroundDrawable(new BitmapDrawable());

            // Restores the down arrow however the popup closes: by item click, by a tap on the
            // blank area or by the toggle in onClick.
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public final void onDismiss() {
                    arrowView.setImageResource(R.drawable.icon_live_down_arrow);
                }
            });
            // 0 turns off the popup's show and hide animation.
            filterPopup.setAnimationStyle(0);
            filterList = (ListView) filterView.findViewById(R.id.lv_live_tag_filter);

            titles = new ArrayList<TitleItem>();
            titleAdapter = new TitleAdapter(getActivity(), titles);
            filterList.setAdapter(titleAdapter);
            // Clicks on a filter entry go to onItemClick.
            filterList.setOnItemClickListener(this);

            // 拦截空白区域点击
            filterView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View view, MotionEvent event) {
                    int filterHeight = filterList.getHeight();
                    if(event.getAction() == MotionEvent.ACTION_UP && (int)event.getY() > filterHeight){
                        dismissFilter();
                    }
                    return true;
                }
            });

        }

        listView = (XListView) view.findViewById(R.id.xlv_live);
        handler = new TabHandler(this);

        matches = new ArrayList<MatchInfo>();
        // tagId is passed as is; nothing in this class assigns it.
        adapter = new MatchAdapter2(getActivity(), tagId);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The event list and the first schedule page are requested together; their answers may
        // arrive in either order, because each updates different state.
        if (NetworkUtils.isNetworkAvailable(getActivity())){
            showLoading();

            HttpClient.request(getActivity(), "http://api.sports.example/api/v1/android/events", new HashMap<String,String>(), new HttpClient.HttpCallback() {
                @Override
                public final void onSuccess(String result) {
                    LogUtils.info("TabLiveFragment","ScheduleLiveTableFragmentcall data="+result);
                    try {
                        // The TypeToken keeps the generic BaseNet<TitleEvents> type for Gson; a
                        // parse error becomes 2003, which has no case in TabHandler, so the filter
                        // list stays as it is.
                        BaseNet<TitleEvents> events = new Gson().fromJson(result, new TypeToken<BaseNet<TitleEvents>>(){}.getType());
                        handler.obtainMessage(2004, events).sendToTarget();
                    } catch (Exception e) {
                        handler.obtainMessage(2003).sendToTarget();
                    }
                }

                @Override
                public final void onFailure(String error) {
                    LogUtils.info("TabLiveFragment","ScheduleLiveTableFragmentfail "+error);
                    handler.obtainMessage(2003).sendToTarget();
                }
            });
            // First schedule page for the event from the arguments, with both cursor parameters
            // empty.
            loadData("", "", limit);
        } else {
            showError(R.string.tips_net_error);
        }
    }

    /**
     * 获得数据
     */
    public final void loadData(String before, String end, String limit) {
        // One request at a time. The flag is cleared when the handler processes 2001 or 2002, or
        // when a tag change supersedes the pending request.
        if (loading) return;
        loading = true;
        // seq is captured by the callback and sent back as arg1, so the handler can tell this
        // request's answer from one for an abandoned request.
        final int seq = ++requestSeq;

        Map<String, String> params = new HashMap<String, String>();
        params.put("id", eventId);
        // The first argument is sent as "after" and the second as "before"; onLoadMore fills the
        // first with the bottom row's key, and onRefresh fills the second with the top row's key.
        params.put("after", before);
        params.put("before", end);
        params.put("limit", limit);
        String url = "http://api.sports.example/api/v1/android/event/schedule/list";
        HttpClient.request(getActivity(), url,
                (HashMap) params,
                new HttpClient.HttpCallback() {

                    @Override
                    public final void onFailure(String error) {
                        LogUtils.debug("ScheduleLiveTableFragment", "SuS getScheduleTable() failed!");
                        // 数据加载失败，交给handler处理
                        handler.obtainMessage(2001, seq, 0).sendToTarget();
                    }

                    @Override
                    public final void onSuccess(String result) {
                        LogUtils.debug("ScheduleLiveTableFragment", "SuS getScheduleTable() call data : " + result);
                        // 数据加载成功，交给handler处理
                        try {
                            ScheduleTable scheduleTable = JsonUtils.fromJson(result, ScheduleTable.class);
                            if (null == scheduleTable) {
                                // A null parse result, a non-success errno and an exception all
                                // end as 2001, so they clear the loading state just like a network
                                // failure.
                                handler.obtainMessage(2001, seq, 0, scheduleTable).sendToTarget();
                            } else {
                                if (scheduleTable.getErrno() == Net.ErrorNo.SUCCESS) {
                                    handler.obtainMessage(2002, seq, 0, scheduleTable).sendToTarget();
                                } else {
                                    handler.obtainMessage(2001, seq, 0, scheduleTable).sendToTarget();
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.debug("ScheduleLiveTableFragment", "SuS getScheduleTable() call JSONException : " + e.getMessage());
                            handler.obtainMessage(2001, seq, 0).sendToTarget();
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId() ){
            // Arrow and title share one toggle: opening shows the popup under the title bar with
            // an up arrow, and the dismiss listener puts the down arrow back.
            case R.id.iv_bar_arrow://点击箭头
            case R.id.tv_bar_title:
                if (filterPopup != null) {
                    if (filterPopup.isShowing()) {
                        filterPopup.dismiss();
                    } else {
                        // 修改箭头状态
                        arrowView.setImageResource(R.drawable.icon_live_up_arrow);
                        filterPopup.showAsDropDown(titleBar);
                    }
                }
                break;
            // Retry from the error view: it empties the list, hides the error and empty views, and
            // reloads the first page of the current eventId.
            case R.id.fragment_net_error_subTree:
                if(null != matches){
                    matches.clear();
                }
                if(null!= adapter){
                    adapter.notifyDataSetChanged();
                }
                hideErrorView();
                hideEmptyView();
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    showLoading();
                    loadData("", "", limit);
                }else{
                    showError(R.string.tips_net_error);
                }

                break;
        }
    }

    /**
     * Does nothing unless the popup exists and is showing; used by the blank-area touch and by
     * onItemClick.
     */
    final void dismissFilter() {
        if(null != filterPopup && filterPopup.isShowing()){
            filterPopup.dismiss();
        }
    }


    @Override
    public final void onRefresh() {
        int count = adapter.getCount();
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // isRefreshing is only set when no load is pending; otherwise loadData below returns
            // at once and the refresh has no effect.
            if (!loading) isRefreshing = true;
            if (count == 0) {
                loadData("", "", limit);
            } else {
                loadData("", ((MatchInfo) adapter.getItem(0)).getKey(), limit);
            }
        }else{
            showError(R.string.tips_net_error);
            listView.stopLoad();
        }
    }

    @Override
    public final void onLoadMore() {

        // 延迟500毫秒后加载下一页
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // After the end has been reached, no request is sent; the footer is just stopped.
                if (reachedEnd) {
                    ToastUtils.show(getActivity(), "已到达底部");
                    listView.stopLoad();
                } else {
                    int count = adapter.getCount();
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        if (count == 0) {
                            loadData("", "", limit);
                        } else {
                            MatchInfo item = (MatchInfo) adapter.getItem(count - 1);
                            // The bottom row's key is sent as "after", and the page comes back
                            // appended because isRefreshing is false.
                            loadData(item.getKey(), "", limit);
                        }
                    } else {
                        ToastUtils.show(getActivity(), R.string.net_status_not_avavible);
                        listView.stopLoad();
                    }
                }
            }
        },500);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l){
        // i indexes titles directly; index 0 is the "全部" entry that the handler prepends with id
        // 0, so choosing it sends "0" as the event id.
        TitleItem filter = titles.get(i);
        if(null != filter){
            // 改变 selected 状态
            for(TitleItem t : titles){
                t.setSelected(false);
            }
            filter.setSelected(true);
            titleAdapter.setData(titles);

            eventId = String.valueOf(filter.getId());
            titleText.setText(filter.getName());
            filterChanged = true;
            // Clearing loading lets loadData run even while a request is pending; that request's
            // answer is later ignored because loadData raises requestSeq. isRefreshing is cleared
            // so the handler takes the filterChanged branch and replaces the list.
            loading = false;
            isRefreshing = false;
            listView.stopLoad();
            // The first page for the new event uses a fixed limit of "10" instead of the limit
            // argument; the handler's end-of-list check also compares against 10.
            loadData("", "", "10");
            // Reset after the request is sent; its answer is only handled later by the handler,
            // which then sees false.
            reachedEnd = false;
            dismissFilter();
        }
    }

    /**
     * Holds the fragment only through a WeakReference, so queued messages do not keep a destroyed
     * fragment alive; every message is dropped once the fragment has no activity or is not added.
     */
    static final class TabHandler extends Handler {

        WeakReference<TabLiveFragment> fragmentRef;

        TabHandler(TabLiveFragment fragment) {
            super();
            fragmentRef = new WeakReference<TabLiveFragment>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            TabLiveFragment fragment = fragmentRef.get();
            if (null == fragment || fragment.getActivity() == null) return;
            if (!fragment.isAdded()) return;
            // Schedule answers carry their request number in arg1; any answer that is not the
            // latest is ignored, which leaves loading and the other flags as they are for the
            // newer request.
            if ((msg.what == 2001 || msg.what == 2002) && msg.arg1 != fragment.requestSeq) return;
            switch (msg.what) {
                case 2001:
                    // 数据加载失败
                    fragment.loading = false;
                    fragment.isRefreshing = false;
                    //清空loading 层
                    fragment.hideLoading();
                    // Rows already shown are kept on failure; the error view appears only when
                    // there are none.
                    if(null == fragment.matches || fragment.matches.isEmpty()){
                        fragment.showErrorView();
                    } else {
                        fragment.hideErrorView();//清空网络请求失败界面
                        fragment.hideEmptyView();//调用刷新接口时候隐藏
                    }
                    fragment.listView.stopLoad();
                    break;
                case 2002:
                    // 数据加载成功
                    // 获取数据
                    ScheduleTable table = (ScheduleTable) msg.obj;
                    fragment.loading = false;
                    fragment.hideLoading();
                    fragment.listView.stopLoad();
                    // A success response without data still stops loading and reaches the empty
                    // check below.
                    if(table.getData() != null) {
                        List<MatchInfo> matchInfoList = table.getData().getSchedule();
                        // 清空显示
                        fragment.hideLoading();
                        // 重置Loading
                        if (fragment.loading) {
                            fragment.loading = false;
                        }
                        // 为Adapter添加数据
                        if (fragment.adapter != null && matchInfoList != null) {
                            int selectPosition = -1;
                            // Order matters: isRefreshing wins over filterChanged, and
                            // filterChanged drops the old event's rows before adding the new ones.
                            if (fragment.isRefreshing) {
                                fragment.matches.addAll(0, matchInfoList);
                                // With 20 rows shown and 5 new ones prepended, selecting position
                                // 5 keeps the previous top row in view.
                                selectPosition = matchInfoList.size();
                            } else if (fragment.filterChanged) {
                                fragment.matches.clear();
                                fragment.matches.addAll(matchInfoList);
                            } else {
                                fragment.matches.addAll(matchInfoList);
                            }
                            // The whole backing list is handed over; the cast holds because
                            // matches is created as an ArrayList.
                            fragment.adapter.setData((ArrayList) fragment.matches);
                            // isRefreshing is still true at this point, because it is only cleared
                            // further down.
                            if (selectPosition != -1 && fragment.isRefreshing) {
                                fragment.listView.setSelection(selectPosition);
                            }
                            if (fragment.filterChanged) {
                                fragment.filterChanged = false;
                                // After a filter change the list jumps to the top of the new
                                // event's rows.
                                fragment.listView.setSelection(0);
                            }
                            if (fragment.isRefreshing) {
                                fragment.isRefreshing = false;
                            } else {
                                int last = fragment.listView.getLastVisiblePosition();
                                // Two rows are counted beyond the adapter's items, so with 23
                                // items the last position is 24; reachedEnd is set only when that
                                // row is visible and the page just loaded had fewer than 10
                                // entries, for example 20 rows plus a 3-row page.
                                int listSize = fragment.adapter.getCount() + 2 - 1;
                                // 上滑到底部时提示
                                if ((fragment.matches.size() > 0) && (matchInfoList.size() < 10) && (last == listSize)) {
                                    ToastUtils.show(fragment.getActivity(), "已到达底部");
                                    fragment.reachedEnd = true;
                                }
                            }
                            
                        }
                    }
                    if(null == fragment.matches || fragment.matches.isEmpty()){
                        fragment.showErrorView();
                    } else {
                        fragment.hideErrorView();//清空网络请求失败界面
                        fragment.hideEmptyView();//调用刷新接口时候隐藏
                    }
                    break;
                case 2004:
                    // 顶部标签数据
                    BaseNet<TitleEvents> events = (BaseNet<TitleEvents>) msg.obj;
                    // The event list is used only when errno is success and each level of the data
                    // is present; otherwise the filter list keeps its previous entries.
                    if (events != null && events.getErrno() == Net.ErrorNo.SUCCESS && events.getData() != null && events.getData().getEvents() != null){
                        // The list from the response becomes titles itself, so onItemClick indexes
                        // the same list the adapter shows.
                        fragment.titles = events.getData().getEvents();
                        //全部
                        final TitleItem filterItem = new TitleItem();
                        filterItem.setId(0);
                        filterItem.setName("全部");
                        filterItem.setSelected(true);
                        // A local "全部" entry with id 0 is placed first and marked selected, so the
                        // dropdown opens with that entry chosen.
                        fragment.titles.add(0,filterItem);
                        fragment.titleAdapter.setData(fragment.titles);
                    }
                    break;
            }
        }
    }


}
