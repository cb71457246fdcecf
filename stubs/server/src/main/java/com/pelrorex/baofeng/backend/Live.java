// Part of the stand-in backend (stubs/server) that answers the app's servers on this machine; not the real service.
package com.pelrorex.baofeng.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Events, schedules, matches and their scores, rankings, stream stations, the realtime chat
 * (history, commit, the socket rooms), match stats, quizzes and props.
 */
final class Live {

    private final Api api;
    private final Store store;
    private final Map<String, Double> seqs = new HashMap<>();

    Live(Api api) {
        this.api = api;
        this.store = api.store;
        List<JsonObject> history = store.list("history");
        history.sort(Store.OLDEST);
        for (JsonObject h : history) {
            h.getAsJsonObject("data").addProperty("seq", nextSeq(Store.str(h, "match")));
        }
    }

    void register() {
        api.on(this::events, "/api/v4/android/events", "/api/v1/android/events");
        api.on(this::schedule, "/api/v1/android/event/schedule/list");
        api.on(this::scheduleRound, "/api/v1/android/event/schedule/filter");
        api.on(this::eventNews, "/api/v1/android/event/news/list");
        api.on(ex -> matchItems(ex, "news"), "/api/v1/android/event/match/news/list");
        api.on(ex -> matchItems(ex, "videos"), "/api/v1/android/event/match/video/list");
        api.on(this::match, "/api/v1/android/event/match", "/api/v3/android/event/match");
        api.on(this::extra, "/api/v3/android/event/match/extra");
        api.on(this::status, "/api/v1/match/status");
        api.on(this::scoreList, "/api/v1/match/score/list");
        api.on(this::scorePush, "/api/v1/match/score/push");
        api.on(this::timeline, "/api/v1/match/timeline");
        api.on(this::matchGifs, "/api/v3/android/block");
        api.on(this::stateBlocks, "/api/v3/android/event/match/state/block/list");
        api.on(this::related, "/api/v4/android/event/match/related");
        api.on(this::calendar, "/api/v4/android/calendar", "/api/v4/android/calendar/bignews");
        api.on(this::teams, "/api/v3/android/event/team/list", "/api/v1/android/event/team/list");
        api.on(this::scoreboard, "/api/v1/android/event/ranking/scoreboard");
        api.on(ex -> players(ex, "goals", "topscorer"), "/api/v1/android/event/ranking/topscorer");
        api.on(ex -> players(ex, "assists", "topassist"), "/api/v1/android/event/ranking/topassist");
        api.on(this::stations, "/api/v4/android/streambox/list");
        api.on(this::station, "/api/v4/android/streambox");
        api.on(this::servers, "/api/v1/rtservers");
        api.on(this::history, "/api/v4/history", "/api/v1/history");
        api.on(this::commit, "/api/v1/commit");
        api.on(this::support, "/api/stats/v1/party/support");
        api.on(this::interaction, "/api/stats/v1/ranking/interaction");
        api.on(this::eventResult, "/api/stats/v1/event/result");
        api.on(this::subjects, "/api/v1/android/quiz/user/subject", "/api/v1/android/quiz/subject/list");
        api.on(this::bet, "/api/v1/android/quiz/subject/bet");
        api.on(this::createPropOrder, "/api/v1/android/property/order/create");
        api.on(this::payPropOrder, "/api/v1/android/property/order/pay");
    }

    // ---- events and schedules

    private JsonElement events(Exchange ex) {
        JsonObject data = new JsonObject();
        data.add("events", Api.copies(store.list("events")));
        data.add("groups", Api.copies(store.list("groups")));
        return Api.ok(data);
    }

    private static final ThreadLocal<SimpleDateFormat> DAY = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMdd", Locale.ROOT));

    static String day(long seconds) {
        return DAY.get().format(new Date(seconds * 1000));
    }

    /** Matches of the request's event (id; 0 or none: all), tags, teams (team_ids) and status. */
    private List<JsonObject> selectMatches(Exchange ex) {
        String event = ex.param("id", ex.param("event_id", "0"));
        Set<Long> tags = Store.tagSet(ex.param("tags"));
        String teamIds = ex.param("team_ids", ex.param("teams", ""));
        String status = ex.param("status");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : store.list("matches")) {
            if (!"0".equals(event) && !event.equals(Store.str(m, "event_id"))) {
                continue;
            }
            if (!tags.isEmpty() && !Store.hasTag(m, tags) && !tags.contains(Store.num(m, "event_id"))) {
                continue;
            }
            if (!teamIds.isEmpty()) {
                boolean any = false;
                for (String t : teamIds.split(",")) {
                    any |= Content.involves(m, t.trim());
                }
                if (!any) {
                    continue;
                }
            }
            if (status != null && !status.equals(Store.str(m, "status"))) {
                continue;
            }
            out.add(m);
        }
        return out;
    }

    /**
     * The schedule in start order: after gives the later matches, before the earlier ones; else
     * date (yyyyMMdd, plain or Base64) gives that day's; else the matches from today on (or the
     * last ones when none is left).
     */
    private JsonElement schedule(Exchange ex) {
        List<JsonObject> all = selectMatches(ex);
        all.sort(Store.OLDEST);
        int limit = Api.limit(ex, 20);
        List<JsonObject> out = new ArrayList<>();
        String date = ex.param("date", "");
        if (!date.matches("\\d{8}")) {
            date = decode(date);
        }
        long after = Store.cursor(all, ex.param("after"));
        long before = Store.cursor(all, ex.param("before"));
        if (before >= 0) {
            for (int i = all.size() - 1; i >= 0 && out.size() < limit; i--) {
                if (Store.keyOf(all.get(i)) < before) {
                    out.add(0, all.get(i));
                }
            }
        } else if (after < 0 && !date.isEmpty()) {
            for (JsonObject m : all) {
                if (date.equals(day(Store.num(m, "start_tm")))) {
                    out.add(m);
                }
            }
        } else {
            String today = day(store.now());
            for (JsonObject m : all) {
                boolean take = after >= 0 ? Store.keyOf(m) > after : day(Store.num(m, "start_tm")).compareTo(today) >= 0;
                if (take && out.size() < limit) {
                    out.add(m);
                }
            }
            if (out.isEmpty() && after < 0) {
                out.addAll(all.subList(Math.max(0, all.size() - limit), all.size()));
            }
        }
        JsonObject data = new JsonObject();
        data.add("schedule", Api.copies(out));
        JsonArray banner = new JsonArray();
        JsonArray bannerEvents = new JsonArray();
        for (JsonObject i : store.list("items")) {
            if ("activity".equals(Store.str(i, "type"))) {
                banner.add(i.deepCopy());
                bannerEvents.add(Store.num(i, "event_id"));
            }
        }
        data.add("banner", banner);
        data.add("event_id", bannerEvents);
        return Api.ok(data);
    }

    /** One round: the event's matches of one match day (round n = the n-th day with matches). */
    private JsonElement scheduleRound(Exchange ex) {
        List<JsonObject> all = selectMatches(ex);
        all.sort(Store.OLDEST);
        TreeMap<String, List<JsonObject>> days = new TreeMap<>();
        for (JsonObject m : all) {
            days.computeIfAbsent(day(Store.num(m, "start_tm")), d -> new ArrayList<>()).add(m);
        }
        List<String> keys = new ArrayList<>(days.keySet());
        int round = ex.intParam("round", 0);
        if (round <= 0) {
            String today = day(store.now());
            round = keys.size();
            for (int i = 0; i < keys.size(); i++) {
                if (keys.get(i).compareTo(today) >= 0) {
                    round = i + 1;
                    break;
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("schedule", round >= 1 && round <= keys.size() ? Api.copies(days.get(keys.get(round - 1))) : new JsonArray());
        data.addProperty("round", round);
        data.addProperty("rounds", keys.size());
        return Api.ok(data);
    }

    /** An event's news (type literal) or clips (type video), newest first. */
    private JsonElement eventNews(Exchange ex) {
        String event = ex.param("id", "");
        String kind = "video".equals(ex.param("type")) ? "video" : "news";
        List<JsonObject> rows = store.where("items", i -> event.equals(Store.str(i, "event_id")) && kind.equals(Store.str(i, "type")));
        return Api.ok(Api.data("news", Api.copies(Store.page(rows, Api.after(ex), null, Api.limit(ex, 10)))));
    }

    /**
     * A match's news or clips; for clips, type replay gives the full replays, highlight the
     * other clips, anything else all of them.
     */
    private JsonElement matchItems(Exchange ex, String field) {
        String match = ex.param("id", "");
        String kind = "videos".equals(field) ? "video" : "news";
        String videoType = ex.param("type", "");
        List<JsonObject> rows = store.where("items", i -> match.equals(Store.str(i, "match_id")) && kind.equals(Store.str(i, "type")));
        if ("videos".equals(field) && ("replay".equals(videoType) || "highlight".equals(videoType))) {
            rows.removeIf(i -> "replay".equals(Store.str(i, "video_type")) != "replay".equals(videoType));
        }
        return Api.ok(Api.data(field, Api.copies(Store.page(rows, Api.after(ex), null, Api.limit(ex, 10)))));
    }

    private JsonObject match(String id) {
        return store.byId("matches", id);
    }

    /** v3 answers the match as data; v1 as data.match. */
    private JsonElement match(Exchange ex) {
        JsonObject m = match(ex.param("id"));
        if (m == null) {
            return Api.error(10004, "no such match");
        }
        return Api.ok(ex.path.contains("/v1/") ? Api.data("match", m.deepCopy()) : m.deepCopy());
    }

    private JsonElement extra(Exchange ex) {
        JsonObject m = match(ex.param("id"));
        if (m == null) {
            return Api.error(10004, "no such match");
        }
        JsonObject data = new JsonObject();
        for (String f : new String[]{"bgimage", "stats_url", "etype"}) {
            data.add(f, m.get(f));
        }
        data.addProperty("highlight", "");
        data.add("stream", m.has("stream") ? m.get("stream") : new JsonArray());
        data.add("stream3rd", m.has("stream3rd") ? m.get("stream3rd") : new JsonArray());
        JsonObject sharings = new JsonObject();
        for (String phase : new String[]{"before", "during", "after"}) {
            JsonObject c = new JsonObject();
            c.addProperty("title", Store.str(m, "title"));
            c.addProperty("body", Store.str(m, "brief"));
            sharings.add(phase, c);
        }
        data.add("sharings", sharings);
        return Api.ok(data);
    }

    // ---- scores

    private static String[] sides(JsonObject m) {
        return m.has("team1") ? new String[]{"team1", "team2"} : m.has("player1") ? new String[]{"player1", "player2"} : new String[0];
    }

    /** The score state of a match: score, penalty_score, set_score, game_score by side id. */
    private JsonObject scoreState(JsonObject m) {
        JsonObject s = new JsonObject();
        s.add("id", m.get("id"));
        s.add("match", m.get("id"));
        s.addProperty("status", Store.str(m, "status"));
        s.addProperty("score_tm", Store.num(m, "score_tm"));
        if (m.has("current_phase")) {
            s.add("current_phase", m.get("current_phase").deepCopy());
        }
        for (String kind : new String[]{"score", "penalty_score", "set_score", "game_score"}) {
            JsonObject byId = new JsonObject();
            for (String side : sides(m)) {
                JsonObject t = m.getAsJsonObject(side);
                if (t.has(kind) && !"".equals(Store.str(t, kind))) {
                    byId.add(Store.str(t, "id"), t.get(kind));
                }
            }
            s.add(kind, byId);
        }
        s.addProperty("seq", seqs.getOrDefault(Store.str(m, "id"), 0d));
        return s;
    }

    private JsonElement status(Exchange ex) {
        JsonObject m = match(ex.param("id"));
        return m == null ? Api.error(10004, "no such match") : Api.ok(scoreState(m));
    }

    /** Scores of the matches live now or finished in the last day. */
    private JsonElement scoreList(Exchange ex) {
        JsonArray score = new JsonArray();
        for (JsonObject m : store.list("matches")) {
            String s = Store.str(m, "status");
            if ("ongoing".equals(s) || ("finished".equals(s) && Store.num(m, "finish_tm") > store.now() - 24 * 3600)) {
                score.add(scoreState(m));
            }
        }
        return Api.ok(Api.data("score", score));
    }

    /**
     * A score change (the operator's or a test's post): id, and any of score (JSON {sideId:n}),
     * penalty_score, set_score, game_score, status, current_phase (JSON). The new state is pushed
     * as a type 102 frame to the match's room and to room 0.
     */
    private JsonElement scorePush(Exchange ex) {
        JsonObject m = match(ex.param("id"));
        if (m == null) {
            return Api.error(10004, "no such match");
        }
        for (String kind : new String[]{"score", "penalty_score", "set_score", "game_score"}) {
            JsonElement values = Api.parse(ex.param(kind));
            if (values != null && values.isJsonObject()) {
                for (String side : sides(m)) {
                    JsonObject t = m.getAsJsonObject(side);
                    JsonElement v = values.getAsJsonObject().get(Store.str(t, "id"));
                    if (v != null) {
                        t.add(kind, v);
                    }
                }
            }
        }
        if (ex.param("status") != null) {
            m.addProperty("status", ex.param("status"));
        }
        JsonElement phase = Api.parse(ex.param("current_phase"));
        if (phase != null && phase.isJsonObject()) {
            m.add("current_phase", phase);
        }
        String id = Store.str(m, "id");
        nextSeq(id);
        JsonObject frame = new JsonObject();
        frame.addProperty("type", 102);
        frame.add("data", scoreState(m));
        int reached = api.hub.push(id, frame.toString());
        if (!"0".equals(id)) {
            reached += api.hub.push("0", frame.toString());
        }
        JsonObject data = scoreState(m);
        data.addProperty("pushed", reached);
        return Api.ok(data);
    }

    private double nextSeq(String match) {
        double next = seqs.getOrDefault(match, 0d) + 1;
        seqs.put(match, next);
        return next;
    }

    // ---- match content

    private List<JsonObject> clipsOf(String match, String type) {
        return store.where("items", i -> match.equals(Store.str(i, "match_id"))
                && (type == null ? "video".equals(Store.str(i, "type")) || "gif".equals(Store.str(i, "type")) : type.equals(Store.str(i, "type"))));
    }

    /** The match timeline (GIFs with type=gif), newest first; before gives newer ones. */
    private JsonElement timeline(Exchange ex) {
        List<JsonObject> rows = clipsOf(ex.param("id", ""), ex.param("type"));
        return Api.ok(Api.data("timeline", Api.copies(Store.page(rows, ex.param("after"), ex.param("before"), Api.limit(ex, 20)))));
    }

    private JsonElement matchGifs(Exchange ex) {
        String match = ex.param("match_id", "");
        List<JsonObject> rows = match.isEmpty() ? new ArrayList<>() : clipsOf(match, "gif");
        JsonObject block = store.content(ex.param("id"));
        if (rows.isEmpty() && block != null) {
            for (JsonElement id : Store.arr(block, "items")) {
                JsonObject o = store.content(id.getAsString());
                if (o != null) {
                    rows.add(o);
                }
            }
        }
        rows.sort(Store.NEWEST);
        return Api.ok(Api.data("data", Api.copies(rows)));
    }

    /** The match page's content blocks: its stories, its clips, its GIFs. */
    private JsonElement stateBlocks(Exchange ex) {
        String match = ex.param("id", "");
        JsonArray blocks = new JsonArray();
        String[][] kinds = {{"news", "Stories", "1"}, {"video", "Clips", "3"}, {"gif", "Moments", "6"}};
        for (String[] k : kinds) {
            List<JsonObject> rows = clipsOf(match, k[0]);
            if (rows.isEmpty()) {
                continue;
            }
            rows.sort(Store.NEWEST);
            JsonObject b = new JsonObject();
            b.addProperty("type", "block");
            b.addProperty("id", Store.num(match.isEmpty() ? null : match(match), "id") * 10 + blocks.size());
            b.addProperty("title", k[1]);
            b.addProperty("style", k[2]);
            b.add("data", Api.copies(rows));
            blocks.add(b);
        }
        return Api.ok(Api.data("block", blocks));
    }

    /** Content related to a match: its event's items, newest first. */
    private JsonElement related(Exchange ex) {
        JsonObject m = match(ex.param("id"));
        String event = m == null ? "" : Store.str(m, "event_id");
        List<JsonObject> rows = store.where("items", i -> event.equals(Store.str(i, "event_id")) && !"gif".equals(Store.str(i, "type")));
        return Api.ok(Api.data("content", Api.copies(Store.page(rows, Api.after(ex), null, Api.limit(ex, 10)))));
    }

    /**
     * The calendar of a month (month: Base64 of yyyyMM): per day of the month the number of
     * matches and big news; calendar/bignews with date (Base64 of yyyyMMdd): the big news of
     * that day. id picks an event (a shortcut's ref_id); 0 or none: everything.
     */
    private JsonElement calendar(Exchange ex) {
        boolean bigNews = ex.path.endsWith("/bignews");
        String month = decode(bigNews ? ex.param("date", "") : ex.param("month", ""));
        String id = ex.param("id", "0");
        JsonObject event = store.byId("events", id);
        JsonObject days = new JsonObject();
        JsonArray bignews = new JsonArray();
        for (JsonObject m : store.list("matches")) {
            String d = day(Store.num(m, "start_tm"));
            if (d.startsWith(month) && about(m, event)) {
                count(days, String.valueOf(Integer.parseInt(d.substring(6))), "matches");
            }
        }
        for (JsonObject i : store.list("items")) {
            String d = day(Store.num(i, "publish_tm"));
            if (d.startsWith(month) && "news".equals(Store.str(i, "type")) && about(i, event)) {
                count(days, String.valueOf(Integer.parseInt(d.substring(6))), "bignews");
                bignews.add(i.deepCopy());
            }
        }
        JsonObject data = new JsonObject();
        if (bigNews) {
            data.add("bignews", bignews);
        } else {
            data.add("calendar", days);
        }
        return Api.ok(data);
    }

    private static boolean about(JsonObject o, JsonObject event) {
        return event == null || Store.num(o, "event_id") == Store.num(event, "id");
    }

    private static void count(JsonObject days, String day, String field) {
        if (!days.has(day)) {
            JsonObject c = new JsonObject();
            c.addProperty("matches", 0);
            c.addProperty("bignews", 0);
            days.add(day, c);
        }
        JsonObject c = days.getAsJsonObject(day);
        c.addProperty(field, Store.num(c, field) + 1);
    }

    private static String decode(String b64) {
        if (b64.matches("\\d{6}|\\d{8}")) {
            return b64;
        }
        try {
            return new String(Base64.getMimeDecoder().decode(b64.replace('-', '+').replace('_', '/')), StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            return b64;
        }
    }

    // ---- teams and rankings

    private JsonElement teams(Exchange ex) {
        String event = ex.param("id", "");
        return Api.ok(Api.data("team", Api.copies(store.where("teams", t -> event.equals(Store.str(t, "event_id"))))));
    }

    /** The league table: by group, then points (3 a win, 1 a draw), then goal difference. */
    private JsonElement scoreboard(Exchange ex) {
        String event = ex.param("id", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : store.where("teams", t -> event.equals(Store.str(t, "event_id")))) {
            JsonObject r = t.deepCopy();
            r.addProperty("team_id", Store.num(t, "id"));
            r.addProperty("points", Store.num(t, "won") * 3 + Store.num(t, "drawn"));
            r.addProperty("goal_difference", Store.num(t, "goals_for") - Store.num(t, "goals_against"));
            rows.add(r);
        }
        rows.sort((a, b) -> {
            int g = String.valueOf(Store.str(a, "group")).compareTo(String.valueOf(Store.str(b, "group")));
            if (g != 0) {
                return g;
            }
            int p = Long.compare(Store.num(b, "points"), Store.num(a, "points"));
            return p != 0 ? p : Long.compare(Store.num(b, "goal_difference"), Store.num(a, "goal_difference"));
        });
        String group = null;
        int rank = 0;
        for (JsonObject r : rows) {
            rank = Store.str(r, "group").equals(group) ? rank + 1 : 1;
            group = Store.str(r, "group");
            r.addProperty("rankingNo", rank);
            r.addProperty("rank", rank);
        }
        return Api.ok(Api.data("scoreboard", Api.copies(rows)));
    }

    private JsonElement players(Exchange ex, String stat, String field) {
        String event = ex.param("id", "");
        List<JsonObject> rows = store.where("players", p -> event.equals(Store.str(p, "event_id")) && Store.num(p, stat) > 0);
        rows.sort((a, b) -> Long.compare(Store.num(b, stat), Store.num(a, stat)));
        JsonArray out = Api.copies(rows);
        for (int i = 0; i < out.size(); i++) {
            out.get(i).getAsJsonObject().addProperty("rankingNo", i + 1);
            out.get(i).getAsJsonObject().addProperty("count", Store.num(rows.get(i), stat));
        }
        return Api.ok(Api.data(field, out));
    }

    // ---- stream stations

    private JsonElement stations(Exchange ex) {
        String channel = ex.param("id", "");
        List<JsonObject> rows = store.where("stations", s -> channel.isEmpty() || channel.equals(Store.str(s, "channel_id")));
        if (rows.isEmpty()) {
            return Api.error(404, "no stations for this channel");
        }
        return Api.ok(Api.data("streambox", Api.copies(Store.page(rows, Api.after(ex), null, Api.limit(ex, 10)))));
    }

    private JsonElement station(Exchange ex) {
        JsonObject s = store.byId("stations", ex.param("id"));
        return s == null ? Api.error(10004, "no such station") : Api.ok(Api.data("streambox", s.deepCopy()));
    }

    // ---- realtime chat

    /** The socket servers: this same host, on port 80. */
    private JsonElement servers(Exchange ex) {
        JsonArray servers = new JsonArray();
        servers.add(ex.host.isEmpty() ? "realtime.example" : ex.host);
        return Api.ok(Api.data("servers", servers));
    }

    private JsonObject frame(JsonObject h) {
        JsonObject f = new JsonObject();
        f.add("type", h.get("type"));
        JsonObject data = h.getAsJsonObject("data").deepCopy();
        data.addProperty("match", Store.num(h, "match"));
        f.add("data", data);
        return f;
    }

    /** A match's messages, newest first: before (a seq) pages back; type_filter is Base64 of types. */
    private JsonElement history(Exchange ex) {
        String match = ex.param("id", ex.param("match_id", ""));
        String filter = decode(ex.param("type_filter", ""));
        double before = ex.param("before") == null ? Double.MAX_VALUE : Double.parseDouble(ex.param("before", "0"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject h : store.list("history")) {
            double seq = h.getAsJsonObject("data").get("seq").getAsDouble();
            boolean typeOk = filter.isEmpty() || ("," + filter + ",").contains("," + Store.str(h, "type") + ",");
            if (match.equals(Store.str(h, "match")) && typeOk && (before <= 0 || seq < before)) {
                rows.add(h);
            }
        }
        rows.sort((a, b) -> Double.compare(b.getAsJsonObject("data").get("seq").getAsDouble(), a.getAsJsonObject("data").get("seq").getAsDouble()));
        JsonArray out = new JsonArray();
        for (JsonObject h : rows.subList(0, Math.min(Api.limit(ex, 20), rows.size()))) {
            out.add(frame(h));
        }
        return Api.ok(Api.data("history", out));
    }

    /**
     * A message the app sends: {version, type, data{match, ...}}. Outgoing types become the
     * incoming ones (2 chat 100, 6 like 101, 7 entry 103, 8 active event 200); the message is kept
     * in the history (chat and entries) and pushed to the match's room. Chat needs a signed-in user.
     */
    private JsonElement commit(Exchange ex) {
        if (ex.json == null || !ex.json.has("data")) {
            return Api.error(10004, "no message");
        }
        JsonObject data = ex.json.getAsJsonObject("data").deepCopy();
        String match = Store.str(data, "match");
        int type;
        switch ((int) Store.num(ex.json, "type")) {
            case 2:
                type = 100;
                break;
            case 6:
                type = 101;
                break;
            case 7:
                type = 103;
                break;
            case 8:
                type = 200;
                break;
            default:
                return Api.error(10004, "unknown message type");
        }
        JsonObject u = ex.param("user") == null ? null : api.account(api.owner(api.tokenFromUser(ex.param("user"))));
        if (u == null && ex.param("user") != null) {
            u = api.user(ex);
        }
        if (type == 100 && (ex.param("user") == null || api.user(ex) == null)) {
            return Api.expired();
        }
        if (u != null) {
            JsonObject author = Api.author(u);
            author.addProperty("favor", data.has("user") ? Store.num(data.getAsJsonObject("user"), "favor") : 0);
            data.add("user", author);
        }
        if (type == 101) {
            JsonObject m = match(match);
            if (m != null) {
                m.addProperty("likes", Store.num(m, "likes") + Math.max(1, Store.num(data, "likes")));
            }
        } else if (type == 200) {
            joinActiveEvent(match, data, u);
        }
        data.addProperty("seq", nextSeq(match));
        data.addProperty("created_at", store.now());
        data.remove("match");
        JsonObject h = new JsonObject();
        h.addProperty("match", Long.parseLong(match));
        h.addProperty("type", type);
        h.add("data", data);
        if (type == 100 || type == 103) {
            store.add("history", h);
        }
        int reached = api.hub.push(match, frame(h).toString());
        JsonObject out = new JsonObject();
        out.add("seq", data.get("seq"));
        out.addProperty("pushed", reached);
        return Api.ok(out);
    }

    // ---- match stats

    /** The support count per side of a match; a team_id with the request adds one for it. */
    private JsonElement support(Exchange ex) {
        String match = ex.param("id", "");
        JsonObject counts = store.object("support").has(match) ? store.object("support").getAsJsonObject(match) : new JsonObject();
        String team = ex.param("team_id");
        if (team != null && match(match) != null && Content.involves(match(match), team)) {
            counts.addProperty(team, Store.num(counts, team) + 1);
            store.object("support").add(match, counts);
        }
        return Api.ok(counts.deepCopy());
    }

    private JsonElement interaction(Exchange ex) {
        String match = ex.param("id", ex.param("match_id", ""));
        JsonArray fans = store.object("interaction").has(match) ? store.object("interaction").getAsJsonArray(match) : new JsonArray();
        JsonObject data = new JsonObject();
        data.addProperty("accumulative_users", fans.size());
        JsonArray top = new JsonArray();
        for (int i = 0; i < Math.min(fans.size(), Api.limit(ex, 50)); i++) {
            top.add(fans.get(i).deepCopy());
        }
        data.add("propertyfinger", top);
        String me = ex.param("user_id");
        for (int i = 0; i < fans.size(); i++) {
            JsonObject f = fans.get(i).getAsJsonObject();
            if (me != null && me.equals(Store.str(f, "user_id"))) {
                JsonObject self = f.deepCopy();
                self.addProperty("rank", i + 1);
                data.add("self", self);
            }
        }
        return Api.ok(data);
    }

    /**
     * A click on a presenter's active event (type 8): the clicks count for the side it supports
     * (support id) and for the user in the event's result.
     */
    private void joinActiveEvent(String match, JsonObject data, JsonObject u) {
        long clicks = Math.max(1, Store.num(data, "clicks"));
        String side = Store.str(data, "support");
        JsonObject m = match(match);
        if (side != null && m != null && Content.involves(m, side)) {
            JsonObject counts = store.object("support").has(match) ? store.object("support").getAsJsonObject(match) : new JsonObject();
            counts.addProperty(side, Store.num(counts, side) + clicks);
            store.object("support").add(match, counts);
        }
        String event = Store.str(data, "id");
        if (event == null || u == null) {
            return;
        }
        JsonObject events = store.object("active_events");
        JsonObject players = events.has(event) ? events.getAsJsonObject(event) : new JsonObject();
        JsonObject p = players.has(Store.str(u, "uid")) ? players.getAsJsonObject(Store.str(u, "uid")) : new JsonObject();
        p.addProperty("name", Store.str(u, "name"));
        p.addProperty("avatar", Store.str(u, "avatar"));
        p.addProperty("favor", data.has("user") ? Store.num(data.getAsJsonObject("user"), "favor") : 0);
        p.addProperty("score", Store.num(p, "score") + clicks);
        players.add(Store.str(u, "uid"), p);
        events.add(event, players);
    }

    /** An active event's result: how many took part and who clicked most. */
    private JsonElement eventResult(Exchange ex) {
        JsonObject events = store.object("active_events");
        String event = ex.param("id", "");
        JsonObject players = events.has(event) ? events.getAsJsonObject(event) : new JsonObject();
        JsonObject top = new JsonObject();
        for (Map.Entry<String, JsonElement> e : players.entrySet()) {
            if (Store.num(e.getValue().getAsJsonObject(), "score") > Store.num(top, "score")) {
                top = e.getValue().getAsJsonObject().deepCopy();
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("number", players.size());
        data.add("topfinger", top);
        return Api.ok(data);
    }

    // ---- quizzes (paid in coins)

    /** A subject with the account's bet on it and the option counts as the app reads them. */
    private JsonObject subject(JsonObject s, JsonObject u) {
        JsonObject c = s.deepCopy();
        c.addProperty("option", s.get("options").toString());
        c.addProperty("key", Store.key(Store.num(s, "subject_id")));
        int users = 0;
        for (JsonElement o : Store.arr(s, "options")) {
            users += Store.num(o.getAsJsonObject(), "answer_count");
        }
        c.addProperty("all_users_count", users);
        // the options again in the field names of the app's option rows (read with Gson)
        JsonArray options = new JsonArray();
        for (JsonElement e : Store.arr(s, "options")) {
            JsonObject o = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("subjectId", Store.num(s, "subject_id"));
            row.addProperty("optionId", Store.str(o, "id"));
            row.addProperty("option", Store.str(o, "name"));
            row.addProperty("optionCount", Store.str(o, "answer_count"));
            row.addProperty("percent", (users == 0 ? 0 : Math.round(Store.num(o, "answer_count") * 100.0 / users)) + "%");
            options.add(row);
        }
        c.add("options", options);
        c.addProperty("time_delta", Store.num(s, "deadline") - store.now());
        if (u != null) {
            for (JsonObject b : store.list("bets")) {
                if (Store.str(u, "uid").equals(Store.str(b, "user_id")) && Store.num(b, "subject_id") == Store.num(s, "subject_id")) {
                    c.addProperty("user_answer", Store.num(b, "answer"));
                    c.addProperty("bet_count", Store.num(c, "bet_count") + Store.num(b, "bet_count"));
                    if ("end".equals(Store.str(s, "status")) && Store.num(s, "answer") == Store.num(b, "answer")) {
                        c.addProperty("win_count", Store.num(c, "win_count") + Store.num(b, "bet_count") * 2);
                    }
                }
            }
            c.addProperty("account", Store.num(u, "coins"));
        }
        return c;
    }

    /** user/subject: the account's subjects (needs sign-in); subject/list: a match's subjects. */
    private JsonElement subjects(Exchange ex) {
        JsonObject u = api.user(ex);
        boolean mine = ex.path.endsWith("/user/subject");
        if (mine && u == null) {
            return Api.expired();
        }
        String match = ex.param("match_id");
        boolean settledOnly = "finished".equals(ex.param("status"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : store.list("subjects")) {
            if (settledOnly && !"end".equals(Store.str(s, "status"))) {
                continue;
            }
            boolean betOn = u != null && store.list("bets").stream().anyMatch(b -> Store.str(u, "uid").equals(Store.str(b, "user_id"))
                    && Store.num(b, "subject_id") == Store.num(s, "subject_id"));
            if ((mine && betOn) || (!mine && (match == null || match.equals(Store.str(s, "match_id"))))) {
                rows.add(subject(s, u));
            }
        }
        rows.sort((a, b) -> Long.compare(Store.num(b, "subject_id"), Store.num(a, "subject_id")));
        long after = Store.keyValue(ex.param("key"));
        JsonArray body = new JsonArray();
        for (JsonObject r : rows) {
            if ((after < 0 || Store.num(r, "subject_id") < after) && body.size() < Api.limit(ex, 20)) {
                body.add(r);
            }
        }
        JsonObject data = new JsonObject();
        data.add("body", body);
        data.addProperty("account", u == null ? 0 : Store.num(u, "coins"));
        return Api.ok(data);
    }

    private JsonElement bet(Exchange ex) {
        JsonObject u = api.user(ex);
        if (u == null) {
            return Api.expired();
        }
        JsonObject s = store.find("subjects", "subject_id", ex.param("subject_id"));
        long count = ex.longParam("bet_count", 0);
        int answer = ex.intParam("answer", 0);
        if (s == null || !"begin".equals(Store.str(s, "status"))) {
            return Api.error(10004, "betting is closed");
        }
        JsonObject option = null;
        for (JsonElement o : Store.arr(s, "options")) {
            if (Store.num(o.getAsJsonObject(), "id") == answer) {
                option = o.getAsJsonObject();
            }
        }
        if (option == null || count <= 0) {
            return Api.error(10004, "no such option");
        }
        if (Store.num(u, "coins") < count) {
            return Api.error(10006, "not enough coins");
        }
        u.addProperty("coins", Store.num(u, "coins") - count);
        option.addProperty("answer_count", Store.num(option, "answer_count") + 1);
        JsonObject b = new JsonObject();
        b.addProperty("user_id", Store.str(u, "uid"));
        b.addProperty("subject_id", Store.num(s, "subject_id"));
        b.addProperty("answer", answer);
        b.addProperty("bet_count", count);
        store.add("bets", b);
        JsonArray body = new JsonArray();
        body.add(subject(s, u));
        JsonObject data = new JsonObject();
        data.add("body", body);
        data.addProperty("account", Store.num(u, "coins"));
        return Api.ok(data);
    }

    // ---- props (paid in coins or diamonds from the account)

    /** Adds a paid prop to the giver's line of the match's interaction ranking, kept by score. */
    private void rank(String match, JsonObject u, long quantity, long cost) {
        JsonArray fans = store.object("interaction").has(match) ? store.object("interaction").getAsJsonArray(match) : new JsonArray();
        JsonObject fan = null;
        for (JsonElement f : fans) {
            if (Store.str(u, "uid").equals(Store.str(f.getAsJsonObject(), "user_id"))) {
                fan = f.getAsJsonObject();
            }
        }
        if (fan == null) {
            fan = new JsonObject();
            fan.addProperty("user_id", Store.str(u, "uid"));
            fans.add(fan);
        }
        fan.addProperty("name", Store.str(u, "name"));
        fan.addProperty("avatar", Store.str(u, "avatar"));
        fan.addProperty("properties", Store.num(fan, "properties") + quantity);
        fan.addProperty("score", Store.num(fan, "score") + cost);
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement f : fans) {
            sorted.add(f.getAsJsonObject());
        }
        sorted.sort((a, b) -> Long.compare(Store.num(b, "score"), Store.num(a, "score")));
        JsonArray ranked = new JsonArray();
        sorted.forEach(ranked::add);
        store.object("interaction").add(match, ranked);
    }

    private JsonElement createPropOrder(Exchange ex) {
        JsonObject u = api.user(ex);
        if (u == null) {
            return Api.expired();
        }
        JsonObject prop = store.byId("props", ex.param("property_id"));
        long quantity = Math.max(1, ex.longParam("quantity", 1));
        if (prop == null || match(ex.param("match_id")) == null) {
            return Api.error(10004, "no such prop or match");
        }
        String wallet = "diamond".equals(Store.str(prop, "type")) ? "diamonds" : "coins";
        long cost = Store.num(prop, "price") * quantity;
        if (Store.num(u, wallet) < cost) {
            return Api.error(10006, "not enough " + wallet);
        }
        JsonObject order = new JsonObject();
        order.addProperty("uid", Store.str(u, "uid"));
        order.addProperty("match_id", ex.param("match_id"));
        order.addProperty("property_id", Store.num(prop, "id"));
        order.addProperty("quantity", quantity);
        order.addProperty("cost", cost);
        order.addProperty("wallet", wallet);
        order.addProperty("status", "created");
        store.add("prop_orders", order);
        JsonObject data = new JsonObject();
        data.add("id", order.get("id"));
        return Api.ok(data);
    }

    /** Pays a prop order from the account and shows the prop to the match's room (type 105). */
    private JsonElement payPropOrder(Exchange ex) {
        JsonObject u = api.user(ex);
        if (u == null) {
            return Api.expired();
        }
        JsonObject order = store.byId("prop_orders", ex.param("id"));
        if (order == null || !Store.str(u, "uid").equals(Store.str(order, "uid")) || !"created".equals(Store.str(order, "status"))) {
            return Api.error(10004, "no such order");
        }
        String wallet = Store.str(order, "wallet");
        if (Store.num(u, wallet) < Store.num(order, "cost")) {
            return Api.error(10006, "not enough " + wallet);
        }
        u.addProperty(wallet, Store.num(u, wallet) - Store.num(order, "cost"));
        order.addProperty("status", "success");
        rank(Store.str(order, "match_id"), u, Store.num(order, "quantity"), Store.num(order, "cost"));
        JsonObject prop = store.byId("props", Store.str(order, "property_id"));
        JsonObject property = new JsonObject();
        property.addProperty("type", Store.str(prop, "type"));
        property.add("id", prop.get("id"));
        property.add("quantity", order.get("quantity"));
        property.add("cost", order.get("cost"));
        JsonObject data = new JsonObject();
        data.add("property", property);
        data.add("user", Api.author(u));
        data.addProperty("seq", nextSeq(Store.str(order, "match_id")));
        JsonObject h = new JsonObject();
        h.addProperty("match", Long.parseLong(Store.str(order, "match_id")));
        h.addProperty("type", 105);
        h.add("data", data);
        api.hub.push(Store.str(order, "match_id"), frame(h).toString());
        JsonObject out = new JsonObject();
        out.add("quantity", order.get("quantity"));
        out.addProperty("status", "success");
        out.add(wallet, new JsonPrimitive(Store.num(u, wallet)));
        return Api.ok(out);
    }
}
