/*
 * Groups the page's three roles: SpecialTopicView is what the activity offers,
 * SpecialTopicDataSource starts a load, and SpecialTopicDataCallback<T> receives either its data
 * or an errno.
 */
package com.pelrorex.baofeng.specialtopic;

import com.pelrorex.baofeng.bean.ViewItem;

import java.util.List;

/**
 * The special-topic page: its view, the source of its rows, and the source's answer.
 */
public interface SpecialTopicContract {

    interface SpecialTopicView {
        /**
         * Takes a string resource id, not text.
         */
        void showToast(int resId);

        void showItems(List<ViewItem> items);

        void showEmptyView();

        void hideEmptyView();

        void hideErrorView();

        void dismissLoadingView();
    }

    interface SpecialTopicDataSource {
        void loadData();
    }

    interface SpecialTopicDataCallback<T> {
        void onSuccess(T data);

        /** errno -1: no content, -2: an answer that could not be read, else the server's errno. */
        void onError(int errno);
    }
}
