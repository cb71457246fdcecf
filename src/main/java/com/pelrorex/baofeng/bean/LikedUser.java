/*
 * Serializable record of one liking user. Id and nickname have setters, while avatar has only a
 * getter and so keeps whatever value reflective or serialized filling gave it.
 */
package com.pelrorex.baofeng.bean;

import java.io.Serializable;

/**
 * A user who liked a post ("likes_json" of a post).
 */
public class LikedUser implements Serializable {
    private String user_id;
    private String nickname;
    private String avatar;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
