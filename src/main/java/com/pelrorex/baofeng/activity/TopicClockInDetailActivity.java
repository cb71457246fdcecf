/*
 * Shows a clock-in topic as three tabs: clock-in content, team mates and ranking. The tabs are
 * pages of a TopicPagerAdapter linked to a fixed-mode TabLayout. The topic id and title arrive as
 * extras set by start. ButterKnife injects the views in onCreate before any of them is touched,
 * and the generated binder routes clicks to onClick.
 */
package com.pelrorex.baofeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.TopicPagerAdapter;
import com.pelrorex.baofeng.fragment.BaseFragment;
import com.pelrorex.baofeng.fragment.RankingFragment;
import com.pelrorex.baofeng.fragment.TeamMatesFragment;
import com.pelrorex.baofeng.fragment.TopicClockinContentFragment;
import com.lorririx.durian.common.handler.IHandlerMessage;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class TopicClockInDetailActivity extends BaseLoginActivity implements IHandlerMessage {
    private static final String TAG = TopicClockInDetailActivity.class.getSimpleName();
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_bar_right_title)
    TextView tvBarRightTitle;
    @Bind(R.id.view_title)
    TabLayout tlTitle;
    @Bind(R.id.vp_list)
    ViewPager vpList;
    @Bind(R.id.common_back)
    View vbar;
    @Bind(R.id.topic_clockin_root_view)
    RelativeLayout topicClockinRootView;
    /**
     * Pager pages in tab order; onCreate assigns a fresh list before filling it.
     */
    List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Defaults to 0 when the intent carries no "id" extra.
     */
    private long clockinId;
    private String title;
    private TopicPagerAdapter pagerAdapter;
    private boolean loaded = false;

    /**
     * Puts the id and title under the keys onCreate reads back with getLongExtra and
     * getStringExtra.
     */
    public static void start(Context context, long id, String title) {
        Intent intent = new Intent(context, TopicClockInDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_clockin);
        // Must run right after setContentView, because vbar and tvBarRightTitle are used on the
        // next lines and are null until bound.
        ButterKnife.bind(this);
        setImmerseLayout(vbar);
        clockinId = getIntent().getLongExtra("id", 0);
        title = getIntent().getStringExtra("title");
        setTitleBar(title);
        tvBarRightTitle.setVisibility(View.VISIBLE);
        tvBarRightTitle.setText("更多");
        // The right title text is sized in scale-independent pixels, so it follows the user's font
        // scale.
        tvBarRightTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.f);

        tlTitle.setTabMode(TabLayout.MODE_FIXED);
        fragments = new ArrayList<>();
        // The content page gets the id directly, the team-mates page gets it in a Bundle under
        // "id", and the ranking page gets none.
        TopicClockinContentFragment contentFragment = TopicClockinContentFragment.newInstance(clockinId);
        contentFragment.setTitle("打卡");
        fragments.add(contentFragment);

        Bundle bundle = new Bundle();
        bundle.putLong("id", clockinId);
        TeamMatesFragment teamMatesFragment = TeamMatesFragment.newInstance(bundle);
        teamMatesFragment.setTitle("队友");
        fragments.add(teamMatesFragment);

        RankingFragment rankingFragment = RankingFragment.newInstance();
        rankingFragment.setTitle("排行");
        fragments.add(rankingFragment);

        pagerAdapter = new TopicPagerAdapter(getSupportFragmentManager(), fragments);
        vpList.setAdapter(pagerAdapter);
        // A limit of 3 keeps all three pages attached, so switching tabs does not recreate them.
        vpList.setOffscreenPageLimit(fragments.size());
        // Tabs are created from the pager's adapter, so tab order follows the fragments list.
        tlTitle.setupWithViewPager(vpList);
        vpList.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void handlerCallback(Message msg) {

    }

    /**
     * The generated binder calls this for both bound views; the back icon closes the screen.
     */
    @Override
    @OnClick({R.id.iv_back, R.id.tv_bar_right_title})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
