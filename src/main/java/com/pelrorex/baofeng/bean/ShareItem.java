/*
 * Carries the data for sharing one item: an id, a title, an image and a parent string, set one by
 * one, through the three-argument constructor, or through buildShareItem.
 */
package com.pelrorex.baofeng.bean;

import java.io.Serializable;

public class ShareItem implements Serializable{

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    private long id;

    private String realTitle;

    private String img;

    private String parent;

    public ShareItem() {
    }

    /**
     * Leaves parent null.
     */
    public ShareItem(long id, String realTitle, String img) {
        this.id = id;
        this.realTitle = realTitle;
        this.img = img;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRealTitle() {
        return realTitle;
    }

    public void setRealTitle(String realTitle) {
        this.realTitle = realTitle;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Takes image first, then id, title and parent, an order unlike the constructor's id, title,
     * image; swapping the two String arguments would go unnoticed by the compiler.
     */
    public static ShareItem buildShareItem(String image, long id, String realTitle, String parent){
        ShareItem shareItem = new ShareItem();
        shareItem.setImg(image);
        shareItem.setId(id);
        shareItem.setRealTitle(realTitle);
        shareItem.setParent(parent);
        return shareItem;
    }
}
