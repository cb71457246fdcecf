/*
 * Shows one system message. The "content" extra becomes the text. The image view is made visible
 * and loaded only when the "url" extra is not empty. Without any extras, the screen keeps its bare
 * layout with the title bar only.
 */
package com.pelrorex.baofeng.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

/**
 * A system message of the message centre, opened from MsgItemView with its "content" text and the
 * "url" of its picture as extras.
 */
public class SystemMsgActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_msg);
        setTitleBar(R.string.system_msg_title);
        setImmerseLayout(findViewById(R.id.common_back));
        initBackButton();
        Bundle extras = getIntent().getExtras();
        // getExtras is null when the intent carries no extras, so both views are left untouched.
        if (extras == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_content)).setText(extras.getString("content"));
        String url = extras.getString("url");
        if (!TextUtils.isEmpty(url)) {
            ImageView image = (ImageView) findViewById(R.id.iv_content_image);
            image.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(url, R.drawable.bg_default_video_common_big, image);
        }
    }
}
