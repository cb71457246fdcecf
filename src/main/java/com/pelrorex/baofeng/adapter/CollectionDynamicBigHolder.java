/*
 * Fills a big-picture list row from a ViewItem whose object is a CollectionItem, handing the
 * image, title, footer and block tag to BigPicViewDelegate. A tap reports the click and opens the
 * collection. The constructor fixes the picture size once. bindData stores the item in a field
 * that onClick later reads, so onClick relies on a successful bind having happened first.
 */
package com.pelrorex.baofeng.adapter;

import android.text.TextUtils;
import android.view.View;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.adapter.holder.AbstractItemHolder;
import com.pelrorex.baofeng.adapter.holder.BigPicViewDelegate;
import com.pelrorex.baofeng.bean.CollectionItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.lorririx.durian.common.config.ScreenConfig;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.utils.DensityUtils;

/**
 * Large-picture row of a video collection, the picture at 16:9. A tap reports the click and
 * opens the collection.
 */
public class CollectionDynamicBigHolder extends AbstractItemHolder implements View.OnClickListener {
    private final BigPicViewDelegate picDelegate;
    private CollectionItem collectionItem;

    public CollectionDynamicBigHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        picDelegate = new BigPicViewDelegate(itemView);
        // The width is the screen width minus three 10dp gaps, and the height is 9/16 of that
        // width. With a 1080px screen and 10dp equal to 30px, the width is 990 and width*9/16 is
        // 8910/16 = 556 after integer division, so the delegate receives 556 and 990.
        int space = DensityUtils.dipToPx(itemView.getContext(), 10.0F);
        int width = ScreenConfig.screenWidth - space * 3;
        picDelegate.setContainerSize(width * 9 / 16, width);
    }

    @Override
    public final void bindData(ViewItem item) {
        // Items of any other type are ignored, leaving the row as it was last bound.
        if (item == null || !(item.getObject() instanceof CollectionItem)) {
            return;
        }
        collectionItem = (CollectionItem) item.getObject();
        // The large image is used unless it is null or empty, in which case the normal image is
        // used.
        String image = TextUtils.isEmpty(collectionItem.getLargeImage()) ? collectionItem.getImage() : collectionItem.getLargeImage();
        picDelegate.bindPlayable(image, collectionItem.getTitle());
        picDelegate.bindFooter(collectionItem.hasHotTag(), "视频集", getItemTime(collectionItem),
                collectionItem.getMoods(), canShowInList(collectionItem));
        picDelegate.bindBlockTag(collectionItem.getColumnBlockItem(), collectionItem.getTags(), isHeadlineOrTag());
    }

    @Override
    public void onClick(View v) {
        // The click is reported before navigation, using the collection's own type.
        DTClickParaItem clickParaItem = buildClickItem(collectionItem.getType(), collectionItem);
        StatisticsTracker.reportClickItem(v.getContext(), clickParaItem);
        MatchJumpUtils.openCollection(v.getContext(), collectionItem, new UmengParaItem(getSourceName(), getSourceTag(), ""));
    }
}
