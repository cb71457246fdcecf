/*
 * Binds a video collection row through a DynamicViewDelegate: title, time, image and a fixed
 * label, plus hot tag, mood count and close button. Tapping the row opens the collection and
 * reports a click statistic. When the holder is enabled, the tap also highlights the title.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.bean.CollectionItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.lorririx.durian.common.domain.UmengParaItem;

public class VideoCollectionHolder extends AbstractItemHolder implements View.OnClickListener {
    private final static String TAG = VideoCollectionHolder.class.getSimpleName();
    private DynamicViewDelegate viewDelegate;
    private CollectionItem collectionItem;
    public VideoCollectionHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        viewDelegate = new DynamicViewDelegate(itemView);
    }

    @Override
    public final void bindData(ViewItem item) {
        if (item == null){
            return;
        }
        Object object = item.getObject();
        if (object == null || !(object instanceof CollectionItem)) {
            return;
        }
        CollectionItem collectionItem = (CollectionItem) object;
        this.collectionItem = collectionItem;

        // The delegate gets the holder's statPage before the other data is bound.
        viewDelegate.setChannelId(this.statPage);

        String title = collectionItem.getTitle();
        String timeStr = getItemTime(collectionItem);
        viewDelegate.bindData(title, timeStr, collectionItem.getImage(), "视频集");
        viewDelegate.setHotTagVisible(collectionItem.hasHotTag());
        viewDelegate.setPeopleNum(collectionItem.getMoods());
        viewDelegate.setCloseVisible(canShowInList(collectionItem));
        // The title highlight follows the item's select flag only when the holder is enabled;
        // otherwise the highlight is left as it was.
        if (isEnabled()) {
            viewDelegate.setTitleHighlight(collectionItem.isSelect());
        }
    }

    @Override
    public void onClick(View v) {
        // Uses the last bound item; the parameters carry the source name and tag with an empty
        // third value.
        MatchJumpUtils.openCollection(v.getContext(), collectionItem, new UmengParaItem(getSourceName(),getSourceTag(),""));
        //统计代码
        DTClickParaItem clickParaItem = buildClickItem(collectionItem.getType(), collectionItem);
        StatisticsTracker.reportClickItem(v.getContext(), clickParaItem);
        if (isEnabled()) {
            viewDelegate.setTitleHighlight(true);
        }
    }

}
