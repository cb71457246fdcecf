/*
 * Shows a channel's videos in a two-column grid with pull-to-refresh and load-more, loading
 * through a SingleVideoPresenter that reports back via the VideoListView callbacks. onDataLoaded
 * stores the refreshed list, onLoadMoreData appends to it and rebinds the adapter, and onLoadError
 * stops the indicators and picks an error view or toast. Most callbacks do nothing once the
 * fragment is no longer added. A click hands the video to PlayStrategyDispatcher to choose between
 * the in-app player and MatchJumpUtils.
 */
package com.pelrorex.baofeng.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.SingleVideoPlayActivity;
import com.pelrorex.baofeng.adapter.VideoPlayAdapter;
import com.pelrorex.baofeng.bean.ChannelVideoItem;
import com.pelrorex.baofeng.playback.PlayStrategyDispatcher;
import com.pelrorex.baofeng.singlevideo.SingleVideoPresenterImpl;
import com.pelrorex.baofeng.singlevideo.contract.SingleVideoPresenter;
import com.pelrorex.baofeng.singlevideo.contract.VideoListView;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.pelrorex.baofeng.view.swipetoloadlayout.OnLoadMoreListener;
import com.pelrorex.baofeng.view.swipetoloadlayout.OnRefreshListener;
import com.pelrorex.baofeng.view.swipetoloadlayout.SwipeToLoadLayout;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class DoubleVideoFragment extends ChannelVideoFragment implements
        VideoPlayAdapter.VideoClickListener, VideoListView<VideoItem>,
        OnRefreshListener,
        OnLoadMoreListener {

    /**
     * Registered in onCreateView and removed in onDestroyView.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }
    };

    private RecyclerView recyclerView;
    protected VideoPlayAdapter adapter;
    protected SingleVideoPresenter presenter;
    private SwipeToLoadLayout swipeLayout;
    protected View rootView;

    /**
     * Null until the first onDataLoaded, which keeps onLoadMore from running. Load-more results
     * are appended to this same list.
     */
    private ArrayList<VideoItem> videos;

    /**
     * Sets the channel before onCreate runs, because the presenter is built from it there.
     */
    public static DoubleVideoFragment newInstance(
            ChannelVideoItem channelItem) {
        DoubleVideoFragment fragment = new DoubleVideoFragment();
        fragment.setChannel(channelItem);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance and kept across view recreation.
        presenter = new SingleVideoPresenterImpl(channel, this, 10);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated on every call with a new, empty adapter, so onFragmentPageShow refreshes again
        // when the grid is empty.
        rootView = inflater.inflate(R.layout.fragment_double_short_video, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.single_video_swipeToLoadLayout);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        adapter = new VideoPlayAdapter(getContext(), this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Uses 5 dp of gap, converted to pixels for the decoration.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(DensityUtils.dpToPx(getContext(), 5.0F)));
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAdapter(adapter);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setLoadMoreEnabled(true);
        return rootView;
    }

    @Override
    public void onResume() {
        LogUtils.log("DoubleVideoFragment", "fragment onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtils.log("DoubleVideoFragment", " fragment onPause");
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recyclerView.removeOnScrollListener(scrollListener);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.fragment_net_error_subTree:
                // The retry runs only when connected, so tapping while offline leaves the error
                // view in place.
                if (NetworkUtils.isConnected(getActivity())) {
                    refreshFragment();
                }
                break;
        }
    }

    @Override
    public void refreshFragment() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            presenter.refresh();
        }
    }


    @Override
    public void onFragmentPageShow() {
        // A refresh runs only when the grid is empty, so switching back to a filled page keeps its
        // content.
        if (adapter == null || adapter.getItemCount() == 0) {
            presenter.refresh();
        }
    }

    @Override
    public final void onRefresh() {
        // When offline, the spinner is stopped at once instead of waiting for a callback.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            swipeLayout.setRefreshing(false);
            return;
        }
        presenter.refresh();
    }

    @Override
    public final void onLoadMore() {
        // Load-more needs a list from an earlier refresh to extend.
        if (videos == null || videos.size() == 0) {
            swipeLayout.setLoadingMore(false);
            return;
        }
        presenter.loadMore();
    }

    protected void showNetError(int errorId) {
        // Presenter callbacks can arrive after the fragment is detached, so view changes are
        // guarded by isAdded.
        if (isAdded()) {
            super.showNetErroView(errorId, R.drawable.ic_net_error);
        }
    }

    @Override
    public void dismissLoadingView() {
        if (isAdded()) {
            super.dismissLoadingView();
        }
    }

    @Override
    public void showLoadingView() {
        // The full-screen loading view appears only for an empty grid. Refreshing over content
        // shows just the swipe indicator.
        if (adapter == null || adapter.getItemCount() <= 0) {
            if (isAdded()) {
                super.showLoadingView();
            }
        }
    }

    @Override
    public final void onLoadError(boolean refresh, int code, String msg) {
        if (!isAdded()) {
            return;
        }
        // Stops whichever indicator matches the failed request.
        if (refresh) {
            swipeLayout.setRefreshing(false);
        } else {
            swipeLayout.setLoadingMore(false);
        }
        // With an empty grid, a full-screen view is shown. With content, a toast is shown and the
        // items stay. Offline, the no-network message is used whatever the code.
        if (adapter.getItemCount() == 0) {
            if (!NetworkUtils.isConnected(App.getInstance())) {
                showNetError(R.string.no_net_error);
            } else {
                if (code == -1) {
                    if (isAdded()) {
                        super.showContentEmptyView();
                    }
                } else {
                    showNetError(R.string.tips_net_error);
                }
            }
        } else {
            if (!NetworkUtils.isConnected(App.getInstance())) {
                ToastUtils.show(getContext(), R.string.no_net);
            } else {
                // Code -1 toasts only for load-more. A refresh returning -1 over existing content
                // shows nothing.
                if (code == -1) {
                    if (!refresh) {
                        ToastUtils.show(getContext(), R.string.no_more_data);
                    }
                } else if (code == -3) {
                    ToastUtils.show(getContext(), R.string.no_net);
                } else if (code == -2) {
                    ToastUtils.show(getContext(), R.string.date_json_error);
                } else if (code == -4) {
                    ToastUtils.show(getContext(), R.string.net_error);
                } else if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(getContext(), msg);
                } else {
                    ToastUtils.show(getContext(), R.string.error_no);
                }
            }
        }
    }

    @Override
    public final void onDataLoaded(ArrayList<VideoItem> docs) {
        if (isAdded()) {
            videos = docs;
            swipeLayout.setRefreshing(false);
            adapter.setItems(docs);
        }
    }

    @Override
    public final void onLoadMoreData(ArrayList<VideoItem> videoItems) {
        if (isAdded()) {
            swipeLayout.setLoadingMore(false);
            // When no refresh has stored a list yet, the new items are not kept and setItems
            // receives null.
            if (videos != null) {
                videos.addAll(videoItems);
            }
            adapter.setItems(videos);
        }
    }


    @Override
    public final List<VideoItem> getVideos() {
        return videos != null ? videos : null;
    }

    @Override
    public final void onVideoClick(VideoItem item) {
        PlayStrategyDispatcher strategyDispatcher = PlayStrategyDispatcher.getInstance();
        // A direct-play strategy opens SingleVideoPlayActivity with the channel name. Any other
        // strategy goes through MatchJumpUtils.jump.
        boolean type = strategyDispatcher.getPlayStrategy(item) == PlayStrategyDispatcher.STRATEGY_DIRECT_PLAY;
        if (type) {
            SingleVideoPlayActivity.start(getActivity(), item, channel.getName(), new UmengParaItem("video", String.valueOf(channel.getId()), ""));
        } else {

            MatchJumpUtils.jump(getActivity(), item, new UmengParaItem("video",
                    channel.getId() + "", ""), false);
        }
    }

    /**
     * Splits a fixed gap between the two columns. The constructor always sets includeEdge to
     * false, so only the else branch runs. With spacing 10, column 0 gets left 0 and right 10 -
     * 1*10/2 = 5. Column 1 gets left 1*10/2 = 5 and right 10 - 2*10/2 = 0. That leaves a 10 px gap
     * between columns and none at the outer edges.
     */
    private final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount = 2;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spacing) {
            this.spacing = spacing;
            this.includeEdge = false;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;

            // With edges included and spacing 10, column 0 gets left 10 and right 5, and column 1
            // gets left 5 and right 10. The first row also gets top spacing.
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;

            } else {
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                // The first row (positions 0 and 1) gets no top offset. Every later row is
                // separated by the full spacing.
                if (position >= spanCount) {
                    outRect.top = spacing;
                }

            }

        }
    }
}
