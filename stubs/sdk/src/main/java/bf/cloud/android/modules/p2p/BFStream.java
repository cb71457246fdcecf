// Stand-in for the bf cloud SDK's BFStream: one stream of a Video, played from its URL or, when cached for download,
// from the local file.
package bf.cloud.android.modules.p2p;

public class BFStream {

    private final Video video;
    private final String definition;
    private final boolean forPlay;
    private String streamUrl;
    private int streamDataMode;
    private volatile boolean stopped;

    public BFStream(Video video, String definition, boolean forPlay) {
        this.video = video;
        this.definition = definition;
        this.forPlay = forPlay;
    }

    public Video getVideo() {
        return video;
    }

    public String getCurrentDefinition() {
        return definition;
    }

    /** False for a stream that is cached to a file before it plays. */
    public boolean isForPlay() {
        return forPlay;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public void setStreamDataMode(int mode) {
        streamDataMode = mode;
    }

    public int getStreamDataMode() {
        return streamDataMode;
    }

    /** Unknown (0) until the platform player opens the stream. */
    public long getDuration() {
        return 0;
    }

    /** The live delay range in seconds. */
    public void setDelayTimeRange_S(long min, long max) {
        // the stream is played from its URL at the live edge: there is no delay buffer to bound
    }

    /** Marks a stream that replaces another of the same video in a definition change. */
    public void setIsChangingStream(boolean changing) {
        // a stream here starts the same way either way
    }

    public boolean isStopped() {
        return stopped;
    }

    public void stop() {
        stopped = true;
    }
}
