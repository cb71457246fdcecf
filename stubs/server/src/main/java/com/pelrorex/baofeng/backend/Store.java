// Part of the stand-in backend (stubs/server) that answers the app's servers on this machine; not the real service.
package com.pelrorex.baofeng.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

/**
 * The backend's content: data.json as loaded at start, plus what the app posts while the server
 * runs. Relative times in the file become absolute here, and every listed record gets a paging
 * key. Callers lock on the store while they change it.
 */
final class Store {

    final JsonObject root;
    final long startedAt = System.currentTimeMillis() / 1000;
    private final AtomicLong ids = new AtomicLong(100000);

    private Store(JsonObject root) {
        this.root = root;
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            relativeTimes(e.getValue());
            if (e.getValue().isJsonArray()) {
                for (JsonElement record : e.getValue().getAsJsonArray()) {
                    if (record.isJsonObject()) {
                        withKey(record.getAsJsonObject());
                    }
                }
            }
        }
        for (JsonObject c : list("channels")) {
            c.addProperty("channel_id", c.get("id").getAsLong());
        }
        for (JsonObject e : list("events")) {
            e.addProperty("channel_id", e.get("id").getAsLong());
        }
    }

    static Store load() throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("/data.json")) {
            if (in == null) {
                throw new IOException("data.json is not on the class path");
            }
            return new Store(new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
    }

    long now() {
        return System.currentTimeMillis() / 1000;
    }

    long newId() {
        return ids.incrementAndGet();
    }

    JsonArray array(String name) {
        JsonElement e = root.get(name);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            root.add(name, e);
        }
        return e.getAsJsonArray();
    }

    JsonObject object(String name) {
        JsonElement e = root.get(name);
        if (e == null || !e.isJsonObject()) {
            e = new JsonObject();
            root.add(name, e);
        }
        return e.getAsJsonObject();
    }

    /** The records of a collection, in file order (live objects, not copies). */
    List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array(name)) {
            if (e.isJsonObject()) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    List<JsonObject> where(String name, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list(name)) {
            if (test.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    JsonObject find(String name, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject o : list(name)) {
            if (value.equals(str(o, field))) {
                return o;
            }
        }
        return null;
    }

    JsonObject byId(String name, String id) {
        return find(name, "id", id);
    }

    /** A content record (item, match or thread) by id. */
    JsonObject content(String id) {
        JsonObject o = byId("items", id);
        if (o == null) {
            o = byId("matches", id);
        }
        return o != null ? o : byId("threads", id);
    }

    /** Adds a record: fills id (if absent), created_at and key, and returns it. */
    JsonObject add(String name, JsonObject record) {
        if (!record.has("id")) {
            record.addProperty("id", newId());
        }
        if (!record.has("created_at")) {
            record.addProperty("created_at", now());
        }
        array(name).add(withKey(record));
        return record;
    }

    boolean remove(String name, JsonObject record) {
        return array(name).remove(record);
    }

    // ---- keys and paging

    static String key(long value) {
        return Base64.getUrlEncoder().encodeToString(String.valueOf(value).getBytes(StandardCharsets.UTF_8));
    }

    /** The number a key stands for; -1 when it is none of ours. */
    static long keyValue(String key) {
        if (key == null || key.isEmpty()) {
            return -1;
        }
        try {
            return Long.parseLong(new String(Base64.getUrlDecoder().decode(key.trim().replace('+', '-').replace('/', '_')), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            try {
                return Long.parseLong(key.trim());
            } catch (NumberFormatException n) {
                return -1;
            }
        }
    }

    static long sortTime(JsonObject o) {
        for (String f : new String[]{"publish_tm", "created_at", "start_tm"}) {
            if (o.has(f) && o.get(f).isJsonPrimitive()) {
                return o.get(f).getAsLong();
            }
        }
        return 0;
    }

    static JsonObject withKey(JsonObject o) {
        if (!o.has("key") && o.has("id") && o.get("id").isJsonPrimitive()) {
            long id;
            try {
                id = o.get("id").getAsLong();
            } catch (NumberFormatException e) {
                id = Math.abs(o.get("id").getAsString().hashCode());
            }
            o.addProperty("key", key(sortTime(o) * 1000 + id % 1000));
        }
        return o;
    }

    static long keyOf(JsonObject o) {
        return keyValue(str(o, "key"));
    }

    /** Newest first, by key. */
    static final Comparator<JsonObject> NEWEST = (a, b) -> Long.compare(keyOf(b), keyOf(a));
    static final Comparator<JsonObject> OLDEST = NEWEST.reversed();

    /**
     * One page of a list sorted newest first: the records older than {@code after} (when given),
     * or newer than {@code before}, at most {@code limit} of them.
     */
    static List<JsonObject> page(List<JsonObject> list, String after, String before, int limit) {
        list.sort(NEWEST);
        long a = cursor(list, after);
        long b = cursor(list, before);
        List<JsonObject> out = new ArrayList<>();
        if (b >= 0 && a < 0) {
            for (int i = list.size() - 1; i >= 0 && out.size() < limit; i--) {
                if (keyOf(list.get(i)) > b) {
                    out.add(0, list.get(i));
                }
            }
            return out;
        }
        for (JsonObject o : list) {
            if (out.size() >= limit) {
                break;
            }
            if (a < 0 || keyOf(o) < a) {
                out.add(o);
            }
        }
        return out;
    }

    // ---- small JSON helpers

    /** A cursor's number: the key of the record whose key or id it is, else the key it encodes. */
    static long cursor(List<JsonObject> list, String cursor) {
        if (cursor == null || cursor.isEmpty()) {
            return -1;
        }
        for (JsonObject o : list) {
            if (cursor.equals(str(o, "key")) || cursor.equals(str(o, "id"))) {
                return keyOf(o);
            }
        }
        return keyValue(cursor);
    }

    static String str(JsonObject o, String f) {
        JsonElement e = o == null ? null : o.get(f);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject o, String f) {
        try {
            JsonElement e = o == null ? null : o.get(f);
            return e == null || e.isJsonNull() ? 0 : e.getAsBigDecimal().longValue();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static JsonArray arr(JsonObject o, String f) {
        JsonElement e = o == null ? null : o.get(f);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static boolean hasTag(JsonObject item, Set<Long> tags) {
        for (JsonElement t : arr(item, "tags")) {
            if (t.isJsonObject() && tags.contains(num(t.getAsJsonObject(), "id"))) {
                return true;
            }
        }
        return false;
    }

    static boolean inArray(JsonObject o, String field, String value) {
        for (JsonElement e : arr(o, field)) {
            if (e.isJsonPrimitive() && e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** Tag ids of a tags parameter: Base64 of ids joined by , | or ; (plain ids also accepted). */
    static Set<Long> tagSet(String tags) {
        Set<Long> out = new HashSet<>();
        if (tags == null || tags.isEmpty()) {
            return out;
        }
        String text = tags;
        try {
            text = new String(Base64.getMimeDecoder().decode(tags.replace('-', '+').replace('_', '/')), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException ignored) {
            // plain ids
        }
        for (String part : text.split("[,|;\\s]+")) {
            try {
                out.add(Long.parseLong(part.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return out;
    }

    private void relativeTimes(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) {
                relativeTimes(c);
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                String k = f.getKey();
                JsonElement v = f.getValue();
                if ((k.endsWith("_tm") || k.equals("created_at") || k.equals("last_at") || k.equals("deadline"))
                        && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber() && v.getAsLong() != 0 && Math.abs(v.getAsLong()) < 1_000_000_000L
                        && !k.equals("relative_tm") && !k.equals("stream_tm") && !k.equals("score_tm")) {
                    f.setValue(new JsonPrimitive(startedAt + v.getAsLong()));
                } else {
                    relativeTimes(v);
                }
            }
        }
    }
}
