package com.pelrorex.baofeng.topic.view;

/**
 * The muted-users page, driven by MutePresenter.
 */
public interface MuteListView extends ThreadListView {
}
