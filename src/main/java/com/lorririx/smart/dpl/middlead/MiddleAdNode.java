/*
 * Extends AdNode with the fields of an image ad, which are set and read through accessors. Its
 * isValid override drops the inherited media checks. So wherever validity is tested, as in
 * AdInfo.isValid, a node with an image but no murl passes.
 */
package com.lorririx.smart.dpl.middlead;

import android.text.TextUtils;

import com.lorririx.smart.dpl.domain.AdNode;

/**
 * A pause (middle) or corner ad: an image with its size, when it shows (playT / playX, ms), the
 * logo flag, a download link and a completed-view pixel.
 */
public class MiddleAdNode extends AdNode {
    private int imageW;
    private int imageH;
    private String imageUrl;
    private int playT;
    private int playX;
    private String down;
    /**
     * The logo flag is "1" unless a setter changes it.
     */
    private String logo = "1";
    private PvcNode pvcNode;

    /** The completed-view pixel: fired once time seconds of the ad have shown. */
    public class PvcNode {
        public int time;
        public String url;

        public PvcNode(int time, String url) {
            this.time = time;
            this.url = url;
        }
    }

    /** Shows once it has an image; it has no media length. */
    @Override
    public boolean isValid() {
        // Only a null or empty image url fails. Width, height and timing are not checked, so zero
        // values still pass.
        return !TextUtils.isEmpty(imageUrl);
    }

    public int getImageW() {
        return imageW;
    }

    public void setImageW(int imageW) {
        this.imageW = imageW;
    }

    public int getImageH() {
        return imageH;
    }

    public void setImageH(int imageH) {
        this.imageH = imageH;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getPlayT() {
        return playT;
    }

    public void setPlayT(int playT) {
        this.playT = playT;
    }

    public int getPlayX() {
        return playX;
    }

    public void setPlayX(int playX) {
        this.playX = playX;
    }

    public String getDown() {
        return down;
    }

    public void setDown(String down) {
        this.down = down;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public PvcNode getPvcNode() {
        return pvcNode;
    }

    public void setPvcNode(PvcNode pvcNode) {
        // Stays null unless it is set here.
        this.pvcNode = pvcNode;
    }
}
