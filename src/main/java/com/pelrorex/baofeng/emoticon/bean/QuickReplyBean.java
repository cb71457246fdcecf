/*
 * Holds one quick reply; getContent returns the same title field, so the shown text and the sent
 * text cannot differ. It has no equals of its own, so two beans compare by reference.
 */
package com.pelrorex.baofeng.emoticon.bean;

/**
 * A quick reply of the stock settings, one row of quick_reply_table; its title is the text sent.
 */
public class QuickReplyBean {
    private String id;
    private String teamId;
    private String title;
    private String sports;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return title;
    }

    public String getSports() {
        return sports;
    }

    public void setSports(String sports) {
        this.sports = sports;
    }
}
