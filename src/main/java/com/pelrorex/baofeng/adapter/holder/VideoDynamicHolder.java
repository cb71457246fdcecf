/*
 * Binds a video as a small list row through a DynamicViewDelegate and drives its extra states.
 * bindData fills the title, time, image, VR or video label, hot tag, mood count, duration, close
 * button and bottom line. setPlayingState frames the picture and swaps the duration for a playing
 * marker, and resetState clears the hot tag, the count and the source text. A tap opens the video
 * unless suppressClick was called; it always reports the click, and it highlights the title when
 * the holder is enabled.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.utils.DensityUtils;

public class VideoDynamicHolder extends AbstractItemHolder implements View.OnClickListener {
    private final static String TAG = VideoDynamicHolder.class.getSimpleName();
    private DynamicViewDelegate viewDelegate;
    private VideoItem videoItem;
    /**
     * Set by suppressClick and never cleared in this class, so once set, every later tap on this
     * holder skips opening the video.
     */
    private boolean clickSuppressed;

    public VideoDynamicHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        viewDelegate = new DynamicViewDelegate(itemView);
    }

    public final void suppressClick() {
        clickSuppressed = true;
    }

    public final void setPlayingState(boolean playing) {
        DynamicViewDelegate delegate = this.viewDelegate;
        if (playing) {
            // While playing, a 2dp padding lets the colored background show as a frame around the
            // picture, and the playing marker replaces the duration; the other branch undoes each
            // of these.
            int padding = DensityUtils.dipToPx(delegate.ivPic.getContext(), 2.0F);
            delegate.ivPic.setPadding(padding, padding, padding, padding);
            delegate.ivPic.setBackgroundColor(ContextCompat.getColor(delegate.ivPic.getContext(), R.color.dc2814));
            delegate.mPlayingView.setVisibility(View.VISIBLE);
            delegate.tv_duration.setVisibility(View.GONE);
        } else {
            delegate.ivPic.setPadding(0, 0, 0, 0);
            delegate.ivPic.setBackgroundResource(0);
            delegate.mPlayingView.setVisibility(View.GONE);
            delegate.tv_duration.setVisibility(View.VISIBLE);
        }
    }

    public final void resetState() {
        viewDelegate.setHotTagVisible(false);
        viewDelegate.setPeopleNum("");
        viewDelegate.tvFrom.setVisibility(View.GONE);
    }

    @Override
    public final void bindData(ViewItem item) {
        if (item == null){
            return;
        }
        Object object = item.getObject();
        if (object == null || !(object instanceof VideoItem)) {
            return;
        }
        VideoItem videoItem = (VideoItem) object;
        this.videoItem = videoItem;
        boolean isVR = videoItem.isVR();
        viewDelegate.setChannelId(this.statPage);

        viewDelegate.bindData(videoItem.getTitle(), getItemTime(videoItem), videoItem.getImage(), isVR ? "VR" : "视频");
        if (isEnabled()) {
            viewDelegate.setTitleHighlight(videoItem.isSelect());
        }
        viewDelegate.setHotTagVisible(videoItem.hasHotTag());
        viewDelegate.setPeopleNum(videoItem.getMoods());
        //视频时长
        String timeStr = TimeFormatter.formatDuration(videoItem.getDuration());
        // An empty formatted duration hides the duration text.
        if (TextUtils.isEmpty(timeStr)) {
            viewDelegate.tv_duration.setVisibility(View.GONE);
        } else {
            viewDelegate.tv_duration.setVisibility(View.VISIBLE);
            viewDelegate.tv_duration.setText(timeStr);
        }
        viewDelegate.setCloseVisible(canShowInList(videoItem));
        // The bottom line follows the item's own flag.
        boolean hasLine=this.videoItem.isButtomLineShow();
        viewDelegate.vLine.setVisibility(hasLine ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The statistics and the highlight below run even when opening is suppressed.
        if (!clickSuppressed) {
            MatchJumpUtils.openVideo(v.getContext(), videoItem,new UmengParaItem(getSourceName(), getSourceTag(), ""),false);
        }
        DTClickParaItem clickParaItem = buildClickItem(videoItem.getType(), videoItem);
        StatisticsTracker.reportClickItem(v.getContext(), clickParaItem);
        if (isEnabled()) {
            viewDelegate.setTitleHighlight(true);
        }
    }
}
