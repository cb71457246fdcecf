/*
 * Downsamples an image file, corrects its EXIF rotation and writes the result as a PNG to the
 * app's temporary image path. compressImage first decodes only the bounds to choose a sample size,
 * then decodes again at that size. It asks readRotation for the EXIF angle and rotates the bitmap
 * if needed, then replaces any existing temp file with the new image and returns its path.
 */
package com.pelrorex.baofeng.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.lorririx.durian.common.utils.FileUtils;
import com.lorririx.durian.common.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @Description: 图片压缩类
 */

public final class ImageCompressor {


    public static String compressImage(Context mContext, String filePath, String imageName,
                                       int quality)
            throws FileNotFoundException {
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This decode only fills in the dimensions in options; the bitmap it returns is not used.
        bm = BitmapFactory.decodeFile(filePath, options);

        int be = 1;

        int h = options.outHeight;
        int w = options.outWidth;
        // The sample size is the larger of the rounded height/800 and width/480 ratios; for a 3000
        // wide, 4000 high image that is max(round(5.0), round(6.25)) = 6.
        if (h > 800 || w > 480) {
            be = Math.round(h / (float) 800);
            int w2 = Math.round(w / (float) 480);
            be = be >= w2 ? be : w2;
        }
        options.inSampleSize = be;
        options.inJustDecodeBounds = false;
        bm = BitmapFactory.decodeFile(filePath, options);
        // The angle is read from the source file's EXIF data, because the decoded bitmap carries
        // no orientation.
        int degree = readRotation(filePath);

        if (degree != 0 && bm != null) {
            Matrix m = new Matrix();
            m.postRotate(degree);
            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        }

        String imageDir = mContext.getExternalCacheDir().getPath();
        LogUtils.debug("", "ImageCompressUtil imageDir " + imageDir);

        try {
            File file = new File(FileUtils.getTempImagePath((mContext)));
            // Any existing temp file is deleted first; errors from this step are only printed.
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A failed decode is reported as FileNotFoundException for the source path, after the old
        // temp file has already been removed.
        if (bm == null) {
            throw new FileNotFoundException(filePath);
        }
        File file = new File(FileUtils.getTempImagePath(mContext));
        FileOutputStream fos = new FileOutputStream(file);
        // PNG is lossless, so Android ignores the quality value for this format.
        bm.compress(Bitmap.CompressFormat.PNG, quality, fos);
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getPath();
    }


    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees; unreadable EXIF data or any other
     * orientation, including the flipped ones, yields 0.
     */
    private static int readRotation(String file) {
        ExifInterface er = null;
        int oritentation = 0;
        int rotation;
        try {
            er = new ExifInterface(file);
            oritentation = er.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface
                    .ORIENTATION_NORMAL);

        } catch (IOException e) {
            e.printStackTrace();
        }
        switch (oritentation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270;
                break;
            default:
                rotation = 0;
        }
        return rotation;
    }

}
