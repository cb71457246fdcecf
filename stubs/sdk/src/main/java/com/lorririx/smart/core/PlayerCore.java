// Stand-in for the native player core (com.lorririx.smart.core.PlayerCore): plays the opened path with the platform
// MediaPlayer and sends its player the core's notifications on the main thread: 13 (ready to open) after Prepare,
// 2 (ready) once opened and after a seek, 3 (playing) on the first Play, 5 (complete), 7 (error). The 3D, eye and
// subtitle settings are kept for the callers; 3D rendering, subtitle decoding and thumbnails are not rebuilt.
package com.lorririx.smart.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.lorririx.smart.play.soft.PlayerInterface;
import com.lorririx.smart.utils.MediaAudioInfo;
import com.lorririx.smart.utils.MediaVideoInfo;

import java.util.ArrayList;
import java.util.List;

public class PlayerCore {

    private static final int NTFY_READY = 2, NTFY_PLAY_SUCCESS = 3, NTFY_COMPLETE = 5, NTFY_ERROR = 7,
            NTFY_PREPARE_BEFORE = 13;

    private static PlayerCore instance;
    private static int status3D, layout3D, displayMode3D, leftEyeMode;
    private static int subTitleIndex = -1, subTitleType;
    private static String subTitleFilePath;
    private static final List<String> subTitlePlugs = new ArrayList<String>();
    private static final List<String> shownSubTitles = new ArrayList<String>();

    /** Whether the opened media has a video stream. */
    public boolean mbHasVideo = true;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MediaVideoInfo videoInfo = new MediaVideoInfo();
    private MediaPlayer mediaPlayer;
    private PlayerInterface listener;
    private boolean prepared;
    private boolean playNotified;

    public static synchronized PlayerCore getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerCore();
        }
        return instance;
    }

    /** The stand-in needs no native library. */
    public boolean loadLibrarySuccess() {
        return true;
    }

    public boolean playerInit() {
        PlayerDone();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                videoInfo.setWidth(mp.getVideoWidth());
                videoInfo.setHeight(mp.getVideoHeight());
                send(NTFY_READY, 0);
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                send(NTFY_READY, 0);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                send(NTFY_COMPLETE, 0);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                send(NTFY_ERROR, what);
                return true;
            }
        });
        return true;
    }

    public void regListener(PlayerInterface listener, Surface surface) {
        this.listener = listener;
        SetCodecSurface(surface, true);
    }

    public void setPlayAd(boolean playAd) {
        // an ad plays like any other media here
    }

    public void setDecoderType(int decoderType) {
        // every decoder type decodes with the platform MediaPlayer
    }

    public void setPhysicalScreenSize(double inches) {
        // only the 3D rendering, not rebuilt, would use the screen size
    }

    /** Checks the path and answers 0; the player then opens it with OpenURL. */
    public int Prepare(String attributes, String path) {
        if (mediaPlayer == null || path == null) {
            return -1;
        }
        send(NTFY_PREPARE_BEFORE, 0);
        return 0;
    }

    public int OpenURL(String attributes, String path) {
        prepared = false;
        playNotified = false;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
            return 0;
        } catch (Exception e) {
            send(NTFY_ERROR, 0);
            return -1;
        }
    }

    public boolean GetMediaInfo() {
        return prepared;
    }

    public void Play() {
        if (prepared) {
            mediaPlayer.start();
            if (!playNotified) {
                playNotified = true;
                send(NTFY_PLAY_SUCCESS, 0);
            }
        }
    }

    public void Pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public boolean IsPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public void SeekTo(int msec) {
        if (prepared) {
            mediaPlayer.seekTo(msec);
        }
    }

    public int GetCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int GetDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public int GetVideoWidth() {
        return prepared ? mediaPlayer.getVideoWidth() : 0;
    }

    public int GetVideoHeight() {
        return prepared ? mediaPlayer.getVideoHeight() : 0;
    }

    public MediaVideoInfo getCoreVideoInfo() {
        return videoInfo;
    }

    public MediaVideoInfo[] GetMediaVideoInfo() {
        return mbHasVideo ? new MediaVideoInfo[] {videoInfo} : new MediaVideoInfo[0];
    }

    public MediaAudioInfo[] GetMediaAudioInfo() {
        return new MediaAudioInfo[] {new MediaAudioInfo()};
    }

    /** Subtitle streams inside the media are not read here: none. */
    public String GetSubInfo() {
        return "";
    }

    public String GetMediaDetailInfo() {
        return "width=" + GetVideoWidth() + ";height=" + GetVideoHeight() + ";duration=" + GetDuration();
    }

    /** Encrypted media is not decoded here: the key is refused (1). */
    public int SetSecKey(String key, int len) {
        return 1;
    }

    public void SetCodecSurface(Surface surface, boolean attach) {
        if (mediaPlayer != null && (surface == null || surface.isValid())) {
            mediaPlayer.setSurface(surface);
        }
    }

    public int AttachSurface(Object player, Surface surface, int width, int height) {
        SetCodecSurface(surface, true);
        return 0;
    }

    public void DetachSurface() {
        SetCodecSurface(null, true);
    }

    public int PlayerDone() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        return 0;
    }

    /** Thumbnails are not made here: -1. */
    public int GetThumbNail(String filePath) {
        return -1;
    }

    /** The right-ear audio setting is not applied here: -1. */
    public int SetRightEar(String param) {
        return -1;
    }

    public boolean Set3DGlassesStatus(int index) {
        return false;
    }

    public boolean Set3DStatus(int status) {
        status3D = status;
        return true;
    }

    public boolean Set3DDisplayMode(int mode) {
        displayMode3D = mode;
        return true;
    }

    public boolean Set3DLayoutMode(int mode) {
        layout3D = mode;
        return true;
    }

    public boolean SetLeftEyeMode(int mode) {
        leftEyeMode = mode;
        return true;
    }

    public static void reset3DStatus() {
        status3D = 0;
    }

    public static void set3DStatus(int status, int current) {
        status3D = status;
    }

    public static int get3DStatus() {
        return status3D;
    }

    public static void set3DLayoutMode(int mode) {
        layout3D = mode;
    }

    public static int get3DLayoutMode() {
        return layout3D;
    }

    public static void set3DDisplayMode(int mode) {
        displayMode3D = mode;
    }

    public static int get3DDisplayMode() {
        return displayMode3D;
    }

    public static void setLeftEyeMode(int mode, int current) {
        leftEyeMode = mode;
    }

    public static int getLeftEyeMode() {
        return leftEyeMode;
    }

    public static void resetLeftEyeMode() {
        leftEyeMode = 0;
    }

    public void SubContextInit(Object player) {
        shownSubTitles.clear();
    }

    public void SubContextDone() {
        shownSubTitles.clear();
    }

    public void OpenPlugSub(String path) {
        if (!subTitlePlugs.contains(path)) {
            subTitlePlugs.add(path);
        }
    }

    /** Subtitle text is not decoded here: null. */
    public String ReadSub(int msec, int type, int index) {
        return null;
    }

    public int SeekToSub(int index) {
        return -1;
    }

    public void DisableSub(int type, int index) {
        shownSubTitles.remove(type + ":" + index);
    }

    public static void setSubTitleIndex(int index) {
        subTitleIndex = index;
    }

    public static int getSubTitleIndex() {
        return subTitleIndex;
    }

    public static void setSubTitleType(int type) {
        subTitleType = type;
    }

    public static int getSubTitleType() {
        return subTitleType;
    }

    public static void setSubTitleFilePath(String path) {
        subTitleFilePath = path;
        if (path != null && !subTitlePlugs.contains(path)) {
            subTitlePlugs.add(path);
        }
    }

    public static String getSubTitleFilePath() {
        return subTitleFilePath;
    }

    public static int getSubTitlePlugList(int subType) {
        return subTitlePlugs.size();
    }

    public static void resetSubTitlePlugList() {
        subTitlePlugs.clear();
    }

    public static boolean isContainSubTitlePlugPostion(int index) {
        return index >= 0 && index < subTitlePlugs.size();
    }

    public static boolean hasSubTitle(int type, int index) {
        return shownSubTitles.contains(type + ":" + index);
    }

    public static void setSubTitle(int type, int index, boolean shown) {
        shownSubTitles.remove(type + ":" + index);
        if (shown) {
            shownSubTitles.add(type + ":" + index);
        }
    }

    public static void clearSubTitle() {
        shownSubTitles.clear();
    }

    private void send(final int msg, final int value) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.PlayerNotify(msg, value);
                }
            }
        });
    }
}
