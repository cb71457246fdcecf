/*
 * Shows one timeline row for a match, which is either a video or a GIF, and opens it when tapped.
 * The caller sets the match id and title, then calls bindItem, which draws the image, title and
 * duration. It also shows either a minute mark or the name of the match the clip came from.
 * onClick reads the same stored item, match id and title to choose a GIF detail page, a video
 * album or direct playback. It then reports the click with the match id.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.DTPlayParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.GifReportDetailActivity;
import com.pelrorex.baofeng.bean.GifItem;
import com.pelrorex.baofeng.bean.VideoAlbumSkipItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.playback.PlayStrategyDispatcher;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.TagItem;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.utils.ImageUrlUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.List;

public class TimeLineHolder extends AbstractItemHolder implements View.OnClickListener {

    @Bind(R.id.iv_image)
    ImageView ivImage;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.tv_time_point)
    TextView tvTimePoint;
    @Bind(R.id.tv_from)
    TextView tv_from;

    /**
     * Set by bindItem and read by onClick; matchId and title come only from their setters.
     */
    private BaseItem item;
    private long matchId;
    private String title;

    public TimeLineHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
        view.setOnClickListener(this);
    }

    /**
     * Left empty; rows are filled through bindItem instead.
     */
    @Override
    public final void bindData(ViewItem holder) {

    }

    public final void setMatchId(long matchId) {
        this.matchId = matchId;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void bindItem(BaseItem item) {
        this.item = item;
        // Only VideoItem and GifItem change the views; any other item is still stored for onClick
        // but leaves the views as the previous bind set them.
        if (item instanceof VideoItem) {
            final VideoItem video = (VideoItem) item;
            String image = video.getImage();
            ImageLoader.getInstance().displayImage(ImageUrlUtils.getImageUrl(image, 3), R.drawable.bg_default_video_common_small, ivImage);
            tvTitle.setText(video.getTitle());
            //视频时长
            String duration = TimeFormatter.formatDuration(video.getDuration());
            // An empty formatted duration hides the duration label.
            if (!TextUtils.isEmpty(duration)) {
                tvTime.setVisibility(View.VISIBLE);
                tvTime.setText(duration);
            } else {
                tvTime.setVisibility(View.GONE);
            }

            long relativeTm = video.getRelativeTm();
            // A negative relative time shows the source match tag instead of a minute mark.
            // Otherwise seconds become whole minutes, e.g. 150 gives 2'.
            if (relativeTm < 0) {
                tvTimePoint.setVisibility(View.GONE);
                //展示视频标签，来自哪一场比赛
                String matchName = findMatchTagName(video.getTags());
                if (!TextUtils.isEmpty(matchName)) {
                    tv_from.setVisibility(View.VISIBLE);
                    tv_from.setText(matchName);
                } else {
                    tv_from.setVisibility(View.GONE);
                }
            } else {
                tvTimePoint.setVisibility(View.VISIBLE);
                tv_from.setVisibility(View.GONE);
                tvTimePoint.setText(relativeTm / 60 + "'");
            }
        } else if (item instanceof GifItem) {
            // GIFs never show a duration, and the thumbnail comes from getGifImage(3) rather than
            // ImageUrlUtils.
            final GifItem gif = (GifItem) item;
            String gifImage = gif.getGifImage(3);
            ImageLoader.getInstance().displayImage(gifImage, R.drawable.bg_default_video_common_small, ivImage);
            tvTitle.setText(gif.getTitle());
            tvTime.setVisibility(View.GONE);
            long relative_tm = gif.getRelative_tm();
            if (relative_tm < 0) {
                tvTimePoint.setVisibility(View.GONE);
                //展示视频标签，来自哪一场比赛
                String matchName = findMatchTagName(gif.getTags());
                if (!TextUtils.isEmpty(matchName)) {
                    tv_from.setVisibility(View.VISIBLE);
                    tv_from.setText(matchName);
                } else {
                    tv_from.setVisibility(View.GONE);
                }
            } else {
                tvTimePoint.setVisibility(View.VISIBLE);
                tv_from.setVisibility(View.GONE);
                // The GIF's relative time is printed directly before the minute mark, e.g. 7 gives
                // 7'.
                tvTimePoint.setText(relative_tm + "'");
            }
        }
    }

    /**
     * 查找tag中的比赛标签
     *
     * @param tags
     * @return 如果找到返回比赛名，否则返回空字符串
     */
    private static String findMatchTagName(List<TagItem> tags) {
        // Returns the name of the first non-null tag whose display is "match"; a null list, null
        // entries or no match leave the empty string, which makes callers hide tv_from.
        String tenaName = "";
        if (tags != null) {
            for (TagItem tag : tags) {
                if (tag != null && TextUtils.equals("match", tag.getDisplay())) {
                    tenaName = tag.getName();
                    break;
                }
            }
        }
        return tenaName;
    }

    @Override
    public void onClick(View v) {
        // The chosen page gets the item, match id and title together with the timeline flag.
        UmengParaItem umengItem = new UmengParaItem(getSourceName(), getSourceTag(), "");
        VideoAlbumSkipItem skipItem = new VideoAlbumSkipItem();
        skipItem.setBaseItem(item);
        skipItem.setMatchId(matchId);
        skipItem.setTitle(title);
        skipItem.setTimeLine(true);
        if ("gif".equals(item.getType())) {
            GifReportDetailActivity.start(v.getContext(), skipItem, umengItem);
        } else if ("video".equals(item.getType())) {
            // The cast expects items typed "video" to be VideoItem instances.
            final VideoItem video = (VideoItem) item;
            final int strategy = PlayStrategyDispatcher.getInstance().getPlayStrategy(video);
            // A strategy of 1 opens the video album page; any other value plays the video directly
            // with play statistics for the match detail page.
            boolean webPlay = strategy == 1;
            if (webPlay) {
                MatchJumpUtils.openVideoAlbum(v.getContext(), skipItem, umengItem);
            } else {
                DTPlayParaItem dtPlayParaItem = new DTPlayParaItem("homepage", "matchdetail", "video");
                dtPlayParaItem.setContentid(String.valueOf(video.getId()));
                dtPlayParaItem.setModeToTwo();
                dtPlayParaItem.setSite(video.getSite());
                dtPlayParaItem.setType("video");
                MatchJumpUtils.playVideo(v.getContext(), video, dtPlayParaItem);
            }
        }

        //DT统计
        DTClickParaItem clickItem = new DTClickParaItem(getSourceName(), getSourceTag(), "content", "content", item.getDTType(), String.valueOf(item.getId()), "match", String.valueOf(matchId));
        StatisticsTracker.reportClickItem(v.getContext(), clickItem);
    }
}
