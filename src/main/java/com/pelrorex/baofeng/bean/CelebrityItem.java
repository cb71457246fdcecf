/*
 * Read-only holder of a user's nickname, avatar and count, filled only by deserialization since it
 * has no setters.
 */
package com.pelrorex.baofeng.bean;

/**
 * A well-known community user: nickname, avatar and how many topics they wrote.
 */
public class CelebrityItem {
    private String nickname;
    private String avatar;
    private int count;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getCount() {
        return count;
    }
}
