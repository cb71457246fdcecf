/*
 * Builds opening-screen ads from the answer and caches each ad's picture in cache kind 1. A
 * picture that fails is reported as 110 before the listener hears.
 */
package com.pelrorex.baofeng.ads.loader;

import com.pelrorex.baofeng.ads.AdStatistics;
import com.pelrorex.baofeng.ads.bean.AdInfo;
import com.pelrorex.baofeng.ads.bean.OpeningScreenAdInfo;

import org.json.JSONObject;

/**
 * Loads the opening screen ad and caches its picture.
 */
public final class OpeningScreenAdLoader extends AdMarker {

    @Override
    protected AdInfo createAd(JSONObject json) {
        OpeningScreenAdInfo ad = new OpeningScreenAdInfo(request.id);
        // The picture comes from the "img1" key of the answer.
        ad.img = json.optString("img1");
        ad.stime = json.optInt("stime");
        return ad;
    }

    @Override
    protected String getResourceUrl(AdInfo ad) {
        return ((OpeningScreenAdInfo) ad).img;
    }

    @Override
    protected int getCacheType() {
        return 1;
    }

    @Override
    protected void onResourceResult(AdInfo ad, boolean ready) {
        if (!ready) {
            // A failed picture is reported as 110 before the listener is told.
            report(ad, 110, "");
        }
        super.onResourceResult(ad, ready);
    }

    @Override
    protected void report(AdInfo ad, int standardCode, String errorCode) {
        // The 300 report goes out with the bare request, whose from is still null, so an empty
        // string is sent in its place.
        AdStatistics.reportOpeningScreenEvent(ad, standardCode, errorCode, ad.from == null ? "" : ad.from);
    }
}
