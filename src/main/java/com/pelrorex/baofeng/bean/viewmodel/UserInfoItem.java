/*
 * Read-only record of a listed user's id, nickname, avatar, key and topfinger value. With no
 * setters, the fields are filled only by reflection, and the strings stay null when absent.
 */
package com.pelrorex.baofeng.bean.viewmodel;

/**
 * A user in a thread's follower or mute list.
 */
public class UserInfoItem {
    private String user_id;
    private String nickname;
    private String avatar;
    private String key;
    private int topfinger;

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getKey() {
        return key;
    }

    public int getTopfinger() {
        return topfinger;
    }
}
