/*
 * Shows InterestsWebFragment full screen, passing on the WebViewItem taken from the intent. The
 * activity adds only the window flag and the fragment, and it turns off swipe-to-close so the page
 * cannot be dismissed by swiping.
 */
package com.pelrorex.baofeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.WebViewItem;
import com.pelrorex.baofeng.fragment.InterestsWebFragment;

public class InsterestLabelActivity extends BaseActivity {

    private WebViewItem webViewItem;
    public static void start(Context context, WebViewItem item) {
        Intent intent = new Intent(context, InsterestLabelActivity.class);
        intent.putExtra("webview_item", item);
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the layout is measured without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_insterest_label_layout);
        // 本activity关闭滑动关闭
        setSwipeBackEnable(false);

        // 获取item
        if(getIntent().hasExtra("webview_item")) {
            webViewItem = (WebViewItem) getIntent().getSerializableExtra("webview_item");
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // If the extra was absent, webViewItem is still null and is passed to the fragment as
        // null.
        ft.add(R.id.interest_label_container, InterestsWebFragment.newInstance(webViewItem));
        ft.commit();

    }
}
