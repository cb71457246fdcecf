// Stand-in for the bf cloud SDK's VideoManager: the app's one video manager, behind VideoService and the players. It
// resolves a data source to a Video (its definitions, as the stream's server lists them; a cloud key can't be resolved
// here: query error 2005), gives a stream of one definition its playable URL (event 104), and fetches a download
// stream into its cache first, telling the download listeners (event 102, then 104). Answers come on the main thread,
// from the manager of the running application only.
package bf.cloud.android.playutils;

import android.app.ActivityThread;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import bf.cloud.android.modules.p2p.BFStream;
import bf.cloud.android.modules.p2p.Video;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

    private static VideoManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<DownloadListener> downloadListeners = new CopyOnWriteArrayList<DownloadListener>();

    private VideoManager(Context context) {
        this.context = context;
    }

    /** The manager of the running application. */
    public static synchronized VideoManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new VideoManager(app);
        }
        return instance;
    }

    public void registDownloadListener(DownloadListener listener) {
        downloadListeners.add(listener);
    }

    public void unregistDownloadListener(DownloadListener listener) {
        downloadListeners.remove(listener);
    }

    /** Resolves the source (qfrom 0); anything but a URL or file path fails with 2005. */
    public Video createVideo(String url, String token, final Video.VideoListener listener) {
        final Video video = new Video(url, token);
        new Thread("bfcloud-query") {
            @Override
            public void run() {
                if (video.isPlayable()) {
                    video.resolve();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isCurrent()) {
                            return;
                        }
                        if (video.isPlayable()) {
                            listener.onVideoPrepared(video, 0);
                        } else {
                            listener.onQueryError(video, 2005);
                        }
                    }
                });
            }
        }.start();
        return video;
    }

    /** playFlag 1 plays the definition's stream itself, 0 caches it to a file and plays that. */
    public BFStream getStream(Video video, String definition, StreamType type, int playFlag) {
        return video.isPlayable() ? new BFStream(video, definition, playFlag != 0) : null;
    }

    /** Makes the stream playable and tells the listener (104, or error 1001 when its download fails). */
    public void startPlay(final BFStream stream, final PlayListener listener) {
        final String url = stream.getVideo().getStreamUrl(stream.getCurrentDefinition());
        final File file = cacheFile(url);
        if (stream.isForPlay() || file.exists()) {
            stream.setStreamUrl(stream.isForPlay() ? url : file.getPath());
            post(stream, listener, 104);
            return;
        }
        new Thread("bfcloud-download") {
            @Override
            public void run() {
                File part = new File(file.getPath() + ".part");
                try {
                    file.getParentFile().mkdirs();
                    InputStream in = new URL(url).openStream();
                    OutputStream out = new FileOutputStream(part);
                    byte[] buf = new byte[8192];
                    for (int n; !stream.isStopped() && (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    out.close();
                    in.close();
                    if (stream.isStopped() || !part.renameTo(file)) {
                        part.delete();
                        return;
                    }
                    stream.setStreamUrl(file.getPath());
                    post(stream, listener, 102);
                    post(stream, listener, 104);
                } catch (Exception e) {
                    part.delete();
                    post(stream, listener, -1);
                }
            }
        }.start();
    }

    /** Deletes the cached file of a stream URL. */
    public void removeLocalVideo(String videoUrl) {
        cacheFile(videoUrl).delete();
    }

    /** Whether this manager's application is the running one. */
    boolean isCurrent() {
        return context == ActivityThread.currentApplication();
    }

    private File cacheFile(String videoUrl) {
        return new File(new File(context.getCacheDir(), "bfcloud"), Integer.toHexString(videoUrl.hashCode()));
    }

    /** event 102 goes to the download listeners, 104 to the stream's listener; -1 is a failed download (1001, to both). */
    private void post(final BFStream stream, final PlayListener listener, final int event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stream.isStopped() || !isCurrent()) {
                    return;
                }
                for (DownloadListener l : downloadListeners) {
                    if (event == -1) {
                        l.onDownloadError(stream, 1001);
                    } else if (event == 102) {
                        l.onDownloadEvent(stream, event);
                    }
                }
                if (event == -1) {
                    listener.onPlayError(stream, 1001);
                } else if (event == 104) {
                    listener.onPlayEvent(stream, event);
                }
            }
        });
    }
}
