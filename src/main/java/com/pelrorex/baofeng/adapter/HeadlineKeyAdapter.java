/*
 * Feed adapter whose page name is given by the caller and whose mark keys tell column-block items
 * apart from other headline items.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;

import com.pelrorex.baofeng.bean.ViewItem;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.SuperItem;

public final class HeadlineKeyAdapter extends BaseFeedAdapter {

    private String pageKey;

    public HeadlineKeyAdapter(Context context, ItemActionListener loadEnd, String pageKey) {
        super(context, "", loadEnd);
        this.pageKey = pageKey;
    }

    @Override
    protected final String getMarkKey(SuperItem superItem, ViewItem viewItem) {
        if(viewItem.getObject() instanceof BaseItem && ((BaseItem)(viewItem.getObject())).getColumnBlockItem() != null && ((BaseItem)(viewItem.getObject())).getColumnBlockItem().getId()>0){
            return "block_" + superItem.getOnlyKey();
        }
        return "headline_" + superItem.getOnlyKey();
    }

    @Override
    protected final String getPageName() {
        return pageKey;
    }

}
