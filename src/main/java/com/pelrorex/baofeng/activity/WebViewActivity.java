/*
 * Hosts a web page fragment for a URL passed in the intent. When opened with the source
 * "LogoActivity", it opens the main screen on finishing.
 */
package com.pelrorex.baofeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.fragment.WebViewFragment;

public class WebViewActivity extends BaseActivity {
    private final static String TAG = WebViewActivity.class.getSimpleName();
    private String url;
    protected String fromSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_olympics_web_view);
        FragmentManager fm = getSupportFragmentManager();
        Intent intent = getIntent();
        // Without a url extra no fragment is added; the tag lookup stops a second fragment from
        // being added when the activity is recreated.
        if (intent != null && intent.hasExtra("url")) {
            url = intent.getStringExtra("url");
            fromSource = intent.getStringExtra("intent_from");
            if (fm.findFragmentByTag(TAG) == null) {
                FragmentTransaction tx = fm.beginTransaction();
                WebViewFragment webViewFragment = WebViewFragment.newInstance(url, "webplay");
                tx.add(R.id.rl_olympics_web_view, webViewFragment, TAG);
                tx.commit();
            }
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

    /**
     * When the screen was opened with source "LogoActivity", the main screen is started before
     * this one finishes.
     */
    public void finish() {
        if (TextUtils.equals(fromSource, "LogoActivity")){
            MainActivity.launch(WebViewActivity.this);
        }
        super.finish();
    }

    protected void onDestroy() {
            // Clears the container background before the views are torn down.
            findViewById(R.id.rl_olympics_web_view).setBackgroundResource(0);
        super.onDestroy();
    }

    /**
     * Starts this screen; source is stored as intent_from and is compared in finish.
     */
    public static void launch(Context context, String url, String source) {
        Intent intent ;
        intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("intent_from", source);
        context.startActivity(intent);
    }
}
