/*
 * Mostly read-only report line; only hasLoadGif can be changed after filling.
 */
package com.pelrorex.baofeng.bean;

/**
 * One line of a match's text report, possibly with a picture or a gif.
 */
public class MatchReportItem {
    private long report_tm;
    private String content;
    private String image;
    private String gif;
    private long gif_size;
    /**
     * Starts false and is the only field with a setter, so a screen can mark the gif as loaded
     * without touching the report data.
     */
    private boolean hasLoadGif;

    public long getReport_tm() {
        return report_tm;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getGif() {
        return gif;
    }

    public long getGif_size() {
        return gif_size;
    }

    public boolean isHasLoadGif() {
        return hasLoadGif;
    }

    public void setHasLoadGif(boolean hasLoadGif) {
        this.hasLoadGif = hasLoadGif;
    }
}
