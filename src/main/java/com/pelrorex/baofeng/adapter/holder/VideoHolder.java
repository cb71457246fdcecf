/*
 * Binds a VideoItem carried inside a ViewItem to an image, a title and an info line, and on a
 * click on the content view opens that video and passes it to the item listener. bindData stores
 * the item in videoItem, which onClick later reads, so a click before any successful bind works
 * with a null videoItem.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.lorririx.durian.common.domain.VideoItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

/**
 * video item holder
 */
public class VideoHolder extends ViewItemHolder implements View.OnClickListener {

    public ImageView imageView;
    public TextView titleView;
    public TextView infoView;
    
    public VideoItem videoItem;

    @Override
    public final void bindData(ViewItem viewItem) {
        if (viewItem != null) {
            Object object = viewItem.getObject();
            // Objects that are not VideoItems are ignored, so the views and videoItem keep
            // whatever an earlier bind set.
            if (object != null && (object instanceof VideoItem)) {
                VideoItem videoItem1 = (VideoItem) object;
                this.videoItem = videoItem1;
                ImageLoader.getInstance().displayImage(videoItem1.getImage(), R.drawable.bg_default_video_common_big, imageView);
                titleView.setText(videoItem1.getTitle());
                // publishTm is multiplied by 1000L to give milliseconds in long arithmetic, e.g.
                // 1500 becomes 1,500,000 ms; the origin and the formatted time are joined by one
                // space.
                infoView.setText(videoItem1.getOrigin() + " " + TimeFormatter.formatMillis(videoItem1.getPublishTm() * 1000L, "MM-dd HH:mm"));
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
	        case R.id.rl_content :
	        	// The jump always happens for this view id, and the listener is told afterwards
	        	// only if one is set; the statistics item carries the page and section names with
	        	// an empty third field.
	        	MatchJumpUtils.jumpToVideo(view.getContext(), videoItem, new UmengParaItem(getPageName(), getSectionName(), ""));
	        	if(clickListener != null){
	        		videoItem.getType();
	        		clickListener.onItemClick(videoItem);
	        	}
	            break;
            default: break;
        }

    }

    /**
     * Protected, so only subclasses can build it, and they pass no view to the parent.
     */
    protected VideoHolder() {
        super(null);
    }

}
