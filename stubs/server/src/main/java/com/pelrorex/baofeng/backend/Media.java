// Part of the stand-in backend (stubs/server) that answers the app's servers on this machine; not the real service.
package com.pelrorex.baofeng.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The files the backend serves besides JSON: placeholder pictures, clips, archives and pages. */
final class Media {

    private Media() {
    }

    /**
     * The definitions a stream is offered in, for the player SDK's lookup of a source: those that the item or match
     * stream whose play URL or code is the source lists (rates2, else rates), each with its own stream, the source at
     * that quality. Any other source is one stream and lists none.
     */
    static JsonObject definitions(Store store, String source) {
        JsonArray list = new JsonArray();
        JsonObject owner = streamOf(store.root, source);
        JsonArray rates = owner == null ? new JsonArray() : owner.getAsJsonArray(owner.has("rates2") ? "rates2" : "rates");
        for (JsonElement r : rates) {
            JsonObject rate = r.getAsJsonObject();
            JsonObject d = new JsonObject();
            d.addProperty("title", Store.str(rate, "title"));
            d.addProperty("quality", Store.num(rate, "quality"));
            d.addProperty("url", source + "?definition=" + Store.num(rate, "quality"));
            list.add(d);
        }
        JsonObject answer = new JsonObject();
        answer.add("definitions", list);
        return answer;
    }

    /** The record with definitions, at any depth, whose play URL or code is the source; null when there is none. */
    private static JsonObject streamOf(JsonElement e, String source) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            boolean rated = o.has("rates2") || o.has("rates");
            for (String k : new String[]{"play_url", "play_code", "play_code2"}) {
                if (rated && source.equals(Store.str(o, k))) {
                    return o;
                }
            }
            for (Map.Entry<String, JsonElement> c : o.entrySet()) {
                JsonObject found = streamOf(c.getValue(), source);
                if (found != null) {
                    return found;
                }
            }
        } else if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) {
                JsonObject found = streamOf(c, source);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A solid-colour PNG whose colour follows from the name, so each picture is told apart. */
    static byte[] png(String name, int width, int height) {
        int h = name.hashCode();
        int r = 60 + (h & 0x7f), g = 60 + ((h >> 8) & 0x7f), b = 60 + ((h >> 16) & 0x7f);
        byte[] raw = new byte[(width * 3 + 1) * height];
        for (int y = 0; y < height; y++) {
            int row = y * (width * 3 + 1);
            for (int x = 0; x < width; x++) {
                boolean edge = x < 2 || y < 2 || x >= width - 2 || y >= height - 2;
                raw[row + 1 + x * 3] = (byte) (edge ? r / 2 : r);
                raw[row + 2 + x * 3] = (byte) (edge ? g / 2 : g);
                raw[row + 3 + x * 3] = (byte) (edge ? b / 2 : b);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = new byte[13];
        putInt(ihdr, 0, width);
        putInt(ihdr, 4, height);
        ihdr[8] = 8;
        ihdr[9] = 2;
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /** A 1x1 two-frame GIF, enough for the GIF views to decode and loop. */
    static byte[] gif(String name) {
        int h = name.hashCode();
        byte[] head = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
                (byte) h, (byte) (h >> 8), (byte) (h >> 16), 0, 0, 0,
                0x21, (byte) 0xff, 0x0b, 'N', 'E', 'T', 'S', 'C', 'A', 'P', 'E', '2', '.', '0', 3, 1, 0, 0, 0};
        byte[] frame0 = {0x21, (byte) 0xf9, 4, 0, 50, 0, 0, 0, 0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 0x01, 0};
        byte[] frame1 = {0x21, (byte) 0xf9, 4, 0, 50, 0, 0, 0, 0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x4c, 0x01, 0};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(head, 0, head.length);
        out.write(frame0, 0, frame0.length);
        out.write(frame1, 0, frame1.length);
        out.write(0x3b);
        return out.toByteArray();
    }

    /** A zip of the given entries. */
    static byte[] zip(Map<String, byte[]> entries) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue());
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Bytes standing for a clip or package: a fixed header and the name, repeated to a size. */
    static byte[] blob(String name, int size) {
        byte[] seed = ("stand-in file " + name + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            out[i] = seed[i % seed.length];
        }
        return out;
    }

    /** A plain page for the app's web views (articles, share pages, H5 tabs). */
    static byte[] page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + escape(title) + "</title></head><body><h1>" + escape(title) + "</h1><div>" + body + "</div></body></html>";
        return html.getBytes(StandardCharsets.UTF_8);
    }

    static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        putInt(len, 0, data.length);
        out.write(len, 0, 4);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        putInt(c, 0, (int) crc.getValue());
        out.write(c, 0, 4);
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }
}
