/*
 * Holds an info-stream ad request and its answer in one object. Both constructors fix adType to 2
 * and store the feed session. The loader copies that session into every ad it parses, and
 * toViewItem then turns each ad into a feed row chosen by its style string.
 */
package com.pelrorex.baofeng.ads.bean;

import com.obrobex.videoview.AdResValue;
import com.pelrorex.baofeng.bean.ViewItem;

/**
 * An ad inside a news feed. The request carries the feed session (startIdx) and load mode, which
 * every answer copies back so the feed can match it to its own request; location is the feed row
 * the ad goes to and style picks its row layout.
 */
public class InfoStreamAdInfo extends AdInfo {
    private static final long serialVersionUID = 1L;

    /** style 1 news row, 2 three pictures, 3 big picture, 4 banner, 5 video */
    public static final String STYLE_NEWS = "1", STYLE_GALLERY = "2", STYLE_GALLERY_BIG = "3", STYLE_BANNER = "4",
            STYLE_VIDEO = "5";

    /**
     * Set only by the four-argument constructor; the other one leaves it 0.
     */
    public int loadMode;
    public String startIdx;
    public String ct;
    public int pull;
    public AdDTPart adDTPart;
    public String style;
    public String img1;
    public String img2;
    public String img3;
    public int location;
    public long updateTime;
    /** 300 the pictures are downloaded, 400 they failed */
    public int statusCode;
    public boolean isPVReport;
    /** third-party native ad data; set only by such an ad source */
    public transient GdtData gdtData;
    /** the video creative of a style 5 ad */
    public AdResValue jzhData;

    public InfoStreamAdInfo(int loadMode, String id, String ct, String startIdx, AdDTPart adDTPart) {
        // Chains to the session constructor first, so loadMode is the only extra field set here.
        this(id, ct, startIdx, adDTPart);
        this.loadMode = loadMode;
    }

    public InfoStreamAdInfo(String id, String ct, String startIdx, AdDTPart adDTPart) {
        super(2, id);
        this.ct = ct;
        this.startIdx = startIdx;
        this.adDTPart = adDTPart;
    }

    /**
     * The feed row for this ad, or null when its style has no row.
     */
    public static ViewItem toViewItem(InfoStreamAdInfo adInfo) {
        int type;
        // Styles are compared with equals called on the constant, so a null or unknown style falls
        // through every branch and gives null.
        if (STYLE_NEWS.equals(adInfo.style)) {
            type = ViewItem.TYPE_AD_NEWS;
        } else if (STYLE_GALLERY.equals(adInfo.style)) {
            type = ViewItem.TYPE_AD_GALLERY;
        } else if (STYLE_GALLERY_BIG.equals(adInfo.style)) {
            type = ViewItem.TYPE_AD_GALLERY_BIG;
        } else if (STYLE_BANNER.equals(adInfo.style)) {
            type = ViewItem.TYPE_AD_BANNER;
        } else if (STYLE_VIDEO.equals(adInfo.style) && adInfo.jzhData != null) {
            type = ViewItem.TYPE_SW_AD_VIDEO;
        } else {
            return null;
        }
        ViewItem item = new ViewItem(type);
        // The row keeps this same ad instance, not a copy.
        item.setObject(adInfo);
        return item;
    }

    /**
     * Exposure and click reporting of a third-party native ad.
     */
    public interface GdtData {
        void onExposured(android.view.View view);

        void onClicked(android.view.View view);
    }
}
