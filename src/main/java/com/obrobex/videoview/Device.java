/*
 * Plain holder of the device identifiers that go into PostValue, set through its constructor; each
 * id has a plain field and an _enc field beside it, and imeis holds a list next to the single
 * imei.
 */
package com.obrobex.videoview;

/**
 * The device part of an ad request.
 */
class Device {
    String os;
    String[] imeis;
    String imei;
    String imei_enc;
    String mac;
    String mac_enc;
    String udid;
    String udid_enc;

    Device(String os, String[] imeis, String imei, String imei_enc, String mac, String mac_enc, String udid,
            String udid_enc) {
        this.os = os;
        this.imeis = imeis;
        this.imei = imei;
        this.imei_enc = imei_enc;
        this.mac = mac;
        this.mac_enc = mac_enc;
        this.udid = udid;
        this.udid_enc = udid_enc;
    }
}
