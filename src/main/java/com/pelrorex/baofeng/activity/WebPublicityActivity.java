/*
 * Opens a web page for one match inside a single fragment. start() packs the match id, a state
 * code and the caller's name into the intent, and onCreate reads them back. onCreate then builds a
 * query URL from the match id and the stored login token and adds the page fragment once. finish()
 * uses the caller's name to decide whether the main screen is launched on the way out.
 */
package com.pelrorex.baofeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.fragment.WebPageFragment;
import com.pelrorex.baofeng.utils.LoginUtils;

import okhttp3.HttpUrl;

public class WebPublicityActivity extends BaseActivity {

    private static final String TAG = WebPublicityActivity.class.getSimpleName();
    private long matchId;
    private int matchState;
    protected String intentFrom;

    /**
     * The finished value is stored under the key "state", which onCreate reads into matchState.
     */
    public static void start(Context context, long matchId, String intentFrom, int finished) {
        Intent intent = new Intent();
        intent.setClass(context, WebPublicityActivity.class);
        intent.putExtra("matchId", matchId);
        intent.putExtra("state", finished);
        intent.putExtra("intent_from", intentFrom);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_olympics_web_view);
        FragmentManager fm = getSupportFragmentManager();
        Intent intent = getIntent();
        // Without a match id no fragment is added, so the layout stays empty.
        if(intent == null || !intent.hasExtra("matchId")) {
            return;
        }
        matchId = intent.getLongExtra("matchId", 0);
        intentFrom = intent.getStringExtra("intent_from");
        // A missing state extra falls back to 3.
        matchState = intent.getIntExtra("state", 3);
        // After recreation the fragment manager restores the tagged fragment, so this check keeps
        // a second copy from being stacked on top.
        if(fm.findFragmentByTag(TAG) == null){
            FragmentTransaction ft = fm.beginTransaction();
            String loginString = LoginUtils.getLoginString(this, "login_user_token");
        	// HttpUrl's builder percent-encodes each query value; a match id of 42 becomes
        	// match_id=42.
        	String url = HttpUrl.parse("https://m.media.example/v2.0/lottery/match/finished").newBuilder()
        			.addQueryParameter("match_id", matchId+"").addQueryParameter("usertoken", loginString).build().toString();
            WebPageFragment fragment = WebPageFragment.newInstance(url, "", matchState, false);
            ft.replace(R.id.rl_olympics_web_view, fragment, TAG).commit();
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
    public void finish() {
        // MainActivity.startIfNotRunning is called only when the caller name is exactly
        // "LogoActivity", and before super.finish().
        if (TextUtils.equals(intentFrom, "LogoActivity")) {
            MainActivity.startIfNotRunning(this);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The container's background resource is cleared while the view can still be found by id,
        // before super.onDestroy runs.
        findViewById(R.id.rl_olympics_web_view).setBackgroundResource(0);
        super.onDestroy();
    }
}
