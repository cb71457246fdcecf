/*
 * Plain holder of two strings, set once through its constructor and listed in UserInfo.tags.
 */
package com.obrobex.videoview;

/**
 * Extra targeting data of the user.
 */
class Tag {
    String sdk_arr;
    String extra_data;

    Tag(String sdk_arr, String extra_data) {
        this.sdk_arr = sdk_arr;
        this.extra_data = extra_data;
    }
}
