// Stand-in for the bf cloud SDK's Video: one data source as VideoManager resolved it. Its definitions are those the
// stream's server lists for the source (asked as <source>?definitions), each with a stream of its own; a source the
// server lists none for is one stream, the source itself.
package bf.cloud.android.modules.p2p;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class Video {

    public interface VideoListener {
        void onVideoPrepared(Video video, int qfrom);

        void onQueryError(Video video, int errorCode);
    }

    private final String url;
    private final ArrayList<String> definitions = new ArrayList<String>();
    private final ArrayList<Integer> definitionIds = new ArrayList<Integer>();
    private final ArrayList<String> streamUrls = new ArrayList<String>();

    /** The token would authorise the cloud's key lookup, which is not rebuilt. */
    public Video(String url, String token) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** True when the source is a URL or a file path the platform can open, not a cloud key. */
    public boolean isPlayable() {
        return url != null && (url.contains("://") || url.startsWith("/"));
    }

    /** The last path segment of the URL. */
    public String getVideoName() {
        return isPlayable() ? Uri.parse(url).getLastPathSegment() : null;
    }

    /**
     * Asks the source's server for its definitions (off the main thread). A file, or a server that answers no list,
     * leaves the source one stream.
     */
    public void resolve() {
        if (!url.startsWith("http")) {
            return;
        }
        try (InputStream in = new URL(url + (url.contains("?") ? "&" : "?") + "definitions").openStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            JSONArray list = new JSONObject(body.toString("UTF-8")).getJSONArray("definitions");
            for (int i = 0; i < list.length(); i++) {
                JSONObject d = list.getJSONObject(i);
                definitions.add(d.getString("title"));
                definitionIds.add(d.getInt("quality"));
                streamUrls.add(d.getString("url"));
            }
        } catch (Exception e) {
            // no list: the source plays as given
        }
    }

    /** The definitions' names, in the server's order. */
    public ArrayList<String> getDefinitions() {
        return definitions;
    }

    /** The definitions' ids, parallel to getDefinitions. */
    public ArrayList<Integer> getDefinitionsID() {
        return definitionIds;
    }

    /** The stream of the named definition; the source itself for a definition it does not offer. */
    public String getStreamUrl(String definition) {
        int i = definitions.indexOf(definition);
        return i < 0 ? url : streamUrls.get(i);
    }
}
