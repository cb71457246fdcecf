/*
 * A serializable description of one social account; id is an int, unlike the long ids of the item
 * classes.
 */
package com.lorririx.durian.common.domain;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** A team, player or column account on a social site. */
public class SocialMediaItem implements Serializable {
    private int id;
    private String site;
    /**
     * Gson reads this camel-case field from the JSON key weibo_brief; id and site map under their
     * own names.
     */
    @SerializedName("weibo_brief")
    private String weiboBrief;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getWeiboBrief() {
        return weiboBrief;
    }

    public void setWeiboBrief(String weiboBrief) {
        this.weiboBrief = weiboBrief;
    }

}
