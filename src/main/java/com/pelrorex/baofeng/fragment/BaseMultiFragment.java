/*
 * Base for list screens that load content in pages: initViews sets the list up for loading more at
 * its end only, then onViewCreated calls onRefresh at once for the first load. A refresh goes to
 * loadData, which sets the shared LoadingAdapter on the list, and each load at the list's end goes
 * to refreshData. Subclasses override those two methods, since onRefresh and onLoadMore are final.
 * They must keep hasMore current so that refreshData can stop the footer. When there is no network
 * and the adapter is empty, both paths show the no-network view instead.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;
import android.view.View;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.LoadingAdapter;
import com.pelrorex.baofeng.view.XlistView.XListView;
import com.lorririx.durian.common.utils.NetworkUtils;

public class BaseMultiFragment extends BaseLoginFragment implements XListView.XListViewListener {
    protected LoadingAdapter loadingAdapter;
    protected View rootView;
    /**
     * Set by onRefresh (false) and onLoadMore (true) before the load methods run, so subclass code
     * can tell a fresh load from a load at the end.
     */
    protected boolean isLoadingMore = false;
    protected boolean hasMore = false;
    protected XListView listView;
    protected String fromTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so this fragment has to be created with an
        // arguments Bundle.
        fromTag = getArguments().getString("fromTag");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Runs the first load right after the views exist, so the network check and the adapter
        // setup happen before any user action.
        onRefresh();
    }

    /**
     * Finds the list and sets it up for loading more at its end; subclasses find their own views
     * after calling this.
     */
    protected void initViews(View convertView) {
        listView = (XListView) convertView.findViewById(R.id._xlist);
        loadingAdapter = new LoadingAdapter();
        // Only loading at the list's end is enabled, so onLoadMore is the listener method that
        // fires in normal use.
        listView.setPullRefreshEnable(false);
        listView.setPullEnable(false);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
    }

    /** Shows the current list parts; subclasses then request their content. */
    protected void loadData() {
        listView.setAdapter(loadingAdapter);
    }

    /** Called when the list reaches its end; with nothing more to load the footer stops. */
    protected void refreshData() {
        // When hasMore is true nothing happens here, and the subclass override is expected to
        // fetch the next page and end the footer itself.
        if (!hasMore) {
            listView.stopLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the network-error view only calls showLoadingView; it does not call
            // onRefresh.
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
            loadData();
        } else {
            // With items already shown, the offline case does nothing, so the user keeps the
            // existing content and gets no error view.
            if (loadingAdapter.getCount() == 0) {
                showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
            }
        }
    }

    @Override
    public final void onLoadMore() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            isLoadingMore = true;
            refreshData();
        } else {
            if (loadingAdapter.getCount() == 0) {
                showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
            }
        }
    }
}
