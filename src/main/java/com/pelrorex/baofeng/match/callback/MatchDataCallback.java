/*
 * Reports the three outcomes of a loader: onMoreLoaded covers pages after the first, and onFail
 * carries no detail.
 */
package com.pelrorex.baofeng.match.callback;

import java.util.ArrayList;

/**
 * Told by a match loader what came back: the first page, a further page, or a failure.
 * Called on the main thread.
 */
public interface MatchDataCallback<T> {
    void onLoaded(ArrayList<T> datas);

    void onMoreLoaded(ArrayList<T> datas);

    void onFail();
}
