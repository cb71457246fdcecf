/*
 * Shows a ranked list of clock-in records for one topic, with pull-to-refresh and paging.
 * onActivityCreated wires the adapter, reads the topic id and starts the first request.
 * refreshData and loadMoreData both go through loadRanking, whose response callback only updates
 * items and posts a result code to messageHandler. handlerCallback then turns 2102 (rows), 2008
 * (failure) and 2106 (no rows) into adapter updates, view states or toasts. The loading flag, set
 * before each request, picks the endpoint and whether new rows replace or extend items.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.itemview.CheckTeamRankHeader;
import com.pelrorex.baofeng.adapter.itemview.CheckTeamRankView;
import com.pelrorex.baofeng.adapter.itemview.LoadMoreView;
import com.pelrorex.baofeng.base.BaseRecyclerFragment;
import com.pelrorex.baofeng.bean.entity.LoadViewEntity;
import com.pelrorex.baofeng.bean.viewmodel.CheckItem;
import com.pelrorex.baofeng.bean.viewmodel.CheckItemWrapper;
import com.pelrorex.baofeng.bean.viewmodel.HttpResult;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.lorririx.durian.common.net.HttpClient2;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.domain.Net;

import io.nlopez.smartadapters.SmartAdapter;
import io.nlopez.smartadapters.builders.DefaultBindableLayoutBuilder;
import io.nlopez.smartadapters.utils.Mapper;
import io.nlopez.smartadapters.views.BindableLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TeamMatesFragment extends BaseRecyclerFragment implements IHandlerMessage {

    /**
     * Holds the fragment weakly; every network result and the delayed load-more request go through
     * it to handlerCallback.
     */
    private WeakHandler<TeamMatesFragment> messageHandler;
    private long threadId;

    /**
     * The bundle carries the clock-in topic under "id".
     */
    public static TeamMatesFragment newInstance(Bundle bundle) {
        TeamMatesFragment fragment = new TeamMatesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Picks the row view per item. The CheckItem at adapter position 0 becomes the header and
     * every later CheckItem a rank row. Any other object, such as the load-more entity, falls back
     * to the mapper's default lookup. Multimapping must stay on because CheckItem is mapped to two
     * views.
     */
    DefaultBindableLayoutBuilder layoutBuilder = new DefaultBindableLayoutBuilder() {

        @Override
        public final Class<? extends BindableLayout> viewType(@NonNull Object object, int position, @NonNull Mapper mapper) {

            if (object instanceof CheckItem) {
                if (position == 0) {
                    return CheckTeamRankHeader.class;
                } else {
                    return CheckTeamRankView.class;
                }
            }

            return super.viewType(object, position, mapper);
        }

        @Override
        public final boolean allowsMultimapping() {
            return true;
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        messageHandler = new WeakHandler<>(this);

        threadId = getArguments().getLong("id");

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = SmartAdapter.empty()
                .map(CheckItem.class, CheckTeamRankHeader.class)
                .map(CheckItem.class, CheckTeamRankView.class)
                .map(LoadViewEntity.class, LoadMoreView.class)
                .builder(layoutBuilder)
                .into(recyclerView);
        swipeRefreshLayout.setEnabled(true);
        initRefreshListener();
        setupLoadMore(linearLayoutManager);
        multiStateView.setViewState(3);
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            multiStateView.setViewState(1);
        }else {
            // items is only created here when a request will actually run; the response callback
            // and handlerCallback both read or extend it.
            items = new ArrayList<>();
            loadRanking(false);
        }
    }

    @Override
    protected final void refreshData() {
        // Clearing loading makes loadRanking use the first-page URL and replace items instead of
        // appending.
        loading = false;
        loadRanking(false);
    }

    @Override
    protected final void loadMoreData() {
        // Setting loading selects the ranking/more URL and makes the response append to items.
        loading = true;
        // The load-more row is shown and scrolled to at once, while the request itself waits 1000
        // ms on the weak handler.
        adapter.addItem(loadEntity);
        recyclerView.scrollToPosition(items.size());
        messageHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                loadRanking(true);
            }
        }, 1000);
    }

    /**
     * The endpoint follows the loading field, while the loadMore argument only decides whether the
     * paging key is sent.
     */
    private void loadRanking(boolean loadMore) {
        String url;

        if (loading) {
            url = "http://api.board.example/api/v1/android/topic/thread/card/user/ranking/more";
        } else {
            url = "http://api.board.example/api/v1/android/topic/thread/card/user/ranking";
        }

        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(threadId));
        params.put("user_id", LoginUtils.getLoginString(getActivity(), "login_user_user_id"));

        // The paging key comes from the entry at items.size() - 2. items must therefore hold at
        // least two entries, and that entry must be a CheckItem, or the index or cast throws
        // before the request is sent.
        if (loadMore) {
            params.put("key", ((CheckItem) items.get(items.size() - 2)).getKey());
        }

        HttpClient2.request(getActivity(), url, params, new HttpClient2.HttpCallback() {
            @Override
            public final void call(String response) {
                HttpResult<CheckItemWrapper> itemHttpResult;

                try {
                    // 使用带泛型的 type 解析，否则内部 data 会被解析为 LinkedTreeMap
                    Type type = new TypeToken<HttpResult<CheckItemWrapper>>() {
                    }.getType();
                    itemHttpResult = new Gson().fromJson(response, type);
                    CheckItemWrapper entity = itemHttpResult.getData();

                    // Any errno other than 10000 counts as a failure. An exception here, including
                    // null data, is printed and also reported as a failure.
                    if (itemHttpResult.getErrno() != Net.ErrorNo.SUCCESS) {
                        messageHandler.obtainMessage(2008).sendToTarget();
                    } else if (entity.getList().size() == 0) {
                        messageHandler.obtainMessage(2106).sendToTarget();
                    } else {
                        // Appends for load-more, otherwise the new page replaces items; the
                        // adapter only sees either change when 2102 is handled.
                        if (loading) {
                            items.addAll(entity.getList());
                        } else {
                            items = entity.getList();
                        }

                        messageHandler.obtainMessage(2102).sendToTarget();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    messageHandler.obtainMessage(2008).sendToTarget();
                }
            }

            @Override
            public final void fail(String message) {
                messageHandler.obtainMessage(2008).sendToTarget();
            }
        });
    }

    @Override
    public void handlerCallback(Message msg) {
        // Each case calls finishLoad first to end the refresh or paging state. Failures and empty
        // pages only change the whole view state while nothing is loaded; with rows already shown
        // they just toast and the list stays.
        switch (msg.what) {
            case 2102:
                finishLoad();
                adapter.setItems(items);
                multiStateView.setViewState(0);
                break;
            case 2008:
                finishLoad();
                if (items.size() == 0) {
                    multiStateView.setViewState(1);
                } else {
                    ToastUtils.show(getActivity(), R.string.fail_to_load);
                }

                break;
            case 2106:
                finishLoad();
                if (items.size() == 0) {
                    multiStateView.setViewState(2);
                } else {
                    ToastUtils.show(getActivity(), R.string.no_more_data);
                }

                break;
            default:
                break;
        }
    }
}
