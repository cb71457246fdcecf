/*
 * Plain holder of the ad-unit part of a request: the spaces asked for and the app's id and
 * version, all set in the constructor.
 */
package com.obrobex.videoview;

import java.util.ArrayList;

/**
 * The ad spaces and the app asking for them.
 */
class Adunit {
    ArrayList<SpaceInfo> spaces;
    String id;
    String type;
    String ad_app_id;
    String ad_app_version;

    Adunit(ArrayList<SpaceInfo> spaces, String id, String type, String ad_app_id, String ad_app_version) {
        this.spaces = spaces;
        this.id = id;
        this.type = type;
        this.ad_app_id = ad_app_id;
        this.ad_app_version = ad_app_version;
    }
}
