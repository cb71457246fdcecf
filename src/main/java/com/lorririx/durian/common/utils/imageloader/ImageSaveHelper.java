/*
 * Writes a bitmap into dir as name.png through FileUtils.saveBitmap. Only when that succeeds does
 * it broadcast a media-scanner request for the same file, so gallery apps list it. SaveCallback is
 * how ImageLoader.saveImage reports the outcome.
 */
package com.lorririx.durian.common.utils.imageloader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lorririx.durian.common.utils.FileUtils;

import java.io.File;

/** Saves a loaded picture as a PNG and tells the gallery about it. */
public final class ImageSaveHelper {
    private ImageSaveHelper() {
    }

    public interface SaveCallback {
        void onSuccess();

        void onFailure();
    }

    /** Writes bitmap to dir/name.png; true when it was written. */
    static boolean save(Context context, Bitmap bitmap, String dir, String name) {
        if (bitmap == null || !FileUtils.saveBitmap(bitmap, dir, name + ".png")) {
            return false;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(new File(dir, name + ".png"))));
        return true;
    }
}
