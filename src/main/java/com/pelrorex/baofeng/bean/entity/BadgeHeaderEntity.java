/*
 * Immutable section header of the badge list: a title and a style code, both set once in the
 * constructor.
 */
package com.pelrorex.baofeng.bean.entity;

/**
 * A section title of the badge list; style picks bordered or plain text.
 */
public class BadgeHeaderEntity {
    private String title;
    private int style;

    public String getTitle() {
        return title;
    }

    public int getStyle() {
        return style;
    }

    /**
     * Values for the style argument. The constructor stores style as given, so any int passes
     * through.
     */
    public static final int TextWithBorder = 0;
    public static final int TextNoBorder = 1;

    public BadgeHeaderEntity(String title, int style) {
        this.title = title;
        this.style = style;
    }
}
