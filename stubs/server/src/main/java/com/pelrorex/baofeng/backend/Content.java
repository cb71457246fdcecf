// Part of the stand-in backend (stubs/server) that answers the app's servers on this machine; not the real service.
package com.pelrorex.baofeng.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Reading content: channels, the headline and channel feeds, columns (blocks), programs,
 * special topics, galleries, search, subscriptions and article comments.
 */
final class Content {

    private final Api api;
    private final Store store;
    /** Per device and channel: how far the suggestions have got, so each refresh brings new rows. */
    private final Map<String, Integer> suggested = new HashMap<>();

    Content(Api api) {
        this.api = api;
        this.store = api.store;
    }

    void register() {
        api.on(this::channels, "/api/v4/android/channels");
        api.on(ex -> headline(null), "/api/v4/android/headline");
        api.on(ex -> headline(store.byId("channels", ex.param("id"))), "/api/v4/android/channel");
        api.on(this::contentList, "/api/v3/android/content/list", "/api/v4/android/content/range");
        api.on(this::suggest, "/api/v4/android/content/suggest");
        api.on(this::blockHome, "/api/v4/android/block/home");
        api.on(this::blockContent, "/api/v4/android/block/content/list");
        api.on(ex -> Api.ok(Api.data("block", columns(store.list("blocks"), "block"))), "/api/v4/android/block/list");
        api.on(this::templateBlocks, "/api/v3/android/tmpl/block/list");
        api.on(this::templatePrograms, "/api/v3/android/tmpl/program/list");
        api.on(ex -> Api.ok(Api.data("programs", columns(store.where("items", i -> "program".equals(Store.str(i, "type"))), "program"))),
                "/api/v3/android/program/list");
        api.on(this::programContent, "/api/v3/android/program/content/list");
        api.on(this::one, "/api/v3/android/news", "/api/v3/android/activity");
        api.on(this::discovery, "/api/v3/android/discovery");
        api.on(this::relatedGalleries, "/api/v3/android/gallery/related");
        api.on(this::search, "/api/v3/android/search", "/api/v3/android/search/home");
        api.on(this::special, "/api/v4/android/special/content/list");
        api.on(this::highlights, "/api/v1/android/highlight/list");
        api.on(this::relatedVideos, "/api/v1/android/video/related");
        api.on(this::channelVideos, "/api/v1/android/channel/video/list");
        api.on(this::collectionVideos, "/api/v1/android/collection/video/list");
        api.on(this::mediaAccount, "/api/v3/android/bfmp/content/list");
        api.on(this::lotteryHome, "/api/v4/android/lottery/home");
        api.on(this::teamDynamics, "/api/v1/android/event/team/dynamics/list");
        api.on(this::subscribe, "/v1/content/sub");
        api.on(this::uploadSubscriptions, "/v1/content/sub/batch", "/v1/content/sub/sync");
        api.on(this::checkSubscribed, "/v1/content/checksub");
        api.on(this::mySubscriptions, "/v1/content/mylist");
        api.on(this::stockSettings, "/api/v4/android/stock/settings");
        api.on(ex -> comments(ex, true), "/api/v1/android/comment/list/hot");
        api.on(ex -> comments(ex, false), "/api/v1/android/comment/list/latest");
        api.on(this::commentCount, "/api/v1/android/comment/comments/count");
        api.on(this::newComment, "/api/v1/android/comment/new");
        api.on(this::commentDetail, "/api/v1/android/comment/detail");
        api.on(this::replyList, "/api/v1/android/comment/subcomment/list");
        api.on(this::newReply, "/api/v1/android/comment/subcomment/new");
        api.on(this::likeComment, "/api/v1/android/comment/like");
        api.on(this::deleteComment, "/api/v1/android/comment/delete");
        api.on(this::deleteReply, "/api/v1/android/comment/subcomment/delete");
        api.on(ex -> {
            Files.page(api, ex);
            return null;
        }, "/api/v1/android/detail", "/api/v3/android/h5", "/api/v3/android/share");
    }

    // ---- feeds

    private List<JsonObject> feedItems() {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject i : store.list("items")) {
            if (!"gif".equals(Store.str(i, "type"))) {
                all.add(i);
            }
        }
        for (String collection : new String[]{"threads", "matches"}) {
            for (JsonObject t : store.list(collection)) {
                if (t.has("channels")) {
                    all.add(t);
                }
            }
        }
        return all;
    }

    /** Items carrying one of the tags, or in a column named by one (all items when no tags). */
    private List<JsonObject> tagged(String tags) {
        Set<Long> set = Store.tagSet(tags);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : feedItems()) {
            if (set.isEmpty() || Store.hasTag(i, set)) {
                out.add(i);
            }
        }
        for (JsonObject b : store.list("blocks")) {
            if (set.contains(Store.num(b, "id"))) {
                for (JsonObject i : blockItems(b)) {
                    if (!out.contains(i)) {
                        out.add(i);
                    }
                }
            }
        }
        return out;
    }

    private JsonObject feed(List<JsonObject> rows, String refreshId) {
        JsonObject data = new JsonObject();
        JsonArray content = Api.copies(rows);
        for (JsonElement row : content) {
            // a block (of videos and GIFs) carries its items
            if (row.getAsJsonObject().has("items")) {
                row.getAsJsonObject().add("data", refs(Store.arr(row.getAsJsonObject(), "items")));
            }
        }
        data.add("content", content);
        data.addProperty("refresh_id", refreshId);
        return Api.ok(data);
    }

    /** content/list pages by after; content/range answers the keys between gt and lt. */
    private JsonElement contentList(Exchange ex) {
        List<JsonObject> rows = tagged(ex.param("tags"));
        if ("1".equals(ex.param("toponly"))) {
            rows.removeIf(i -> Store.num(i, "top") == 0 && !"news".equals(Store.str(i, "type")));
        }
        int limit = Api.limit(ex, 20);
        if (ex.path.endsWith("/range")) {
            long gt = Store.keyValue(ex.param("gt"));
            long lt = Store.keyValue(ex.param("lt"));
            rows.removeIf(i -> (gt >= 0 && Store.keyOf(i) <= gt) || (lt >= 0 && Store.keyOf(i) >= lt));
            return feed(Store.page(rows, null, null, limit), "range");
        }
        return feed(Store.page(rows, Api.after(ex), null, limit), ex.param("tags", "all"));
    }

    /** Suggestions for a channel (cid) or the headline: the next unseen rows for this device. */
    private JsonElement suggest(Exchange ex) {
        String cid = ex.param("cid");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject i : feedItems()) {
            if (cid == null || Store.inArray(i, "channels", cid)) {
                rows.add(i);
            }
        }
        rows.sort(Store.NEWEST);
        int limit = Api.limit(ex, 10);
        String seen = ex.param("did", "") + "/" + cid;
        int from = suggested.getOrDefault(seen, 0);
        List<JsonObject> page = new ArrayList<>();
        for (int n = 0; n < Math.min(limit, rows.size()); n++) {
            page.add(rows.get((from + n) % rows.size()));
        }
        suggested.put(seen, rows.isEmpty() ? 0 : (from + page.size()) % rows.size());
        return feed(page, "suggest-" + from);
    }

    /** The headline page, or a channel's page: search hints, focus slide, list with swipe tags. */
    /** The home's channels; the app reads a channel's id as channel_id ("id" is an event's). */
    private JsonElement channels(Exchange ex) {
        JsonArray channels = Api.copies(store.list("channels"));
        for (JsonElement c : channels) {
            c.getAsJsonObject().add("channel_id", c.getAsJsonObject().remove("id"));
        }
        return Api.ok(Api.data("channels", channels));
    }

    private JsonElement headline(JsonObject channel) {
        JsonObject page = store.object("pages").getAsJsonObject("headline");
        JsonArray body = new JsonArray();
        JsonObject hints = new JsonObject();
        hints.add("hints_for_search", store.root.get("hints"));
        body.add(hints);
        JsonObject slide = new JsonObject();
        slide.addProperty("type", "slide");
        JsonObject list = new JsonObject();
        list.addProperty("type", "list");
        list.addProperty("title", Store.str(page, "title"));
        JsonObject swipe = new JsonObject();
        swipe.addProperty("limit", "10");
        if (channel == null) {
            slide.add("data", refs(Store.arr(page, "slide")));
            list.add("data", refs(Store.arr(page, "list")));
            swipe.addProperty("tags", Store.str(store.byId("channels", "1"), "tags"));
        } else {
            String cid = Store.str(channel, "id");
            List<JsonObject> rows = store.where("items", i -> Store.inArray(i, "channels", cid));
            rows.sort(Store.NEWEST);
            slide.add("data", Api.copies(rows.subList(0, Math.min(3, rows.size()))));
            List<JsonObject> live = store.where("matches", m -> Store.tagSet(Store.str(channel, "tags")).isEmpty() ? false
                    : Store.hasTag(m, Store.tagSet(Store.str(channel, "tags"))));
            live.removeIf(m -> "finished".equals(Store.str(m, "status")));
            list.add("data", Api.copies(live));
            swipe.addProperty("tags", channel.has("tags") ? Store.str(channel, "tags") : "");
            JsonElement shortcuts = store.object("pages").getAsJsonObject("shortcuts").get(cid);
            if (shortcuts != null) {
                JsonObject shortcut = new JsonObject();
                shortcut.addProperty("type", "shortcut");
                shortcut.addProperty("event_id", cid.equals("3") ? 3 : 1);
                shortcut.add("data", shortcuts);
                body.add(shortcut);
            }
        }
        list.add("swipe", swipe);
        body.add(slide);
        body.add(list);
        return Api.body(body);
    }

    /** Turns ids (or "@id" strings) into copies of the records they name; unknown ids drop out. */
    JsonArray refs(JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement e : ids) {
            JsonObject o = store.content(e.getAsString().replace("@", ""));
            if (o == null) {
                o = store.byId("stations", e.getAsString());
                if (o != null) {
                    // a station is a web page, its stream's, to the app's item parsers
                    o = o.deepCopy();
                    o.addProperty("type", "html");
                    o.add("title", o.get("origin"));
                    o.add("image", o.get("logo"));
                    o.add("url", Store.arr(o, "stream3rd").get(0).getAsJsonObject().get("play_url"));
                }
            }
            if (o != null) {
                out.add(o.deepCopy());
            }
        }
        return out;
    }

    // ---- columns (blocks) and programs

    private List<JsonObject> blockItems(JsonObject block) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement id : Store.arr(block, "items")) {
            JsonObject o = store.content(id.getAsString());
            if (o != null) {
                rows.add(o);
            }
        }
        for (JsonObject i : store.list("items")) {
            if (Store.num(i, "block_id") == Store.num(block, "id") && !rows.contains(i)) {
                rows.add(i);
            }
        }
        return rows;
    }

    /** The column tab: the newest rows of every column, each carrying its column. */
    private JsonElement blockHome(Exchange ex) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : store.list("blocks")) {
            for (JsonObject i : blockItems(b)) {
                if (!rows.contains(i)) {
                    rows.add(i);
                }
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject i : Store.page(rows, null, null, 20)) {
            data.add(withBlock(i));
        }
        // the column shortcuts above the list
        JsonArray navi = new JsonArray();
        for (JsonObject b : store.list("blocks")) {
            JsonObject n = new JsonObject();
            for (String f : new String[]{"id", "image", "title", "brief"}) {
                n.add(f, b.get(f));
            }
            navi.add(n);
        }
        JsonObject answer = Api.data("block", Api.data("data", data));
        answer.add("navi", navi);
        return Api.ok(answer);
    }

    private JsonObject withBlock(JsonObject item) {
        JsonObject c = item.deepCopy();
        if (!c.has("block")) {
            for (JsonObject b : store.list("blocks")) {
                if (blockItems(b).contains(item)) {
                    JsonObject block = new JsonObject();
                    for (String f : new String[]{"id", "title", "image", "brief"}) {
                        block.add(f, b.get(f));
                    }
                    c.add("block", block);
                    break;
                }
            }
        }
        return c;
    }

    /** One column's rows (id), or the rows of some tags, paged by after. */
    private JsonElement blockContent(Exchange ex) {
        JsonObject block = store.byId("blocks", ex.param("id"));
        List<JsonObject> rows = block != null ? blockItems(block) : tagged(ex.param("tags"));
        JsonArray out = new JsonArray();
        for (JsonObject i : Store.page(rows, Api.after(ex), null, Api.limit(ex, 20))) {
            out.add(withBlock(i));
        }
        return Api.ok(Api.data("block", out));
    }

    /** Columns, programs, teams or players as the subscription list rows (ColumnItem). */
    JsonArray columns(List<JsonObject> records, String type) {
        JsonArray out = new JsonArray();
        for (JsonObject r : records) {
            JsonObject c = new JsonObject();
            c.add("id", r.get("id"));
            String title = r.has("title") ? Store.str(r, "title") : Store.str(r, "name");
            c.addProperty("title", title);
            c.addProperty("name", title);
            String image = r.has("image") ? Store.str(r, "image") : r.has("badge") ? Store.str(r, "badge") : Store.str(r, "photo");
            c.addProperty("image", image);
            c.addProperty("brief", r.has("brief") ? Store.str(r, "brief") : "");
            c.addProperty("type", type);
            c.addProperty("key", Store.str(r, "key"));
            c.addProperty("news_num", "block".equals(type) ? blockItems(r).size() : "column".equals(type)
                    ? store.where("items", i -> i.has("column") && Store.num(i.getAsJsonObject("column"), "id") == Store.num(r, "id")).size()
                    : Store.arr(r, "episodes").size());
            c.addProperty("timeStamp", String.valueOf(store.now()));
            out.add(c);
        }
        return out;
    }

    /** Video channel template: each column with video rows, as a group with a swipe. */
    private JsonElement templateBlocks(Exchange ex) {
        List<JsonObject> blocks = new ArrayList<>();
        for (JsonObject b : store.list("blocks")) {
            if (blockItems(b).stream().anyMatch(i -> "video".equals(Store.str(i, "type")))) {
                blocks.add(b);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject b : Store.page(blocks, Api.after(ex), null, Api.limit(ex, 4))) {
            JsonObject group = new JsonObject();
            group.addProperty("type", "block");
            group.add("id", b.get("id"));
            group.addProperty("title", Store.str(b, "title"));
            group.addProperty("key", Store.str(b, "key"));
            JsonArray data = new JsonArray();
            for (JsonObject i : blockItems(b)) {
                String t = Store.str(i, "type");
                if ("video".equals(t) || "collection".equals(t) || "program".equals(t)) {
                    data.add(i.deepCopy());
                }
            }
            group.add("data", data);
            JsonObject swipe = new JsonObject();
            swipe.addProperty("tags", Store.key(Store.num(b, "id")));
            swipe.addProperty("limit", "4");
            group.add("swipe", swipe);
            out.add(group);
        }
        return Api.ok(Api.data("block", out));
    }

    /** Video channel programs: groups of programs with their latest episode. */
    private JsonElement templatePrograms(Exchange ex) {
        List<JsonObject> programs = store.where("items", i -> "program".equals(Store.str(i, "type")));
        JsonArray out = new JsonArray();
        for (JsonObject p : Store.page(programs, Api.after(ex), null, Api.limit(ex, 4))) {
            JsonObject program = p.deepCopy();
            JsonArray episodes = Store.arr(p, "episodes");
            if (episodes.size() > 0) {
                JsonObject latest = store.content(episodes.get(0).getAsString());
                if (latest != null) {
                    program.add("latest_content", latest.deepCopy());
                }
            }
            JsonObject group = new JsonObject();
            group.addProperty("title", Store.str(p, "title"));
            group.addProperty("key", Store.str(p, "key"));
            JsonArray list = new JsonArray();
            list.add(program);
            group.add("data", list);
            out.add(group);
        }
        return Api.ok(Api.data("program", out));
    }

    private JsonElement programContent(Exchange ex) {
        JsonObject program = store.content(ex.param("id"));
        if (program == null) {
            return Api.error(10004, "no such program");
        }
        List<JsonObject> episodes = new ArrayList<>();
        for (JsonElement id : Store.arr(program, "episodes")) {
            JsonObject v = store.content(id.getAsString());
            if (v != null) {
                episodes.add(v);
            }
        }
        JsonObject data = new JsonObject();
        data.add("content", Api.copies(Store.page(episodes, Api.after(ex), null, Api.limit(ex, 20))));
        data.addProperty("total", episodes.size());
        return Api.ok(data);
    }

    // ---- single items and pages

    private JsonElement one(Exchange ex) {
        JsonObject item = store.content(ex.param("id"));
        if (item == null) {
            return Api.error(10004, "no such item");
        }
        return Api.ok(item.deepCopy());
    }

    /** The discover tab: a slide (top), entrances (list), and station picks (bottom). */
    private JsonElement discovery(Exchange ex) {
        JsonObject page = store.object("pages").getAsJsonObject("discovery");
        JsonArray body = new JsonArray();
        JsonObject slide = new JsonObject();
        slide.addProperty("type", "slide");
        slide.add("top", refs(Store.arr(page, "top")));
        slide.add("bottom", refs(Store.arr(page, "bottom")));
        body.add(slide);
        JsonObject list = new JsonObject();
        list.addProperty("type", "list");
        list.add("data", page.get("entries"));
        JsonObject swipe = new JsonObject();
        swipe.addProperty("tags", "");
        swipe.addProperty("limit", "4");
        list.add("swipe", swipe);
        body.add(list);
        return Api.body(body);
    }

    private JsonElement relatedGalleries(Exchange ex) {
        JsonObject gallery = store.content(ex.param("id"));
        List<JsonObject> rows = store.where("items", i -> "gallery".equals(Store.str(i, "type")) && i != gallery);
        if (gallery != null) {
            Set<Long> tags = new java.util.HashSet<>();
            for (JsonElement t : Store.arr(gallery, "tags")) {
                tags.add(Store.num(t.getAsJsonObject(), "id"));
            }
            rows.sort((a, b) -> Boolean.compare(Store.hasTag(b, tags), Store.hasTag(a, tags)));
        }
        return Api.ok(Api.data("gallery", Api.copies(rows.subList(0, Math.min(6, rows.size())))));
    }

    /** Search: the first team, player, event and community named by the query, plus content. */
    private JsonElement search(Exchange ex) {
        String q = ex.param("query", ex.param("keyword", "")).toLowerCase(Locale.ROOT);
        JsonObject data = new JsonObject();
        if (ex.path.endsWith("/home")) {
            JsonObject team = first("teams", q);
            if (team != null) {
                JsonObject t = team.deepCopy();
                t.add("schedule", Api.copies(store.where("matches", m -> involves(m, Store.str(team, "id")))));
                data.add("team", t);
            }
            JsonObject player = first("players", q);
            if (player != null) {
                data.add("player", player.deepCopy());
            }
            JsonObject event = first("events", q);
            if (event != null) {
                JsonObject e = new JsonObject();
                e.add("id", event.get("id"));
                e.add("image", event.get("image"));
                e.add("schedule", Api.copies(store.where("matches", m -> Store.num(m, "event_id") == Store.num(event, "id"))));
                data.add("event", e);
            }
            JsonObject board = first("boards", q);
            if (board != null) {
                JsonObject c = new JsonObject();
                c.add("id", board.get("id"));
                c.add("image", board.get("icon"));
                JsonArray threads = new JsonArray();
                for (JsonObject t : store.where("threads", t -> Store.num(t, "board_id") == Store.num(board, "id"))) {
                    threads.add(t.toString());
                }
                c.add("thread", threads);
                data.add("community", c);
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject i : feedItems()) {
            if (matches(i, q)) {
                rows.add(i);
            }
        }
        data.add("result", Api.copies(Store.page(rows, Api.after(ex), null, Api.limit(ex, 20))));
        return Api.ok(data);
    }

    private static boolean matches(JsonObject o, String q) {
        for (String f : new String[]{"title", "name", "brief"}) {
            String v = Store.str(o, f);
            if (!q.isEmpty() && v != null && v.toLowerCase(Locale.ROOT).contains(q)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject first(String collection, String q) {
        for (JsonObject o : store.list(collection)) {
            if (matches(o, q)) {
                return o;
            }
        }
        return null;
    }

    static boolean involves(JsonObject match, String teamOrPlayerId) {
        for (String side : new String[]{"team1", "team2", "player1", "player2"}) {
            if (match.has(side) && teamOrPlayerId.equals(Store.str(match.getAsJsonObject(side), "id"))) {
                return true;
            }
        }
        return false;
    }

    private JsonElement special(Exchange ex) {
        JsonObject topic = store.content(ex.param("id"));
        if (topic == null || !"special".equals(Store.str(topic, "type"))) {
            return Api.error(10004, "no such special topic");
        }
        JsonObject data = new JsonObject();
        for (String f : new String[]{"image", "large_image", "title", "brief"}) {
            data.add(f, topic.get(f));
        }
        JsonArray content = new JsonArray();
        int n = 0;
        for (JsonElement g : Store.arr(topic, "groups")) {
            JsonObject group = g.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.add("title", group.get("title"));
            out.add("type", group.get("type"));
            out.addProperty("key", Store.key(++n));
            out.add("data", refs(Store.arr(group, "items")));
            content.add(out);
        }
        data.add("content", content);
        return Api.ok(data);
    }

    /** Highlights: clips and GIFs of matches, newest first, paged by after. */
    private JsonElement highlights(Exchange ex) {
        List<JsonObject> rows = store.where("items", i -> Store.num(i, "match_id") > 0
                && ("video".equals(Store.str(i, "type")) || "gif".equals(Store.str(i, "type"))));
        return Api.ok(Api.data("list", Api.copies(Store.page(rows, Api.after(ex), null, Api.limit(ex, 10)))));
    }

    /** Videos sharing a tag with the given one (it left out), newest first, as data.videos. */
    private JsonElement relatedVideos(Exchange ex) {
        JsonObject video = store.content(ex.param("id"));
        Set<Long> tags = new java.util.HashSet<>();
        for (JsonElement t : Store.arr(video, "tags")) {
            tags.add(Store.num(t.getAsJsonObject(), "id"));
        }
        tags.remove(3000001L);
        List<JsonObject> rows = store.where("items", i -> "video".equals(Store.str(i, "type")) && i != video
                && (tags.isEmpty() || Store.hasTag(i, tags)));
        return Api.ok(Api.data("videos", Api.copies(Store.page(rows, Api.after(ex), null, Api.limit(ex, 10)))));
    }

    /** The videos of a channel, newest first, as data.videos. */
    private JsonElement channelVideos(Exchange ex) {
        String channel = ex.param("id", "");
        List<JsonObject> rows = store.where("items", i -> "video".equals(Store.str(i, "type")) && Store.inArray(i, "channels", channel));
        return Api.ok(Api.data("videos", Api.copies(Store.page(rows, Api.after(ex), null, Api.limit(ex, 10)))));
    }

    /** The videos of a collection, in the collection's order, as data.videos. */
    private JsonElement collectionVideos(Exchange ex) {
        JsonObject collection = store.content(ex.param("id"));
        if (collection == null || !"collection".equals(Store.str(collection, "type"))) {
            return Api.error(10004, "no such collection");
        }
        return Api.ok(Api.data("videos", refs(Store.arr(collection, "videos"))));
    }

    /** A media account (a column of type column): its header and its news, newest first. */
    private JsonElement mediaAccount(Exchange ex) {
        JsonObject column = store.byId("columns", ex.param("id"));
        if (column == null) {
            return Api.error(10004, "no such account");
        }
        long id = Store.num(column, "id");
        List<JsonObject> rows = store.where("items", i -> "news".equals(Store.str(i, "type"))
                && i.has("column") && Store.num(i.getAsJsonObject("column"), "id") == id);
        JsonObject data = new JsonObject();
        for (String f : new String[]{"title", "image", "brief"}) {
            data.add(f, column.get(f));
        }
        data.add("content", Api.copies(Store.page(rows, Api.after(ex), null, Api.limit(ex, 20))));
        return Api.ok(data);
    }

    /**
     * The lottery channel's first page: a slide, then the list of the page's items with the
     * swipe (the channel's tags) that block/content/list pages on.
     */
    private JsonElement lotteryHome(Exchange ex) {
        JsonObject page = store.object("pages").getAsJsonObject("lottery");
        JsonArray body = new JsonArray();
        JsonObject slide = new JsonObject();
        slide.addProperty("type", "slide");
        slide.add("data", refs(Store.arr(page, "slide")));
        body.add(slide);
        JsonObject list = new JsonObject();
        list.addProperty("type", "list");
        list.add("data", refs(Store.arr(page, "items")));
        JsonObject swipe = new JsonObject();
        swipe.addProperty("tags", Store.str(store.find("channels", "ctype", "lottery"), "tags"));
        swipe.addProperty("limit", "10");
        list.add("swipe", swipe);
        body.add(list);
        return Api.body(body);
    }

    /** A team's news and clips: items about its matches or naming it. */
    private JsonElement teamDynamics(Exchange ex) {
        String team = ex.param("id", "");
        JsonObject t = store.byId("teams", team);
        List<JsonObject> rows = store.where("items", i -> {
            JsonObject m = store.byId("matches", Store.str(i, "match_id"));
            return (m != null && involves(m, team)) || (t != null && Store.str(i, "title").contains(Store.str(t, "name").split(" ")[0]));
        });
        rows.removeIf(i -> !"video".equals(Store.str(i, "type")) && !"news".equals(Store.str(i, "type")));
        return Api.ok(Api.data("status", Api.copies(Store.page(rows, Api.after(ex), null, Api.limit(ex, 10)))));
    }

    // ---- subscriptions (per account)

    private static String contentType(Exchange ex) {
        return ex.param("content_type", "column");
    }

    private JsonObject subscription(String uid, String id, String type) {
        for (JsonObject s : store.list("subscriptions")) {
            if (uid.equals(Store.str(s, "uid")) && id.equals(Store.str(s, "ref_id")) && type.equals(Store.str(s, "content_type"))) {
                return s;
            }
        }
        return null;
    }

    /** type 1 subscribes, anything else cancels. */
    private JsonElement subscribe(Exchange ex) {
        JsonObject u = api.user(ex);
        if (u == null) {
            return Api.expired();
        }
        String uid = Store.str(u, "uid");
        String id = ex.param("id", "");
        JsonObject existing = subscription(uid, id, contentType(ex));
        if ("1".equals(ex.param("type"))) {
            if (existing == null) {
                JsonObject s = new JsonObject();
                s.addProperty("uid", uid);
                s.addProperty("ref_id", id);
                s.addProperty("content_type", contentType(ex));
                store.add("subscriptions", s);
            }
        } else if (existing != null) {
            store.remove("subscriptions", existing);
        }
        return Api.ok(new JsonPrimitive(true));
    }

    /** A guest's subscriptions carried over at sign-in: subs = "id,type,timestamp;..." */
    private JsonElement uploadSubscriptions(Exchange ex) {
        JsonObject u = api.user(ex);
        if (u == null) {
            return Api.expired();
        }
        String uid = Store.str(u, "uid");
        for (String entry : ex.param("subscriptions", ex.param("subs", ex.param("data", ""))).split(";")) {
            String[] f = entry.split(",");
            if (f.length >= 2 && subscription(uid, f[0].trim(), f[1].trim()) == null) {
                JsonObject s = new JsonObject();
                s.addProperty("uid", uid);
                s.addProperty("ref_id", f[0].trim());
                s.addProperty("content_type", f[1].trim());
                store.add("subscriptions", s);
            }
        }
        return Api.ok();
    }

    private JsonElement checkSubscribed(Exchange ex) {
        JsonObject u = api.user(ex);
        if (u == null) {
            return Api.expired();
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", subscription(Store.str(u, "uid"), ex.param("id", ""), contentType(ex)) != null ? "1" : "0");
        return Api.ok(data);
    }

    /** The account's subscriptions of one content type, as column rows (data is the list). */
    private JsonElement mySubscriptions(Exchange ex) {
        JsonObject u = api.user(ex);
        if (u == null) {
            return Api.expired();
        }
        String type = contentType(ex);
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject s : store.list("subscriptions")) {
            if (Store.str(u, "uid").equals(Store.str(s, "uid")) && type.equals(Store.str(s, "content_type"))) {
                String id = Store.str(s, "ref_id");
                JsonObject r = store.byId("column".equals(type) ? "columns" : "blocks", id);
                if (r == null) {
                    r = store.content(id);
                }
                if (r == null) {
                    r = store.byId("teams", id);
                }
                if (r == null) {
                    r = store.byId("players", id);
                }
                if (r != null) {
                    records.add(r);
                }
            }
        }
        return Api.ok(columns(records, type));
    }

    // ---- emoticons, props and quick replies of the chat keyboard

    private JsonElement stockSettings(Exchange ex) {
        JsonObject data = new JsonObject();
        data.add("quickreply", byTeam("quickreplies", null));
        data.add("customemoji", byTeam("emoticons", "customemoji"));
        data.add("property", byTeam("props", "property"));
        return Api.ok(data);
    }

    /** Entries grouped by team ("base" for team 0), with each team package's checksum. */
    private JsonObject byTeam(String collection, String packaged) {
        JsonObject out = new JsonObject();
        JsonObject checksums = new JsonObject();
        for (JsonObject o : store.list(collection)) {
            String team = "0".equals(Store.str(o, "team_id")) ? "base" : Store.str(o, "team_id");
            if (!out.has(team)) {
                out.add(team, new JsonArray());
            }
            out.getAsJsonArray(team).add(o.deepCopy());
            checksums.addProperty(team, Integer.toHexString((checksums.has(team) ? Store.str(checksums, team) : "").concat(Store.str(o, "checksum") + "").hashCode()));
        }
        if (packaged != null) {
            out.add("package_checksum", checksums);
        }
        return out;
    }

    // ---- article and video comments (a comment's replies are kept in comment_replies)

    private static String refKey(Exchange ex) {
        return ex.param("ref_id", "") + "/" + ex.param("ref_type", "");
    }

    private List<JsonObject> commentsOf(Exchange ex) {
        String ref = refKey(ex);
        return store.where("comments", c -> ref.equals(Store.str(c, "ref_id") + "/" + Store.str(c, "ref_type")));
    }

    private List<JsonObject> repliesOf(String comment) {
        return store.where("comment_replies", r -> comment.equals(Store.str(r, "comment_id")));
    }

    /** A comment as the lists and the comment page read it: author, replies, liked by viewer. */
    private JsonObject commentRow(JsonObject c, String viewer) {
        JsonObject row = c.deepCopy();
        JsonObject u = api.account(Store.str(c, "user_id"));
        row.addProperty("nickname", Store.str(u, "name"));
        row.addProperty("avatar", Store.str(u, "avatar"));
        row.addProperty("icon", Store.str(u, "avatar"));
        List<JsonObject> replies = repliesOf(Store.str(c, "id"));
        replies.sort(Store.OLDEST);
        JsonArray items = new JsonArray();
        for (JsonObject r : replies) {
            items.add(Community.replyRow(api, r));
        }
        row.add("comment_item", items);
        row.addProperty("comment_count", replies.size());
        row.addProperty("reply_count", replies.size());
        row.addProperty("thread_title", Store.str(c, "ref_title"));
        row.addProperty("thread_user_id", "");
        row.addProperty("post_type", Store.str(c, "ref_type"));
        row.addProperty("liked", viewer != null && Store.inArray(c, "liked_by", viewer));
        row.remove("liked_by");
        return row;
    }

    /** hot: the most liked (likes above 0, at most 3); latest: newest first, paged by key. */
    private JsonElement comments(Exchange ex, boolean hot) {
        List<JsonObject> all = commentsOf(ex);
        JsonObject body = new JsonObject();
        JsonArray rows = new JsonArray();
        if (hot) {
            all.removeIf(c -> Store.num(c, "likes") <= 0);
            all.sort((a, b) -> Long.compare(Store.num(b, "likes"), Store.num(a, "likes")));
            for (JsonObject c : all.subList(0, Math.min(3, all.size()))) {
                rows.add(commentRow(c, ex.param("user_id")));
            }
            body.add("hot_comments", rows);
        } else {
            for (JsonObject c : Store.page(all, Api.after(ex), null, Api.limit(ex, 20))) {
                rows.add(commentRow(c, ex.param("user_id")));
            }
            body.add("comments", rows);
        }
        body.addProperty("comments_count", commentsOf(ex).size());
        return Api.body(body);
    }

    private JsonElement commentCount(Exchange ex) {
        JsonObject body = new JsonObject();
        body.addProperty("comments_count", commentsOf(ex).size());
        return Api.body(body);
    }

    /** A new comment (pid: an uploaded picture); it heads the latest list of its article. */
    private JsonElement newComment(Exchange ex) {
        JsonObject u = api.user(ex);
        if (u == null) {
            return Api.expired();
        }
        String content = ex.param("content", "").trim();
        String pid = ex.param("pid", "");
        if (content.isEmpty() && pid.isEmpty()) {
            return Api.error(10004, "empty comment");
        }
        JsonObject c = new JsonObject();
        c.addProperty("ref_id", ex.param("ref_id", ""));
        c.addProperty("ref_type", ex.param("ref_type", ""));
        c.addProperty("ref_title", ex.param("ref_title", ""));
        c.addProperty("user_id", Store.str(u, "uid"));
        c.addProperty("content", content);
        c.addProperty("image", pid.isEmpty() ? "" : pid.startsWith("http") ? pid : "http://upload.image.example/pic/" + pid + ".png");
        c.addProperty("likes", 0);
        store.add("comments", c);
        JsonObject item = store.content(ex.param("ref_id"));
        if (item != null) {
            item.addProperty("comments", Store.num(item, "comments") + 1);
        }
        JsonObject data = new JsonObject();
        data.add("id", c.get("id"));
        return Api.ok(data);
    }

    private JsonObject comment(Exchange ex) {
        return store.byId("comments", ex.param("comment_id", ex.param("id")));
    }

    private JsonElement commentDetail(Exchange ex) {
        JsonObject c = comment(ex);
        return c == null ? Api.error(10004, "no such comment") : Api.body(commentRow(c, ex.param("user_id")));
    }

    private JsonElement replyList(Exchange ex) {
        JsonObject c = comment(ex);
        return c == null ? Api.error(10004, "no such comment") : Api.body(Community.replies(api, repliesOf(Store.str(c, "id")), ex));
    }

    /** A reply to a comment; reply_id names the user answered (empty: the comment's author). */
    private JsonElement newReply(Exchange ex) {
        JsonObject u = api.user(ex);
        if (u == null) {
            return Api.expired();
        }
        JsonObject c = comment(ex);
        String content = ex.param("content", "").trim();
        if (c == null || content.isEmpty()) {
            return Api.error(10004, c == null ? "no such comment" : "empty reply");
        }
        JsonObject r = new JsonObject();
        r.add("comment_id", c.get("id"));
        r.addProperty("owner_id", Store.str(u, "uid"));
        r.addProperty("reply_id", ex.param("reply_id", ""));
        r.addProperty("content", content);
        store.add("comment_replies", r);
        JsonObject data = new JsonObject();
        data.add("id", r.get("id"));
        return Api.ok(data);
    }

    /** One like per account (user_id). */
    private JsonElement likeComment(Exchange ex) {
        JsonObject c = comment(ex);
        String uid = ex.param("user_id", "");
        if (c == null) {
            return Api.error(10004, "no such comment");
        }
        if (api.account(uid) == null) {
            return Api.expired();
        }
        if (Store.inArray(c, "liked_by", uid)) {
            return Api.error(10006, "already liked");
        }
        if (!c.has("liked_by")) {
            c.add("liked_by", new JsonArray());
        }
        c.getAsJsonArray("liked_by").add(uid);
        c.addProperty("likes", Store.num(c, "likes") + 1);
        JsonObject data = new JsonObject();
        data.add("likes", c.get("likes"));
        return Api.ok(data);
    }

    /** The author deletes a comment with its replies. */
    private JsonElement deleteComment(Exchange ex) {
        JsonObject u = api.user(ex);
        if (u == null) {
            return Api.expired();
        }
        JsonObject c = comment(ex);
        if (c == null) {
            return Api.error(10004, "no such comment");
        }
        if (!Store.str(u, "uid").equals(Store.str(c, "user_id"))) {
            return Api.error(10006, "not your comment");
        }
        store.remove("comments", c);
        repliesOf(Store.str(c, "id")).forEach(r -> store.remove("comment_replies", r));
        return Api.ok();
    }

    /** The author deletes a reply. */
    private JsonElement deleteReply(Exchange ex) {
        JsonObject u = api.user(ex);
        if (u == null) {
            return Api.expired();
        }
        JsonObject r = store.byId("comment_replies", ex.param("subcomment_id", ex.param("id")));
        if (r == null) {
            return Api.error(10004, "no such reply");
        }
        if (!Store.str(u, "uid").equals(Store.str(r, "owner_id"))) {
            return Api.error(10006, "not your reply");
        }
        store.remove("comment_replies", r);
        return Api.ok();
    }
}
