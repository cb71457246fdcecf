/*
 * Describes a program entry that extends BaseItem with a brief, a large image, a selected child
 * index, a latest-content video and a subscribe flag. The no-argument constructor tags each
 * instance with the type "program", so objects built through buildProgramItem carry that type too.
 */
package com.pelrorex.baofeng.bean;

import com.google.gson.annotations.SerializedName;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.VideoItem;

import java.io.Serializable;

public class ProgramItem extends BaseItem implements Serializable {

    private String brief;

    @SerializedName("large_image")
    private String largeImage;

    /**
     * Index of the chosen child; it is 0 until set.
     */
    private int selelctChildIndex = 0;
    /**
     * Filled from the JSON key latest_content.
     */
    @SerializedName("latest_content")
    private VideoItem pPostItem;

    public ProgramItem() {
        setType("program");
    }

    private boolean isSubscribe;

    /**
     * Sets only id and title; every other field keeps its default, such as a null brief and a
     * false subscribe flag.
     */
    public static ProgramItem buildProgramItem(long id, String title) {
        ProgramItem programItem = new ProgramItem();
        programItem.setId(id);
        programItem.setTitle(title);
        return programItem;
    }

    @Override
    public String getLargeImage() {
        return largeImage;
    }

    public void setLargeImage(String largeImage) {
        this.largeImage = largeImage;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public int getSelelctChildIndex() {
        return selelctChildIndex;
    }

    public void setSelelctChildIndex(int selelctChildIndex) {
        this.selelctChildIndex = selelctChildIndex;
    }

    public VideoItem getpPostItem() {
        return pPostItem;
    }

    public void setpPostItem(VideoItem pPostItem) {
        this.pPostItem = pPostItem;
    }

    /**
     * Prints just the title and the latest-content item and leaves out the other fields.
     */
    @Override
    public String toString() {
        return "ProgramItem{" +
            "title='" + title + '\'' +
            ", pPostItem=" + pPostItem +
            '}';
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSubscribe() {
        return isSubscribe;
    }

    public void setSubscribe(boolean subscribe) {
        isSubscribe = subscribe;
    }
}
