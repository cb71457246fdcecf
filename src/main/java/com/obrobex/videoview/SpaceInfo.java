/*
 * Plain holder of one entry in Adunit.spaces; style is public and the constructor leaves it unset,
 * so callers assign it afterwards.
 */
package com.obrobex.videoview;

/**
 * One ad space asked for: its uuid, id and screen location, and the style of ad it shows ("30"
 * full screen, "40" in the feed).
 */
public class SpaceInfo {
    String uuid;
    String id;
    String location;
    public String style;

    public SpaceInfo(String uuid, String id, String location) {
        this.uuid = uuid;
        this.id = id;
        this.location = location;
    }
}
