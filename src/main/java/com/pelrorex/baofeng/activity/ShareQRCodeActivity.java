/*
 * Displays a share screen for a topic. start passes the title, avatar URL, icon URL and share URL
 * as extras. onCreate binds the title, loads both images, and has createQRCode render the share
 * URL into a bitmap 220 dp square. When the URL is missing or cannot be encoded, the image view is
 * left as the layout set it.
 */
package com.pelrorex.baofeng.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelrorex.baofeng.R;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

/**
 * Shows a topic's share link as a QR code, under the topic's icon and title and the sharing
 * user's avatar, for others to scan.
 */
public class ShareQRCodeActivity extends BaseActivity {

    public static void start(Activity activity, String title, String headImg, String icon, String shareUrl) {
        Intent intent = new Intent(activity, ShareQRCodeActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("head_img", headImg);
        intent.putExtra("icon", icon);
        intent.putExtra("url", shareUrl);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_qrcode);
        setImmerseLayout(findViewById(R.id.common_back));
        initBackButton();
        setTitleBar(R.string.share_qrcode_title);
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.tv_topic_title)).setText(title);
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("icon"), R.drawable.ic_default_topic,
                (ImageView) findViewById(R.id.iv_topic_image));
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("head_img"), R.drawable.bf_sport_default_head,
                (ImageView) findViewById(R.id.iv_avatar));
        // 220 dp converted to pixels and truncated by the cast: at density 3.0 this is 660, giving
        // a 660 by 660 bitmap.
        Bitmap code = createQRCode(getIntent().getStringExtra("url"),
                (int) (220 * getResources().getDisplayMetrics().density));
        if (code != null) {
            ((ImageView) findViewById(R.id.iv_image)).setImageBitmap(code);
        }
    }

    /**
     * Black modules on white, size by size pixels; null for an empty or unencodable text.
     */
    static Bitmap createQRCode(String text, int size) {
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            // Asks ZXing for a matrix of exactly size by size cells, so each cell maps to one
            // pixel below.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // The fill is row-major: pixel (x, y) lands at index y * size + x. For
                    // example, x 3 and y 2 with size 660 give index 1323.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            // ARGB_8888 uses four bytes per pixel, so a 660 square bitmap takes about 1.7 MB.
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
