/*
 * Builds a share card for a video: its title, a tag name line, the cover image and a QR code for
 * the share title. The constructor stores the arguments, looks up the views in initListeners, then
 * fills them in initViews. A bitmap passed to onBitmapReady is saved under a hash of the image
 * URL.
 */
package com.pelrorex.baofeng.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.cloud.player.ViewUtils;
import com.lorririx.durian.common.utils.FileUtils;
import com.lorririx.durian.common.utils.ImageUrlUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;
import com.lorririx.durian.common.utils.HashUtils;

/**
 * 视频分享dialog
 */
public final class ShareVideoDialog extends ShareImageBaseDialog {

    private ImageView videoImage;

    private TextView videoTitle;

    private String title;

    private String imageUrl;

    private String tagName;

    private TextView nameText;

    private RelativeLayout videoContainer;

    public ShareVideoDialog(Context context, String shareTitle, ShareTargetListener listener, String title,
                            String imageUrl, String videoTagName) {
        super(context, listener);
        this.shareTitle = shareTitle;
        // callback is a base class field, and the listener is stored there as well as passed to
        // super.
        callback = listener;
        this.title = title;
        this.imageUrl = imageUrl;
        tagName = videoTagName;
        // initListeners must run before initViews, which writes to the views it looks up.
        initListeners();
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.share_column_video_layout;
    }

    @Override
    protected void initViews() {
        videoTitle.setText(title);
        // The column_video_tag_name string takes the tag name as its single format argument.
        String tagNameStr = context.getString(R.string.column_video_tag_name, tagName);
        nameText.setText(tagNameStr);
        int codeSize = ViewUtils.dipToPx(context, 70);
        loadQrCode(codeSize, shareTitle);
        ImageLoader.getInstance().displayImage(ImageUrlUtils.getImageUrl(imageUrl, 1), R.drawable.bg_default_headline_activity, videoImage);
    }

    @Override
    protected void initListeners() {
        nameText = (TextView) findViewById(R.id.column_share_name_tv);
        videoImage = (ImageView) findViewById(R.id.column_share_video_iv);
        videoTitle = (TextView) findViewById(R.id.column_share_video_title_tv);
        videoContainer = (RelativeLayout) findViewById(R.id.share_column_video_container);
        // Fills the base class's contentLayout field with the share_bitmap_rl container.
        contentLayout = (RelativeLayout) findViewById(R.id.share_bitmap_rl);
        videoImage.setBackgroundResource(R.drawable.bg_default_headline_activity);
    }

    @Override
    protected void onBitmapReady(Bitmap resultBitmap) {
        // Hashing imageUrl gives a stable file name, so sharing the same video image again writes
        // the same file.
        String shareImagePath = HashUtils.hashKey(imageUrl);
        FileUtils.saveBitmap(resultBitmap, FileUtils.getShareImageDir(context), shareImagePath);
    }
}
