// Part of the stand-in backend (stubs/server) that answers the app's servers on this machine; not the real service.
package com.pelrorex.baofeng.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Sign-in (a plain stand-in: any account name is accepted and gets a token), the account's coins
 * and diamonds, the lottery partner exchange, billing (always unpaid unless a test marks an order
 * paid), prizes, push tokens, daily tasks, feedback, uploads, ads and the update record.
 */
final class Accounts {

    private final Api api;
    private final Store store;

    Accounts(Api api) {
        this.api = api;
        this.store = api.store;
    }

    void register() {
        api.on(this::ssoLogin, "/api/login", "/api/login/clientauto");
        api.on(this::token, "/api/v1/android/token/get");
        api.on(this::account, "/api/v1/android/account", "/api/v1/android/quiz/user/account");
        api.on(ex -> Api.ok(Api.data("product", Api.copies(store.list("products")))), "/api/v1/android/258/product/list");
        api.on(this::redirect258, "/api/v1/android/258/redirect");
        api.on(this::partner, "/api/partner/getuserbalance", "/api/partner/createorder", "/api/partner/orderconfirm");
        api.on(this::rechargeProducts, "/api/v1/android/recharge/product/list");
        api.on(this::rechargeOrder, "/api/v1/android/recharge/order/create", "/api/v1/android/recharge/order/query");
        api.on(this::isDraw, "/v1/lottery/isdraw");
        api.on(this::draw, "/v1/lottery/draw");
        api.on(this::messages, "/api/v1/android/user/message/list");
        api.on(ex -> record("push_tokens", ex), "/v1/push/report");
        api.on(this::task, "/api/v1/android/task/commit");
        api.on(ex -> record("feedback", ex), "/feedback/add");
        api.on(this::upload, "/upload");
        api.on(ex -> record("statistics", ex), "/stat", "/count", "/v1/count", "/api/v1/android/count", "/vod/pro", "/vod/exp", "/live/pro", "/live/exp");
        api.on(this::consultation, "/Consultation/web.php", "/Consultation/index.php");
        api.on(this::adSdk, "/check/api/sdk");
        api.on(this::update, "/api/v1/android/update", "/update.xml");
    }

    // ---- sign-in

    /** SSO: username (or saved bfsid/loginToken) in, {status:1, info:{st, bfcsid}} out. */
    private JsonElement ssoLogin(Exchange ex) {
        JsonObject user = null;
        String name = ex.param("username", ex.param("name"));
        if (name != null) {
            user = store.find("users", "name", name);
            if (user == null) {
                user = api.newAccount(name);
            }
        } else {
            String uid = api.owner(ex.param("loginToken"));
            if (uid == null) {
                uid = api.owner(ex.param("bfsid"));
            }
            user = api.account(uid);
        }
        JsonObject out = new JsonObject();
        if (user == null) {
            out.addProperty("status", 0);
            out.addProperty("info", "unknown account");
            return out;
        }
        String[] st = api.issue(Store.str(user, "uid"));
        JsonObject info = new JsonObject();
        info.addProperty("st", st[0]);
        info.addProperty("bfcsid", st[1]);
        out.addProperty("status", 1);
        out.add("info", info);
        return out;
    }

    /**
     * Issues the app token. The body's data may carry an SSO st/bfcsid, a previous token (a
     * refresh: the old one stops working), or an account name (username, name, nickname or
     * a third-party openid); with none of them the first account signs in.
     */
    private JsonElement token(Exchange ex) {
        JsonObject data = ex.json != null && ex.json.has("data") && ex.json.get("data").isJsonObject()
                ? ex.json.getAsJsonObject("data") : ex.json;
        if (data == null) {
            JsonElement form = Api.parse(ex.param("data"));
            data = form != null && form.isJsonObject() ? form.getAsJsonObject() : new JsonObject();
            for (java.util.Map.Entry<String, String> p : ex.params.entrySet()) {
                data.addProperty(p.getKey(), p.getValue());
            }
        }
        String uid = null;
        for (String f : new String[]{"st", "bfcsid", "token", "usertoken", "loginToken", "bfsid"}) {
            String owner = api.owner(Store.str(data, f));
            if (owner != null) {
                uid = owner;
                api.revoke(Store.str(data, f));
                break;
            }
        }
        if (uid == null) {
            String name = null;
            for (String f : new String[]{"username", "name", "nickname", "openid", "userid"}) {
                if (Store.str(data, f) != null && !Store.str(data, f).isEmpty()) {
                    name = Store.str(data, f);
                    break;
                }
            }
            JsonObject u = name == null ? store.list("users").get(0) : store.find("users", "name", name);
            if (u == null) {
                u = store.find("users", "uid", name);
            }
            uid = Store.str(u != null ? u : api.newAccount(name), "uid");
        }
        JsonObject user = api.account(uid);
        String[] tokens = api.issue(uid);
        JsonObject info = Api.author(user);
        info.addProperty("uid", uid);
        info.addProperty("coins", Store.num(user, "coins"));
        info.addProperty("diamonds", String.valueOf(Store.num(user, "diamonds")));
        JsonObject out = new JsonObject();
        out.addProperty("token", tokens[0]);
        out.addProperty("tokenfor500", tokens[1]);
        out.addProperty("salt", "salt-" + uid);
        out.add("info", info);
        return Api.ok(out);
    }

    private JsonElement account(Exchange ex) {
        JsonObject u = api.user(ex);
        if (u == null) {
            return Api.expired();
        }
        JsonObject account = new JsonObject();
        account.addProperty("coins", Store.num(u, "coins"));
        account.addProperty("diamonds", Store.num(u, "diamonds"));
        account.addProperty("blue_diamonds", Store.num(u, "blue"));
        JsonObject data = Api.data("account", account);
        JsonArray body = new JsonArray();
        body.add(Api.data("account", new com.google.gson.JsonPrimitive(Store.num(u, "coins"))));
        data.add("body", body);
        return Api.ok(data);
    }

    // ---- lottery partner (258): diamonds are exchanged for partner currency

    private JsonElement redirect258(Exchange ex) {
        JsonObject u = api.user(ex);
        if (u == null) {
            return Api.expired();
        }
        String target = ex.param("target", "redirect");
        JsonObject params = new JsonObject();
        params.addProperty("target", target);
        params.addProperty("uid", Store.str(u, "uid"));
        for (String f : new String[]{"match_id", "amount", "order_id"}) {
            if (ex.param(f) != null) {
                params.addProperty(f, ex.param(f));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", "redirect".equals(target)
                ? ex.param("url", "http://quiz.example/app/vote") : "http://cm.guess.example/api/partner/" + target);
        data.addProperty("method", "post");
        data.add("body", Api.data("data", Api.data("params", new com.google.gson.JsonPrimitive(params.toString()))));
        return Api.ok(data);
    }

    private JsonElement partner(Exchange ex) {
        JsonElement wrapped = Api.parse(ex.param("data"));
        JsonObject params = wrapped != null && wrapped.isJsonObject() && wrapped.getAsJsonObject().has("params")
                ? wrapped.getAsJsonObject().getAsJsonObject("params") : new JsonObject();
        JsonObject u = api.account(Store.str(params, "uid"));
        JsonObject out = new JsonObject();
        JsonObject msg = new JsonObject();
        if (u == null) {
            out.addProperty("code", "0");
            out.addProperty("msg", "unknown user");
            return out;
        }
        String target = ex.path.substring(ex.path.lastIndexOf('/') + 1);
        if ("createorder".equals(target)) {
            long amount = Store.num(params, "amount");
            JsonObject product = null;
            for (JsonObject p : store.list("products")) {
                if (Store.num(p, "currency_258") == amount || (product == null && Store.num(p, "diamonds") == amount)) {
                    product = p;
                }
            }
            if (product == null) {
                out.addProperty("code", "0");
                out.addProperty("msg", "no such amount");
                return out;
            }
            JsonObject order = new JsonObject();
            order.addProperty("uid", Store.str(u, "uid"));
            order.addProperty("diamonds", Store.num(product, "diamonds"));
            order.addProperty("currency_258", Store.num(product, "currency_258"));
            order.addProperty("status", "created");
            store.add("exchange_orders", order);
            msg.addProperty("order_id", Store.num(order, "id"));
        } else if ("orderconfirm".equals(target)) {
            JsonObject order = store.byId("exchange_orders", Store.str(params, "order_id"));
            if (order == null || !"created".equals(Store.str(order, "status")) || !Store.str(u, "uid").equals(Store.str(order, "uid"))) {
                out.addProperty("code", "0");
                out.addProperty("msg", "no such order");
                return out;
            }
            if (Store.num(u, "diamonds") < Store.num(order, "diamonds")) {
                out.addProperty("code", "0");
                out.addProperty("msg", "not enough diamonds");
                return out;
            }
            u.addProperty("diamonds", Store.num(u, "diamonds") - Store.num(order, "diamonds"));
            u.addProperty("blue", Store.num(u, "blue") + Store.num(order, "currency_258"));
            order.addProperty("status", "done");
            msg.addProperty("balance", Store.num(u, "blue"));
        } else {
            msg.addProperty("balance", Store.num(u, "blue"));
        }
        out.addProperty("code", "1");
        out.add("msg", msg);
        return out;
    }

    // ---- billing: real-money recharge; an order stays unpaid unless a test marks it paid

    private JsonElement rechargeProducts(Exchange ex) {
        JsonObject data = new JsonObject();
        data.add("product", Api.copies(store.list("recharge")));
        data.add("promotion", new JsonArray());
        return Api.ok(data);
    }

    private JsonElement rechargeOrder(Exchange ex) {
        JsonObject u = api.user(ex);
        if (u == null) {
            return Api.expired();
        }
        JsonObject order;
        if (ex.path.endsWith("/create")) {
            JsonObject product = store.byId("recharge", ex.param("product_id", ex.param("id")));
            if (product == null) {
                return Api.error(10004, "no such product");
            }
            order = new JsonObject();
            order.addProperty("uid", Store.str(u, "uid"));
            order.addProperty("product_id", Store.num(product, "id"));
            order.addProperty("diamonds", Store.num(product, "diamonds"));
            order.addProperty("price", Store.str(product, "price"));
            order.addProperty("status", "unpaid");
            store.add("recharge_orders", order);
        } else {
            order = store.byId("recharge_orders", ex.param("id", ex.param("order_id")));
            if (order == null || !Store.str(u, "uid").equals(Store.str(order, "uid"))) {
                return Api.error(10004, "no such order");
            }
        }
        return Api.ok(order.deepCopy());
    }

    /** Test hook: marks a recharge order paid and credits its diamonds once. */
    static String markPaid(Api api, String orderId) {
        JsonObject order = api.store.byId("recharge_orders", orderId);
        if (order == null) {
            return null;
        }
        if (!"paid".equals(Store.str(order, "status"))) {
            order.addProperty("status", "paid");
            JsonObject u = api.account(Store.str(order, "uid"));
            u.addProperty("diamonds", Store.num(u, "diamonds") + Store.num(order, "diamonds"));
        }
        return "paid";
    }

    // ---- prizes

    private JsonObject prize(Exchange ex) {
        for (JsonObject p : store.list("prizes")) {
            if (Store.str(p, "event_id").equals(ex.param("event_id")) && Store.str(p, "prize_id").equals(ex.param("prize_id"))) {
                return p;
            }
        }
        return null;
    }

    private JsonElement isDraw(Exchange ex) {
        JsonObject u = api.user(ex);
        JsonObject p = prize(ex);
        if (u == null) {
            return Api.expired();
        }
        if (p == null || !Store.str(u, "uid").equals(Store.str(p, "winner"))) {
            return Api.error(10004, "no prize for this account");
        }
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("username", Store.str(u, "name"));
        userInfo.addProperty("headimg", Store.str(u, "avatar"));
        for (String f : new String[]{"realname", "mobile", "address"}) {
            userInfo.addProperty(f, p.has(f) ? Store.str(p, f) : "");
        }
        JsonObject prizeInfo = new JsonObject();
        for (String f : new String[]{"event_name", "prize_name", "prize_image"}) {
            prizeInfo.addProperty(f, Store.str(p, f));
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", p.has("address") ? 1 : 0);
        data.add("user_info", userInfo);
        data.add("prize_info", prizeInfo);
        return Api.ok(data);
    }

    private JsonElement draw(Exchange ex) {
        JsonObject u = api.user(ex);
        JsonObject p = prize(ex);
        if (u == null) {
            return Api.expired();
        }
        if (p == null || !Store.str(u, "uid").equals(Store.str(p, "winner")) || !Store.str(p, "draw_token").equals(ex.param("draw_token"))) {
            return Api.error(10004, "no prize for this account");
        }
        if (p.has("address")) {
            return Api.error(10006, "prize already claimed");
        }
        p.addProperty("realname", ex.param("draw_name", ""));
        p.addProperty("mobile", ex.param("draw_mobile", ""));
        p.addProperty("address", ex.param("draw_address", ""));
        return Api.ok();
    }

    private JsonElement messages(Exchange ex) {
        JsonObject u = api.user(ex);
        if (u == null) {
            return Api.expired();
        }
        JsonArray list = new JsonArray();
        for (JsonObject m : Store.page(store.where("messages", m -> Store.str(u, "uid").equals(Store.str(m, "user_id"))), Api.after(ex), null, Api.limit(ex, 20))) {
            JsonObject c = m.deepCopy();
            c.addProperty("extra", m.get("extra").toString());
            list.add(c);
        }
        return Api.ok(Api.data("list", list));
    }

    // ---- reports

    /** Keeps what the app reports (push tokens, feedback, statistics) with its path, and answers success. */
    private JsonElement record(String collection, Exchange ex) {
        JsonObject r = new JsonObject();
        r.addProperty("path", ex.path);
        for (java.util.Map.Entry<String, String> p : ex.params.entrySet()) {
            r.addProperty(p.getKey(), p.getValue());
        }
        store.add(collection, r);
        return Api.ok();
    }

    /** A daily task done; a bad token answers 10005, which makes the app sign in again. */
    private JsonElement task(Exchange ex) {
        JsonObject u = api.user(ex);
        if (u == null) {
            return Api.error(10005, "token invalid");
        }
        JsonObject done = new JsonObject();
        done.addProperty("uid", Store.str(u, "uid"));
        done.addProperty("task", ex.param("task", ""));
        done.addProperty("extra", ex.param("extra", ""));
        store.add("tasks", done);
        u.addProperty("coins", Store.num(u, "coins") + 10);
        JsonObject data = new JsonObject();
        data.addProperty("points", 10);
        data.addProperty("coins", Store.num(u, "coins"));
        return Api.ok(data);
    }

    /** Multipart upload (field picPath or any file part): answers the picture id and its URL. */
    private JsonElement upload(Exchange ex) {
        if (ex.files.isEmpty()) {
            return Api.error(10004, "no file");
        }
        if (api.user(ex) == null) {
            return Api.expired();
        }
        String pid = api.randomHex(8);
        api.uploads.put(pid, ex.files.values().iterator().next());
        JsonObject data = new JsonObject();
        data.addProperty("pid", pid);
        data.addProperty("url", "http://upload.image.example/pic/" + pid + ".png");
        return Api.ok(data);
    }

    // ---- ads

    /**
     * Ad consultation, answered bare as the ad server does: {"ads":[...]}. The kind comes from
     * the query (video length: pre-roll, page: feed, else opening screen).
     */
    private JsonElement consultation(Exchange ex) {
        int type = ex.param("length") != null || ex.param("video_id") != null ? 3 : ex.param("page") != null ? 2 : 1;
        JsonArray ads = new JsonArray();
        for (JsonObject ad : store.list("ads")) {
            if (Store.num(ad, "adType") == type) {
                JsonObject a = ad.deepCopy();
                String id = Store.str(ad, "adid");
                a.addProperty("img1", Store.str(ad, "image"));
                a.addProperty("time", Store.num(ad, "stime"));
                a.addProperty("from", "standin");
                a.addProperty("update_time", store.startedAt);
                JsonArray click = new JsonArray();
                click.add("http://web.adserver.example/track/click?adid=" + id);
                JsonObject pv = new JsonObject();
                pv.addProperty("url", "http://web.adserver.example/track/pv?adid=" + id);
                pv.addProperty("time", 0);
                JsonArray pvs = new JsonArray();
                pvs.add(pv);
                a.add("click", click);
                a.add("pv", pvs);
                ads.add(a);
            }
        }
        return Api.data("ads", ads);
    }

    /** The video-ad SDK's request: ads[] in the SDK's field names. */
    private JsonElement adSdk(Exchange ex) {
        JsonArray ads = new JsonArray();
        for (JsonObject ad : store.list("ads")) {
            String id = Store.str(ad, "adid");
            JsonObject a = new JsonObject();
            a.addProperty("mainTitle", Store.str(ad, "title"));
            a.addProperty("subTitle", Store.str(ad, "brief"));
            a.addProperty("linkUrl", Store.str(ad, "url"));
            a.addProperty("creative_id", id);
            a.addProperty("background_image", Store.str(ad, "image"));
            a.addProperty("resource_url", Store.str(ad, "image"));
            a.addProperty("gifUrl", "http://static.sports.example/gif/" + id + ".gif");
            a.addProperty("videoUrl", ad.has("video") ? Store.str(ad, "video") : "");
            a.addProperty("videoDuration", Store.num(ad, "stime"));
            a.addProperty("style", ad.has("video") ? "30" : "40");
            a.addProperty("valid_time", store.now() + 7 * 24 * 3600);
            a.addProperty("bid", id);
            a.addProperty("space_id", Store.str(ad, "slot"));
            JsonArray show = new JsonArray();
            show.add("http://web.adserver.example/track/pv?adid=" + id);
            a.add("showMonitorUrl", show);
            JsonArray click = new JsonArray();
            click.add("http://web.adserver.example/track/click?adid=" + id);
            a.add("clickMonitorUrl", click);
            a.add("videoMonitorUrl", new JsonArray());
            ads.add(a);
        }
        JsonObject out = new JsonObject();
        out.add("ads", ads);
        return out;
    }

    /** The update record as the XML the update check reads. */
    private JsonElement update(Exchange ex) {
        JsonObject u = store.object("update");
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update version=\"")
                .append(Store.num(u, "version")).append("\" name=\"").append(Media.escape(Store.str(u, "name"))).append("\">\n");
        for (JsonElement e : Store.arr(u, "items")) {
            JsonObject i = e.getAsJsonObject();
            x.append("<item>");
            for (String f : new String[]{"update_min_version", "update_max_version", "to_version", "channel", "type"}) {
                x.append('<').append(f).append('>').append(Media.escape(Store.str(i, f))).append("</").append(f).append('>');
            }
            x.append("<desc title=\"").append(Media.escape(Store.str(i, "desc_title"))).append("\" header=\"")
                    .append(Media.escape(Store.str(i, "desc_header"))).append("\">");
            for (JsonElement c : Store.arr(i, "desc")) {
                x.append("<content>").append(Media.escape(c.getAsString())).append("</content>");
            }
            x.append("</desc><url>").append(Media.escape(Store.str(i, "url"))).append("</url></item>\n");
        }
        x.append("</update>\n");
        ex.send(200, "text/xml; charset=utf-8", x.toString().getBytes(StandardCharsets.UTF_8));
        return null;
    }
}
