/*
 * Shows the news content screen by inflating its layout on creation; no title bar, back button or
 * data is set up here.
 */
package com.pelrorex.baofeng.activity;

import android.os.Bundle;

import com.pelrorex.baofeng.R;

public class NewsContentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_content);
    }

}
