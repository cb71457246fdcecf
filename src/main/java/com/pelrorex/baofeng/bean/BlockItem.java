/*
 * A feed block carrying a style, a query string, its raw JSON and the items it holds. The item
 * list is created lazily by addData, so getData returns null for a block that never got an item,
 * while size reports 0.
 */
package com.pelrorex.baofeng.bean;

import com.lorririx.durian.common.domain.SuperItem;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A content block of a feed: its style picks the rows (ViewItemFactory.parseBlock), args carry
 * the block's query, blockJson the raw block as the server sent it (kept by the net cache) and
 * data the items the block brought along.
 */
public class BlockItem extends SuperItem implements Serializable {
    private String style;
    private String args;
    private String blockJson;
    /**
     * Stays null until the first non-null addData or a deserializer sets it; getData hands this
     * list out directly, so callers can change it.
     */
    private List<SuperItem> data;

    public BlockItem() {
    }

    /** A block row of the given style ("-2": the "more short videos" row). */
    public BlockItem(String style) {
        this.style = style;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getArgs() {
        return args;
    }

    public void setArgs(String args) {
        this.args = args;
    }

    public String getBlockJson() {
        return blockJson;
    }

    public void setBlockJson(String blockJson) {
        this.blockJson = blockJson;
    }

    public List<SuperItem> getData() {
        return data;
    }

    public void addData(SuperItem item) {
        // Null items are dropped here, so size counts only real items.
        if (item == null) {
            return;
        }
        if (data == null) {
            data = new ArrayList<>();
        }
        data.add(item);
    }

    /** Number of items the block carries. */
    public int size() {
        // A never-filled list counts as 0 instead of being dereferenced.
        return data == null ? 0 : data.size();
    }
}
