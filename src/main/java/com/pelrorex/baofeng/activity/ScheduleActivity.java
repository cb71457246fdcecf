/*
 * Shows the schedule for one event by hosting a ScheduleFragment. start puts the event id into the
 * intent, and onCreate reads it back and adds the fragment under a tag. onDestroy removes the
 * container's background before teardown.
 */
package com.pelrorex.baofeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.fragment.ScheduleFragment;

public class ScheduleActivity extends BaseActivity {

    private String eventId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        initBackButton(findViewById(R.id.common_back));
        initTitleBar();
        setTitleText(R.string.schedule);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null when the extra is absent, and start leaves it out for a
            // null or empty id, so eventId can be null here rather than the empty default.
            eventId = intent.getStringExtra("event_id");
        }
        // The tag check stops a second fragment from being added when the activity is recreated
        // and the fragment manager has restored the earlier one.
        if (fragmentManager.findFragmentByTag("ScheduleActivity") == null) {
            fragmentManager.beginTransaction().add(R.id.rl_schedule, ScheduleFragment.newInstance(eventId,"0"), "ScheduleActivity").commit();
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
        findViewById(R.id.rl_schedule).setBackgroundResource(0);
        super.onDestroy();
    }

    public static void start(Context context, String eventId) {
        Intent intent = new Intent(context, ScheduleActivity.class);
        if (!TextUtils.isEmpty(eventId)) {
            intent.putExtra("event_id", eventId);
        }
        context.startActivity(intent);
    }
}
