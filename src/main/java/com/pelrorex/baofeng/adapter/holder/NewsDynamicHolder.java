/*
 * Binds a NewsItem row through a DynamicViewDelegate. Items with a column use the column layout,
 * labelled "星辰号", and the others use a plain title, time and image layout. bindData stores the
 * item for onClick, which reports the click, opens the news page and, when enabled, highlights the
 * title.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.text.TextUtils;
import android.view.View;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.bean.ColumnItem;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.lorririx.durian.common.domain.SuperItem;
import com.lorririx.durian.common.domain.UmengParaItem;

public class NewsDynamicHolder extends AbstractItemHolder implements View.OnClickListener {

    private final static String TAG = NewsDynamicHolder.class.getSimpleName();

	private NewsItem newsItem;
    private DynamicViewDelegate dynamicDelegate;

	public NewsDynamicHolder(View itemView) {
		super(itemView);

		itemView.setOnClickListener(this);
        dynamicDelegate = new DynamicViewDelegate(itemView);
	}

	@Override
	public final void bindData(ViewItem item) {
		if(null == item) return;
		Object object = item.getObject();
		if(null == object) return;
		if(!(object instanceof NewsItem)) return;

		NewsItem mbase = (NewsItem) object;
		this.newsItem = mbase;
        // The delegate receives the holder's statPage as its channel id before any content is
        // bound.
        dynamicDelegate.setChannelId(statPage);

        ColumnItem columnItem = mbase.getColumn();
        if (columnItem != null) {
            // Live dynamics are filtered when the source name is "homepage" or the source tag is
            // "searchdetail", and that flag is passed through to bindColumn.
            boolean filterLiveDynamic = TextUtils.equals("homepage", getSourceName())
                    || TextUtils.equals("searchdetail", getSourceTag());
            String extTime = getItemTime(mbase);
            dynamicDelegate.bindColumn(mbase.getTitle(), extTime, mbase.getImage(), "星辰号", columnItem,
                    filterLiveDynamic, getSourceName(), getSourceTag());
        }else {
            // With no column, only the title, time and image are bound, and the last argument is
            // null.
            dynamicDelegate.bindData(mbase.getTitle(), getItemTime(mbase), mbase.getImage(), null);
        }
        dynamicDelegate.setHotTagVisible(mbase.hasHotTag());
        dynamicDelegate.setPeopleNum(mbase.getMoods());
        dynamicDelegate.setCloseVisible(canShowInList((SuperItem) mbase));
        // The title highlight follows the item's select flag only when the holder is enabled, and
        // otherwise the highlight is left unchanged.
        if(isEnabled()){
            dynamicDelegate.setTitleHighlight(mbase.isSelect());
        }
	}

    @Override
    public void onClick(View v) {
        DTClickParaItem item = buildClickItem(newsItem.getType(), newsItem);
        StatisticsTracker.reportClickItem(v.getContext(), item);

        // Unlike the big-picture holder, this one sends a UmengParaItem whose third value is
        // "channel".
        UmengParaItem umengItem = new UmengParaItem(getSourceName(), getSourceTag(), "channel");
        // 跳转到新闻详情
        WebNewsViewActivity.startWithNewsItem(v.getContext(), newsItem, umengItem, item );
        // Highlights the title right after opening the page, without waiting for a rebind.
        if(isEnabled()){
            dynamicDelegate.setTitleHighlight(true);
        }
    }
}
