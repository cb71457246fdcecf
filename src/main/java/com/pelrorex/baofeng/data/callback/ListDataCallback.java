/*
 * Callbacks through which the detail requests feed the play page its related and recommended video
 * rows.
 */
package com.pelrorex.baofeng.data.callback;

import java.util.ArrayList;

/**
 * Receives the lists a play page shows under its player: the related videos of the playing video
 * (VideoDetailRequest) and the recommended videos of its match (MatchDetailRequest).
 */
public interface ListDataCallback<T> {
    /**
     * Called with every successful related-videos answer, even an empty one, before the specific
     * add call.
     */
    void onTabDataLoaded(boolean isCache, ArrayList<T> list);

    /** No related videos came: show at least a title and the playing video. */
    void addRelatedTitle();

    void addRelatedVideos(ArrayList<T> list);

    void addRecommendVideos(ArrayList<T> list);

    void removeRecommendVideos();
}
