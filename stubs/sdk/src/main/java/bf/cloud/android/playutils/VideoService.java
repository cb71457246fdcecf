// Stand-in for the bf cloud SDK's VideoService (bound through VideoBinder): the service face of the app's
// VideoManager, which resolves sources, plays and caches their streams and tells the listeners (play events to the
// one registered here, download events to every download listener). P2P and upload sharing are not rebuilt.
package bf.cloud.android.playutils;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import bf.cloud.android.modules.p2p.BFStream;
import bf.cloud.android.modules.p2p.Video;

public class VideoService extends Service {

    public class VideoBinder extends Binder {
        public VideoService getService() {
            return VideoService.this;
        }
    }

    private final IBinder binder = new VideoBinder();
    private VideoManager.PlayListener playListener;

    private final VideoManager.PlayListener relay = new VideoManager.PlayListener() {
        @Override
        public void onPlayError(BFStream stream, int errorCode) {
            if (playListener != null) {
                playListener.onPlayError(stream, errorCode);
            }
        }

        @Override
        public void onPlayEvent(BFStream stream, int event) {
            if (playListener != null) {
                playListener.onPlayEvent(stream, event);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private VideoManager manager() {
        return VideoManager.getInstance(this);
    }

    public void setExpectedDefinitionMode(VideoManager.ExpectedDefinitionMode mode) {
        // a definition the video does not offer plays its source stream, so there is nothing to fall back to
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
        manager().registDownloadListener(listener);
    }

    public void unregistDownloadListener(VideoManager.DownloadListener listener) {
        manager().unregistDownloadListener(listener);
    }

    public Video createVideo(String url, String token, Video.VideoListener listener) {
        return manager().createVideo(url, token, listener);
    }

    public void destoryVideo(Video video) {
        // a Video holds no connection or cache of its own; its streams are stopped through stopPlay
    }

    public BFStream getStream(Video video, String definition, VideoManager.StreamType type, int playFlag) {
        return manager().getStream(video, definition, type, playFlag);
    }

    public void startPlay(BFStream stream) {
        manager().startPlay(stream, relay);
    }

    public void stopPlay(BFStream stream) {
        stream.stop();
    }

    /** Deletes the cached file of a video URL. */
    public void removeLocalVideo(String videoUrl) {
        manager().removeLocalVideo(videoUrl);
    }
}
