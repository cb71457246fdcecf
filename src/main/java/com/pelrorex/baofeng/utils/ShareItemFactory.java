/*
 * Builds a ShareItem from id, title and picture, then sets the parent, which the three-argument
 * constructor does not take.
 */
package com.pelrorex.baofeng.utils;

import com.pelrorex.baofeng.bean.ShareItem;

/**
 * What a share of a content carries: its id, title, picture and parent (the owner of its page).
 */
public final class ShareItemFactory {

    private ShareItemFactory() {
    }

    /**
     * parent is stored as given, null included.
     */
    public static ShareItem create(long id, String title, String image, String parent) {
        ShareItem item = new ShareItem(id, title, image);
        item.setParent(parent);
        return item;
    }
}
