/*
 * Lists the user's followed matches page by page from FollowManager, then refreshes each match
 * from the network. Pages are read synchronously into the shared matches list, which the adapter
 * displays. refreshMatchDetails fires one request per match and posts each parsed reply to the
 * handler with code 2001. handlerCallback then swaps the fresh MatchInfo into the list at the same
 * position and redraws. offset and pageSize hold the paging position: pull-to-refresh resets them
 * to the first page, and load-more moves offset forward by one page.
 */
package com.pelrorex.baofeng.activity;

import android.os.Bundle;
import android.os.Message;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.MatchAdapter;
import com.pelrorex.baofeng.db.FollowManager;
import com.pelrorex.baofeng.bean.MatchInfo;
import com.pelrorex.baofeng.parser.MatchParser;
import com.pelrorex.baofeng.view.PullRefreshSwipeView.widget.ZListView;
import com.lorririx.durian.common.net.HttpClient;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.domain.Net;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FollowMatchActivity extends BaseActivity implements MatchAdapter.MatchAdapterCallback, IHandlerMessage{

    ZListView listView;
    MatchAdapter matchAdapter;
    /**
     * Shared by the list listener, the paging code and handlerCallback. onCreate replaces it with
     * the list returned by FollowManager, and later code clears, appends to and edits that list in
     * place.
     */
    List<MatchInfo> matches = new CopyOnWriteArrayList<MatchInfo>();
    WeakHandler<FollowMatchActivity> handler;

    int pageSize = 10;
    /**
     * Passed with pageSize to FollowManager.getMatches. loadMatches(false) adds pageSize to it, so
     * it goes 0, 10, 20 as more pages are asked for.
     */
    int offset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_match);
        handler = new WeakHandler<FollowMatchActivity>(this);
        initBackButton(findViewById(R.id.common_back));
        initTitleBar();
        setTitleText(R.string.my_follow_match);
        listView = (ZListView)findViewById(R.id.lv_follow_match);
        listView.setXListViewListener(new ZListView.ZListViewListener() {
            @Override
            public void onRefresh() {
                // Back to the first page, so later load-more calls count from zero again; the list
                // is cleared and refilled rather than appended to.
                offset = 0;
                pageSize = 10;
                List<MatchInfo> matches = FollowManager.getInstance(FollowMatchActivity.this).getMatches(offset, pageSize);
                FollowMatchActivity.this.matches.clear();
                FollowMatchActivity.this.matches.addAll(matches);
                // Detail requests start before the adapter gets the data; their replies arrive
                // later through handlerCallback and patch the list in place.
                refreshMatchDetails(FollowMatchActivity.this.matches);
                // Both branches end the pull-refresh state, whether the list came back empty or
                // not.
                if (FollowMatchActivity.this.matches.size() <= 0) {
                    showEmptyHint(R.string.follow_match_is_null);
                    listView.stopRefresh();
                } else {
                    matchAdapter.setData(FollowMatchActivity.this.matches);
                    listView.stopRefresh();
                }
            }

            @Override
            public void onLoadMore() {
                loadMatches(false);

            }
        });
        listView.setPullLoadEnable(true);
        // The first page is read synchronously before the adapter is built, so the adapter starts
        // with it. When nothing is followed, the empty hint is shown and no requests are started.
        matches = FollowManager.getInstance(this).getMatches(offset, pageSize);
        matchAdapter = new MatchAdapter(this, matches);
        matchAdapter.setCallback(this);
        listView.setAdapter(matchAdapter);
        if (matches.size() <= 0) {
            showEmptyHint(R.string.follow_match_is_null);
        } else {
            refreshMatchDetails(matches);
        }
    }

    /**
     * Reads one page and appends it. With first false, offset moves forward one page before the
     * read (for example 0 to 10), and rows from offset 10 are read. With first true the current
     * offset is read again, and an empty result only shows the empty hint without touching the
     * list or the load-more footer.
     */
    private void loadMatches(final boolean first) {
        if (!first)
            offset = offset + pageSize;

        List<MatchInfo> result = FollowManager.getInstance(this).getMatches(offset, pageSize);
        int count = result.size();
        if (first && count == 0) {
            showEmptyHint(R.string.follow_match_is_null);
        } else {
            // Fewer than ten rows is taken as the last page. With 4 rows returned, a toast saying
            // loading is finished appears, but the 4 rows are still added.
            if (count < 10) {
                ToastUtils.show(FollowMatchActivity.this, "加载完毕");
            }
            // Details are requested only for the new page; the rows are then appended to the
            // shared list, where handlerCallback looks them up by id when replies come in.
            refreshMatchDetails(result);
            matches.addAll(result);
            matchAdapter.setData(matches);
            listView.stopLoadMore();
        }
    }
    /**
     * 刷新赛事相关信息
     */
    private void refreshMatchDetails(List<MatchInfo> matches) {
        synchronized ("FollowMatchActivity"){
            // Starts one network request per match, keyed by the match id; n matches start n
            // requests, and each reply is handled on its own.
            for (int i = 0; i < matches.size(); i++) {
                final MatchInfo matchInfo = matches.get(i);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("id", String.valueOf(matchInfo.getId()));
                HttpClient.request(this, "http://api.example/api/v1/android/event/match", params, new HttpClient.HttpCallback() {

                    @Override
                    public void onSuccess(String content) {
                        try {
                            JSONObject mData = new JSONObject(content);
                            // A reply reaches the handler only if its errno equals
                            // Net.ErrorNo.SUCCESS and data.match parses to a non-null MatchInfo.
                            // Failures, other errno values and parse exceptions leave the stored
                            // match as it was.
                            if (mData.getInt("errno") == Net.ErrorNo.SUCCESS) {
                                JSONObject jo = mData.getJSONObject("data");
                                MatchInfo match = MatchParser.parse(jo.getString("match"));
                                if (match != null) {
                                    handler.obtainMessage(2001, match).sendToTarget();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String content) {

                    }
                });
            }
        }
    }

    @Override
    public void handlerCallback(Message msg) {
        switch (msg.what) {
            case 2001:
                MatchInfo match = (MatchInfo)msg.obj;
                // Replaces every entry whose id equals the parsed match's id and keeps its
                // position. With ids [5, 7] and a reply for 7, index 1 is removed and the new
                // object is inserted at index 1, so the order the adapter shows stays the same.
                for (int i = 0; i < matches.size(); i++) {
                    MatchInfo mi = matches.get(i);
                    if (mi.getId() == match.getId()) {
                        int idx = matches.indexOf(mi);
                        matches.remove(idx);
                        matches.add(idx, match);
                    }
                }
                matchAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Adapter-driven load request; it calls loadMatches with first true, so offset is not moved
     * before the read.
     */
    @Override
    public void onLoadMoreRequested() {
        loadMatches(true);
    }
}
