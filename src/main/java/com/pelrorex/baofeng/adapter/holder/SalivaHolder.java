/*
 * Shows one row for either a VideoItem or a NewsItem: the title, the publish time, and the
 * subject's avatar and name. The title colour marks whether the item is selected. bindData keeps
 * the raw object, and onClick branches on its type to open a video or the web news page and report
 * a click. When the holder is enabled, onClick then recolours the title as selected.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.domain.SalivaItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

public class SalivaHolder extends AbstractItemHolder implements View.OnClickListener {

    /**
     * Held as Object because it may be either type. Objects of any other type are stored but
     * neither displayed nor opened.
     */
    private Object currentItem;

    @Bind(R.id.iv_avatar)
    ImageView ivAvatar;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_content)
    TextView tvContent;
    @Bind(R.id.tv_time)
    TextView tvTime;

    public SalivaHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public final void bindData(ViewItem viewItem) {
        if (null != viewItem) {
            Object object = viewItem.getObject();
            if (null != object) {
                SalivaItem salivaItem;
                currentItem=object;
                if (object instanceof VideoItem) {
                    VideoItem videoItem= (VideoItem) object;
                    tvContent.setText(videoItem.getTitle());
                    // The publish time is in seconds. The 1000L makes it a long multiplication,
                    // since for example 1,700,000,000 * 1000 would overflow an int. The result is
                    // shown as month-day hour:minute.
                    tvTime.setText(TimeFormatter.formatMillis(videoItem.getPublishTm() * 1000L, "MM-dd HH:mm"));
                    setTitleSelected(videoItem.isSelect());
                    salivaItem = videoItem.getSubject();
                    if (salivaItem != null) {
                        // Video rows load the avatar with a default head placeholder. Without a
                        // subject, the avatar and name keep their previous values.
                        ImageLoader.getInstance().displayHeadImage(salivaItem.getPhoto(), R.drawable.bf_sport_default_head_red, ivAvatar);
                        tvName.setText(salivaItem.getName());
                    }
                } else if (object instanceof NewsItem) {
                    NewsItem newsItem = (NewsItem) object;
                    tvContent.setText(newsItem.getTitle());
                    tvTime.setText(TimeFormatter.formatMillis(newsItem.getPublishTm() * 1000L, "MM-dd HH:mm"));
                    salivaItem = newsItem.getSubject();
                    setTitleSelected(newsItem.isSelect());
                    if (salivaItem != null) {
                        // News rows load the avatar without a placeholder.
                        ImageLoader.getInstance().displayWithoutPlaceholder(salivaItem.getPhoto(), ivAvatar);
                        tvName.setText(salivaItem.getName());
                    }
                }
            }
        }
    }

    private void setTitleSelected(boolean select){
        // The selected state uses one colour resource and the unselected state another.
        tvContent.setTextColor(tvContent.getContext().getResources().getColor(select ? R.color._66444444 : R.color._444444));
    }

    @Override
    public void onClick(View v) {
        if (currentItem instanceof VideoItem){
            VideoItem item= (VideoItem) currentItem;
            MatchJumpUtils.jumpToVideo(v.getContext(),item,null,false);
            DTClickParaItem clickPara = buildClickItem(item.getType(), item);
            StatisticsTracker.reportClickItem(v.getContext(), clickPara);
        }else if (currentItem instanceof NewsItem){
            NewsItem item= (NewsItem) currentItem;
            DTClickParaItem clickPara = buildClickItem(item.getType(), item);
            // The click statistic is built first so the same object is passed to the news activity
            // and then reported.
            WebNewsViewActivity.startWithNewsItem(v.getContext(), (NewsItem) currentItem, null, clickPara);
            StatisticsTracker.reportClickItem(v.getContext(), clickPara);
        }
        // Only the title colour changes here; the item's own select flag is left as it is.
        if (isEnabled()){
            setTitleSelected(true);
        }
    }
}
