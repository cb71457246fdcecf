/*
 * Pairs a status code with the description text and the image resource id to show for that status.
 * All three come from the constructor and stay publicly writable.
 */
package com.pelrorex.baofeng.bean.viewmodel;

/**
 * RecyclerStatusItem.java
 * Description: 用于标记多种状态下显示的图片和文字的模型
 */
public class RecyclerStatusItem {
    public int status;
    public String desc;
    public int imgRscID;

    public RecyclerStatusItem(int status, String desc, int imgRscID) {
        this.status = status;
        this.desc = desc;
        this.imgRscID = imgRscID;
    }
}
