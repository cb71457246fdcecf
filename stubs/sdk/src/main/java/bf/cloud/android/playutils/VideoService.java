// Stand-in for the bf cloud SDK's VideoService (bound through VideoBinder): resolves a data source to a Video, gives its
// streams a playable URL (event 104), and caches a download stream to a file first (event 102, then 104). A cloud key
// can't be resolved here (query error 2005); P2P and upload sharing are not rebuilt. Answers come on the main thread.
package bf.cloud.android.playutils;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import bf.cloud.android.modules.p2p.BFStream;
import bf.cloud.android.modules.p2p.Video;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VideoService extends Service {

    public class VideoBinder extends Binder {
        public VideoService getService() {
            return VideoService.this;
        }
    }

    private final IBinder binder = new VideoBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoManager.PlayListener playListener;
    private VideoManager.DownloadListener downloadListener;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setExpectedDefinitionMode(VideoManager.ExpectedDefinitionMode mode) {
        // a resolved source here offers one stream, so there is no definition to fall back from
    }

    public void enableUpload(boolean enable) {
        // no P2P here: nothing is shared with other viewers
    }

    public void registPlayListener(VideoManager.PlayListener listener) {
        playListener = listener;
    }

    public void unregistPlayListener() {
        playListener = null;
    }

    public void registDownloadListener(VideoManager.DownloadListener listener) {
        downloadListener = listener;
    }

    public void unregistDownloadListener(VideoManager.DownloadListener listener) {
        if (downloadListener == listener) {
            downloadListener = null;
        }
    }

    /** Resolves the source: a URL or file path is prepared at once (qfrom 0), anything else fails with 2005. */
    public Video createVideo(String url, String token, final Video.VideoListener listener) {
        final Video video = new Video(url, token);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (video.isPlayable()) {
                    listener.onVideoPrepared(video, 0);
                } else {
                    listener.onQueryError(video, 2005);
                }
            }
        });
        return video;
    }

    public void destoryVideo(Video video) {
        // a Video holds no connection or cache of its own; its streams are stopped through stopPlay
    }

    /** playFlag 1 plays the URL itself, 0 caches it to a file and plays that. */
    public BFStream getStream(Video video, String definition, VideoManager.StreamType type, int playFlag) {
        return video.isPlayable() ? new BFStream(video, definition, playFlag != 0) : null;
    }

    public void startPlay(final BFStream stream) {
        final File file = cacheFile(stream.getVideo().getUrl());
        if (stream.isForPlay() || file.exists()) {
            stream.setStreamUrl(stream.isForPlay() ? stream.getVideo().getUrl() : file.getPath());
            post(stream, 104, false);
            return;
        }
        new Thread("bfcloud-download") {
            @Override
            public void run() {
                File part = new File(file.getPath() + ".part");
                try {
                    file.getParentFile().mkdirs();
                    HttpURLConnection conn = (HttpURLConnection) new URL(stream.getVideo().getUrl()).openConnection();
                    InputStream in = conn.getInputStream();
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
                    post(stream, 102, true);
                    post(stream, 104, false);
                } catch (Exception e) {
                    part.delete();
                    post(stream, -1, true);
                }
            }
        }.start();
    }

    public void stopPlay(BFStream stream) {
        stream.stop();
    }

    /** Deletes the cached file of a video URL. */
    public void removeLocalVideo(String videoUrl) {
        cacheFile(videoUrl).delete();
    }

    private File cacheFile(String videoUrl) {
        return new File(new File(getCacheDir(), "bfcloud"), Integer.toHexString(videoUrl.hashCode()));
    }

    /** event -1 is a failed download (error 1001, to both listeners). */
    private void post(final BFStream stream, final int event, final boolean download) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stream.isStopped()) {
                    return;
                }
                if (event == -1) {
                    if (downloadListener != null) {
                        downloadListener.onDownloadError(stream, 1001);
                    }
                    if (playListener != null) {
                        playListener.onPlayError(stream, 1001);
                    }
                } else if (download) {
                    if (downloadListener != null) {
                        downloadListener.onDownloadEvent(stream, event);
                    }
                } else if (playListener != null) {
                    playListener.onPlayEvent(stream, event);
                }
            }
        });
    }
}
