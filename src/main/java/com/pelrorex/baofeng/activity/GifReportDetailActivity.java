/*
 * Shows a pull-to-refresh list of GIF items for one match, opened through start with a
 * VideoAlbumSkipItem. onCreate copies the item's ids and flags into fields, sets up the list and
 * adapter, and calls loadData. loadData takes one of two paths: timeline mode requests items by
 * match id and can add earlier batches to the front, while block mode requests by block id and
 * match id and replaces the whole list. Both responses are parsed into GifItem lists, stored in
 * gifItems and pushed to the adapter. The entry item is highlighted, and the list scrolls to it
 * only once, tracked by selectionDone. Pull-to-refresh and the error view's retry both call
 * loadData again.
 */
package com.pelrorex.baofeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.GifReportAdapter;
import com.pelrorex.baofeng.bean.GifItem;
import com.pelrorex.baofeng.bean.VideoAlbumSkipItem;
import com.pelrorex.baofeng.view.XlistView.XListView;
import com.lorririx.durian.common.net.HttpClient3;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.durian.common.utils.JsonUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GifReportDetailActivity extends BaseActivity implements XListView.XListViewListener {

    XListView listView;
    GifReportAdapter adapter;

    private TextView titleView;
    private View backView;

    /**
     * Starts as the item's match id; in block mode it is replaced by baseMatch's id whenever
     * baseMatch is present.
     */
    private long matchId;
    private long blockId;
    private String title;
    private String args;
    /**
     * The list currently shown and shared by both request callbacks; in timeline mode its element
     * 0 supplies the key for the next request.
     */
    List<GifItem> gifItems;
    BaseMatch baseMatch;
    /**
     * The item this page was opened on; its id drives both the adapter highlight and the one-time
     * scroll.
     */
    GifItem gifItem;

    private UmengParaItem umengParaItem;
    private boolean isTimeLine = false;
    /**
     * Set true after the scroll to gifItem succeeds, so later refreshes never jump the list back
     * to it.
     */
    boolean selectionDone;

    /**
     * The item and umengParaItem travel as Serializable extras under "data" and "intent_from",
     * which onCreate reads back with the same keys.
     */
    public static void start(Context context, VideoAlbumSkipItem item, UmengParaItem umengParaItem) {
        Intent intent = new Intent(context, GifReportDetailActivity.class);
        intent.putExtra("data", item);
        intent.putExtra("intent_from", umengParaItem);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_report_detail);
        setImmerseLayout(findViewById(R.id.gif_report_common_back));

        listView = (XListView) findViewById(R.id.gif_report_list);
        titleView = (TextView) findViewById(R.id.tv_bar_title);

        backView = findViewById(R.id.iv_back);
        // Clicks come back to onClick below, where iv_back finishes the activity.
        backView.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            VideoAlbumSkipItem item = (VideoAlbumSkipItem) intent.getSerializableExtra("data");
            // Without a "data" item nothing is set up: no adapter is attached and no request is
            // sent.
            if (item != null) {
                umengParaItem = (UmengParaItem) intent.getSerializableExtra("intent_from");

                matchId = item.getMatchId();
                blockId = item.getBlockId();
                title = item.getTitle();
                args = item.getArgs();
                baseMatch = item.getBaseMatch();
                gifItem = (GifItem) item.getBaseItem();
                isTimeLine = item.isTimeLine();
                // Block mode prefers the match object's id; timeline mode keeps the id carried by
                // the skip item.
                if (!isTimeLine && baseMatch != null) {
                    matchId = baseMatch.getId();
                }

                listView.setXListViewListener(this);
                listView.setPullRefreshEnable(true);
                // Paging by scrolling is off, so onLoadMore stays empty and only pull-to-refresh
                // triggers loads.
                listView.setPullLoadEnable(false);
                listView.setAutoLoadEnable(false);
                adapter = new GifReportAdapter(this);
                listView.setAdapter(adapter);
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }

                // When offline at start the error view is shown; its retry click in onClick calls
                // loadData once the network is back.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    showNetErroView(R.string.net_error, R.drawable.ic_net_error);
                } else {
                    showLoadingView();
                    loadData();
                }
            }
        }
    }

    private void loadData() {
        if (isTimeLine) {
            // with items already loaded, only the older ones are requested and prepended
            final boolean hasItems = gifItems != null && gifItems.size() != 0;
            // No request is sent when offline; onRefresh and onClick check connectivity before
            // calling here.
            if (NetworkUtils.isNetworkAvailable(this)) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("id", String.valueOf(matchId));
                params.put("type", "gif");
                if (hasItems) {
                    // The key comes from element 0, which is also where each returned batch is
                    // inserted, so every refresh asks from the front item of the previous batch.
                    params.put("before", gifItems.get(0).getKey());
                }
                HttpClient3.request("http://fast.api.example/api/v1/match/timeline", params, new HttpClient3.HttpCallback() {
                    @Override
                    public final void onSuccess(Object obj) {
                        List<GifItem> gifItemList = (List<GifItem>) obj;
                        dismissLoadingView();
                        listView.stopRefresh();

                        // hasItems was captured when the request was made. A null or empty batch
                        // then leaves the current list and adapter as they are, and no empty view
                        // appears.
                        if (hasItems) {
                            if (gifItemList != null && gifItemList.size() != 0 && gifItems != null) {
                                gifItems.addAll(0, gifItemList);
                                adapter.setData(gifItems);
                            }
                        } else {
                            // On the first load the parsed list replaces the field outright; a
                            // null result from parsing falls through to the empty view.
                            gifItems = gifItemList;
                            if (gifItems != null && gifItems.size() != 0) {
                                if (gifItem != null) {
                                    adapter.setSelectedId(gifItem.getId());
                                }

                                if (!selectionDone && gifItem != null && gifItem.getId() > 0) {
                                    // scroll once to the item this page was opened with
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The runnable fires 500 ms after posting, so
                                            // adapter.setData below has already run and the index
                                            // found here matches the rows shown. If the id is
                                            // absent, selectionDone stays false and a later first
                                            // load tries again.
                                            if (gifItems != null) {
                                                for (int i = 0; i < gifItems.size(); i++) {
                                                    if (gifItems.get(i).getId() == gifItem.getId()) {
                                                        listView.setSelection(i);
                                                        selectionDone = true;
                                                        return;
                                                    }
                                                }
                                            }
                                        }
                                    }, 500);
                                }

                                adapter.setData(gifItems);
                            } else {
                                showContentEmptyView();
                            }
                        }
                    }

                    @Override
                    public final Object parse(String s) {
                        return parseTimeline(s);
                    }

                    @Override
                    public final void onFailure(String msg) {
                        dismissLoadingView();
                        listView.stopRefresh();
                        // With items already showing, a failure only raises a toast and keeps the
                        // list; with nothing loaded it replaces the content with the error view.
                        if (hasItems) {
                            ToastUtils.show(GifReportDetailActivity.this, R.string.error_no);
                        } else {
                            showNetErroView(R.string.tips_net_error, R.drawable.ic_net_error);
                        }
                    }
                });
            }
        } else {
            if (NetworkUtils.isNetworkAvailable(this)) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("id", String.valueOf(blockId));
                params.put("match_id", String.valueOf(matchId));
                params.put("args", args);

                HttpClient3.request("http://api.example/api/v3/android/block", params, new HttpClient3.HttpCallback() {

                    @Override
                    public final void onSuccess(Object obj) {
                        // This local shadows the field; it is written back to the field after any
                        // reversal, so the scroll search below indexes the reversed order.
                        List<GifItem> gifItems = (List<GifItem>) obj;
                        dismissLoadingView();
                        listView.stopRefresh();
                        // finished football matches show the list in reverse order
                        if (baseMatch != null && gifItems != null && gifItems.size() != 0 &&
                                "finished".equals(baseMatch.getStatus()) && "football".equals(baseMatch.getEtype())) {
                            Collections.reverse(gifItems);
                        }
                        GifReportDetailActivity.this.gifItems = gifItems;
                        // Block mode always replaces the whole list, even on refresh.
                        if (gifItems != null && gifItems.size() != 0) {
                            if (gifItem != null) {
                                adapter.setSelectedId(gifItem.getId());
                            }

                            // Same one-time scroll as in timeline mode, but it reads the field
                            // through the outer instance because the local list shadows it.
                            if (!selectionDone && gifItem != null && gifItem.getId() > 0) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (GifReportDetailActivity.this.gifItems != null) {
                                            for (int i = 0; i < GifReportDetailActivity.this.gifItems.size(); i++) {
                                                if (GifReportDetailActivity.this.gifItems.get(i).getId() == gifItem.getId()) {
                                                    listView.setSelection(i);
                                                    selectionDone = true;
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }, 500);
                            }

                            adapter.setData(gifItems);
                        } else {
                            showContentEmptyView();
                        }
                    }

                    @Override
                    public final Object parse(String s) {
                        return parseGifList(s);
                    }

                    @Override
                    public final void onFailure(String msg) {
                        dismissLoadingView();
                        listView.stopRefresh();
                        // Unlike timeline mode, any failure here shows the full error view, even
                        // if items were already displayed.
                        showNetErroView(R.string.tips_net_error, R.drawable.ic_net_error);
                    }
                });
            }
        }

    }

    /**
     * Expects errno at top level and the items under data.data. A non-success errno or any JSON
     * exception, for example a missing key, gives null and so the error-free empty view. An empty
     * array gives an empty list, which also ends in the empty view.
     */
    private static List<GifItem> parseGifList(String response) {
        try {
            JSONObject jResponse = new JSONObject(response);
            int errno = jResponse.getInt("errno");
            if (errno == Net.ErrorNo.SUCCESS) {
                JSONObject jData = jResponse.getJSONObject("data");
                if (jData == null)
                    return null;
                List<GifItem> gifItems = new ArrayList<GifItem>();
                JSONArray gifs = jData.getJSONArray("data");
                if (gifs != null && gifs.length() != 0) {
                    int gifsSize = gifs.length();
                    for (int i = 0; i < gifsSize; i++) {
                        // optString yields each element's JSON text, which JsonUtils turns into a
                        // GifItem; elements that come back null are dropped rather than failing
                        // the whole list.
                        String joString = gifs.optString(i);
                        GifItem gifItem = JsonUtils.fromJson(joString, GifItem.class);
                        if (gifItem != null) {
                            gifItems.add(gifItem);
                        }
                    }
                }
                return gifItems;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same shape as parseGifList but reads the items from data.timeline, and a null or empty
     * response string goes straight to null.
     */
    private static List<GifItem> parseTimeline(String response) {
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject jResponse = new JSONObject(response);
                int errno = jResponse.getInt("errno");
                if (errno == Net.ErrorNo.SUCCESS) {
                    JSONObject jData = jResponse.getJSONObject("data");
                    if (jData == null)
                        return null;
                    List<GifItem> gifItems = new ArrayList<GifItem>();

                    JSONArray gifs = jData.getJSONArray("timeline");
                    if (gifs != null && gifs.length() != 0) {
                        int gifsSize = gifs.length();
                        for (int i = 0; i < gifsSize; i++) {
                            String gifJson = gifs.optString(i);
                            GifItem gifItem = JsonUtils.fromJson(gifJson, GifItem.class);
                            if (gifItem != null) {
                                gifItems.add(gifItem);
                            }
                        }
                    }
                    return gifItems;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finishActivity();
                break;
            // Retry only acts when the network is back; otherwise the error view simply stays.
            case R.id.activity_net_error_subTree:
                if (NetworkUtils.isNetworkAvailable(this)) {
                    // The loading view is shown before the error view is dismissed, so the content
                    // area is never left blank between them.
                    showLoadingView();
                    dismissNetErroView();
                    loadData();
                }
                break;
        }
    }

    @Override
    public final void onRefresh() {
        // When offline the refresh header is stopped right away, since no request will ever call
        // stopRefresh.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            listView.stopRefresh();
        } else {
            loadData();
        }
    }

    @Override
    public final void onLoadMore() {
    }
}
