/*
 * Opens one tweet's page. start packs the tweet into the intent, and onCreate reads it back, sets
 * stay_contentId to the tweet's id as text (paired with the stay type "tweet" below) and hosts
 * TweetFragment in the shared container layout.
 */
package com.pelrorex.baofeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.TweetItem;
import com.pelrorex.baofeng.fragment.TweetFragment;

/**
 * A tweet ("动态") with its comments, opened from the tweet rows of the feeds. Extra: "tweet".
 */
public class DynamicHomePageActivity extends BaseActivity {

    public static void start(Context context, TweetItem tweet) {
        Intent intent = new Intent(context, DynamicHomePageActivity.class);
        intent.putExtra("tweet", tweet);
        // A start from a context that is not an activity needs a new task; from an activity the
        // page joins the caller's task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        initBackButton();
        TweetItem tweet = (TweetItem) getIntent().getSerializableExtra("tweet");
        // Without a tweet there is nothing to show, so the page closes before any id is set or
        // fragment added.
        if (tweet == null) {
            finish();
            return;
        }
        stay_contentId = String.valueOf(tweet.getId());
        // After a recreation the fragment manager restores the fragment itself, so a new one is
        // made only on the first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_container, TweetFragment.newInstance(tweet)).commit();
        }
    }

    @Override
    protected String getDTContentStayType() {
        return "tweet";
    }
}
