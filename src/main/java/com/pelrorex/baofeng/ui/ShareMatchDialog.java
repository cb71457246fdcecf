/*
 * Builds a share card for a live match: title, type, a line about live sources, an optional start
 * time and a QR code. The views are looked up and the QR code requested in initListeners, then the
 * texts are set in initViews. A bitmap passed to onBitmapReady is saved under a hash of the URL.
 */
package com.pelrorex.baofeng.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.cloud.player.ViewUtils;
import com.lorririx.durian.common.utils.FileUtils;
import com.lorririx.durian.common.utils.HashUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 直播一站式分享
 */
public final class ShareMatchDialog extends ShareImageBaseDialog {

    private TextView titleText;

    private TextView typeText;

    private TextView liveSourceCountText;

    private TextView matchTimeText;

    private String title;

    private String imageUrl;

    private String type;

    private int sourceCount;

    private long time;

    public ShareMatchDialog(@NonNull Activity activity, String titleStr, int sourceNumber, String shareTitleStr, String url, String typeStr, ShareTargetListener listener) {
        // Passing 0 as the time makes initViews hide the time row.
        this(activity, titleStr, sourceNumber, shareTitleStr, 0, url, typeStr,listener);
    }

    public ShareMatchDialog(@NonNull Activity activity, String title, int sourceCount, String shareTitle, long time, String url, String typeStr,
                            ShareTargetListener listener) {
        super(activity, listener);
        this.title = title;
        this.imageUrl = url;
        this.type = typeStr;
        this.sourceCount = sourceCount;
        this.shareTitle = shareTitle;
        this.time = time;
        // shareTitle must be set before this call, because initListeners already uses it for the
        // QR code.
        initListeners();
        initViews();
    }

    @Override
    protected void initListeners() {
        titleText = (TextView) findViewById(R.id.share_title_tv);
        typeText = (TextView) findViewById(R.id.share_type_tv);
        liveSourceCountText = (TextView) findViewById(R.id.share_live_source_count_tv);
        matchTimeText = (TextView) findViewById(R.id.match_time_tv);
        // Here the QR code is 85dp on a side, converted to pixels.
        int codeSize = ViewUtils.dipToPx(context, 85);
        loadQrCode(codeSize, shareTitle);
    }

    @Override
    protected void onBitmapReady(Bitmap resultBitmap) {
        // In this class imageUrl serves only as the key for the saved file name.
        String shareImagePath = HashUtils.hashKey(imageUrl);
        FileUtils.saveBitmap(resultBitmap, FileUtils.getShareImageDir(context), shareImagePath);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.share_match_image_layout;
    }

    @Override
    protected void initViews() {
        titleText.setText(title);
        typeText.setText(type);
        String shareSource;
        // A count of -1 selects the platform's own source text. Any other count goes into the
        // third-party text as its format argument, so 3 fills in 3.
        if (sourceCount == -1) {
            shareSource = context.getString(R.string.share_bitmap_baofeng_tips);
        } else {
            shareSource = context.getString(R.string.share_bitmap_third_tips, sourceCount);
        }
        // A count of 0 hides the line, though its text is still set below.
        if (sourceCount == 0) {
            liveSourceCountText.setVisibility(View.GONE);
        } else {
            liveSourceCountText.setVisibility(View.VISIBLE);
        }
        liveSourceCountText.setText(shareSource);

        // Only positive seconds show a time. SimpleDateFormat renders it as month-day hour:minute
        // in the device's default time zone.
        if (time > 0) {
            long t = time;
            // time is in seconds; appending "000" turns it into milliseconds
            matchTimeText.setText(context.getString(R.string.share_watch_time,
                    "" + new SimpleDateFormat("MM-dd HH:mm").format(new Date(Long.valueOf(t + "000")))));
            matchTimeText.setVisibility(View.VISIBLE);
        } else {
            matchTimeText.setVisibility(View.GONE);
        }
    }
}
