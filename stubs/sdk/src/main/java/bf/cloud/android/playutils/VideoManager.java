// Stand-in for the bf cloud SDK's VideoManager: the types through which VideoService answers its play and download
// streams.
package bf.cloud.android.playutils;

import bf.cloud.android.modules.p2p.BFStream;

public class VideoManager {

    /** Which definition to take when the one asked for is missing. */
    public enum ExpectedDefinitionMode { lOWER }

    public enum StreamType { STREAM_FOR_PLAY }

    /** Event 104: the stream's local URL is ready to play. */
    public interface PlayListener {
        void onPlayError(BFStream stream, int errorCode);

        void onPlayEvent(BFStream stream, int event);
    }

    /** Event 102: the stream's file is fully cached. */
    public interface DownloadListener {
        void onDownloadError(BFStream stream, int errorCode);

        void onDownloadEvent(BFStream stream, int event);
    }
}
