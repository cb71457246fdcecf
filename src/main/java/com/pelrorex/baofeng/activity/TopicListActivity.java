/*
 * Shows a board's topics under a collapsing header that holds the board icon, name and topic
 * count. The first page is loaded in onCreate and on pull-to-refresh by loadTopics, and onLoadMore
 * requests further pages using the key of the last ThreadItem. Each HTTP callback only posts a
 * message to the WeakHandler; handlerCallback then updates views by msg.what: 0 empty or error, 1
 * first page, 5 load-more failure, 6 appended page, 7 drop the match header, 8 show the match
 * header. A first page carrying a match id triggers a second request that ends in message 8 or 7.
 * The maximum scroll percentage and loadState feed a click-item analytics report sent in
 * onDestroy.
 */
package com.pelrorex.baofeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.TopicAdapter;
import com.pelrorex.baofeng.bean.ThreadItem;
import com.pelrorex.baofeng.bean.TopicItem.TopicItem;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.pelrorex.baofeng.utils.json.LiveScheduleParser;
import com.pelrorex.baofeng.utils.json.TopicJsonParser;
import com.pelrorex.baofeng.view.MatchEndViewHolder;
import com.pelrorex.baofeng.view.XlistView.XListView;
import com.lorririx.durian.common.net.HttpClient2;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.JsonUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 
 * 话题列表界面
 * 
 *
 */
public class TopicListActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, AbsListView.OnScrollListener,XListView.XListViewListener,IHandlerMessage
{
	/**列表*/
	private XListView         	       listView;
	/**适配器*/
    private TopicAdapter adapter;
	/**
	 * All network callbacks reach the UI through this handler, whose messages are delivered to
	 * handlerCallback.
	 */
	WeakHandler<TopicListActivity>  handler;
    private LayoutInflater         inflater;
    /**线程集合*/
    private List<TopicItem>        topicItems;
    /** 滚动的进度*/
    int                            scrollProgress = 0;
    /**
     * Values: 0 before any load, 2 while a request is in flight, 1 after a success, 3 after an
     * empty, error or failed load-more. Scroll progress is recorded only while this is 1, and
     * onDestroy reports only at 1.
     */
    int loadState = 0;
    private DTClickParaItem        clickPara;
    /**
     * True from the start of onLoadMore until a success callback or any handler message; while
     * true, scroll progress is not recorded.
     */
    boolean loading =false;

    /**
     * 0 means no match. It is assigned only when a response's match_id is non-null, so it keeps an
     * earlier value across later responses.
     */
    long matchId=0;
    private View matchHeaderView;

    /**
     * icon, count and title start from the intent and are overwritten by each successful response;
     * bindHeader renders them.
     */
    String icon;
    int count;
    String title;
    private long boardId;


    private CollapsingToolbarLayout mCollapsingToolbar;
    private AppBarLayout mAppBarLayout;
    //头部views
    private ImageView logoView;
    private TextView  teamTitleView;
    private TextView  contentView;


    private NestedScrollView mNestedScrollView;

    /**
     * Kept so onResume can restore the collapsed toolbar title after the listener was removed in
     * onPause.
     */
    private boolean mIsTheTitleVisible = false;


	/**
	 * id
	 * title
	 * icon
	 * team
	 * count
	 * data
	 */
	public static void start(Context context, long id, String title, String icon,int count,String team,DTClickParaItem clickParaItem) {
		// The "data" extra carries the click analytics item that onDestroy finishes and reports.
		Intent intent = new Intent(context, TopicListActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		intent.putExtra("icon",icon);
        intent.putExtra("team",team);
        intent.putExtra("count",count);
		intent.putExtra("data", clickParaItem);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_list);
        inflater = LayoutInflater.from(this);
		icon=getIntent().getStringExtra("icon");
        count=getIntent().getIntExtra("count",0);
        title=getIntent().getStringExtra("title");
        clickPara = (DTClickParaItem) getIntent().getSerializableExtra("data");

		// Created before loadTopics so the request callbacks have a target.
		handler = new WeakHandler<TopicListActivity>(this);



        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        listView=(XListView) findViewById(R.id.lv_topic_list);
        mNestedScrollView = (NestedScrollView) findViewById(R.id.scrollViews);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The action bar title stays fixed; the collapsing toolbar title stays empty until
        // onOffsetChanged shows the board name.
        getSupportActionBar().setTitle("话题");
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.btn_back_white_selector);


        mCollapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        mCollapsingToolbar.setTitle("");
        logoView = (ImageView) findViewById(R.id.iv_logo);
        teamTitleView = (TextView) findViewById(R.id.tv_team_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        ImageLoader.getInstance().displayImage(icon, R.drawable.ic_default_hot_live, logoView);
        // The header shows the intent's values until a response replaces them.
        contentView.setText(getString(R.string.topic_count)+count);

		bindHeader();
        teamTitleView.setText(title);
		adapter = new TopicAdapter(this, null,"TopicListActivity");
        // The board id is passed as text, for example 15 becomes "15".
        adapter.setBoardId(""+getIntent().getLongExtra("id", 0));
		listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // 记录列表浏览到的最大百分比
                if(!loading){
                    // Example: first visible 5, 10 visible, 30 total gives temp 15 and 15*100/30 =
                    // 50. Integer division floors, so 14 gives 46. A temp past the total counts as
                    // 100, and only a larger percentage replaces the stored one, so the value is
                    // the maximum reached.
                    if (totalItemCount > 0 && loadState == 1) {
                        int temp = firstVisibleItem + visibleItemCount;
                        if (temp > totalItemCount) {
                            scrollProgress = 100;
                        } else {
                            int percent = temp * 100 / totalItemCount;
                            if (percent > scrollProgress) {
                                scrollProgress = percent;
                            }
                        }
                    }
                }
            }
        });
        // With an id of 0 no request is made, and the header keeps the intent's values.
        boardId=getIntent().getLongExtra("id", 0);
        stay_contentId = String.valueOf(boardId);
        if(boardId!=0){
            loadTopics();
        }

        //进入分类详情页面
        StatisticsTracker.reportUmengEvent(this, "classpage");
	    LogUtils.d("xqumeng", "分类详情页PV  classpage");
    }

    /**
     * Any exception while filling the header is printed rather than thrown.
     */
    private void bindHeader()
    {
        try {
            teamTitleView.setText(title);
            ImageLoader.getInstance().displayImage(icon, R.drawable.ic_default_hot_live, logoView);
            contentView.setText(getString(R.string.topic_count) + count);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Added here and removed in onPause, so toolbar offsets are tracked only while the screen
        // is in the foreground.
        mAppBarLayout.addOnOffsetChangedListener(this);
        LogUtils.d("xq","onResume  "+mIsTheTitleVisible);
        if (mIsTheTitleVisible)
        {
            // Re-sets the collapsed title 300 ms after resume; onDestroy clears pending runnables
            // from this handler.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCollapsingToolbar.setTitle(title);
                }
            },300);
        }

        //进入分类详情页面的次数
        StatisticsTracker.reportUmengEvent(this, "bbs_grouppage_show");
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAppBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    protected String getDTContentStayType()
    {
        return "community";
    }

    @Override
	protected void onDestroy() {
        //点击item打点
        if(loadState==1&&clickPara!=null){
            clickPara.setFiniTypeToTwo();
            clickPara.setFiniRate(StatisticsTracker.sampleRate(scrollProgress));
            StatisticsTracker.reportClickItem(this, clickPara);
        }
        try
        {
            // A null token removes every pending callback and message, so none run after destroy.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
		super.onDestroy();
	}

    /**
     * 加载数据
     */
    private void loadTopics() {
        // When offline, shows the network error view and ends the refresh indicator without
        // sending a request.
        if (!NetworkUtils.isNetConnected(this)) {
            showNetErroView(R.string.tips_net_error, R.drawable.ic_net_error);
            dismissLoadingView();
            listView.stopRefresh();
        } else {
            //正在加载
            loadState = 2;
            HashMap<String, String> params = new HashMap<>();
            params.put("id", String.valueOf(boardId));
            HttpClient2.request(this, "http://api.board.example/api/v1/android/board/community/thread", params, new HttpClient2.HttpCallback()
            {
                @Override
                public void fail(String exception) {
                    // A failed request becomes message 0, which shows the empty view.
                    handler.obtainMessage(0).sendToTarget();
                }

                @Override
                public void call(String data) {
                    try {
                        org.json.JSONObject jsonOBJ = new org.json.JSONObject(data);
                        //errno等于10000时,返回数据正确
                        if (jsonOBJ.optInt("errno") == Net.ErrorNo.SUCCESS) {
                            loading = false;
                            // Topics are parsed from data.body, and the header fields are taken
                            // from data.icon, data.name and data.count. If getString or getInt
                            // throws a JSONException, it is only printed and no message is posted.
                            org.json.JSONArray dataArray = jsonOBJ.optJSONObject("data").optJSONArray("body");
                            ArrayList<TopicItem> tempTopicItems = new ArrayList<>();
                            TopicJsonParser.parse(tempTopicItems, dataArray);
                            icon=jsonOBJ.optJSONObject("data").getString("icon");
                            title=jsonOBJ.optJSONObject("data").getString("name");
                            count=jsonOBJ.optJSONObject("data").getInt("count");

                            //对战ID
                            if (!jsonOBJ.optJSONObject("data").isNull("match_id")) {
                                matchId = jsonOBJ.optJSONObject("data").getInt("match_id");
                            }

                            if(("").equals("more")){
                                handler.obtainMessage(6, tempTopicItems).sendToTarget();
                            }else {
                                // First-page results go through message 1, which replaces the
                                // list.
                                handler.obtainMessage(1, tempTopicItems).sendToTarget();
                            }
                        } else {
                            // A non-success errno also becomes message 0.
                            handler.obtainMessage(0, null).sendToTarget();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
    {
        //Initially verticalOffset is 0
        if (verticalOffset != 0 && (verticalOffset < -DensityUtils.dipToPx(this,110.0F)))
        {
            // 滑动超过110dp时显示标题
            mCollapsingToolbar.setTitle(title);
            mIsTheTitleVisible = true;
        } else
        {
            // 相反
            mCollapsingToolbar.setTitle("");
            mIsTheTitleVisible = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public final void onLoadMore() {
        // When offline, only a toast is shown.
        if(NetworkUtils.isNetConnected(this)) {
            loading = true;
            if (!NetworkUtils.isNetConnected(this)) {
                dismissLoadingView();
                listView.stopLoadMore();
                listView.setVisibility(View.GONE);
                mNestedScrollView.setVisibility(View.VISIBLE);
                showNetErroView(R.string.tips_net_error, R.drawable.ic_net_error);
            } else {
                HashMap<String, String> params = new HashMap<>();
                // An id of 0 skips the request.
                long id = getIntent().getLongExtra("id", 0);
                if (id != 0) {
                    params.put("id", String.valueOf(id));
                    // A page must already be loaded. The last item's ThreadItem key tells the
                    // server where to continue; if the last item is not a ThreadItem, the request
                    // goes without a key.
                    if (topicItems != null && topicItems.size() != 0) {
                        if (topicItems.get(topicItems.size() - 1).getOther() instanceof ThreadItem) {
                            params.put("key", ((ThreadItem) topicItems.get(topicItems.size() - 1).getOther()).getKey());
                        }

                        if (loading) {
                            //正在加载
                            loadState = 2;
                            HttpClient2.request(this, "http://api.board.example/api/v1/android/board/community/thread", params, new HttpClient2.HttpCallback() {
                                @Override
                                public void fail(String exception) {
                                    // A failed load-more becomes message 5: a toast, with the
                                    // existing list kept.
                                    handler.obtainMessage(5).sendToTarget();
                                }

                                @Override
                                public void call(String data) {
                                    try {
                                        org.json.JSONObject jsonOBJ = new org.json.JSONObject(data);
                                        //errno等于10000时,返回数据正确
                                        if (jsonOBJ.optInt("errno") == Net.ErrorNo.SUCCESS) {
                                            loading = false;
                                            org.json.JSONArray dataArray = jsonOBJ.optJSONObject("data").optJSONArray("body");
                                            ArrayList<TopicItem> tempTopicItems = new ArrayList<>();
                                            TopicJsonParser.parse(tempTopicItems, dataArray);
                                            icon = jsonOBJ.optJSONObject("data").getString("icon");
                                            title = jsonOBJ.optJSONObject("data").getString("name");
                                            count = jsonOBJ.optJSONObject("data").getInt("count");

                                            //对战ID
                                            if (!jsonOBJ.optJSONObject("data").isNull("match_id")) {
                                                matchId = jsonOBJ.optJSONObject("data").getInt("match_id");
                                            }

                                            if (("more").equals("more")) {
                                                // Page results go through message 6, which appends
                                                // to the current list.
                                                handler.obtainMessage(6, tempTopicItems).sendToTarget();
                                            } else {
                                                handler.obtainMessage(1, tempTopicItems).sendToTarget();
                                            }
                                        } else {
                                            // A non-success errno here still posts message 0,
                                            // which hides the list and shows the empty view.
                                            handler.obtainMessage(0, null).sendToTarget();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }else {
            ToastUtils.show(this, R.string.net_status_not_avavible);

        }


    }

    @Override
    public final void onRefresh()
    {
        loadTopics();
    }

    /********************************handler*****************************************/
    @Override
    public void handlerCallback(Message msg)
    {
        // Every message first removes the loading view and clears the loading flag.
        dismissLoadingView();
        loading = false;
        switch (msg.what) {
            case 0://adapter为空
                mNestedScrollView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                loadState = 3;
                showContentEmptyView(R.string.topic_carousel_threads_is_null, R.drawable.ic_content_empty);

                break;
            case 1://加载成功
                // The parsed list becomes topicItems; later pages are appended to this same
                // instance in case 6.
                topicItems = (List<TopicItem>) msg.obj;
                if (topicItems != null && topicItems.size() != 0) {
                    dismissContentEmptyView();
                    dismissNetErroView();
                    mNestedScrollView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);

                    adapter.setData(topicItems);


                } else {
                    mNestedScrollView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    showContentEmptyView(R.string.topic_carousel_threads_is_null, R.drawable.ic_content_empty);
                }
                //加载对战信息


                if(matchId>0){
                    String id=String.valueOf(matchId);
                    if(id.length()>0){
                        HashMap<String, String> params = new HashMap<>();
                        params.put("id",id);
                        HttpClient2.request(TopicListActivity.this, "http://api.example/api/v3/android/event/match", params, new HttpClient2.HttpCallback() {
                            @Override
                            public void call(final String data) {
                                LogUtils.log("xq", "whb getMatchInfo() call data : " + data);
                                try {
                                    org.json.JSONObject jsonObject = new org.json.JSONObject(data);
                                    // Only a success errno with a parsed match posts message 8 and
                                    // returns. Every other outcome, including an exception, falls
                                    // through to message 7.
                                    if(jsonObject.getInt("errno") == Net.ErrorNo.SUCCESS){
                                        jsonObject = jsonObject.getJSONObject("data");
                                        String type = JsonUtils.getString(jsonObject, "type");
                                        LiveScheduleParser parser = new LiveScheduleParser();
                                        final BaseMatch baseMatch = parser.parseMatch(jsonObject, type);
                                        if(baseMatch != null){
                                            handler.obtainMessage(8, baseMatch).sendToTarget();
                                            return;
                                        }
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                handler.obtainMessage(7).sendToTarget();
                            }

                            @Override
                            public void fail(String exception) {
                                LogUtils.log("xq", "whb getTodayNews() failed!");
                                handler.obtainMessage(7).sendToTarget();
                            }
                        });
                    }
                }


                // Renders the icon, name and count from the response.
                bindHeader();
                // Set to 1 even when the page was empty, so scroll tracking and the destroy report
                // still apply.
                loadState = 1;
                listView.stopRefresh();
                listView.stopLoadMore();
                break;
            case 5://上拉加载更多失败
                dismissContentEmptyView();
                dismissNetErroView();
                // The list stays visible; only the state and the refresh and load-more indicators
                // change.
                loadState = 3;
                listView.stopRefresh();
                listView.stopLoadMore();
                ToastUtils.show(this, R.string.no_net);
                break;
            case 6://加载更多成功
                List<TopicItem> data = (List<TopicItem>) msg.obj;
                listView.stopRefresh();
                listView.stopLoadMore();
                dismissContentEmptyView();
                dismissNetErroView();
                loadState = 1;
                // An empty page keeps state 1 and shows a no-more-data toast.
                if (data == null || data.size() == 0) {
                    ToastUtils.show(this, R.string.no_more_data);
                } else {
                    // The whole accumulated list is handed to the adapter again after appending.
                    topicItems.addAll(data);
                    adapter.setData(topicItems);
                    listView.stopRefresh();
                    listView.stopLoadMore();
                }
                break;
            case 7:

                try {
                    // Any exception from removing the header is printed and ignored.
                    listView.removeHeaderView(matchHeaderView);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 8:// 加载对战头部
                dismissContentEmptyView();
                dismissNetErroView();
                listView.setVisibility(View.VISIBLE);
                final BaseMatch match = (BaseMatch) msg.obj;
                // "matchvarious" matches get a simple card with an image and title; any other type
                // gets a MatchEndViewHolder with a status color.
                if ("matchvarious".equals(match.getType())) {
                    // The previous header is removed first, so repeated loads do not stack match
                    // headers.
                    if ( listView.getHeaderViewsCount() > 0) {
                        listView.removeHeaderView(matchHeaderView);
                    }
                    matchHeaderView = null;
                    matchHeaderView = inflater.inflate(R.layout.match_various_item_layout,null);
                    ImageView iv = (ImageView) matchHeaderView.findViewById(R.id.entrance_iv_avatar);
                    TextView title=(TextView) matchHeaderView.findViewById(R.id.entrance_tv_title);
                    title.setText(match.getTitle());
                    ImageLoader.getInstance().displayImage(match.getImage(),R.drawable.ic_default_hot_live,iv);
                    listView.addHeaderView(matchHeaderView);

                    matchHeaderView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the header opens the match through MatchJumpUtils.
                            MatchJumpUtils.jump(TopicListActivity.this,match,null);
                        }
                    });
                } else {
                    if (listView.getHeaderViewsCount() > 0) {
                        listView.removeHeaderView(matchHeaderView);
                    }
                    matchHeaderView = null;
                    matchHeaderView = inflater.inflate(R.layout.match_end_team,null);
                    MatchEndViewHolder matchEndViewHolder = new MatchEndViewHolder(matchHeaderView);
                    matchEndViewHolder.bindData(match);
                    // "notstarted" passes true with color _444444, "ongoing" passes false with
                    // dc2814, and any other status passes false with _444444.
                    if (match.getStatus().equals("notstarted")) {
                        matchEndViewHolder.setStatusColor(true, getResources().getColor(R.color._444444));
                    } else if (match.getStatus().equals("ongoing")) {
                        matchEndViewHolder.setStatusColor(false, getResources().getColor(R.color.dc2814));
                    } else {
                        matchEndViewHolder.setStatusColor(false, getResources().getColor(R.color._444444));
                    }
                    listView.addHeaderView(matchHeaderView);

                    matchHeaderView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MatchJumpUtils.jump(TopicListActivity.this,match,null);
                        }
                    });
                }
                break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The up arrow closes the screen, then the item still goes on to the superclass.
            case android.R.id.home:
                    finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
