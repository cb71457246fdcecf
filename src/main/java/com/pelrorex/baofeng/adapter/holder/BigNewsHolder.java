/*
 * Row holder for a news item with one large cover image. bindColumn keeps the NewsItem and the
 * chosen cover URL, which onAction, createShareDialog and getShareText read afterwards, so those
 * hooks assume a NewsItem was bound. The cover container is resized on every bind from the screen
 * width. The image is loaded through ImageLoader over a default background.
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
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.column.delegate.ColumnLikeCommentViewDelegate;
import com.pelrorex.baofeng.ui.ShareImageBaseDialog;
import com.pelrorex.baofeng.ui.ShareNewsDialog;
import com.lorririx.durian.common.config.ScreenConfig;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.FileUtils;
import com.lorririx.durian.common.utils.ImageUrlUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

public final class BigNewsHolder extends BaseColumnHolder {

    private TextView titleView;
    private TextView tipsView;
    private ImageView coverView;
    private RelativeLayout containerLayout;

    /**
     * Holds the large image when present, else the regular one. Both the share dialog and the
     * share file path use it.
     */
    private String imageUrl = "";
    private NewsItem newsItem;

    public BigNewsHolder(View itemView, Context context, int type) {
        super(itemView, context, type);
    }

    @Override
    protected final void initViews(View itemView) {
        titleView = (TextView) itemView.findViewById(R.id.column_big_news_title_tv);
        tipsView = (TextView) itemView.findViewById(R.id.column_big_news_tips_tv);
        coverView = (ImageView) itemView.findViewById(R.id.column_big_news_cover_iv);
        containerLayout = (RelativeLayout) itemView.findViewById(R.id.column_big_news_cover_container);
    }

    @Override
    protected final void bindColumn(ViewItem item) {
        Object obj = item.getObject();
        // An object of any other type leaves the row showing the previous item.
        if (obj != null && obj instanceof NewsItem) {
            newsItem = (NewsItem) obj;
            ColumnLikeCommentViewDelegate.bindTagName(tipsView, newsItem.getTags());
            ColumnLikeCommentViewDelegate.bindText(titleView, newsItem.getTitle(), statPage);
            likeCommentDelegate.setCommentCount(newsItem.getComments());

            // 16:9 cover sized to the screen width minus padding
            int padding = DensityUtils.dipToPx(rootView.getContext(), 10F);
            // Example: a 1080 px screen with 10 dp = 30 px gives width 1080 - 90 = 990 and height
            // 990 * 9 / 16 = 556; integer division drops the fraction.
            int width = ScreenConfig.screenWidth - 3 * padding;
            int height = width * 9 / 16;
            ViewGroup.LayoutParams params = containerLayout.getLayoutParams();
            params.height = height;
            params.width = width;
            containerLayout.setLayoutParams(params);

            // Placeholder shown until the image loader replaces it.
            coverView.setBackgroundResource(R.drawable.bg_default_headline_activity);

            if (!TextUtils.isEmpty(newsItem.getLargeImage())) {
                imageUrl = newsItem.getLargeImage();
            } else {
                imageUrl = newsItem.getImage();
            }
            // imageUrl keeps the raw URL. The variant from ImageUrlUtils with argument 1 is used
            // only for display.
            ImageLoader.getInstance().displayImage(ImageUrlUtils.getImageUrl(imageUrl, 1),
                    R.drawable.bg_default_headline_activity,
                    coverView);
        }
    }

    @Override
    protected final void onAction(int action) {
        DTClickParaItem clickItem = buildClickItem(newsItem.getType(), newsItem);
        StatisticsTracker.reportClickItem(context, clickItem);
        // Both actions open the news page with comments and differ only in the last flag. The
        // click is reported even when the action is neither.
        if (action == 1) {
            WebNewsViewActivity.startWithNewsComments(context, newsItem, clickItem, false);
        } else if (action == 2) {
            WebNewsViewActivity.startWithNewsComments(context, newsItem, clickItem, true);
        }
    }

    @Override
    protected final ShareImageBaseDialog createShareDialog() {
        // An empty or null type yields an empty type parameter rather than the text null.
        String url = "http://api.sportsapp.example/api/v3/android/share?id=" + newsItem.getId()
                + "&type=" + (TextUtils.isEmpty(newsItem.getType()) ? "" : newsItem.getType());

        // fall back to the column title when no tag name is found
        String tagName = ColumnLikeCommentViewDelegate.findBlockTagName(newsItem.getTags());
        if (TextUtils.isEmpty(tagName)) {
            tagName = newsItem.getColumnBlockItem() == null ? "" : newsItem.getColumnBlockItem().getTitle();
        }
        // The tag name comes from the block tag first, then the column title, then an empty
        // string.
        return new ShareNewsDialog(context, url, shareListener, newsItem.getTitle(), imageUrl,
                tagName);
    }

    @Override
    protected final String getShareText() {
        return FileUtils.getShareImagePath(context, imageUrl);
    }
}
