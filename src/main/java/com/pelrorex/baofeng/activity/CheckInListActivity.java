/*
 * Hosts a check-in list fragment in the shared fragment-container layout. The title comes from the
 * "thread_type_id" extra, and the whole extras bundle is passed on to the fragment. The fragment
 * is added only when the manager holds none under its tag, so a recreated activity keeps the
 * restored fragment instead of stacking a second one.
 */
package com.pelrorex.baofeng.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.fragment.CheckInListFragment;

public class CheckInListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setImmerseLayout(findViewById(R.id.common_back));
        initBackButton();
        // The activity must be started with extras, because getInt is called on the bundle
        // directly; an absent "thread_type_id" reads as 0 and selects the photo title.
        Bundle bundle = getIntent().getExtras();
        int type = bundle.getInt("thread_type_id");
        if (type == 0) {
            setTitleBar(R.string.sort_photo_text);
        } else {
            setTitleBar(R.string.sort_check_in);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("FollowTopicActivity");
        if (fragment == null) {
            // The same bundle read for the title goes to the fragment, so the fragment sees every
            // extra the caller supplied.
            CheckInListFragment checkInListFragment = CheckInListFragment.newInstance(bundle);
            fragmentManager.beginTransaction().add(R.id.layout_container, checkInListFragment, "FollowTopicActivity").commit();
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
