/*
 * Shows a modal loading spinner with a message. The layout is inflated in onCreate, show starts a
 * rotation animation and sets the text, and dismiss stops the animation and drops it.
 */
package com.pelrorex.baofeng.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;

public final class LoadingDialog extends Dialog {
    private Context mContext;

    private TextView mLoadingText;

    private String mMessage;

    private ImageView mLoadingIcon;

    private Animation mAnimation;

    public LoadingDialog(Context context, String msg) {
        super(context, R.style.DialogNoFullTheme);
        mContext = context;
        mMessage = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog runs onCreate the first time it is shown, so both view fields stay null until
        // then.
        setContentView(R.layout.dialog_loading);

        mLoadingIcon = (ImageView) findViewById(R.id.iv_loading);
        mLoadingText = (TextView) findViewById(R.id.tv_loading);
    }

    @Override
    public void show() {
        // super.show comes first because it triggers onCreate, which assigns the two views used
        // below.
        super.show();

        ImageView loadingIcon = mLoadingIcon;
        TextView loadingText = mLoadingText;
        // A fresh animation is loaded on every show, so a cancelled one is never reused.
        mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_loading);
        loadingIcon.startAnimation(mAnimation);
        loadingText.setText(mMessage);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // mLoadingIcon is assigned only in onCreate, so dismiss expects the dialog to have been
        // shown at least once.
        mLoadingIcon.clearAnimation();
        if (mAnimation != null) {
            mAnimation.cancel();
            mAnimation = null;
        }
    }

}
