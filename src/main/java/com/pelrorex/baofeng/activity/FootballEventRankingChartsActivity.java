package com.pelrorex.baofeng.activity;

import android.app.Activity;
import android.os.Bundle;

import com.pelrorex.baofeng.R;

/**
 * Shows the football ranking-charts screen. It is a plain Activity that only inflates its layout
 * on creation and loads no data of its own.
 */
public class FootballEventRankingChartsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_football_event_ranking_charts);
    }
}
