/*
 * Base for dialogs that show a shareable card, capture it as a bitmap and then offer share
 * targets. Subclasses supply the layout, which must contain the views looked up in the
 * constructor, and receive the captured image in onBitmapReady. Confirm captures the card, passes
 * the bitmap to onBitmapReady through ThreadUtils.execute, and half a second later closes this
 * dialog and shows a ShareDialog whose buttons report a ShareSDK platform name to the
 * ShareTargetListener. Cancel just closes this dialog.
 */
package com.pelrorex.baofeng.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.pelrorex.baofeng.R;
import com.lorririx.durian.common.utils.DensityUtils;
import com.pelrorex.baofeng.view.ShareDialog;
import com.lorririx.durian.common.utils.ThreadUtils;

public abstract class ShareImageBaseDialog extends Dialog implements View.OnClickListener {

    protected Context context;
    protected RelativeLayout contentLayout;
    protected Bitmap shareBitmap;
    protected ShareTargetListener callback;
    protected ImageView qrImageView;
    protected String shareTitle;
    protected ShareDialog shareDialog;

    /**
     * Each share button maps to its platform's NAME constant and an unmatched id reports nothing;
     * the ShareDialog is closed after the click only when a callback exists.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (callback != null) {
                switch (view.getId()) {
                    case R.id.wechat_friend_btn://微信好友
                        callback.onTargetSelected(Wechat.NAME);
                        break;
                    case R.id.wechat_friend_circle_btn://微信朋友圈
                        callback.onTargetSelected(WechatMoments.NAME);
                        break;
                    case R.id.sina_weibo_btn://新浪微博
                        callback.onTargetSelected(SinaWeibo.NAME);
                        break;
                    case R.id.qq_friends_btn:
                        callback.onTargetSelected(QQ.NAME);
                        break;
                    case R.id.qq_zone_btn://空间
                        callback.onTargetSelected(QZone.NAME);
                        break;
                }
                shareDialog.dismiss();
            }
        }
    };

    public ShareImageBaseDialog(Context context, ShareTargetListener callback) {
        super(context, R.style.share_bitmap_dialog_style);
        // getLayoutId runs inside this superclass constructor, before any subclass field
        // initialisers, so an override must not depend on subclass instance state.
        setContentView(getLayoutId());
        this.context = context;
        this.contentLayout = (RelativeLayout) findViewById(R.id.share_bitmap_rl);
        this.callback = callback;
        qrImageView = (ImageView) findViewById(R.id.share_bitmap_qr_iv);
        findViewById(R.id.share_cancel_btn).setOnClickListener(this);
        findViewById(R.id.share_confirm_btn).setOnClickListener(this);
    }

    protected abstract int getLayoutId();

    protected final void loadQrCode(int qrSize, String qrUrl) {
        // A null or empty URL leaves the QR view as the layout set it, and so does a null result
        // from the encoder.
        if (!TextUtils.isEmpty(qrUrl)) {
            Bitmap qrBitmap = new qrcode.encode.BitmapBuilder()
                    .width(qrSize)
                    .height(qrSize)
                    .applyDefaults()
                    .margin(DensityUtils.dipToPx(context, 3))
                    .build()
                    .encode(qrUrl);
            if (qrBitmap != null) {
                qrImageView.setImageBitmap(qrBitmap);
            }
        }
    }

    @Override
    public void show() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        super.show();
    }

    protected final void dismissIfShowing() {
        if (this != null && isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_cancel_btn:
                dismissIfShowing();
                break;
            case R.id.share_confirm_btn:
                View contentLayout = this.contentLayout;
                // The cache is read and passed to createBitmap before destroyDrawingCache releases
                // it; if no cache could be built, shareBitmap becomes null and nothing further
                // happens for this tap.
                contentLayout.setDrawingCacheEnabled(true);
                contentLayout.buildDrawingCache();
                Bitmap drawingCache = contentLayout.getDrawingCache();
                shareBitmap = drawingCache != null ? Bitmap.createBitmap(drawingCache) : null;
                contentLayout.setDrawingCacheEnabled(false);
                contentLayout.destroyDrawingCache();
                if (shareBitmap != null) {
                    // The anonymous Runnable needs a final local, which also fixes the bitmap for
                    // this run even if a later tap replaces shareBitmap.
                    final Bitmap bitmap = shareBitmap;
                    ThreadUtils.execute(new Runnable() {
                        @Override
                        public final void run() {
                            onBitmapReady(bitmap);
                        }
                    });
                    // After 500 ms on the card view's queue, this dialog closes and a ShareDialog,
                    // created on first use and reused afterwards, is shown unless it is already
                    // showing.
                    contentLayout.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            dismissIfShowing();
                            if (shareDialog == null) shareDialog = new ShareDialog(context, clickListener);
                            if (!shareDialog.isShowing()) shareDialog.show();
                        }
                    }, 500L);
                }
                break;
        }
    }

    /**
     * 当截图回来了
     *
     * @param shareBitmap
     */
    protected abstract void onBitmapReady(Bitmap shareBitmap);

    /** Finds the card's views. */
    protected abstract void initListeners();

    /** Fills the card. */
    protected abstract void initViews();

    public interface ShareTargetListener {
        void onTargetSelected(String targetName);
    }
}
