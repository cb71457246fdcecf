/*
 * Holds a user's achievement figures as plain fields: five long counters for hot posts, post
 * likes, days, followed threads and replied threads, a string user id, and three ints named
 * available, overall and topfinger.
 */
package com.pelrorex.baofeng.bean;

public class UserAchievement {

    /**
     * The five long counters are 0 until set, and no setter checks sign or range.
     */
    private long hot_posts_num;
    private long post_likes_num;
    /**
     * user_id is a string, not a number, and stays null until set.
     */
    private String user_id;
    private long user_in_days;
    private long thread_follow_count;
    private long thread_reply_count;
    /**
     * available, overall and topfinger are ints with no derived logic here; they hold whatever the
     * setter or deserializer gives.
     */
    private int available;
    private int overall;
    private int topfinger;

    public long getHot_posts_num() {
        return hot_posts_num;
    }

    public void setHot_posts_num(long hot_posts_num) {
        this.hot_posts_num = hot_posts_num;
    }

    public long getPost_likes_num() {
        return post_likes_num;
    }

    public void setPost_likes_num(long post_likes_num) {
        this.post_likes_num = post_likes_num;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public long getUser_in_days() {
        return user_in_days;
    }

    public void setUser_in_days(long user_in_days) {
        this.user_in_days = user_in_days;
    }

    public long getThread_follow_count() {
        return thread_follow_count;
    }

    public void setThread_follow_count(long thread_follow_count) {
        this.thread_follow_count = thread_follow_count;
    }

    public long getThread_reply_count() {
        return thread_reply_count;
    }

    public void setThread_reply_count(long thread_reply_count) {
        this.thread_reply_count = thread_reply_count;
    }

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public int getOverall() {
        return overall;
    }

    public void setOverall(int overall) {
        this.overall = overall;
    }

    public int getTopfinger() {
        return topfinger;
    }

    public void setTopfinger(int topfinger) {
        this.topfinger = topfinger;
    }

}
