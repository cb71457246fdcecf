/*
 * Plain data holder for one parsed ad, filled field by field. Its pixels and media are inner
 * instances of the AdInfo that owns it, and isValid is the per-ad test that AdInfo.isValid
 * applies.
 */
package com.lorririx.smart.dpl.domain;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * One ad of a consultation answer (the XML ad element), with its pixels.
 */
public class AdNode {
    public int adid;
    public int sid;
    /** Its place in the answer, from 1. */
    public int aspid;
    public int mid;
    /** Expiry of the cached media, epoch ms (0 when not given). */
    public long expiredate;
    /** Landing page. */
    public String ldp;
    public AdInfo.MurlNode murl;
    public int ctr;
    public int stime;
    public int rtime;
    public String type;
    public String packageName;
    public String title;
    public ArrayList<AdInfo.PvNode> pvNodes;
    public ArrayList<AdInfo.ClickNode> clickNodes;
    /** Ids of the video the ad plays with, reported with its clicks. */
    public String wid = "";
    public long aid;
    public long vid;
    /** The ad plays with a downloaded video (selects the "l" count events). */
    public boolean isDownload;

    /** Playable: it has media with a url and a length. */
    public boolean isValid() {
        // All three conditions are required, so a zero or negative length fails. MiddleAdNode
        // replaces this check with one on its image.
        return murl != null && !TextUtils.isEmpty(murl.url) && murl.t > 0;
    }

    @Override
    public String toString() {
        // Handles a node without media by printing null and 0 for its url and length.
        return "AdNode{adid=" + adid + ", sid=" + sid + ", aspid=" + aspid + ", mid=" + mid
                + ", url=" + (murl == null ? null : murl.url) + ", t=" + (murl == null ? 0 : murl.t) + "}";
    }
}
