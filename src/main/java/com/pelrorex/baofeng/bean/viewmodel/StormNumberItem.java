/*
 * Holds a columnist page's title, image and brief, plus its list of NewsItem articles; every field
 * can be read and written.
 */
package com.pelrorex.baofeng.bean.viewmodel;

import com.pelrorex.baofeng.bean.NewsItem;

import java.util.ArrayList;

/**
 * A columnist's page ("storm number"): its title, picture and brief, and its articles.
 */
public class StormNumberItem {

    private String title;
    private String image;
    private String brief;
    /**
     * getContent and setContent pass the same ArrayList reference, so edits through one show
     * through the other; it is null until set or filled.
     */
    private ArrayList<NewsItem> content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public ArrayList<NewsItem> getContent() {
        return content;
    }

    public void setContent(ArrayList<NewsItem> content) {
        this.content = content;
    }
}
