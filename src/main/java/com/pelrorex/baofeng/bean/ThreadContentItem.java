/*
 * Mutable, serializable record of one latest post under a thread card, with getters and setters
 * and no logic.
 */
package com.pelrorex.baofeng.bean;

import java.io.Serializable;

/**
 * A latest post shown under a thread card.
 */
public class ThreadContentItem implements Serializable {
    /**
     * An int id, unlike the long ids GraphicPost and BasePost use, so a post id beyond the int
     * range cannot be stored here.
     */
    private int id;
    private String avatar;
    private String nickname;
    private String content;
    /**
     * Likes as an int, where GraphicPost keeps them as a long.
     */
    private int likes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }
}
