/*
 * Turns a home-feed JSON string into a HomeData during construction, and the result is read back
 * with getData. The parser checks errno, then walks data.body: an entry holding hints_for_search
 * fills the search hints, a "list" entry fills headlines and resident matches and, for one title,
 * the swipe item, and a "slide" entry fills the focus item. Subclasses supply isAcceptable, which
 * is asked about each ordinary headline and each focus candidate. Parsed items are stamped with
 * the local refresh time and with their read state from the read history. Parsing stops at the
 * first JSONException, but whatever was already stored in the data is kept.
 */
package com.pelrorex.baofeng.feed;

import android.text.TextUtils;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.CollectionItem;
import com.pelrorex.baofeng.bean.GalleryItem;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.bean.SwipeItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.database.ReadHistoryDao;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.pelrorex.baofeng.utils.ViewItemFactory;
import com.pelrorex.baofeng.utils.json.JsonItemParser;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.SuperItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.domain.Net;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HomeParser extends JsonItemParser {

    private static final String logTag = HomeParser.class.getSimpleName();

    /**
     * Set only by the two-argument constructor; the no-argument constructor leaves both the cache
     * and the data null, so getData returns null.
     */
    private ReadHistoryDao cache; // 缓存
    private HomeData data; // 数据

    public HomeParser() {
    }

    /**
     * Stays 0 unless the parse is a refresh, and every focus and list item gets this value as its
     * local update time.
     */
    private long localUpdateTime = 0; // 本地刷新时间.

    /**
     * Because isAcceptable is called during this constructor, a subclass's own instance fields are
     * not yet initialised when it runs.
     */
    public HomeParser(String jsonString, boolean isRefresh) {

        if (isRefresh) {
            this.localUpdateTime = TimeFormatter.getServerTimeSeconds();
        }
        cache = new ReadHistoryDao();
        data = new HomeData();

        // 无有效内容
        if (TextUtils.isEmpty(jsonString)) {
            // Returns before any status is set, so getData().getNet() is null for empty input,
            // whereas every other path stores a BaseNet.
            return;
        }

        final BaseNet baseRes = new BaseNet();
        try {
            int errno;
            JSONObject json = new JSONObject(jsonString);

            errno = optInt(json, "errno");
            baseRes.setMessage(optString(json, "message"));
            baseRes.setErrno(errno);
            // A non-success errno keeps the server message and errno in the status and skips the
            // body, so the data carries only its net.
            if (errno != Net.ErrorNo.SUCCESS) {
                data.setNet(baseRes);
                return;
            }

            JSONObject dataObject = optJSONObject(json, "data");
            if (dataObject == null) {
                data.setNet(baseRes);
                return;
            }

            JSONArray bodyArray = optJSONArray(dataObject, "body");
            if (bodyArray == null) {
                data.setNet(baseRes);
                return;
            }

            for (int i = 0, length = bodyArray.length(); i < length; i++) {
                json = bodyArray.getJSONObject(i);
                if (json == null) {
                    continue;
                }
                // 搜索热词
                if (json.has("hints_for_search")) {
                    parseSearchHints(json.getJSONArray("hints_for_search"));
                    continue;
                }
                if (json == null) {
                    continue;
                }
                String type_id = optString(json, "type");
                String type_name = optString(json, "title");
                JSONObject jsonObject_swipe = optJSONObject(json, "swipe");
                // 解析列表.

                if (TextUtils.equals(type_id, "list")) {
                    parseGifItems(optJSONArray(json, "data"));
                    if (TextUtils.equals(type_name, App.getInstance().getString(R.string.news_list))) {
                        SwipeItem swipeItem = parseSwipeItem(jsonObject_swipe);
                        data.setSwipe(swipeItem);
                    }
                } else if (TextUtils.equals(type_id, "slide")) {
                    if (json != null) {
                        JSONArray focusArray = optJSONArray(json, "data");
                        ViewItem viewItem;
                        viewItem = parseFocusItems(focusArray); // 解析焦点集合.
                        data.setFocus(viewItem);
                    }
                }
            }

        } catch (JSONException e) {
            // Only the errno is replaced; the message read earlier is kept, as is any hint,
            // headline or focus data stored before the failure.
            baseRes.setErrno(Net.ErrorNo.ERROR_JSON);
        }
        data.setNet(baseRes);
    }

    public final HomeData getData() {
        return data;
    }

    /**
     * A null or empty array leaves the existing hints alone. Otherwise empty strings are dropped,
     * so ["a", "", "b"] gives ["a", "b"], and an array of only empty strings stores an empty list.
     */
    private void parseSearchHints(JSONArray resultsArray) throws JSONException {
        if (resultsArray == null || resultsArray.length() == 0) {
            return;
        }
        List<String> hints = new ArrayList<String>();
        for (int j = 0; j < resultsArray.length(); j++) {
            String hint = resultsArray.getString(j);

            if (TextUtils.isEmpty(hint)) {
                continue;
            }
            hints.add(hint);
        }
        data.setHints(hints);
    }

    /**
     * [焦点集合] 解析焦点条目，最多取 8 条.
     *
     * @param array 数据集合.
     * @return 焦点视图，没有可用条目时为 null.
     * @throws JSONException 解析出错时.
     */
    public final ViewItem parseFocusItems(JSONArray array) throws JSONException {
        // Returns null rather than an empty focus for a null array, and likewise when no entry
        // passes the filters.
        if (array == null) {
            return null;
        }
        // Only entries whose type is one of these twelve names can become focus items; any other
        // type is skipped without being parsed.
        String[] TypeEnumFocus = new String[12];
        TypeEnumFocus[0] = "video";
        TypeEnumFocus[1] = "news";
        TypeEnumFocus[2] = "gallery";
        TypeEnumFocus[3] = "activity";
        TypeEnumFocus[4] = "special";
        TypeEnumFocus[5] = "program";
        TypeEnumFocus[6] = "matchteam";
        TypeEnumFocus[7] = "matchplayer";
        TypeEnumFocus[8] = "matchvarious";
        TypeEnumFocus[9] = "collection";
        TypeEnumFocus[10] = "html";
        TypeEnumFocus[11] = "ad";
        List<SuperItem> list = new ArrayList<SuperItem>();
        JSONObject jo;
        String type;
        for (int i = 0; i < array.length(); i++) {
            // The cap counts only accepted items: with 10 entries where the third fails
            // isAcceptable, entries 1–2 and 4–9 fill the 8 slots and the tenth is never read.
            if (list.size() < 8) {
                jo = array.getJSONObject(i);
                if (jo == null) {
                    continue;
                }
                type = optString(jo, "type");
                if (!containsType(TypeEnumFocus, type)) {
                    continue;
                }
                SuperItem item = parseItem(jo);
                item.setLocalUpdateTime(this.localUpdateTime);
                // Group type 1 marks these items as coming from the focus set.
                item.setGroupType(1);
                if (isAcceptable(item)) {
                    list.add(item);
                }
            } else {
                break;
            }
        }

        if (list.size() == 0) {
            return null;
        }
        ViewItem vi = new ViewItem<List<SuperItem>>();
        vi.setType(ViewItem.TYPE_FOCUS);

        vi.setObject(list);
        return vi;
    }

    /**
     * TextUtils.equals matches two nulls as equal, so a missing type matches only if an array slot
     * is null.
     */
    private static boolean containsType(String[] TypeEnumFocus, String type) {
        for (int j = 0; j < 12; j++) {
            if (TextUtils.equals(type, TypeEnumFocus[j])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 解析列表条目，常驻置顶条目与可接受的头条条目分开存放.
     *
     * @param array json数组.
     * @throws JSONException 解析出错时.
     */
    private void parseGifItems(JSONArray array) throws JSONException {
        // Each call builds new lists and installs them, replacing earlier headlines and matches; a
        // null or empty array returns before that, so earlier values stay.
        List<ViewItem> headlines = new ArrayList<ViewItem>();
        List<ViewItem> matches = new ArrayList<ViewItem>();

        if (array == null) {
            return;
        }
        int length = array.length();
        if (length <= 0) {
            return;
        }
        JSONObject json;
        String type;
        boolean isTop = false;
        BaseMatch match;
        for (int i = 0; i < length; i++) {
            json = array.getJSONObject(i);

            isTop = false;
            match = null;
            // An item counts as a resident match only when its top field is 2 and its type is one
            // of the three match types; any other item, including an empty object, goes down the
            // ordinary path.
            if (json != null && json.length() > 0) {
                type = optString(json, "type");
                if (optInt(json, "top") == 2) {
                    if (TextUtils.equals(type, "matchteam")
                            || TextUtils.equals(type, "matchplayer")
                            || TextUtils.equals(type, "matchvarious")) {
                        isTop = true;
                    }
                }
            }

            if (isTop) {
                type = optString(json, "type");
                if (TextUtils.equals(type, "matchteam")) {
                    match = parseMatchTeam(json);
                } else if (TextUtils.equals(type, "matchplayer")) {
                    match = parseMatchPlayer(json);
                } else if (TextUtils.equals(type, "matchvarious")) {
                    match = parseMatchVarious(json);
                }
                // A match parser returning null drops the entry instead of adding an empty
                // wrapper.
                if (match != null) {
                    ViewItem vi = new ViewItem<BaseMatch>();
                    vi.setType(ViewItem.TYPE_HEADLINE_RESIDENT_MATCH);

                    vi.setObject(match);
                    matches.add(vi);
                }
            } else {
                ViewItem vi = parseViewItem(json);
                if (vi == null) {
                    continue;
                }
                Object o = vi.getObject();
                // Only wrappers whose object is a BaseItem continue, since the update time and
                // resident flag below are BaseItem members.
                if (!(o instanceof BaseItem)) {
                    continue;
                }
                BaseItem item = (BaseItem) o;
                item.setLocalUpdateTime(this.localUpdateTime); // 为列表数据设置更新时间.
                // Resident-top items go to matches without the isAcceptable check; only the rest
                // are filtered before joining the headlines.
                if (item.isResidentTop()) { // 常驻置顶条目.
                    matches.add(vi);
                } else if (isAcceptable(item)) { // 可筛选条目（滚动字幕、头闻列表展示处）.
                    headlines.add(vi);
                }
            }
            data.setHeadlines(headlines);
            data.setMatches(matches);
        }
    }

    /**
     * 按类型解析单个列表条目.
     *
     * @param json 条目json.
     * @return 列表视图，类型未知或解析失败时为 null.
     * @throws JSONException 解析出错时.
     */
    private ViewItem parseViewItem(JSONObject json) throws JSONException {
        // Video, news, gallery and collection items get their wrapper and view type from
        // ViewItemFactory; activity, special, program and thread items keep the plain wrapper made
        // here with their view type set directly. Any other type, or a null JSON object, returns
        // null.
        if (json == null) {
            return null;
        }
        ViewItem vi = new ViewItem<>();
        new ViewItemFactory();
        String type = optString(json, "type");
        BaseItem item;
        if (TextUtils.equals(type, "video")) {
            VideoItem videoItem = parseVideoItem(json);
            vi = ViewItemFactory.wrapVideo(videoItem);
            item = videoItem;
        } else if (TextUtils.equals(type, "news")) {
            NewsItem newsItem = parseNewsItem(json);
            vi = ViewItemFactory.wrapNews(newsItem);
            item = newsItem;
        } else if (TextUtils.equals(type, "gallery")) {
            GalleryItem galleryItem = parseGalleryItem(json);
            vi = ViewItemFactory.wrapGallery(galleryItem);
            item = galleryItem;
        } else if (TextUtils.equals(type, "activity")) {
            item = parseActivityItem(json);
            vi.setType(ViewItem.TYPE_ACTIVITY);
        } else if (TextUtils.equals(type, "special")) {
            item = parseSpecialTopic(json);
            vi.setType(ViewItem.TYPE_TOPIC);
        } else if (TextUtils.equals(type, "program")) {
            item = parseProgramItem(json);
            vi.setType(ViewItem.TYPE_PROGRAM);
        } else if (TextUtils.equals(type, "collection")) {
            CollectionItem collectionItem = parseCollectionItem(json);
            vi = ViewItemFactory.wrapCollection(collectionItem);
            item = collectionItem;
        } else if (TextUtils.equals(type, "thread")) {
            item = parseThreadItem(json);
            vi.setType(ViewItem.TYPE_THREAD);
        } else {
            return null;
        }
        // A parser returning null item, or a factory returning null wrapper, makes the whole entry
        // null, so the caller skips it.
        if (item == null) {
            return null;
        }
        if (vi == null) {
            return null;
        }
        // Marks the item selected when the read history reports it as read; the lookup itself is
        // static, and this guard only skips it when no cache was created.
        if (cache != null) {
            item.setSelect(ReadHistoryDao.isRead(item));
        }
        // The wrapper takes the item's key and the raw type string, so callers can tell apart
        // kinds that share one view type.
        vi.setKey(item.getKey());
        vi.setObject(item);
        vi.setTypeObj(type);
        return vi;
    }

    /**
     * '是否可接受''滚动字幕'类型条目.
     *
     * @param si 条目.
     * @return 可接受时为 true.
     */
    public abstract boolean isAcceptable(SuperItem si);
}
