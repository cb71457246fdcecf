/*
 * Shows the comments for one topic. It sets the status bar colour on newer Android versions, shows
 * a title bar with a back button, and hosts a comment fragment for the topic id passed in the
 * intent.
 */
package com.pelrorex.baofeng.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.fragment.WebChatSingleFragment;

public class CyanCommentsActivity extends BaseActivity implements View.OnClickListener{

    LinearLayout playBackLayout;
    ImageView playBackButton;
    TextView titleView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21; the translucent flag is cleared and the
        // bar-background flag added so that the colour actually shows.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(getResources().getColor(R.color.aaaaaa));
        }
        setContentView(R.layout.activity_cyan_comments);
        playBackLayout = (LinearLayout)findViewById(R.id.play_back_layout);
        playBackButton = (ImageView) findViewById(R.id.play_back);
        titleView = (TextView)findViewById(R.id.tv_bar_title);
        playBackLayout.setVisibility(View.VISIBLE);
        titleView.setText("评论详情");
        playBackButton.setOnClickListener(this);
        // If the intent has no topicSourceId extra this is null, and it is passed to the fragment
        // as is.
        String tzid = getIntent().getStringExtra("topicSourceId");
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction
                    = getSupportFragmentManager().beginTransaction();
            // The fragment is added only on first creation; after recreation the restored one is kept.
            fragmentTransaction.add(R.id.play_root_layout, WebChatSingleFragment.newInstance(tzid));
            fragmentTransaction.commit();
        }
        setImmerseLayout(playBackLayout);
        // Result code 1002 is set up front, so the caller receives it however this screen is
        // closed.
        this.setResult(1002);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled, and it behaves like the system back key.
        switch (v.getId()){
            case R.id.play_back:
                onBackPressed();
                break;
        }
    }
}
