/*
 * Holds the post shown above a comment list: id, thread title, author nickname and ids, content,
 * time, like count and liked flag, comment count, icon, image, post type, topfinger and a
 * likes_json string. Only liked, likes, postType and thread_title have setters, so those four can
 * change after filling and the rest keep the values they were filled with.
 */
package com.pelrorex.baofeng.bean.viewmodel;

import com.google.gson.annotations.SerializedName;

/**
 * The post a comment page is about ("body" of the post header answer).
 */
public class PostHeaderItem {
    private long id;
    private String thread_title;
    private String nickname;
    private String content;
    private long created_at;
    private String user_id;
    private String thread_user_id;
    private long likes;
    private int comment_count;
    private String icon;
    private String image;
    /**
     * setLiked leaves likes unchanged, so the flag and the count are set separately to keep them
     * in step.
     */
    private boolean liked;
    /**
     * Gson fills this field from the key post_type because the field name differs. The field can
     * be renamed freely, but changing the annotation value breaks the mapping.
     */
    @SerializedName("post_type")
    private String postType;
    private int topfinger;
    /**
     * Kept as a raw String; nothing in this class parses it.
     */
    private String likes_json;

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setLikes(long likes) {
        this.likes = likes;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public void setThread_title(String thread_title) {
        this.thread_title = thread_title;
    }

    public long getId() {
        return id;
    }

    public String getThread_title() {
        return thread_title;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public long getCreated_at() {
        return created_at;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getThread_user_id() {
        return thread_user_id;
    }

    public long getLikes() {
        return likes;
    }

    public int getComment_count() {
        return comment_count;
    }

    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }

    public boolean isLiked() {
        return liked;
    }

    public String getPostType() {
        return postType;
    }

    public int getTopfinger() {
        return topfinger;
    }

    public String getLikes_json() {
        return likes_json;
    }
}
