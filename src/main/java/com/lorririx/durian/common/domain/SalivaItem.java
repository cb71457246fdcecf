/*
 * A serializable id, name and photo address for the subject of a news item. The id is a long that
 * defaults to 0, and name and photo stay null until set.
 */
package com.lorririx.durian.common.domain;

import java.io.Serializable;

/** The person or subject a news item is about. */
public class SalivaItem implements Serializable {
    private long id;
    private String name;
    private String photo;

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

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

}
