/*
 * Shows a ranked list of CheckItem entries in a RecyclerView, drawing the first row as a header,
 * with pull-to-refresh and scroll-triggered paging. loadData sends a request, carrying the paging
 * key of the last loaded item when paging. It parses the JSON reply with Gson and reports the
 * outcome to handlerCallback as a WeakHandler message. Only handlerCallback touches the adapter
 * and the multi-state view. The inherited loading flag, set by refreshData or loadMoreData,
 * decides whether a reply replaces items or is appended to them.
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
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.net.HttpClient2;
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

public class RankingFragment extends BaseRecyclerFragment implements IHandlerMessage {
    private WeakHandler<RankingFragment> handler;

    public static RankingFragment newInstance() {
        return new RankingFragment();
    }
    /**
     * Chooses the layout for each row: a CheckItem at adapter position 0 gets the header layout
     * and every later CheckItem gets the normal row, while other types such as the load-more
     * entity fall back to the class mapping.
     */
    DefaultBindableLayoutBuilder layoutBuilder = new DefaultBindableLayoutBuilder() {
        @NonNull
        @Override
        public Class<? extends BindableLayout> viewType(@NonNull Object item, int position, @NonNull Mapper mapper) {
            if (item instanceof CheckItem) {
                return position == 0 ? CheckTeamRankHeader.class : CheckTeamRankView.class;
            }
            return super.viewType(item, position, mapper);
        }

        // Must return true because CheckItem is mapped to two view classes in onActivityCreated,
        // and viewType above picks between them.
        @Override
        public boolean allowsMultimapping() {
            return true;
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before the first request so the network callback has somewhere to post its
        // result messages.
        handler = new WeakHandler<>(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = SmartAdapter.empty()
                .map(CheckItem.class, CheckTeamRankHeader.class)
                .map(CheckItem.class, CheckTeamRankView.class)
                .map(LoadViewEntity.class, LoadMoreView.class)
                .builder(layoutBuilder)
                .into(recyclerView);

        // Refresh and paging listeners come from the base class helpers. The view starts in the
        // loading state and drops straight to the error state when no network is present, without
        // sending any request.
        swipeRefreshLayout.setEnabled(true);
        initRefreshListener();
        setupLoadMore(linearLayoutManager);
        // view states: 0 content, 1 error, 2 empty, 3 loading
        multiStateView.setViewState(3);
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            multiStateView.setViewState(1);
        } else {
            // items is only created on the network path, so the first loadData starts from an
            // empty list.
            items = new ArrayList<>();
            loadData(false);
        }
    }

    /**
     * Pull-to-refresh clears the paging flag so the reply replaces items instead of being
     * appended, and loadData(false) sends no key, so the first page comes back.
     */
    @Override
    protected void refreshData() {
        loading = false;
        loadData(false);
    }

    @Override
    protected void loadMoreData() {
        // Shows the load-more row at the end of the list and scrolls to it, then waits one second
        // before requesting the next page. The flag set here makes the reply get appended.
        loading = true;
        adapter.addItem(loadEntity);
        recyclerView.scrollToPosition(items.size());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData(true);
            }
        }, 1000);
    }

    private void loadData(boolean loadMore) {
        // Every request asks for thread_type_id 0; a key is added only when paging.
        Map<String, String> map = new HashMap<>();
        map.put("thread_type_id", "0");
        if (loadMore) {
            // the last entry is the load-more item, so the key comes from the one before it
            map.put("key", ((CheckItem) items.get(items.size() - 2)).getKey());
        }
        HttpClient2.request(getActivity(),
                "http://api.board.sportsapp.example/api/v1/android/topic/category/list",
                map,
                new HttpClient2.HttpCallback() {
                    @Override
                    public void call(String result) {
                        try {
                            Type type = new TypeToken<HttpResult<CheckItemWrapper>>() {
                            }.getType();
                            HttpResult<CheckItemWrapper> httpResult = new Gson().fromJson(result, type);
                            CheckItemWrapper checkItemWrapper = httpResult.getData();
                            // Errno is checked before the list is read, so a failed reply ends in
                            // message 2008. If a successful reply has null data, getList throws,
                            // and the catch below also sends 2008.
                            if (httpResult.getErrno() != Net.ErrorNo.SUCCESS) {
                                handler.obtainMessage(2008).sendToTarget();
                                return;
                            }
                            // An empty page is reported as no more data rather than as success,
                            // and items is left unchanged.
                            if (checkItemWrapper.getList().size() == 0) {
                                handler.obtainMessage(2106).sendToTarget();
                                return;
                            }
                            // Example: after a refresh returns 20 entries, a load-more returning
                            // 20 more grows items to hold both pages, while a later refresh
                            // replaces it with just the new first page.
                            if (loading) {
                                items.addAll(checkItemWrapper.getList());
                            } else {
                                items = checkItemWrapper.getList();
                            }
                            handler.obtainMessage(2102).sendToTarget();
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.obtainMessage(2008).sendToTarget();
                        }
                    }

                    @Override
                    public void fail(String result) {
                        handler.obtainMessage(2008).sendToTarget();
                    }
                });

    }

    /**
     * Runs on the handler's thread, and every branch calls finishLoad first. On failure or an
     * empty page, the full-screen error or empty state is used only when nothing is loaded yet.
     * Otherwise a toast is shown and the existing list stays visible, so a failed load-more with
     * 20 items shows only the fail_to_load toast.
     */
    @Override
    public void handlerCallback(Message msg) {
        switch (msg.what) {
            // load failed
            case 2008:
                finishLoad();
                if (items.size() == 0)
                    multiStateView.setViewState(1);
                else
                    ToastUtils.showToast(getActivity(), R.string.fail_to_load);
                break;
            // load succeeded
            case 2102:
                finishLoad();
                // Hands the updated list to the adapter, then switches the multi-state view to
                // content.
                adapter.setItems(items);
                multiStateView.setViewState(0);
                break;
            // no more data
            case 2106:
                finishLoad();
                if (items.size() == 0)
                    multiStateView.setViewState(2);
                else
                    ToastUtils.showToast(getActivity(), R.string.no_more_data);
                break;
        }

    }
}
