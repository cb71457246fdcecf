/*
 * Hosts a clock-in details fragment in the shared fragment-container layout under a fixed title.
 * The launching intent's extras are passed to the fragment unchanged. The fragment is added only
 * when the manager holds none under its tag, so a recreated activity keeps the restored one. The
 * tag string is the same one CheckInListActivity uses for its own fragment.
 */
package com.pelrorex.baofeng.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.fragment.TopicClockinDetailsFragment;

@Deprecated
public class TopicClockinDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setImmerseLayout(findViewById(R.id.common_back));
        initBackButton();
        setTitleBar(R.string.topic_clockin_detail);
        // Passed on as is; the fragment receives whatever extras the caller put on the intent.
        Bundle bundle = getIntent().getExtras();
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("FollowTopicActivity");
        if (fragment == null) {
            TopicClockinDetailsFragment topicClockinDetailFragment = TopicClockinDetailsFragment.newInstance(bundle);
            fragmentManager.beginTransaction().add(R.id.layout_container, topicClockinDetailFragment, "FollowTopicActivity").commit();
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
        // Clears the container's background drawable before the superclass teardown runs.
        findViewById(R.id.layout_container).setBackgroundResource(0);
        super.onDestroy();
    }
}
