/*
 * Shows a news item with three pictures through a ThreePicDynamicViewDelegate. bindData sets the
 * title colour, pictures and footer. A tap reports a click statistic and opens WebNewsViewActivity
 * with the item and its source data. When the holder is enabled, the title colour follows the
 * item's select flag and switches to the selected colour after a tap.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.lorririx.durian.common.domain.UmengParaItem;

public class ThreePicDynamicNewsHolder extends AbstractItemHolder implements View.OnClickListener {

    private ThreePicDynamicViewDelegate viewDelegate;
    private NewsItem newsItem;
    private View itemView;

    public ThreePicDynamicNewsHolder(View itemView) {
        super(itemView);
        viewDelegate = new ThreePicDynamicViewDelegate(itemView);
        this.itemView = itemView;
        this.itemView.setOnClickListener(this);
    }

    /**
     * Only NewsItem objects are bound; null and other objects leave the row unchanged.
     */
    @Override
    public final void bindData(ViewItem item) {
        if (item == null)
            return;
        Object object = item.getObject();
        if (object == null || !(object instanceof NewsItem))
            return;
        item.getTag();
        newsItem = (NewsItem) object;
        if (isEnabled()) {
            viewDelegate.applyTitleColor(newsItem.isSelect());
        }
        viewDelegate.setSuffix(this.statPage);
        viewDelegate.bindPics(newsItem.getTitle(), newsItem.getImages());
        // The footer gets the hot tag flag, an empty label, the item time, the mood count and
        // whether the close view may show.
        viewDelegate.bindFooter(newsItem.hasHotTag(), "", getItemTime(newsItem),
                newsItem.getMoods(), canShowInList(newsItem));
    }

    @Override
    public void onClick(View v) {
        // The source name and tag go into the Umeng data with a channel label. The click item is
        // used for both the report and the opened page.
        UmengParaItem umengPara = new UmengParaItem(getSourceName(), getSourceTag(), "channel");
        DTClickParaItem clickItem = buildClickItem(newsItem.getType(), newsItem);
        StatisticsTracker.reportClickItem(v.getContext(), clickItem);
        WebNewsViewActivity.startWithNewsItem(v.getContext(), newsItem, umengPara, clickItem);

        if (isEnabled()) {
            viewDelegate.applyTitleColor(true);
        }
    }

}
