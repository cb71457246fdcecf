/*
 * Adds three strings to IPresentMessage: a notify type and the id and name of the user concerned.
 */
package com.pelrorex.baofeng.bean.matchmsg.presenter;

/**
 * Tells the room a user reached a rank.
 */
public class PresenterUserRankMessage extends IPresentMessage {
    /**
     * notifyType is free text, and this class checks it against no set of values.
     */
    private String notifyType;
    private String userId;
    private String userName;

    public String getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(String notifyType) {
        this.notifyType = notifyType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
