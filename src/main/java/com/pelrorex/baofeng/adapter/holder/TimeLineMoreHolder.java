/*
 * Handles a "more" row in a match timeline that only opens a page when tapped. The caller supplies
 * the item, match id and title through setters, because bindData does nothing. The tap builds a
 * skip item flagged as timeline. It opens the GIF detail page for "gif" items and the video album
 * for "video" items.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;

import com.pelrorex.baofeng.activity.GifReportDetailActivity;
import com.pelrorex.baofeng.bean.VideoAlbumSkipItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.UmengParaItem;

public class TimeLineMoreHolder extends AbstractItemHolder implements View.OnClickListener{

    private BaseItem item;

    private long matchId;
    private String title;

    public TimeLineMoreHolder(View view) {
        super(view);
        view.setOnClickListener(this);
    }

    /**
     * Empty; all state comes from setItem, setMatchId and setTitle.
     */
    @Override
    public final void bindData(ViewItem holder) {

    }

    public final void setItem(BaseItem item) {
        this.item = item;
    }

    public final void setMatchId(long matchId) {
        this.matchId = matchId;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        // Taps before setItem are ignored.
        if(item != null){
            String type = item.getType();
            UmengParaItem umengItem = new UmengParaItem(getSourceName(), getSourceTag(), "");
            VideoAlbumSkipItem skipItem = new VideoAlbumSkipItem();
            skipItem.setBaseItem(item);
            skipItem.setMatchId(matchId);
            skipItem.setTitle(title);
            skipItem.setTimeLine(true);
            // Types other than "gif" and "video" do nothing on tap.
            if ("gif".equals(type)) {
                GifReportDetailActivity.start(v.getContext(), skipItem, umengItem);
            } else if ("video".equals(type)) {
                MatchJumpUtils.openVideoAlbum(v.getContext(), skipItem, umengItem);
            }
        }
    }
}
