/*
 * Shows an event's live table by hosting a ScheduleLiveTableFragment. start passes an event id and
 * a limit through the intent, and onCreate reads both and adds the fragment once under its tag.
 * onDestroy clears the container's background before teardown.
 */
package com.pelrorex.baofeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.fragment.ScheduleLiveTableFragment;

public class ScheduleLiveTableActivity extends BaseActivity {

    private String eventId = "";
    private String limit = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_live_table);
        initBackButton(findViewById(R.id.common_back));
        initTitleBar();
        setTitleText(R.string.schedule_live_table);

        Intent intent = getIntent();
        if (intent != null) {
            // Either extra comes back null when start left it out for being null or empty, so the
            // fragment can receive null for eventId or limit.
            eventId = intent.getStringExtra("event_id");
            limit = intent.getStringExtra("limit");
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The tag lookup finds a fragment restored after recreation, so only one fragment is ever
        // added to the container.
        if (fragmentManager.findFragmentByTag("ScheduleLiveTableActivity") == null) {
            fragmentManager.beginTransaction().add(R.id.rl_schedule_live_table, ScheduleLiveTableFragment.newInstance(eventId, limit), "ScheduleLiveTableActivity").commit();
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
        findViewById(R.id.rl_schedule_live_table).setBackgroundResource(0);
        super.onDestroy();
    }

    /**
     * Each value goes into the intent only when it is non-empty, so callers may pass null or an
     * empty string to leave it out.
     */
    public static void start(Context context, String eventId, String limit) {
        Intent intent = new Intent(context, ScheduleLiveTableActivity.class);
        if (!TextUtils.isEmpty(eventId)) {
            intent.putExtra("event_id", eventId);
        }
        if (!TextUtils.isEmpty(limit)) {
            intent.putExtra("limit", limit);
        }
        context.startActivity(intent);
    }
}
