/*
 * Builds pre-roll ads carrying the request's video fields. Only image ads have a picture cached,
 * in kind 3, and they get a status code of 300 or 400.
 */
package com.pelrorex.baofeng.ads.loader;

import com.pelrorex.baofeng.ads.AdStatistics;
import com.pelrorex.baofeng.ads.bean.AdInfo;
import com.pelrorex.baofeng.ads.bean.PreVideoAdInfo;

import org.json.JSONObject;

/**
 * Loads the pre-roll ads of a video. Video ads are played from their url; the pictures of image
 * ads are cached first.
 */
public final class PreVideoAdLoader extends AdMarker {

    @Override
    protected AdInfo createAd(JSONObject json) {
        PreVideoAdInfo req = (PreVideoAdInfo) request;
        // Each ad repeats the request's length, tag, live flag, video id and part, since the
        // answer carries none of them.
        PreVideoAdInfo ad = new PreVideoAdInfo(req.length, req.tag, req.live, req.videoId, req.adDTPart);
        ad.stime = json.optInt("stime");
        ad.video = json.optString("video");
        return ad;
    }

    @Override
    protected String getResourceUrl(AdInfo ad) {
        // A video ad (type 0) yields null, so consult fetches nothing for it. It gets no picture
        // callback, and its statusCode stays 0.
        return ad.type == 0 ? null : ((PreVideoAdInfo) ad).video;
    }

    @Override
    protected int getCacheType() {
        return 3;
    }

    @Override
    protected void report(AdInfo ad, int standardCode, String errorCode) {
        // Only the standard code is passed on; errorCode is not sent for this kind.
        AdStatistics.reportPreVideoEvent(ad, standardCode);
    }

    @Override
    protected void onResourceResult(AdInfo ad, boolean ready) {
        ((PreVideoAdInfo) ad).statusCode = ready ? 300 : 400;
        super.onResourceResult(ad, ready);
    }
}
