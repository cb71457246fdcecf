/*
 * Callback that receives a detail page's loaded rows.
 */
package com.pelrorex.baofeng.data.callback;

/**
 * Receives the rows of a detail page (ProgramDetailRequest); null when the load failed.
 */
public interface DetailDataCallback {
    void onDataLoaded(Object data);
}
