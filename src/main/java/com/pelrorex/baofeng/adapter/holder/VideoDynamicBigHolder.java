/*
 * Binds a video as a large 16:9 card through a BigPicViewDelegate. The card shows the large image
 * (or the normal one if there is none), the title, and a footer with a VR or video label. It also
 * shows the duration and the block tags. Tapping reports the click first and then opens the video
 * with that same click item.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.text.TextUtils;
import android.view.View;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.config.ScreenConfig;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.utils.DensityUtils;

public class VideoDynamicBigHolder extends AbstractItemHolder implements View.OnClickListener {
    private View itemView;
    private BigPicViewDelegate picDelegate;
    private VideoItem videoItem;

    public VideoDynamicBigHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.itemView.setOnClickListener(this);
        this.picDelegate = new BigPicViewDelegate(this.itemView);
        //图片按16:9显示
        int space = DensityUtils.dipToPx(this.itemView.getContext(),10.0F);
        int width = ScreenConfig.screenWidth-space*3;
        int height = 9*width/16;
        this.picDelegate.setContainerSize(height, width);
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
        item.getTag();
        this.videoItem = videoItem;
        boolean isVR = videoItem.isVR();

        // The large image is used when present, else the normal image.
        String image = TextUtils.isEmpty(videoItem.getLargeImage()) ? videoItem.getImage() : videoItem.getLargeImage();

        picDelegate.setSuffix(this.statPage);
        picDelegate.bindPlayable(image, videoItem.getTitle());
        picDelegate.bindFooter(videoItem.hasHotTag(), isVR ? "VR" : "视频", getItemTime(videoItem),
                videoItem.getMoods(), canShowInList(videoItem));
        //视频时长
        String timeStr = TimeFormatter.formatDuration(videoItem.getDuration());
        picDelegate.setDuration(timeStr);
        // The delegate receives the column block, the tags and the holder's isHeadlineOrTag()
        // flag.
        picDelegate.bindBlockTag(videoItem.getColumnBlockItem(), videoItem.getTags(), isHeadlineOrTag());
    }

    @Override
    public void onClick(View v) {
        // The click item is built before opening, so the same object goes both to the tracker and
        // to openVideoWithClick.
        DTClickParaItem clickParaItem = buildClickItem(videoItem.getType(), videoItem);
        StatisticsTracker.reportClickItem(v.getContext(), clickParaItem);
        MatchJumpUtils.openVideoWithClick(v.getContext(), videoItem,new UmengParaItem(getSourceName(), getSourceTag(), ""),false,false,clickParaItem);
    }
}
