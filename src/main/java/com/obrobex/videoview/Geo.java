/*
 * Plain holder of the request's location part; latitude and longitude are boxed Doubles, so they
 * may be null.
 */
package com.obrobex.videoview;

/**
 * Where the device is.
 */
class Geo {
    String ip;
    Double latitude;
    Double longitude;

    Geo(String ip, Double latitude, Double longitude) {
        this.ip = ip;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
