/*
 * A plain serializable ad record. Subclasses fix adType and the position id through the protected
 * constructor, and the loaders fill the answer fields from JSON. isClickValid then decides whether
 * a click can be acted on.
 */
package com.pelrorex.baofeng.ads.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One ad: the request sent for an ad position (adType and id) and, once the consultation answered,
 * the ad it returned.
 */
public class AdInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 1 opening screen, 2 info stream, 3 pre-video */
    public int adType;
    /** ad position id */
    public String id;
    public String adid;
    public String mid;
    public String url;
    public String title;
    /** click action: 1 web page, 2 app or its page, 3 in-app page, 4 apk download */
    public int ctype;
    public String _package;
    public ArrayList<String> click;
    public ArrayList<PV> pv;
    public String from;
    /** seconds of display after which the impression is reported */
    public int time;
    /** 0 video, otherwise image */
    public int type;
    public boolean isDisplayResultReport;

    /**
     * This constructor leaves adType 0, which matches none of the three ad kinds.
     */
    public AdInfo() {
    }

    protected AdInfo(int adType, String id) {
        this.adType = adType;
        this.id = id;
    }

    /**
     * A click can be handled when its action is known and it has somewhere to go.
     */
    public boolean isClickValid() {
        // Any ctype outside 1..4 is rejected before the target is looked at, including the 0 that
        // a missing "ctype" key gives.
        if (ctype < 1 || ctype > 4) {
            return false;
        }
        // Only the app action may go without a url. For example, ctype 2 with an empty url and a
        // package name passes, while ctype 4 with an empty url fails.
        return !TextUtils.isEmpty(url) || (ctype == 2 && !TextUtils.isEmpty(_package));
    }

    /**
     * A tracking pixel fired pvTime seconds into the display.
     */
    public static class PV implements Serializable {
        private static final long serialVersionUID = 1L;
        public String pvUrl;
        public int pvTime;

        public PV(String pvUrl, int pvTime) {
            this.pvUrl = pvUrl;
            this.pvTime = pvTime;
        }
    }

    /**
     * Where the ad is shown, for the statistics.
     */
    public static class AdDTPart implements Serializable {
        private static final long serialVersionUID = 1L;
        public String channel;
        public String page;

        public AdDTPart(String channel, String page) {
            this.channel = channel;
            this.page = page;
        }
    }

    @Override
    public String toString() {
        // Only the identifying and click fields are listed; the tracking lists and subclass fields
        // are left out.
        return getClass().getSimpleName() + "{id=" + id + ", adid=" + adid + ", mid=" + mid + ", type=" + type
                + ", ctype=" + ctype + ", url=" + url + "}";
    }
}
