/*
 * Shows a match as a feed row through DynamicViewDelegate, with the title, the start time as a
 * subtitle and the image. bindData keeps the BaseMatch in a field. A row tap reports a Umeng event
 * and a click statistic, then opens the match with source name and tag from the base holder.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.UmengParaItem;

public class HeadLineResidentMatchHolder extends AbstractItemHolder implements View.OnClickListener {
    private static final String TAG = HeadLineResidentMatchHolder.class.getSimpleName();

    private DynamicViewDelegate viewDelegate;
    private BaseMatch baseMatch;

    public HeadLineResidentMatchHolder(View rootView) {
        super(rootView);

        // The whole row is the click target, and onClick uses the match stored by the last
        // successful bind.
        rootView.setOnClickListener(this);
        viewDelegate = new DynamicViewDelegate(rootView);
    }


    @Override
    public void onClick(View view) {
        StatisticsTracker.reportUmengEvent(view.getContext(), "match_click");
        DTClickParaItem dtItem = buildClickItem(baseMatch.getType(), baseMatch);
        StatisticsTracker.reportClickItem(view.getContext(), dtItem);
        UmengParaItem paraItem = new UmengParaItem(getSourceName(), getSourceTag(), null);

        MatchJumpUtils.jumpToMatch(view.getContext(), baseMatch, paraItem);
    }

    @Override
    public final void bindData(ViewItem delegate) {
        if (delegate == null) {
            return;
        }
        Object obj = delegate.getObject();
        // A non-BaseMatch payload returns early and keeps the previous match and views.
        if (obj == null || !(obj instanceof BaseMatch)) {
            return;
        }
        this.baseMatch = (BaseMatch) obj;
        viewDelegate.setChannelId(statPage);

        String subTitle = "";
        // The start time is taken as seconds and multiplied by 1000 for formatMillis. Zero or a
        // negative value leaves the subtitle empty.
        if (this.baseMatch.getStart_tm() > 0) {
            subTitle = TimeFormatter.formatMillis(this.baseMatch.getStart_tm() * 1000, "MM-dd HH:mm");
        }
        String peopleNum = "直播";
        // "直播" is passed as the people text, then setPeopleNum("") overwrites it, so the count
        // area ends up blank.
        viewDelegate.bindData(baseMatch.getTitle(), subTitle, baseMatch.getImage(),peopleNum);
        viewDelegate.setPeopleNum("");

        viewDelegate.setCloseVisible(false);
    }


}
