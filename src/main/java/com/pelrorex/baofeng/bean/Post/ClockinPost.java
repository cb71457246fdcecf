/*
 * Read-only, serializable record of one clock-in post; it does not extend BasePost and keeps no
 * id. The creation time is a raw long with no unit applied here.
 */
package com.pelrorex.baofeng.bean.Post;

import java.io.Serializable;

/**
 * A post of a clock-in thread (Gson): who wrote it, when, its text and picture.
 */
public class ClockinPost implements Serializable {

    private String nickname;
    private String icon;
    private String content;
    private String image;
    private long created_at;

    public String getNickname() {
        return nickname;
    }

    public String getIcon() {
        return icon;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public long getCreated_at() {
        return created_at;
    }
}
