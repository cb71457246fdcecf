/*
 * Feed adapter for a tag detail page. It passes the tag id to BaseFeedAdapter as a string, or an
 * empty string when the tag is null, and names the page "tagdetail".
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;

import com.pelrorex.baofeng.bean.ViewItem;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.SuperItem;
import com.lorririx.durian.common.domain.TagItem;

public final class TagDetailAdapter extends BaseFeedAdapter {

    public TagDetailAdapter(Context context, TagItem tag, ItemActionListener listener) {
        super(context, tag == null ? "" : String.valueOf(tag.getId()), listener);
    }

    @Override
    protected String getMarkKey(SuperItem superItem, ViewItem parent) {
        String markKey = "";
        // Items whose parent object is a BaseItem with a column block of positive id get a
        // "block_" key, and all others get "headline_". For example, a column block with id 0
        // still gives "headline_".
        if (parent.getObject() instanceof BaseItem && ((BaseItem)parent.getObject()).getColumnBlockItem() != null && ((BaseItem)parent.getObject()).getColumnBlockItem().getId()>0) {
            markKey = "block_" + superItem.getOnlyKey();
        } else {
            markKey = "headline_" + superItem.getOnlyKey();
        }
        return markKey;
    }

    @Override
    protected String getPageName() {
        return "tagdetail";
    }
}
