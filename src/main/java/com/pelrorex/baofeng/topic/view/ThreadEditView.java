/*
 * The three callbacks split the outcome of a save: success, failure with a message, and the
 * expired login, which is reported apart from failure.
 */
package com.pelrorex.baofeng.topic.view;

/**
 * What ThreadEditPresenter reports after saving a thread's icon, description or tags.
 */
public interface ThreadEditView {

    void onSaveSuccess();

    /**
     * An empty message means a generic failure.
     */
    void onSaveFail(String message);

    /**
     * The server answered 10003: the login token has expired.
     */
    void onNotLogin();
}
