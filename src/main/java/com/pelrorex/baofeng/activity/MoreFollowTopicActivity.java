/*
 * Shows the user's followed topics, read page by page from TopicDao, ordered by their threads'
 * latest update time. Each page is shown at once, and then loadThreadDetails asks the TopicLoader
 * for every thread's details. Each finished load posts code 2000 to the handler, and
 * handlerCallback re-sorts the topics list in place and redraws. Pull-to-refresh and load-more
 * both run one second later through the handler. They share offset and pageSize with onResume,
 * which rebuilds the adapter and rereads every page loaded so far.
 */
package com.pelrorex.baofeng.activity;

import android.os.Bundle;
import android.os.Message;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.TopicAdapter;
import com.pelrorex.baofeng.database.TopicDao;
import com.pelrorex.baofeng.bean.SwipeUpItem;
import com.pelrorex.baofeng.bean.ThreadItem;
import com.pelrorex.baofeng.bean.TopicItem.TopicItem;
import com.pelrorex.baofeng.fragment.topic.model.DefaultTopicLoader;
import com.pelrorex.baofeng.fragment.topic.model.TopicLoader;
import com.pelrorex.baofeng.view.XlistView.XListView;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MoreFollowTopicActivity extends BaseActivity implements TopicAdapter.AdapterCallback, XListView.XListViewListener, IHandlerMessage{

    /**
     * Filled by ButterKnife.bind(this) in onCreate, so it cannot be used before that call.
     */
    @Bind(R.id.lv_follow_topic)
    XListView lvFollowTopic;

    private ArrayList<TopicItem> topics = new ArrayList<TopicItem>();
    private TopicAdapter topicAdapter;
    private TopicLoader topicLoader;
    private WeakHandler<MoreFollowTopicActivity> handler;

    private int pageSize = 10;
    /**
     * Start of the last page loaded. onLoadMore adds pageSize to it, onRefresh sets it back to 0,
     * and onResume reads offset + pageSize rows from the start.
     */
    private int offset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_follow_topic);
        ButterKnife.bind(this);
        handler = new WeakHandler<MoreFollowTopicActivity>(this);
        initBackButton(findViewById(R.id.common_back));
        initTitleBar();
        setTitleText(R.string.my_follow_topic);
        // Pull refresh, load more and auto load are all switched on, with this activity as
        // listener, so onRefresh and onLoadMore are the entry points for paging.
        lvFollowTopic.setPullRefreshEnable(true);
        lvFollowTopic.setPullLoadEnable(true);
        lvFollowTopic.setAutoLoadEnable(true);
        lvFollowTopic.setXListViewListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loader, adapter and list are rebuilt on every resume, and every page loaded so far is
        // read again from the start.
        topicLoader = new DefaultTopicLoader();
        topicAdapter = new TopicAdapter(this, this);
        lvFollowTopic.setAdapter(topicAdapter);
        // After two load-more calls offset is 20, so 30 rows are read from row 0. The cast
        // requires TopicDao.getTopics to return an ArrayList; otherwise a ClassCastException is
        // thrown.
        topics = (ArrayList<TopicItem>)TopicDao.getInstance(this).getTopics(0, offset + pageSize);
        if (topics.size() <= 0) {
            showEmptyHint(R.string.follow_topic_is_null);
        } else {
            // Detail loads start before setData; each one finishes later and triggers a sort
            // through the handler.
            loadThreadDetails(topics);
            topicAdapter.setData(topics);
        }
    }

    /**
     * Starts one detail load per topic. Every topic's getOther must hold a ThreadItem, or the cast
     * throws. Only onDetailsLoaded is acted on; the other callbacks are left empty.
     */
    private void loadThreadDetails(ArrayList<TopicItem> topics) {
        for (int i = 0; i < topics.size(); i++) {
            final TopicItem topicItem = topics.get(i);
            ThreadItem threadItem = (ThreadItem)topicItem.getOther();

            topicLoader.loadThreadDetail(this, threadItem, new DefaultTopicLoader.LoadCallback() {
                @Override
                public void onTopicsLoaded(List<TopicItem> items) {

                }

                @Override
                public void onMoreTopicsLoaded(List<TopicItem> items) {

                }

                @Override
                public void onSwipeUpItem(SwipeUpItem item) {

                }

                @Override
                public void onDetailsLoaded() {
                    // Each finished detail load posts its own message, so ten topics can cause up
                    // to ten sorts of the whole list.
                    handler.obtainMessage(2000).sendToTarget();;
                }

                @Override
                public void onLoadFinished() {

                }
            });
        }
    }

    @Override
    public void handlerCallback(Message msg) {
        switch (msg.what) {
            case 2000:
                // Sorts the activity's topics field in place with updateTimeComparator, then asks
                // the adapter to redraw.
                Collections.sort(topics, updateTimeComparator);
                topicAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAdapterCallback(int action, Object data) {

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Runs after a 1000 ms delay through the handler. It resets paging to the first page,
        // clears and refills the shared list, starts detail loads, and ends the loading state in
        // both the empty and the non-empty case.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                offset = 0;
                pageSize = 10;
                List<TopicItem> topics = TopicDao.getInstance(MoreFollowTopicActivity.this).getTopics(offset, pageSize);
                MoreFollowTopicActivity.this.topics.clear();
                MoreFollowTopicActivity.this.topics.addAll(topics);
                loadThreadDetails(MoreFollowTopicActivity.this.topics);
                if (MoreFollowTopicActivity.this.topics.size() <= 0) {
                    showEmptyHint(R.string.follow_topic_is_null);
                    lvFollowTopic.stopLoading();
                } else {
                    topicAdapter.setData(MoreFollowTopicActivity.this.topics);
                    lvFollowTopic.stopLoading();
                }
            }
        }, 1000);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Advances one page before reading, for example offset 10 to 20. Fewer than ten
                // rows shows a toast saying loading is finished, but the rows are still appended
                // and shown.
                offset = offset + pageSize;
                List<TopicItem> topics = TopicDao.getInstance(MoreFollowTopicActivity.this).getTopics(offset, pageSize);
                if (topics.size() < 10) {
                    ToastUtils.show(MoreFollowTopicActivity.this, "加载完毕");
                }
                // The page returned here must also be an ArrayList for this cast to succeed.
                loadThreadDetails((ArrayList<TopicItem>)topics);
                MoreFollowTopicActivity.this.topics.addAll(topics);
                topicAdapter.setData(MoreFollowTopicActivity.this.topics);
                lvFollowTopic.stopLoading();
            }
        }, 1000);
    }

    // Most recently updated threads first
    Comparator<TopicItem> updateTimeComparator = new Comparator() {
        // Example: an update time of 100 for lhs and 200 for rhs gives a positive result, so the
        // 200 item sorts first. Both items must wrap a ThreadItem.
        @Override
        public int compare(Object lhs, Object rhs) {
            TopicItem topicItem1 = (TopicItem)lhs;
            TopicItem topicItem2 = (TopicItem)rhs;
            ThreadItem threadItem1 = (ThreadItem)topicItem1.getOther();
            ThreadItem threadItem2 = (ThreadItem)topicItem2.getOther();
            // The result is positive when rhs was updated later, which puts larger update times
            // first.
            return Long.compare(threadItem2.getUpdateTime(), threadItem1.getUpdateTime());
        }
    };
}
