/*
 * Serializable launch request for the web player. Type, id and data are fixed by the constructor,
 * and only the play url can be replaced later.
 */
package com.pelrorex.baofeng.bean;

import java.io.Serializable;

/**
 * What the web player opens: a type ("match", "streambox", "video"...), the content id, the play
 * url and the match (or other object) it belongs to.
 */
public class XwalkSkipItem implements Serializable {
    private String type;
    private String id;
    private String playUrl;
    /**
     * Untyped, so readers cast it according to type. Serializing this item fails if the object is
     * not Serializable.
     */
    private Object data;

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public Object getData() {
        return data;
    }

    public XwalkSkipItem(String type, String id, String playUrl, Object data) {
        this.type = type;
        this.id = id;
        this.playUrl = playUrl;
        this.data = data;
    }
}
