/*
 * Holds one comment: its author's avatar, name and id, plus the replied-to user's avatar, id and
 * name when it is a reply, along with a type, time, topfinger value and a hostUser flag. Because
 * it implements Serializable, the whole item can go through Java serialization, so any field added
 * later must also be serializable; today all fields are primitives or Strings. id and topfinger
 * have only getters, and reply_avatar has only a setter.
 */
package com.pelrorex.baofeng.bean.viewmodel;

import java.io.Serializable;

/**
 * A comment under a post: its author (owner) and, for a reply, the user replied to.
 */
public class PostCommentItem implements Serializable {
    private long id;
    private String type;
    private String content;
    private long created_at;
    private String owner_avatar;
    private String owner_name;
    private String owner_id;
    private String reply_avatar;
    private String reply_id;
    private String reply_name;
    private int topfinger;
    /**
     * Defaults to false and changes only through setHostUser.
     */
    private boolean hostUser;

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setHostUser(boolean hostUser) {
        this.hostUser = hostUser;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public String getOwner_avatar() {
        return owner_avatar;
    }

    public void setOwner_avatar(String owner_avatar) {
        this.owner_avatar = owner_avatar;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
    }

    public String getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(String owner_id) {
        this.owner_id = owner_id;
    }

    /**
     * reply_avatar has no getter in this class, so a value set here is read back only by
     * reflection or serialization.
     */
    public void setReply_avatar(String reply_avatar) {
        this.reply_avatar = reply_avatar;
    }

    public String getReply_id() {
        return reply_id;
    }

    public void setReply_id(String reply_id) {
        this.reply_id = reply_id;
    }

    public String getReply_name() {
        return reply_name;
    }

    public void setReply_name(String reply_name) {
        this.reply_name = reply_name;
    }

    public int getTopfinger() {
        return topfinger;
    }

    public boolean isHostUser() {
        return hostUser;
    }

    /**
     * Overload for int times. The int widens to long, so the stored value matches
     * setCreated_at(long) with the same number; a call with an int argument binds here.
     */
    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }
}
