/*
 * Serializable, read-only pair of stream title and source site, with no setters and no logic.
 */
package com.pelrorex.baofeng.bean;

import java.io.Serializable;

/**
 * A live stream of a match: its title and the site that serves it.
 */
public class LivePlayItem implements Serializable {
    private String title;
    private String site;

    public String getTitle() {
        return title;
    }

    public String getSite() {
        return site;
    }
}
