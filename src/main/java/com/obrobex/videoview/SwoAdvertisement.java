/*
 * Keeps the request facts in public static fields that other code writes and requests read, so
 * each value is shared across the whole process.
 */
package com.obrobex.videoview;

import java.util.UUID;

/**
 * Device and network facts the ad SDK sends with every request. network_status names the
 * connection ("wifi", "4g", "3g", "2g"); a 2g connection counts as weak, and then no video is
 * downloaded ahead.
 */
public final class SwoAdvertisement {
    /**
     * Falls back to "Android" when the http.agent system property is not set.
     */
    public static String ua = System.getProperty("http.agent", "Android");
    /**
     * Made once, when the class loads, so it stays the same for the life of the process.
     */
    public static String uuid = UUID.randomUUID().toString();
    public static String[] imei = new String[0];
    public static String imei_enc = "";
    public static String mac = "";
    public static String mac_enc = "";
    public static String udid = "";
    public static String udid_enc = "";
    public static String network_status = "";
    public static String ip = "";
    public static Double latitude = 0d;
    public static Double longitude = 0d;

    /**
     * Seconds since the epoch, as text.
     */
    public static String getCurrentTime() {
        // Integer division drops the milliseconds: 12345678 ms gives "12345".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static boolean isWeakNetwork() {
        // Case is ignored, and the literal comes first, so an empty or null status is not weak.
        return "2g".equalsIgnoreCase(network_status);
    }
}
