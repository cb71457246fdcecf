/*
 * Loads one storm number's content list by its id and shows it in a ListView, with a header
 * holding the picture, name and brief. load checks the network, shows the loading view and
 * requests the list. The response is parsed by JsonItemParser.parseStormNumber with a new
 * ReadHistoryDao and passed to the handler. handlerCallback then fills the header and the
 * NewsAdapter, or shows the error view. Tapping the error view calls load again, and tapping an
 * article opens it in WebNewsViewActivity.
 */
package com.pelrorex.baofeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.NewsAdapter;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.bean.viewmodel.StormNumberItem;
import com.pelrorex.baofeng.database.ReadHistoryDao;
import com.pelrorex.baofeng.utils.json.JsonItemParser;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.net.HttpClient2;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * A "storm number" (an author's column): its picture, name and brief over its articles, read
 * ones dimmed. Extra: "id".
 */
public class StormNumberActivity extends BaseActivity implements NewsAdapter.NewsClickListener, IHandlerMessage {
    private long id;
    private NewsAdapter adapter;
    private View header;
    private WeakHandler<StormNumberActivity> handler;

    public static void start(Context context, long id) {
        Intent intent = new Intent(context, StormNumberActivity.class);
        intent.putExtra("id", id);
        // A non-Activity context has no task to start the screen into, so the new-task flag is
        // added.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storm_number);
        initBackButton();
        handler = new WeakHandler<>(this);
        id = getIntent().getLongExtra("id", 0);
        // Sets the inherited stay_contentId, which together with the "bfmp" from
        // getDTContentStayType describes this page to BaseActivity.
        stay_contentId = String.valueOf(id);
        ListView listView = (ListView) findViewById(R.id.lv_list);
        header = LayoutInflater.from(this).inflate(R.layout.header_storm_number, listView, false);
        // The header is added before setAdapter, and the false argument makes it unselectable.
        listView.addHeaderView(header, null, false);
        adapter = new NewsAdapter(this, this);
        listView.setAdapter(adapter);
        load();
    }

    private void load() {
        // Offline, no request is made and only the no-network view is shown.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
            return;
        }
        dismissNetErroView();
        showLoadingView();
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        HttpClient2.request(this, "http://api.example/api/v3/android/bfmp/content/list", params, new HttpClient2.HttpCallback() {
            @Override
            public void call(String response) {
                // Success and failure both use message 1. A null obj, from fail or from a parse
                // that yields null, means an error.
                handler.obtainMessage(1, JsonItemParser.parseStormNumber(response, new ReadHistoryDao())).sendToTarget();
            }

            @Override
            public void fail(String message) {
                handler.obtainMessage(1, null).sendToTarget();
            }
        });
    }

    @Override
    public void handlerCallback(Message msg) {
        dismissLoadingView();
        StormNumberItem storm = (StormNumberItem) msg.obj;
        // A null item leaves the header and list as they were and shows the data-error view
        // instead.
        if (storm == null) {
            showNetErroView(R.string.tips_net_date_error, R.drawable.ic_net_error);
            return;
        }
        setTitleBar(storm.getTitle());
        ImageLoader.getInstance().displayImage(storm.getImage(), R.drawable.bf_sport_default_head,
                (ImageView) header.findViewById(R.id.iv_image));
        ((TextView) header.findViewById(R.id.tv_title)).setText(storm.getTitle());
        ((TextView) header.findViewById(R.id.tv_brief)).setText(storm.getBrief());
        adapter.setItems(storm.getContent());
    }

    @Override
    public void onNewsSelected(NewsItem item) {
        WebNewsViewActivity.startWithNewsItem(this, item, null, null);
    }

    @Override
    public void onClick(View v) {
        // Only the error view's retry is handled here.
        if (v.getId() == R.id.activity_net_error_subTree) {
            load();
        }
    }

    /**
     * Pairs with stay_contentId set in onCreate.
     */
    @Override
    protected String getDTContentStayType() {
        return "bfmp";
    }
}
