/*
 * Team data from a match answer: name, badge, scores, counters, event, group and a nested
 * social-media item, on top of what SuperItem holds. The setters return nothing, so it is filled
 * one field at a time. Scores come in several shapes: plain and penalty scores as ints, set and
 * game scores as strings, and the series score as an int.
 */
package com.lorririx.durian.common.domain;

import com.google.gson.annotations.SerializedName;

/** A team of a match: its identity, badge, score and group. */
public class TeamInfo extends SuperItem {
    private String name;
    private String badge;
    /**
     * Int counters stay 0 when they are never set, so a 0 cannot tell "none" from "not sent".
     */
    private int score;
    private int likes;
    private int supports;
    /**
     * Gson reads the JSON key penalty_score into this camel-case field; without the annotation it
     * would look for a key named penaltyScore.
     */
    @SerializedName("penalty_score")
    private int penaltyScore;
    /**
     * Set and game scores are strings, not numbers, so the server's text is kept as it is; under
     * Gson's default naming the underscored names are also their JSON keys.
     */
    private String set_score;
    private String game_score;
    private int series_score;
    private String event;
    private String group;
    private SocialMediaItem socialmedia;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getSupports() {
        return supports;
    }

    public void setSupports(int supports) {
        this.supports = supports;
    }

    public int getPenaltyScore() {
        return penaltyScore;
    }

    public void setPenaltyScore(int penaltyScore) {
        this.penaltyScore = penaltyScore;
    }

    public String getSet_score() {
        return set_score;
    }

    public void setSet_score(String set_score) {
        this.set_score = set_score;
    }

    public String getGame_score() {
        return game_score;
    }

    public void setGame_score(String game_score) {
        this.game_score = game_score;
    }

    public int getSeries_score() {
        return series_score;
    }

    public void setSeries_score(int series_score) {
        this.series_score = series_score;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public SocialMediaItem getSocialmedia() {
        return socialmedia;
    }

    public void setSocialmedia(SocialMediaItem socialmedia) {
        this.socialmedia = socialmedia;
    }

}
