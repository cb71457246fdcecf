/*
 * Drives a channel's feed loads. refresh, loadMore and loadNextPage each start a LoadState
 * session, run worker tasks (channel fetch, list request, optional cache read) and send an ad
 * request tagged with the session id. Each callback stores its data and sets its bit through
 * handleResponse, and only once the expected mask is complete are the results merged into the
 * head, body and tail lists, pushed to the view and saved to the cache. Per-session data is
 * cleared before each load, and all tasks share one seen-item filter, so repeated items are
 * dropped.
 */
package com.pelrorex.baofeng.fragment.newslist;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.ads.AdManager;
import com.pelrorex.baofeng.ads.bean.AdInfo;
import com.pelrorex.baofeng.ads.bean.InfoStreamAdInfo;
import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.ChannelItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.database.NetCacheDao;
import com.pelrorex.baofeng.feed.HomeData;
import com.pelrorex.baofeng.utils.ViewItemListHelper;
import com.lorririx.durian.common.prefs.PrefsHelper;
import com.lorririx.durian.common.utils.ThreadUtils;
import com.lorririx.durian.common.domain.Net;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 列表的加载和保存逻辑
 */
public final class NewsListPresenter implements AdManager.AdInfoListCallback, NewsDataCallback {

    /**
     * 频道本身
     */
    private ChannelItem channel;
    /**
     * 当前session用的广告类型
     */
    private int adRequestState;

    /**
     * 广告列表
     */
    private List<AdInfo> adList;

    /**
     * 顶部的比赛和轮播
     */
    private List<ViewItem> headItems = new ArrayList<>();

    /**
     * 主体内容
     */
    private List<ViewItem> bodyItems = new ArrayList<>();

    /**
     * 后续追加的内容
     */
    private List<ViewItem> tailItems = new ArrayList<>();

    /**
     * One filter instance for every task, so an item accepted in one load is rejected in later
     * ones until consumed.
     */
    private SeenItemFilter seenFilter = new SeenItemFilter();

    /**
     * Result of the list request (bit 4), read for headlines and keyword.
     */
    private HomeData tagData;
    /**
     * Result of the channel fetch (bit 2), read for matches, slides, focus and swipe tags.
     */
    private HomeData mainData;

    private NewsListView view;

    private LoadState state;

    /**
     * Set from the channel data on index feeds and sent with the list request and later pages.
     */
    private String tags;
    /**
     * 上一次加载时最后一项的key
     */
    private String lastKey;

    /**
     * 分页用的变量
     */
    private int pageCount = 0;


    public NewsListPresenter(ChannelItem channel) {
        this.channel = channel;
        this.state = new LoadState();
    }


    public final void setView(NewsListView view) {
        this.view = view;
    }

    /**
     * 进行频道内容的刷新
     */
    public final void refresh() {

        // While a session still waits for a result, the call is ignored.
        if (!state.isComplete()) {
            return;
        }

        clearResults();

        //去除更新位置
        removeUpdatePositions();

        int expectedMask = 0;

        Long preLoadTime = PrefsHelper.getInstance(App.getInstance()).getLong("event_request_time_" + channel.getChannelId(), Long.valueOf(0));
        Long lastTime = PrefsHelper.getInstance(App.getInstance()).getLong("event_request_time_" + channel.getChannelId(), Long.valueOf(0));
        // sourceType for this session: 1 with no stored request time, 2 when that time is not
        // today, 4 when it is today.
        int state = 0;
        if (lastTime == 0) {
            state = 1;
        } else if (!DateUtils.isToday(lastTime)) {
            state = 2;
        } else {
            DateUtils.isToday(lastTime);
            state = 4;
        }

        //存储的缓存
        if (channel.needCache()) {
            // Bit 1 is the cache read started below.
            expectedMask |= 1;
        }
        // Non-column channels expect 2 from the channel fetch, 4 from the list request that
        // onDataLoaded starts, and 8 from ads. The session starts before any task runs, so
        // that no answer arrives before it and is cleared by it.
        if (!TextUtils.equals(channel.getcType(), "column")) {

            expectedMask |= 2 | 4;
            expectedMask |= 8;
            this.state.startSessionWithKey(expectedMask, state);
            ThreadUtils.execute(new ChannelFetchTask(channel, this, seenFilter));
        } else {
            //专栏频道不请求频道数据，直接拉取列表
            expectedMask |= 4 | 8;
            this.state.startSessionWithKey(expectedMask, state);
            // The stored-time value also goes to the list request as its source type.
            ThreadUtils.execute(new NewsRequestTask(channel, this, seenFilter, state));
        }
        if (channel.needCache()) {
            ThreadUtils.execute(new NewsLoadTask(channel, this, seenFilter));
        }
        // Built after the session starts so it carries the new sessionId, which onAdListLoaded
        // compares.
        InfoStreamAdInfo adReq = new InfoStreamAdInfo(adRequestState, "AD_SLOT_ID_PLACEHOLDER", App.getInstance().getString(R.string.ad_toutiao_page), this.state.sessionId, new AdInfo.AdDTPart("homepage", String.valueOf(channel.getChannelId())));
        adReq.pull = 1;
        AdManager.getInstance();
        AdManager.loadAd(adReq, this);

        // Sets the type for the next ad request: 7 when more than 86,400,000 ms have passed since
        // the stored time, else 6; a missing time reads as 0 and gives 7.
        if ((System.currentTimeMillis() - preLoadTime) > 24 * 60 * 60 * 1000) {
            // 超过一天
            adRequestState = 7;
        } else {
            adRequestState = 6;
        }
    }


    /**
     * 重新请求频道内容，不读取缓存
     */
    public final void loadMore() {
        if (!state.isComplete()) {
            return;
        }

        clearResults();

        //去除更新位置
        removeUpdatePositions();

        // Like refresh but without the cache bit, and with source type 3 for the session and the
        // list request.
        if (!TextUtils.equals(channel.getcType(), "column")) {
            int expectedMask = 2 | 4 | 8;
            state.startSessionWithKey(expectedMask, 3);
            ThreadUtils.execute(new ChannelFetchTask(channel, this, seenFilter));
        } else {
            //专栏频道不请求频道数据，直接拉取列表
            int expectedMask = 4 | 8;
            state.startSessionWithKey(expectedMask, 3);
            ThreadUtils.execute(new NewsRequestTask(channel, this, seenFilter, 3));
        }

        InfoStreamAdInfo adReq = new InfoStreamAdInfo(adRequestState, "AD_SLOT_ID_PLACEHOLDER", App.getInstance().getString(R.string.ad_toutiao_page), this.state.sessionId, new AdInfo.AdDTPart("homepage", String.valueOf(channel.getChannelId())));
        adReq.pull = 1;
        AdManager.getInstance();
        AdManager.loadAd(adReq, this);
        adRequestState = 6;
    }


    /**
     * 继续加载下一页
     */
    public final void loadNextPage() {
        if (!state.isComplete()) {
            return;
        }

        clearResults();

        // Expects bits 4 and 8 only, with the current ad type as source type and the cache flag
        // off, so handleResponse takes the paging branch.
        state.startSession(adRequestState);

        // Index feeds that are not columns page with the stored tags and lastKey.
        if (isIndexFeed() && !TextUtils.equals(channel.getcType(), "column")) {
            ThreadUtils.execute(new NewsRequestTask(channel, this, seenFilter, adRequestState, tags, lastKey));
        } else {
            ThreadUtils.execute(new NewsRequestTask(channel, this, seenFilter, adRequestState));
        }
        InfoStreamAdInfo adReq = new InfoStreamAdInfo(adRequestState, "AD_SLOT_ID_PLACEHOLDER", App.getInstance().getString(R.string.ad_toutiao_page), state.sessionId, new AdInfo.AdDTPart("homepage", String.valueOf(channel.getChannelId())));
        adReq.pull = 1;
        AdManager.getInstance();
        AdManager.loadAd(adReq, this);
        // Starting from 7 and 0, the first six calls raise pageCount to 6 and the seventh switches
        // the type to 6; after that pageCount keeps rising.
        if (adRequestState == 7 && pageCount >= 6) {
            adRequestState = 6;
        } else {
            pageCount++;
        }
    }

    /**
     * 移除一个Item
     *
     * @param item
     */
    public final void removeItem(ViewItem item) {
        // The item may sit in any of the three lists, so it is removed from all of them before the
        // cache and view are updated.
        headItems.remove(item);
        bodyItems.remove(item);
        tailItems.remove(item);
        saveCache();
        List<ViewItem> items = collectItems();
        view.onItemsReady(ViewItemListHelper.insertSplitLines(items));
    }

    /**
     * 加载完成了一个Response
     */
    private synchronized void handleResponse(int resultFlag) {
        // Callbacks come from worker threads, so marking and checking run under the presenter's
        // lock, and a call returns here until its bit completes the mask.
        state.addMask(resultFlag);
        if (!state.isComplete()) {
            //还没有加载完，等待
            return;
        }

        view.onRefreshFinished(state.isUsesCache());

        // True for refresh and loadMore sessions, false for loadNextPage.
        if (state.isUsesCache()) {
            //加载完成，保存刷新时间
            PrefsHelper.getInstance(App.getInstance()).putLong("event_request_time_" + channel.getChannelId(), System.currentTimeMillis());


            List<ViewItem> matches = null;
            List<ViewItem> slides = null;
            ViewItem focus = null;
            List<ViewItem> headlines = null;
            if (mainData != null) {
                matches = mainData.getMatches();
                slides = mainData.getSlides();
                focus = mainData.getFocus();
            }
            if (tagData != null) {
                headlines = tagData.getHeadlines();
            }
            // heads ends up as the focus item followed by the headlines.
            List<ViewItem> heads = new ArrayList<>();
            if (headlines != null) {
                heads.addAll(0, headlines);
            }
            if (focus != null) {
                heads.add(0, focus);
            }

            // addAll at index 0 puts slides ahead of matches.
            headItems.clear();
            if (matches != null) {
                headItems.addAll(0, matches);
            }
            if (slides != null) {
                headItems.addAll(0, slides);
            }
            int newsCount = heads.size();
            // The marker goes to the top of the old body before the new heads are prepended, so it
            // separates new from old; it needs new heads, a non-empty body and an ad type other
            // than 7.
            if (newsCount > 0 && adRequestState != 7) {
                if (bodyItems.size() > 0) {
                    ViewItem item = new ViewItem<>();
                    item.setType(ViewItem.TYPE_UPDATE_POSITION);
                    int index = 0;
                    bodyItems.add(index, item);
                }
            }
            bodyItems.addAll(0, heads);
            ViewItemListHelper.insertAds(bodyItems, adList, newsCount);
            updateAdapter(collectItems());
            view.onHeadRefreshReport(newsCount, tagData.getKeyword());

            // Sessions with source type 1 skip the count report.
            if (state.sourceType != 1) {
                BaseNet mainNet = null;
                BaseNet tagNet = null;
                if (mainData != null) {
                    mainNet = mainData.getNet();
                }
                if (tagData != null) {
                    tagNet = tagData.getNet();
                }
                // 两个请求都返回错误码时才报告失败
                if (mainNet != null && tagNet != null
                        && mainNet.getErrno() != Net.ErrorNo.SUCCESS && tagNet.getErrno() != Net.ErrorNo.SUCCESS) {
                    // -1 tells the view that both requests failed.
                    newsCount = -1;
                }
                view.onUpdateCount(newsCount);
            }

            saveCache();
        } else {
            List<ViewItem> newItems = tagData.getHeadlines();
            // A page with no headlines returns without updating the view or cache.
            if (newItems == null || newItems.size() == 0) {
                return;
            }
            ViewItemListHelper.insertAds(newItems, adList, newItems.size());
            // Source type 7 appends to the body, others to the tail.
            if (state.sourceType == 7) {
                bodyItems.addAll(newItems);
            } else {
                tailItems.addAll(newItems);
            }
            List<ViewItem> items = collectItems();
            // collectItems leaves out the tail while the ad type is 7, so at page count 8 it is
            // added here.
            if (pageCount == 8 && adRequestState == 7) {
                items.addAll(tailItems);
            }
            updateAdapter(items);
            saveCache();
        }

    }

    /**
     * 整理列表后交给界面展示
     */
    private void updateAdapter(List<ViewItem> items) {
        // Groups are flattened before split lines are inserted between rows.
        items = ViewItemListHelper.flattenViewGroups(items);
        items = ViewItemListHelper.insertSplitLines(items);
        view.onItemsReady(items);
    }

    private List<ViewItem> collectItems() {
        List<ViewItem> items = new ArrayList<>();
        items.addAll(headItems);
        items.addAll(bodyItems);
        // The tail is left out while the ad type is 7.
        if (adRequestState != 7) {
            items.addAll(tailItems);
        }
        return items;
    }

    /**
     * 保存Item列表缓存
     */
    private void saveCache() {
        // Only body and tail are stored, under "Event" plus the channel id; head items are rebuilt
        // from fresh data.
        if (channel.needCache()) {
            List<ViewItem> items = new ArrayList<>();
            items.addAll(bodyItems);
            items.addAll(tailItems);
            new NetCacheDao().saveItems(items, "Event" + channel.getChannelId());
        }
    }

    /**
     * 清空刷新结果，防止再次刷新的时候使用旧结果
     */
    private void clearResults() {
        mainData = null;
        tagData = null;
        adList = null;
    }

    private void removeUpdatePositions() {
        Iterator<ViewItem> iterator = bodyItems.iterator();
        // Removal goes through the iterator, since removing from the list inside the loop would
        // throw ConcurrentModificationException.
        while (iterator.hasNext()) {
            ViewItem item = iterator.next();
            if (item.getType() == ViewItem.TYPE_UPDATE_POSITION) {
                iterator.remove();
            }
        }
    }

    /**
     * 判断当前频道类型是否是首页
     */
    private boolean isIndexFeed() {
        return TextUtils.equals(channel.getFeed(), "index");
    }

    @Override
    public final void onDataLoaded(HomeData results) {
        this.mainData = results;
        // Bit 2 is set before the list request starts; index feeds send the channel's swipe tags,
        // or a fixed tag string when there are none.
        handleResponse(2);
        if (isIndexFeed()) {
            if (mainData.getSwipe() != null) {
                tags = mainData.getSwipe().getTags();
            } else {
                tags = "MzAwMDAwNywxMDAwMDA3fDEwMDAwMDZ8MTAwMDAwOXwxMDAwMDEwfDEwMDAwMTF8MTAwMDAwOHwxMDAwMDEzfDEwMDAwMTI7NjAwMDAwOA==";
            }
            ThreadUtils.execute(new NewsRequestTask(channel, this, seenFilter, state.sourceType, tags, lastKey));
        } else {
            ThreadUtils.execute(new NewsRequestTask(channel, this, seenFilter, state.sourceType));
        }
    }

    @Override
    public final void onDataLoadedWithTag(HomeData tagData, String lastKey) {
        this.tagData = tagData;
        this.lastKey = lastKey;
        // "0" is stored as empty, so later pages send an empty key.
        if (TextUtils.equals("0", this.lastKey)) {
            this.lastKey = "";
        }
        handleResponse(4);
    }

    @Override
    public final void onItemsLoaded(List<ViewItem> newItems) {
        // Cached items go to the tail, and lastKey is taken from the last collected row, with "0"
        // again stored as empty.
        tailItems.addAll(newItems);
        List<ViewItem> items = collectItems();
        if (items.size() != 0) {
            lastKey = items.get(items.size() - 1).getKey();
            if (TextUtils.equals(lastKey, "0")) {
                lastKey = "";
            }
        }
        handleResponse(1);
    }

    @Override
    public final void onAdListLoaded(boolean abort, ArrayList<AdInfo> responses) {
        InfoStreamAdInfo adInfo = (InfoStreamAdInfo) responses.get(0);
        // Only the first response is checked; an answer whose startIdx is not the current session
        // id is dropped without setting bit 8.
        if (adInfo == null) {
            return;
        }
        //检测当前session是否匹配
        if (!TextUtils.equals(adInfo.startIdx, state.sessionId)) {
            return;
        }
        //广告数据回来了，合并到当前列表中
        adList = new ArrayList<>();
        if (abort) {
            adList.addAll(responses);
        }
        handleResponse(8);
    }
}
