// Part of the stand-in backend (stubs/server) that answers the app's servers on this machine; not the real service.
package com.pelrorex.baofeng.backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Everything that is not a JSON endpoint: pictures (placeholders, or what the app uploaded),
 * clips, the emoticon and prop archives of static.stock-cdn.example, packages, and web pages.
 * An unknown /api/ path answers errno 404 as JSON; any other unknown path gets a plain page.
 */
final class Files {

    private Files() {
    }

    static void serve(Api api, Exchange ex, String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        String name = lower.substring(lower.lastIndexOf('/') + 1);
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
        if (lower.startsWith("/pic/")) {
            byte[] up = api.uploads.get(name.replaceAll("\\..*", ""));
            ex.send(up == null ? 404 : 200, "image/png", up == null ? new byte[0] : up);
        } else if (lower.startsWith("/stock/")) {
            stock(api, ex, lower);
        } else if (ext.matches("png|jpg|jpeg|webp|bmp")) {
            boolean small = lower.contains("/avatar/") || lower.contains("/icon/");
            ex.send(200, "image/png", Media.png(lower, small ? 64 : 160, small ? 64 : 120));
        } else if (ext.equals("gif")) {
            ex.send(200, "image/gif", Media.gif(lower));
        } else if (ext.matches("m3u8|mp4|ts|flv") && ex.param("definitions") != null) {
            ex.json(Media.definitions(api.store, (ex.tls ? "https://" : "http://") + ex.host + ex.path));
        } else if (ext.equals("m3u8")) {
            String list = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\n" + path.replace(".m3u8", "-0.ts") + "\n";
            ex.send(200, "application/vnd.apple.mpegurl", list.getBytes(StandardCharsets.UTF_8));
        } else if (ext.matches("mp4|ts|flv")) {
            ex.sendFile("video/mp4", Media.blob(name, 64 * 1024));
        } else if (ext.equals("apk")) {
            ex.sendFile("application/vnd.android.package-archive", Media.blob(name, 256 * 1024));
        } else if (lower.startsWith("/api/") && !lower.contains("/h5") && !lower.contains("share") && !lower.contains("/ranking/")) {
            ex.json(Api.error(404, "no such endpoint: " + path));
        } else {
            page(api, ex);
        }
    }

    /** A web page: an item's article when the query names one, else a page about the path. */
    static void page(Api api, Exchange ex) {
        JsonObject item = api.store.content(ex.param("id", ex.param("match_id", ex.param("matchid"))));
        String title = item != null ? Store.str(item, "title") : ex.host + ex.path;
        StringBuilder body = new StringBuilder();
        if (item != null) {
            body.append("<p>").append(Media.escape(Store.str(item, "brief"))).append("</p>");
            if (item.has("image")) {
                body.append("<img src=\"").append(Media.escape(Store.str(item, "image"))).append("\" width=\"100%\">");
            }
        } else {
            body.append("<p>Stand-in page for ").append(Media.escape(ex.host + ex.path)).append("</p>");
        }
        ex.send(200, "text/html; charset=utf-8", Media.page(title, body.toString()));
    }

    /**
     * /stock/customemoji/ID/(cover|data), /stock/property/ID/(cover|data) and
     * /stock/TYPE/(base|team-N).zip, the latter holding ID/cover and ID/data for each entry.
     */
    private static void stock(Api api, Exchange ex, String path) {
        String[] parts = path.split("/");
        if (parts.length == 4 && parts[3].endsWith(".zip")) {
            String type = parts[2];
            String team = parts[3].replace(".zip", "").replace("team-", "").replace("base", "0");
            Map<String, byte[]> entries = new LinkedHashMap<>();
            for (JsonObject o : api.store.list("property".equals(type) ? "props" : "emoticons")) {
                if (team.equals(Store.str(o, "team_id"))) {
                    String id = Store.str(o, "id");
                    entries.put(id + "/cover", Media.png("cover" + id, 64, 64));
                    entries.put(id + "/data", data(api, type, id));
                }
            }
            ex.send(200, "application/zip", Media.zip(entries));
        } else if (parts.length == 5) {
            String id = parts[3];
            ex.send(200, "application/octet-stream", "cover".equals(parts[4]) ? Media.png("cover" + id, 64, 64) : data(api, parts[2], id));
        } else {
            ex.send(404, "text/plain", new byte[0]);
        }
    }

    /** A custom emoji is a GIF; a coin prop a picture; a diamond prop a zip of animation frames. */
    private static byte[] data(Api api, String type, String id) {
        if ("customemoji".equals(type)) {
            return Media.gif("emoji" + id);
        }
        JsonObject prop = api.store.byId("props", id);
        if (prop != null && "diamond".equals(Store.str(prop, "type"))) {
            Map<String, byte[]> frames = new LinkedHashMap<>();
            for (int i = 1; i <= 3; i++) {
                frames.put(i + ".png", Media.png("frame" + id + "-" + i, 96, 96));
            }
            return Media.zip(frames);
        }
        return Media.png("prop" + id, 96, 96);
    }
}
