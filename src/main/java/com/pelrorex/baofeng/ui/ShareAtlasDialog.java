/*
 * Builds a share card for an image album: a title, the column name with its tag count, a blurred
 * backdrop, the main image and a QR code for the share title. The constructor stores the
 * arguments, looks up the views in initListeners, then fills them in initViews. A bitmap passed to
 * onBitmapReady is saved to the share directory under a hash of the image URL.
 */
package com.pelrorex.baofeng.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.cloud.player.ViewUtils;
import com.lorririx.durian.common.utils.FileUtils;
import com.lorririx.durian.common.utils.ImageUrlUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;
import com.lorririx.durian.common.utils.imageloader.callback.BitmapLoadListener;
import com.lorririx.durian.common.utils.HashUtils;
import jp.wasabeef.blurry.Blurry;

/**
 * 图集分享弹窗
 */
public final class ShareAtlasDialog extends ShareImageBaseDialog {

    private ImageView shareImage;

    private TextView titleText;

    private String title;

    private String imageUrl;

    private String blurUrl;

    private ImageView blurBackground;

    private String columnName;

    private int tagCount;

    private TextView nameText;

    public ShareAtlasDialog(Context context, String shareTitle, ShareTargetListener listener, String title, String imageurl, String bgUrl, String nameStr, int count) {
        super(context, listener);
        this.shareTitle = shareTitle;
        this.title = title;
        imageUrl = imageurl;
        blurUrl = bgUrl;
        columnName = nameStr;
        tagCount = count;
        // initListeners must run before initViews, because initViews writes to the views it looks
        // up.
        initListeners();
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.share_column_altas_layout;
    }

    @Override
    protected void initViews() {
        titleText.setText(title);
        // The column_altas_tag_name string takes the column name and the tag count as its two
        // format arguments.
        String columnNameStr = context.getString(R.string.column_altas_tag_name, columnName, tagCount);
        nameText.setText(columnNameStr);
        // The default drawable stays as background until the blurred image is drawn over it.
        blurBackground.setBackgroundResource(R.drawable.bg_default_headline_activity);
        ImageLoader.getInstance().loadBitmap(blurUrl, context, new BitmapLoadListener() {
            // @RequiresApi only informs lint; it adds no runtime version check.
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            public void onLoadComplete(Bitmap bitmap) {
                // A null result falls back to the default drawable, so the blur still has a
                // source.
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_default_headline_activity);
                }
                Blurry.with(context).async().animate().from(bitmap).into(blurBackground);
            }
        });

        // 70dp converted to pixels sets the QR code's side length.
        int codeSize = ViewUtils.dipToPx(context, 70);
        loadQrCode(codeSize, shareTitle);
        ImageLoader.getInstance().displayImage(ImageUrlUtils.getImageUrl(imageUrl, 1), R.drawable.bg_default_headline_activity, shareImage);
    }

    @Override
    protected void initListeners() {
        shareImage = (ImageView) findViewById(R.id.column_share_atlas_iv);
        titleText = (TextView) findViewById(R.id.column_share_atlas_title_tv);
        // Fills the base class's contentLayout field with the share_bitmap_rl container.
        contentLayout = (RelativeLayout) findViewById(R.id.share_bitmap_rl);
        blurBackground = (ImageView) findViewById(R.id.column_altas_blure_bg_iv);
        nameText = (TextView) findViewById(R.id.column_share_name_tv);
    }

    @Override
    protected void onBitmapReady(Bitmap resultBitmap) {
        // Hashing imageUrl gives a stable file name, so sharing the same image again writes the
        // same file in the share directory.
        String shareImagePath = HashUtils.hashKey(imageUrl);
        FileUtils.saveBitmap(resultBitmap, FileUtils.getShareImageDir(context), shareImagePath);
    }
}
