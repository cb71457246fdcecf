/*
 * Shows a lottery web page. start puts the title, the lottery type and the click statistics into
 * the extras. onCreate builds the page address from the type and hosts it in WebCommonFragment
 * under the title bar.
 */
package com.pelrorex.baofeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorvilin.statistics.DTClickParaItem;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.WebViewItem;
import com.pelrorex.baofeng.fragment.WebCommonFragment;

/**
 * The lottery page of one kind ("number" or "sports") under its title. Extras: "title", "type",
 * "data" (the click statistics).
 */
public class LotteryHomeActivity extends BaseActivity {

    public static void start(Context context, String title, String type, DTClickParaItem clickItem) {
        Intent intent = new Intent(context, LotteryHomeActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("data", clickItem);
        // A start from a context that is not an activity needs a new task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        initBackButton();
        String title = getIntent().getStringExtra("title");
        // A missing title shows an empty title bar, while the WebViewItem below still gets the raw
        // title, null in that case.
        setTitleBar(title == null ? "" : title);
        // Only on first creation; a restored fragment keeps its page.
        if (savedInstanceState == null) {
            // The type is appended as it stands; a missing type puts the text "null" into the
            // query.
            String url = "http://api.appserver.example/api/v3/android/lottery/h5?type=" + getIntent().getStringExtra("type");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_container, WebCommonFragment.getInstance(new WebViewItem(title, url, "html", null)))
                    .commit();
        }
    }
}
