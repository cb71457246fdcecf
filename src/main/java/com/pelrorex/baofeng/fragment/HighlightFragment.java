/*
 * Shows a paged highlight list in an XListView with pull-to-refresh and automatic load-more.
 * Requests run through ThreadUtils with this fragment as the callback, and their results and
 * failures are posted to a WeakHandler created in onAttach, so that handlerCallback applies them
 * to the list and adapter. The loadingMore flag, set before each request, decides whether the next
 * result replaces the accumulated items list or is appended to it, and the adapter is handed that
 * same list after each result.
 */
package com.pelrorex.baofeng.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.HighlightAdapter;
import com.pelrorex.baofeng.bean.DynamicItem;
import com.pelrorex.baofeng.callback.DataLoadCallback;
import com.pelrorex.baofeng.request.DynamicListRequest;
import com.pelrorex.baofeng.view.XlistView.XListView;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ThreadUtils;
import com.lorririx.durian.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class HighlightFragment extends BaseFragment implements DataLoadCallback, XListView.XListViewListener, IHandlerMessage {

    private XListView listView;
    /**
     * Rows accumulated across pages; replaced by a new list in loadFirstPage and cleared when a
     * refresh result arrives.
     */
    private List<DynamicItem> items;

    @Override
    public final void onHomeItemsLoaded(Object obj) {
        List list = (List) obj;
        if (list != null) {
            LogUtils.d("xq", "homeItems size is " + list.size());
            if (handler == null) {
                LogUtils.d("xq", "mlgb handler is null" + list.size());
            } else {
                // Passes the list on as message 3, so the list view and adapter are touched only
                // in handlerCallback; a null list posts nothing.
                handler.obtainMessage(3, list).sendToTarget();
            }
        }
    }

    private WeakHandler<HighlightFragment> handler;
    private HighlightAdapter adapter;

    public static HighlightFragment newInstance() {
        return new HighlightFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here, before onViewCreated can start any request, because both request callbacks
        // post through it.
        handler = new WeakHandler<>(this);
    }

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.log("HighlightFragment", "whb onCreateView() ");
        rootView = inflater.inflate(R.layout.fragment_highlight, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (XListView) view.findViewById(R.id.highlight_xlist);
        adapter = new HighlightAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);

        loadFirstPage();
    }

    @Override
    public void onDestroyView() {
        releaseViews(getView());
        super.onDestroyView();
        rootView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter = null;
    }

    /**
     * Starts with a fresh list, loadingMore false and a null cursor, so the result fills the list
     * from empty; used on first view and on error-view retry.
     */
    private void loadFirstPage() {
        showLoading();
        items = new ArrayList<>();
        loadingMore = false;
        ThreadUtils.execute(new DynamicListRequest(this, getActivity(),
                "http://api.highlights.example/api/v1/android/highlight/list", null));
    }

    private boolean loadingMore = false;

    @Override
    public final void onRefresh() {
        // A refresh result replaces the list; without network, a toast is enough when rows are
        // shown, and otherwise the error view is shown.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            loadingMore = false;
            ThreadUtils.execute(new DynamicListRequest(this, getActivity(),
                    "http://api.highlights.example/api/v1/android/highlight/list", null));
        } else if (adapter.getItems().size() > 0) {
            ToastUtils.show(getActivity(), "没有网络");
        } else {
            showError(R.string.tips_net_error);
        }
    }

    @Override
    public final void onLoadMore() {
        // With no items the cursor is null, which requests the same page as a refresh, but the
        // result is still appended.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            loadingMore = true;
            // 以当前最后一条的 key 请求下一页
            ThreadUtils.execute(new DynamicListRequest(this, getActivity(),
                    "http://api.highlights.example/api/v1/android/highlight/list",
                    adapter.getItems().isEmpty() ? null : adapter.getItems().
                            get(adapter.getItems().size() - 1).getKey()));
        } else if (adapter.getItems().size() > 0) {
            ToastUtils.show(getActivity(), "没有网络");
        } else {
            showError(R.string.tips_net_error);
        }
    }

    @Override
    public void handlerCallback(Message msg) {
        // Messages arriving after onDestroy has cleared adapter are dropped.
        if (adapter == null) {
            return;
        }
        switch (msg.what) {
            default:
                break;
            case 3: {
                listView.stopLoad();
                List<DynamicItem> items = (List<DynamicItem>) msg.obj;
                // An empty result shows the empty view and leaves the list unchanged; for example,
                // a load-more returning 10 rows onto 20 gives 30, while a refresh returning 10
                // gives 10.
                if (items == null ||
                        items.size() == 0) {
                    showEmptyView();
                } else {
                    if (!loadingMore) {
                        this.items.clear();
                    }
                    this.items.addAll(items);
                }
                adapter.setItems(this.items);
                adapter.notifyDataSetChanged();
                updateLoadingState();
                finishLoading();
                showContent();
                break;
            }
            case 4: {
                listView.stopLoad();
                updateLoadingState();
                // arg1 and arg2 carry the code and size from onRequestFailed. With no rows, codes
                // -1 and -2 show the empty view and any other code the network error view; with
                // rows, failures only toast, and for -1 or -2 only when size is 0.
                int code = msg.arg1;
                int size = msg.arg2;
                if (items == null || items.size() == 0) {
                    if (code == -1 || code == -2) {
                        showEmptyView();
                    } else if (code == -3) {
                        showError(R.string.tips_net_error);
                    } else {
                        showError(R.string.tips_net_error);
                    }
                } else {
                    if (code == -1 || code == -2) {
                        if (size == 0) {
                            ToastUtils.show(getContext(), R.string.no_more_data);
                        }
                    } else if (code == -3) {
                        ToastUtils.show(getContext(), R.string.no_net);
                    } else {
                        ToastUtils.show(getContext(), R.string.error_no);
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void onRequestFailed(int size, int code, String message) {
        // Packs the failure into message 4 for handlerCallback; the message text rides in obj but
        // is not read there.
        Message msg = handler.obtainMessage();
        msg.what = 4;
        msg.arg1 = code;
        msg.arg2 = size;
        msg.obj = message;
        msg.sendToTarget();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
            // Tapping the network-error view restarts from the first page.
            case R.id.fragment_net_error_subTree:
                loadFirstPage();
                break;
        }
    }
}
