/*
 * Read-only record of one carousel entry, holding its kind, numeric id, parent, title and address,
 * with getters only and no logic of its own.
 */
package com.pelrorex.baofeng.bean;

/**
 * A focus (carousel) item of the home title page.
 */
public class HomeFocusItem {
    private String type;
    private long id;
    private String parent;
    private String title;
    private String url;

    public String getType() {
        return type;
    }

    public long getId() {
        return id;
    }

    public String getParent() {
        return parent;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
