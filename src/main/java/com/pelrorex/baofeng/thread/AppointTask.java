/*
 * For an appointment, run inserts the match into FollowDao only if it is not already followed. A
 * cancel deletes the match by id every time. In both cases an AppointmentStateEvent with the match
 * id is posted, even when nothing changed. A null match does nothing and posts nothing.
 */
package com.pelrorex.baofeng.thread;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorririx.durian.common.domain.BaseMatch;
import com.pelrorex.baofeng.database.FollowDao;
import com.pelrorex.baofeng.listener.OnEventBusInterface;

import de.greenrobot.event.EventBus;

/**
 * Sets (appoint true) or cancels the appointment of a match: the followed match is kept in
 * match.db (FollowDao, with its JSON so the follow list can show it), and the screens hear an
 * AppointmentStateEvent.
 */
public final class AppointTask implements Runnable {

    private final Context context;
    private final BaseMatch match;
    private final long eventId;
    private final boolean appoint;

    public AppointTask(Context context, BaseMatch match, long eventId, boolean appoint) {
        // Only the application context is kept, so a running task does not hold the calling
        // screen.
        this.context = context.getApplicationContext();
        this.match = match;
        this.eventId = eventId;
        this.appoint = appoint;
    }

    @Override
    public void run() {
        if (match == null) {
            return;
        }
        FollowDao dao = FollowDao.getInstance(context);
        if (appoint) {
            // The isFollowing check stops a repeated appointment from inserting a second row for
            // the same match.
            if (!dao.isFollowing(match.getId())) {
                // the follow list reads the row as a MatchInfo, whose forecast is a text, not the match's item list
                JsonObject json = new Gson().toJsonTree(match).getAsJsonObject();
                json.remove("forecast");
                // The row holds the eventId, the match id, the JSON without forecast, and the
                // match type.
                dao.insertFollow(eventId, match.getId(), json.toString(), match.getType());
            }
        } else {
            dao.deleteFollow(match.getId());
        }
        // Posted after the database call returns, so listeners that read FollowDao see the change.
        EventBus.getDefault().post(new OnEventBusInterface.AppointmentStateEvent(String.valueOf(match.getId())));
    }
}
