package com.pelrorex.baofeng.bean;

import java.util.ArrayList;

/**
 * A columnist's page ("storm number"): the column and its articles.
 */
public class StormNumberItem {
    private ArrayList<NewsItem> content;

    public ArrayList<NewsItem> getContent() {
        return content;
    }

    public void setContent(ArrayList<NewsItem> content) {
        this.content = content;
    }
}
