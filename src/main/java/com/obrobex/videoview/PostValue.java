/*
 * Plain holder of a whole ad request: the request uuid, test flag, device, ad unit, location and
 * user parts, a signature, and the SDK's name and version, all set through its constructor.
 */
package com.obrobex.videoview;

/**
 * The body of an ad request, sent as JSON.
 */
class PostValue {
    String uuid;
    boolean is_test;
    Device device;
    Adunit adunit;
    Geo geo;
    UserInfo userInfo;
    String sign;
    String sdkName;
    String sdkVersion;

    PostValue(String uuid, boolean is_test, Device device, Adunit adunit, Geo geo, UserInfo userInfo, String sign,
            String sdkName, String sdkVersion) {
        this.uuid = uuid;
        this.is_test = is_test;
        this.device = device;
        this.adunit = adunit;
        this.geo = geo;
        this.userInfo = userInfo;
        this.sign = sign;
        this.sdkName = sdkName;
        this.sdkVersion = sdkVersion;
    }
}
