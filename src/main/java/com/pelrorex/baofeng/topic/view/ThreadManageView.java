package com.pelrorex.baofeng.topic.view;

import com.pelrorex.baofeng.bean.viewmodel.wrapper.WebWrapper;

/**
 * What ThreadManagePresenter reports after loading a thread's manage info.
 */
public interface ThreadManageView {

    /**
     * Gets the loaded info, or null when the load failed.
     */
    void showThreadInfo(WebWrapper.ThreadInfoWrapper wrapper);

    /**
     * The server answered 10003: the login token has expired.
     */
    void onNotLogin();
}
