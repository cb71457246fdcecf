// Stand-in for the bf cloud SDK's BFYVideoInfo: the data source (cloud key or URL) a play was started with.
package bf.cloud.android.playutils;

public class BFYVideoInfo {

    private final String url;

    public BFYVideoInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
