/*
 * Shows the detail page for one carousel entry: a header with an image and a collapsible
 * description, above a list of thread rows. onCreate reads the id, text, title, image URL and an
 * optional list of TopicItem from the launching Intent, which start packs, then fills the header
 * and passes the list to the TopicAdapter through showTopics. handlerCallback acts on message
 * codes: 0 shows a network error, 1 replaces the header and list from JSON, and 2 appends more
 * threads. The topics field is the list the adapter is given, and it is replaced or extended in
 * place by those paths.
 */
package com.pelrorex.baofeng.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.TopicAdapter;
import com.pelrorex.baofeng.bean.ThreadItem;
import com.pelrorex.baofeng.bean.TopicItem.TopicItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.view.CollapsibleTextView;
import com.pelrorex.baofeng.view.XlistView.XListView;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.JsonUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;
import com.lorririx.durian.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 轮播图 详情
 */
public class CarouselDetailActivity extends BaseActivity implements TopicAdapter.AdapterCallback, XListView.XListViewListener, IHandlerMessage {
    /**
     * Created in onCreate with this activity as both context and callback; showTopics hands it
     * each new list.
     */
    private TopicAdapter topicAdapter;
    /**
     * Holds the rows on screen; case 1 replaces it and appendThreads extends it, so it must stay a
     * mutable list.
     */
    private List<TopicItem> topics = new ArrayList<>();
    private long carouselId;
    private String content;
    private String title;
    private String url = "";

    /**
     * Scrolling list whose first row is headerView, so adapter positions come after the header.
     */
    private XListView threadListView;
    private ImageView carouselImage;
    private CollapsibleTextView descriptionView;
    /**
     * Built in onCreate with this activity as its target; incoming messages arrive at
     * handlerCallback.
     */
    private WeakHandler<CarouselDetailActivity> callbackHandler;
    private View headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carousel_detail);
        ButterKnife.bind(this);
        setImmerseLayout(findViewById(R.id.common_back));
        initBackButton();
        callbackHandler = new WeakHandler<>(this);

        threadListView = (XListView) findViewById(R.id.lv_threads);
        // Inflated with no parent and attached as a list header, so the image and description
        // scroll with the threads.
        headerView = LayoutInflater.from(this).inflate(R.layout.headerview_carousel_detail, null);
        carouselImage = (ImageView) headerView.findViewById(R.id.iv_carousel);
        descriptionView = (CollapsibleTextView) headerView.findViewById(R.id.tv_content);
        threadListView.addHeaderView(headerView);
        topicAdapter = null;
        // The string argument tags the adapter with this screen's name.
        topicAdapter = new TopicAdapter(this, this, "CarouselDetailActivity");
        threadListView.setAdapter(topicAdapter);
        // Pull-to-refresh, load-more and auto-load are all switched off, which is why onRefresh
        // and onLoadMore do nothing.
        threadListView.setPullRefreshEnable(false);
        threadListView.setPullLoadEnable(false);
        threadListView.setAutoLoadEnable(false);
        threadListView.setXListViewListener(this);

        // Defaults to 0 when the extra is absent; the inherited stay_contentId gets its text form,
        // e.g. 42 becomes "42".
        carouselId = getIntent().getLongExtra("id", 0);
        stay_contentId = String.valueOf(carouselId);
        content = getIntent().getStringExtra("content");
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        // A missing list becomes an empty one, so showTopics and a later addAll in appendThreads
        // work without a null check.
        topics = (List<TopicItem>) getIntent().getSerializableExtra("data");
        if (topics == null) {
            topics = new ArrayList<>();
        }
        ImageLoader.getInstance().displayImage(url, R.drawable.bg_default_video_common_big, carouselImage);
        // The header setup here is repeated in case 1 with server values, so both paths show at
        // most 5 lines.
        descriptionView.setMaxLineCount(5);
        descriptionView.setType(0);
        descriptionView.setDesc(content, TextView.BufferType.NORMAL);
        setTitleBar(title);
        showTopics(topics);
    }

    @Override
    public final void onRefresh() {

    }

    @Override
    public final void onLoadMore() {

    }

    /**
     * The extra keys must match the ones onCreate reads; the list goes in as a Serializable
     * ArrayList and comes back through getSerializableExtra.
     */
    public static void start(Activity activity,long id,String content,String title,String url,ArrayList<TopicItem> data) {
        Intent intent = new Intent(activity, CarouselDetailActivity.class);
        intent.putExtra("id",id);
        intent.putExtra("content",content);
        intent.putExtra("title",title);
        intent.putExtra("url",url);
        intent.putExtra("data",data);
        activity.startActivity(intent);
    }

    @Override
    public void onAdapterCallback(int method, Object o) {
    }

    /**
     * Every message first clears the loading view and stops the refresh spinner; a code other than
     * 0, 1 or 2 does only that.
     */
    @Override
    public void handlerCallback(Message message) {
        dismissLoadingView();
        threadListView.stopRefresh();
        switch (message.what) {
            // Network failure: the error view replaces both the header and the list.
            case 0:
                showNetErroView(R.string.tips_net_error, R.drawable.ic_net_error);
                headerView.setVisibility(View.GONE);
                threadListView.setVisibility(View.GONE);
                return;
            case 1:
                // The payload nests a "threads" object that holds name, content, image_large and
                // its own "threads" array; each element is turned back into a string and parsed
                // into a ThreadItem, and elements that fail to parse are skipped.
                JSONObject topicObj = ((JSONObject) message.obj).optJSONObject("threads");
                setTitleBar(topicObj.optString("name"));
                descriptionView.setMaxLineCount(5);
                descriptionView.setType(0);
                descriptionView.setDesc(topicObj.optString("content"), TextView.BufferType.NORMAL);
                ImageLoader.getInstance().displayImage(topicObj.optString("image_large"), R.drawable.bg_default_video_common_big, carouselImage);

                List<TopicItem> list = new ArrayList<>();
                JSONArray arrayItem = topicObj.optJSONArray("threads");
                for (int i = 0; i < arrayItem.length(); i++) {
                    ThreadItem threadItem = JsonUtils.fromJson(arrayItem.optString(i), ThreadItem.class);
                    if (threadItem != null) {
                        TopicItem item = new TopicItem();
                        item.setType(ViewItem.TYPE_TOPIC_THREAD);
                        item.setOther(threadItem);
                        list.add(item);
                    }
                }

                // The new list replaces the old one wholesale rather than merging with it.
                topics = list;
                showTopics(topics);
                break;
            case 2:
                // Next page: the payload is read by appendThreads.
                appendThreads((JSONObject) message.obj);
                break;
        }
    }

    /**
     * Unlike case 1, this reads the "threads" array straight from the top-level object. An empty
     * array shows a "no more data" toast, but the list is still re-shown unchanged. Parsed rows
     * are wrapped as TYPE_TOPIC_THREAD and added after the existing ones.
     */
    private void appendThreads(JSONObject topicObj) {
        List<TopicItem> moreTopics = new ArrayList<>();
        JSONArray arrayItem = topicObj.optJSONArray("threads");
        if (arrayItem.length() == 0) {
            ToastUtils.show(this, R.string.no_more_data);
        }
        for (int i = 0; i < arrayItem.length(); i++) {
            ThreadItem threadItem = JsonUtils.fromJson(arrayItem.optString(i), ThreadItem.class);
            if (threadItem != null) {
                TopicItem item = new TopicItem();
                item.setType(ViewItem.TYPE_TOPIC_THREAD);
                item.setOther(threadItem);
                moreTopics.add(item);
            }
        }

        topics.addAll(moreTopics);
        threadListView.stopRefresh();
        showTopics(topics);
    }

    /**
     * The list is made visible in every case, but a null or empty list returns before the adapter
     * is updated, so rows shown earlier stay on screen.
     */
    private void showTopics(List<TopicItem> topics) {
        if (topics == null || topics.size() == 0) {
            threadListView.setVisibility(View.VISIBLE);
            return;
        }
        threadListView.setVisibility(View.VISIBLE);
        topicAdapter.setItems(topics);
        topicAdapter.notifyDataSetChanged();

    }

}
