/*
 * An opening-screen ad of adType 1, whose img and stime the loader fills from the answer.
 */
package com.pelrorex.baofeng.ads.bean;

/**
 * A full-screen ad shown at start; img is its picture.
 */
public class OpeningScreenAdInfo extends AdInfo {
    private static final long serialVersionUID = 1L;
    public static final String POSITION_ID = "OPENING_SCREEN_AD_POSITION_ID";
    public String img;
    /** seconds the picture stays on screen */
    public int stime;

    public OpeningScreenAdInfo(String id) {
        // The caller supplies the position id.
        super(1, id);
    }
}
