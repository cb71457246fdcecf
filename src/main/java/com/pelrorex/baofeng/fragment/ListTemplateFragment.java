/*
 * Drives a pull-to-refresh list that loads pages through HttpClient2 and hands the results to the
 * main thread through a WeakHandler. Refresh, load-more and the error view all go through
 * request(), and the loading flag keeps that to one request at a time. The network callback parses
 * with the subclass and posts MSG_LOADED or MSG_FAILED, with the request flag in arg1.
 * handlerCallback then replaces or appends the data, turns load-more off, or shows the error view.
 */
package com.pelrorex.baofeng.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.BaseHeadlineAdapter;
import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.ChannelVideoItem;
import com.pelrorex.baofeng.bean.Request;
import com.pelrorex.baofeng.view.XlistView.XListView;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.net.HttpClient2;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.domain.Net;

import java.util.List;

import org.json.JSONException;

/**
 * A paged list of a video channel, pulled to refresh and loading more at its end. The subclass
 * gives the adapter, the request for the first page (flag 1) or the next one (flag 2, with the
 * paging values in the request's header map, sent as parameters) and the parsing of an answer.
 */
public abstract class ListTemplateFragment extends ChannelVideoFragment implements XListView.XListViewListener, IHandlerMessage {
    private static final int FLAG_REFRESH = 1;
    private static final int FLAG_MORE = 2;
    private static final int MSG_LOADED = 1;
    private static final int MSG_FAILED = 2;

    private View rootView;
    private XListView listView;
    /**
     * Carries network results to handlerCallback: the message kind is in what, the request flag in
     * arg1 and the parsed list in obj.
     */
    private WeakHandler<ListTemplateFragment> handler;
    /**
     * True from the moment a request is sent until handlerCallback receives its reply; while it is
     * set, request() drops new calls.
     */
    private boolean loading;

    public abstract BaseHeadlineAdapter createAdapter(Context context, ChannelVideoItem item);

    public abstract boolean isEmpty();

    public abstract void setData(List allItems);

    public abstract void addData(List moreItems);

    public abstract Request buildRequest(int requestFlag);

    public abstract BaseNet<List> parseResponse(String response) throws JSONException;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onDestroyView clears rootView, so each new view is built from scratch and starts its own
        // first refresh behind the loading view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_list_template, container, false);
            handler = new WeakHandler<>(this);
            listView = (XListView) rootView.findViewById(R.id.lv_list);
            listView.setPullRefreshEnable(true);
            listView.setPullLoadEnable(true);
            listView.setAutoLoadEnable(true);
            listView.setXListViewListener(this);
            listView.setAdapter(createAdapter(getContext(), channel));
            showLoadingView();
            request(FLAG_REFRESH);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    @Override
    public void onRefresh() {
        request(FLAG_REFRESH);
    }

    @Override
    public void onLoadMore() {
        // With nothing loaded there is no page to continue from, so the footer is stopped and no
        // request is sent.
        if (isEmpty()) {
            listView.stopLoadMore();
            return;
        }
        request(FLAG_MORE);
    }

    private void request(final int flag) {
        if (loading) {
            return;
        }
        // When offline, the list's spinners stop, and the error view appears only if nothing is
        // shown yet; items already loaded stay visible.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            listView.stopRefreshAndLoad();
            dismissLoadingView();
            if (isEmpty()) {
                showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
            }
            return;
        }
        loading = true;
        Request request = buildRequest(flag);
        HttpClient2.request(getActivity(), request.getUrl(), request.getHeader(), new HttpClient2.HttpCallback() {
            @Override
            public void call(String response) {
                try {
                    BaseNet<List> result = ListTemplateFragment.this.parseResponse(response);
                    // Only errno SUCCESS with non-null data counts. Any other answer, or a
                    // JSONException from the subclass's parser, sends MSG_FAILED instead.
                    if (result != null && result.getErrno() == Net.ErrorNo.SUCCESS && result.getData() != null) {
                        handler.obtainMessage(MSG_LOADED, flag, 0, result.getData()).sendToTarget();
                        return;
                    }
                } catch (JSONException e) {
                    // Falls through to the failure below.
                }
                handler.obtainMessage(MSG_FAILED, flag, 0).sendToTarget();
            }

            @Override
            public void fail(String message) {
                handler.obtainMessage(MSG_FAILED, flag, 0).sendToTarget();
            }
        });
    }

    @Override
    public void handlerCallback(Message msg) {
        // loading is cleared before the rootView check, so a reply arriving after onDestroyView
        // still frees request() for the next view.
        loading = false;
        if (rootView == null) {
            return;
        }
        dismissLoadingView();
        listView.stopRefreshAndLoad();
        if (msg.what == MSG_LOADED) {
            dismissNetErroView();
            // A refresh replaces the data and turns load-more back on, since a failed next page
            // may have switched it off.
            if (msg.arg1 == FLAG_MORE) {
                addData((List) msg.obj);
            } else {
                setData((List) msg.obj);
                listView.setPullLoadEnable(true);
            }
        } else if (msg.arg1 == FLAG_MORE) {
            // No more pages.
            listView.setPullLoadEnable(false);
        } else if (isEmpty()) {
            // A failed refresh shows the error view only over an empty list; when items are
            // already shown, the failure stays silent.
            showNetErroView(R.string.tips_net_date_error, R.drawable.ic_net_error);
        }
    }

    @Override
    public void onClick(View v) {
        // A retry from the error view shows the loading view first, as the first load does, and
        // then refreshes.
        if (v.getId() == R.id.fragment_net_error_subTree) {
            dismissNetErroView();
            showLoadingView();
            request(FLAG_REFRESH);
        }
    }
}
