/*
 * Serializable holder of one reply in a topic thread: id, title, content, like count, parent id,
 * publish time, owning topic id, key and author. Title, pid, publish_tm and topic_id have setters
 * only, while key and user have getters only.
 */
package com.pelrorex.baofeng.bean;

import com.lorririx.durian.common.domain.User;
import java.io.Serializable;

/**
 * A reply of a topic thread, kept in match.db (ReplyTopic) by ReplyTopicDao.
 */
public class TopicDetailItem implements Serializable {
    private long id;
    private String title;
    private String content;
    private long likes;
    private String pid;
    private long publish_tm;
    private long topic_id;
    private String key;
    private User user;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getLikes() {
        return likes;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPublish_tm(long publish_tm) {
        this.publish_tm = publish_tm;
    }

    public void setTopic_id(long topic_id) {
        this.topic_id = topic_id;
    }

    public String getKey() {
        return key;
    }

    public User getUser() {
        return user;
    }

    /**
     * Takes an int that is widened into the long field, so a count beyond int range cannot be set
     * through this method.
     */
    public void setLikes(int likes) {
        this.likes = likes;
    }
}
