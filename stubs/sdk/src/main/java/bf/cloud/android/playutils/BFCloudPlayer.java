// Stand-in for the bf cloud SDK's player (bf.cloud.android.playutils.BFCloudPlayer): plays a URL, or a list of URLs one
// after another, with the platform MediaPlayer on a VideoViewSurfaceView. Each source is resolved through the app's
// VideoManager into its definitions (those its server lists) and the stream of the chosen one is played; the clips of a
// list (the pre-roll ads) are fetched whole into the SDK's cache first, so the download listeners hear of each.
// It tells its listeners on the main thread, while its application runs:
//   events, PlayEventListener.onEvent(code, 0, ""): 4012 source resolved (getDefinitions lists its definitions),
//     4001/4013 buffering starts/ends (around opening, a seek or a stall), 4014 playing, 4009 seek done,
//     4018/4017 definition change started/done, 4000 completed (the last URL of a list);
//   errors, PlayErrorListener.onError(code): 1012/1013/1016 the stream can't be opened or decoded in HARD/SOFT/
//     MEDIAPLYAER decode mode; 2005 no URL to play (a cloud key: the cloud's key lookup and P2P are not rebuilt);
//     1001 a clip's download failed.
// The VR modes are kept for the callers; the VR rendering is not rebuilt.
package bf.cloud.android.playutils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import bf.cloud.android.base.BFVRConst;
import bf.cloud.android.base.BFYConst;
import bf.cloud.android.components.mediaplayer.VideoViewSurfaceView;
import bf.cloud.android.modules.p2p.BFStream;
import bf.cloud.android.modules.p2p.Video;

import java.util.ArrayList;
import java.util.List;

public class BFCloudPlayer {

    public enum STATE {
        IDLE, PREPARING, PREPARED, PLAYING, PAUSED, DEFINITION_CHANGING_WHEN_PLAYING, DEFINITION_CHANGING_WHEN_PAUSED
    }

    public interface PlayEventListener {
        void onEvent(int event, int arg1, String arg2);
    }

    public interface PlayErrorListener {
        void onError(int errorCode);
    }

    protected final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> urls = new ArrayList<String>();
    private final VideoManager videoManager;
    private boolean cacheClips;
    private Video video;
    private BFStream stream;
    private MediaPlayer mediaPlayer;
    private STATE state = STATE.IDLE;
    private PlayEventListener eventListener;
    private PlayErrorListener errorListener;
    private VideoViewSurfaceView surfaceView;
    private int playIndex;
    private int startPosition;
    private boolean seeking;
    private int openKind;
    private int currentDefinition = -1;
    private DecodeMode decodeMode = BFYConst.DEFAULT_DECODE_MODE;
    private BFVRConst.RenderMode renderMode = BFVRConst.RenderMode.NORMAL;
    private BFVRConst.ControlMode controlMode = BFVRConst.ControlMode.TOUCH;
    private BFVRConst.EyeNum eyeNum = BFVRConst.EyeNum.SINGLE;
    private int orientation;
    private float lastTouchX, lastTouchY, yaw, pitch;
    private long lastRxBytes = -1, lastRxTime;

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
            }
        }
    };

    private final VideoManager.PlayListener streamListener = new VideoManager.PlayListener() {
        @Override
        public void onPlayError(BFStream s, int errorCode) {
            if (s == stream) {
                fail(errorCode);
            }
        }

        @Override
        public void onPlayEvent(BFStream s, int event) {
            if (s == stream) {
                play(s.getStreamUrl());
            }
        }
    };

    public BFCloudPlayer(Context context) {
        this.context = context;
        videoManager = VideoManager.getInstance(context);
    }

    public void init() {
        prepare();
    }

    /** Makes the player ready for the next start, with a new MediaPlayer after release. */
    public void prepare() {
        if (mediaPlayer != null) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                onStreamPrepared();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onStreamCompleted();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail(decodeError());
                return true;
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (seeking) {
                    seeking = false;
                    event(4013);
                    event(4009);
                }
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    event(4001);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    event(4013);
                }
                return false;
            }
        });
        attachDisplay();
    }

    public void setPlayEventListener(PlayEventListener listener) {
        eventListener = listener;
    }

    public void setPlayErrorListener(PlayErrorListener listener) {
        errorListener = listener;
    }

    public void removeEventListener() {
        eventListener = null;
    }

    public void removeErrorListener() {
        errorListener = null;
    }

    public void setDataSource(String url) {
        cacheClips = false;
        urls.clear();
        if (url != null) {
            urls.add(url);
        }
        playIndex = 0;
    }

    /** The URLs are played one after another, each from the cache; getPlayIndex tells which one is playing. */
    public void setPlayUrls(List<String> playUrls) {
        cacheClips = true;
        urls.clear();
        if (playUrls != null) {
            urls.addAll(playUrls);
        }
        playIndex = 0;
    }

    public void clearDataSource() {
        urls.clear();
        playIndex = 0;
    }

    /** Plays the URL without the cloud's P2P. */
    public void enableDirectMode() {
        // every source already plays directly here: there is no P2P to leave
    }

    /** The live delay range in seconds. */
    public void setDelayedRange(int start, int end) {
        // the platform player plays a live stream at its own edge: there is no delay buffer to bound
    }

    public void start() {
        startAt(0);
    }

    /** Resolves the current URL and plays its stream from positionMs. */
    public void startAt(int positionMs) {
        startPosition = positionMs;
        resolve(OPEN_START);
    }

    private static final int OPEN_START = 0, OPEN_DEFINITION = 1, OPEN_NEXT_URL = 2;

    /** Asks the VideoManager for the current URL's definitions; the stream opens once a start has chosen one (4012). */
    private void resolve(final int kind) {
        stop();
        openKind = kind;
        state = STATE.PREPARING;
        String url = playIndex < urls.size() ? urls.get(playIndex) : null;
        if (url == null) {
            fail(2005);
            return;
        }
        event(4001);
        video = videoManager.createVideo(url, "", new Video.VideoListener() {
            @Override
            public void onVideoPrepared(final Video v, int qfrom) {
                if (v != video) {
                    return;
                }
                if (kind == OPEN_START) {
                    event(4012);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (v == video) {
                            openStream();
                        }
                    }
                });
            }

            @Override
            public void onQueryError(Video v, int errorCode) {
                if (v == video) {
                    fail(errorCode);
                }
            }
        });
    }

    /** Gets the stream of the current definition from the VideoManager, which answers when it can be played. */
    private void openStream() {
        int i = video.getDefinitionsID().indexOf(currentDefinition);
        String definition = i < 0 ? null : video.getDefinitions().get(i);
        stream = videoManager.getStream(video, definition, VideoManager.StreamType.STREAM_FOR_PLAY, cacheClips ? 0 : 1);
        videoManager.startPlay(stream, streamListener);
    }

    private void play(String url) {
        prepare();
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(context, Uri.parse(url));
            attachDisplay();
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            fail(decodeError());
        }
    }

    private void onStreamPrepared() {
        if (startPosition > 0) {
            mediaPlayer.seekTo(startPosition);
        }
        event(4013);
        if (state == STATE.DEFINITION_CHANGING_WHEN_PAUSED) {
            state = STATE.PAUSED;
        } else {
            mediaPlayer.start();
            state = STATE.PLAYING;
        }
        if (openKind != OPEN_NEXT_URL) {
            event(openKind == OPEN_START ? 4014 : 4017);
        }
    }

    private void onStreamCompleted() {
        if (playIndex + 1 < urls.size()) {
            playIndex++;
            startPosition = 0;
            resolve(OPEN_NEXT_URL);
            return;
        }
        state = STATE.IDLE;
        event(4000);
    }

    public void pause() {
        if (state == STATE.PLAYING) {
            mediaPlayer.pause();
            state = STATE.PAUSED;
        } else if (state == STATE.DEFINITION_CHANGING_WHEN_PLAYING) {
            state = STATE.DEFINITION_CHANGING_WHEN_PAUSED;
        }
    }

    public void resume() {
        if (state == STATE.PAUSED) {
            mediaPlayer.start();
            state = STATE.PLAYING;
        } else if (state == STATE.DEFINITION_CHANGING_WHEN_PAUSED) {
            state = STATE.DEFINITION_CHANGING_WHEN_PLAYING;
        }
    }

    public void seekTo(int positionMs) {
        if (state == STATE.PLAYING || state == STATE.PAUSED) {
            seeking = true;
            event(4001);
            mediaPlayer.seekTo(positionMs);
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        if (stream != null) {
            stream.stop();
        }
        video = null;
        stream = null;
        seeking = false;
        state = STATE.IDLE;
    }

    public void release() {
        stop();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public STATE getState() {
        return state;
    }

    private boolean isStreamOpen() {
        return state == STATE.PLAYING || state == STATE.PAUSED;
    }

    public long getCurrentPosition() {
        return isStreamOpen() ? mediaPlayer.getCurrentPosition() : startPosition;
    }

    public long getDuration() {
        return isStreamOpen() ? mediaPlayer.getDuration() : 0;
    }

    public int getPlayIndex() {
        return playIndex;
    }

    /** The ids of the definitions the resolved source offers (none before it is resolved, or for a single stream). */
    public ArrayList<Integer> getDefinitions() {
        return video == null ? new ArrayList<Integer>() : new ArrayList<Integer>(video.getDefinitionsID());
    }

    /** The definition last asked for, -1 before any. */
    public int getCurrentDefinition() {
        return currentDefinition;
    }

    public int getDefinition() {
        return currentDefinition;
    }

    public int getCurrentQuality() {
        return currentDefinition;
    }

    /**
     * Changing the definition of an open stream opens that definition's stream at the same position (4018, then 4017);
     * once the source is resolved and nothing plays (its stream failed), it starts that definition's stream (4014).
     */
    public void switchDefinition(int definition) {
        if (definition == currentDefinition) {
            return;
        }
        currentDefinition = definition;
        if (isStreamOpen()) {
            state = state == STATE.PLAYING ? STATE.DEFINITION_CHANGING_WHEN_PLAYING : STATE.DEFINITION_CHANGING_WHEN_PAUSED;
            startPosition = mediaPlayer.getCurrentPosition();
            openKind = OPEN_DEFINITION;
            stream.stop();
            event(4018);
            event(4001);
            openStream();
        } else if (state == STATE.IDLE && video != null) {
            state = STATE.PREPARING;
            openKind = OPEN_START;
            event(4001);
            openStream();
        }
    }

    /** The bytes this app received per second since the previous call, in kbit/s (0 when the device won't tell). */
    public int getCurrentBitRate() {
        long rx = TrafficStats.getUidRxBytes(Process.myUid());
        long now = SystemClock.elapsedRealtime();
        int rate = 0;
        if (rx >= 0 && lastRxBytes >= 0 && now > lastRxTime) {
            rate = (int) ((rx - lastRxBytes) * 8 / (now - lastRxTime));
        }
        lastRxBytes = rx;
        lastRxTime = now;
        return rate;
    }

    public DecodeMode getDecodeMode() {
        return decodeMode;
    }

    public void setDecodeMode(DecodeMode mode) {
        decodeMode = mode;
    }

    private int decodeError() {
        return decodeMode == DecodeMode.SOFT ? 1013 : decodeMode == DecodeMode.MEDIAPLYAER ? 1016 : 1012;
    }

    public void setRenderMode(BFVRConst.RenderMode mode) {
        renderMode = mode;
    }

    public BFVRConst.RenderMode getRenderMode() {
        return renderMode;
    }

    public void setControlMode(BFVRConst.ControlMode mode) {
        controlMode = mode;
    }

    public BFVRConst.ControlMode getControlMode() {
        return controlMode;
    }

    public void setEyeNum(BFVRConst.EyeNum num) {
        eyeNum = num;
    }

    public BFVRConst.EyeNum getEyeNum() {
        return eyeNum;
    }

    /** The device's orientation quadrant, which turns a VR view in gyroscope mode. */
    public void setOrientation(int quadrant) {
        orientation = quadrant;
    }

    /** In VR touch mode a drag turns the view (yaw and pitch in degrees); answers whether the event was used. */
    public boolean handleTouchEvent(MotionEvent event) {
        if (renderMode == BFVRConst.RenderMode.NORMAL || controlMode != BFVRConst.ControlMode.TOUCH) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            yaw = (yaw + (event.getX() - lastTouchX) * 0.2f) % 360;
            pitch = Math.max(-90, Math.min(90, pitch + (event.getY() - lastTouchY) * 0.2f));
        }
        lastTouchX = event.getX();
        lastTouchY = event.getY();
        return true;
    }

    public void setSurfaceView(VideoViewSurfaceView view) {
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(surfaceCallback);
        }
        surfaceView = view;
        if (view != null) {
            view.getHolder().addCallback(surfaceCallback);
        }
        attachDisplay();
    }

    public VideoViewSurfaceView getSurfaceView() {
        return surfaceView;
    }

    public VideoViewSurfaceView getVideoView() {
        return surfaceView;
    }

    public void releaseSurface() {
        setSurfaceView(null);
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    private void attachDisplay() {
        if (mediaPlayer != null && surfaceView != null && surfaceView.getHolder().getSurface() != null
                && surfaceView.getHolder().getSurface().isValid()) {
            mediaPlayer.setDisplay(surfaceView.getHolder());
        }
    }

    private void fail(final int errorCode) {
        state = STATE.IDLE;
        seeking = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (errorListener != null && videoManager.isCurrent()) {
                    errorListener.onError(errorCode);
                }
            }
        });
    }

    private void event(final int code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null && videoManager.isCurrent()) {
                    eventListener.onEvent(code, 0, "");
                }
            }
        });
    }
}
