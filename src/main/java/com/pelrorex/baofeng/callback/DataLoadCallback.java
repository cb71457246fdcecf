package com.pelrorex.baofeng.callback;

/**
 * Receives a page of a list request, on the request's thread.
 */
public interface DataLoadCallback {

    /** The items of the page (a List). */
    void onHomeItemsLoaded(Object items);

    /**
     * @param size the number of items received
     * @param code -1 nothing came, -2 the answer could not be read, -3 no network, or the server's
     *             errno
     */
    void onRequestFailed(int size, int code, String message);
}
