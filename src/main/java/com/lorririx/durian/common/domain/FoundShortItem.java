/*
 * A serializable holder for one shortcut: its numeric id, display name, image address and the
 * address it opens. All fields start at 0 or null, and the class neither checks nor derives any of
 * them.
 */
package com.lorririx.durian.common.domain;

import java.io.Serializable;

/** A shortcut entry of the discovery page. */
public class FoundShortItem implements Serializable {
    private long id;
    private String name;
    private String image;
    private String url;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
