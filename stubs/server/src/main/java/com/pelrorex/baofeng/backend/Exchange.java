// Part of the stand-in backend (stubs/server) that answers the app's servers on this machine; not the real service.
package com.pelrorex.baofeng.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** One HTTP request read off a connection, and the answer written back to it. */
final class Exchange {

    final String method;
    final String path;
    final String host;
    final boolean tls;
    final Map<String, String> headers = new LinkedHashMap<>();
    /** Query, form and top-level JSON body fields, merged (later ones win). */
    final Map<String, String> params = new LinkedHashMap<>();
    /** Uploaded multipart file contents by part name. */
    final Map<String, byte[]> files = new LinkedHashMap<>();
    byte[] body = new byte[0];
    JsonObject json;

    private int status = 200;
    private String contentType = "application/json; charset=utf-8";
    private byte[] answer = new byte[0];
    /** Further header lines of the answer, each ending in CRLF. */
    private String extraHeaders = "";
    private final boolean http10;

    private Exchange(String method, String target, String version, boolean tls, Map<String, String> head) {
        this.method = method;
        this.tls = tls;
        this.http10 = "HTTP/1.0".equals(version);
        headers.putAll(head);
        int q = target.indexOf('?');
        String p = q < 0 ? target : target.substring(0, q);
        int scheme = p.indexOf("://");
        if (scheme > 0) {
            int slash = p.indexOf('/', scheme + 3);
            p = slash < 0 ? "/" : p.substring(slash);
        }
        this.path = p.isEmpty() ? "/" : p;
        String h = head.getOrDefault("host", "");
        int colon = h.indexOf(':');
        this.host = (colon < 0 ? h : h.substring(0, colon)).toLowerCase(Locale.ROOT);
        if (q >= 0) {
            parseForm(target.substring(q + 1), params);
        }
    }

    /** Reads the next request, or null at the end of the stream. */
    static Exchange read(InputStream in, boolean tls) throws IOException {
        String line = readLine(in);
        while (line != null && line.isEmpty()) {
            line = readLine(in);
        }
        if (line == null) {
            return null;
        }
        String[] parts = line.split(" ");
        if (parts.length < 2) {
            return null;
        }
        Map<String, String> head = new LinkedHashMap<>();
        for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
            int colon = h.indexOf(':');
            if (colon > 0) {
                head.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
        }
        Exchange ex = new Exchange(parts[0].toUpperCase(Locale.ROOT), parts[1], parts.length > 2 ? parts[2] : "HTTP/1.1", tls, head);
        if ("chunked".equalsIgnoreCase(head.get("transfer-encoding"))) {
            ex.body = readChunked(in);
        } else if (head.containsKey("content-length")) {
            ex.body = readFully(in, Integer.parseInt(head.get("content-length").trim()));
        }
        ex.parseBody();
        return ex;
    }

    boolean isWebSocketUpgrade() {
        return "websocket".equalsIgnoreCase(headers.get("upgrade"));
    }

    boolean keepAlive() {
        String c = headers.getOrDefault("connection", "");
        return http10 ? "keep-alive".equalsIgnoreCase(c) : !"close".equalsIgnoreCase(c);
    }

    String param(String name) {
        return params.get(name);
    }

    String param(String name, String fallback) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? fallback : v;
    }

    long longParam(String name, long fallback) {
        try {
            return (long) Double.parseDouble(params.get(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    int intParam(String name, int fallback) {
        return (int) longParam(name, fallback);
    }

    String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    void json(JsonElement answer) {
        send(200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    void send(int status, String contentType, byte[] answer) {
        this.status = status;
        this.contentType = contentType;
        this.answer = answer;
    }

    /**
     * A file answer that honours a "Range: bytes=start-[end]" request: 206 with that part, or 416
     * when it starts past the end; without a range, the whole file (200).
     */
    void sendFile(String contentType, byte[] file) {
        String range = headers.get("range");
        extraHeaders = "Accept-Ranges: bytes\r\n";
        // Only one range of the form bytes=start-end or bytes=start- is honoured here. A suffix
        // range such as bytes=-500, or a list of ranges, falls through to the whole file with 200.
        // HTTP allows a server to ignore Range, so clients accept that answer.
        if (range == null || !range.trim().matches("bytes=\\d+-\\d*")) {
            send(200, contentType, file);
            return;
        }
        String[] bounds = range.trim().substring(6).split("-", -1);
        int start = Integer.parseInt(bounds[0]);
        int end = bounds[1].isEmpty() ? file.length - 1 : Math.min(file.length - 1, Integer.parseInt(bounds[1]));
        if (start >= file.length || start > end) {
            extraHeaders += "Content-Range: bytes */" + file.length + "\r\n";
            send(416, contentType, new byte[0]);
            return;
        }
        extraHeaders += "Content-Range: bytes " + start + "-" + end + "/" + file.length + "\r\n";
        send(206, contentType, java.util.Arrays.copyOfRange(file, start, end + 1));
    }

    void writeTo(OutputStream out) throws IOException {
        StringBuilder head = new StringBuilder();
        // The status line always says HTTP/1.1, even when the request came in as HTTP/1.0. Only
        // 200, 206 and 404 get their standard reason phrase; any other code, 416 included, is
        // followed by the word Status. Clients act on the number, not the phrase.
        head.append("HTTP/1.1 ").append(status).append(' ').append(status == 200 ? "OK" : status == 206 ? "Partial Content"
                : status == 404 ? "Not Found" : "Status").append("\r\n");
        head.append(extraHeaders);
        head.append("Date: ").append(java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME.format(java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC))).append("\r\n");
        head.append("Content-Type: ").append(contentType).append("\r\n");
        head.append("Content-Length: ").append(answer.length).append("\r\n");
        head.append("Connection: ").append(keepAlive() ? "keep-alive" : "close").append("\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        if (!"HEAD".equals(method)) {
            out.write(answer);
        }
        out.flush();
    }

    private void parseBody() {
        String type = headers.getOrDefault("content-type", "").toLowerCase(Locale.ROOT);
        if (body.length == 0) {
            return;
        }
        if (type.startsWith("multipart/")) {
            parseMultipart(headers.get("content-type"));
        } else if (type.contains("json") || (body[0] == '{' && !type.contains("form"))) {
            try {
                JsonElement e = new JsonParser().parse(bodyText());
                if (e.isJsonObject()) {
                    json = e.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> f : json.entrySet()) {
                        JsonElement v = f.getValue();
                        params.put(f.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                }
            } catch (RuntimeException ignored) {
                // not JSON after all: the raw body stays available
            }
        } else {
            parseForm(bodyText(), params);
        }
    }

    private void parseMultipart(String contentType) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                return;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, sep, start);
            if (headEnd < 0 || next < 0) {
                return;
            }
            String partHead = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int dataEnd = Math.max(dataStart, next - 2);
            byte[] data = new byte[dataEnd - dataStart];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = attribute(partHead, "name");
            if (name != null) {
                if (attribute(partHead, "filename") != null) {
                    files.put(name, data);
                } else {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attribute(String head, String name) {
        String key = " " + name + "=\"";
        int i = head.indexOf(key);
        if (i < 0) {
            key = ";" + name + "=\"";
            i = head.indexOf(key);
        }
        if (i < 0) {
            return null;
        }
        int end = head.indexOf('"', i + key.length());
        return end < 0 ? null : head.substring(i + key.length(), end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static void parseForm(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(k, v);
            } catch (IOException | IllegalArgumentException ignored) {
                // a malformed pair is skipped
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c < 0 && line.size() == 0) {
            return null;
        }
        return line.toString("ISO-8859-1");
    }

    static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] data = new byte[length];
        int off = 0;
        while (off < length) {
            int n = in.read(data, off, length - off);
            if (n < 0) {
                throw new IOException("body cut short");
            }
            off += n;
        }
        return data;
    }

    private static byte[] readChunked(InputStream in) throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        while (true) {
            String size = readLine(in);
            if (size == null) {
                break;
            }
            int n = Integer.parseInt(size.split(";")[0].trim(), 16);
            if (n == 0) {
                // Trailer fields after the last chunk are read and dropped. They never reach the
                // headers, so a value sent as a trailer is never seen by the handlers.
                for (String t = readLine(in); t != null && !t.isEmpty(); t = readLine(in)) {
                    // trailers are ignored
                }
                break;
            }
            all.write(readFully(in, n));
            readLine(in);
        }
        return all.toByteArray();
    }
}
