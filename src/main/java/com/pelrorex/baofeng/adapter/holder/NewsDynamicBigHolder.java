/*
 * Shows a news item as one large 16:9 picture row through a BigPicViewDelegate, with a title, a
 * footer and block tags. bindData stores the NewsItem, which onClick later uses to report the
 * click and open the news page.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.text.TextUtils;
import android.view.View;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.lorririx.durian.common.config.ScreenConfig;
import com.lorririx.durian.common.domain.SuperItem;
import com.lorririx.durian.common.utils.DensityUtils;

public class NewsDynamicBigHolder extends AbstractItemHolder implements View.OnClickListener {

    private View itemView;
    private BigPicViewDelegate picDelegate;

    private NewsItem newsItem;

    public NewsDynamicBigHolder(View itemView) {
        super(itemView);

        this.itemView = itemView;
        itemView.setOnClickListener(this);

        picDelegate = new BigPicViewDelegate(itemView);
        // Converts 10dp to pixels, subtracts it three times from the screen width, and derives a
        // 16:9 height. For example, a 1080 px screen with 30 px padding gives a width of 990 and a
        // height of 990*9/16 = 556 after integer division. The height argument is passed first.
        int paddingLeft = DensityUtils.dpToPx(itemView.getContext(), 10.0F);
        int width = ScreenConfig.screenWidth - paddingLeft * 3;
        int height = width * 9 / 16;
        picDelegate.setContainerSize(height, width);
    }

    @Override
    public final void bindData(ViewItem item) {
        if (item == null) {
            return;
        }
        Object obj = item.getObject();
        if (obj == null || !(obj instanceof NewsItem)) {
            return;
        }

        NewsItem itemInfo = (NewsItem) obj;
        item.getTag();

        this.newsItem = itemInfo;
        picDelegate.setSuffix(statPage);

        // Uses the large image when there is one, and otherwise falls back to the regular image.
        String imageUrl = !TextUtils.isEmpty(itemInfo.getLargeImage()) ? itemInfo.getLargeImage() : itemInfo.getImage();
        picDelegate.bindNormal(imageUrl, itemInfo.getTitle());
        // The footer gets the hot-tag flag, the fixed label "新闻", the item time, the mood count
        // and whether the item may be shown in the list.
        picDelegate.bindFooter(itemInfo.hasHotTag(), "新闻", getItemTime(itemInfo), itemInfo.getMoods(), canShowInList((SuperItem) itemInfo));
        picDelegate.bindBlockTag(itemInfo.getColumnBlockItem(), itemInfo.getTags(), isHeadlineOrTag());
    }

    @Override
    public void onClick(View v) {
        // newsItem comes from the last bindData call. The same click item is both reported and
        // passed on to the activity.
        DTClickParaItem item = buildClickItem(newsItem.getType(), newsItem);
        StatisticsTracker.reportClickItem(v.getContext(), item);

        WebNewsViewActivity.startWithNewsItem(v.getContext(), newsItem, null, item);
    }
}
