/*
 * Declares the topic list loading calls a screen makes.
 */
package com.pelrorex.baofeng.fragment.topic.presenter;

import android.content.Context;

import java.util.Map;

/**
 * Loads a topic list for a view: the first page, or the page after the "key" in params.
 */
public interface TopicPresenter {

    /**
     * Same as passing empty params: the first page is loaded.
     */
    void loadTopics(Context context);

    /**
     * With a "key" in params the page after it is loaded and appended; without one the first page
     * is loaded.
     */
    void loadTopics(Context context, Map<String, String> params);

    /**
     * Always appends, whether or not params hold a "key".
     */
    void loadMoreTopics(Context context, Map<String, String> params);
}
