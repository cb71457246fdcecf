/*
 * Receives the parsed head answer for a request type; the controller treats a null result as a
 * failed load.
 */
package com.pelrorex.baofeng.feed;

public interface ResultCallback {
    void onResult(int requestType, HomeData result);
}
