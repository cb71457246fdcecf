/*
 * Shows a channel's hot videos in a pull-to-refresh XListView, and asks a SingleVideoPresenter for
 * pages of PAGE_SIZE items. The presenter calls back through VideoListView: onDataLoaded replaces
 * the list, onLoadMoreData appends to it, and onLoadError picks an empty view, an error view or a
 * toast. Pull gestures start presenter loads and are then forwarded to the optional
 * OnHotVideoListener. The loaded flag lets a page that becomes visible retry a first load that did
 * not succeed. Each callback checks isAdded, because results can arrive after the fragment has
 * left its activity.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.PlayMainActivity;
import com.pelrorex.baofeng.adapter.VideoAdapter;
import com.pelrorex.baofeng.singlevideo.SingleVideoPresenterImpl;
import com.pelrorex.baofeng.singlevideo.contract.SingleVideoPresenter;
import com.pelrorex.baofeng.singlevideo.contract.VideoListView;
import com.pelrorex.baofeng.view.XlistView.XListView;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot videos of a video channel (the UmengParaItem's page is the channel id), loaded page by
 * page; a tap plays a video. The host hears about refreshes and further pages.
 */
public class CommonHotVideoFragment extends BaseFragment implements VideoListView<VideoItem>, XListView.XListViewListener,
        VideoAdapter.OnItemClickListener {
    /**
     * Page size handed to the presenter for every refresh and load-more.
     */
    private static final int PAGE_SIZE = 10;

    public interface OnHotVideoListener {
        /**
         * Supplies the fragment's title. It is read only once, in onViewCreated, so the listener
         * has to be set before the view is created.
         */
        String getTitle2();

        void onRefresh();

        void onLoadMore();
    }

    private OnHotVideoListener hotVideoListener;
    private SingleVideoPresenter presenter;
    private XListView listView;
    private VideoAdapter adapter;
    /**
     * Becomes true on the first successful full load and is never reset.
     */
    private boolean loaded;

    public static CommonHotVideoFragment newInstance(UmengParaItem intentFrom) {
        CommonHotVideoFragment fragment = new CommonHotVideoFragment();
        Bundle args = new Bundle();
        args.putSerializable("intent_from", intentFrom);
        fragment.setArguments(args);
        return fragment;
    }

    public final void setOnHotVideoListener(OnHotVideoListener listener) {
        hotVideoListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmengParaItem intentFrom = (UmengParaItem) getArguments().getSerializable("intent_from");
        // With no argument, the presenter gets an empty channel id.
        presenter = SingleVideoPresenterImpl.forChannel(intentFrom == null ? "" : intentFrom.getPage(), this, PAGE_SIZE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_single_video_play, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (XListView) view.findViewById(R.id.lv_list);
        adapter = new VideoAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        if (hotVideoListener != null) {
            setTitle(hotVideoListener.getTitle2());
        }
        // Every view creation starts a new first-page load.
        presenter.refresh();
    }

    /** A page shown before its first load succeeded loads again. */
    @Override
    public void onFragmentPageShow() {
        super.onFragmentPageShow();
        // presenter is checked because the page can be shown before onCreate has run.
        if (!loaded && presenter != null) {
            presenter.refresh();
        }
    }

    @Override
    public void onRefresh() {
        // The presenter load starts first; then the host is told.
        presenter.refresh();
        if (hotVideoListener != null) {
            hotVideoListener.onRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        presenter.loadMore();
        if (hotVideoListener != null) {
            hotVideoListener.onLoadMore();
        }
    }

    @Override
    public void onVideoItemClick(VideoItem item) {
        PlayMainActivity.startWithVideo(getActivity(), item);
    }

    @Override
    public void showLoadingView() {
        // The loading view is used only for an empty list, so a refresh over videos already shown
        // does not cover them.
        if (isAdded() && adapter != null && adapter.getCount() == 0) {
            super.showLoadingView();
        }
    }

    @Override
    public void dismissLoadingView() {
        if (isAdded()) {
            super.dismissLoadingView();
        }
    }

    @Override
    public void onLoadError(boolean refresh, int errorType, String errorMessage) {
        // The view and adapter may be gone once the fragment is detached, so late results are
        // dropped.
        if (!isAdded()) {
            return;
        }
        // stopLoad ends the pull header or footer whatever the outcome.
        listView.stopLoad();
        if (adapter.getCount() == 0) {
            // errorType -1 reads as "no data". With an empty list it shows the empty view; any
            // other error shows the network error view.
            if (errorType == -1) {
                showContentEmptyView(R.string.no_new_data, R.drawable.ic_no_net);
            } else {
                showNetErroView(R.string.tips_net_error, R.drawable.ic_no_net);
            }
        } else if (errorType == -1) {
            ToastUtils.show(getActivity(), R.string.no_more_data);
        }
    }

    @Override
    public void onDataLoaded(ArrayList<VideoItem> items) {
        if (!isAdded()) {
            return;
        }
        loaded = true;
        listView.stopLoad();
        // A full load replaces the list rather than appending to it.
        adapter.getData().clear();
        adapter.addData(items);
        dismissContentEmptyView();
        dismissNetErroView();
    }

    @Override
    public void onLoadMoreData(ArrayList<VideoItem> items) {
        if (isAdded()) {
            listView.stopLoad();
            adapter.addData(items);
        }
    }

    @Override
    public List<VideoItem> getVideos() {
        // Returns the adapter's live list, not a copy; it is null before the view exists.
        return adapter == null ? null : adapter.getData();
    }
}
