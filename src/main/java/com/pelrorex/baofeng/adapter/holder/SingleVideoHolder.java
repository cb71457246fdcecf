/*
 * Fills one video row in a match page from a ViewItem that wraps a VideoItem. bindData sets the
 * cover, title, publish date, hot marker, moods count, duration and a text tag, then attaches
 * click handlers to the play and comment buttons. On a play click, the handler checks the play
 * strategy. If inline play is allowed, it passes the content layout and a WebItem to the
 * PlayListener and reports the row position. Otherwise it opens the video elsewhere. Every
 * reported click uses the match id as its location. The match, listeners and position are read
 * when the click happens, so the caller can set them before or after binding.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.player.view.BfAdVodPlayerView;
import com.pelrorex.baofeng.playback.PlayStrategyDispatcher;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.TagItem;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.domain.WebItem;
import com.lorririx.durian.common.utils.ImageUrlUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

public class SingleVideoHolder extends AbstractItemHolder {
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

    @Bind(R.id.tv_duration)
    TextView tvDuration;

    @Bind(R.id.iv_tag_hot)
    View ivTagHot;

    @Bind(R.id.tv_people_num)
    TextView tvPeopleNum;

    private BaseMatch match;   //所属赛事，统计时使用其id

    /**
     * May be null. In that case an inline-eligible click starts nothing, but it still sends its
     * statistics.
     */
    private PlayListener playListener;

    private PositionListener positionListener;

    /**
     * Read inside the play click handler. The value current at click time is reported, not the
     * value current at bind time.
     */
    private int position;

    /**
     * Told which row started inline playback, right after PlayListener.onVideoPlay is called.
     */
    public interface PositionListener {
        
        void onPositionChanged(int position);
    }

    /**
     * Receives rlContent as the container the player is placed into, together with a WebItem built
     * from the video.
     */
    public interface PlayListener {
        
        void onVideoPlay(ViewGroup container, WebItem webItem);
    }

    /**
     * Binds the annotated views immediately, so all of them are non-null before bindData or
     * setAdVisible run.
     */
    public SingleVideoHolder(View convertView) {
        super(convertView);
        ButterKnife.bind(this, convertView);
    }

    public final void setPlayListener(PlayListener listener) {
        this.playListener = listener;
    }

    public final void setPositionListener(PositionListener listener) {
        this.positionListener = listener;
    }

    public final void setMatch(BaseMatch match) {
        this.match = match;
    }

    @Override
    public final void bindData(ViewItem viewItem) {
        // A null item, or an item that is not a VideoItem, returns before anything is touched. A
        // recycled row then keeps the content and click handlers from its previous binding.
        if (viewItem == null || viewItem.getObject() == null){
            return;
        }
        if (!(viewItem.getObject() instanceof VideoItem)) {
            return;
        }
        final VideoItem video = (VideoItem) viewItem.getObject();
        // The large image is preferred. When it is null or empty, the regular image is used
        // instead.
        String url = TextUtils.isEmpty(video.getLargeImage()) ? video.getImage() : video.getLargeImage();
        url = ImageUrlUtils.getImageUrl(url, 1);
        ImageLoader.getInstance().displayImage(url,R.drawable.bg_default_video_common_big, ivVideoBig);
        tvDesc.setText(video.getTitle());
        // The publish time is multiplied by 1000L to turn seconds into milliseconds. The long
        // literal makes the product long, so values such as 1,500,000,000 seconds do not overflow
        // int.
        tvOrigin.setText(TimeFormatter.formatMillis(video.getPublishTm() * 1000L, "yyyy-MM-dd"));
        ivTagHot.setVisibility(video.hasHotTag() ? View.VISIBLE : View.GONE);
        // The moods text is hidden when empty but is set either way, which also clears stale text
        // on a recycled row.
        if(TextUtils.isEmpty(video.getMoods())) {
            tvPeopleNum.setVisibility(View.GONE);
        } else {
            tvPeopleNum.setVisibility(View.VISIBLE);
        }
        tvPeopleNum.setText(video.getMoods());

        // When the formatter gives back an empty string for the duration, the duration label is
        // hidden.
        String duration = TimeFormatter.formatDuration(video.getDuration());
        if(TextUtils.isEmpty(duration)){
            tvDuration.setVisibility(View.GONE);
        } else {
            tvDuration.setVisibility(View.VISIBLE);
        }
        tvDuration.setText(duration);


        // The label is the name of the first tag whose display is "text". It stays null when there
        // are no tags or no tag matches.
        String name = null;
        if (video.getTags() != null && video.getTags().size() > 0) {
            for (TagItem tag:video.getTags()) {
                if (TextUtils.equals("text",tag.getDisplay())) {
                    name = tag.getName();
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(name)){
            tvTag.setText(name);
            tvTag.setVisibility(View.VISIBLE);
        }else{
            // Setting the null name clears any label left over from an earlier binding, even
            // though the view is hidden.
            tvTag.setText(name);
            tvTag.setVisibility(View.GONE);
        }

        // This depends on tvTag having just been set. A row whose tag text equals the replay
        // string hides the comment icon but keeps its space with INVISIBLE.
        if(ivComment.getContext().getString(R.string.match_replay).equals(tvTag.getText())) {
            ivComment.setVisibility(View.INVISIBLE);
        }else {
            ivComment.setVisibility(View.VISIBLE);
        }

        ivBtnPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The replay flag is recomputed from the tag text when the click happens, not
                // captured at bind time.
                final boolean replay = ivBtnPlayer.getContext().getString(R.string.match_replay).equals(tvTag.getText());
                if (canPlayInline(video)) {
                    // The WebItem is only built when a listener exists. The statistics below are
                    // sent regardless.
                    if (playListener != null) {
                        WebItem webItem = MatchJumpUtils.createWebItem(video);
                        webItem.setTitle(video.getTitle());
                        webItem.setReplay(replay);
                        playListener.onVideoPlay(rlContent, webItem);
                        if(positionListener != null) {
                            positionListener.onPositionChanged(position);
                        }
                    }
                    StatisticsTracker.reportUmengEvent(App.getAppContext(), "video_click");
                    DTClickParaItem dtClickParaItem = new DTClickParaItem();
                    dtClickParaItem.setChannel("separatepage");
                    dtClickParaItem.setPage("matchdetail");
                    dtClickParaItem.setSubPage("video");
                    dtClickParaItem.setFiratype("content");
                    dtClickParaItem.setSecatype("play");
                    // In this branch, the content type becomes "replay" for replay rows and the
                    // video's own type otherwise.
                    dtClickParaItem.setContenttype(replay ? "replay" : video.getDTType());
                    dtClickParaItem.setContentid(String.valueOf(video.getId()));
                    dtClickParaItem.setLocation(match == null ? "" : String.valueOf(match.getId()));
                    StatisticsTracker.reportClickItem(App.getAppContext(), dtClickParaItem);
                } else {
                    // A replay row whose video cannot play inline does nothing on click: it
                    // neither navigates nor reports.
                    if (!replay) {
                        MatchJumpUtils.openVideo(v.getContext(), video, new UmengParaItem("separatepage", "matchdetail", ""), false);
                        StatisticsTracker.reportUmengEvent(App.getAppContext(), "video_click");
                        DTClickParaItem dtClickParaItem = new DTClickParaItem();
                        dtClickParaItem.setChannel("separatepage");
                        dtClickParaItem.setPage("matchdetail");
                        dtClickParaItem.setSubPage("video");
                        dtClickParaItem.setFiratype("content");
                        dtClickParaItem.setSecatype("content");
                        // replay is always false inside this branch, so this always resolves to
                        // the video's own type.
                        dtClickParaItem.setContenttype(replay ? "replay" : video.getDTType());
                        dtClickParaItem.setContentid(String.valueOf(video.getId()));
                        dtClickParaItem.setLocation(match == null ? "" : String.valueOf(match.getId()));
                        StatisticsTracker.reportClickItem(App.getAppContext(), dtClickParaItem);
                    }
                }
            }
        });
        // Follows the non-inline play path: replay rows ignore the click, other rows report first
        // and then open the video.
        ivComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isReplay = v.getContext().getString(R.string.match_replay).equals(tvTag.getText());
                if (!isReplay) {
                    StatisticsTracker.reportUmengEvent(App.getAppContext(), "video_click");
                    DTClickParaItem dtClickParaItem = new DTClickParaItem();
                    dtClickParaItem.setChannel("separatepage");
                    dtClickParaItem.setPage("matchdetail");
                    dtClickParaItem.setSubPage("video");
                    dtClickParaItem.setFiratype("content");
                    dtClickParaItem.setSecatype("content");
                    dtClickParaItem.setContenttype(isReplay ? "replay" : video.getDTType());
                    dtClickParaItem.setContentid(String.valueOf(video.getId()));
                    dtClickParaItem.setLocation(match == null ? "" : String.valueOf(match.getId()));
                    StatisticsTracker.reportClickItem(App.getAppContext(), dtClickParaItem);

                    MatchJumpUtils.openVideo(v.getContext(), video, new UmengParaItem("separatepage", "matchdetail", ""), false);
                }
            }
        });
    }
    
    public final void setPosition(int i) {
        this.position = i;
    }

    /**
     * Only the last child of rlContent is checked, and it is toggled only when it is a
     * BfAdVodPlayerView. An empty layout (count 0) is left alone.
     */
    public final void setAdVisible(boolean visible) {
        int count = rlContent.getChildCount();
        if (count-1 >= 0) {
            View view = rlContent.getChildAt(count-1);
            if (view instanceof BfAdVodPlayerView) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Returns true only when the dispatcher's strategy for this video equals 1.
     */
    private static boolean canPlayInline(VideoItem video) {
        int strategy = PlayStrategyDispatcher.getInstance().getPlayStrategy(video);
        return strategy == 1;
    }
}
