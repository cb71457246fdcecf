/*
 * Holds one home-screen column item's image, row style and items-per-row, built from a JSON object
 * by parseJson.
 */
package com.pelrorex.baofeng.bean.HomeItem;

import com.pelrorex.baofeng.parser.MatchParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 栏目item详情bean
 */
public class LayoutItem {

    private static final String TAG = LayoutItem.class.getSimpleName();

    private String image;
    private int itemsPerRow;
    private String styleOfRow;

    public int getBgType() {
        return bgType;
    }

    public void setBgType(int bgType) {
        this.bgType = bgType;
    }

    /**
     * Starts at HomeLayoutItem.BG_NORMAL; parseJson never sets it, so it changes only through
     * setBgType.
     */
    private int bgType = HomeLayoutItem.BG_NORMAL; //注意,自己划分背景,辅助字段,不需要服务器返回

    public String getStyleOfRow() {
        return styleOfRow;
    }

    public void setStyleOfRow(String styleOfRow) {
        this.styleOfRow = styleOfRow;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getItemsPerRow() {
        return itemsPerRow;
    }

    public void setItemsPerRow(int itemsPerRow) {
        this.itemsPerRow = itemsPerRow;
    }


    /**
     * Returns null rather than an empty item when obj is null or has no keys, so callers must
     * check the result. Fields are read through MatchParser: image and style_of_row as strings,
     * items_per_row as an int. bgType keeps its default.
     */
    public static LayoutItem parseJson(JSONObject obj) throws JSONException {
        if (obj == null || obj.length() == 0) {
            return null;
        }
        LayoutItem layout = new LayoutItem();
        String image = MatchParser.getString(obj, "image");
        String styleOfRow = MatchParser.getString(obj, "style_of_row");
        int itemsPerRow = MatchParser.getInt(obj, "items_per_row");
        layout.setImage(image);
        layout.setItemsPerRow(itemsPerRow);
        layout.setStyleOfRow(styleOfRow);
        return layout;
    }
}
