/*
 * User record with mutable String fields and void setters; every value is text, the id included,
 * and a field that is never set stays null.
 */
package com.lorririx.durian.common.domain;

import java.io.Serializable;

/** A user as the server describes one: id, name, pictures and a line about them. */
public class User implements Serializable {
    /**
     * The id is a String, unlike TagItem's long id, so compare user ids with equals, not ==.
     */
    private String id;
    private String name;
    private String photo;
    private String avatar;
    /**
     * brief and brief2 are independent fields; neither falls back to the other.
     */
    private String brief;
    private String brief2;
    private String utype;

    public String getId() {
        return id;
    }

    public void setId(String id) {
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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getBrief2() {
        return brief2;
    }

    public void setBrief2(String brief2) {
        this.brief2 = brief2;
    }

    public String getUtype() {
        return utype;
    }

    public void setUtype(String utype) {
        this.utype = utype;
    }

}
