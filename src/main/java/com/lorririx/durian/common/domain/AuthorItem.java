/*
 * A plain serializable holder. id defaults to 0, and name and avatar stay null until set; nothing
 * here checks or derives a value.
 */
package com.lorririx.durian.common.domain;

import java.io.Serializable;

/** The author of a video or news item. */
public class AuthorItem implements Serializable {
    private long id;
    private String name;
    private String avatar;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

}
