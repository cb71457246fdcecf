/*
 * Hosts InteractionChartsFragment for one match, with its own title bar and back button. The match
 * id arrives as a string extra from start and is handed unchanged to the fragment's factory. Each
 * creation also reports a statistics event.
 */
package com.pelrorex.baofeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.fragment.InteractionChartsFragment;

public class InteractionChartsActivity extends BaseActivity {
    private String matchId;
    private View backView;

    public static void start(Context context, String matchId) {
        Intent intent = new Intent(context, InteractionChartsActivity.class);
        intent.putExtra("matchId", matchId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interaction_charts);
        setTitleBar(R.string.curr_interaction_charts);
        setImmerseLayout(findViewById(R.id.common_back));

        backView = findViewById(R.id.iv_back);
        // Clicks come back to onClick, where iv_back finishes the activity.
        backView.setOnClickListener(this);

        Intent intent = getIntent();
        matchId = intent.getStringExtra("matchId");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, InteractionChartsFragment.newInstance(matchId));
        // commitAllowingStateLoss lets the add go through even if the activity state has already
        // been saved, at the cost of the transaction possibly being lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
        // Sent on every onCreate, including recreation, with the fixed event id "match_chartpage"
        // and parameter "2".
        StatisticsTracker.reportUmengEventWithPara(this, "match_chartpage", "2");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finishActivity();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
