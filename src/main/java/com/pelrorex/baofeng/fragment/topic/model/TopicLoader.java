/*
 * Declares the topic loading contract, in which the loader reports back through callbacks rather
 * than return values.
 */
package com.pelrorex.baofeng.fragment.topic.model;

import android.content.Context;

import com.pelrorex.baofeng.bean.SwipeUpItem;
import com.pelrorex.baofeng.bean.ThreadItem;
import com.pelrorex.baofeng.bean.TopicItem.TopicItem;

import java.util.List;

/**
 * Loads the details of single topics. Results come back through LoadCallback, on the network
 * thread.
 */
public interface TopicLoader {

    /**
     * One callback type serves all loads; the shown loadThreadDetail uses only onDetailsLoaded and
     * onLoadFinished.
     */
    interface LoadCallback {
        void onTopicsLoaded(List<TopicItem> items);

        void onMoreTopicsLoaded(List<TopicItem> items);

        void onSwipeUpItem(SwipeUpItem item);

        /**
         * The ThreadItem given to loadThreadDetail now holds the server's values.
         */
        void onDetailsLoaded();

        /**
         * Comes last for every attempt, after onDetailsLoaded when that fires.
         */
        void onLoadFinished();
    }

    void loadThreadDetail(Context context, ThreadItem threadItem, LoadCallback callback);
}
