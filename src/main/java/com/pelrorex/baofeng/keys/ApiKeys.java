/*
 * Holds one shared key constant; the private constructor keeps the class from being instantiated.
 */
package com.pelrorex.baofeng.keys;

/**
 * Keys the app shares with its web pages. sharedKey signs the device id the pages read (the "did"
 * cookie and getDeviceIDFromNative).
 */
public final class ApiKeys {

    public static final String sharedKey = "pelrorex-sports-shared-key";

    private ApiKeys() {
    }
}
