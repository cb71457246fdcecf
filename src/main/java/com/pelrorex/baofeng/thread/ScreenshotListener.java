/*
 * Registers a ContentObserver on the external image store between start and stop. Each change
 * queries for the newest image by DATE_ADDED, on the main thread's Handler. isScreenshot accepts
 * that image only when it was added within RECENT_SECONDS of now and its path contains one of
 * KEYWORDS, ignoring case. lastPath stops one file from being reported twice when the store
 * signals several changes for a single save. The callback can be set or replaced at any time and
 * is read on each check.
 */
package com.pelrorex.baofeng.thread;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Watches the picture store while a screen is shown and tells the callback when a screenshot is
 * saved (a new picture whose path names a screenshot, added in the last few seconds).
 */
public final class ScreenshotListener {

    public interface ScreenshotCallback {
        void onScreenshot(String path);
    }

    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screencapture", "截屏"};
    /**
     * Compared against MediaStore's DATE_ADDED, which is in seconds, so the current time is also
     * taken in seconds.
     */
    private static final long RECENT_SECONDS = 10;

    private final ContentResolver resolver;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ScreenshotCallback callback;
    private ContentObserver observer;
    /**
     * Only the last reported path is kept, so a repeat is caught only when it follows straight
     * after.
     */
    private String lastPath;

    private ScreenshotListener(Context context) {
        resolver = context.getContentResolver();
    }

    public static ScreenshotListener getInstance(Context context) {
        // Each call builds a new listener with its own observer, so start and stop must be called
        // on the same instance.
        return new ScreenshotListener(context);
    }

    public void setCallback(ScreenshotCallback callback) {
        this.callback = callback;
    }

    public void start() {
        // A second start is ignored, so one instance never registers two observers.
        if (observer != null) {
            return;
        }
        observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // Runs on the main looper because the observer was given that Handler.
                checkLatest(uri == null ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : uri);
            }
        };
        try {
            // If registration throws SecurityException, observer is reset to null, so the listener
            // stays stopped and a later start can try again.
            resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        } catch (SecurityException e) {
            observer = null;
        }
    }

    public void stop() {
        if (observer != null) {
            resolver.unregisterContentObserver(observer);
            observer = null;
        }
    }

    private void checkLatest(Uri uri) {
        Cursor cursor = null;
        try {
            // Sorted newest first, so moveToFirst lands on the most recent image; only that row is
            // examined.
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED},
                    null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            long added = cursor.getLong(1);
            // lastPath is compared after isScreenshot, which has already ruled out a null path.
            if (isScreenshot(path, added, System.currentTimeMillis() / 1000) && !path.equals(lastPath)) {
                lastPath = path;
                if (callback != null) {
                    callback.onScreenshot(path);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    static boolean isScreenshot(String path, long addedSeconds, long nowSeconds) {
        // abs also lets a DATE_ADDED slightly in the future pass. With added 1000, now 1008 passes
        // (8 ≤ 10) and now 1011 fails (11 > 10).
        if (path == null || Math.abs(nowSeconds - addedSeconds) > RECENT_SECONDS) {
            return false;
        }
        // Locale.US keeps lower-casing the same whatever the device language, so
        // /Pictures/Screenshots/Screenshot_1.png matches "screenshot".
        String lower = path.toLowerCase(Locale.US);
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }
}
