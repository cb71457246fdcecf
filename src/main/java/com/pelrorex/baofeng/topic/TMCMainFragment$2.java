package com.pelrorex.baofeng.topic;

import com.pelrorex.baofeng.view.MultiStateView;

/**
 * Retry listener that reads presenter and threadId from the fragment at tap time, so it always
 * uses the current values.
 */
final class TMCMainFragment$2 implements MultiStateView.OnErrorTapListener {
    final TMCMainFragment fragment;

    TMCMainFragment$2(final TMCMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRetry() {
        fragment.presenter.loadThreadInfo(fragment.threadId);
    }
}
