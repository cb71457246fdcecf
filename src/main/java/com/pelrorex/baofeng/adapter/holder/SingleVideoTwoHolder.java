/*
 * Renders a compact video or GIF row and decides where a click on the row leads. setBaseItem picks
 * fields from a VideoItem or GifItem and passes them to renderItem. renderItem shows either a
 * relative minute mark plus a match tag (match style) or the publish time. setMatchStyle must
 * therefore be called before setBaseItem to take effect. A click always reports statistics. When a
 * ViewItem is set and navigation is enabled, the click walks up to the root item to find the
 * match, requires the direct parent to hold a BlockItem, and then opens the GIF detail screen, the
 * video album, or direct playback, depending on item type and play strategy.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.support.v4.content.ContextCompat;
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
import com.pelrorex.baofeng.bean.BlockItem;
import com.pelrorex.baofeng.bean.GifItem;
import com.pelrorex.baofeng.bean.VideoAlbumSkipItem;
import com.pelrorex.baofeng.bean.ViewGroupItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.playback.PlayStrategyDispatcher;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.TagItem;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.List;

public class SingleVideoTwoHolder extends AbstractItemHolder implements View.OnClickListener{
    @Bind(R.id.tv_select_bg)
    View selectView;

    @Bind(R.id.iv_image)
    ImageView ivImage;

    @Bind(R.id.tv_title)
    TextView tvTitle;

    @Bind(R.id.tv_time)
    TextView tvTime;

    @Bind(R.id.tv_from)
    TextView tvFrom;

    @Bind(R.id.tv_time_point)
    TextView tvTimePoint;

    /**
     * Defaults to true. When false, a click still reports statistics but goes nowhere.
     */
    private boolean navigable = true;

    /**
     * The whole row is the click target. The constructor registers this holder as its listener.
     */
    private View itemView;

    private ViewItem viewItem;

    /**
     * onClick reads this item's type, so setBaseItem has to run before the row can be clicked.
     */
    private BaseItem baseItem;

    /**
     * Read by renderItem at render time, not stored for later redraws.
     */
    private boolean matchStyle;

    public SingleVideoTwoHolder(View convertView){
        super(convertView);
        ButterKnife.bind(this, convertView);
        itemView = convertView;
        itemView.setOnClickListener(this);
    }

    public final void setMatchStyle(boolean matchType) {
        this.matchStyle = matchType;
    }
    /**
     * Left empty. Rows of this kind get their data through setBaseItem and setViewItem instead.
     */
    @Override
    public final void bindData(ViewItem viewItem) {

    }

    /**
     * Items that are neither a VideoItem nor a GifItem are stored for click handling, but nothing
     * is rendered for them.
     */
    public final void setBaseItem(BaseItem baseItem) {
        this.baseItem = baseItem;
        if (baseItem instanceof VideoItem) {
            String name = "";
            VideoItem videoItem = (VideoItem) baseItem;
            if (videoItem.getTags() != null && videoItem.getTags().size() > 0) {
                name = findMatchTagName(videoItem.getTags());
            }
            renderItem(videoItem.getDuration(), videoItem.getImage(), videoItem.getTitle(), videoItem.getRelativeTm(), videoItem.getPublishTm(), name);
        } else if (baseItem instanceof GifItem) {
            String name = "";
            GifItem gifItem = (GifItem) baseItem;
            if (gifItem.getTags() != null && gifItem.getTags().size() > 0) {
                name = findMatchTagName(gifItem.getTags());
            }
            // A GIF has no duration, so 0 is passed and the label's visibility depends on what
            // formatDuration returns for 0.
            renderItem(0l, gifItem.getGifImage(3), gifItem.getTitle(), gifItem.getRelative_tm(), gifItem.getPublishTm(), name);
        }

    }

    private void renderItem(long duration, String iamgeUrl, String title, long relativeTm, long tm, String from) {
        ImageLoader.getInstance().displayImage(iamgeUrl, R.drawable.bg_default_video_common_small, ivImage);
        tvTitle.setText(title);
        String time = TimeFormatter.formatDuration(duration);
        if(!TextUtils.isEmpty(time)) {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(time);
        } else {
            tvTime.setVisibility(View.GONE);
        }

        if(matchStyle){
            tvTimePoint.setTextColor(tvTimePoint.getResources().getColor(R.color._222222));
            // The relative time is divided by 60 with integer division, so 125 shows "2'". A
            // negative value clears the text.
            if(relativeTm >= 0) {
                tvTimePoint.setText((relativeTm / 60) + "'");
            } else {
                tvTimePoint.setText("");
            }
        } else {
            tvTimePoint.setTextColor(tvTimePoint.getResources().getColor(R.color._999999));
            // Outside match style, the publish time in seconds is scaled to milliseconds and shown
            // as month, day, hour and minute.
            tvTimePoint.setText(TimeFormatter.formatMillis(tm * 1000L, "MM-dd HH:mm"));
        }

        // The tag name is shown only in match style, and only when it is non-empty.
        if(!matchStyle || TextUtils.isEmpty(from)) {
            tvFrom.setVisibility(View.GONE);
        } else {
            tvFrom.setVisibility(View.VISIBLE);
            tvFrom.setText(from);
        }
    }

    /**
     * Returns the name of the first non-null tag whose display is "match". A null list or no match
     * gives "".
     */
    private static String findMatchTagName(List<TagItem> tagItems){
        if (tagItems!=null) {
            for (TagItem item:tagItems){
                if (item!=null && TextUtils.equals("match",item.getDisplay())){
                    return item.getName();
                }
            }
        }
        return "";
    }

    public final void setViewItem(ViewItem viewItem) {
        this.viewItem = viewItem;
    }

    public final void setNavigable(boolean navigable) {
        this.navigable = navigable;
    }

    @Override
    public void onClick(View view) {
        // The click is reported before any check, so it is counted even when navigation stops
        // early.
        DTClickParaItem datuItem = buildClickItem(baseItem.getType(), baseItem);
        StatisticsTracker.reportClickItem(view.getContext(),datuItem);

        if (viewItem != null) {
            if (navigable) {
                BaseMatch tempBaseMatch = null;
                ViewItem tempItem = viewItem;
                // Walks up to the root ViewItem. If the root holds a BaseMatch, that becomes the
                // match; otherwise the match stays null.
                while (tempItem.getParent() != null) {
                    tempItem = tempItem.getParent();
                }

                if (tempItem.getObject() instanceof BaseMatch) {
                    tempBaseMatch = (BaseMatch) tempItem.getObject();
                }

                ViewGroupItem viewGroupItem = viewItem.getParent();
                // Navigation needs the direct parent to hold a BlockItem, whose id, args and title
                // go into the skip item. Without it the click ends here.
                if (viewGroupItem == null || viewGroupItem.getObject() == null || !(viewGroupItem.getObject() instanceof BlockItem)) {
                    return;
                }
                BlockItem blockItem = (BlockItem) viewGroupItem.getObject();
                UmengParaItem umengParaItem = new UmengParaItem(getSourceName(), getSourceTag(), "");
                if("gif".equals(baseItem.getType())) {
                    VideoAlbumSkipItem albumSkipItem = new VideoAlbumSkipItem();
                    albumSkipItem.setBaseItem(baseItem);
                    albumSkipItem.setBaseMatch(tempBaseMatch);
                    albumSkipItem.setBlockId(blockItem.getId());
                    albumSkipItem.setArgs(blockItem.getArgs());
                    albumSkipItem.setTitle(blockItem.getTitle());
                    albumSkipItem.setTimeLine(false);
                    GifReportDetailActivity.start(view.getContext(), albumSkipItem, umengParaItem);
                } else if("video".equals(baseItem.getType())){
                    // This relies on items typed "video" being VideoItem instances; any other
                    // class would fail the cast.
                    VideoItem videoItem = (VideoItem) baseItem;
                    // Videos with the direct-play strategy open the album screen. All other videos
                    // go to playVideo with a play statistics item.
                    boolean inline = PlayStrategyDispatcher.getInstance().getPlayStrategy(videoItem) == PlayStrategyDispatcher.STRATEGY_DIRECT_PLAY;
                    if (inline) {
                        VideoAlbumSkipItem albumSkipItem = new VideoAlbumSkipItem();
                        albumSkipItem.setBaseItem(baseItem);
                        albumSkipItem.setBaseMatch(tempBaseMatch);
                        albumSkipItem.setBlockId(blockItem.getId());
                        albumSkipItem.setArgs(blockItem.getArgs());
                        albumSkipItem.setTitle(blockItem.getTitle());
                        albumSkipItem.setTimeLine(false);
                        MatchJumpUtils.openVideoAlbum(view.getContext(), albumSkipItem, umengParaItem);
                    } else {
                        DTPlayParaItem dtPlayParaItem = new DTPlayParaItem("separatepage","matchdetail","video");
                        dtPlayParaItem.setContentid(String.valueOf(videoItem.getId()));
                        dtPlayParaItem.setModeToTwo();
                        dtPlayParaItem.setSite(videoItem.getSite());
                        dtPlayParaItem.setType("video");
                        MatchJumpUtils.playVideo(view.getContext(), videoItem, dtPlayParaItem);
                    }
                }
            }
        }
    }

    /**
     * The selected state shows the background view and changes the title color. Unselected hides
     * the background and restores the default title color.
     */
    public final void setSelectedState(boolean checked) {
        if (checked) {
            selectView.setVisibility(View.VISIBLE);
            tvTitle.setTextColor(ContextCompat.getColor(ivImage.getContext(), R.color._d91717));
        } else {
            selectView.setVisibility(View.GONE);
            tvTitle.setTextColor(ContextCompat.getColor(ivImage.getContext(), R.color._222222));
        }
    }
}
