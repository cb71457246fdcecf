/*
 * Hosts a PlayNewsFragment in the play layout, adding it through a fragment transaction when the
 * activity is created.
 */
package com.pelrorex.baofeng.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.MatchInfo;
import com.pelrorex.baofeng.fragment.PlayNewsFragment;

public class PlayEndActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_main);

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// The fragment is built from a newly constructed MatchInfo; nothing here sets any of its
		// fields.
		transaction.add(R.id.play_root_layout,
				PlayNewsFragment.newInstance(new MatchInfo()));
		transaction.commit();
	}

}
