/*
 * Shows one focus-area entry and opens the matching screen when it is tapped. bindData takes a
 * SuperItem out of the ViewItem, stores it in the item field, and fills in the title, the cover
 * image, a relative or absolute time and a type label. onClick hands that stored item to
 * onFocusAdapterCallback, which first reports a click statistic and then picks a destination by
 * the item's type string. The same type string drives both getFrom and the click dispatch.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.GalleryActivity;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.bean.ActivityItem;
import com.pelrorex.baofeng.bean.AdItem;
import com.pelrorex.baofeng.bean.ChannelItem;
import com.pelrorex.baofeng.bean.CollectionItem;
import com.pelrorex.baofeng.bean.GalleryItem;
import com.pelrorex.baofeng.bean.HtmlItem;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.bean.ProgramItem;
import com.pelrorex.baofeng.bean.SpecialTopicItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.specialtopic.SpecialTopicDetailFixActivity;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.MatchPlayer;
import com.lorririx.durian.common.domain.MatchTeam;
import com.lorririx.durian.common.domain.MatchVarious;
import com.lorririx.durian.common.domain.SuperItem;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.ImageUrlUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

public class FocusHolder extends AbstractItemHolder implements View.OnClickListener {
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_cover)
    ImageView ivCover;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.tv_from)
    TextView tvFrom;
    @Bind(R.id.v_line)
    View vLine;

    /**
     * itemView and channel supply the context and the channel id that onFocusAdapterCallback reads
     * on every click.
     */
    private View itemView;
    /**
     * Holds the item from the last bind; a click acts on whatever bindData stored most recently.
     */
    private SuperItem item;
    private ChannelItem channel;

    protected FocusHolder() {
        super(null);

    }

    @Override
    public final void bindData(ViewItem viewItem) {
        // A null ViewItem, or a payload that is not a SuperItem, leaves the views showing their
        // previous content.
        if (viewItem != null) {
            Object object = viewItem.getObject();
            if (object != null && object instanceof SuperItem) {
                SuperItem superItem = (SuperItem) object;
                item = superItem;
                tvTitle.setText(item.getTitle());
                // The default headline drawable is passed along with the sized cover URL as the
                // image to use by default.
                ImageLoader.getInstance().displayImage(ImageUrlUtils.getImageUrl(item.getImage(), 1), R.drawable.bg_default_headline_activity, ivCover);
                tvTime.setText(getTimeStr(superItem));
                String from = getFrom(superItem);
                // An empty label (news, ad, html or an unlisted type) hides the tag with GONE
                // instead of showing an empty box.
                if (TextUtils.isEmpty(from)) {
                    tvFrom.setVisibility(View.GONE);
                } else {
                    tvFrom.setVisibility(View.VISIBLE);
                    tvFrom.setText(from);
                }
                // The background must be a GradientDrawable for this cast; its stroke is reset to
                // 1dp in a fixed color on every bind, whether or not the tag is visible.
                Drawable drawable = tvFrom.getBackground();
                GradientDrawable gradientDrawable = (GradientDrawable)drawable;
                gradientDrawable.setStroke(DensityUtils.dip2px(tvFrom.getContext(), 1),tvFrom.getContext().getResources().getColor(R.color._64dc2814));
                tvFrom.setBackgroundDrawable(gradientDrawable);
            }
        }
    }

    /**
     * Maps the type string to a short tag label; the three match types share one label, and
     * collection shares the gallery label. Unlisted types, and null, return the empty string.
     */
    private String getFrom(SuperItem superItem) {
        String from = "";
        String type = superItem.getType();
        if (TextUtils.equals(type, "video")) {
            from = "视频";
        } else if (TextUtils.equals(type, "news")) {
            from = "";
        } else if (TextUtils.equals(type, "gallery")) {
            from = "图集";
        } else if (TextUtils.equals(type, "activity")) {
            from = "活动";
        } else if (TextUtils.equals(type, "special")) {
            from = "专题";
        } else if (TextUtils.equals(type, "program")) {
            from = "节目";
        } else if (TextUtils.equals(type, "matchteam")) {
            from = "比赛";
        } else if (TextUtils.equals(type, "matchplayer")) {
            from = "比赛";
        } else if (TextUtils.equals(type, "matchvarious")) {
            from = "比赛";
        } else if (TextUtils.equals(type, "collection")) {
            from = "图集";
        } else if (TextUtils.equals(type, "ad")) {
            from="";
        } else if (TextUtils.equals(type, "html")) {
            from="";
        }
        return from;
    }

    /**
     * Builds the time text from the gap in seconds between server time and the item's local update
     * time. For example, 120 gives the just-now text, 600 gives 600/60 = 10 minutes ago, and 7200
     * gives 2 hours ago; integer division truncates, so 3599 reads 59 minutes.
     */
    private String getTimeStr(SuperItem superItem) {
        String timeStr = "";
        long diff = TimeFormatter.getServerTimeSeconds() - superItem.getLocalUpdateTime();
        // A negative gap, as when the local update time is ahead of server time, also falls into
        // the just-now case.
        if (diff < 60 * 3)
            timeStr = "刚刚";
        else if (diff >= 60 * 3 && diff < 60 * 60)
            timeStr = (diff / 60) + "分钟前";
        else if (diff >= 60 * 60 && diff < 60 * 60 * 24)
            timeStr = (diff / (60 * 60)) + "小时前";

        // Older than a day: show the absolute date instead
        if (TextUtils.isEmpty(timeStr)) {
            // The absolute date uses the publish or start time in seconds, scaled to milliseconds,
            // rather than the update time above; an item of none of these three classes gets an
            // empty string.
            if (superItem instanceof BaseItem) {
                long timeMillis = ((BaseItem) superItem).getPublishTm() * 1000L;
                timeStr = TimeFormatter.formatMillis(timeMillis, "MM-dd HH:mm");
            } else if (superItem instanceof AdItem) {
                long timeMillis = ((AdItem) superItem).getPublishTm() * 1000L;
                timeStr = TimeFormatter.formatMillis(timeMillis, "MM-dd HH:mm");
            } else if (superItem instanceof BaseMatch) {
                long timeMillis = ((BaseMatch) superItem).getStart_tm() * 1000L;
                timeStr = TimeFormatter.formatMillis(timeMillis, "MM-dd HH:mm");
            }

        }
        return timeStr;
    }

    @Override
    public void onClick(View v) {
        onFocusAdapterCallback(item);
    }

    /**
     * Reports the click, then opens a screen chosen by type. Each branch requires the item to be
     * of the class that matches its type string. A null item has a null type, so nothing is
     * reported and no branch runs.
     */
    public void onFocusAdapterCallback(SuperItem item) {
        String type = item == null ? null : item.getType();
        DTClickParaItem trackerItem = null;
        if (item != null) {
            // Column items must be NewsItems and are reported with their column's id instead of
            // their own.
            if ("column".equals(item.getDTType())) {
                NewsItem newsItem = (NewsItem) item;
                trackerItem = new DTClickParaItem("homepage", String.valueOf(channel.getChannelId()), item.getDTType(), String.valueOf(newsItem.getColumn().getId()));
            } else {
                trackerItem = new DTClickParaItem("homepage", String.valueOf(channel.getChannelId()), "content", "content", item.getDTType(), String.valueOf(item.getId()));
            }
            // The same trackerItem is later passed to the news, gallery, activity, ad and html
            // screens; the other screens get only a UmengParaItem.
            trackerItem.setLocation("focus");
            StatisticsTracker.reportClickItem(itemView.getContext(), trackerItem);
        }
        if (TextUtils.equals(type, "video")) {
            VideoItem videoItem = (VideoItem) item;
            MatchJumpUtils.startVideo(itemView.getContext(), videoItem, new UmengParaItem("homepage", channel.getChannelId() + "", ""),false);
        } else if (TextUtils.equals(type, "news")) {
            NewsItem newsItem = (NewsItem) item;
            WebNewsViewActivity.startWithNewsItem(itemView.getContext(), newsItem, new UmengParaItem("homepage", channel.getChannelId() + "", ""), trackerItem);
        } else if (TextUtils.equals(type, "gallery")) {
            GalleryItem galleryItem = (GalleryItem) item;
            GalleryActivity.start(itemView.getContext(), galleryItem, new UmengParaItem("homepage", ""), trackerItem);
        } else if (TextUtils.equals(type, "activity")) {
            ActivityItem activityItem = (ActivityItem) item;
            WebNewsViewActivity.startWithActivityItem(itemView.getContext(), activityItem, null, trackerItem);
        } else if (TextUtils.equals(type, "special")) {
            SpecialTopicItem specialTopicItem = (SpecialTopicItem) item;
            SpecialTopicDetailFixActivity.start(itemView.getContext(), specialTopicItem, new UmengParaItem("homepage", ""));
        } else if (TextUtils.equals(type, "program")) {
            ProgramItem programItem = (ProgramItem) item;
            MatchJumpUtils.startProgram(itemView.getContext(), programItem, new UmengParaItem("homepage", ""));
        } else if (TextUtils.equals(type, "matchteam")) {
            MatchTeam matchTeam = (MatchTeam) item;
            // All three match types open the same detail screen, keyed only by the match id.
            MatchJumpUtils.startMatchDetail(itemView.getContext(), matchTeam.getId(), new UmengParaItem("homepage", ""));
        } else if (TextUtils.equals(type, "matchplayer")) {
            MatchPlayer matchPlayer = (MatchPlayer) item;
            MatchJumpUtils.startMatchDetail(itemView.getContext(), matchPlayer.getId(), new UmengParaItem("homepage", ""));
        } else if (TextUtils.equals(type, "matchvarious")) {
            MatchVarious matchVarious = (MatchVarious) item;
            MatchJumpUtils.startMatchDetail(itemView.getContext(), matchVarious.getId(), new UmengParaItem("homepage", ""));
        } else if (TextUtils.equals(type, "collection")) {
            CollectionItem collectionItem = (CollectionItem) item;
            MatchJumpUtils.startCollection(itemView.getContext(), collectionItem, new UmengParaItem("homepage", ""));
        } else if (TextUtils.equals(type, "ad")) {
            AdItem adItem = (AdItem) item;
            // Ad and html items open a plain URL page with their own title and type.
            WebNewsViewActivity.startWithUrl(itemView.getContext(), adItem.getUrl(), adItem.getTitle(), adItem.getType(), trackerItem);
        } else if (TextUtils.equals(type, "html")) {
            HtmlItem htmlItem = (HtmlItem) item;
            WebNewsViewActivity.startWithUrl(itemView.getContext(), htmlItem.getUrl(), htmlItem.getTitle(), htmlItem.getType(), trackerItem);
        }
    }
}
