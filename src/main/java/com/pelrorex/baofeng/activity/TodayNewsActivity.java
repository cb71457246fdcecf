/*
 * Shows an event's news list by hosting a TodayNewsFragment set up from event id, limit and type.
 * start puts each non-empty value into the intent, and onCreate reads them back, picks the title
 * from type and adds the fragment once under its tag. onDestroy clears the container's background.
 */
package com.pelrorex.baofeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.fragment.TodayNewsFragment;

public class TodayNewsActivity extends BaseActivity {

    private String eventId = "";
    private String limit = "";
    private String type = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_news);
        initBackButton(findViewById(R.id.common_back));
        initTitleBar();
        Intent intent = getIntent();
        if (intent != null) {
            eventId = intent.getStringExtra("event_id");
            limit = intent.getStringExtra("limit");
            type = intent.getStringExtra("type");
            // "video" gives the wonderful_moment title and "literal" gives the today_news title.
            // Any other type, including a missing one read as null, sets no title text here.
            if ("video".equals(type)) {
                setTitleText(R.string.wonderful_moment);
            } else if ("literal".equals(type)) {
                setTitleText(R.string.today_news);
            }
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Skips adding when a fragment with this tag already exists, such as one restored after
        // the activity is recreated.
        if (fragmentManager.findFragmentByTag("TodayNewsActivity") == null) {
            fragmentManager.beginTransaction().add(R.id.rl_today_news, TodayNewsFragment.newInstance(eventId, limit, type), "TodayNewsActivity").commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        findViewById(R.id.rl_today_news).setBackgroundResource(0);
        super.onDestroy();
    }

    /**
     * Any of the three values that is null or empty is left out of the intent, and onCreate then
     * reads it as null.
     */
    public static void start(Context context, String eventId, String limit, String type) {
        Intent intent = new Intent(context, TodayNewsActivity.class);
        if (!TextUtils.isEmpty(eventId)) {
            intent.putExtra("event_id", eventId);
        }
        if (!TextUtils.isEmpty(limit)) {
            intent.putExtra("limit", limit);
        }
        if (!TextUtils.isEmpty(type)) {
            intent.putExtra("type", type);
        }
        context.startActivity(intent);
    }
}
