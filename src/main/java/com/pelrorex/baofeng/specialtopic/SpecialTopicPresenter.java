/*
 * Connects the special-topic view to its remote data source. loadData checks connectivity before
 * asking the source to fetch, and the source reports back through onSuccess or onError, which
 * switch the view between loading, empty, list and toast states.
 */
package com.pelrorex.baofeng.specialtopic;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.ViewItem;
import com.lorririx.durian.common.utils.NetworkUtils;

import java.util.ArrayList;

public final class SpecialTopicPresenter implements SpecialTopicContract.SpecialTopicDataCallback {
    private String topicId;
    private SpecialTopicContract.SpecialTopicView view;
    private SpecialTopicContract.SpecialTopicDataSource remoteSource;

    public SpecialTopicPresenter(String id, SpecialTopicContract.SpecialTopicView rView) {
        view = rView;
        topicId = id;
        // The presenter hands itself to the source as the callback, so results come back to this
        // instance.
        remoteSource = new SpecialTopicRemoteDataSource(topicId, SpecialTopicPresenter.this);
    }

    /**
     * With no network no request is made; the view only shows a toast.
     */
    public final void loadData() {
        if (!NetworkUtils.isNetworkAvailable(App.getAppContext())) {
            view.showToast(R.string.no_net_error);
        } else {
            remoteSource.loadData();
        }
    }

    @Override
    public final void onSuccess(Object data) {
        ArrayList<ViewItem> list = (ArrayList) data;
        view.hideErrorView();
        view.hideEmptyView();
        view.dismissLoadingView();
        // A null or empty list shows the empty view instead of the list.
        if (list == null || list.size() == 0) {
            view.showEmptyView();
        } else {
            view.showItems(list);
        }
    }

    @Override
    public final void onError(final int errno) {
        view.dismissLoadingView();
        if (!NetworkUtils.isNetworkAvailable(App.getAppContext())) {
            view.showToast(R.string.no_net_error);
        } else {
            if (errno != -2 && errno != -1) {
                view.showToast(R.string.tips_net_error);
            } else {
                view.showEmptyView();
            }
        }
    }
}
