/*
 * Shows a single team's page by hosting a team fragment in the rl_team container. Callers use
 * start, which puts a TeamInfo and an event id into the intent. onCreate reads them back, leaving
 * either field null when its extra is absent, and hands both to the fragment factory. The fragment
 * is added under the "TeamActivity" tag only when none is found, so after recreation the restored
 * fragment is kept.
 */
package com.pelrorex.baofeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.fragment.team.TeamFragment;
import com.lorririx.durian.common.domain.TeamInfo;

@Deprecated
public class TeamActivity extends BaseActivity {
    private TeamInfo teamInfo;
    private String eventId;

    /**
     * TeamInfo is read back with getSerializableExtra, so it must be Serializable for the cast in
     * onCreate to succeed.
     */
    public static void start(Context context, TeamInfo teamInfo, String eventId) {
        Intent intent = new Intent();
        intent.setClass(context, TeamActivity.class);
        intent.putExtra("teamInfo", teamInfo);
        intent.putExtra("eventId", eventId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Intent intent = getIntent();
        // Each extra is checked separately, so a missing one leaves only that field null rather
        // than aborting the read.
        if (intent != null) {
            if (intent.hasExtra("teamInfo")) {
                teamInfo = (TeamInfo) intent.getSerializableExtra("teamInfo");
            }
            if (intent.hasExtra("eventId")) {
                eventId = intent.getStringExtra("eventId");
            }
        }
        Fragment fragment = fragmentManager.findFragmentByTag("TeamActivity");
        if (fragment == null) {
            TeamFragment teamFragment = TeamFragment.newInstance(teamInfo, eventId);
            fragmentManager.beginTransaction().add(R.id.rl_team, teamFragment, "TeamActivity").commit();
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
        // Drops the container's background drawable before the superclass teardown.
        findViewById(R.id.rl_team).setBackgroundResource(0);
        super.onDestroy();
    }
}
