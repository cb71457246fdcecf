package com.pelrorex.baofeng.fragment;

import android.os.Bundle;
import android.view.View;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.MultiItemAdapter;
import com.pelrorex.baofeng.view.XlistView.XListView;
import com.lorririx.durian.common.utils.NetworkUtils;

public class BaseMultiFragment extends BaseLoginFragment implements XListView.XListViewListener {
    protected MultiItemAdapter adapter;
    protected boolean isLoadingMore = false;
    protected boolean hasMore = false;
    protected XListView listView;
    protected String fromTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromTag = getArguments().getString("fromTag");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (XListView) view.findViewById(R.id._xlist);
        adapter = new MultiItemAdapter();
        listView.setPullRefreshEnable(false);
        listView.setPullEnable(false);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_net_error_subTree:
                showLoadingView();
                break;
            default:
                break;
        }
    }


    @Override
    public final void onRefresh() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            isLoadingMore = false;
            showLoadingView();
        } else {
            if (adapter.getCount() == 0) {
                showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
            }
        }
    }

    @Override
    public final void onLoadMore() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            isLoadingMore = true;
            if (hasMore) {
                listView.stopLoadMore();
            }
        } else {
            if (adapter.getCount() == 0) {
                showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
            }
        }
    }
}
