/*
 * Shows a pull-to-refresh, auto-paging list of matches for one event, fetched page by page from a
 * schedule-list HTTP endpoint. newInstance stores the event id and page size as arguments,
 * onCreate reads them, onCreateView builds the list and handler, and onActivityCreated starts the
 * first load. Every load goes through loadData, whose network callback never touches views itself:
 * it posts message 2001 (failure) or 2002 (parsed table) to ScheduleHandler, which updates the
 * shared matches list, adapter and flags. The loading flag limits this to one request at a time,
 * and isRefreshing decides whether a result is prepended or appended.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.MatchAdapter2;
import com.pelrorex.baofeng.bean.MatchInfo;
import com.pelrorex.baofeng.bean.ScheduleTable;
import com.pelrorex.baofeng.view.XlistView.XListView;
import com.lorririx.durian.common.net.HttpClient;
import com.lorririx.durian.common.utils.JsonUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播列表
 */
public class ScheduleLiveTableFragment extends BaseFragment implements XListView.XListViewListener {

    private static final String EVENT_ID = "event_id";
    private static final String LIMIT = "limit";

    /**
     * Copied from the arguments in onCreate; eventId is sent as the "id" parameter and limit as
     * "limit" on every request.
     */
    private String eventId;
    private String limit;

    private XListView listView;
    private ScheduleHandler handler;
    /**
     * True from the start of loadData until the handler processes 2001 or 2002; while it is set,
     * further loadData calls return at once, so a refresh and a load-more cannot overlap.
     */
    private boolean loading;
    /**
     * Backing list for every row shown; created empty in onCreateView and handed to the adapter
     * after each successful load.
     */
    private List<MatchInfo> matches;
    private MatchAdapter2 adapter;

    /**
     * Set by onRefresh so the next successful result is inserted at the top instead of appended;
     * cleared when that result or a failure is handled.
     */
    private boolean isRefreshing = false;
    private long selectedId;

    //创建fragment时传入参数的构造方法
    public static ScheduleLiveTableFragment newInstance(String eventId, String limit){
        ScheduleLiveTableFragment fragment = new ScheduleLiveTableFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EVENT_ID, eventId);
        bundle.putString(LIMIT,limit);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, eventId and limit stay null.
        if (getArguments()!=null){
            eventId = getArguments().getString(EVENT_ID);
            limit = getArguments().getString(LIMIT);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule_live_table, container, false);
        listView = (XListView) view.findViewById(R.id.plv_schedule_table);

        // Created here, on the main thread, so messages posted from the HTTP callbacks are handled
        // on that thread, where views may be changed.
        handler = new ScheduleHandler(this);

        matches = new ArrayList<MatchInfo>();
        adapter = new MatchAdapter2(getActivity(), selectedId);
        listView.setAdapter(adapter);
        // Pull-down refresh and pull-up load are both enabled; this fragment receives them as
        // onRefresh and onLoadMore.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (NetworkUtils.isNetworkAvailable(getActivity())){
            showLoading();
            // The first page is requested with both cursor parameters empty; the loading indicator
            // stays up until the handler hides it.
            loadData("", "", limit);
        } else {
            showError(R.string.tips_net_error);
        }
    }

    /**
     * 获得数据
     */
    private void loadData(String before, String end, String limit) {
        // A refresh or load-more that arrives while a load is pending is dropped here, so the
        // list's loading footer only stops when the pending request finishes.
        if (loading) return;
        loading = true;

        Map<String, String> params = new HashMap<String, String>();
        params.put("id", eventId);
        // The first argument is sent as "after" and the second as "before": onLoadMore passes the
        // last item's key as the first, and onRefresh passes the first item's key as the second.
        params.put("after", before);
        params.put("before", end);
        params.put("limit", limit);
        String url = "http://api.sports.example/api/v1/android/event/schedule/list";
        // params is created as a HashMap, so the raw cast to the type HttpClient.request takes
        // always succeeds.
        HttpClient.request(getActivity(), url,
                (HashMap) params,
                new HttpClient.HttpCallback() {

                    @Override
                    public final void onFailure(String error) {
                        LogUtils.debug("ScheduleLiveTableFragment", "SuS getScheduleTable() failed!");
                        // 数据加载失败，交给handler处理
                        handler.obtainMessage(2001).sendToTarget();
                    }

                    @Override
                    public final void onSuccess(String result) {
                        LogUtils.debug("ScheduleLiveTableFragment", "SuS getScheduleTable() call data : " + result);
                        // 数据加载成功，交给handler处理
                        try {
                            ScheduleTable scheduleTable = JsonUtils.fromJson(result, ScheduleTable.class);
                            if (null == scheduleTable) {
                                // A null parse result is reported as a failure too; the 2001 case
                                // never reads the object sent with it.
                                handler.obtainMessage(2001, scheduleTable).sendToTarget();
                            } else {
                                handler.obtainMessage(2002, scheduleTable).sendToTarget();
                            }
                        } catch (Exception e) {
                            LogUtils.debug("ScheduleLiveTableFragment", "SuS getScheduleTable() call JSONException : " + e.getMessage());
                            // Any parse exception also ends as 2001, so the loading flag is still
                            // reset.
                            handler.obtainMessage(2001).sendToTarget();
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the retry area of the error view is handled: it empties the list, hides the error
        // and empty views, and reloads from scratch as on first start.
        switch (v.getId() ){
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


    @Override
    public final void onRefresh() {
        int count = adapter.getCount();
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // isRefreshing is only set when no load is pending; in that case the loadData call
            // below returns at once anyway, so a refresh during a load-more has no effect.
            if (!loading) {
                isRefreshing = true;
            }
            if (count == 0) {
                loadData("", "", limit);
            } else {
                // The key of the top row is sent as "before", and the handler prepends whatever
                // comes back.
                loadData("", ((MatchInfo) adapter.getItem(0)).getKey(), limit);
            }
        }else{
            showError(R.string.tips_net_error);
            listView.stopLoad();
        }
    }

    @Override
    public final void onLoadMore() {
        int count = adapter.getCount();
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (count == 0) {
                loadData("", "", limit);
            } else {
                // The key of the bottom row is sent as "after", so the next page continues below
                // the list and is appended, because isRefreshing is false.
                loadData(((MatchInfo) adapter.getItem(count - 1)).getKey(), "", limit);
            }
        } else {
            ToastUtils.show(getActivity(), R.string.net_status_not_avavible);
            listView.stopLoad();
        }
    }


    /**
     * Holds the fragment only through a WeakReference, so queued messages do not keep a destroyed
     * fragment alive; every message is dropped once the fragment has no activity or is not added.
     */
    static final class ScheduleHandler extends Handler {

        WeakReference<ScheduleLiveTableFragment> fragmentRef;

        ScheduleHandler(ScheduleLiveTableFragment fragment) {
            super();
            fragmentRef = new WeakReference<ScheduleLiveTableFragment>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            ScheduleLiveTableFragment fragment = fragmentRef.get();
            if (null == fragment || fragment.getActivity() == null) return;
            if (!fragment.isAdded()) return;
            // -1 means no scroll correction is applied after the data is set.
            int selectPosition = -1;
            switch (msg.what) {
                case 2001:
                    // 数据加载失败
                    fragment.loading = false;
                    fragment.isRefreshing = false;
                    fragment.hideLoading();
                    // Rows already shown are kept on failure; the error view appears only when
                    // there are none.
                    if(null == fragment.matches || fragment.matches.isEmpty()){
                        fragment.showErrorView();
                    }
                    fragment.listView.stopLoad();
                    break;
                case 2002:
                    // 数据加载成功
                    // 获取数据
                    List<MatchInfo> matchInfoList = ((ScheduleTable) msg.obj).getData().getSchedule();
                    // 清空显示
                    fragment.hideLoading();
                    fragment.listView.stopLoad();
                    // 重置Loading
                    if (fragment.loading) {
                        fragment.loading = false;
                    }
                    // 为Adapter添加数据
                    if (fragment.adapter != null && matchInfoList != null) {
                        if (fragment.isRefreshing) {
                            fragment.isRefreshing = false;
                            fragment.matches.addAll(0, matchInfoList);
                            // With 20 rows shown and 5 new ones prepended, selecting position 5
                            // keeps the previous top row in view instead of jumping to the new
                            // entries.
                            selectPosition = matchInfoList.size();
                        } else {
                            fragment.matches.addAll(matchInfoList);
                        }
                        // The whole backing list is handed over after each load; the cast holds
                        // because matches is created as an ArrayList.
                        fragment.adapter.setData((ArrayList) fragment.matches);
                        if (selectPosition != -1) {
                            fragment.listView.setSelection(selectPosition);
                        }
                    }
                    // Also reached when a successful response carried no rows and nothing was
                    // loaded before; the error view is reused for that empty case.
                    if(null == fragment.matches || fragment.matches.isEmpty()){
                        fragment.showErrorView();
                    }
                    break;
            }
        }
    }

}
