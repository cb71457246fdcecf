/*
 * Builds the frame animation for one prop from PNG files on disk and reports it through
 * OnLoadPngCallback. run looks up the prop by id in PropertyDao and finds its animation directory
 * through StockPaths. Every file there becomes a 66 ms frame, in name order. A missing bean, an
 * absent or empty directory, an Error while decoding, or zero frames ends in onLoadPngFailed. Both
 * callbacks are called on the thread running run.
 */
package com.pelrorex.baofeng.property;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import com.pelrorex.baofeng.emoticon.StockPaths;
import com.pelrorex.baofeng.emoticon.dao.PropertyDao;
import com.pelrorex.baofeng.emoticon.bean.PropertyBean;
import com.lorririx.durian.common.utils.LogUtils;

import java.io.File;
import java.text.Collator;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 动态加载图片
 * 弹道具动画
 */

public final class LoadPngDrawable implements Runnable {

    private OnLoadPngCallback callback;

    private String propertyId;

    public interface OnLoadPngCallback {

        public void onLoadPngCallback(AnimationDrawable drawable);

        public void onLoadPngFailed();
    }

    public LoadPngDrawable(String propertyId, OnLoadPngCallback callback) {
        this.callback = callback;
        this.propertyId = propertyId;
    }


    @Override
    public final void run() {

        PropertyBean propertyBean = PropertyDao.getInstance().getPropertyBeanById(propertyId);

        if (propertyBean == null) {
            LogUtils.log("PropAnim", " >>> propertyBean==null");
            callback.onLoadPngFailed();
        } else {

            String animFilePath = StockPaths.getAnimDirPath(false, propertyBean);

            File dir = new File(animFilePath);

            // 提前处理异常
            if (!dir.exists() || dir.isFile() || dir.listFiles() == null || dir.listFiles().length == 0) {
                callback.onLoadPngFailed();
            } else {
                AnimationDrawable animation = new AnimationDrawable();

                String[] childFiles = dir.list();
                if (childFiles != null) {
                    List<String> fileNames = Arrays.asList(childFiles);

                    // The US Collator orders names as text, not by number, so "f10.png" plays
                    // before "f2.png"; frames keep their order only with fixed-width numbering.
                    Collections.sort(fileNames, Collator.getInstance(Locale.US));

                    String dirPath = dir.getAbsolutePath();
                    try {
                        for (String name : fileNames) {
                            String framePath = dirPath + File.separator + name;
                            LogUtils.log("PropAnim", " >>> " + framePath);
                            animation.addFrame(new BitmapDrawable(framePath), 66);
                        }
                    } catch (Error e) {
                        LogUtils.log("PropAnim", "Error >>> ", e);
                        callback.onLoadPngFailed();
                        return;
                    }


                    if (animation.getNumberOfFrames() == 0) {
                        callback.onLoadPngFailed();
                    } else {
                        callback.onLoadPngCallback(animation);
                    }
                }
            }
        }
    }
}
