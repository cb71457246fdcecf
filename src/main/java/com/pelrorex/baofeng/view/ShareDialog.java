/*
 * A share dialog drawn as a full-width strip at the bottom of the screen. All target buttons
 * forward their clicks to the listener given at construction, and the dialog neither shares nor
 * closes on those taps. The copy-link button is wired like the other targets but stays hidden
 * unless showCopyLink is true.
 */
package com.pelrorex.baofeng.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.pelrorex.baofeng.R;

/**
 * The share panel at the bottom of the screen: WeChat friends and moments, QQ friends and
 * zone, Weibo, and, where asked, "copy link". A tap on a target goes to the given listener (which
 * shares and closes the panel); "cancel" closes it.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
    private static final int[] TARGET_IDS = {
            R.id.wechat_friend_btn, R.id.wechat_friend_circle_btn, R.id.qq_friends_btn,
            R.id.qq_zone_btn, R.id.sina_weibo_btn, R.id.copy_url_btn_down};

    private final View.OnClickListener listener;
    private final boolean showCopyLink;

    public ShareDialog(Context context, View.OnClickListener listener) {
        this(context, listener, false, 0);
    }

    /**
     * @param showCopyLink also offers "copy link"
     * @param themeResId   the dialog's theme; 0 for the share panel's own
     */
    public ShareDialog(Context context, View.OnClickListener listener, boolean showCopyLink, int themeResId) {
        // A theme id of 0 selects the share panel's own style; the two-argument constructor always
        // takes this path.
        super(context, themeResId == 0 ? R.style.share_bitmap_dialog_style : themeResId);
        this.listener = listener;
        this.showCopyLink = showCopyLink;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        Window window = getWindow();
        // Match-parent width and wrap-content height make the dialog a full-width strip sized to
        // its buttons.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The listener receives the tapped View, so it must tell the targets apart by v.getId().
        for (int id : TARGET_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        // The hidden copy-link button keeps its click listener; GONE removes it from view and from
        // layout.
        findViewById(R.id.copy_url_btn_down).setVisibility(showCopyLink ? View.VISIBLE : View.GONE);
        findViewById(R.id.share_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // With a null listener, target taps do nothing and the dialog stays open.
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
