/*
 * A Runnable that follows or unfollows one match. run writes the match and its Gson JSON through
 * FollowManager.setFollowed, posts an AppointmentStateEvent keyed by the match id as text, then
 * tells the listener (follow, true). A null match skips the store and the event and only tells the
 * listener (follow, false). The first constructor never sets a listener; the second always
 * follows.
 */
package com.pelrorex.baofeng.task;

import android.content.Context;

import com.google.gson.Gson;
import com.pelrorex.baofeng.bean.MatchInfo;
import com.pelrorex.baofeng.db.FollowManager;
import com.pelrorex.baofeng.listener.OnMatchActionListener;
import com.pelrorex.baofeng.listener.OnEventBusInterface;

import de.greenrobot.event.EventBus;

/**
 * Follows (or unfollows) a match: it is kept in (or dropped from) match.db through FollowManager,
 * the screens hear an AppointmentStateEvent, and the listener, when given, is told.
 */
public final class FollowMatchTask implements Runnable {

    private final Context context;
    private final MatchInfo match;
    private final boolean follow;
    private final OnMatchActionListener listener;

    /** source tells where the tap came from (0 a match row, 1 a home cell); it is not sent. */
    public FollowMatchTask(Context context, int source, MatchInfo match, long eventId, boolean follow) {
        // Only the application context is kept, so a task that outlives the screen that created it
        // does not hold on to that activity.
        this.context = context.getApplicationContext();
        this.match = match;
        this.follow = follow;
        this.listener = null;
    }

    /** Follows the match picked for a home cell. */
    public FollowMatchTask(Context context, MatchInfo match, long matchId, OnMatchActionListener listener) {
        this.context = context.getApplicationContext();
        this.match = match;
        this.follow = true;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (match == null) {
            if (listener != null) {
                listener.onMatchAction(follow, false);
            }
            return;
        }
        // The store is written before the event is posted, so screens hear the event only after
        // setFollowed has returned.
        FollowManager.getInstance(context).setFollowed(match, new Gson().toJson(match), follow);
        // Receivers match on the id as a String, not a number.
        EventBus.getDefault().post(new OnEventBusInterface.AppointmentStateEvent(String.valueOf(match.getId())));
        if (listener != null) {
            listener.onMatchAction(follow, true);
        }
    }
}
