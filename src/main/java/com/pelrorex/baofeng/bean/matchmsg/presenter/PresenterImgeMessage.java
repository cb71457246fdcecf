/*
 * Presenter payload of an image post: the image address, a caption, a timeline string and a
 * summarize flag, with plain accessors.
 */
package com.pelrorex.baofeng.bean.matchmsg.presenter;

/**
 * A picture (or gif) the presenter posted, with its text; timeline and summarize mark a moment of
 * the match timeline.
 */
public class PresenterImgeMessage extends IPresentMessage {
    private String image;
    private String text;
    /**
     * Stored as text rather than a number, so it is shown or parsed as received.
     */
    private String timeLine;
    private boolean summarize;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTimeLine() {
        return timeLine;
    }

    public void setTimeLine(String timeLine) {
        this.timeLine = timeLine;
    }

    /**
     * The boolean getter uses the get prefix rather than is; summarize defaults to false when it
     * is not set.
     */
    public boolean getSummarize() {
        return summarize;
    }

    public void setSummarize(boolean summarize) {
        this.summarize = summarize;
    }
}
