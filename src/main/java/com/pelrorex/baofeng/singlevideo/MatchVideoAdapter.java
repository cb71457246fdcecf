/*
 * Backs a list of match videos, one row per VideoItem, each showing a 16:9 cover, title, publish
 * date, hot badge, viewer text, duration and the first text-style tag. The play button asks the
 * registered OnVideoPlayListener to play the item inline in that row's player view when
 * VideoStatusManager reports status 1, and otherwise opens the video page unless the row is a
 * replay. playingPosition records the inline row so getView shows the player only there. Taps log
 * a StatisticsEvent tagged with sourcePage and matchId.
 */
package com.pelrorex.baofeng.singlevideo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorvilin.statistics.StatisticsAgent;
import com.dorvilin.statistics.StatisticsEvent;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.video.status.VideoStatusManager;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.pelrorex.baofeng.view.ShortVideoPlayerView;
import com.lorririx.durian.common.config.ScreenConfig;
import com.lorririx.durian.common.domain.TagItem;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.domain.WebItem;
import com.lorririx.durian.common.utils.ImageUrlUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class MatchVideoAdapter extends BaseAdapter {

    /**
     * Null until a list is set; getCount and getItem treat null as empty.
     */
    private List<VideoItem> videoList;
    private Context context;
    /**
     * Index of the row playing inline, or -1 for none; set by the play button and cleared by
     * resetPlayingPosition.
     */
    private int playingPosition = -1;
    /**
     * Item that addHeadItem keeps pinned at index 0 when it is not null.
     */
    private VideoItem headItem;
    /**
     * Set to true when a tap opens the video page.
     */
    private boolean hasPlayed;
    private OnVideoPlayListener playListener;
    private String matchId;
    /**
     * Package-visible; sent as the source page of each statistics event.
     */
    String sourcePage;
    private ImageLoader imageLoader;

    public MatchVideoAdapter(Context context, String sourcePage, String matchId) {
        this.context = context;
        this.sourcePage = sourcePage;
        this.matchId = matchId;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public final int getCount() {
        // Returns 0 for a null list as well as an empty one.
        return videoList == null || videoList.size() == 0 ? 0 : videoList.size();
    }

    @Override
    public final Object getItem(int position) {
        // Out-of-range positions, negative ones included, give null instead of throwing.
        return getCount() == 0 || position < 0 || position >= videoList.size() ? null : videoList.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        SingleVideoHolder itemHolder;
        // Rows are recycled: a new row inflates the layout and stores its holder as the tag, a
        // reused row gets the holder back from the tag, so every view below is reset for the
        // current item.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.single_video_item_layout, parent, false);
            itemHolder = new SingleVideoHolder(convertView);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (SingleVideoHolder) convertView.getTag();
        }

        // Unlike getItem this indexes the list directly, so position must be within range.
        final VideoItem item = videoList.get(position);


        // 16:9 cover sized to the full width
        ViewGroup.LayoutParams layoutParams = itemHolder.rlContent.getLayoutParams();
        // Integer division rounds down: with screenWidth 1080 the height is 1080 * 9 / 16 = 9720 /
        // 16 = 607.
        layoutParams.height = ScreenConfig.screenWidth * 9 / 16;
        layoutParams.width = ScreenConfig.screenWidth;
        itemHolder.rlContent.setLayoutParams(layoutParams);

        // The cover URL goes through ImageUrlUtils.getImageUrl before loading, with
        // bg_default_video_common_big as the placeholder.
        String url = ImageUrlUtils.getImageUrl(item.getImage(), 1);
        imageLoader.loadImage(url, R.drawable.bg_default_video_common_big, itemHolder.ivVideoBig);

        itemHolder.tvDesc.setText(item.getTitle());

        // Hidden on every bind because a recycled row may have shown the player for another item;
        // only the playing row turns it back on below.
        itemHolder.playerView.setVisibility(View.GONE);

        // The 1000L factor makes the product long before formatting, so a timestamp such as
        // 1500000000 becomes 1500000000000 milliseconds without int overflow.
        itemHolder.tvOrigin.setText(TimeFormatter.formatMillis(item.getPublishTm() * 1000L, "yyyy-MM-dd"));

        itemHolder.ivTagHot.setVisibility(item.hasHotTag() ? View.VISIBLE : View.GONE);

        // The viewer text and duration are hidden when empty but their text is still set, so a
        // recycled row keeps no stale text.
        if(TextUtils.isEmpty(item.getMoods())) {
            itemHolder.tvPeopleNum.setVisibility(View.GONE);
        } else {
            itemHolder.tvPeopleNum.setVisibility(View.VISIBLE);
        }
        itemHolder.tvPeopleNum.setText(item.getMoods());

        TextView txtDuring = itemHolder.tvDuration;
        String duration = TimeFormatter.formatDuration(item.getDuration());
        if (TextUtils.isEmpty(duration)) {
            txtDuring.setVisibility(View.GONE);
        } else {
            txtDuring.setVisibility(View.VISIBLE);
        }
        txtDuring.setText(duration);

        // the first tag displayed as text becomes the label
        String tag = null;
        if (item.getTags() != null && item.getTags().size() > 0) {
            for (TagItem tagItem : item.getTags()) {
                // TextUtils.equals accepts a null display value, which simply does not match.
                if (TextUtils.equals("text", tagItem.getDisplay())) {
                    tag = tagItem.getName();
                    break;
                }
            }
        }
        // A row without a text tag gets its tag cleared, which matters because the replay checks
        // read the tag's shown text.
        if (!TextUtils.isEmpty(tag)) {
            itemHolder.tvTag.setText(tag);
            itemHolder.tvTag.setVisibility(View.VISIBLE);
        } else {
            itemHolder.tvTag.setText("");
            itemHolder.tvTag.setVisibility(View.GONE);
        }
        // A row whose tag reads the match_replay string hides the comment button with INVISIBLE,
        // keeping its space in the layout.
        if (context.getString(R.string.match_replay).equals(itemHolder.tvTag.getText())) {
            itemHolder.ivComment.setVisibility(View.INVISIBLE);
        } else {
            itemHolder.ivComment.setVisibility(View.VISIBLE);
        }

        if (playingPosition == position) {
            itemHolder.playerView.setVisibility(playingPosition != position ? View.GONE : View.VISIBLE);
        }

        // Listeners are set again on each bind, so a recycled row's buttons act on the item it
        // currently shows.
        final SingleVideoHolder finalItemHolder = itemHolder;
        itemHolder.ivBtnPlayer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Replay is decided from the tag text shown in the row at tap time, not from the
                // item itself.
                boolean isReplay = context.getString(R.string.match_replay).equals(finalItemHolder.tvTag.getText());
                // A playable item logs a play event even when no listener is set; in that case
                // playingPosition is left unchanged.
                if (isPlayable(item)) {
                    if (playListener != null) {
                        // Only a row that plays inline becomes the playing one.
                        playingPosition = position;
                        playListener.onVideoPlay(finalItemHolder.playerView, buildWebItem(item, isReplay));
                        // Rebinds all visible rows so the player appears only in the new playing
                        // row and the previous one is hidden.
                        notifyDataSetChanged();
                    }
                    StatisticsAgent.onEvent(context, "video_click");
                    StatisticsEvent statisticsEvent = new StatisticsEvent();
                    statisticsEvent.setPageCategory("separatepage");
                    statisticsEvent.setPageName("matchdetail");
                    statisticsEvent.setContentType("video");
                    statisticsEvent.setSection("content");
                    statisticsEvent.setAction("play");
                    // Replay rows report replay; others report the item's own type.
                    statisticsEvent.setVideoType(isReplay ? "replay" : item.getDTType());
                    statisticsEvent.setItemId(String.valueOf(item.getId()));
                    statisticsEvent.setSourcePage(sourcePage);
                    statisticsEvent.setMatchId(matchId);
                    StatisticsAgent.onDetailEvent(context, statisticsEvent);
                } else {
                    // A replay row that cannot play inline does nothing and logs nothing.
                    if (!isReplay) {
                        hasPlayed = true;
                        // The video page opens first, then the tap is logged with action content.
                        MatchJumpUtils.jumpToVideo(v.getContext(), item, new UmengParaItem("separatepage", "matchdetail", ""));
                        StatisticsAgent.onEvent(context, "video_click");
                        StatisticsEvent statisticsEvent = new StatisticsEvent();
                        statisticsEvent.setPageCategory("separatepage");
                        statisticsEvent.setPageName("matchdetail");
                        statisticsEvent.setContentType("video");
                        statisticsEvent.setSection("content");
                        statisticsEvent.setAction("content");
                        statisticsEvent.setVideoType(isReplay ? "replay" : item.getDTType());
                        statisticsEvent.setItemId(String.valueOf(item.getId()));
                        statisticsEvent.setSourcePage(sourcePage);
                        statisticsEvent.setMatchId(matchId);
                        StatisticsAgent.onDetailEvent(context, statisticsEvent);
                    }
                }
            }
        });
        // For non-replay rows the comment button opens the video page as the play button does for
        // items that cannot play inline, but it logs before navigating.
        itemHolder.ivComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isReplay = context.getString(R.string.match_replay).equals(finalItemHolder.tvTag.getText());
                if (!isReplay) {
                    hasPlayed = true;

                    StatisticsAgent.onEvent(context, "video_click");
                    StatisticsEvent statisticsEvent = new StatisticsEvent();
                    statisticsEvent.setPageCategory("separatepage");
                    statisticsEvent.setPageName("matchdetail");
                    statisticsEvent.setContentType("video");
                    statisticsEvent.setSection("content");
                    statisticsEvent.setAction("content");
                    statisticsEvent.setVideoType(isReplay ? "replay" : item.getDTType());
                    statisticsEvent.setItemId(String.valueOf(item.getId()));
                    statisticsEvent.setSourcePage(sourcePage);
                    statisticsEvent.setMatchId(matchId);
                    StatisticsAgent.onDetailEvent(context, statisticsEvent);

                    MatchJumpUtils.jumpToVideo(v.getContext(), item, new UmengParaItem("separatepage", "matchdetail", ""));
                }
            }
        });

        return convertView;
    }

    /**
     * Returns null for an item that cannot play inline; the play button calls it only after the
     * same check, so the listener gets a WebItem from MatchJumpUtils with the title and replay
     * flag copied on.
     */
    private static WebItem buildWebItem(VideoItem videoItem, boolean replay) {
        if (!isPlayable(videoItem)) {
            return null;
        }
        WebItem webItem = MatchJumpUtils.toWebItem(videoItem);
        webItem.setTitle(videoItem.getTitle());
        webItem.setReplay(replay);
        return webItem;
    }

    private static boolean isPlayable(VideoItem videoItem) {
        // Status 1 from VideoStatusManager is the only value that allows inline play.
        return VideoStatusManager.getInstance().getStatus(videoItem) == 1;
    }

    public final List<VideoItem> getVideoList() {
        return videoList;
    }

    /**
     * Keeps the passed list itself rather than a copy, so pinning the head item also inserts into
     * the caller's list.
     */
    public final void setVideoList(List<VideoItem> videoList) {
        this.videoList = videoList;
        addHeadItem(headItem);
        notifyDataSetChanged();
    }

    public final void appendVideoList(List<VideoItem> videoList) {
        // Creates the list on first use, so appending works before any setVideoList call.
        if (this.videoList == null) {
            this.videoList = new ArrayList<>();
        }
        this.videoList.addAll(videoList);
        addHeadItem(headItem);
        notifyDataSetChanged();
    }

    public final int getPlayingPosition() {
        return playingPosition;
    }

    /**
     * Does not refresh the rows; a shown player stays visible until the next notifyDataSetChanged
     * rebinds them.
     */
    public final void resetPlayingPosition() {
        this.playingPosition = -1;
    }

    public final void setPlayListener(OnVideoPlayListener playListener) {
        // Without a listener, taps on playable items only log and never mark a playing row.
        this.playListener = playListener;
    }

    /**
     * Pins videoItem at index 0 unless the list already starts with the same id. With [id 5, id
     * 8], head id 5 leaves the list as is and head id 3 gives [id 3, id 5, id 8]. A null item is
     * ignored and leaves headItem unchanged.
     */
    private synchronized void addHeadItem(VideoItem videoItem) {
        if (videoItem == null) {
            return;
        }
        this.headItem = videoItem;
        if (videoList == null) {
            videoList = new ArrayList<>();
        }

        if (videoList.size() == 0) {
            videoList.add(videoItem);
        } else {
            if (videoList.get(0).getId() == videoItem.getId()) {
                return;
            }
            videoList.add(0, headItem);
        }
        notifyDataSetChanged();
    }

    /**
     * Holds one row's views; the fields are package-visible so the ViewBinder can assign them when
     * the constructor calls ButterKnife.bind.
     */
    public class SingleVideoHolder {
        @Bind(R.id.tv_desc)
        TextView tvDesc;
        @Bind(R.id.tv_origin)
        TextView tvOrigin;
        @Bind(R.id.tv_tag)
        TextView tvTag;
        @Bind(R.id.iv_comment)
        ImageView ivComment;
        @Bind(R.id.iv_video_big)
        ImageView ivVideoBig;
        @Bind(R.id.iv_btn_player)
        ImageView ivBtnPlayer;
        @Bind(R.id.rl_content)
        RelativeLayout rlContent;
        @Bind(R.id.player_view_gossip)
        ShortVideoPlayerView playerView;
        @Bind(R.id.tv_duration)
        TextView tvDuration;
        @Bind(R.id.iv_tag_hot)
        View ivTagHot;
        @Bind(R.id.tv_people_num)
        TextView tvPeopleNum;

        public SingleVideoHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }
    }


    public interface OnVideoPlayListener {
        /**
         * Receives the tapped row's player view and the WebItem built from its item, with title
         * and replay flag set.
         */
        void onVideoPlay(ShortVideoPlayerView video, WebItem para);
    }
}
