/*
 * The calls carry no data: after showList the view reads the list back from its presenter, as the
 * fragments implementing this do.
 */
package com.pelrorex.baofeng.topic.view;

/**
 * A paged list of the manage center (followers, folded posts, muted users). The presenter holds
 * the list; the view only redraws on these calls.
 */
public interface ThreadListView {

    void showList();

    void showEmpty();

    void showError();

    /**
     * The server answered 10003: the login token has expired.
     */
    void onNotLogin();
}
