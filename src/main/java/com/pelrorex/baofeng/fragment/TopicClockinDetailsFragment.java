/*
 * Lists one user's clock-in cards for a topic in a RecyclerView, with a header row,
 * pull-to-refresh and paging. onActivityCreated maps each row class to its item view, then loads
 * the first page if the device is online. onRefresh and onLoadMore set isLoadMore and call
 * loadData, which picks the first-page or next-page address and parses the cards with Gson into
 * items. loadData then sends 2102, 2008 or 2106 through handler. handlerCallback gives items to
 * the adapter, or chooses between a multiStateView state and a toast depending on whether items is
 * empty.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.itemview.CheckTeamRankView;
import com.pelrorex.baofeng.adapter.itemview.ClockCardItemHeader;
import com.pelrorex.baofeng.adapter.itemview.ClockCardItemView;
import com.pelrorex.baofeng.adapter.itemview.LoadMoreView;
import com.pelrorex.baofeng.base.BaseRecyclerFragment;
import com.pelrorex.baofeng.bean.entity.ClockDetailHeaderEntity;
import com.pelrorex.baofeng.bean.entity.LoadViewEntity;
import com.pelrorex.baofeng.bean.viewmodel.CheckItem;
import com.pelrorex.baofeng.bean.viewmodel.ClockCardItem;
import com.google.gson.Gson;
import com.lorririx.durian.common.net.HttpClient;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.domain.Net;

import io.nlopez.smartadapters.SmartAdapter;
import io.nlopez.smartadapters.builders.DefaultBindableLayoutBuilder;
import io.nlopez.smartadapters.utils.Mapper;
import io.nlopez.smartadapters.views.BindableLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicClockinDetailsFragment extends BaseRecyclerFragment implements IHandlerMessage {

    WeakHandler<TopicClockinDetailsFragment> handler;

    /**
     * Maps a CheckItem to CheckTeamRankView and leaves every other item class to the default
     * mapping. allowsMultimapping returns true, so one item class may map to more than one view.
     */
    DefaultBindableLayoutBuilder layoutBuilder = new DefaultBindableLayoutBuilder() {
        @Override
        public Class<? extends BindableLayout> viewType(@NonNull Object item,
                                                        int position,
                                                        @NonNull Mapper mapper) {
            Class<? extends BindableLayout> viewType;
            if (item instanceof CheckItem) {
                viewType = CheckTeamRankView.class;
            } else {
                viewType = super.viewType(item, position, mapper);
            }
            return viewType;
        }

        @Override
        public boolean allowsMultimapping() {
            return true;
        }
    };

    /**
     * The arguments must hold "id" and "user_id" as strings, because loadData reads both for every
     * request.
     */
    public static TopicClockinDetailsFragment newInstance(Bundle bundle) {
        TopicClockinDetailsFragment fragment = new TopicClockinDetailsFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        handler = new WeakHandler<>(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Each row's view comes from its class: the header entity, a card, or the load-more
        // placeholder.
        adapter = SmartAdapter.empty()
                .map(ClockDetailHeaderEntity.class, ClockCardItemHeader.class)
                .map(ClockCardItem.class, ClockCardItemView.class)
                .map(LoadViewEntity.class, LoadMoreView.class)
                .into(recyclerView);

        swipeRefreshLayout.setEnabled(true);
        initRefresh();
        initLoadMore(layoutManager);

        // State 3 is set before anything is loaded. Without a connection it becomes 1, the same
        // state used when a load fails with no rows shown.
        multiStateView.setViewState(3);

        if (!NetworkUtils.isConnected(getActivity())) {
            multiStateView.setViewState(1);
        } else {
            // items starts empty, so handlerCallback judges a failed or empty first page by
            // items.size() == 0.
            items = new ArrayList();
            loadData();
        }
    }

    @Override
    protected void onRefresh() {
        isLoadMore = false;
        loadData();
    }

    @Override
    protected void onLoadMore() {
        isLoadMore = true;
        // The load-more row is added before the request, so it shows at the bottom while the next
        // page loads, and the list scrolls to it.
        adapter.addItem(loadMoreItem);
        recyclerView.scrollToPosition(items.size());
        loadData();
    }

    private void loadData() {
        String api;
        if (isLoadMore) {
            api = "http://api.clockin.example/api/v1/android/topic/thread/card/user/list/more";
        } else {
            api = "http://api.clockin.example/api/v1/android/topic/thread/card/user/list";
        }

        Map<String, String> params = new HashMap<>();
        params.put("id", getArguments().getString("id"));
        params.put("user_id", getArguments().getString("user_id"));
        // With items [header, card A, card B, load-more row], size 4, the key is read from
        // items.get(2), which is card B.
        if (isLoadMore) {
            // The load-more row is last, so the card before it carries the paging key.
            params.put("key", ((ClockCardItem) items.get(items.size() - 2)).getKey());
        }

        HttpClient.get(getActivity(), api, params, new HttpClient.Callback() {
            @Override
            public void call(String data) {
                // The first page answers {errno, data: {list: [card]}}, a next page
                // {errno, data: {more: [card]}}. A first page replaces the list under the
                // header; a next page is added after the cards already shown.
                List listData = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(data);
                    JSONObject body = json.optJSONObject("data");
                    // A non-success errno or a missing "data" object sends 2008 and leaves items
                    // unchanged.
                    if (json.optInt("errno") != Net.ErrorNo.SUCCESS || body == null) {
                        handler.obtainMessage(2008).sendToTarget();
                        return;
                    }
                    // A missing array leaves listData empty, which reaches the 2106 branch below.
                    // A null element makes toString throw, which ends in the catch with 2008.
                    JSONArray cards = body.optJSONArray(isLoadMore ? "more" : "list");
                    for (int i = 0; cards != null && i < cards.length(); i++) {
                        listData.add(new Gson().fromJson(cards.optJSONObject(i).toString(), ClockCardItem.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(2008).sendToTarget();
                    return;
                }
                if (listData.size() == 0) {
                    handler.obtainMessage(2106).sendToTarget();
                    return;
                }
                if (isLoadMore) {
                    // Removing the placeholder first keeps it from staying between the old and new
                    // cards.
                    items.remove(loadMoreItem);
                    items.addAll(listData);
                } else {
                    // The header goes at index 0, so a first page of 3 cards gives 4 rows.
                    listData.add(0, new ClockDetailHeaderEntity());
                    items = listData;
                }

                handler.obtainMessage(2102).sendToTarget();
            }

            @Override
            public void fail(String data) {
                handler.obtainMessage(2008).sendToTarget();
            }
        });

    }

    @Override
    public void handlerCallback(Message msg) {
        switch (msg.what) {
            // On success the whole items list is handed to the adapter, and multiStateView is
            // switched to state 0.
            case 2102:
                finishLoading();

                adapter.setItems(items);

                multiStateView.setViewState(0);
                break;

            case 2008:
                finishLoading();

                // A failure with no rows shows state 1. Once a page is shown, which includes the
                // header row, a failure only shows a toast and keeps the rows.
                if (items.size() == 0) {
                    multiStateView.setViewState(1);
                } else {
                    ToastUtils.show(getActivity(), R.string.fail_to_load);
                }
                break;

            case 2106:
                finishLoading();

                // With nothing shown yet, an empty reply shows state 2. Otherwise, as for an empty
                // next page, only the no_more_data toast appears.
                if (items.size() == 0) {
                    multiStateView.setViewState(2);
                } else {
                    ToastUtils.show(getActivity(), R.string.no_more_data);
                }
                break;

        }
    }
}
