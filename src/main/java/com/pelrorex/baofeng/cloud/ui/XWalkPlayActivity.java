/*
 * Hosts a video page in a FragmentActivity. A VideoPlayFragment shows the page and receives the
 * url, the site and an optional play item from the intent, while this activity draws a header with
 * title, load progress, close and refresh buttons. updateTitle, updateProgress and hideTitleBar
 * are callbacks invoked from outside this class; hideTitleBar switches the window between
 * fullscreen and a visible header. An XWalkActivityDelegate is built with commands that either
 * finish the activity or call the empty onXWalkReady. On creation the activity posts a
 * PlayerReleaseEvent and then listens for that event, so a newly created instance closes any
 * earlier one that is paused.
 */
package com.pelrorex.baofeng.cloud.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvilin.statistics.DTPlayParaItem;
import com.pelrorex.baofeng.cloud.R;
import com.pelrorex.baofeng.listener.OnPlayerEventBusInterface;

import de.greenrobot.event.EventBus;

import org.xwalk.core.XWalkActivityDelegate;
import org.xwalk.core.XWalkPreferences;

public class XWalkPlayActivity extends FragmentActivity implements View.OnClickListener, b_2 {
    private XWalkActivityDelegate mActivityDelegate;
    /**
     * Holds the last title shown, despite its name. It starts empty, so an empty title is never
     * shown.
     */
    private String finalUrl = "";

    private LinearLayout headerLayout;
    private ImageView closeBtn;
    private ImageView closeDirectlyBtn;
    private TextView titleView;
    private ProgressBar progressBar;
    private ImageView refreshBtn;

    private VideoPlayFragment videoPlayFragment;

    /**
     * True from onPause until the next onResume; checked whenever a release event arrives.
     */
    private boolean hasStoped;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The XWalk preferences are set before super.onCreate and before the delegate exists.
        // Throwable is caught as well, so an error from the XWalk library is printed instead of
        // ending onCreate.
        try {
            XWalkPreferences.setValue("animatable-xwalk-view", true);

            XWalkPreferences.setValue("javascript-can-open-window", true);
            XWalkPreferences.setValue("allow-universal-access-from-file", false);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_play_with_blink);

        // The release event is posted before this activity registers, so it reaches other
        // subscribers but not this instance.
        EventBus.getDefault().post(new OnPlayerEventBusInterface.PlayerReleaseEvent());
        EventBus.getDefault().register(this);

        initViews();

        // Passed to the delegate as its cancel command, which closes the activity; the complete
        // command calls onXWalkReady, which does nothing.
        Runnable cancelCommand = new Runnable() {
            @Override
            public void run() {
                XWalkPlayActivity.this.finish();
            }
        };

        Runnable completeCommand = new Runnable() {
            public void run() {
                XWalkPlayActivity.this.onXWalkReady();
            }
        };

        mActivityDelegate = new XWalkActivityDelegate(this, cancelCommand, completeCommand);

        videoPlayFragment = new VideoPlayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", getIntent().getStringExtra("url"));
        bundle.putString("site", getIntent().getStringExtra("site"));
        // The play item is copied only when the extra is present and non-null; otherwise the
        // fragment's arguments lack that key.
        if (getIntent().hasExtra("dtPlayParaItem")) {
            DTPlayParaItem dtItem = (DTPlayParaItem) getIntent().getSerializableExtra("dtPlayParaItem");
            if (dtItem != null) {
                bundle.putSerializable("dtPlayParaItem", dtItem);
            }
        }

        videoPlayFragment.setArguments(bundle);
        videoPlayFragment.a(this);

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.add(R.id.xwal_play_fragment_container, videoPlayFragment);
        // commitAllowingStateLoss avoids an exception if state has already been saved, but the
        // added fragment may then not be restored with that state.
        trans.commitAllowingStateLoss();

    }

    private void initViews() {
        headerLayout = (LinearLayout) findViewById(R.id.layout_header);
        closeBtn = (ImageView) findViewById(R.id.blink_player_close_btn);
        closeDirectlyBtn = (ImageView) findViewById(R.id.blink_player_close_directly_btn);
        refreshBtn = (ImageView) findViewById(R.id.iv_refresh);
        titleView = (TextView) findViewById(R.id.blink_player_title_view);
        progressBar = (ProgressBar) findViewById(R.id.blink_top_load_progress);
        progressBar.setVisibility(View.VISIBLE);
        closeBtn.setOnClickListener(this);
        closeDirectlyBtn.setOnClickListener(this);
        refreshBtn.setOnClickListener(this);
    }

    public void onXWalkReady() {
    }

    public boolean isXWalkReady() {
        return mActivityDelegate.isXWalkReady();
    }

    public boolean isSharedMode() {
        return mActivityDelegate.isSharedMode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // hasStoped is cleared on resume, so release events are ignored while the activity is in
        // the foreground.
        mActivityDelegate.onResume();
        hasStoped = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        hasStoped = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed and finishes this activity instead of going through the default
            // handling.
            case KeyEvent.KEYCODE_BACK:
                doBack();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    public void hasVideoElement(boolean hasVideo) {

    }

    @Override
    public void updateTitle(String title, String url) {
        // The url argument is unused. The title is set only when it changes, so repeated reports
        // of the same title skip setText.
        if (title != null && !title.equals(finalUrl)) {
            finalUrl = title;
            titleView.setText(finalUrl);
        }
    }

    public void hasVideoCover(String url) {

    }

    @Override
    public void updateProgress(int progress) {
        // Values above 95 reset the bar to 0, values from 1 to 95 are shown as they are, and 0 or
        // below leave it unchanged; for example, 40 shows 40 and 100 shows 0.
        if (progress > 95) {
            progressBar.setProgress(0);
        }
        if (progress > 0 && progress <= 95) {
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void hideTitleBar(boolean hide) {
        // Hiding switches the window to fullscreen and removes the header; showing reverses both
        // window flags, makes the system UI visible and shows the header.
        if (hide) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            View decorView = getWindow().getDecorView();
            int uiOptions = getSystemStatusBarValue();


            // getSystemStatusBarValue returns 0 on a device with a permanent menu key, before Ice
            // Cream Sandwich, or when the toggles cancel out exactly; the plain fullscreen flag is
            // used in those cases.
            if (uiOptions == 0) {
                uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            }

            decorView.setSystemUiVisibility(uiOptions);


            headerLayout.setVisibility(View.GONE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

            headerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts from the decor view's current flags and XORs in hide-navigation, fullscreen and
     * immersive-sticky as the API level allows, so a flag that is already set gets cleared rather
     * than added. For example, if only hide-navigation was set, on Jelly Bean MR2 the result has
     * fullscreen and immersive-sticky but not hide-navigation.
     */
    private int getSystemStatusBarValue() {
        int uiOptions = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
                !ViewConfiguration.get(this).hasPermanentMenuKey()) {
            uiOptions = getWindow().getDecorView().getSystemUiVisibility();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                uiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                uiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                uiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
        }
        return uiOptions;
    }

    /**
     * The close button goes through doBack, the direct close button finishes at once, and refresh
     * is handed to the fragment only if the fragment exists.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.blink_player_close_btn) {
            doBack();
        } else if (v.getId() == R.id.blink_player_close_directly_btn) {
            finish();
        } else if (v.getId() == R.id.iv_refresh) {
            if (videoPlayFragment != null) {
                videoPlayFragment.a();
            }
        }
    }

    /**
     * Runs on the main thread for each PlayerReleaseEvent. The activity finishes only while
     * paused, so one in the foreground stays open.
     */
    public void onEventMainThread(OnPlayerEventBusInterface.PlayerReleaseEvent event) {
        if (hasStoped) {
            finish();
        }
    }

    /**
     * Both the back key and the close button come here, and it only finishes the activity.
     */
    private void doBack() {
        finish();
    }

}
