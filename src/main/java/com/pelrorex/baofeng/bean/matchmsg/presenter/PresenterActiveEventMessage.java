/*
 * Payload of a support activity message. It extends the presenter base with a user's name and
 * avatar, four int counters and the ids of the event and of the support. All fields are plain
 * mutable values that default to 0 or null.
 */
package com.pelrorex.baofeng.bean.matchmsg.presenter;

/**
 * A support activity of the room: a user's contribution to one side.
 */
public class PresenterActiveEventMessage extends IPresentMessage {
    private String name;
    private String avatar;
    /**
     * number, favor, score and clicks are separate int counters; their meaning comes from the
     * message sender, not from this class.
     */
    private int number;
    private int favor;
    private int score;
    /**
     * eventId and surrportId are longs, while the counters are ints, so a counter cannot hold a
     * value above Integer.MAX_VALUE.
     */
    private long eventId;
    private int clicks;
    private long surrportId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getFavor() {
        return favor;
    }

    public void setFavor(int favor) {
        this.favor = favor;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public int getClicks() {
        return clicks;
    }

    public void setClicks(int clicks) {
        this.clicks = clicks;
    }

    public long getSurrportId() {
        return surrportId;
    }

    public void setSurrportId(long surrportId) {
        this.surrportId = surrportId;
    }
}
