/*
 * Picks an ad loader by ad type, hands it either a list callback or an event listener, and returns
 * the loader to the caller as an AdMarker. It also fixes the cache directory layout on external
 * storage, which AdFileUtils reads through the package-visible path fields, and it prunes expired
 * files. The directories are created only when getInstance first builds the singleton, so that
 * call must happen before files are written into them.
 */
package com.pelrorex.baofeng.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.pelrorex.baofeng.adapter.holder.InfoStreamAdHolder;
import com.pelrorex.baofeng.ads.bean.AdInfo;
import com.pelrorex.baofeng.ads.loader.AdMarker;
import com.pelrorex.baofeng.ads.loader.InfoStreamAdLoader;
import com.pelrorex.baofeng.ads.loader.OpeningScreenAdLoader;
import com.pelrorex.baofeng.ads.loader.PreVideoAdLoader;
import com.pelrorex.baofeng.player.view.VideoAdDownloadService;
import com.lorririx.durian.common.utils.LogUtils;
import com.obrobex.videoview.AdResValue;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class AdManager {

    /**
     * Every ad directory sits under this fixed external storage path, which is computed once when
     * the class loads.
     */
    private static final String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.pelrorex.baofeng/ad";
    static final String infoStreamDir = baseDir + File.separator + "info_stream";
    static final String openingScreenDir = baseDir + File.separator + "opening_screen";
    static final String preVideoDir = baseDir + File.separator + "pre_video";
    static final String apkDir = baseDir + File.separator + "apk";
    private static AdManager instance;

    private AdManager() {
        new File(baseDir).mkdirs();
        new File(infoStreamDir).mkdirs();
        new File(openingScreenDir).mkdirs();
        new File(preVideoDir).mkdirs();
        new File(apkDir).mkdirs();
    }

    /**
     * Synchronized so that racing first calls build only one instance.
     */
    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public static AdMarker loadAd(AdInfo adInfo, AdInfoListCallback callback) {
        AdMarker adMarker = null;
        // adInfo must be non-null here; types other than 1, 2 and 3 load nothing and return null.
        // The loader gets a null event listener, so results arrive only through callback.
        if (adInfo.adType == 1) {
            OpeningScreenAdLoader openingScreenAdLoader = new OpeningScreenAdLoader();
            adMarker = openingScreenAdLoader;
            openingScreenAdLoader.load(adInfo, null, callback);
        } else if (adInfo.adType == 2) {
            InfoStreamAdLoader infoStreamAdLoader = new InfoStreamAdLoader();
            adMarker = infoStreamAdLoader;
            infoStreamAdLoader.load(adInfo, null, callback);
        } else if (adInfo.adType == 3) {
            PreVideoAdLoader preVideoAdLoader = new PreVideoAdLoader();
            adMarker = preVideoAdLoader;
            preVideoAdLoader.load(adInfo, null, callback);
        }
        return adMarker;
    }

    public static AdMarker loadAdWithEvents(AdInfo adInfo, AdEventListener adEventListener) {
        AdMarker adMarker = null;
        // A null adInfo returns null; the loader gets a null list callback, so results arrive only
        // through adEventListener.
        if (adInfo != null) {
            if (adInfo.adType == 1) {
                OpeningScreenAdLoader openingScreenAdLoader = new OpeningScreenAdLoader();
                adMarker = openingScreenAdLoader;
                openingScreenAdLoader.load(adInfo, adEventListener, null);
            } else if (adInfo.adType == 2) {
                InfoStreamAdLoader infoStreamAdLoader = new InfoStreamAdLoader();
                adMarker = infoStreamAdLoader;
                infoStreamAdLoader.load(adInfo, adEventListener, null);
            } else if (adInfo.adType == 3) {
                PreVideoAdLoader preVideoAdLoader = new PreVideoAdLoader();
                adMarker = preVideoAdLoader;
                preVideoAdLoader.load(adInfo, adEventListener, null);
            }
        }
        return adMarker;
    }

    public static void bindAdListener(WeakReference<InfoStreamAdHolder> vh, AdEventListener callback) {
        // Only a weak reference is handed on, so the holder can still be garbage-collected while
        // bound.
        InfoStreamAdLoader.bindListener(vh, callback);
    }

    public static void cleanExpiredAds(Context context) {
        // startService returns at once, while the cache clear and file pruning below run on the
        // calling thread.
        Intent intent = new Intent(context, VideoAdDownloadService.class);
        intent.putExtra("intent_delete_expired", 100);
        context.startService(intent);

        InfoStreamAdLoader.clearCache();

        LogUtils.log("advertisement", "deleteExpiredFiles");
        // Keeps the 20 newest opening screen and info stream files and the 10 newest pre-video
        // files; apkDir is not pruned.
        AdFileUtils.deleteExpiredFiles(openingScreenDir, 20);
        AdFileUtils.deleteExpiredFiles(infoStreamDir, 20);
        AdFileUtils.deleteExpiredFiles(preVideoDir, 10);
    }

    public interface AdEventListener {
        void onResDownloadComplete(AdInfo adInfo);

        void onResDownloadError(AdInfo adInfo);

        void onAdParseComplete(boolean success, ArrayList<AdInfo> adInfos);
    }

    public interface AdInfoListCallback {
        void onAdListLoaded(boolean success, ArrayList<AdInfo> adInfos);
    }

    public interface AdResourceCallback {
        void onComplete();

        void onResourceReady(AdResValue adResValue);
    }
}
