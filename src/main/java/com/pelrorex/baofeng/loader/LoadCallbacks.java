/*
 * Declares the result callbacks of the two album page requests. Each gets its data as a plain
 * Object, and failures are split into a bad answer and no answer.
 */
package com.pelrorex.baofeng.loader;

/**
 * Callbacks of the album page loaders. onNetLoadError: the server answered with an error or
 * unreadable text; onNetError: no answer came.
 */
public interface LoadCallbacks {

    /** TimeLineRequest: the rows (List of ViewItem) of a match's video timeline. */
    interface BlockLoadListener {
        void onBlockLoaded(Object data);

        void onNetLoadError();

        void onNetError();
    }

    /** AlbumRequest: the block of an album as a ViewGroupItem. */
    interface GroupLoadListener {
        void onGroupLoaded(Object data);

        void onNetLoadError();

        void onNetError();
    }
}
