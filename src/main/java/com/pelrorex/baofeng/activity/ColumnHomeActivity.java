/*
 * Takes the column block and its click statistics from the Intent, then loads the block's cards
 * with BlockContentTask, passing this activity as the parser callback. The parser callbacks only
 * post messages to a WeakHandler, and handlerCallback does the view work, so a finished activity
 * is not kept alive by the task. An empty or failed result shows the error view, and tapping it
 * reloads. Leaving the page marks the click item finished and reports it.
 */
package com.pelrorex.baofeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.SwipeItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.column.adapter.ColumnAdapter;
import com.pelrorex.baofeng.thread.BlockContentTask;
import com.pelrorex.baofeng.utils.json.ViewItemParser;
import com.lorririx.durian.common.domain.ColumnBlockItem;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ThreadUtils;

import java.util.List;

/**
 * The home of one column ("栏目"): its cards (big news, galleries, big videos) with the
 * like/comment/share bar, loaded by BlockContentTask. Extras: "block" (the ColumnBlockItem) and
 * "data" (the click statistics, reported when the page is left).
 */
public class ColumnHomeActivity extends BaseActivity implements ViewItemParser.Callback, IHandlerMessage {
    /**
     * MSG_ITEMS carries a List<ViewItem> in obj; MSG_ERROR carries nothing.
     */
    private static final int MSG_ITEMS = 1;
    private static final int MSG_ERROR = 2;

    private ColumnBlockItem block;
    private DTClickParaItem clickItem;
    private ColumnAdapter adapter;
    /**
     * Delivers the task's results to handlerCallback; cleared in onDestroy.
     */
    private WeakHandler<ColumnHomeActivity> handler;

    public static void start(Context context, ColumnBlockItem block, DTClickParaItem clickItem) {
        Intent intent = new Intent(context, ColumnHomeActivity.class);
        intent.putExtra("block", block);
        intent.putExtra("data", clickItem);
        // A context that is not an activity, such as the application, needs FLAG_ACTIVITY_NEW_TASK
        // to start an activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column_home);
        // Created before load starts, because every result comes back through it.
        handler = new WeakHandler<>(this);
        block = (ColumnBlockItem) getIntent().getSerializableExtra("block");
        clickItem = (DTClickParaItem) getIntent().getSerializableExtra("data");
        initBackButton();
        // Without a block there is nothing to load.
        if (block == null) {
            finish();
            return;
        }
        setTitleBar(block.getTitle());
        // Kept in the inherited stay_contentId, paired with the "block" type that
        // getDTContentStayType returns.
        stay_contentId = String.valueOf(block.getId());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ColumnAdapter(this, 1, null);
        recyclerView.setAdapter(adapter);
        load();
    }

    private void load() {
        // Checked before starting the task, so an offline device gets the no-network view at once.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
            return;
        }
        dismissNetErroView();
        showLoadingView();
        ThreadUtils.execute(new BlockContentTask(this, getApplicationContext(), block));
    }

    @Override
    public void onItems(List<ViewItem> items) {
        handler.obtainMessage(MSG_ITEMS, items).sendToTarget();
    }

    @Override
    public void onExtraItems(List<ViewItem> items) {
        // Extra items are posted exactly like the main ones, so whichever list arrives last is the
        // one handed to setItems.
        handler.obtainMessage(MSG_ITEMS, items).sendToTarget();
    }

    @Override
    public void onSwipe(SwipeItem swipe) {
    }

    @Override
    public void onError(int type, int errno, String message) {
        // type, errno and message are dropped; every error shows the same view.
        handler.obtainMessage(MSG_ERROR).sendToTarget();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handlerCallback(Message msg) {
        // The loading view is dismissed whatever the message.
        dismissLoadingView();
        // An empty list counts as an error, just like MSG_ERROR.
        if (msg.what == MSG_ITEMS && msg.obj != null && !((List<ViewItem>) msg.obj).isEmpty()) {
            adapter.setItems((List<ViewItem>) msg.obj);
        } else {
            showNetErroView(R.string.tips_net_date_error, R.drawable.ic_net_error);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the error view's tap is handled here, and it repeats the whole load, network check
        // included.
        if (v.getId() == R.id.activity_net_error_subTree) {
            load();
        }
    }

    @Override
    protected String getDTContentStayType() {
        return "block";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops pending messages, so no result touches the views after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        if (clickItem != null) {
            // Marks the click finished before reporting it; clickItem is null when no statistics
            // were passed.
            clickItem.setFiniTypeToTwo();
            StatisticsTracker.reportClickItem(this, clickItem);
        }
    }
}
