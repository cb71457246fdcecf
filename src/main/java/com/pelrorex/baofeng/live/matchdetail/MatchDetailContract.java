/*
 * Declares the view, loader and callback roles of the match content tab.
 */
package com.pelrorex.baofeng.live.matchdetail;

import com.lorririx.durian.common.domain.WebItem;

/**
 * The match content tab: its loaders answer through ResultCallback and the presenter hands the
 * merged groups to an ItemListView.
 */
public interface MatchDetailContract {

    interface ItemListView<T> {
        void showLoading();

        void hideLoading();

        /**
         * The first page: the state blocks and the related items (either may be null).
         */
        void onDetailLoaded(T stateItems, T relatedItems);

        /**
         * A further page of related items.
         */
        void onItemListChanged(T items);

        /**
         * Updates one row in place; MatchNewsFragment uses position as the adapter position to
         * redraw.
         */
        void onItemChanged(WebItem item, int position);
    }

    interface StateLoader {
        void load();
    }

    interface ResultCallback<T> {
        /**
         * Takes Object whatever T is, so the receiver must cast the result to the type it expects.
         */
        void onSuccess(Object result);

        void onFailure();
    }
}
