/*
 * Adapts ScoreSubscriber's score callback into one that also receives the view it was attached to.
 */
package com.pelrorex.baofeng.utils.polling;

import android.view.View;

/**
 * A score subscriber that is handed its view with each score: onPollResult(view, scoreItem).
 * PollingStateMachine.register attaches it to the view.
 */
public abstract class PollingCallback extends ScoreSubscriber<Object, View> {

    /**
     * Stays null until attach runs; until then onPollResult receives null.
     */
    private View view;

    public PollingCallback(long matchId) {
        super(matchId);
    }

    /**
     * Package-private, so only code in this package can bind the view.
     */
    final void attach(View view) {
        this.view = view;
    }

    @Override
    public final void onScoreChanged(Object score) {
        onPollResult(view, score);
    }

    public abstract void onPollResult(View view, Object result);
}
