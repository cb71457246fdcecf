/*
 * Hosts LoginFragment in the shared container under the login title, passing the intent's
 * "platform" string, which is null when the extra is absent.
 */
package com.pelrorex.baofeng.activity;

import android.os.Bundle;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.fragment.LoginFragment;

/**
 * The login screen: hosts the login page. An optional "platform" argument starts that platform's
 * login at once.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setTitleBar(R.string.login_title);
        // Added once; on recreation the fragment manager restores the page.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_container, LoginFragment.newInstance(getIntent().getStringExtra("platform")))
                    .commit();
        }
    }
}
