/*
 * Carries search hints: one string for display and a list of hint strings, both serializable, with
 * setters that store the values as given.
 */
package com.pelrorex.baofeng.bean;

import java.io.Serializable;
import java.util.List;

public class SearchHintsItem implements Serializable{
    private String showHints;

    private List<String> searchHints;

    public String getShowHints() {
        return showHints;
    }

    public void setShowHints(String showHints) {
        this.showHints = showHints;
    }

    public List<String> getSearchHints() {
        return searchHints;
    }

    public void setSearchHints(List<String> searchHints) {
        this.searchHints = searchHints;
    }
}
