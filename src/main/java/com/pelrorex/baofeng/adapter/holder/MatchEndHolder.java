/*
 * Shows a finished match as a 16:9 cover card with a title and a footer of start time, popularity
 * and hot tag, taken from the match's replay video when it has one. The constructor sizes the
 * cover from the screen width and sends clicks from the card and its four shortcut buttons to
 * onClick. bindData stores the match, reads its follow state from the local follow store and hands
 * the footer texts to a DynamicFooterDelegate. onClick either opens a section of the match or
 * plays the replay, and reportClick sends the matching statistics event.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.database.FollowDao;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.config.ScreenConfig;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.ImageUrlUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

public class MatchEndHolder extends AbstractItemHolder implements View.OnClickListener {

    @Bind(R.id.iv_cover)
    ImageView ivCover;

    @Bind(R.id.tv_title)
    TextView tvTitle;


    @Bind(R.id.iv_btn_player)
    ImageView ivPlayBtn;

    @Bind(R.id.rl_container)
    View rlContainer;

    @Bind(R.id.tv_duration)
    TextView tvDuration;

    @Bind(R.id.video_highlights)
    View highLights;

    @Bind(R.id.people_interaction)
    View peopleInteraction;

    @Bind(R.id.data_statistics)
    View dataStatistics;

    @Bind(R.id.tv_more)
    View tvMore;

    /**
     * Footer helper built on the item view in the constructor. bindData passes it the texts for
     * each row.
     */
    private DynamicFooterDelegate footer;

    /**
     * Item root view, kept for its Context in bindData and reportClick.
     */
    private View rootView;


    private BaseMatch match;




    @Override
    public final void bindData(ViewItem viewData) {
        if (viewData != null) {
            Object object = viewData.getObject();
            if (object != null && object instanceof BaseMatch) {
                match = (BaseMatch) object;
                if (match != null) {
                    // Carries the popularity text shown in the footer. It stays empty unless the
                    // replay reports a popularity above 0.
                    String duration = "";

                    String title = "", coverUrl = null;
                    boolean isHot = false;

                    VideoItem videoItem = match.getReplay();
                    if (videoItem != null) {
                        if (videoItem.getPopularity() != null) {
                            long popularityValue = videoItem.getPopularity().getValue();
                            if (popularityValue > 0) {
                                duration = rootView.getContext().getString(R.string.match_popularity_str, String.valueOf(popularityValue));
                            }
                        }
                    }

                    if (videoItem != null) {
                        // The large image is preferred, and the plain image is used only when the
                        // large one is empty. Without a replay, coverUrl stays null and the title
                        // falls back to the match's own.
                        if (TextUtils.isEmpty(videoItem.getLargeImage())) {
                            coverUrl = videoItem.getImage();
                        } else {
                            coverUrl = videoItem.getLargeImage();
                        }
                        title = videoItem.getTitle();
                        isHot = videoItem.hasHotTag();
                    } else {
                        title = match.getTitle();
                    }

                    tvTitle.setText(title);

                    ImageLoader.getInstance().display(
                            ImageUrlUtils.getImageUrl(coverUrl, 1), R.drawable.bg_default_headline_focus, ivCover);

                    // Follow state is read on every bind and also stored on the match with
                    // setSelect. A followed match gets the dimmed title color and others get the
                    // normal one.
                    boolean isFollow = FollowDao.getInstance(rootView.getContext()).isFollowing(match.getId());
                    match.setSelect(isFollow);
                    int titleColor = R.color._444444;
                    if (isFollow) {
                        titleColor = R.color._66444444;
                    }
                    tvTitle.setTextColor(tvTitle.getContext().getResources().getColor(titleColor));

                    // The start time is in seconds and is turned into milliseconds before
                    // formatting.
                    footer.bind(isHot, "", TimeFormatter.formatMillis(match.getStart_tm() * 1000L, "MM-dd HH:mm"), duration, canShowInList(match));
                }
            }
        }

    }

    public MatchEndHolder(View itemView) {
        super(itemView);
        // The footer delegate and rootView are set before ButterKnife binds the fields, and all
        // five click targets share this holder as their listener.
        footer = new DynamicFooterDelegate(itemView);
        this.rootView = itemView;
        ButterKnife.bind(this, itemView);
        rootView.setOnClickListener(this);
        highLights.setOnClickListener(this);
        peopleInteraction.setOnClickListener(this);
        dataStatistics.setOnClickListener(this);
        tvMore.setOnClickListener(this);

        // CHECKSTYLE:OFF
        int margin = DensityUtils.dpToPx(rootView.getContext(), 10F);
        // The cover width is the screen width minus three 10 dp margins, and the height keeps a
        // 16:9 ratio with integer division. E.g. a 1080 px screen at 3x density gives a 30 px
        // margin, a width of 1080 - 90 = 990 and a height of 990 * 9 / 16 = 556.
        int width = ScreenConfig.screenWidth- 3 * margin ;
        int height = width * 9 / 16;
        ViewGroup.LayoutParams params = rlContainer.getLayoutParams();
        params.height = height;
        params.width = width;
        rlContainer.setLayoutParams(params);
        // CHECKSTYLE:ON
    }

    @Override
    public void onClick(View v) {
        if (match != null) {
            switch (v.getId()) {
                case R.id.video_highlights:
                    MatchJumpUtils.jump(v.getContext(), match, new UmengParaItem(getSourceName(), getSourceTag(), ""), "video");
                    reportClick(match, false);
                    break;

                case R.id.people_interaction:
                    MatchJumpUtils.jump(v.getContext(), match, new UmengParaItem(getSourceName(), getSourceTag(), ""), "news");
                    reportClick(match, false);
                    break;

                case R.id.data_statistics:
                    MatchJumpUtils.jump(v.getContext(), match, new UmengParaItem(getSourceName(), getSourceTag(), ""), "stats");
                    reportClick(match, false);
                    break;

                case R.id.tv_more:
                    MatchJumpUtils.jump(v.getContext(), match, new UmengParaItem(getSourceName(), getSourceTag(), ""), null);
                    reportClick(match, false);
                    break;

                default:
                    MatchJumpUtils.jump(v.getContext(), match.getReplay(),
                            new UmengParaItem(getSourceName(), getSourceTag(), ""), false);
                    reportClick(match, true);
                    DTClickParaItem clickItem = buildClickItem(match.getType(), match);
                    StatisticsTracker.reportClickItem(v.getContext(), clickItem);
                    break;
            }
        }
    }

    /**
     * Builds a content click event from the holder's source name and tag. A highlight click
     * reports the replay's type and ID when there is a replay, and links it to the match as its
     * related group; otherwise the match's own type and ID are reported. A null source sends
     * nothing.
     */
    private void reportClick(BaseMatch source, boolean isHighLight) {
        if (source != null) {
            DTClickParaItem para = new DTClickParaItem();
            para.setChannel(getSourceName());
            para.setPage(getSourceTag());
            para.setFiratype("content");
            para.setSecatype("content");

            if (isHighLight) {
                VideoItem videoItem = source.getReplay();
                if (videoItem != null) {
                    para.setContenttype(videoItem.getType());
                    para.setContentid(String.valueOf(videoItem.getId()));
                }

                para.setRelatGrpType("match");
                para.setRelatGrpId(String.valueOf(source.getId()));
            } else {
                para.setContenttype(source.getType());
                para.setContentid(String.valueOf(source.getId()));
            }

            StatisticsTracker.reportClickItem(rootView.getContext(), para);
        }
    }

}
