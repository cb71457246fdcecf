/*
 * Shows one event's pages as swipeable tabs: a schedule tab plus ranking web pages, chosen from
 * that event's entry in a locally cached event list. The static start methods pack the event id,
 * target tab, date, flag and click item into the intent, and onCreate unpacks them. onCreate then
 * reads the cache file through ThreadUtils and posts what 1 (no file or a read failure) or what 2
 * (the parsed list) to handler. handlerCallback builds the fragments and the parallel tabTargets
 * list through handleEvents, addBasketballTabs or addScheduleTab, and setupViewPager wires them to
 * the pager. Tab selections and results from the web tabs are reported to StatisticsTracker.
 */
package com.pelrorex.baofeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.FragmentListStatePagerAdapter;
import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.ChannelItem;
import com.pelrorex.baofeng.bean.EventsItem;
import com.pelrorex.baofeng.bean.WebViewItem;
import com.pelrorex.baofeng.fragment.BaseFragment;
import com.pelrorex.baofeng.fragment.WebCommonFragment;
import com.pelrorex.baofeng.fragment.live.SubHotLiveNewFragment;
import com.pelrorex.baofeng.listener.OnDTReturnEventListener;
import com.pelrorex.baofeng.ui.TabLayout.SlidingTabLayout;
import com.pelrorex.baofeng.utils.polling.PollingStateMachine;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.FileUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.ThreadUtils;
import com.lorririx.durian.common.domain.Net;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 描述：赛事速递页面
 */
public class EventScoreActivity extends BaseActivity implements OnDTReturnEventListener,IHandlerMessage {
    public static final String TAG = EventScoreActivity.class.getSimpleName();

    /**
     * Title bar text; it comes from the intent or, when empty, from the matching event's name.
     */
    private String title;
    //event id
    private long eventId;

    /**
     * Date passed by the hot-match and calendar entries to their schedule fragment.
     */
    private String date;
    /**
     * Launch source; it chooses which statistics value onCreate reports and whether finish starts
     * MainActivity.
     */
    private String intentFrom;
    /**
     * Click item from the launcher; it is null after startFromCalendar, which sends no data extra,
     * and OnDTReturnEvent then reports nothing.
     */
    private DTClickParaItem clickParaItem;
    /**
     * Tab key to select first; setupViewPager looks it up in tabTargets.
     */
    private String target;

    /**
     * Holds "hot_match" or "calendar" for those entries and null from startByEventId; it picks the
     * branch in handleEvents and addScheduleTab.
     */
    private String flag;

    /**
     * Set from the matched event; only football and basketball get ranking tabs.
     */
    private String sportType;

    /**
     * 顶部Tab
     */
    @Bind(R.id.tl_event_score)
    SlidingTabLayout tabLayout;

    @Bind(R.id.viewpager_event_score)
    ViewPager viewPager;

    FragmentListStatePagerAdapter adapter;

    /**
     * Pages for the pager, replaced by each tab-building method; page i pairs with tabTargets
     * entry i.
     */
    List<BaseFragment> fragments;
    /**
     * Last event list taken from the cache.
     */
    private List<ChannelItem> events = null;

    /**
     * Target key for each page in pager order; setupViewPager and reportTabClick index into it, so
     * it must grow in step with fragments. Entries are only appended, never removed.
     */
    private List<String> tabTargets = new ArrayList<>();
    /**
     * Receives the cache-read result from the runnable started in onCreate.
     */
    WeakHandler<EventScoreActivity> handler;

    /**
     * No flag is sent, so handleEvents builds the tabs from this event's hometabs.
     */
    public static void startByEventId(Context context, long id, String target, String intentFrom, DTClickParaItem item) {
        Intent intent = new Intent(context, EventScoreActivity.class);
        intent.putExtra("event_id", id);
        intent.putExtra("target", target);
        intent.putExtra("intent_from", intentFrom);
        intent.putExtra("data", item);
        context.startActivity(intent);
    }

    /**
     * No event id is sent, so eventId defaults to 0 and addScheduleTab creates the schedule with a
     * null id, the date and the flag.
     */
    public static void startHotMatch(Context context, String title,String target ,String intentFrom,String date,DTClickParaItem item) {
        Intent intent = new Intent(context, EventScoreActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("target", target);
        intent.putExtra("date", date);
        intent.putExtra("flag", "hot_match");
        intent.putExtra("intent_from", intentFrom);
        intent.putExtra("data", item);
        context.startActivity(intent);
    }

    /**
     * 从日历进入页面  日期 channelId 内容id
     */
    public  static  void startFromCalendar(Context context,long id,String target,String date,String intentFrom){
        // Keeps the event id and date but sends no click item.
        Intent intent = new Intent(context, EventScoreActivity.class);
        intent.putExtra("event_id", id);
        intent.putExtra("target", target);
        intent.putExtra("date", date);
        intent.putExtra("flag", "calendar");
        intent.putExtra("intent_from", intentFrom);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_score);
        ButterKnife.bind(this);
        setImmerseLayout(findViewById(R.id.common_back));
        initBackButton();
        // Keeps two pages on each side of the current one alive, so an event with three tabs keeps
        // all its pages while swiping.
        viewPager.setOffscreenPageLimit(2);
        handler = new WeakHandler<EventScoreActivity>(this);
        flag = getIntent().getStringExtra("flag");
        // A missing extra gives 0, which the hot-match and calendar branch of handleEvents treats
        // as having no id for the title lookup.
        eventId = getIntent().getLongExtra("event_id", 0);
        target = getIntent().getStringExtra("target");
        title = getIntent().getStringExtra("title");
        date=getIntent().getStringExtra("date");
        // The inherited stay_contentId gets the event id as text.
        stay_contentId=String.valueOf(eventId);
        intentFrom = getIntent().getStringExtra("intent_from");
        clickParaItem = (DTClickParaItem) getIntent().getSerializableExtra("data");

        // A launch from the all-live list reports value 2 and one from the hot-live list reports
        // value 1; other sources report nothing.
        if (!TextUtils.isEmpty(intentFrom) && TextUtils.equals("com.pelrorex.baofeng.fragment.live.SubAllLiveFragment",intentFrom)){
            StatisticsTracker.reportUmengEventWithPara(EventScoreActivity.this, "eventhomepage", "2");
        }else if (!TextUtils.isEmpty(intentFrom) && TextUtils.equals(SubHotLiveNewFragment.class.getName(), intentFrom)){
            StatisticsTracker.reportUmengEventWithPara(EventScoreActivity.this, "eventhomepage", "1");
        }
        // 读取本地缓存的赛事列表，失败时只显示赛程
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception while reading or parsing, such as malformed JSON, falls back
                    // to what 1, the schedule-only layout, the same as a missing file.
                    File file = new File(FileUtils.getCachePath(EventScoreActivity.this));
                    if (file.exists()){
                        String data = FileUtils.readFile(file);
                        BaseNet<EventsItem> baseNet = new Gson().fromJson(data,new TypeToken<BaseNet<EventsItem>>(){}.getType());
                        // The result is handed to the handler instead of touching views here;
                        // views are changed only in handlerCallback.
                        handler.obtainMessage(2,baseNet).sendToTarget();
                    }else {
                        handler.obtainMessage(1).sendToTarget();
                    }
                }catch (Exception e){
                    handler.obtainMessage(1).sendToTarget();
                }
            }
        });

    }

    @Override
    public void finish() {
        // Launched from LogoActivity, the page asks MainActivity to start if it is not running
        // before closing.
        if (intentFrom != null && TextUtils.equals(intentFrom,"LogoActivity")){
            MainActivity.startIfNotRunning(EventScoreActivity.this);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling resumes and pauses with this page's visibility, so onResume and onPause must
        // stay paired.
        PollingStateMachine.getInstance().resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PollingStateMachine.getInstance().pause();
    }

    @Override
    public void OnDTReturnEvent(String result) {
        // Called by the web tabs, which register this activity as their listener; the launching
        // click item is marked and reported again with the returned rate.
        if (clickParaItem != null){
            clickParaItem.setFiniTypeToTwo();
            clickParaItem.setFiniRate(result);
            StatisticsTracker.reportClickItem(EventScoreActivity.this,clickParaItem);
        }

    }

    /**
     * 绑定 ViewPager 与 Tab
     */
    private void setupViewPager() {
        // Example: with tabTargets [schedule, rankingpoint, rankingscorer] and target
        // rankingscorer the index is 2; a null or unknown target gives -1, which is clamped to
        // page 0.
        int index=tabTargets.indexOf(target);
        index=index<0?0:index;
        // The first page is reported here because the listener below is attached only after
        // setCurrentItem.
        reportTabClick(index);
        adapter = new FragmentListStatePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(index);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                reportTabClick(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds a fresh click item for each report with the event id as location. subPage groups the
     * target keys: rankingpoint and rankingteam give top_team, rankingscorer and rankingplayer
     * give top_palyer, schedule gives match, and anything else, such as rankingassist, gives null.
     */
    private void reportTabClick(int index) {
        DTClickParaItem item = new DTClickParaItem();
        item.setChannel("separatepage");
        item.setPage("eventdetail");
        item.setFiratype("function");
        item.setSecatype("click_tab");
        item.setLocation(String.valueOf(eventId));
        if (index>=0){
            // index must lie within tabTargets; callers pass a clamped start index or a pager
            // position, which holds while tabTargets matches the pages.
            String target = tabTargets.get(index);
            if (TextUtils.equals("rankingpoint",target)||TextUtils.equals("rankingteam",target)){
                item.setSubPage("top_team");
            }else if (TextUtils.equals("rankingscorer", target)||TextUtils.equals("rankingplayer", target)){
                item.setSubPage("top_palyer");
            }else if (TextUtils.equals("schedule",target)){
                item.setSubPage("match");
            }else {
                item.setSubPage(null);
            }

        }

        StatisticsTracker.reportClickItem(EventScoreActivity.this,item);
    }

    private boolean isHotMatch(){
        return TextUtils.equals(flag, "hot_match");
    }
    private boolean isCalendar(){
        return TextUtils.equals(flag, "calendar");
    }

    @Override
    public void handlerCallback(Message msg) {
        LogUtils.log(TAG,"handlerCallback >>> " + msg.toString());

        // what 1 means no usable cache file; what 2 carries the parsed BaseNet in obj.
        switch (msg.what){
            case 1:
                addScheduleTab();
                setupViewPager();
                break;
            case 2:
                // A failed or empty response shows the error view and builds no tabs at all,
                // unlike what 1.
                dismissNetErroView();
                BaseNet<EventsItem> baseNet = (BaseNet<EventsItem>) msg.obj;
                if (baseNet != null && baseNet.getErrno() == Net.ErrorNo.SUCCESS && baseNet.getData() != null && baseNet.getData().getEvents() != null){
                    events = baseNet.getData().getEvents();
                    handleEvents(events);
                }else {
                    showNetErroView(R.string.tips_net_date_error, R.drawable.ic_net_error);
                }
                break;
        }
    }

    /**
     * Hot-match and calendar launches get the single schedule tab, and the event list is used only
     * for a title when none came in the intent and eventId is positive. Other launches take the
     * event whose channel id equals eventId and build tabs from its hometabs.
     */
    private void handleEvents(List<ChannelItem> events) {
        if (isHotMatch() || isCalendar()){
            addScheduleTab();
            setupViewPager();
            if (!TextUtils.isEmpty(title)){
                setTitleBar(title);
            }else {
                if (eventId > 0){
                    for (ChannelItem event : events) {
                        if (event.getChannelId() == eventId){
                            title = event.getName();
                            setTitleBar(title);
                            break;
                        }
                    }
                }
            }
        }else {
            // The first matching event decides the layout and the method returns; with no match,
            // control falls through to the schedule-only layout below.
            for (ChannelItem event : events) {
                if (event.getChannelId() == eventId){
                    // 隐藏所有标签 只显示“赛程”标签
                    List<ChannelItem.TargetData> hometabs = event.getHometabs();
                    // No configured tabs means schedule only.
                    if (hometabs == null || hometabs.size() == 0){
                        addScheduleTab();
                        setupViewPager();
                        return;
                    }

                    // sportType is assigned only here, so it comes from the matched event.
                    if (TextUtils.isEmpty(sportType)){
                        sportType = event.geteType();
                    }

                    if (TextUtils.isEmpty(title)){
                        title = event.getName();
                        setTitleBar(title);
                    }
                    // Football pages follow hometabs order; targets other than schedule,
                    // rankingpoint, rankingscorer and rankingassist are skipped and add neither a
                    // page nor a tabTargets entry.
                    if ("football".equals(sportType)) {
                        fragments = new ArrayList<>();
                        for (ChannelItem.TargetData targetData : hometabs) {
                            if (TextUtils.equals("schedule",targetData.getTarget())) {
                                SubHotLiveNewFragment schLateNewsFragment = SubHotLiveNewFragment.newInstance(String.valueOf(eventId),"separatepage");
                                schLateNewsFragment.setTitle(targetData.getName());
                                fragments.add(schLateNewsFragment);
                                tabTargets.add(targetData.getTarget());
                            }else if (TextUtils.equals("rankingpoint",targetData.getTarget())) {
                                // Ranking tabs load a web page whose query carries the event id,
                                // e.g. eventId 12 gives ...football/team?id=12; registering this
                                // activity routes their results to OnDTReturnEvent.
                                WebCommonFragment fragment = WebCommonFragment.getInstance(new WebViewItem(null, "http://api.example/api/v3/android/event/ranking/football/team?id=" +eventId, "html", null));
                                fragment.setOnDTReturnEventListener(this);
                                fragment.setTitle(targetData.getName());
                                fragments.add(fragment);
                                tabTargets.add(targetData.getTarget());
                            }else if (TextUtils.equals("rankingscorer",targetData.getTarget())) {
                                WebCommonFragment fragment = WebCommonFragment.getInstance(new WebViewItem(null,"http://api.example/api/v3/android/event/ranking/football/scorer?id=" + eventId, "html", null));
                                fragment.setOnDTReturnEventListener(this);
                                fragment.setTitle(targetData.getName());
                                fragments.add(fragment);
                                tabTargets.add(targetData.getTarget());
                            }else if (TextUtils.equals("rankingassist",targetData.getTarget())){
                                WebCommonFragment fragment = WebCommonFragment.getInstance(new WebViewItem(null, "http://api.example/api/v3/android/event/ranking/football/assist?id=" +eventId, "html", null));
                                fragment.setOnDTReturnEventListener(this);
                                fragment.setTitle(targetData.getName());
                                fragments.add(fragment);
                                tabTargets.add(targetData.getTarget());
                            }
                        }
                    } else if ("basketball".equals(sportType)) {
                        addBasketballTabs(hometabs);
                    } else {
                        addScheduleTab();
                    }
                    // Zero pages, e.g. hometabs holding only unknown targets, shows the empty view
                    // without setting up the pager; a single page hides the tab strip.
                    if (fragments.size() == 0) {
                        showContentEmptyView();
                    } else if (fragments.size() == 1) {
                        tabLayout.setVisibility(View.GONE);
                        setupViewPager();
                    } else {
                        setupViewPager();
                    }
                    return;
                }
            }
            // No event with this id in the cache: show only the schedule tab.
            addScheduleTab();
            setupViewPager();
        }

    }

    /**
     * Works like the football loop: rankingpoint and rankingteam share the team ranking page,
     * rankingplayer loads the player page, and other targets such as rankingscorer are skipped.
     */
    private void addBasketballTabs(List<ChannelItem.TargetData> hometabs) {
        fragments=new ArrayList<>();
        for (ChannelItem.TargetData targetData : hometabs) {
            if (TextUtils.equals("schedule",targetData.getTarget())) {
                SubHotLiveNewFragment schLateNewsFragment = SubHotLiveNewFragment.newInstance(String.valueOf(eventId),"separatepage");
                schLateNewsFragment.setTitle(targetData.getName());
                fragments.add(schLateNewsFragment);
                tabTargets.add(targetData.getTarget());
            }else if ( TextUtils.equals("rankingpoint",targetData.getTarget()) || TextUtils.equals("rankingteam",targetData.getTarget()) ) {
                WebCommonFragment fragment = WebCommonFragment.getInstance(new WebViewItem(null, "http://api.example/api/v3/android/event/ranking/basketball/team?id=" +eventId, "html", null));
                fragment.setOnDTReturnEventListener(this);
                fragment.setTitle(targetData.getName());
                fragments.add(fragment);
                tabTargets.add(targetData.getTarget());
            }else if (TextUtils.equals("rankingplayer",targetData.getTarget())) {
                WebCommonFragment fragment = WebCommonFragment.getInstance(new WebViewItem(null,"http://api.example/api/v3/android/event/ranking/basketball/player?id=" + eventId, "html", null));
                fragment.setOnDTReturnEventListener(this);
                fragment.setTitle(targetData.getName());
                fragments.add(fragment);
                tabTargets.add(targetData.getTarget());
            }
        }
    }

    /**
     * Replaces fragments with one schedule page. Hot match passes no event id, calendar passes the
     * id with date and flag, and other launches pass only the id. The tab strip is hidden because
     * there is only one page.
     */
    private void addScheduleTab() {
        fragments=new ArrayList<>();
        if (isHotMatch()) {
            SubHotLiveNewFragment schLateNewsFragment = SubHotLiveNewFragment.newInstance(null,"separatepage",date,flag);
            schLateNewsFragment.setTitle(getString(R.string.schedule));
            fragments.add(schLateNewsFragment);
        } else if (isCalendar()){
            SubHotLiveNewFragment schLateNewsFragment = SubHotLiveNewFragment.newInstance(String.valueOf(eventId), "separatepage", date, flag);
            schLateNewsFragment.setTitle(getString(R.string.schedule));
            fragments.add(schLateNewsFragment);
        } else {
            SubHotLiveNewFragment schLateNewsFragment = SubHotLiveNewFragment.newInstance(String.valueOf(eventId), "separatepage");
            schLateNewsFragment.setTitle(getString(R.string.schedule));
            fragments.add(schLateNewsFragment);
        }
        tabLayout.setVisibility(View.GONE);
        // One entry keeps tabTargets in step with the single page, so setupViewPager lands on page
        // 0 here.
        tabTargets.add(getString(R.string.schedule));
    }
}
