/*
 * Presenter payload that reports the outcome of a lucky draw: the prize id and name, the user's
 * name and uid, and an int status. All fields are mutable and default to 0 or null.
 */
package com.pelrorex.baofeng.bean.matchmsg.presenter;

/**
 * The result of a lucky draw for the user: the prize and its status.
 */
public class PresenterLuckDrawAfterMessage extends IPresentMessage {
    private int prize_id;
    private String prizeName;
    private String userName;
    /**
     * A bare int code; its values are set by the sender and are not listed in this class.
     */
    private int status;
    /**
     * uid is a String here, while prize_id is an int.
     */
    private String uid;

    public int getPrize_id() {
        return prize_id;
    }

    public void setPrize_id(int prize_id) {
        this.prize_id = prize_id;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
