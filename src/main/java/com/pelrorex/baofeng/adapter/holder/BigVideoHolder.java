/*
 * Row holder for a video item, laid out like the large news row plus a play icon and a duration
 * label. bindColumn stores the VideoItem and the chosen cover URL. onAction hands the video to
 * MatchJumpUtils, while createShareDialog and getShareText reuse the stored values, so those hooks
 * assume a VideoItem was bound. The cover container gets a 16:9 size from the screen width on
 * every bind.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.column.delegate.ColumnLikeCommentViewDelegate;
import com.pelrorex.baofeng.ui.ShareImageBaseDialog;
import com.pelrorex.baofeng.ui.ShareVideoDialog;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.FileUtils;
import com.lorririx.durian.common.utils.ImageUrlUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;
import com.lorririx.durian.common.config.ScreenConfig;

public final class BigVideoHolder extends BaseColumnHolder {

    private TextView titleView;
    private TextView tipsView;
    private ImageView coverView;
    private RelativeLayout containerLayout;
    private ImageView playIcon;
    private TextView durationView;

    /**
     * Large image when present, else the regular image. It is reused for the share dialog and the
     * share file path.
     */
    private String imageUrl = "";
    private VideoItem videoItem;

    public BigVideoHolder(View itemView, Context context, int type) {
        super(itemView, context, type);
    }

    @Override
    protected final void initViews(View itemView) {
        titleView = (TextView) itemView.findViewById(R.id.column_big_video_title_tv);
        tipsView = (TextView) itemView.findViewById(R.id.column_big_video_tips_tv);
        coverView = (ImageView) itemView.findViewById(R.id.column_big_video_cover_iv);
        containerLayout = (RelativeLayout) itemView.findViewById(R.id.column_big_video_container);
        playIcon = (ImageView) itemView.findViewById(R.id.column_big_video_player_iv);
        durationView = (TextView) itemView.findViewById(R.id.column_big_video_duration_tv);
    }

    @Override
    protected final void bindColumn(ViewItem item) {
        Object obj = item.getObject();
        // An object of any other type leaves the views and videoItem as they were.
        if (obj != null && obj instanceof VideoItem) {
            videoItem = (VideoItem) obj;
            ColumnLikeCommentViewDelegate.bindTagName(tipsView, videoItem.getTags());
            ColumnLikeCommentViewDelegate.bindText(titleView, videoItem.getTitle(), statPage);
            likeCommentDelegate.setCommentCount(videoItem.getComments());

            // 16:9 cover sized to the screen width minus padding
            int padding = DensityUtils.dipToPx(context, 10F);
            // Example: a 1080 px screen with 10 dp = 30 px gives width 990 and height 990 * 9 / 16
            // = 556 after integer division.
            int width = ScreenConfig.screenWidth - 3 * padding;
            int height = width * 9 / 16;
            ViewGroup.LayoutParams params = containerLayout.getLayoutParams();
            params.height = height;
            params.width = width;
            containerLayout.setLayoutParams(params);

            if (!TextUtils.isEmpty(videoItem.getLargeImage())) {
                imageUrl = videoItem.getLargeImage();
            } else {
                imageUrl = videoItem.getImage();
            }
            // The display URL comes from ImageUrlUtils with argument 1. The raw imageUrl stays in
            // the field for sharing.
            ImageLoader.getInstance().displayImage(ImageUrlUtils.getImageUrl(imageUrl, 1),
                    R.drawable.bg_default_headline_activity,
                    coverView);

            // Set visible on every bind, so a recycled row never keeps a hidden icon.
            playIcon.setVisibility(View.VISIBLE);
            String duration = TimeFormatter.formatDuration(videoItem.getDuration());
            // The label is hidden when formatDuration returns an empty result. Its text is still
            // set afterwards, so no old duration stays behind in a recycled row.
            if (TextUtils.isEmpty(duration)) {
                durationView.setVisibility(View.GONE);
            } else {
                durationView.setVisibility(View.VISIBLE);
            }
            durationView.setText(duration);
        }
    }

    @Override
    protected final void onAction(int action) {
        DTClickParaItem clickItem = buildClickItem(videoItem.getType(), videoItem);
        StatisticsTracker.reportClickItem(context, clickItem);
        // Action 1 passes false for both flags and action 2 passes true for both. The source name
        // and tag and the click item are sent the same way either time, and any other action only
        // reports the click.
        if (action == 1) {
            MatchJumpUtils.jumpToVideo(context, videoItem,
                    new UmengParaItem(getSourceName(), getSourceTag(), ""),
                    false, false, clickItem);
        } else if (action == 2) {
            MatchJumpUtils.jumpToVideo(context, videoItem,
                    new UmengParaItem(getSourceName(), getSourceTag(), ""),
                    true, true, clickItem);
        }
    }

    @Override
    protected final ShareImageBaseDialog createShareDialog() {
        // An empty or null type becomes an empty type parameter rather than the text null.
        String url = "http://api.sportsapp.example/api/v3/android/share?id=" + videoItem.getId()
                + "&type=" + (TextUtils.isEmpty(videoItem.getType()) ? "" : videoItem.getType());

        // fall back to the column title when no tag name is found
        String tagName = ColumnLikeCommentViewDelegate.findBlockTagName(videoItem.getTags());
        // Falls back to the block's column title, then to an empty string, when no block tag name
        // is found.
        if (TextUtils.isEmpty(tagName)) {
            tagName = videoItem.getColumnBlockItem() == null ? "" : videoItem.getColumnBlockItem().getTitle();
        }
        return new ShareVideoDialog(context, url, shareListener, videoItem.getTitle(), imageUrl,
                tagName);
    }

    @Override
    protected final String getShareText() {
        // The share file path is built from the same stored imageUrl that the dialog uses.
        return FileUtils.getShareImagePath(context, imageUrl);
    }
}
