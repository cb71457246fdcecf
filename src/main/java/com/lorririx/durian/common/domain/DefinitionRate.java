/*
 * A serializable description of one selectable stream. isValid is its only derived check and looks
 * at title alone, so quality, resolution and codec may be unset on a valid rate.
 */
package com.lorririx.durian.common.domain;

import android.text.TextUtils;
import java.io.Serializable;

/** One stream rate of a video: its definition title, quality, resolution and codec. */
public class DefinitionRate implements Serializable {
    /**
     * isvip is an int flag, 0 until set; plus is a separate boolean.
     */
    private int isvip;
    private String title;
    private int quality;
    private String resolution;
    private String codec;
    private boolean plus;

    public int getIsvip() {
        return isvip;
    }

    public void setIsvip(int isvip) {
        this.isvip = isvip;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getCodec() {
        return codec;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public boolean isPlus() {
        return plus;
    }

    public void setPlus(boolean plus) {
        this.plus = plus;
    }

    /** A rate is usable when it names its definition. */
    public boolean isValid() {
        // TextUtils.isEmpty is true for null and for a zero-length string, so both make the rate
        // invalid; a title made of spaces still counts as valid.
        return !TextUtils.isEmpty(title);
    }

}
