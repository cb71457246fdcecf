/*
 * A portrait-only screen with a back button and one button that opens a fixed APK download link in
 * whatever app handles ACTION_VIEW for it.
 */
package com.pelrorex.baofeng.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelrorex.baofeng.R;

public class PiratedAppTipsActivity extends BaseActivity implements View.OnClickListener{
    private Button downloadButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_pirated_app_tips);
        setImmerseLayout(findViewById(R.id.common_back));

        initBackButton();
        downloadButton = (Button)findViewById(R.id.pirated_app_tips_btn);
        downloadButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only this button is registered with the listener, so other ids do nothing.
            case R.id.pirated_app_tips_btn:
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse("http://dl.sports.example/package/current/app_guanwang.apk");
                    intent.setData(uri);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

                break;
        }


    }

    @Override
    protected void onDestroy() {
        // Releases drawables under the layout's root view before the base teardown runs.
        unbindDrawables(findViewById(R.id.activity_pirated_app_tips));
        super.onDestroy();
    }
}
