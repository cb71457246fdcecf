/*
 * Read-only record of one message-box entry: who acted (avatar, nickname), what was said (content,
 * comment_content), the post and thread it concerns, when, an optional url and a topfinger value.
 * With no setters, values come only from reflection, and type is kept as a raw String that nothing
 * here interprets.
 */
package com.pelrorex.baofeng.bean.viewmodel;

/**
 * A message of the user's message box: a comment, like, reply or broadcast about a post.
 */
public class MsgItem {
    private long id;
    private String type;
    private String avatar;
    private String nickname;
    private String content;
    private String comment_content;
    private String post_content;
    private String post_image;
    /**
     * post_id and thread_id are primitive longs, so an entry without them reads 0 rather than
     * null.
     */
    private long post_id;
    private long thread_id;
    private String thread_title;
    private long created_at;
    private String url;
    private int topfinger;

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public String getComment_content() {
        return comment_content;
    }

    public String getPost_content() {
        return post_content;
    }

    public String getPost_image() {
        return post_image;
    }

    public long getPost_id() {
        return post_id;
    }

    public long getThread_id() {
        return thread_id;
    }

    public String getThread_title() {
        return thread_title;
    }

    public long getCreated_at() {
        return created_at;
    }

    public String getUrl() {
        return url;
    }

    public int getTopfinger() {
        return topfinger;
    }
}
