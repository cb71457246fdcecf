// Stand-in for the bf cloud SDK's Video: one data source as VideoService resolved it. A plain URL is one stream with no
// named definitions.
package bf.cloud.android.modules.p2p;

import android.net.Uri;

import java.util.ArrayList;

public class Video {

    public interface VideoListener {
        void onVideoPrepared(Video video, int qfrom);

        void onQueryError(Video video, int errorCode);
    }

    private final String url;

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

    public ArrayList<String> getDefinitions() {
        return new ArrayList<String>();
    }

    public ArrayList<Integer> getDefinitionsID() {
        return new ArrayList<Integer>();
    }
}
