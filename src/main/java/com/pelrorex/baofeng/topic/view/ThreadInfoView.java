package com.pelrorex.baofeng.topic.view;

/**
 * The manage center's main page, shown from ThreadManagePresenter's results.
 */
public interface ThreadInfoView extends ThreadManageView {
}
