/*
 * A feed entry that adds only a page url to the shared item fields; being Serializable, it can be
 * passed whole through an Intent or Bundle.
 */
package com.pelrorex.baofeng.bean;

import com.lorririx.durian.common.domain.BaseItem;
import java.io.Serializable;

/**
 * An activity (campaign web page) of a feed ("type":"activity").
 */
public class ActivityItem extends BaseItem implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
