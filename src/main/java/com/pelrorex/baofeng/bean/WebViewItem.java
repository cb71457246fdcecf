/*
 * Serializable description of a web page screen, built in one constructor call from a title, url,
 * type and comment topic id. Title, url and activityId can be changed afterwards, while type and
 * topicSourceId stay as constructed because they have no setter.
 */
package com.pelrorex.baofeng.bean;

import java.io.Serializable;

/**
 * What a web page screen shows: its title, url and type ("html", "news", "activity"...), the
 * comment topic of a news page and the id of an activity page.
 */
public class WebViewItem implements Serializable {
    private String title;
    private String url;
    private String type;
    private String topicSourceId;
    /**
     * Not taken by the constructor; it stays null until setActivityId is called.
     */
    private String activityId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public String getTopicSourceId() {
        return topicSourceId;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public WebViewItem(String title, String url, String type, String topicSourceId) {
        this.title = title;
        this.url = url;
        this.type = type;
        this.topicSourceId = topicSourceId;
    }
}
