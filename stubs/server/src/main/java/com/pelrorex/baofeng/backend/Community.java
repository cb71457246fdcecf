// Part of the stand-in backend (stubs/server) that answers the app's servers on this machine; not the real service.
package com.pelrorex.baofeng.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The community: boards (communities) hold threads (topics), threads hold posts, posts hold
 * comments. Also follows, likes, shares, reports, the owner's manage centre (edit, fold, mute),
 * match threads and the check-in topics.
 */
final class Community {

    private final Api api;
    private final Store store;

    Community(Api api) {
        this.api = api;
        this.store = api.store;
        List<JsonObject> posts = store.list("posts");
        posts.sort(Store.OLDEST);
        for (JsonObject p : posts) {
            p.addProperty("seq", nextSeq(Store.str(p, "thread_id")));
        }
    }

    void register() {
        String b = "/api/v1/android/board";
        api.on(this::categories, b + "/community/list");
        api.on(this::boardThreads, b + "/community/thread");
        api.on(this::home, b + "/community/home");
        api.on(this::threadList, b + "/thread/list", b + "/thread/follow/list");
        api.on(this::follow, b + "/thread/follow");
        api.on(ex -> oneThread(ex.param("id", ex.param("thread_id"))), b + "/thread/detail");
        api.on(this::createCondition, b + "/thread/create/condition");
        api.on(this::makeThread, b + "/thread/make");
        api.on(this::manageInfo, b + "/thread/manage/info");
        api.on(this::followers, b + "/thread/follower/list");
        api.on(this::muteList, b + "/thread/mute/list");
        api.on(this::mute, b + "/thread/post/mute");
        api.on(this::foldList, b + "/thread/post/fold/list");
        api.on(this::fold, b + "/thread/post/fold");
        api.on(this::postList, b + "/thread/post/list");
        api.on(this::postDetail, b + "/thread/post/detail");
        api.on(this::commentList, b + "/thread/comment/list", b + "/thread/post/comment/list");
        api.on(this::newComment, b + "/thread/comment/new", b + "/thread/comment/post");
        api.on(this::deleteComment, b + "/thread/comment/delete");
        api.on(this::userPosts, b + "/thread/user/post");
        api.on(this::newPost, b + "/thread/content/post");
        api.on(this::deletePost, b + "/thread/post/delete");
        api.on(this::like, b + "/thread/post/like");
        api.on(this::report, b + "/thread/post/report");
        api.on(this::share, "/api/v1/android/topic/thread/post/share");
        api.on(this::matchThread, b + "/match/special/thread");
        api.on(this::matchThreadPosts, b + "/match/special/thread/list");
        api.on(this::people, b + "/thread/content/people");
        api.on(this::checkInTopics, "/api/v1/android/topic/category/list", "/api/v1/android/topic/category/list/more");
        api.on(this::cards, "/api/v1/android/topic/thread/card/list");
        api.on(this::cardRanking, "/api/v1/android/topic/thread/card/user/ranking", "/api/v1/android/topic/thread/card/user/ranking/more");
        api.on(this::userCards, "/api/v1/android/topic/thread/card/user/list", "/api/v1/android/topic/thread/card/user/list/more");
        api.on(this::badges, "/api/v1/android/user/team_icon/list");
    }

    private final Map<String, Long> seqs = new LinkedHashMap<>();

    private long nextSeq(String thread) {
        long next = seqs.getOrDefault(thread, 0L) + 1;
        seqs.put(thread, next);
        return next;
    }

    /** The thread id of a request: id, thread_id, or the empty-named field. */
    private static String threadId(Exchange ex) {
        return ex.param("thread_id", ex.param("id", ex.param("")));
    }

    // ---- rows as the app reads them

    private List<JsonObject> postsOf(String thread, boolean folded) {
        return store.where("posts", p -> thread.equals(Store.str(p, "thread_id")) && (Store.num(p, "folded") == 1) == folded);
    }

    JsonObject threadRow(JsonObject t) {
        JsonObject row = t.deepCopy();
        String id = Store.str(t, "id");
        List<JsonObject> posts = postsOf(id, false);
        posts.sort(Store.NEWEST);
        row.addProperty("thread_id", Store.num(t, "id"));
        row.addProperty("descrip", Store.str(t, "brief"));
        row.addProperty("count", posts.size());
        row.addProperty("posts", posts.size());
        row.addProperty("lastseq", seqs.getOrDefault(id, 0L));
        row.addProperty("lastest_post_tm", posts.isEmpty() ? Store.num(t, "created_at") : Store.num(posts.get(0), "created_at"));
        row.addProperty("followers", store.where("follows", f -> id.equals(Store.str(f, "thread_id"))).size());
        JsonObject owner = api.account(Store.str(t, "user_id"));
        row.addProperty("nickname", Store.str(owner, "name"));
        JsonArray latest = new JsonArray();
        for (JsonObject p : posts.subList(0, Math.min(2, posts.size()))) {
            JsonObject c = new JsonObject();
            JsonObject u = api.account(Store.str(p, "user_id"));
            c.add("id", p.get("id"));
            c.addProperty("avatar", Store.str(u, "avatar"));
            c.addProperty("nickname", Store.str(u, "name"));
            c.add("content", p.get("content"));
            c.add("likes", p.get("likes"));
            latest.add(c);
        }
        row.add("latest_content", latest);
        return row;
    }

    static JsonObject replyRow(Api api, JsonObject c) {
        JsonObject row = c.deepCopy();
        JsonObject owner = api.account(Store.str(c, "owner_id"));
        row.addProperty("owner_name", Store.str(owner, "name"));
        row.addProperty("owner_avatar", Store.str(owner, "avatar"));
        JsonObject reply = api.account(Store.str(c, "reply_id"));
        row.addProperty("reply_name", reply == null ? "" : Store.str(reply, "name"));
        row.addProperty("reply_avatar", reply == null ? "" : Store.str(reply, "avatar"));
        if (!row.has("reply_id")) {
            row.addProperty("reply_id", "");
        }
        return row;
    }

    private JsonObject commentRow(JsonObject c) {
        return replyRow(api, c);
    }

    private List<JsonObject> commentsOf(String post) {
        List<JsonObject> list = store.where("post_comments", c -> post.equals(Store.str(c, "post_id")));
        list.sort(Store.OLDEST);
        return list;
    }

    JsonObject postRow(JsonObject p) {
        return postRow(p, null);
    }

    /** A post as lists and the post page read it; liked tells whether viewer has liked it. */
    JsonObject postRow(JsonObject p, String viewer) {
        JsonObject row = p.deepCopy();
        JsonObject u = api.account(Store.str(p, "user_id"));
        row.addProperty("nickname", Store.str(u, "name"));
        row.addProperty("icon", Store.str(u, "avatar"));
        row.addProperty("avatar", Store.str(u, "avatar"));
        JsonObject thread = store.byId("threads", Store.str(p, "thread_id"));
        row.addProperty("title", Store.str(thread, "title"));
        row.addProperty("thread", Store.str(thread, "title"));
        row.addProperty("type", "post");
        JsonArray comments = new JsonArray();
        for (JsonObject c : commentsOf(Store.str(p, "id"))) {
            comments.add(commentRow(c));
        }
        row.add("comment_item", comments);
        row.addProperty("comment_count", comments.size());
        JsonArray likers = new JsonArray();
        for (JsonElement uid : Store.arr(p, "liked_by")) {
            JsonObject l = new JsonObject();
            l.add("user_id", uid);
            l.addProperty("nickname", Store.str(api.account(uid.getAsString()), "name"));
            likers.add(l);
        }
        row.addProperty("likes_json", likers.toString());
        row.addProperty("last_at", Store.num(p, "created_at"));
        row.addProperty("thread_title", Store.str(thread, "title"));
        row.addProperty("thread_user_id", Store.str(thread, "user_id"));
        row.addProperty("post_type", "post");
        row.addProperty("liked", viewer != null && Store.inArray(p, "liked_by", viewer));
        row.remove("liked_by");
        return row;
    }

    private JsonArray postRows(List<JsonObject> posts) {
        return postRows(posts, null);
    }

    private JsonArray postRows(List<JsonObject> posts, String viewer) {
        JsonArray out = new JsonArray();
        for (JsonObject p : posts) {
            out.add(postRow(p, viewer));
        }
        return out;
    }

    // ---- boards and threads

    private JsonElement categories(Exchange ex) {
        JsonArray body = new JsonArray();
        for (JsonObject c : store.list("categories")) {
            JsonObject row = c.deepCopy();
            JsonArray boards = new JsonArray();
            for (JsonObject b : store.where("boards", b -> Store.num(b, "category_id") == Store.num(c, "id"))) {
                JsonObject board = b.deepCopy();
                board.addProperty("count", store.where("threads", t -> Store.num(t, "board_id") == Store.num(b, "id")).size());
                boards.add(board);
            }
            row.add("list", boards);
            body.add(row);
        }
        return Api.body(body);
    }

    private JsonElement boardThreads(Exchange ex) {
        JsonObject board = store.byId("boards", ex.param("id"));
        if (board == null) {
            return Api.error(10004, "no such community");
        }
        List<JsonObject> threads = store.where("threads", t -> Store.num(t, "board_id") == Store.num(board, "id"));
        JsonArray body = new JsonArray();
        for (JsonObject t : Store.page(threads, Api.after(ex), null, Api.limit(ex, 20))) {
            body.add(threadRow(t));
        }
        JsonObject data = new JsonObject();
        data.add("body", body);
        data.add("icon", board.get("icon"));
        data.add("name", board.get("name"));
        data.addProperty("count", threads.size());
        if (Store.num(board, "match_id") > 0) {
            data.add("match_id", board.get("match_id"));
        }
        return Api.ok(data);
    }

    /** The community home: the communities (type column), then the newest threads. */
    private JsonElement home(Exchange ex) {
        JsonArray body = new JsonArray();
        if (Api.after(ex) == null) {
            for (JsonObject board : store.list("boards")) {
                JsonObject c = board.deepCopy();
                c.addProperty("type", "column");
                c.addProperty("title", Store.str(board, "name"));
                c.addProperty("image", Store.str(board, "icon"));
                c.addProperty("count", store.where("threads", t -> Store.num(t, "board_id") == Store.num(board, "id")).size());
                c.add("community_id", board.get("id"));
                c.add("community_name", board.get("name"));
                c.add("community_icon", board.get("icon"));
                c.add("community_thread_count", c.get("count"));
                body.add(c);
            }
        }
        for (JsonObject t : Store.page(store.list("threads"), Api.after(ex), null, Api.limit(ex, 20))) {
            body.add(threadRow(t));
        }
        return Api.body(body);
    }

    /** All threads, or (follow list, or follow=1; signed in) the followed ones, newest first. */
    private JsonElement threadList(Exchange ex) {
        List<JsonObject> threads;
        if ("1".equals(ex.param("follow")) || ex.path.endsWith("/follow/list")) {
            JsonObject u = api.user(ex);
            if (u == null) {
                return Api.expired();
            }
            threads = store.where("threads", t -> store.where("follows", f -> Store.str(u, "uid").equals(Store.str(f, "uid"))
                    && Store.str(t, "id").equals(Store.str(f, "thread_id"))).size() > 0);
        } else {
            threads = store.list("threads");
        }
        JsonArray body = new JsonArray();
        for (JsonObject t : Store.page(threads, Api.after(ex), null, Api.limit(ex, 20))) {
            body.add(threadRow(t));
        }
        return Api.body(body);
    }

    /** action 1 follows, 0 unfollows. */
    private JsonElement follow(Exchange ex) {
        JsonObject u = api.user(ex);
        if (u == null) {
            return Api.expired();
        }
        String thread = threadId(ex);
        if (store.byId("threads", thread) == null) {
            return Api.error(10004, "no such thread");
        }
        List<JsonObject> mine = store.where("follows", f -> Store.str(u, "uid").equals(Store.str(f, "uid")) && thread.equals(Store.str(f, "thread_id")));
        if ("0".equals(ex.param("action"))) {
            mine.forEach(f -> store.remove("follows", f));
        } else if (mine.isEmpty()) {
            JsonObject f = new JsonObject();
            f.addProperty("uid", Store.str(u, "uid"));
            f.addProperty("thread_id", thread);
            store.add("follows", f);
        }
        return Api.ok();
    }

    private JsonElement oneThread(String id) {
        JsonObject t = store.byId("threads", id);
        return t == null ? Api.error(10004, "no such thread") : Api.body(threadRow(t));
    }

    /** 1: may create a thread; 2: already owns three. */
    private JsonElement createCondition(Exchange ex) {
        JsonObject u = api.user(ex);
        if (u == null) {
            return Api.expired();
        }
        int owned = store.where("threads", t -> Store.str(u, "uid").equals(Store.str(t, "user_id"))).size();
        JsonObject body = new JsonObject();
        body.addProperty("thread_create_flag", owned < 3 ? 1 : 2);
        return Api.body(body);
    }

    /** Creates a thread, or edits it (thread_id) when the account owns it. */
    private JsonElement makeThread(Exchange ex) {
        JsonObject u = api.user(ex);
        if (u == null) {
            return Api.expired();
        }
        JsonObject t = store.byId("threads", ex.param("thread_id"));
        if (t != null && !Store.str(u, "uid").equals(Store.str(t, "user_id"))) {
            return Api.error(10006, "only the owner may edit this thread");
        }
        if (t == null) {
            if (ex.param("title", "").trim().isEmpty()) {
                return Api.error(10004, "a thread needs a title");
            }
            t = new JsonObject();
            t.addProperty("type", "thread");
            t.addProperty("user_id", Store.str(u, "uid"));
            String[] ids = ex.param("community_ids", "21").split(",");
            t.addProperty("board_id", Long.parseLong(ids[0].trim().isEmpty() ? "21" : ids[0].trim()));
            t.addProperty("publish_tm", store.now());
            store.add("threads", t);
        }
        for (String[] f : new String[][]{{"title", "title"}, {"descrip", "brief"}, {"icon", "icon"}}) {
            String v = ex.param(f[0]);
            if (v != null && !v.isEmpty()) {
                t.addProperty(f[1], "icon".equals(f[0]) && !v.startsWith("http") ? "http://upload.image.example/pic/" + v + ".png" : v);
            }
        }
        if (ex.param("community_ids") != null) {
            JsonArray tags = new JsonArray();
            for (String id : ex.param("community_ids").split(",")) {
                JsonObject board = store.byId("boards", id.trim());
                if (board != null) {
                    tags.add(community(board));
                }
            }
            t.add("communities", tags);
        }
        JsonObject data = new JsonObject();
        data.add("id", t.get("id"));
        return Api.ok(data);
    }

    private JsonObject ownThread(Exchange ex, JsonObject u) {
        JsonObject t = store.byId("threads", threadId(ex));
        return t != null && Store.str(u, "uid").equals(Store.str(t, "user_id")) ? t : null;
    }

    private JsonElement manageInfo(Exchange ex) {
        JsonObject u = api.user(ex);
        if (u == null) {
            return Api.expired();
        }
        JsonObject t = ownThread(ex, u);
        if (t == null) {
            return Api.error(10006, "not your thread");
        }
        JsonObject info = threadRow(t);
        String id = Store.str(t, "id");
        info.addProperty("follow_count", Store.num(info, "followers"));
        info.addProperty("fold_count", postsOf(id, true).size());
        info.addProperty("mute_count", store.where("mutes", m -> id.equals(Store.str(m, "thread_id"))).size());
        JsonArray tags = new JsonArray();
        JsonObject board = store.byId("boards", Store.str(t, "board_id"));
        if (t.has("communities")) {
            tags = t.getAsJsonArray("communities").deepCopy();
        } else if (board != null) {
            tags.add(community(board));
        }
        info.add("tags", tags);
        return Api.body(info);
    }

    /** A board as a thread's community tag. */
    private static JsonObject community(JsonObject board) {
        JsonObject tag = new JsonObject();
        tag.add("community_id", board.get("id"));
        tag.add("community_name", board.get("name"));
        return tag;
    }

    private JsonObject userRow(String uid, String key) {
        JsonObject u = api.account(uid);
        JsonObject row = new JsonObject();
        row.addProperty("user_id", uid);
        row.addProperty("nickname", Store.str(u, "name"));
        row.addProperty("avatar", Store.str(u, "avatar"));
        row.addProperty("key", key);
        return row;
    }

    private JsonElement followers(Exchange ex) {
        String thread = threadId(ex);
        JsonArray body = new JsonArray();
        for (JsonObject f : Store.page(store.where("follows", f -> thread.equals(Store.str(f, "thread_id"))), Api.after(ex), null, 20)) {
            body.add(userRow(Store.str(f, "uid"), Store.str(f, "key")));
        }
        return Api.body(body);
    }

    private JsonElement muteList(Exchange ex) {
        JsonObject u = api.user(ex);
        if (u == null) {
            return Api.expired();
        }
        String thread = threadId(ex);
        JsonArray body = new JsonArray();
        for (JsonObject m : Store.page(store.where("mutes", m -> thread.equals(Store.str(m, "thread_id"))), Api.after(ex), null, 20)) {
            body.add(userRow(Store.str(m, "uid"), Store.str(m, "key")));
        }
        return Api.body(body);
    }

    /** The owner mutes (mute_action 1) or un-mutes (0) a user in the thread. */
    private JsonElement mute(Exchange ex) {
        JsonObject u = api.user(ex);
        if (u == null) {
            return Api.expired();
        }
        JsonObject t = ownThread(ex, u);
        if (t == null) {
            return Api.error(10006, "not your thread");
        }
        String who = ex.param("mute_id", "");
        List<JsonObject> existing = store.where("mutes", m -> Store.str(t, "id").equals(Store.str(m, "thread_id")) && who.equals(Store.str(m, "uid")));
        if ("0".equals(ex.param("mute_action"))) {
            existing.forEach(m -> store.remove("mutes", m));
        } else if (existing.isEmpty()) {
            JsonObject m = new JsonObject();
            m.addProperty("thread_id", Store.str(t, "id"));
            m.addProperty("uid", who);
            store.add("mutes", m);
        }
        return Api.ok();
    }

    private JsonElement foldList(Exchange ex) {
        JsonObject u = api.user(ex);
        if (u == null) {
            return Api.expired();
        }
        return Api.body(postRows(Store.page(postsOf(threadId(ex), true), Api.after(ex), null, 20)));
    }

    /** The thread's owner folds (fold_action 1) or un-folds (0) a post. */
    private JsonElement fold(Exchange ex) {
        JsonObject u = api.user(ex);
        if (u == null) {
            return Api.expired();
        }
        JsonObject p = store.byId("posts", ex.param("post_id", ex.param("id")));
        JsonObject t = p == null ? null : store.byId("threads", Store.str(p, "thread_id"));
        if (t == null || !Store.str(u, "uid").equals(Store.str(t, "user_id"))) {
            return Api.error(10006, "not your thread");
        }
        p.addProperty("folded", "0".equals(ex.param("fold_action")) ? 0 : 1);
        return Api.ok();
    }

    // ---- posts

    /** A thread's posts (not folded), newest first, paged by after or key. */
    private JsonElement postList(Exchange ex) {
        String thread = threadId(ex);
        if (store.byId("threads", thread) == null) {
            return Api.error(10004, "no such thread");
        }
        JsonArray posts = postRows(Store.page(postsOf(thread, false), Api.after(ex), null, Api.limit(ex, 20)), ex.param("user_id"));
        JsonObject data = new JsonObject();
        data.add("post", posts);
        data.add("body", posts);
        data.add("thread", threadRow(store.byId("threads", thread)));
        return Api.ok(data);
    }

    private JsonElement postDetail(Exchange ex) {
        JsonObject p = store.byId("posts", ex.param("id", ex.param("post_id")));
        return p == null ? Api.error(10004, "no such post") : Api.body(postRow(p, ex.param("user_id")));
    }

    /** A post's comments, oldest first; key (the last comment's id) gives the ones after it. */
    private JsonElement commentList(Exchange ex) {
        String post = ex.param("id", ex.param("post_id", ""));
        return Api.body(replies(api, commentsOf(post), ex));
    }

    static JsonArray replies(Api api, List<JsonObject> all, Exchange ex) {
        all.sort(Store.OLDEST);
        long after = Store.cursor(all, ex.param("key", ex.param("after")));
        JsonArray body = new JsonArray();
        for (JsonObject c : all) {
            if ((after < 0 || Store.keyOf(c) > after) && body.size() < Api.limit(ex, 20)) {
                body.add(replyRow(api, c));
            }
        }
        return body;
    }

    /** A comment on a post (reply_id: the user answered); muted users are refused. */
    private JsonElement newComment(Exchange ex) {
        JsonObject u = api.user(ex);
        if (u == null) {
            return Api.expired();
        }
        JsonObject p = store.byId("posts", ex.param("post_id", ex.param("id")));
        if (p == null) {
            return Api.error(10004, "no such post");
        }
        if (muted(Store.str(p, "thread_id"), Store.str(u, "uid"))) {
            return Api.error(20001, "muted in this thread");
        }
        String content = ex.param("content", "").trim();
        if (content.isEmpty()) {
            return Api.error(10004, "empty comment");
        }
        JsonObject c = new JsonObject();
        c.add("post_id", p.get("id"));
        c.addProperty("owner_id", Store.str(u, "uid"));
        c.addProperty("reply_id", ex.param("reply_id", ""));
        c.addProperty("content", content);
        store.add("post_comments", c);
        JsonObject data = new JsonObject();
        data.add("id", c.get("id"));
        return Api.ok(data);
    }

    private JsonElement deleteComment(Exchange ex) {
        JsonObject u = api.user(ex);
        if (u == null) {
            return Api.expired();
        }
        JsonObject c = store.byId("post_comments", ex.param("id", ""));
        if (c == null) {
            return Api.error(10004, "no such comment");
        }
        if (!Store.str(u, "uid").equals(Store.str(c, "owner_id"))) {
            return Api.error(10006, "not your comment");
        }
        store.remove("post_comments", c);
        return Api.ok();
    }

    /** The account's posts, newest first, with how many there are (layer_count). */
    private JsonElement userPosts(Exchange ex) {
        JsonObject u = api.user(ex);
        if (u == null) {
            return Api.expired();
        }
        List<JsonObject> mine = store.where("posts", p -> Store.str(u, "uid").equals(Store.str(p, "user_id")));
        JsonObject data = new JsonObject();
        data.addProperty("layer_count", mine.size());
        data.add("body", postRows(Store.page(mine, Api.after(ex), null, Api.limit(ex, 20))));
        return Api.ok(data);
    }

    private boolean muted(String thread, String uid) {
        return !store.where("mutes", m -> thread.equals(Store.str(m, "thread_id")) && uid.equals(Store.str(m, "uid"))).isEmpty();
    }

    /** A new post in a thread (pid: an uploaded picture). */
    private JsonElement newPost(Exchange ex) {
        JsonObject u = api.user(ex);
        if (u == null) {
            return Api.expired();
        }
        JsonObject t = store.byId("threads", threadId(ex));
        if (t == null) {
            return Api.error(10004, "no such thread");
        }
        if (muted(Store.str(t, "id"), Store.str(u, "uid"))) {
            return Api.error(20001, "muted in this thread");
        }
        String content = ex.param("content", "").trim();
        String pid = ex.param("pid", "");
        if (content.isEmpty() && pid.isEmpty()) {
            return Api.error(10004, "empty post");
        }
        JsonObject p = new JsonObject();
        p.add("thread_id", t.get("id"));
        p.addProperty("user_id", Store.str(u, "uid"));
        p.addProperty("content", content);
        p.addProperty("image", pid.isEmpty() ? "" : pid.startsWith("http") ? pid : "http://upload.image.example/pic/" + pid + ".png");
        p.addProperty("likes", 0);
        p.addProperty("shares", 0);
        p.addProperty("seq", nextSeq(Store.str(t, "id")));
        store.add("posts", p);
        JsonObject data = new JsonObject();
        data.add("id", p.get("id"));
        data.add("seq", p.get("seq"));
        return Api.ok(data);
    }

    /** The author, or the thread's owner, deletes a post (with its comments). */
    private JsonElement deletePost(Exchange ex) {
        JsonObject u = api.user(ex);
        if (u == null) {
            return Api.expired();
        }
        JsonObject p = store.byId("posts", ex.param("id", ""));
        if (p == null) {
            return Api.error(10004, "no such post");
        }
        JsonObject t = store.byId("threads", Store.str(p, "thread_id"));
        String uid = Store.str(u, "uid");
        if (!uid.equals(Store.str(p, "user_id")) && !uid.equals(Store.str(t, "user_id"))) {
            return Api.error(10006, "not your post");
        }
        store.remove("posts", p);
        commentsOf(Store.str(p, "id")).forEach(c -> store.remove("post_comments", c));
        return Api.ok();
    }

    /** One like per account (user_id); answers the new count. */
    private JsonElement like(Exchange ex) {
        JsonObject p = store.byId("posts", ex.param("id", ""));
        String uid = ex.param("user_id", "");
        if (p == null) {
            return Api.error(10004, "no such post");
        }
        if (uid.isEmpty() || api.account(uid) == null) {
            return Api.expired();
        }
        if (Store.inArray(p, "liked_by", uid)) {
            return Api.error(10006, "already liked");
        }
        if (!p.has("liked_by")) {
            p.add("liked_by", new JsonArray());
        }
        p.getAsJsonArray("liked_by").add(uid);
        p.addProperty("likes", Store.num(p, "likes") + 1);
        JsonObject data = new JsonObject();
        data.add("likes", p.get("likes"));
        return Api.ok(data);
    }

    private JsonElement report(Exchange ex) {
        JsonObject r = new JsonObject();
        r.addProperty("post_id", ex.param("id", ""));
        r.addProperty("reason", ex.param("reason", ex.param("content", "")));
        store.add("reports", r);
        return Api.ok();
    }

    private JsonElement share(Exchange ex) {
        JsonObject p = store.byId("posts", ex.param("id", ""));
        if (p == null) {
            return Api.error(10004, "no such post");
        }
        p.addProperty("shares", Store.num(p, "shares") + 1);
        return Api.ok();
    }

    // ---- a match's thread

    private JsonObject matchThreadOf(String match) {
        for (JsonObject t : store.list("threads")) {
            if (match.equals(Store.str(t, "match_id")) && Store.num(t, "special") == 1) {
                return t;
            }
        }
        return null;
    }

    /** The match's special thread (made on first ask) with its most liked posts. */
    private JsonElement matchThread(Exchange ex) {
        String match = ex.param("match_id", "");
        if (store.byId("matches", match) == null) {
            return Api.error(10004, "no such match");
        }
        JsonObject t = matchThreadOf(match);
        if (t == null) {
            t = new JsonObject();
            t.addProperty("type", "thread");
            t.addProperty("title", ex.param("title", "Match thread"));
            t.addProperty("board_id", 22);
            t.addProperty("match_id", Long.parseLong(match));
            t.addProperty("special", 1);
            t.addProperty("icon", "http://static.sports.example/img/th" + match + ".png");
            t.addProperty("publish_tm", store.now());
            store.add("threads", t);
        }
        List<JsonObject> hot = postsOf(Store.str(t, "id"), false);
        hot.removeIf(p -> Store.num(p, "likes") <= 0);
        hot.sort((a, b) -> Long.compare(Store.num(b, "likes"), Store.num(a, "likes")));
        JsonObject body = new JsonObject();
        body.add("thread", threadRow(t));
        body.add("hot_posts", postRows(hot.subList(0, Math.min(3, hot.size()))));
        return Api.body(body);
    }

    private JsonElement matchThreadPosts(Exchange ex) {
        JsonObject t = store.byId("threads", ex.param("thread_id"));
        if (t == null) {
            t = matchThreadOf(ex.param("match_id", ""));
        }
        if (t == null) {
            return Api.error(10004, "no such thread");
        }
        List<JsonObject> posts = postsOf(Store.str(t, "id"), false);
        JsonObject body = new JsonObject();
        body.addProperty("count", posts.size());
        body.add("posts", postRows(Store.page(posts, Api.after(ex), null, Api.limit(ex, 20))));
        return Api.body(body);
    }

    /** A thread's most active people: by posts, then likes received. */
    private JsonElement people(Exchange ex) {
        String thread = threadId(ex);
        Map<String, long[]> stats = new LinkedHashMap<>();
        for (JsonObject p : postsOf(thread, false)) {
            long[] s = stats.computeIfAbsent(Store.str(p, "user_id"), k -> new long[2]);
            s[0]++;
            s[1] += Store.num(p, "likes");
        }
        List<Map.Entry<String, long[]>> ranked = new ArrayList<>(stats.entrySet());
        ranked.sort((a, b) -> a.getValue()[0] != b.getValue()[0] ? Long.compare(b.getValue()[0], a.getValue()[0]) : Long.compare(b.getValue()[1], a.getValue()[1]));
        JsonArray out = new JsonArray();
        for (Map.Entry<String, long[]> e : ranked) {
            JsonObject row = userRow(e.getKey(), "");
            row.addProperty("count", e.getValue()[0]);
            row.addProperty("likes", e.getValue()[1]);
            out.add(row);
        }
        return Api.ok(out);
    }

    // ---- check-in topics

    /**
     * The check-in topics (threads with a thread_type_id): 0 the photo topics, any other the
     * clock-in ones; with no thread_type_id, all of them. Each row counts its posts (floors).
     */
    private JsonElement checkInTopics(Exchange ex) {
        String kind = ex.param("thread_type_id");
        List<JsonObject> topics = store.where("threads", t -> t.has("thread_type_id")
                && (kind == null || kind.isEmpty() || kind.equals(Store.str(t, "thread_type_id"))));
        JsonArray rows = new JsonArray();
        for (JsonObject t : Store.page(topics, Api.after(ex), null, Api.limit(ex, 10))) {
            rows.add(threadRow(t));
        }
        return Api.ok(Api.data(ex.path.endsWith("/more") ? "more" : "list", rows));
    }

    /**
     * A check-in topic's cards. A POST checks the account (token, or user_id) in: a card with
     * the content and picture given, if any.
     */
    private JsonElement cards(Exchange ex) {
        String thread = threadId(ex);
        if ("POST".equals(ex.method)) {
            JsonObject u = api.user(ex);
            if (u == null) {
                u = api.account(ex.param("user_id"));
            }
            JsonObject t = store.byId("threads", thread);
            if (u == null) {
                return Api.expired();
            }
            if (t == null || !t.has("thread_type_id")) {
                return Api.error(10004, "no such check-in topic");
            }
            String pid = ex.param("pid", "");
            JsonObject p = new JsonObject();
            p.add("thread_id", t.get("id"));
            p.addProperty("user_id", Store.str(u, "uid"));
            p.addProperty("content", ex.param("content", "").trim());
            p.addProperty("image", pid.isEmpty() ? "" : pid.startsWith("http") ? pid : "http://upload.image.example/pic/" + pid + ".png");
            p.addProperty("likes", 0);
            p.addProperty("shares", 0);
            p.addProperty("seq", nextSeq(thread));
            store.add("posts", p);
        }
        JsonObject list = new JsonObject();
        list.add("posts", postRows(Store.page(postsOf(thread, false), Api.after(ex), null, Api.limit(ex, 20))));
        String uid = ex.param("user_id", "");
        JsonObject card = userRow(uid, "");
        card.addProperty("count", store.where("posts", p -> thread.equals(Store.str(p, "thread_id")) && uid.equals(Store.str(p, "user_id"))).size());
        list.add("user_card", card);
        return Api.ok(Api.data("list", list));
    }

    private JsonElement cardRanking(Exchange ex) {
        String thread = threadId(ex);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject p : postsOf(thread, false)) {
            counts.merge(Store.str(p, "user_id"), 1, Integer::sum);
        }
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>(counts.entrySet());
        ranked.sort((a, b) -> b.getValue() - a.getValue());
        long after = Store.keyValue(ex.param("key"));
        JsonArray rows = new JsonArray();
        int rank = 0;
        for (Map.Entry<String, Integer> e : ranked) {
            JsonObject row = userRow(e.getKey(), Store.key(++rank));
            row.addProperty("id", Long.parseLong(e.getKey()));
            row.addProperty("title", Store.str(row, "nickname"));
            row.addProperty("icon", Store.str(row, "avatar"));
            row.addProperty("count", e.getValue());
            row.addProperty("rank", rank);
            if (rank > after && rows.size() < Api.limit(ex, 20)) {
                rows.add(row);
            }
        }
        return Api.ok(Api.data("list", rows));
    }

    private JsonElement userCards(Exchange ex) {
        String thread = threadId(ex);
        String uid = ex.param("user_id", "");
        List<JsonObject> mine = store.where("posts", p -> thread.equals(Store.str(p, "thread_id")) && uid.equals(Store.str(p, "user_id")));
        return Api.ok(Api.data(ex.path.endsWith("/more") ? "more" : "list", postRows(Store.page(mine, Api.after(ex), null, 20))));
    }

    /**
     * An account's team badges: the one it wears (current), the ones it has (its badges, and
     * the team of every fan board it has posted in) and the rest, still to be claimed.
     */
    private JsonElement badges(Exchange ex) {
        JsonObject u = api.account(ex.param("user_id"));
        if (u == null) {
            u = api.user(ex);
        }
        if (u == null) {
            return Api.expired();
        }
        String uid = Store.str(u, "uid");
        java.util.Set<String> owned = new java.util.LinkedHashSet<>();
        for (JsonElement id : Store.arr(u, "badges")) {
            owned.add(id.getAsString());
        }
        for (JsonObject p : store.where("posts", p -> uid.equals(Store.str(p, "user_id")))) {
            JsonObject board = store.byId("boards", Store.str(store.byId("threads", Store.str(p, "thread_id")), "board_id"));
            if (Store.num(board, "team_id") > 0) {
                owned.add(Store.str(board, "team_id"));
            }
        }
        JsonArray mine = new JsonArray();
        JsonArray unclaimed = new JsonArray();
        for (JsonObject t : store.list("teams")) {
            JsonObject b = new JsonObject();
            b.add("id", t.get("id"));
            b.add("name", t.get("name"));
            b.add("icon", t.get("badge"));
            (owned.contains(Store.str(t, "id")) ? mine : unclaimed).add(b);
        }
        JsonObject data = new JsonObject();
        for (JsonElement b : mine) {
            if (Store.str(b.getAsJsonObject(), "id").equals(Store.str(u, "badge"))) {
                data.add("current", b.deepCopy());
            }
        }
        data.add("owned", mine);
        data.add("unclaimed", unclaimed);
        return Api.ok(data);
    }
}
