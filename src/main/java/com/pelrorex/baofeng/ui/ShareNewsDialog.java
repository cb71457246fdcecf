/*
 * Builds a share card for a news item: its title, today's date, an optional source, the news image
 * and a QR code for the share title. The constructor stores the arguments, then looks up and
 * positions the views before filling them. A bitmap passed to onBitmapReady is saved under a hash
 * of the image URL.
 */
package com.pelrorex.baofeng.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.cloud.player.ViewUtils;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.utils.FileUtils;
import com.lorririx.durian.common.utils.ImageUrlUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;
import com.lorririx.durian.common.utils.HashUtils;

/**
 * 新闻分享
 */
public final class ShareNewsDialog extends ShareImageBaseDialog {

    private String title;

    private String imageUrl;

    /**
     * 新闻图片
     */
    private ImageView newsImage;

    /**
     * 新闻title
     */
    private TextView newsTitle;
    /**
     * 时间
     */
    private TextView timeText;

    private LinearLayout qrContainer;

    private TextView sourceView;

    private String source;

    public ShareNewsDialog(Context context, String shareTitle, ShareTargetListener listener,
                           String title, String imageUrl, String source) {
        super(context, listener);
        this.shareTitle = shareTitle;
        this.title = title;
        this.imageUrl = imageUrl;
        this.source = source;
        // initListeners must come first, since initViews writes to the views it finds.
        initListeners();
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.share_column_news_layout;
    }

    @Override
    protected void initViews() {
        newsTitle.setText(title);
        long time = System.currentTimeMillis();
        // The date shown is when the dialog was built, formatted yyyy/MM/dd, not a date taken from
        // the news item.
        timeText.setText(TimeFormatter.formatMillis(time, "yyyy/MM/dd"));
        // An empty or null source uses INVISIBLE rather than GONE, so the view keeps its space in
        // the layout.
        if(TextUtils.isEmpty(source)){
            sourceView.setVisibility(View.INVISIBLE);
        }else{
            sourceView.setVisibility(View.VISIBLE);
            sourceView.setText(source);
        }

        int codeSize = ViewUtils.dipToPx(context, 70);
        loadQrCode(codeSize, shareTitle);

        ImageLoader.getInstance().displayImage(ImageUrlUtils.getImageUrl(imageUrl, 1), R.drawable.bg_default_headline_activity, newsImage);
    }

    @Override
    protected void initListeners() {
        timeText = (TextView) findViewById(R.id.column_news_time_tv);
        newsImage = (ImageView) findViewById(R.id.column_share_news_iv);
        newsTitle = (TextView) findViewById(R.id.column_share_news_title_tv);
        contentLayout = (RelativeLayout) findViewById(R.id.share_bitmap_rl);
        qrContainer = (LinearLayout) findViewById(R.id.qr_container_layout);
        sourceView = (TextView) findViewById(R.id.column__news_name_tv);
        // The cast needs qrContainer to sit in a RelativeLayout. Its top margin is 220dp minus
        // 7dp, each converted separately, about 213dp in pixels.
        RelativeLayout.LayoutParams qrLayoutParams = (RelativeLayout.LayoutParams) qrContainer.getLayoutParams();
        qrLayoutParams.topMargin = ViewUtils.dipToPx(context, 220) - ViewUtils.dipToPx(context, 7);
        qrContainer.setLayoutParams(qrLayoutParams);
        // The default background shows behind the image while displayImage loads it.
        newsImage.setBackgroundResource(R.drawable.bg_default_headline_activity);
    }

    @Override
    protected void onBitmapReady(Bitmap resultBitmap) {
        // The same image URL always maps to the same file name in the share directory.
        String shareImagePath = HashUtils.hashKey(imageUrl);
        FileUtils.saveBitmap(resultBitmap, FileUtils.getShareImageDir(context), shareImagePath);

    }
}
