/*
 * Runs info-stream ads through the AdMarker flow. createAd copies the request's feed session into
 * each ad, and failureList hands back the request itself. onResourceResult marks the picture
 * status, reports failures, forwards to the load's listener, and then wakes any feed rows bound to
 * that very ad through the static bindings list that all instances share.
 */
package com.pelrorex.baofeng.ads.loader;

import com.pelrorex.baofeng.adapter.holder.InfoStreamAdHolder;
import com.pelrorex.baofeng.ads.AdManager;
import com.pelrorex.baofeng.ads.AdStatistics;
import com.pelrorex.baofeng.ads.bean.AdInfo;
import com.pelrorex.baofeng.ads.bean.InfoStreamAdInfo;
import com.obrobex.videoview.AdResValue;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Loads the ads of a news feed page. Every ad carries the request's session and load mode; on
 * failure the list holds the request itself, so the feed still sees its session. Feed rows whose
 * picture is not cached yet bind a listener and hear when it arrives.
 */
public final class InfoStreamAdLoader extends AdMarker {
    /**
     * Static, so a row bound while one loader runs is woken by whichever loader delivers its ad.
     * Every access holds this list's lock.
     */
    private static final ArrayList<Binding> bindings = new ArrayList<>();

    private static final class Binding {
        /**
         * The weak reference keeps a waiting binding from holding a dropped row alive; cleared
         * entries are pruned on the next result scan.
         */
        final WeakReference<InfoStreamAdHolder> holder;
        final AdManager.AdEventListener listener;

        Binding(WeakReference<InfoStreamAdHolder> holder, AdManager.AdEventListener listener) {
            this.holder = holder;
            this.listener = listener;
        }
    }

    public static void bindListener(WeakReference<InfoStreamAdHolder> holder, AdManager.AdEventListener listener) {
        synchronized (bindings) {
            // A row may bind more than once, and each binding fires at most once, for the first
            // result of its ad.
            bindings.add(new Binding(holder, listener));
        }
    }

    /**
     * Drops every row still waiting for a picture.
     */
    public static void clearCache() {
        synchronized (bindings) {
            bindings.clear();
        }
    }

    @Override
    protected AdInfo createAd(JSONObject json) {
        // The request given to load must be an InfoStreamAdInfo, or this cast throws on the worker
        // thread.
        InfoStreamAdInfo req = (InfoStreamAdInfo) request;
        // Copying the session lets the feed match each ad to its own request. pull is set
        // separately because the constructor takes no pull.
        InfoStreamAdInfo ad = new InfoStreamAdInfo(req.loadMode, req.id, req.ct, req.startIdx, req.adDTPart);
        ad.pull = req.pull;
        ad.style = json.optString("style");
        ad.img1 = json.optString("img1");
        ad.img2 = json.optString("img2");
        ad.img3 = json.optString("img3");
        ad.location = json.optInt("location");
        // Without "update_time" the current time in whole seconds is used; for example, 5,999 ms
        // gives 5.
        ad.updateTime = json.optLong("update_time", System.currentTimeMillis() / 1000);
        // Only style 5 gets jzhData, which toViewItem requires before it makes a video row. title
        // and url are read from the JSON again for it.
        if (InfoStreamAdInfo.STYLE_VIDEO.equals(ad.style)) {
            AdResValue value = new AdResValue();
            value.setMainTitle(json.optString("title"));
            value.setLinkUrl(json.optString("url"));
            value.setVideoUrl(json.optString("video"));
            value.setStyle("40");
            ad.jzhData = value;
        }
        return ad;
    }

    @Override
    protected ArrayList<AdInfo> failureList() {
        ArrayList<AdInfo> list = new ArrayList<>();
        // The request has no style, so toViewItem gives null for it and the feed gets its session
        // but no ad row.
        list.add(request);
        return list;
    }

    @Override
    protected String getResourceUrl(AdInfo ad) {
        // Only img1 is cached, even for a gallery ad that also has img2 and img3.
        return ((InfoStreamAdInfo) ad).img1;
    }

    @Override
    protected int getCacheType() {
        return 2;
    }

    @Override
    protected void report(AdInfo ad, int standardCode, String errorCode) {
        AdStatistics.reportInfoStreamEvent(ad, standardCode, errorCode);
    }

    @Override
    protected void onResourceResult(AdInfo ad, boolean ready) {
        ((InfoStreamAdInfo) ad).statusCode = ready ? 300 : 400;
        // Code 110 marks a picture that could not be fetched, reported before any listener runs.
        if (!ready) {
            report(ad, 110, "");
        }
        super.onResourceResult(ad, ready);
        ArrayList<AdManager.AdEventListener> listeners = new ArrayList<>();
        synchronized (bindings) {
            Iterator<Binding> it = bindings.iterator();
            while (it.hasNext()) {
                Binding binding = it.next();
                InfoStreamAdHolder holder = binding.holder.get();
                // Rows whose reference was cleared are dropped; a live row matches only on the
                // same ad object (==), and its binding is removed so it fires once.
                if (holder == null) {
                    it.remove();
                } else if (holder.adInfo == ad) {
                    it.remove();
                    listeners.add(binding.listener);
                }
            }
        }
        // Listeners run after the lock is released, so one that binds again does not change the
        // list while it is being iterated.
        for (AdManager.AdEventListener listener : listeners) {
            if (ready) {
                listener.onResDownloadComplete(ad);
            } else {
                listener.onResDownloadError(ad);
            }
        }
    }
}
