/*
 * Mutable record of one ranking row with a getter and a setter for every field; it holds no rank
 * of its own, so a row's place comes from its position in MatchInteractionItem's list.
 */
package com.pelrorex.baofeng.bean;

/**
 * A user of a match's gift ranking: name, avatar, gifts sent and score.
 */
public class MatchInteractionDetailItem {
    private String name;
    private String avatar;
    private int properties;
    private int score;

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

    public int getProperties() {
        return properties;
    }

    public void setProperties(int properties) {
        this.properties = properties;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
