/*
 * Drives the headline feed: it picks a strategy, runs refreshes and page loads, and merges their
 * answers with ads into one list for the view. A refresh starts a head request and an ad request,
 * the head answer in onResult then starts the refresh page fetch, and tryFinishRefresh rebuilds
 * the list once head and page are both in. A page load fetches a range and ads together, and
 * tryFinishLoad appends once both are in. The loading flag blocks overlapping rounds, sessionId
 * ties ad answers to the current round, and the join slots are reset at each start. Items live in
 * three lists that are merged for display; all but the display items are saved to the "HeadLine"
 * cache.
 */
package com.pelrorex.baofeng.feed;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.ads.AdManager;
import com.pelrorex.baofeng.ads.bean.AdInfo;
import com.pelrorex.baofeng.ads.bean.InfoStreamAdInfo;
import com.pelrorex.baofeng.bean.ChannelItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.database.NetCacheDao;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.pelrorex.baofeng.utils.ViewItemListHelper;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.SuperItem;
import com.lorririx.durian.common.prefs.PrefsHelper;
import com.lorririx.durian.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HeadLineController implements AdManager.AdInfoListCallback,
        ResultCallback, HeadLinePresenter, DataCallback {
    private static final String TAG = HeadLineController.class.getSimpleName();
    /**
     * Set by refresh and loadMore and cleared when a round ends; while it is set, further refresh
     * and loadMore calls return at once.
     */
    private boolean loading = false;
    private ChannelItem channel;
    private HeadLineStrategy strategy;
    /**
     * Head lists and matches from the latest head answer; rebuilt on every finished refresh, shown
     * first, never persisted.
     */
    private List<ViewItem> displayItems = new ArrayList<>();
    /**
     * Refresh headlines, update markers and type-7 pages; persisted and shown right after
     * displayItems.
     */
    private List<ViewItem> loadedItems = new ArrayList<>();
    /**
     * Cached items and other pages; persisted, but left out of mergeItems while pageSize is 7.
     */
    private List<ViewItem> pendingItems = new ArrayList<>();
    /**
     * Join slots: each is filled by its answer and cleared when a new round starts;
     * tryFinishRefresh and tryFinishLoad act only when their pair is non-null.
     */
    private HomeData headResult;
    private HomeData refreshResult;
    private HomeData loadResult;
    private HeadLineView view;
    private NetCacheDao cacheManager;
    private String sessionId; //用于判断广告请求
    /**
     * Null until this round's ad answer arrives; an empty list means it arrived without ads.
     */
    private List<AdInfo> adList;
    /**
     * Counts loadMore calls and is never reset here; once it reaches 6 while pageSize is 7, the
     * next call ends the 7-item run.
     */
    private int loadCount = 0;
    /**
     * 6, or 7 on a first-page refresh more than a day after the last one; 7 also hides
     * pendingItems in mergeItems and suppresses the update marker.
     */
    private int pageSize = 6;
    private boolean isFirstPage = true;
    /**
     * Swipe tags from the last head answer, passed on to range fetches.
     */
    private String tags;
    /**
     * Continuation key for the next range fetch; "0" is stored as empty.
     */
    private String lastKey;

    public HeadLineController(ChannelItem channel) {
        this.cacheManager = new NetCacheDao();
        this.channel = channel;
    }

    @Override
    public final void attachView(HeadLineView view) {
        this.view = view;
    }

    /**
     * Runs only once, because a set strategy means start was already called.
     */
    @Override
    public final void start() {
        if (strategy == null) {
            String key = "headline_policy";
            String defaultValue = "";
            String policy = PrefsHelper.getInstance(App.getInstance()).getString(key, defaultValue);
            LogUtils.debug("dev", "需要执行的请求策略 >>> " + policy);
            // Any value other than "range", including the empty default, picks IndexStrategy.
            if (TextUtils.equals(policy, "range")) {
                strategy = new RangeStrategy();
            } else {
                strategy = new IndexStrategy();
            }
            // The flag defaults to true, so a first run clears the cache and the request time, and
            // the time of 0 makes getRequestType return 1 for this refresh. The flag is then
            // cleared, so later starts load from cache instead, and that cache load's onMoreData
            // starts the refresh.
            if (PrefsHelper.getInstance(App.getInstance()).getBoolean("headline_update", true)) {
                LogUtils.debug("dev", " --- loadWithCache()   " + "切换策略，删除老数据，" +
                        "设置为第一次加载状态");
                cacheManager.deleteByPosition("HeadLine");
                PrefsHelper.getInstance(App.getInstance()).putLong("headLine_request_time", 0L);
                PrefsHelper.getInstance(App.getInstance()).putBoolean("headline_update", false);
                this.refresh(true);
            } else {
                LogUtils.debug("dev", " --- " + "加载缓存");
                strategy.loadFromCache(this);
            }

        }
    }

    /**
     * Maps the stored request time and isFirstPage to a type: 1 when no request was ever recorded,
     * 2 for a first page last requested before today, 4 for a first page already requested today,
     * and 3 for any other page. For example, a time of 0 gives 1 even when isFirstPage is false.
     */
    private int getRequestType() {
        Long lastRequestTime = PrefsHelper.getInstance(App.getInstance()).getLong
                ("headLine_request_time", 0L);
        if (lastRequestTime == 0) {
            return 1;
        } else if (isFirstPage && (!DateUtils.isToday(lastRequestTime))) {
            return 2;
        } else if (isFirstPage && (DateUtils.isToday(lastRequestTime))) {
            return 4;
        } else {
            return 3;
        }
    }

    @Override
    public final void refresh(boolean isFirstPage) {
        if (loading) {
            return;
        }
        this.isFirstPage = isFirstPage;
        loading = true;
        headResult = null;
        refreshResult = null;
        loadResult = null;
        adList = null;
        // A new id for each round; ad answers carrying an older id are dropped in onAdListLoaded.
        sessionId = UUID.randomUUID().toString();
        boolean clearUpdate = false;
        // Update markers from the previous refresh are removed so that at most one separates new
        // items from old; the list is republished only if a marker was dropped.
        Iterator<ViewItem> iter = loadedItems.iterator();
        while (iter.hasNext()) {
            ViewItem item = iter.next();
            if (item.getType() == ViewItem.TYPE_UPDATE_POSITION) {
                iter.remove();
                clearUpdate = true;
            }
        }
        if (clearUpdate) {
            List<ViewItem> mergedItems = mergeItems();
            publish(mergedItems);
        }
        int requestType = getRequestType();
        // The head answer arrives in onResult, which then starts the page fetch.
        strategy.loadHead(this, requestType);
        Long lastRequestTime = PrefsHelper.getInstance(App.getInstance())
                .getLong("headLine_request_time", 0L);
        // More than 86,400,000 ms (24 h) since the last recorded refresh, including never (time
        // 0), switches a first-page load to 7 items.
        if (this.isFirstPage && System.currentTimeMillis() - lastRequestTime > 86400000) {
            pageSize = 7;
        } else {
            pageSize = 6;
        }
        InfoStreamAdInfo adInfo = new InfoStreamAdInfo(requestType, "AD_POSITION_ID",
                App.getInstance().getString(R.string.ad_toutiao_page),
                sessionId, new AdInfo.AdDTPart("homepage",
                String.valueOf(channel.getChannelId())));
        adInfo.pull = 2;
        AdManager.getInstance().loadAd(adInfo, this);
    }

    /**
     * Turns "0" into empty, the same rule onMoreData applies.
     */
    private void setLastKey(String lastKey) {
        this.lastKey = lastKey;
        if (TextUtils.equals("0", this.lastKey)) {
            this.lastKey = "";
        }
    }

    @Override
    public final void loadMore() {
        if (loading) {
            return;
        }
        loading = true;
        headResult = null;
        refreshResult = null;
        loadResult = null;
        adList = null;
        sessionId = UUID.randomUUID().toString();
        // pageSize is passed where fetchRange takes a request type, and the ad request is sized by
        // it as well.
        strategy.fetchRange(this, pageSize, channel.getFeed(), tags, lastKey);
        InfoStreamAdInfo adInfo = new InfoStreamAdInfo(pageSize, "AD_POSITION_ID",
                App.getInstance().getString(R.string.ad_toutiao_page),
                sessionId, new AdInfo.AdDTPart("homepage",
                String.valueOf(channel.getChannelId())));
        adInfo.pull = 1;
        AdManager.getInstance().loadAd(adInfo, this);

        // Trace: starting from 0 with pageSize 7, calls 1 to 6 raise loadCount to 6 and the
        // seventh call drops pageSize to 6 without counting; with pageSize 6 the counter keeps
        // rising on each call.
        if (pageSize == 7 && loadCount >= 6) {
            pageSize = 6;
        } else {
            LogUtils.debug("dev", TAG + " --- loadMore()"
                    + "  loadInsertTime  :  " + loadCount);
            loadCount++;
        }
    }

    @Override
    public final void removeItem(ViewItem item) {
        // The item is removed from whichever list holds it; the cache is rewritten and the view
        // gets the merged list with split lines from insertSplitLines rather than through publish.
        this.displayItems.remove(item);
        this.loadedItems.remove(item);
        this.pendingItems.remove(item);
        persistItems();
        List<ViewItem> allItems = mergeItems();
        view.setItems(ViewItemListHelper.insertSplitLines(allItems));
    }

    /**
     * Called from the head task and holds both this object's monitor and the shared load lock.
     */
    @Override
    public final synchronized void onResult(int requestType, HomeData result) {
        LogUtils.debug("dev", TAG + " --- " + "loadHeadLineDataFinish()");
        synchronized ("Load_lock") {
            this.headResult = result;
            if (headResult != null) {
                List<String> hints = headResult.getHints();
                if (hints != null && hints.size() != 0) {
                    view.setTags(hints);
                }
            }
            // In a normal round refreshResult is still null here, because the page fetch only
            // starts below, so this call returns early.
            tryFinishRefresh(requestType);


            if (headResult != null) {
                if (headResult.getSwipe() != null) {
                    tags = headResult.getSwipe().getTags();
                } else {
                    // Fallback tags for a head answer that has no swipe section.
                    tags = "MTAwMDAwMQ==";
                }
                // The refresh page is fetched only after the head answer, using the current
                // request type; a null head answer ends the round without it, so tryFinishRefresh
                // never completes.
                strategy.fetchRange(this, getRequestType(), channel.getFeed(), tags, lastKey);
            } else {
                loading = false;
            }
        }

    }

    @Override
    public final void onRefreshData(int requestType, HomeData result, String lastKey) {
        LogUtils.debug("dev", " --- refreshDataFinish()");
        synchronized ("Load_lock") {
            this.setLastKey(lastKey);
            refreshResult = result;
            tryFinishRefresh(requestType);
            List<ViewItem> urgentList = result.getHeadlines();
            if (urgentList != null && urgentList.size() != 0) {
                // The time is recorded only for a non-empty page, so getRequestType and the
                // 24-hour page-size check refer to the last refresh that brought news.
                PrefsHelper.getInstance(App.getInstance()).putLong("headLine_request_time",
                        System.currentTimeMillis());
                LogUtils.debug("dev", " --- " + "记录刷新时间");
            }
        }
    }

    @Override
    public final void onLoadData(int requestType, HomeData result, String lastKey) {
        // Under the lock the ad answer (main thread) also takes, so one of the two finishes the page.
        synchronized ("Load_lock") {
            setLastKey(lastKey);
            loadResult = result;
            tryFinishLoad(requestType);
        }
    }

    /**
     * Appends the loaded page once both the page data and the ads have arrived.
     */
    private void tryFinishLoad(int requestType) {
        LogUtils.debug("dev", " loadFinished");
        boolean isReady = (loadResult != null) && (adList != null);
        if (!isReady) {
            LogUtils.debug("dev", " loadFinished >>> 未完成");
            return;
        }
        // Cleared before the empty check, so an empty page also ends the round.
        loading = false;
        List<ViewItem> lists = loadResult.getHeadlines();
        if (lists != null && lists.size() != 0) {
            // Ads are spread across the page, then each item's position becomes its index within
            // the page, counting ads.
            ViewItemListHelper.insertAds(lists, adList, lists.size());
            if (lists != null) {
                for (int i = 0; i < lists.size(); i++) {
                    ViewItem item = lists.get(i);
                    if (item != null) {
                        Object object = item.getObject();
                        if (object != null && object instanceof SuperItem) {
                            ((SuperItem) object).setPositionInList(String.valueOf(i));
                        }
                    }
                }
            }
            // Type-7 pages join loadedItems, which is always shown; other pages go to
            // pendingItems.
            if (requestType == 7) {
                loadedItems.addAll(lists);
            } else {
                pendingItems.addAll(lists);
            }
            // mergeItems builds a fresh list, so the cleanup below drops entries from what is
            // shown without touching the backing lists.
            List<ViewItem> allItems = mergeItems();
            // Only when loadCount is exactly 8 and mergeItems hid them are pendingItems appended here.
            if (loadCount == 8 && pageSize == 7) {
                allItems.addAll(pendingItems);
            }
            Iterator<ViewItem> iter = allItems.iterator();
            while (iter.hasNext()) {
                ViewItem item = iter.next();
                if (item == null) {
                    iter.remove();
                } else if (item.getType() == ViewItem.TYPE_FOCUS) {
                    List<SuperItem> list = (List<SuperItem>) item.getObject();
                    if (list == null) {
                        iter.remove();
                    } else {
                        Iterator<SuperItem> focusIter = list.iterator();
                        while (focusIter.hasNext()) {
                            SuperItem superItem = focusIter.next();
                            if (superItem == null) {
                                focusIter.remove();
                            } else if (superItem instanceof BaseMatch) {
                                BaseMatch baseMatch = (BaseMatch) superItem;
                                long totalDuration = TimeFormatter.getServerTimeSeconds()
                                        - baseMatch.getStart_tm();
                                // A match that started more than 7200 s (two hours) before server
                                // time is dropped; for example, server time 10,000 and start 2,000
                                // give 8,000, so the match goes.
                                if (totalDuration > 7200) {
                                    String dest = "移除过期比赛 >>> " + baseMatch.getId()
                                            + "  :  " + baseMatch.getBrief();
                                    LogUtils.debug("dev", dest);
                                    focusIter.remove();
                                }
                            }
                        }
                        // A focus group left empty is removed entirely.
                        if (list.size() == 0) {
                            iter.remove();
                        }
                    }
                }
            }
            publish(allItems);
            view.showLoading(false);
            // Saved after publishing; the cache holds loadedItems and pendingItems only.
            persistItems();
        } else {
            view.showLoading(false);
        }
    }

    /**
     * Merges the head and refresh results into the list once both have arrived.
     */
    private void tryFinishRefresh(int requestType) {
        LogUtils.debug("dev", "  isRefreshReady ");
        boolean isReady = headResult != null && refreshResult != null;
        if (!isReady) {
            LogUtils.debug("dev", "  isRefreshReady >>> 未完成");
            return;
        }
        List<ViewItem> insertLists = refreshResult.getHeadlines();
        String keyword = refreshResult.getKeyword();
        ViewItem focus = headResult.getFocus();
        List<ViewItem> upDateLists = headResult.getLists();
        List<ViewItem> matchLists = headResult.getMatches();
        List<ViewItem> hotLists = new ArrayList<>();
        // Resulting order: focus first, then head headlines (only where supportsCache is true),
        // then refresh headlines, because each addAll at index 0 goes in front.
        if (insertLists != null) {
            hotLists.addAll(0, insertLists);
        }
        if (strategy.supportsCache()) {
            insertLists = headResult.getHeadlines();
            if (insertLists != null) {
                hotLists.addAll(0, insertLists);
            }
        }
        // With no new items the focus group is not shown, and its items go back through the
        // strategy's consume so the duplicate filter forgets them and can accept them again.
        if (focus != null) {
            if (hotLists.size() > 0) {
                hotLists.add(0, focus);
            } else {
                Object object = focus.getObject();
                List<SuperItem> superItems = (List<SuperItem>) object;
                Iterator iterator = superItems.iterator();
                while (iterator.hasNext()) {
                    strategy.consume((SuperItem) iterator.next());
                }
            }
        }
        // addAll at index 0 puts head lists before matches.
        displayItems.clear();
        if (matchLists != null) {
            displayItems.addAll(0, matchLists);
        }
        if (upDateLists != null) {
            displayItems.addAll(0, upDateLists);
        }
        int size = hotLists.size();
        // The marker goes in only when there are new items, older loaded items exist and pageSize
        // is not 7. It is added before hotLists, so it ends up right after them; for example, 3
        // new items over 10 old give new[0..2], marker, old.
        if (size > 0 && loadedItems.size() > 0 && pageSize != 7) {
            ViewItem viewItem = new ViewItem();
            viewItem.setType(ViewItem.TYPE_UPDATE_POSITION);
            loadedItems.add(0, viewItem);
        }

        loadedItems.addAll(0, hotLists);
        // size counts new items including focus, before ads and the marker.
        ViewItemListHelper.insertAds(loadedItems, adList, size);
        updatePositions(size);
        List<ViewItem> mergedList = mergeItems();
        publish(mergedList);
        // Type 1 is the first-ever load, where there is nothing to insert above.
        if (requestType != 1) {
            view.notifyInserted(size);
        }

        view.showLoading(true);
        persistItems();
        view.onRefreshComplete(requestType, size, keyword);
        // Needs refreshResult, so it runs before that slot is cleared below.
        if (size != 0) {
            dispatchPositionMap(requestType);
        }
        loading = false;
        // Done with this round: ads arriving later must not merge the same headlines again.
        refreshResult = null;
    }

    /**
     * 更新每条新闻的位置 以便查找
     *
     * @param size 刷新出来的新闻条数
     */
    private void updatePositions(int size) {
        SuperItem[] superItems;
        int position = 0;
        int SIZE = displayItems.size();
        // Display items take their own index, and every element of a SuperItem[] shares it;
        // position counts the entries that got a number.
        for (int i = 0; i < SIZE; i++) {
            ViewItem viewItem = displayItems.get(i);
            if (viewItem == null) {
                continue;
            }
            Object object = viewItem.getObject();
            if (object == null) {
                continue;
            }
            if (object instanceof SuperItem[]) {
                superItems = (SuperItem[]) object;
                for (SuperItem superItem : superItems) {
                    if (superItem == null) {
                        continue;
                    }
                    superItem.setPositionInList(String.valueOf(i));
                }
                position++;
            } else if (object instanceof SuperItem) {
                SuperItem superItem = (SuperItem) object;
                superItem.setPositionInList(String.valueOf(i));
                position++;
            }
        }
        // Loaded items 0 to size inclusive (size+1 entries) are numbered from position; for
        // example, 2 numbered display items and size 3 give loaded indices 0 to 3 the values 2 to
        // 5.
        for (int i = 0; i < loadedItems.size() && i <= size; i++) {
            ViewItem viewItem = loadedItems.get(i);
            if (viewItem == null) {
                continue;
            }
            Object object = viewItem.getObject();
            if (object == null) {
                continue;
            }
            if (object instanceof SuperItem) {
                SuperItem superItem = (SuperItem) object;
                superItem.setPositionInList(String.valueOf(position + i));
            }
        }

    }

    /**
     * Maps each new BaseItem's only-key to its index in head headlines (only where supportsCache
     * is true) followed by refresh headlines; for example, head A and B with refresh C give A→0,
     * B→1, C→2. Other entries still take up an index, and a repeated key keeps its later index.
     */
    private void dispatchPositionMap(int requestType) {
        List<ViewItem> allList = new ArrayList<>();
        List<ViewItem> insertLists = refreshResult.getHeadlines();
        if (strategy.supportsCache()) {
            List<ViewItem> headLists = headResult.getHeadlines();
            if (headLists != null) {
                allList.addAll(headLists);
            }
        }
        if (insertLists != null) {
            allList.addAll(insertLists);
        }
        Map<String, Integer> dispatch = new HashMap<>();
        for (int p = 0; p < allList.size(); p++) {
            ViewItem temp = allList.get(p);
            Object object = temp.getObject();
            if (object instanceof BaseItem) {
                BaseItem baseItem = (BaseItem) object;
                dispatch.put(baseItem.getOnlyKey(), p);
            }
        }
        view.updateItemPositions(dispatch, requestType);
    }

    @Override
    public final void onMoreData(List<ViewItem> cachedDatas) {
        // Cached items go into pendingItems and the last merged item's key becomes lastKey, so
        // page loads continue after the cache; then a first-page refresh runs.
        pendingItems.addAll(cachedDatas);
        List<ViewItem> mergedList = mergeItems();
        if (mergedList.size() != 0) {
            lastKey = mergedList.get(mergedList.size() - 1).getKey();
            if (TextUtils.equals(lastKey, "0")) {
                lastKey = "";
            }
        }
        refresh(true);
    }

    private void publish(List<ViewItem> mergedList) {
        // Grouped items are flattened and big items get split lines before the view sees the list.
        mergedList = ViewItemListHelper
                .insertSplitLinesForBigItems(ViewItemListHelper.flattenViewGroups(mergedList));
        view.setItems(mergedList);
    }

    /**
     * displayItems are left out; start's cache load brings the saved items back into pendingItems.
     */
    private void persistItems() {
        List<ViewItem> allItems = new ArrayList<>();
        allItems.addAll(loadedItems);
        allItems.addAll(pendingItems);
        cacheManager.saveItems(allItems, "HeadLine");
    }

    /**
     * Display order is displayItems, loadedItems, then pendingItems unless pageSize is 7; a new
     * list is built on each call so callers can change it.
     */
    private List<ViewItem> mergeItems() {
        List<ViewItem> allItems = new ArrayList<>();
        allItems.addAll(displayItems);
        allItems.addAll(loadedItems);
        if (pageSize != 7) {
            allItems.addAll(pendingItems);
        }
        return allItems;
    }

    @Override
    public final void onAdListLoaded(boolean success, ArrayList<AdInfo> ads) {
        LogUtils.info("dev", TAG + "  advertisement" + " onAdDataReady " + ads);
        // The first element is the request's InfoStreamAdInfo, whose startIdx carries the session
        // id; an answer without it cannot be matched to a session and is dropped.
        if (ads == null || ads.isEmpty()) {
            return;
        }
        InfoStreamAdInfo info = (InfoStreamAdInfo) ads.get(0);
        if (info != null) {
            String uuid = info.startIdx;
            int loadMode = info.loadMode;
            boolean match = TextUtils.equals(uuid, sessionId);
            if (!match) {
                LogUtils.info("dev", TAG + "  uuid 不相等 " + ads + "  uuid  : " + sessionId);
                return;
            }
            LogUtils.info("dev", TAG + " loadMode " + loadMode);
            // Both are tried, and each returns early unless its own data is in, so this resolves
            // whichever wait is open. The worker threads' answers finish under the same lock.
            synchronized ("Load_lock") {
                // A failed ad answer still sets an empty list, so any wait on ads ends without
                // ads.
                adList = new ArrayList<>();
                if (success) {
                    adList.addAll(ads);
                }
                tryFinishRefresh(loadMode);
                tryFinishLoad(loadMode);
            }
        }


    }
}
