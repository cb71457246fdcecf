/*
 * Hosts SingleVideoPlayFragment for one video. start puts the video item, title and statistics
 * item into the intent. onCreate adds the fragment under a fixed tag, and onKeyDown offers each
 * key to that fragment first.
 */
package com.pelrorex.baofeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.singlevideo.SingleVideoPlayFragment;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.VideoItem;

/**
 * Plays one short video with the list of related videos below it.
 */
public class SingleVideoPlayActivity extends BaseActivity {
    /**
     * The tag lets onCreate and onKeyDown find the same fragment instance.
     */
    private static final String TAG_FRAGMENT = "SingleVideoPlayFragment";

    public static void start(Context context, VideoItem item, String title, UmengParaItem umengParaItem) {
        Intent intent = new Intent(context, SingleVideoPlayActivity.class);
        intent.putExtra("item", item);
        intent.putExtra("title", title);
        intent.putExtra("data", umengParaItem);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        initBackButton();
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        // After a recreation the fragment manager restores the tagged fragment, so a new one is
        // added only when none exists.
        if (getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT) == null) {
            Fragment fragment = SingleVideoPlayFragment.newInstance((VideoItem) getIntent().getSerializableExtra("item"),
                    (UmengParaItem) getIntent().getSerializableExtra("data"), title);
            getSupportFragmentManager().beginTransaction().add(R.id.layout_container, fragment, TAG_FRAGMENT).commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        // The fragment consumes a key by returning true; otherwise the activity's default handling
        // runs, for example back closing the screen.
        if (fragment instanceof SingleVideoPlayFragment && ((SingleVideoPlayFragment) fragment).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
