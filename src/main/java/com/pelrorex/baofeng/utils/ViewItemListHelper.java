/*
 * Prepares feed list data for display: it places stream ads at their listed positions, expands
 * grouped items, adds split-line and "more" rows around certain item types, and records exposure
 * keys in a caller's map with the value false. insertSplitLines and insertSplitLinesForBigItems
 * copy the input, walk the original by index and let helpers insert into the copy. Those helpers
 * find original item i in the grown copy as items.size() - (viewItemsSize - i). This works because
 * each insert lands at or just after the current item, so the unvisited originals stay as the
 * copy's last entries.
 */
package com.pelrorex.baofeng.utils;

import android.text.TextUtils;

import com.pelrorex.baofeng.ads.bean.AdInfo;
import com.pelrorex.baofeng.ads.bean.InfoStreamAdInfo;
import com.pelrorex.baofeng.bean.BlockItem;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.bean.ViewGroupItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.fragment.HeadLineFragment;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.ColumnBlockItem;
import com.lorririx.durian.common.domain.SuperItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 列表数据相关操作辅助类
 */
public final class ViewItemListHelper {

    /**
     * 将插播广告加入资讯列表中
     *
     * @param viewItems 资讯数据列表
     * @param ads       插播广告信息list
     * @param limit     允许插入广告的最大位置
     */
    @SuppressWarnings("unchecked")
    public static void insertAds(List<ViewItem> viewItems, List<AdInfo> ads, int limit) {
        // Null or empty inputs, or a limit of zero or less, change nothing; each ad must be an
        // InfoStreamAdInfo or the cast below throws.
        if (ads == null || viewItems == null || ads.size() == 0 || limit <= 0) {
            return;
        }

        // The size is taken before any insert, so each location is checked against the original
        // list, and a location equal to the size is never appended.
        int viewItemsSize = viewItems.size();
        // Going from the last ad down means that, when ads are in ascending location order, later
        // inserts don't shift earlier ones. For example, locations 2 and 5 in a ten-item list
        // insert at 5 and then at 2, so the ads follow two and five original items.
        for (int index = ads.size() - 1; index >= 0; index--) {
            InfoStreamAdInfo adInfo = (InfoStreamAdInfo) ads.get(index);
            if (adInfo != null && adInfo.location < viewItemsSize && adInfo.location < limit) {
                ViewItem viewItem = InfoStreamAdInfo.toViewItem(adInfo);
                if (viewItem != null) {
                    viewItems.add(adInfo.location, viewItem);
                }
            }
        }
    }

    /**
     * 展开列表数据
     */
    public static List<ViewItem> flattenViewGroups(List<ViewItem> viewItems) {
        List<ViewItem> flatList = null;
        // A null list gives null; otherwise each group is replaced in place by its own item list,
        // and every other entry, null ones included, is kept in order.
        if (viewItems != null) {
            flatList = new ArrayList<ViewItem>();

            for (ViewItem viewItem : viewItems) {
                if (viewItem instanceof ViewGroupItem) {
                    flatList.addAll(((ViewGroupItem) viewItem).toList());
                } else {
                    flatList.add(viewItem);
                }
            }
        }
        return flatList;
    }

    /**
     * 在特定的地址插入分割线布局
     */
    public static List<ViewItem> insertSplitLines(List<ViewItem> viewItems) {

        // Null or empty input is handed back as the same reference, not as a copy.
        if (viewItems == null || viewItems.size() == 0) {
            return viewItems;
        }
        // Inserts go into this copy, while the indexes below refer to the unchanged input.
        List<ViewItem> items = new ArrayList<ViewItem>();
        items.addAll(viewItems);
        int viewItemsSize = viewItems.size();
        for (int i = 0; i < viewItemsSize; i++) {
            ViewItem viewItem = viewItems.get(i);
            // Null entries get no split lines but stay in the copy.
            if (viewItem == null) {
                continue;
            }
            int type = viewItem.getType();
            addSplitLineByType(items, viewItemsSize, i, viewItem, type);
            insertVideoBigSplit(viewItems, items, viewItemsSize, i, type);
        }

        return items;
    }

    /**
     * 插入分割线，带头条栏目的大图项后添加更多头条布局
     */
    public static List<ViewItem> insertSplitLinesForBigItems(List<ViewItem> viewItems) {
        if (viewItems == null || viewItems.size() == 0) {
            return viewItems;
        }
        List<ViewItem> items = new ArrayList<ViewItem>();
        items.addAll(viewItems);

        int viewItemsSize = viewItems.size();
        for (int i = 0; i < viewItemsSize; i++) {
            ViewItem viewItem = viewItems.get(i);
            if (viewItem == null) {
                continue;
            }
            int type = viewItem.getType();
            addSplitLineByType(items, viewItemsSize, i, viewItem, type);
            // Big items with a column block get a more row built from that block; the rest follow
            // the video big-image rules.
            if (hasColumnBlock(viewItem)) {// 有更多的头条数据
                addMoreHeadLineItem(viewItems, items, viewItemsSize, i, viewItem);
            } else {
                insertVideoBigSplit(viewItems, items, viewItemsSize, i, type);
            }
        }

        return items;
    }

    public static boolean hasColumnBlock(ViewItem viewItem) {
        // True only for news, gallery or video big-image items whose object is a BaseItem with a
        // column block of id above zero; a null viewItem throws.
        return (viewItem.getType() == ViewItem.TYPE_NEWS_BIG ||
                viewItem.getType() == ViewItem.TYPE_GALLERY_BIG ||
                viewItem.getType() == ViewItem.TYPE_VIDEO_BIG) &&
                viewItem.getObject() != null &&
                viewItem.getObject() instanceof BaseItem &&
                ((BaseItem) viewItem.getObject()).getColumnBlockItem() != null &&
                ((BaseItem) viewItem.getObject()).getColumnBlockItem().getId() > 0;
    }

    /**
     * 添加更多头条item布局
     */
    public static void addMoreHeadLineItem(List<ViewItem> viewItems, List<ViewItem> items, int viewItemsSize, int i, ViewItem viewItem) {
        //因为插入布局的地址不断变化，定位最左边首列的地址
        int left = items.size() - (viewItemsSize - i);
        // Both branches add the same rows right after item i. The split line goes in first, then
        // the more row at the same index pushes it back, which gives item, more, split. For the
        // last item, left + 1 equals the copy's size, so the rows are appended.
        if (i + 1 < viewItems.size()) {
            items.add(left + 1, new ViewItem(ViewItem.TYPE_SPLIT_LINE));
            ViewItem<ColumnBlockItem> moreViewItem = new ViewItem<ColumnBlockItem>(ViewItem.TYPE_HEAD_LINE_MORE);
            // The object must be a BaseItem; insertSplitLinesForBigItems checks this with
            // hasColumnBlock before calling.
            moreViewItem.setObject(((BaseItem) viewItem.getObject()).getColumnBlockItem());
            items.add(left + 1, moreViewItem);
        } else {
            if (left + 1 <= items.size()) {
                items.add(left + 1, new ViewItem(ViewItem.TYPE_SPLIT_LINE));
                ViewItem<ColumnBlockItem> moreViewItem = new ViewItem<ColumnBlockItem>(ViewItem.TYPE_HEAD_LINE_MORE);
                moreViewItem.setObject(((BaseItem) viewItem.getObject()).getColumnBlockItem());
                items.add(left + 1, moreViewItem);
            }
        }
    }

    /**
     * 在视频大图item前后插入分割线及更多布局
     */
    private static void insertVideoBigSplit(List<ViewItem> viewItems, List<ViewItem> items, int viewItemsSize, int i, int type) {
        //因为插入布局的地址不断变化，定位最左边首列的地址
        if (type == ViewItem.TYPE_VIDEO_BIG) {
            int left = items.size() - (viewItemsSize - i);
            // In a run of consecutive video big-image items, only the last one gets the more row
            // and split line after it; a null next item ends the run.
            if (i + 1 < viewItems.size()) {
                if (viewItems.get(i + 1) == null || viewItems.get(i + 1).getType() != ViewItem.TYPE_VIDEO_BIG) {
                    items.add(left + 1, new ViewItem(ViewItem.TYPE_SPLIT_LINE));
                    ViewItem<BlockItem> moreViewItem = new ViewItem<BlockItem>(ViewItem.TYPE_HEAD_LINE_MORE);
                    moreViewItem.setObject(new BlockItem("-2"));// -2为视频的更多
                    items.add(left + 1, moreViewItem);
                }
            } else {
                if (left + 1 <= items.size()) {
                    items.add(left + 1, new ViewItem(ViewItem.TYPE_SPLIT_LINE));
                    ViewItem<BlockItem> moreViewItem = new ViewItem<BlockItem>(ViewItem.TYPE_HEAD_LINE_MORE);
                    moreViewItem.setObject(new BlockItem("-2"));// -2为视频的更多
                    items.add(left + 1, moreViewItem);
                }
            }
            //前一项不是视频大图或分割线时，在前面插入分割线
            if (left - 1 >= 0) {
                // The after-rows go in first, so left still indexed item i when they were added.
                // This check reads the copy, so a split line already inserted for the previous
                // item counts. A run of video items therefore gets a single split line before its
                // first item, and a null neighbour gives type -1, which also gets one.
                ViewItem viewItem = items.get(left - 1);
                int lastType = viewItem == null ? -1 : viewItem.getType();
                if (lastType != ViewItem.TYPE_VIDEO_BIG && lastType != ViewItem.TYPE_SPLIT_LINE) {
                    items.add(left, new ViewItem(ViewItem.TYPE_SPLIT_LINE));
                }
            }
        }
    }

    public static void addSplitLineByType(List<ViewItem> items, int viewItemsSize, int i, ViewItem viewItem, int type) {
        // Match-list and subscribe items get a split line right after their current position in
        // the copy.
        if (type == ViewItem.TYPE_ALL_MATCH || type == ViewItem.TYPE_SUBSCRIBE) {
            //插入分割线布局 因插入不断变化，定位最左边首列的地址
            items.add(items.size() - (viewItemsSize - i) + 1, new ViewItem(ViewItem.TYPE_SPLIT_LINE));
        } else if (type == ViewItem.TYPE_HEAD_LINE_MORE) {

            Object object = viewItem.getObject();
            //style 为 6 的 block 不需要插入分割线
            if (object == null || !(object instanceof BlockItem) || !TextUtils.equals("6", ((BlockItem) object).getStyle())) {
                items.add(items.size() - (viewItemsSize - i) + 1, new ViewItem(ViewItem.TYPE_SPLIT_LINE));
            }
        } else if (type == ViewItem.TYPE_MATCH_GOING || type == ViewItem.TYPE_MATCH_END || type == ViewItem.TYPE_THREAD
                || type == ViewItem.TYPE_TWEET_PIC || type == ViewItem.TYPE_TWEET_PIC_MORE || type == ViewItem.TYPE_TWEET_VIDEO) {

            // Match, thread and tweet items get a split line after them. They also get one before,
            // unless the entry before them in the copy is already a split line or an
            // update-position row. The after-line goes in first so that left still indexes the
            // item.
            int left = items.size() - (viewItemsSize - i);
            //插入分割线布局
            items.add(left + 1, new ViewItem(ViewItem.TYPE_SPLIT_LINE));
            //前一项不是分割线或更新位置时，在前面插入分割线
            if (left - 1 >= 0) {
                ViewItem viewItem1 = items.get(left - 1);
                int lastType = viewItem1.getType();
                if (lastType != ViewItem.TYPE_SPLIT_LINE && lastType != ViewItem.TYPE_UPDATE_POSITION) {
                    items.add(left, new ViewItem(ViewItem.TYPE_SPLIT_LINE));
                }
            }
        }
    }

    /**
     * 初始化曝光数据
     *
     * @param viewItem
     * @param exposureData
     * @param actionName   页面的名称
     */
    public static void initExposureMap(ViewItem viewItem, HashMap<String, Boolean> exposureData, String actionName) {
        // Only keys not yet in the map are added, with false, so existing flags are kept; a null
        // object adds nothing.
        Object object = viewItem.getObject();
        if (object != null) {
            //内部头条的更多不需要添加到曝光集合中
            if (viewItem.getType() == ViewItem.TYPE_HEAD_LINE_MORE && object instanceof ColumnBlockItem) {
                return;
            }
            String columnKey = "headline";
            switch (viewItem.getType()) {
                case ViewItem.TYPE_FOCUS:
                case ViewItem.TYPE_FOCUS_CHANNEL:
                    columnKey = "focus";
                    break;
                case ViewItem.TYPE_MATCH_GOING:
                    columnKey = "match";
                    break;
                case ViewItem.TYPE_MATCH_END:
                    columnKey = "af_match";
                    break;
                case ViewItem.TYPE_NEWS:
                    // A TYPE_NEWS object must be a NewsItem; it gets "bfmp" when it has a column,
                    // and "headline" otherwise.
                    NewsItem newsItem = (NewsItem) viewItem.getObject();
                    if (newsItem == null || newsItem.getColumn() == null) {
                        columnKey = "headline";
                    } else {
                        columnKey = "bfmp";
                    }
                    break;
                case ViewItem.TYPE_LIVE_MATCH_VARIOUS:
                case ViewItem.TYPE_LIVE_MATCH_TEAM:
                case ViewItem.TYPE_LIVE_MATCH_PLAYER:
                    columnKey = "matchrecm";
                    break;
                default:
                    columnKey = "headline";
                    break;
            }

            // "block" overrides the type prefix only when actionName equals HeadLineFragment.TAG,
            // and only for BaseItems with a column block.
            if (object instanceof BaseItem && ((BaseItem) object).getColumnBlockItem() != null && TextUtils.equals(actionName, HeadLineFragment.TAG)) {
                columnKey = "block";
            }

            columnKey += "_";

            // 一条数据
            if (object instanceof SuperItem) {
                SuperItem superItem = (SuperItem) object;
                // A pinned item uses "stick_" as its whole prefix. For example, a TYPE_MATCH_GOING
                // item with onlyKey "abc" and position "3" gets "match_abc_3", or "match_abc" when
                // it has no position.
                if (superItem.isResidentTop())
                    columnKey = "stick_";
                String onlyKey = superItem.getOnlyKey();
                String positionKey = "";
                positionKey = TextUtils.isEmpty(superItem.getPositionInList()) ? "" : ("_" + superItem.getPositionInList());
                onlyKey = columnKey + onlyKey + positionKey;

                if (exposureData.get(onlyKey) == null) {
                    exposureData.put(onlyKey, false);
                }
            } else if (object instanceof SuperItem[]) {//多条数据
                for (SuperItem superItem : (SuperItem[]) object) {
                    if (superItem == null)
                        continue;
                    // columnKey is not reset for each element, so once one element is pinned,
                    // every later element in the array also gets "stick_".
                    if (superItem.isResidentTop())
                        columnKey = "stick_";
                    String onlyKey = superItem.getOnlyKey();
                    String positionKey = "";
                    positionKey = TextUtils.isEmpty(superItem.getPositionInList()) ? "" : ("_" + superItem.getPositionInList());
                    onlyKey = columnKey + onlyKey + positionKey;

                    if (exposureData.get(onlyKey) == null) {
                        exposureData.put(onlyKey, false);
                    }
                }
            }
        }
    }

    /**
     * 添加焦点Item数据
     */
    public static void initFocusKey(SuperItem superItem, HashMap<String, Boolean> exposureData) {

        // A null map makes this a no-op; focus keys always use the "focus_" prefix with no
        // position suffix, and an existing entry is left unchanged.
        if (exposureData != null) {
            String onlyKey = "focus_" + superItem.getOnlyKey();
            if (exposureData.get(onlyKey) == null) {
                exposureData.put(onlyKey, false);
            }
        }
    }

}
