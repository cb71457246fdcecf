// Part of the stand-in backend (stubs/server) that answers the app's servers on this machine; not the real service.
package com.pelrorex.baofeng.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Routes a request by its path (the Host only picks pages and files) and holds what every area
 * shares: the answer envelope {errno, message, data}, sign-in sessions and the user accounts.
 * Success is errno 10000; 10003 means the token is missing, unknown or expired.
 */
final class Api {

    interface Route {
        /** The answer to send as JSON, or null when the route set a raw answer itself. */
        JsonElement handle(Exchange ex);
    }

    static final int OK = 10000;
    static final int TOKEN_EXPIRED = 10003;
    static final long TOKEN_LIFETIME = 24 * 3600;

    final Store store;
    final WebSocketHub hub;
    /** Pictures the app uploaded, by picture id. */
    final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, String[]> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** Every request's URL, for TestHooks.requests(). */
    private final List<String> requests = new ArrayList<>();

    Api(Store store, WebSocketHub hub) {
        this.store = store;
        this.hub = hub;
        new Accounts(this).register();
        new Content(this).register();
        new Live(this).register();
        new Community(this).register();
        new CyanComments(this).register();
        // the app's configuration, asked for at start: update addresses, points switch, play rules
        on(ex -> ok(store.object("config").deepCopy()), "/api/v4/android/config");
    }

    void on(Route route, String... paths) {
        for (String p : paths) {
            routes.put(p, route);
        }
    }

    void handle(Exchange ex) {
        String path = normalize(ex.path);
        synchronized (store) {
            requests.add((ex.tls ? "https://" : "http://") + ex.host + ex.path);
        }
        Route route = routes.get(path);
        if (route == null) {
            synchronized (store) {
                Files.serve(this, ex, path);
            }
            return;
        }
        JsonElement answer;
        synchronized (store) {
            answer = route.handle(ex);
        }
        if (answer != null) {
            ex.json(answer);
        }
    }

    /**
     * Drops a leading path segment that names a host ("/us.sports.example/api/..." becomes
     * "/api/..."): the gateway URLs carry the inner service's host in the path.
     */
    static String normalize(String path) {
        String p = path;
        if (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        int second = p.indexOf('/', 1);
        if (second > 0 && p.substring(1, second).contains(".")) {
            p = p.substring(second);
        }
        return p;
    }

    // ---- the answer envelope

    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("errno", OK);
        o.addProperty("message", "success");
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    static JsonObject ok() {
        return ok(new JsonObject());
    }

    static JsonObject error(int errno, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errno", errno);
        o.addProperty("message", message);
        return o;
    }

    static JsonObject expired() {
        return error(TOKEN_EXPIRED, "token expired, please sign in again");
    }

    static JsonObject body(JsonElement body) {
        JsonObject data = new JsonObject();
        data.add("body", body);
        return ok(data);
    }

    static JsonObject data(String name, JsonElement value) {
        JsonObject data = new JsonObject();
        data.add(name, value);
        return data;
    }

    static JsonArray copies(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o.deepCopy());
        }
        return a;
    }

    static int limit(Exchange ex, int fallback) {
        int n = ex.intParam("limit", fallback);
        return n <= 0 ? fallback : Math.min(n, 100);
    }

    /** The cursor of a list request: after, or key, or a header of that name. */
    static String after(Exchange ex) {
        String a = ex.param("after");
        if (a == null || a.isEmpty()) {
            a = ex.param("key");
        }
        if (a == null || a.isEmpty()) {
            a = ex.headers.get("after");
        }
        return a;
    }

    // ---- accounts and sessions

    JsonObject account(String uid) {
        return store.find("users", "uid", uid);
    }

    JsonObject newAccount(String name) {
        JsonObject u = new JsonObject();
        u.addProperty("uid", String.valueOf(store.newId()));
        u.addProperty("name", name);
        u.addProperty("avatar", "http://static.sports.example/avatar/u" + Math.abs(name.hashCode()) + ".png");
        u.addProperty("coins", 1000);
        u.addProperty("diamonds", 0);
        store.array("users").add(u);
        return u;
    }

    /** Issues a fresh token (and token for 500) for an account; returns {token, tokenfor500}. */
    String[] issue(String uid) {
        String token = randomHex(16);
        String token500 = randomHex(16);
        long until = store.now() + TOKEN_LIFETIME;
        sessions.put(token, new String[]{uid, String.valueOf(until)});
        sessions.put(token500, new String[]{uid, String.valueOf(until)});
        return new String[]{token, token500};
    }

    /** The account a token belongs to, expired or not (for a refresh); null when unknown. */
    String owner(String token) {
        String[] s = token == null ? null : sessions.get(token);
        return s == null ? null : s[0];
    }

    void revoke(String token) {
        sessions.remove(token);
    }

    /** Marks a token expired (test hook). */
    boolean expire(String token) {
        String[] s = sessions.get(token);
        if (s == null) {
            return false;
        }
        s[1] = "0";
        return true;
    }

    /**
     * The signed-in account of a request, from token, usertoken or user (Base64 of token:uid),
     * or null when no valid (unexpired) token came with it.
     */
    JsonObject user(Exchange ex) {
        String token = ex.param("token", ex.param("usertoken", ex.param("login_user_token")));
        if (token == null && ex.param("user") != null) {
            token = tokenFromUser(ex.param("user"));
        }
        String[] s = token == null ? null : sessions.get(token);
        if (s == null || Long.parseLong(s[1]) < store.now()) {
            return null;
        }
        return account(s[0]);
    }

    /** The token inside a "user" value: Base64 of token:uid (a missing colon is tolerated). */
    String tokenFromUser(String user) {
        String text;
        try {
            text = new String(Base64.getMimeDecoder().decode(user), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = text.indexOf(':');
        if (colon > 0) {
            return text.substring(0, colon);
        }
        for (String t : sessions.keySet()) {
            if (text.startsWith(t)) {
                return t;
            }
        }
        return text;
    }

    /** The chat/author fields of an account. */
    static JsonObject author(JsonObject u) {
        JsonObject a = new JsonObject();
        a.addProperty("id", Store.str(u, "uid"));
        a.addProperty("name", Store.str(u, "name"));
        a.addProperty("avatar", Store.str(u, "avatar"));
        return a;
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format(Locale.ROOT, "%02x", x));
        }
        return s.toString();
    }

    static JsonElement parse(String text) {
        try {
            return text == null || text.isEmpty() ? null : new JsonParser().parse(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- test hooks (reached only through TestHooks, never over HTTP)

    String command(String name, String arg) {
        synchronized (store) {
            switch (name) {
                case "paid":
                    return Accounts.markPaid(this, arg);
                case "expire":
                    return String.valueOf(expire(arg));
                case "records":
                    return copies(store.list(arg)).toString();
                case "requests":
                    return new Gson().toJson(requests);
                default:
                    return null;
            }
        }
    }
}
