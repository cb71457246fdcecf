/*
 * Adds a page address and a short text to the shared BaseItem fields, with getters and setters
 * only; Serializable lets instances go through Java serialization with the rest of the item.
 */
package com.pelrorex.baofeng.bean;

import com.lorririx.durian.common.domain.BaseItem;
import java.io.Serializable;

/**
 * A web page entry of a feed or carousel ("type":"html").
 */
public class HtmlItem extends BaseItem implements Serializable {
    private String url;
    private String brief;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }
}
