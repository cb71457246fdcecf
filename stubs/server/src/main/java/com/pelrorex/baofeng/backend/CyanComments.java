// Part of the stand-in backend (stubs/server) that answers the app's servers on this machine; not the real service.
package com.pelrorex.baofeng.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The comment service the Changyan stand-in (stubs/sdk, com.sohu.cyan) calls on api.changyan.example:
 * a topic per topic_source_id (made on first load), its comments paged by page_no, the app's user
 * signed in by isv_refer_id for an access_token, and comments or replies submitted under it.
 * Its answers are bare JSON; a failure is {error_code, error_msg}.
 */
final class CyanComments {

    static final int BAD_PARAMETER = 10001;
    static final int NOT_FOUND = 10002;
    static final int BAD_TOKEN = 10003;

    private final Api api;
    private final Store store;
    /** Signed-in comment users by access token. */
    private final Map<String, JsonObject> tokens = new HashMap<>();

    CyanComments(Api api) {
        this.api = api;
        this.store = api.store;
    }

    void register() {
        String c = "/api/2";
        api.on(this::loadTopic, c + "/topic/load");
        api.on(this::topicComments, c + "/topic/comments");
        api.on(this::login, c + "/user/login");
        api.on(this::submit, c + "/comment/submit");
    }

    private static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("error_msg", message);
        return o;
    }

    /** The topic of a topic_source_id, made on first load; answers its id and first page. */
    private JsonElement loadTopic(Exchange ex) {
        String source = ex.param("topic_source_id", "");
        if (source.isEmpty()) {
            return error(BAD_PARAMETER, "topic_source_id is required");
        }
        JsonObject t = store.find("cyan_topics", "source_id", source);
        if (t == null) {
            t = new JsonObject();
            t.addProperty("source_id", source);
            t.addProperty("url", ex.param("topic_url", ""));
            t.addProperty("title", ex.param("topic_title", ""));
            t.addProperty("category_id", ex.param("topic_category_id", ""));
            store.add("cyan_topics", t);
        }
        JsonObject out = new JsonObject();
        out.addProperty("topic_id", Store.num(t, "id"));
        out.add("comments", page(ex, Store.str(t, "id"), 1));
        return out;
    }

    private JsonElement topicComments(Exchange ex) {
        String topic = ex.param("topic_id", "");
        if (store.byId("cyan_topics", topic) == null) {
            return error(NOT_FOUND, "no such topic");
        }
        return Api.data("comments", page(ex, topic, Math.max(1, ex.intParam("page_no", 1))));
    }

    /** Page pageNo of a topic's comments: newest first, or oldest first for order_by time_asc. */
    private JsonArray page(Exchange ex, String topic, int pageNo) {
        List<JsonObject> all = store.where("cyan_comments", c -> topic.equals(Store.str(c, "topic_id")));
        boolean oldestFirst = "time_asc".equals(ex.param("order_by"));
        all.sort((a, b) -> oldestFirst ? Long.compare(Store.num(a, "id"), Store.num(b, "id")) : Long.compare(Store.num(b, "id"), Store.num(a, "id")));
        int size = ex.intParam("page_size", 30);
        size = size <= 0 ? 30 : Math.min(size, 100);
        int depth = ex.intParam("depth", 0);
        JsonArray rows = new JsonArray();
        for (int i = (pageNo - 1) * size; i < all.size() && rows.size() < size; i++) {
            JsonObject row = row(all.get(i));
            JsonArray chain = new JsonArray();
            JsonObject parent = store.byId("cyan_comments", Store.str(all.get(i), "reply_id"));
            while (parent != null && (depth <= 0 || chain.size() < depth)) {
                chain.add(row(parent));
                parent = store.byId("cyan_comments", Store.str(parent, "reply_id"));
            }
            row.add("comments", chain);
            rows.add(row);
        }
        return rows;
    }

    /** A comment as the SDK reads it; a reply's comments hold the comments it answers, nearest first. */
    private JsonObject row(JsonObject c) {
        JsonObject r = new JsonObject();
        r.add("comment_id", c.get("id"));
        r.add("content", c.get("content"));
        r.add("create_time", c.get("create_time"));
        r.add("support_count", c.get("support_count"));
        r.add("reply_id", c.get("reply_id"));
        JsonObject u = store.byId("cyan_users", Store.str(c, "user_id"));
        JsonObject passport = new JsonObject();
        passport.add("user_id", u.get("id"));
        passport.add("nickname", u.get("nickname"));
        passport.add("img_url", u.get("img_url"));
        r.add("passport", passport);
        r.add("comments", new JsonArray());
        return r;
    }

    /** Signs the app's user (isv_refer_id) in, keeping the latest nickname and picture. */
    private JsonElement login(Exchange ex) {
        String refer = ex.param("isv_refer_id", "");
        if (refer.isEmpty()) {
            return error(BAD_PARAMETER, "isv_refer_id is required");
        }
        JsonObject u = store.find("cyan_users", "isv_refer_id", refer);
        if (u == null) {
            u = new JsonObject();
            u.addProperty("isv_refer_id", refer);
            store.add("cyan_users", u);
        }
        u.addProperty("nickname", ex.param("nickname", ""));
        u.addProperty("img_url", ex.param("img_url", ""));
        String token = api.randomHex(16);
        tokens.put(token, u);
        JsonObject out = new JsonObject();
        out.addProperty("access_token", token);
        return out;
    }

    /** A comment, or a reply to a comment of the same topic (reply_id not 0), by a signed-in user. */
    private JsonElement submit(Exchange ex) {
        JsonObject u = tokens.get(ex.param("access_token", ""));
        if (u == null) {
            return error(BAD_TOKEN, "invalid access_token");
        }
        String topic = ex.param("topic_id", "");
        if (store.byId("cyan_topics", topic) == null) {
            return error(NOT_FOUND, "no such topic");
        }
        String content = ex.param("content", "");
        if (content.trim().isEmpty()) {
            return error(BAD_PARAMETER, "empty comment");
        }
        long replyId = ex.longParam("reply_id", 0);
        if (replyId != 0) {
            JsonObject parent = store.byId("cyan_comments", String.valueOf(replyId));
            if (parent == null || !topic.equals(Store.str(parent, "topic_id"))) {
                return error(NOT_FOUND, "no such comment to reply to");
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("topic_id", topic);
        c.add("user_id", u.get("id"));
        c.addProperty("content", content);
        c.addProperty("reply_id", replyId);
        c.addProperty("support_count", 0);
        c.addProperty("create_time", System.currentTimeMillis());
        c.addProperty("attach_url", ex.param("attach_url", ""));
        c.addProperty("metadata", ex.param("metadata", ""));
        store.add("cyan_comments", c);
        JsonObject out = new JsonObject();
        out.add("id", c.get("id"));
        return out;
    }
}
