/*
 * Shows a vertical pager of two guide pages followed by a login page, with a page-up view that
 * moves forward one page when tapped. The activity registers itself as the pager's page-change
 * listener, so onPageSelected keeps the page-up view's visibility in step with the current
 * position. The pages are built once in onCreate, in a fixed order that the position check depends
 * on.
 */
package com.pelrorex.baofeng.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.FragmentListAdapter;
import com.pelrorex.baofeng.fragment.GuideFragment;
import com.pelrorex.baofeng.fragment.LoginFragment;
import com.pelrorex.baofeng.view.verticalui.VerticalViewPager;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity implements VerticalViewPager.VerticalPageChangeListener {
    VerticalViewPager viewPager;
    private FragmentListAdapter pagerAdapter;
    private View pageUpView;
    private boolean resumed = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        viewPager = (VerticalViewPager) findViewById(R.id.guide_viewpager);
        pageUpView = findViewById(R.id.guide_page_up);
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(GuideFragment.newInstance(R.string.guide_desc_0));
        fragments.add(GuideFragment.newInstance(R.string.guide_desc_1));
        fragments.add(LoginFragment.newInstance());
        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // With the limit equal to the page count (3), every page stays attached, so the login
        // fragment keeps its state while the user swipes back to the guide pages.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setOnPageChangeListener(this);

        pageUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Smoothly advances one page from the current one; the view is hidden on the last
                // page, so it cannot push past the end.
                viewPager.setCurrentItem(viewPager.getCurrentItem()+1, true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Position 2 is the login page only because exactly three fragments are added in that order;
     * adding a guide page means moving the threshold.
     */
    @Override
    public final void onPageSelected(int position) {
        // the page-up hint is hidden on the last (login) page
        if(position > 1){
            pageUpView.setVisibility(View.GONE);
        }else {
            pageUpView.setVisibility(View.VISIBLE);
        }
    }

}
