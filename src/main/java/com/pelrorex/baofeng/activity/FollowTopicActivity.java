/*
 * Hosts a FollowFragment in the shared container layout, under a title bar with a back button.
 */
package com.pelrorex.baofeng.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.fragment.FollowFragment;

public class FollowTopicActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setImmerseLayout(findViewById(R.id.common_back));
        initBackButton();
        setTitleBar(R.string.my_follow_topic);
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // Looking the fragment up by tag keeps a recreated activity from adding a second copy on
        // top of the one the manager restored.
        Fragment followFragment = fragmentManager.findFragmentByTag("FollowTopicActivity");
        if(followFragment == null){
            fragmentManager.beginTransaction().add(R.id.layout_container, FollowFragment.newInstance(),
                    "FollowTopicActivity").commit();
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
        // Clears the container's background before the base teardown runs.
        findViewById(R.id.layout_container).setBackgroundResource(0);
        super.onDestroy();
    }
}
