/*
 * An immutable triple naming where a screen's statistics belong. The three fields are set once in
 * the constructor, null included, and are only read afterwards.
 */
package com.dorvilin.statistics;

/** The page a screen reports its statistics under: channel, page and content type. */
public class StatPage {
    private final String channel;
    private final String page;
    private final String contentType;

    public StatPage(String channel, String page, String contentType) {
        this.channel = channel;
        this.page = page;
        this.contentType = contentType;
    }

    public String getChannel() {
        return channel;
    }

    public String getPage() {
        return page;
    }

    public String getContentType() {
        return contentType;
    }
}
