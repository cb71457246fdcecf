/*
 * Serializable record of one third-party live site and the streams it offers, with nextKey marking
 * the following page. The constructor creates an empty stream list, and that list is assigned
 * nowhere else in this class, so streams are added straight into the list the getter returns.
 */
package com.pelrorex.baofeng.bean.match;

import com.lorririx.durian.common.domain.MatchMoreStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A sports station (a third party live site): its name (origin), site, logo, brief, the streams it
 * offers and the key of the next page.
 */
public class SportsStationBean implements Serializable {
    private int id;
    /**
     * Has a setter only; the value is written here but no getter in this class reads it back.
     */
    private String site;
    private String origin;
    private String brief;
    private String logo;
    /**
     * Null until setNextKey is called.
     */
    private String nextKey;
    private ArrayList<MatchMoreStream> stream3rdList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getNextKey() {
        return nextKey;
    }

    public void setNextKey(String nextKey) {
        this.nextKey = nextKey;
    }

    public ArrayList<MatchMoreStream> getStream3rdList() {
        return stream3rdList;
    }

    public SportsStationBean() {
        // Starts empty, so iterating the streams of a fresh station runs zero times instead of
        // failing on null.
        stream3rdList = new ArrayList<>();
    }
}
