/*
 * Shows the signed-in user's badges in a two-column grid, loaded from the server when the activity
 * is created. loadBadgeList sends the user id. Its callback builds a flat list of headers and
 * badge items, stores it in items and posts message 2102; a failure posts 2008 instead.
 * handlerCallback runs through the WeakHandler, then gives items to the adapter or switches the
 * state view. The grid's span lookup gives each badge one column and every other row the full
 * width, so the order in which the callback adds entries decides the layout.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.itemview.BadgeItemHeader;
import com.pelrorex.baofeng.adapter.itemview.BadgeItemView;
import com.pelrorex.baofeng.adapter.itemview.LoadMoreView;
import com.pelrorex.baofeng.base.BaseRecyclerFragment;
import com.pelrorex.baofeng.bean.entity.BadgeHeaderEntity;
import com.pelrorex.baofeng.bean.entity.LoadViewEntity;
import com.pelrorex.baofeng.bean.viewmodel.BadgeItem;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.lorririx.durian.common.net.HttpClient2;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.domain.Net;

import org.json.JSONArray;
import org.json.JSONObject;

import io.nlopez.smartadapters.SmartAdapter;
import io.nlopez.smartadapters.utils.Mapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BadgeListFragment extends BaseRecyclerFragment implements IHandlerMessage {
    /**
     * Created in onActivityCreated before loadBadgeList runs, because both network callbacks post
     * their results through it.
     */
    WeakHandler<BadgeListFragment> handler;


    public static BadgeListFragment newInstance() {
        return new BadgeListFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        handler = new WeakHandler<>(this);
        // Two spans per row: an entry with span 2 fills a row, and an entry with span 1 takes half
        // of one.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The lookup reads adapter only during layout, which happens after adapter is
                // assigned below.
                // BadgeItemView is mapped first below, so its view type is the one a mapper
                // holding that first mapping gives.
                int badgeViewType = new Mapper().add(BadgeItem.class, BadgeItemView.class).viewTypeFromViewClass(BadgeItemView.class);
                int viewType = adapter.getItemViewType(position);
                // A badge gets 1 of the 2 spans, so two badges share a row. Headers and any other
                // view type get 2, so each takes a row of its own.
                return (badgeViewType == viewType) ? 1 : 2;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // Each entity class is bound to its own item view, so the adapter picks the view from the
        // class of each object in items.
        adapter = SmartAdapter.empty()
                .map(BadgeItem.class, BadgeItemView.class)
                .map(BadgeHeaderEntity.class, BadgeItemHeader.class)
                .map(LoadViewEntity.class, LoadMoreView.class)
                .into(recyclerView);
        // With the swipe gesture off, the list is fetched once here and again only when
        // refreshData is called.
        swipeRefreshLayout.setEnabled(false);
        multiStateView.setViewState(3);
        // Without a network no request is sent and items is left as it was, so state 1 stays until
        // another load runs.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            multiStateView.setViewState(1);
        } else {
            // items starts empty, so a failure before any success takes the items.size()==0 branch
            // in handlerCallback.
            items=new ArrayList<>();
            loadBadgeList();
        }
    }

    @Override
    protected final void refreshData() {
        // Clears the base class's loading flag before reloading; the whole list is fetched again
        // and replaces items.
        isLoading=false;
        loadBadgeList();
    }

    @Override
    protected final void loadMoreData() {

    }


    private void loadBadgeList() {
        Map<String, String> paramsMap = new HashMap<>();
        // The user id comes from the stored login values, and the answer lists that user's badges.
        paramsMap.put("user_id", LoginUtils.getLoginString(getActivity(), "login_user_user_id"));
        HttpClient2.request(getActivity(),"http://api.board.sportsapp.example/api/v1/android/user/team_icon/list",
                paramsMap,new HttpClient2.HttpCallback() {
            @Override
            public void call(String value) {
                // Order matters: each header spans the row, and the badges after it fill the two
                // columns beneath it. The answer is {errno, data: {current: {name}, owned:
                // [{name}], unclaimed: [{name}]}}; the worn badge sits beside an empty cell.
                List<Object> object = new ArrayList<Object>();
                try {
                    JSONObject json = new JSONObject(value);
                    JSONObject data = json.optJSONObject("data");
                    // A non-success errno or a missing data object counts as failure: 2008 is
                    // posted and items keeps its earlier list.
                    if (json.optInt("errno") != Net.ErrorNo.SUCCESS || data == null) {
                        handler.obtainMessage(2008).sendToTarget();
                        return;
                    }
                    JSONObject current = data.optJSONObject("current");
                    object.add(new BadgeHeaderEntity("当前佩戴徽章", 0));
                    object.add(current == null ? new BadgeItem() : new BadgeItem(current.optString("name")));
                    // This empty BadgeItem fills the second column so the next header starts a
                    // fresh row: header (2 spans) + worn badge (1) + empty (1) make exactly two
                    // rows.
                    object.add(new BadgeItem());
                    object.add(new BadgeHeaderEntity("已获得徽章(点击佩戴)", 1));
                    // A missing owned or unclaimed array adds no badges, but its header is still
                    // shown.
                    addBadges(object, data.optJSONArray("owned"));
                    object.add(new BadgeHeaderEntity("待领取徽章", 1));
                    addBadges(object, data.optJSONArray("unclaimed"));
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(2008).sendToTarget();
                    return;
                }
                // items is replaced only after the whole list is built, so a failed parse never
                // leaves a half-filled list behind.
                items = object;
                // The adapter is updated in handlerCallback on the handler's thread, not inside
                // this network callback.
                handler.obtainMessage(2102).sendToTarget();
            }

            @Override
            public void fail(String errorMessage) {
                handler.obtainMessage(2008).sendToTarget();
            }
        });
    }

    private static void addBadges(List<Object> list, JSONArray badges) {
        // The null check in the loop condition makes a missing array add nothing. Each entry is
        // read as a JSON object, and only its name field is used.
        for (int i = 0; badges != null && i < badges.length(); i++) {
            list.add(new BadgeItem(badges.optJSONObject(i).optString("name")));
        }
    }

    @Override
    public void handlerCallback(Message msg) {
        switch (msg.what) {
            case 2102: { // badge list loaded
                // finishLoad runs first in every case, so the loading state ends whatever the
                // outcome.
                finishLoad();
                adapter.setItems(items);
                multiStateView.setViewState(0);
                break;
            }
            case 2106: { // no data
                finishLoad();
                if (items.size() == 0) {
                    multiStateView.setViewState(2);
                } else {
                    ToastUtils.show(getActivity(), R.string.no_more_data);
                }
                break;
            }
            case 2008: { // request failed
                finishLoad();
                // With nothing loaded yet, the whole view switches to state 1. When a list is
                // already shown, a toast appears and the list stays on screen.
                if (items.size()==0) {
                    multiStateView.setViewState(1);
                } else {
                    ToastUtils.show(getActivity(), R.string.fail_to_load);
                }
                break;
            }
        }
    }
}
