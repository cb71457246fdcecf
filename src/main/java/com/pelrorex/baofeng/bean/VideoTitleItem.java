/*
 * Holds the text and style of one title row: main title, optional right-hand text, a drawable
 * resource id, text color, size, top and bottom margins and a bold flag. Unset numbers stay 0 and
 * textBold stays false. rightTitle and textBold have no setter in this class.
 */
package com.pelrorex.baofeng.bean;

/**
 * A title row of a program or album page, with optional right text, drawable and style.
 */
public class VideoTitleItem {
    private String title;
    private String rightTitle;
    private int titleDrawable;
    private int textColor;
    private float textSize;
    private int topMargin;
    private int bottomMargin;
    private boolean textBold;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRightTitle() {
        return rightTitle;
    }

    /**
     * The drawable and the color have setters only; their values are stored but never read back
     * through this class.
     */
    public void setTitleDrawable(int titleDrawable) {
        this.titleDrawable = titleDrawable;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public boolean isTextBold() {
        return textBold;
    }
}
