/*
 * Hosts one EventTeamListFragment in play_root_layout and closes when the title button is tapped.
 * start() opens it with a slide-in from the top. finish() slides it out and posts an
 * AttendTeamLiveRefreshEvent on the default EventBus so that subscribers can reload.
 */
package com.pelrorex.baofeng.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.fragment.live.EventTeamListFragment;
import com.pelrorex.baofeng.listener.OnEventBusInterface;

import de.greenrobot.event.EventBus;

/**
 * 关注列表主页
 */
public class MatchFollowListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_list);
        setImmerseLayout(findViewById(R.id.follow_back_layout));

        findViewById(R.id.sports_title_btn).setOnClickListener(this);

        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.add(R.id.play_root_layout,
                EventTeamListFragment.newInstance());
        // commitAllowingStateLoss lets the add go through even after state has been saved, where a
        // plain commit would throw; in that case the transaction may not be restored.
        tx.commitAllowingStateLoss();
    }

    /**
     * A null activity is ignored; the exit animation 0 means the calling screen gets no animation
     * of its own.
     */
    public static void start(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, MatchFollowListActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.push_top_in, 0);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.push_top_out);

        // Posted each time finish runs, after the close animation is set, whether finish came from
        // the back button or elsewhere.
        EventBus.getDefault().post(new OnEventBusInterface.AttendTeamLiveRefreshEvent());
    }

    /**
     * 单击事件监听
     *
     * @param v 点击的view
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sports_title_btn:// 返回
                finish();
                break;
            default:
                break;
        }
    }
}
