/*
 * Builds a popup that previews a saved screenshot and offers one button per share platform plus
 * cancel. The constructor wires every button to this object's onClick, which maps the button id to
 * a ShareSDK platform name and shares the image path through ShareHelper. Every tap then closes
 * the popup. setImagePath can swap the picture while the same popup is reused.
 */
package com.pelrorex.baofeng.view;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.share.ShareHelper;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Offered after a screenshot: shows the picture and shares it to a chosen platform.
 */
public class ScreenshotSharePopup implements View.OnClickListener {

    private final Activity activity;
    private final PopupWindow popup;
    private final ImageView preview;
    private String imagePath;

    public ScreenshotSharePopup(Activity activity, String imagePath) {
        this.activity = activity;
        View content = LayoutInflater.from(activity).inflate(R.layout.popup_screenshot_share, null);
        preview = (ImageView) content.findViewById(R.id.iv_pic);
        content.findViewById(R.id.wechat_friend_btn).setOnClickListener(this);
        content.findViewById(R.id.wechat_friend_circle_btn).setOnClickListener(this);
        content.findViewById(R.id.qq_friends_btn).setOnClickListener(this);
        content.findViewById(R.id.sina_weibo_btn).setOnClickListener(this);
        content.findViewById(R.id.share_cancel_btn).setOnClickListener(this);
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setImagePath(imagePath);
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
        // Decodes the whole file into a bitmap on the calling thread; the bitmap only feeds the
        // preview, and onClick shares the stored path.
        preview.setImageBitmap(BitmapFactory.decodeFile(imagePath));
    }

    public void show(View anchor) {
        // A second show while the popup is open does nothing, and a finishing activity gets no new
        // window.
        if (!popup.isShowing() && !activity.isFinishing()) {
            popup.showAtLocation(anchor, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0);
        }
    }

    public void dismiss() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel and any other id give null, so only the four platform buttons start a share.
        String platform = id == R.id.wechat_friend_btn ? Wechat.NAME
                : id == R.id.wechat_friend_circle_btn ? WechatMoments.NAME
                : id == R.id.qq_friends_btn ? QQ.NAME
                : id == R.id.sina_weibo_btn ? SinaWeibo.NAME : null;
        if (platform != null) {
            // The title is the app name and the text and link are empty, so the image path carries
            // the content.
            ShareHelper.shareToPlatform(activity, activity.getString(R.string.app_name), "", "", imagePath, platform);
        }
        // Runs for every tap, cancel included, so the popup closes whether or not a share started.
        dismiss();
    }
}
