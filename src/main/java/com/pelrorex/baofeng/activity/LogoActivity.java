package com.pelrorex.baofeng.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.prefs.PreferenceStore;
import com.pelrorex.baofeng.utils.JumpUtils;

/**
 * The launcher: shows the logo, then opens the first-run guide once and the main screen after
 * that. A link into the app (a view intent with a uri) opens its page over the main screen.
 */
public class LogoActivity extends BaseActivity {

    private static final long LOGO_MILLIS = 1500;

    private final Handler handler = new Handler();
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            goNext();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        handler.postDelayed(next, LOGO_MILLIS);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(next);
        super.onDestroy();
    }

    private void goNext() {
        PreferenceStore prefs = PreferenceStore.getInstance(this);
        if (prefs.isFirstRun()) {
            // isFirstRun holds 60 once the guide has been shown
            prefs.saveInt("isFirstRun", 60);
            prefs.saveLong("firstRunTime", System.currentTimeMillis());
            startActivity(new Intent(this, GuideActivity.class));
        } else {
            MainActivity.start(this);
            Uri uri = getIntent().getData();
            if (uri != null) {
                JumpUtils.startByUri(this, uri);
            }
        }
        finish();
    }
}
