/*
 * Turns server JSON responses into ordered lists of ViewItem rows for the app's list screens: the
 * main news feed, column pages, block pages, the lottery page and the found page. Each public
 * entry point checks "errno", then walks down through "data" to an array and hands each element to
 * parseBodyItem or parseViewItem, which use JsonItemParser helpers to build content beans. Feed
 * and block parsing report failures through the Callback, while the page methods return a
 * NewsListState instead. A few fixed placeholder rows (spacers, split lines, lottery and
 * found-page sections) are added around the parsed content, and shortcut parsing reads a cached
 * event list from a local file.
 */
package com.pelrorex.baofeng.utils.json;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.ChannelItem;
import com.pelrorex.baofeng.bean.CollectionItem;
import com.pelrorex.baofeng.bean.EntryItem;
import com.pelrorex.baofeng.bean.EventsItem;
import com.pelrorex.baofeng.bean.GalleryItem;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.bean.ShortCutItem;
import com.pelrorex.baofeng.bean.SpaceHolderItem;
import com.pelrorex.baofeng.bean.SwipeItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.cloud.player.ViewUtils;
import com.pelrorex.baofeng.database.ReadHistoryDao;
import com.pelrorex.baofeng.fragment.newslist.NewsListState;
import com.pelrorex.baofeng.utils.ViewItemFactory;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.ColumnBlockItem;
import com.lorririx.durian.common.domain.FoundShortItem;
import com.lorririx.durian.common.domain.MatchVarious;
import com.lorririx.durian.common.domain.SuperItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.durian.common.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ViewItem解析类
 */
public final class ViewItemParser extends JsonItemParser {

    /**
     * Type value that marks a slider definition in body entries; it is also stored as the typeObj
     * of the slider rows built here.
     */
    private static final String SLIDE = "slide";
    /**
     * Type value of a body entry whose "data" array holds nested items or match cards.
     */
    private static final String LIST = "list";

    /**
     * Receives results and failures from parseList and parseBlock. The type argument of onError is
     * 1 for the feed and 2 for blocks. errno is the server value, or -1 when "data" or the
     * expected array is absent.
     */
    public interface Callback {
        void onItems(List<ViewItem> items);

        void onExtraItems(List<ViewItem> items);

        void onSwipe(SwipeItem swipe);

        void onError(int type, int errno, String message);
    }
    /**
     * Used to convert the 5dp block spacer to pixels; it is null after the no-argument
     * constructor.
     */
    protected Context context;
    private Callback callback;
    /**
     * Only checked for non-null in parseViewItem: when it is set, each parsed item gets its read
     * state from the static ReadHistoryDao.isRead.
     */
    private ReadHistoryDao selector;
    /**
     * Lazily loaded event list from the local events file, shared by all findEventType calls on
     * this instance.
     */
    private List<ChannelItem> events;

    /**
     * Leaves callback, context and selector null, so this instance only suits methods that use
     * none of them, such as the static found-page parsers.
     */
    public ViewItemParser() {	}


    /**
     * The constructor for callback-driven parsing. It creates the read-history selector, which
     * turns on read-state marking in parseViewItem.
     */
    public ViewItemParser(Callback callback,Context context) {
        super();
        this.callback = callback;
        this.context = context;
        selector = new ReadHistoryDao();
    }

    /**
     * Parses the main feed body into rows. It returns null and calls onError(1, ...) when errno is
     * not SUCCESS or when "data" or "body" is absent. An empty body gives an empty list.
     */
    public List<ViewItem> parseList(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        List<ViewItem> list = null;
        int errno = getIntValue(jsonObject, "errno");
        String message = getStringValue(jsonObject, "message");
        if (errno != Net.ErrorNo.SUCCESS) {
            callback.onError(1, errno, message);
        } else {
            JSONObject data = getJsonObject(jsonObject, "data");
            if (data == null) {
                callback.onError(1, -1, message);
            } else {
                JSONArray body = getJsonArray(data, "body");
                if (body == null) {
                    callback.onError(1, -1, message);
                } else {
                    list = new ArrayList<ViewItem>();
                    int length = body.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject subject = body.getJSONObject(i);
                        // Every body element is passed on with TAG_NORMAL; "list" elements recurse
                        // and assign their own group tags.
                        parseBodyItem(subject, list, ViewItem.TAG_NORMAL);
                    }
                    // Removes the split line placed right before an entry row. The scan stops
                    // after the first removal, or at an entry at index 0, so only one split line
                    // is removed and the shifted indices are never read. Example: [match, split,
                    // entry] becomes [match, entry].
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
						ViewItem viewItem = list.get(i);
						if(viewItem != null && viewItem.getType() == ViewItem.TYPE_ENTRY){
							int j = i - 1;
							if(j < 0){
								break;
							}else{
								ViewItem vip = list.get(j);
								if(vip != null && vip.getType() == ViewItem.TYPE_SPLIT_LINE){
									list.remove(j);
									break;
								}
							}
						}
					}
                }
            }
        }
        return list;
    }

    /**
     * Builds a column page: navigation column blocks first, then a spacer and the block items. Net
     * is set only on a server error. Items become null when "data" or "data.block" is absent, or
     * when both arrays are absent.
     */
    public NewsListState parseNewsPage(String json) throws JSONException {
        NewsListState newsListState = new NewsListState();
        BaseNet baseNet = new BaseNet<>();
        JSONObject jsonObject = new JSONObject(json);
        int errno = getIntValue(jsonObject, "errno");
        if (errno != Net.ErrorNo.SUCCESS) {
            baseNet.setErrno(errno);
            newsListState.setNet(baseNet);
        } else {
            JSONObject data = getJsonObject(jsonObject, "data");
            if (data == null) {
                newsListState.setItems(null);
            } else {
                JSONObject blockObject = getJsonObject(data, "block");
                if (blockObject == null) {
                    newsListState.setItems(null);
                } else {
                    // The block rows sit one level deeper here, at data.block.data, while navi
                    // sits directly under data.
                    JSONArray block = getJsonArray(blockObject, "data");
                    JSONArray navi = getJsonArray(data, "navi");
                    if (block == null && navi == null) {
                        newsListState.setItems(null);
                    } else {
                        List<ViewItem> list = new ArrayList<ViewItem>();
                        // The order matters: column blocks are added first so that addBlockItems
                        // sees a non-empty list and puts the spacer between them and the blocks.
                        parseColumnBlocks(navi, list);
                        addBlockItems(block, list);
                        newsListState.setItems(list);
                    }
                }
            }
        }
        return newsListState;
    }

    /**
     * Collects every navi element into one TYPE_COLUMN_SHORTCOUNT row. getInt and getString throw
     * JSONException when id, image, title or brief is absent, which aborts the whole page parse.
     */
    private static void parseColumnBlocks(JSONArray navi,
                                          List<ViewItem> holders) throws JSONException {
        if (navi != null) {
            List<ColumnBlockItem> list = new ArrayList<ColumnBlockItem>();
            for (int i = 0; i < navi.length(); i++) {
                JSONObject object = navi.optJSONObject(i);
                ColumnBlockItem item = new ColumnBlockItem();
                item.setId(object.getInt("id"));
                item.setImage(object.getString("image"));
                item.setTitle(object.getString("title"));
                item.setBrief(object.getString("brief"));
                list.add(item);
            }
            // An empty navi array adds no row at all.
            if (list.size() > 0) {
                ViewItem viewItem = new ViewItem<List<ColumnBlockItem>>();
                viewItem.setType(ViewItem.TYPE_COLUMN_SHORTCOUNT);
                viewItem.setObject(list);
                holders.add(viewItem);
            }
        }
    }

    /**
     * Like parseList but for data.block: it returns null and calls onError(2, ...) on failure, and
     * otherwise returns the restyled block rows.
     */
    public List<ViewItem> parseBlock(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        List<ViewItem> list = null;
        int errno = getIntValue(jsonObject, "errno");
        String message = getStringValue(jsonObject, "message");
        if (errno != Net.ErrorNo.SUCCESS) {
            callback.onError(2, errno, message);
        } else {
            JSONObject data = getJsonObject(jsonObject, "data");
            if (data == null) {
                callback.onError(2, -1, message);
            } else {
                JSONArray block = getJsonArray(data, "block");
                if (block == null) {
                    callback.onError(2, -1, message);
                } else {
                    list = new ArrayList<ViewItem>();
                    addBlockItems(block, list);
                }
            }
        }
        return list;
    }

    /**
     * The NewsListState form of parseBlock: it reads data.block directly and reports errno through
     * BaseNet instead of the callback.
     */
    public NewsListState parseBlockPage(String json) throws JSONException {
        NewsListState newsListState = new NewsListState();
        BaseNet baseNet = new BaseNet<>();
        JSONObject jsonObject = new JSONObject(json);
        int errno = getIntValue(jsonObject, "errno");
        if (errno != Net.ErrorNo.SUCCESS) {
            baseNet.setErrno(errno);
            newsListState.setNet(baseNet);
        } else {
            JSONObject data = getJsonObject(jsonObject, "data");
            if (data == null) {
                newsListState.setItems(null);
            } else {
                JSONArray block = getJsonArray(data, "block");
                if (block == null) {
                    newsListState.setItems(null);
                } else {
                    List<ViewItem> list = new ArrayList<ViewItem>();
                    addBlockItems(block, list);
                    newsListState.setItems(list);
                }
            }
        }
        return newsListState;
    }

    /**
     * Appends the parsed block items to list and then restyles rows for block layout. A null block
     * changes nothing.
     */
    private void addBlockItems(JSONArray block, List<ViewItem> list)
							   throws JSONException {
        if (block != null) {
            // The 5dp spacer is added only when earlier rows exist, so a page made only of blocks
            // does not start with blank space.
            if (list.size() > 0) {
                ViewItem viewItem = new ViewItem();
                viewItem.setType(ViewItem.TYPE_EMPTY);
                SpaceHolderItem spaceHolder = new SpaceHolderItem();
                spaceHolder.setSpaceHeight(ViewUtils.dipToPx(context, 5));
                viewItem.setObject(spaceHolder);
                list.add(viewItem);
            }
            int length = block.length();
            for (int i = 0; i < length; i++) {
                JSONObject subject = block.getJSONObject(i);
                // Elements that are empty or lack "type" are skipped; parseViewItem also drops
                // unknown types.
                if (subject != null && subject.length() != 0
                        && subject.has("type")) {
                    parseViewItem(subject, list, ViewItem.TAG_NORMAL);
                }
            }
            // This loop walks the whole list, including rows added before this call, and maps big
            // video, gallery and news styles to their column versions. Example: a TYPE_GALLERY_BIG
            // row becomes TYPE_COLUMN_GALLERY.
            for (int i = 0; i < list.size(); i++) {
                if (ViewItem.TYPE_VIDEO_BIG == list.get(i).getType()) {
                    list.get(i).setType(ViewItem.TYPE_COLUMN_BIG_VIDEO);
                } else if (ViewItem.TYPE_GALLERY_BIG == list.get(i).getType()) {
                    list.get(i).setType(ViewItem.TYPE_COLUMN_GALLERY);
                } else if (ViewItem.TYPE_NEWS_BIG == list.get(i).getType()) {
                    list.get(i).setType(ViewItem.TYPE_COLUMN_BIG_NEWS);// 幻灯片，大图新闻原栏目页块样式改成幻灯片新闻样式
                    // Small and plain news rows are promoted to the big column style only when
                    // their BaseItem has a non-empty large image.
                    continue;
                } else if (ViewItem.TYPE_NEWS == list.get(i).getType() || ViewItem.TYPE_NEWS_SMALL == list.get(i).getType()) {
                    // 如果是单张图片或无图新闻挂在块内并且有图片，更改样式为幻灯片新闻
                    if (list.get(i) != null && list.get(i).getObject() instanceof BaseItem
                            && !TextUtils.isEmpty(((BaseItem)list.get(i).getObject()).getLargeImage())) {
                        list.get(i).setType(ViewItem.TYPE_COLUMN_BIG_NEWS);
                    }
                }
            }
        }
    }

    /**
     * Builds the lottery page as an optional focus slider, fixed shortcut and hot rows, then the
     * block items. Items stay unset when the block entry has no "data" array. They are set to null
     * when the body is empty or "data"/"body" is absent.
     */
    public NewsListState parseLotteryPage(String json) throws JSONException {
        NewsListState newsListState = new NewsListState();
        BaseNet baseNet = new BaseNet<>();
        JSONObject jsonObject = new JSONObject(json);
        int errno = getIntValue(jsonObject, "errno");
        if (errno != Net.ErrorNo.SUCCESS) {
            baseNet.setErrno(errno);
            newsListState.setNet(baseNet);
        } else {
            JSONObject data = getJsonObject(jsonObject, "data");
            if (data == null) {
                newsListState.setItems(null);
            } else {
                JSONArray body = getJsonArray(data, "body");
                if (body == null) {
                    newsListState.setItems(null);
                } else {
                    List<ViewItem> list = new ArrayList<ViewItem>();
                    int length = body.length();
                    if (length <= 0) {
                        newsListState.setItems(null);
                    } else {
                        // body[0] is taken as the slider definition, but only a "slide" type
                        // produces a focus row; a null parse or an empty parse adds nothing.
                        JSONObject definition = body.optJSONObject(0);
                        if (definition != null) {
                            String type = definition.optString("type");
                            if (TextUtils.equals(type, SLIDE)) {
                                List<SuperItem> displays = parseSliderItems(definition
                                        .optJSONArray("data"));
                                if (displays != null && displays.size() > 0) {
                                    ViewItem display = new ViewItem<List<SuperItem>>();
                                    display.setObject(displays);
                                    display.setTypeObj(SLIDE);
                                    display.setTag(ViewItem.TAG_NORMAL);
                                    display.setType(ViewItem.TYPE_LOTTERY_FOCUS);
                                    list.add(display);
                                }
                            }
                        }
                        // The shortcut and hot rows carry no object; they are fixed sections added
                        // whenever the body is non-empty.
                        ViewItem short_cut = new ViewItem();
                        short_cut
                                .setType(ViewItem.TYPE_LOTTERY_SHORTCUT);
                        list.add(short_cut);
                        ViewItem hot = new ViewItem();
                        hot.setType(ViewItem.TYPE_LOTTERY_HOT);
                        list.add(hot);
                        JSONObject lottery = null;
                        // With a single body entry, that entry is also read as the block holder;
                        // otherwise body[1] is used. Example: a body of length 2 takes its blocks
                        // from index 1.
                        if (length <= 1) {
                            lottery = body.optJSONObject(0);
                        } else {
                            lottery = body.optJSONObject(1);
                        }
                        JSONArray blockArray = getJsonArray(lottery, "data");
                        if (blockArray != null) {
                            length = blockArray.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject subject = blockArray.optJSONObject(i);
                                if (subject != null && subject.length() != 0
                                        && subject.has("type")) {
                                    ViewItem item1 = parseViewItem(subject, list,
                                            ViewItem.TAG_NORMAL);
                                    // The same "swipe" object of the block holder is parsed again
                                    // for each accepted element, and the result is attached to
                                    // each row that parseViewItem returns.
                                    JSONObject object = getJsonObject(lottery,
                                            "swipe");
                                    SwipeItem swipe = parseSwipeItem(object);
                                    if (item1 != null) {
                                        item1.setSwipeItem(swipe);
                                    }
                                }
                            }
                            newsListState.setItems(list);
                        }
                    }
                }
            }
        }
        return newsListState;
    }

    /**
     * Static, so it needs no callback or context. Each failure path still produces the dream and
     * live-station rows through finishFoundPage, with no slider content. On success the row order
     * is: focus slider, entrance grid, dream, live station.
     */
    public static NewsListState parseFoundPage(String json)
            throws JSONException {
        NewsListState newsListState = new NewsListState();
        BaseNet baseNet = new BaseNet<>();
        JSONObject jsonObject = new JSONObject(json);
        List<ViewItem> list = new ArrayList<ViewItem>();
        int errno = getIntValue(jsonObject, "errno");
        List<SuperItem> top = null;
        List<SuperItem> bottom = null;
        List<FoundShortItem> foundShortItemList = null;
        SwipeItem swipe = null;
        if (errno != Net.ErrorNo.SUCCESS) {
            finishFoundPage(newsListState, list, bottom);
        } else {
            JSONObject data = getJsonObject(jsonObject, "data");
            if (data == null) {
                finishFoundPage(newsListState, list, bottom);
            } else {
                JSONArray body = getJsonArray(data, "body");
                if (body == null) {
                    finishFoundPage(newsListState, list, bottom);
                } else {
                    int length = body.length();
                    if (length <= 0) {
                        finishFoundPage(newsListState, list, bottom);
                    } else {
                        // Body entries are scanned in order, and a later "slide" or "list" entry
                        // replaces the top, bottom, shortcut list and swipe values of an earlier
                        // one.
                        for (int i = 0; i < length; i++) {
                            JSONObject over = body.optJSONObject(i);
                            if (over.has("type") && "slide".equals(over.optString("type"))) {
                                top = parseSliderItems(over.optJSONArray("top"));
                                bottom = parseSliderItems(over.optJSONArray("bottom"));
                            }
                            if (over.has("type") && "list".equals(over.optString("type"))) {
                                JSONArray array = getJsonArray(over, "data");
                                if (array != null) {
                                    foundShortItemList = new ArrayList<>();
                                    JSONObject object = getJsonObject(over, "swipe");
                                    swipe = parseSwipeItem(object);
                                    for (int j = 0; j < array.length(); j++) {
                                        JSONObject arl = array.optJSONObject(j);
                                        // Empty elements are skipped. Missing id, name, image or
                                        // url fields fall back to whatever the get*Value helpers
                                        // return.
                                        if (arl != null && arl.length() != 0) {
                                            FoundShortItem item = new FoundShortItem();
                                            if (arl != null) {
                                                long id = getLongValue(arl, "id");
                                                String name = getStringValue(arl, "name");
                                                String image = getStringValue(arl, "image");
                                                String url = getStringValue(arl, "url");
                                                item.setImage(image);
                                                item.setId(id);
                                                item.setName(name);
                                                item.setUrl(url);
                                            }
                                            foundShortItemList.add(item);
                                        }
                                    }
                                }
                            }
                        }
                        // 添加推荐滚动精选
                        if (top != null && top.size() > 0) {
                            ViewItem display = new ViewItem<List<SuperItem>>();
                            display.setObject(top);
                            display.setTypeObj(SLIDE);
                            display.setTag(ViewItem.TAG_NORMAL);
                            display.setType(ViewItem.TYPE_FOUND_FOCUS);
                            list.add(display);
                        }
                        // 添加入口
                        if (foundShortItemList != null && foundShortItemList.size() > 0) {
                            ViewItem entrance = new ViewItem<List<FoundShortItem>>();
                            entrance.setObject(foundShortItemList);
                            entrance.setTag(ViewItem.TAG_NORMAL);
                            entrance.setType(ViewItem.TYPE_FOUND_ENTRANCE);
                            if (swipe != null) {
                                entrance.setSwipeItem(swipe);
                            }
                            list.add(entrance);
                        }
                        finishFoundPage(newsListState, list, bottom);
                    }
                }
            }
        }
        return newsListState;
    }

    /**
     * Appends the two fixed found-page sections and stores the list in the state. The live-station
     * row is always added, with a null object when bottom is null or empty, so the empty case is
     * always stored as null.
     */
    public static void finishFoundPage(NewsListState newsListState,
                                       List<ViewItem> list, List<SuperItem> bottom) {
        // 添加热门巨幕
        ViewItem dream_view = new ViewItem<List<FoundShortItem>>();
        dream_view
                .setType(ViewItem.TYPE_FOUND_DREAM);
        list.add(dream_view);

        // 添加趣直播等推荐
        ViewItem live_station = new ViewItem<List<SuperItem>>();
        if (bottom == null || bottom.size() == 0) {
            bottom = null;
        }
        live_station.setObject(bottom);
        live_station.setTypeObj(SLIDE);
        live_station.setTag(ViewItem.TAG_NORMAL);
        live_station
                .setType(ViewItem.TYPE_FOUND_FUN_LIVE_STATION);
        list.add(live_station);

        newsListState.setItems(list);
    }

    /**
     * Linear search that compares type against the first 12 entries of types; the only caller
     * passes an array of exactly 12 names.
     */
    private static boolean contains(String[] types, String type) {
        boolean ret = false;
        for (int i = 0; i < 12; i++) {
            if (TextUtils.equals(type, types[i])) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Dispatches one body element by its "type": "list" expands its data, "entry" and "shortcut"
     * build their own rows, and anything else goes to parseViewItem with the given tag. A null
     * subject is ignored.
     */
    private void parseBodyItem(JSONObject subject, List<ViewItem> list, int tag)
            					throws JSONException {

        if (subject != null) {
            String type = getStringValue(subject, "type");
            String title = getStringValue(subject, "title");
            JSONObject object = getJsonObject(subject, "swipe");

            if (TextUtils.equals(type, LIST)) {
                JSONArray data = getJsonArray(subject, "data");
                if (data != null) {
                    int length = data.length();
                    if (length > 0) {
                        JSONObject itemObject = data.getJSONObject(0);
                        String dataType = getStringValue(itemObject, "type");
                        // The branch is chosen by the first data element only. If it is a match
                        // type, the whole array is read as match cards; otherwise every element is
                        // parsed recursively.
                        if (TextUtils.equals(dataType, "matchteam")
                                || TextUtils.equals(dataType, "matchplayer")
                                || TextUtils.equals(dataType, "matchvarious")) {
                            length = data.length();
                            MatchVarious various = null;
                            BaseMatch base = null;
                            ArrayList<BaseMatch> bases = new ArrayList<BaseMatch>();
                            for (int i = 0; i < length; i++) {
                                itemObject = data.getJSONObject(i);
                                dataType = getStringValue(itemObject, "type");
                                if (TextUtils.equals(dataType, "matchteam")) {
                                    base = parseMatchTeam(itemObject);
                                    if (base != null) bases.add(base);
                                } else if (TextUtils.equals(dataType, "matchplayer")) {
                                    base = parseMatchPlayer(itemObject);
                                    if (base != null) bases.add(base);
                                } else if (various == null && TextUtils.equals(dataType, "matchvarious")) {
                                    various = parseMatchVarious(itemObject);
                                }
                            }
                            // One match becomes a TYPE_MATCH row. Two or more become a single
                            // TYPE_MATCH_TWO row holding the first two, so a third match is not
                            // shown. Example: three team matches give one row with matches 0 and
                            // 1.
                            if (bases.size() == 1) { // 一场比赛
                                ViewItem item = new ViewItem();
                                item.setType(ViewItem.TYPE_MATCH);
                                item.setObject(bases.get(0));
                                list.add(item);
                            } else if (bases.size() >= 2) { // 两场比赛
                                ViewItem item = new ViewItem();
                                item.setType(ViewItem.TYPE_MATCH_TWO);
                                item.setObject(new BaseMatch[]{bases.get(0), bases.get(1)});
                                list.add(item);
                            }

                            if (various != null) { // 各种类型赛事
                                ViewItem item = new ViewItem();
                                item.setType(ViewItem.TYPE_MATCH_VARIOUS);
                                item.setObject(various);
                                list.add(item);
                            }

                            // 添加分割线
                            if (list.size() > 0) {
                                ViewItem splitLine = new ViewItem();
                                splitLine.setType(ViewItem.TYPE_SPLIT_LINE);
                                list.add(splitLine);
                            }
                        } else {
                            // Nested items get group tags: TAG_GROUP_FIRST at index 0 and
                            // TAG_GROUP_END at the last index, and END wins when the array has a
                            // single element. Example: three items are tagged FIRST, NORMAL, END.
                            for (int i = 0; i < length; i++) {
                                JSONObject array = data.getJSONObject(i);
                                int tg = ViewItem.TAG_NORMAL;
                                if (i == 0) {
                                    tg = ViewItem.TAG_GROUP_FIRST;
                                }

                                if (i == length - 1) {
                                    tg = ViewItem.TAG_GROUP_END;
                                }
                                parseBodyItem(array, list, tg);
                            }
                        }
                    }
                }

                // Every "list" element, nested ones included, reports its swipe to the callback,
                // and null is reported when "swipe" is absent, so a later list overrides an
                // earlier one.
                if (object == null) {
                    callback.onSwipe((SwipeItem) null);
                } else {
                    SwipeItem item = parseSwipeItem(object);
                    callback.onSwipe(item);
                }
            } else if (TextUtils.equals(type, "entry")) {
                ViewItem vi = new ViewItem();
                EntryItem entryItem = parseEntryItem(subject);
                vi.setType(ViewItem.TYPE_ENTRY);
                vi.setObject(entryItem);
                list.add(vi);
            } else if (TextUtils.equals(type, "shortcut")) {
                ViewItem vi = new ViewItem();
                // A shortcut with no accepted targets returns null and adds no row.
                ShortCutItem item = parseShortCut(subject);
                if (item != null) {
                    vi.setType(ViewItem.TYPE_SHORT_CUT);
                    vi.setObject(item);
                    list.add(vi);
                }
            } else {
                // Requires a non-empty object with a "type" key before building a content row.
                if (subject != null && subject.length() != 0
                        && subject.has("type")) {
                    parseViewItem(subject, list, tag);
                }
            }
        }
    }

    /**
     * Builds one content row from a typed JSON object, appends it to list and returns it. It
     * returns null for a null subject or an unknown type, or when the content bean or wrapper came
     * back null. Video, news, gallery and collection rows get their view type from
     * ViewItemFactory; the other types set it directly.
     */
    public ViewItem parseViewItem(JSONObject subject, List<ViewItem> list,
                                  int tag) throws JSONException {
        ViewItem result = null;
        if (subject != null) {
            ViewItem item = new ViewItem();
            new ViewItemFactory();
            String type = getStringValue(subject, "type");

            BaseItem contentItem;
            if (TextUtils.equals(type, "video")) {
                VideoItem videoItem = parseVideoItem(subject);
                contentItem = videoItem;
                item = ViewItemFactory.wrapVideo(videoItem);
            } else if (TextUtils.equals(type, "news")) {
                NewsItem newsItem = parseNewsItem(subject);
                contentItem = newsItem;
                item = ViewItemFactory.wrapNews(newsItem);
            } else if (TextUtils.equals(type, "gallery")) {
                GalleryItem galleryItem = parseGalleryItem(subject);
                contentItem = galleryItem;
                item = ViewItemFactory.wrapGallery(galleryItem);
            } else if (TextUtils.equals(type, "activity")) {
                contentItem = parseActivityItem(subject);
                item.setType(ViewItem.TYPE_ACTIVITY);
            } else if (TextUtils.equals(type, "special")) {
                contentItem = parseSpecialTopic(subject);
                item.setType(ViewItem.TYPE_TOPIC);
            } else if (TextUtils.equals(type, "program")) {
                contentItem = parseProgramItem(subject);
                item.setType(ViewItem.TYPE_PROGRAM);
            } else if (TextUtils.equals(type, "collection")) {
                CollectionItem collectionItem = parseCollectionItem(subject);
                contentItem = collectionItem;
                item = ViewItemFactory.wrapCollection(collectionItem);
            } else if (TextUtils.equals(type, "thread")) {
                contentItem = parseThreadItem(subject);
                item.setType(ViewItem.TYPE_THREAD);
            } else {
                // Unknown types return at once, so nothing is appended and the caller gets null.
                return null;
            }

            // The group type 2 set here marks list content; slider items from parseSliderItems get
            // 1. The raw JSON type string is stored as typeObj.
            if (contentItem != null && item != null) {
                if (selector != null) {
                    contentItem.setSelect(ReadHistoryDao.isRead(contentItem));
                }
                contentItem.setGroupType(2);
                item.setObject(contentItem);
                item.setTypeObj(type);
                item.setTag(tag);
                list.add(item);
                result = item;
            }
        }
        return result;
    }

    /**
     * 解析定义类滚动内容
     */
    private static List<SuperItem> parseSliderItems(JSONArray array)
            throws JSONException {
        String[] types = {"video", "news", "gallery", "activity", "special", "program", "matchteam",
                "matchplayer", "matchvarious", "collection", "html", "ad"};
        List<SuperItem> list = null;
        if (array != null) {
            list = new ArrayList<SuperItem>();
            int length = array.length();
            int swipeNum = 0;
            final int MAX = 7;
            // swipeNum counts every examined entry, accepted or not, and the test allows 0 through
            // 7. At most the first 8 entries are examined, so a 10-entry array never reaches
            // entries 8 and 9.
            for (int j = 0; j < length && swipeNum <= MAX; j++, swipeNum++) {
                JSONObject subject = array.getJSONObject(j);
                if (subject != null && contains(types,
                        getStringValue(subject, "type"))) {
                    SuperItem sliderItem = JsonItemParser
                            .parseItem(subject);
                    sliderItem.setGroupType(1);
                    list.add(sliderItem);
                }
            }
            if (list.size() == 0) {
                list = null;
            }
        }
        return list;
    }

    /**
     * Keeps only shortcut targets that have a screen. Program, special, activity and collection
     * are accepted for any event. Schedule and football rankings are accepted for football events,
     * and schedule and team or player rankings for basketball events. It returns null when "data"
     * is absent or empty, or when no target is accepted.
     */
    private ShortCutItem parseShortCut(JSONObject subject) throws JSONException {
        ShortCutItem shortCutItem = new ShortCutItem();

        String shortcutType = getStringValue(subject, "type");
        long eventId = getLongValue(subject, "event_id");
        JSONArray jsonArray = getJsonArray(subject, "data");
        if (jsonArray == null) {
            shortCutItem = null;
        } else {
            int length = jsonArray.length();
            if (length == 0) {
                shortCutItem = null;
            } else {
                List<ShortCutItem.Data> dataList = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    ShortCutItem.Data data = new ShortCutItem.Data();
                    JSONObject object = jsonArray.getJSONObject(i);
                    String name = getStringValue(object, "name");
                    String target = getStringValue(object, "target");
                    // ref_id and stress are set only when present; otherwise Data keeps its own
                    // defaults, and that default ref_id is still used for the event lookup.
                    if (object.has("ref_id")) {
                        data.setRef_id(getLongValue(object, "ref_id"));
                    }
                    if (object.has("stress")) {
                        data.setStress(getIntValue(object, "stress"));
                    }
                    boolean isVRShortcut = false;
                    //根据ref_id，去本地获取event对应的type
                    String eType = findEventType(data.getRef_id());

                    if (TextUtils.equals(target, "program")
                            || TextUtils.equals(target, "special")
                            || TextUtils.equals(target, "activity")
                            || TextUtils.equals(target, "collection")) {
                        isVRShortcut = true;
                    } else if ("football".equals(eType)) {
                        if (TextUtils.equals(target, "schedule")
                                || TextUtils.equals(target, "rankingpoint")
                                || TextUtils.equals(target, "rankingassist")
                                || TextUtils.equals(target, "rankingscorer")) {
                            isVRShortcut = true;
                        }
                    } else if ("basketball".equals(eType)) {
                        if (TextUtils.equals(target, "schedule")
                                || TextUtils.equals(target, "rankingteam")
                                || TextUtils.equals(target, "rankingplayer")) {
                            isVRShortcut = true;
                        }
                    }
                    // Only accepted targets get their target and name copied and are added;
                    // rejected entries are dropped.
                    if (isVRShortcut) {
                        data.setTarget(target);
                        data.setName(name);
                        dataList.add(data);
                    }
                }

                if (dataList.size() == 0) {
                    shortCutItem = null;
                } else {
                    shortCutItem.setData(dataList);
                    shortCutItem.setEvent_id(eventId);
                    shortCutItem.setType(shortcutType);
                }

            }
        }
        return shortCutItem;
    }

    /**
     * 从本地保存的赛事列表文件中获取赛事类型
     */
    private String findEventType(long refId) {
        String type = null;
        // The file is read and parsed with Gson only while events is still null. After a
        // successful load the list is reused for every later lookup on this instance; while the
        // file is missing, each call checks for it again.
        if (events == null) {
            File file = new File(FileUtils.getEventsFilePath(App.getInstance()));
            if (file.exists()){
                String json = FileUtils.readFile(file);
                events = ((EventsItem) ((BaseNet) new Gson().fromJson(json, new TypeToken<BaseNet<EventsItem>>(){}.getType()))
                        .getData()).getEvents();
            }
        }
        if (events != null && events.size() != 0) {
            // The scan is linear and stops at the first channel id equal to refId, so with
            // duplicate ids the earlier one wins.
            for (ChannelItem channelItem : events) {
                if (channelItem.getChannelId() == refId) {
                    type = channelItem.geteType();
                    break;
                }
            }
        }
        return type;
    }
}
