/*
 * Keeps one fragment per bottom tab in tabs, indexed like TAB_IDS, and switches between them with
 * selectTab. selectTab hides the current tab, adds or shows the chosen one, and tells both through
 * onFragmentPageHide and onFragmentPageShow. onCreate first picks up the tabs the fragment manager
 * restored by their tags and hides them all, so a recreated screen shows only the tab chosen next.
 * The static running flag lets other pages ask, through startIfNotRunning, whether a main screen
 * exists.
 */
package com.pelrorex.baofeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.fragment.BaseFragment;
import com.pelrorex.baofeng.fragment.FoundTabFragment;
import com.pelrorex.baofeng.fragment.TabCommunityFragment;
import com.pelrorex.baofeng.fragment.TabHomeFragment;
import com.pelrorex.baofeng.fragment.TabLiveFragment;
import com.pelrorex.baofeng.fragment.TabMeFragment;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.update.UpdateView;

import de.greenrobot.event.EventBus;

/**
 * The launcher's main screen: a bottom tab bar over the home, live, discover, community and "me" tabs.
 * A tab's fragment is created the first time it is chosen and is then shown and hidden.
 */
public class MainActivity extends BaseActivity {

    /**
     * Extra naming the tab to open, an index into TAB_IDS; 0, the home tab, when absent.
     */
    private static final String EXTRA_TAB = "tab";
    /**
     * Index of the community tab in TAB_IDS, the one tab that reloads when chosen again.
     */
    private static final int COMMUNITY_TAB = 3;
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_live, R.id.tab_found, R.id.tab_community, R.id.tab_me};

    /** True between onCreate and onDestroy of a main screen. */
    private static boolean running;

    /**
     * A slot stays null until its tab is first chosen; after a recreation the slots are refilled
     * from the fragment manager.
     */
    private final Fragment[] tabs = new Fragment[TAB_IDS.length];
    /**
     * -1 means no tab is shown yet, so the first selectTab always goes through.
     */
    private int currentTab = -1;

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP removes the pages above an existing main screen, and SINGLE_TOP hands that
        // screen the intent through onNewIntent instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /** Starts the main screen from outside an activity task as well (a push, a link, a plain web page). */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK also allows a start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /** Used when a page opened from outside closes, so that the user lands on the main screen. */
    public static void startIfNotRunning(Context context) {
        // running is static and shared by all instances; onDestroy clears it, so after the main
        // screen is destroyed this starts a new one.
        if (!running) {
            launch(context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        running = true;
        setContentView(R.layout.activity_main);
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int index = i;
            findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction restored = fm.beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            // A tag is "main_tab_" plus the index, so a tab restored after recreation goes back
            // into its own slot.
            tabs[i] = fm.findFragmentByTag(tag(i));
            if (tabs[i] != null) {
                restored.hide(tabs[i]);
            }
        }
        restored.commitAllowingStateLoss();
        // The intent's tab is chosen on recreation as well, so a restored screen returns to that
        // tab (home when absent) and not to the tab last shown.
        selectTab(getIntent().getIntExtra(EXTRA_TAB, 0));
        new UpdateView(this).startCheck(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent without a tab extra keeps the current tab.
        if (intent.hasExtra(EXTRA_TAB)) {
            selectTab(intent.getIntExtra(EXTRA_TAB, 0));
        }
    }

    @Override
    protected void onDestroy() {
        running = false;
        super.onDestroy();
    }

    final void selectTab(int index) {
        // Tapping the community tab while it is shown posts a refresh event; the check below then
        // returns without switching.
        if (index == currentTab && index == COMMUNITY_TAB) {
            // choosing the community tab again reloads it
            EventBus.getDefault().post(new OnEventBusInterface.TabCommunityRefreshEvent());
        }
        // With five tabs, an index below 0 or above 4 is ignored, as is the tab already shown.
        if (index == currentTab || index < 0 || index >= tabs.length) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0 && tabs[currentTab] != null) {
            ft.hide(tabs[currentTab]);
        }
        if (tabs[index] == null) {
            tabs[index] = createTab(index);
            // A new tab is added under its tag so that onCreate finds it after a recreation.
            ft.add(R.id.main_container, tabs[index], tag(index));
        } else {
            ft.show(tabs[index]);
        }
        ft.commitAllowingStateLoss();
        // the tabs learn when they are shown and hidden, as the home tab's channel pages do
        getSupportFragmentManager().executePendingTransactions();
        // The old tab hears onFragmentPageHide before the new one hears onFragmentPageShow; every
        // tab fragment must be a BaseFragment or these casts throw.
        if (currentTab >= 0 && tabs[currentTab] != null) {
            ((BaseFragment) tabs[currentTab]).onFragmentPageHide();
        }
        ((BaseFragment) tabs[index]).onFragmentPageShow();
        // Only the chosen tab's view is marked selected.
        for (int i = 0; i < TAB_IDS.length; i++) {
            ((TextView) findViewById(TAB_IDS[i])).setSelected(i == index);
        }
        // currentTab changes last, so the hide steps above still refer to the previous tab.
        currentTab = index;
    }

    /**
     * Index 0, and any index not listed, gives the home tab.
     */
    private static Fragment createTab(int index) {
        switch (index) {
            case 1:
                return TabLiveFragment.newInstance(null, null);
            case 2:
                return FoundTabFragment.newInstance();
            case COMMUNITY_TAB:
                return TabCommunityFragment.newInstance();
            case 4:
                return TabMeFragment.newInstance();
            default:
                return TabHomeFragment.newInstance();
        }
    }

    private static String tag(int index) {
        return "main_tab_" + index;
    }
}
