/*
 * Pairs one tracking url with the point of playback it belongs to; AdVideoView sends the urls
 * whose type matches the point reached.
 */
package com.obrobex.videoview;

import java.io.Serializable;

/**
 * A tracking url fired at one point of an ad: type 0 at the start, 1 at the middle, 2 at the end.
 */
public class AdMonitorValue implements Serializable {
    private static final long serialVersionUID = 1L;
    public int type;
    public String url;

    public AdMonitorValue(int type, String url) {
        this.type = type;
        this.url = url;
    }
}
