/*
 * An ad entry holding a url and a publish time on top of the shared item fields. Gson maps the
 * JSON key publish_tm onto publishTm, and it stays 0 when the key is missing.
 */
package com.pelrorex.baofeng.bean;

import com.google.gson.annotations.SerializedName;
import com.lorririx.durian.common.domain.SuperItem;
import java.io.Serializable;

/**
 * An ad entry of a feed or carousel ("type":"ad"): the shared fields plus its url and time.
 */
public class AdItem extends SuperItem implements Serializable {
    private String url;
    @SerializedName("publish_tm")
    private long publishTm;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getPublishTm() {
        return publishTm;
    }

    public void setPublishTm(long publishTm) {
        this.publishTm = publishTm;
    }
}
