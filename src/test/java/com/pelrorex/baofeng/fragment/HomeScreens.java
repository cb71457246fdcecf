/*
 * Shared helpers for the home, news and reading tests. They reset the app's singletons so each
 * test starts as a fresh install, then start the main screen from the launch intent. They reach
 * the home pager, its tabs and its pages, and they find, make and tap rows of list views and
 * recycler views. Later screens are built from the intents the shadow application recorded. Taps
 * go through click, which moves the clock forward so the app's double-tap guard never drops them.
 * Waits rely on TestSupport.waitFor, polling until a condition holds.
 */
package com.pelrorex.baofeng.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.MainActivity;
import com.pelrorex.baofeng.bean.ViewItem;
import com.lorririx.durian.common.utils.DensityUtils;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the home, news and reading tests share: the main screen as the launcher opens it, and the screens it starts. */
public final class HomeScreens {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private HomeScreens() {
    }

    /**
     * The app's stores are singletons that outlive a test's application (one JVM runs all tests):
     * dropping them makes each test start as a fresh install.
     */
    private static final String[] STORES = {"com.lorririx.durian.common.prefs.PrefsHelper",
            "com.pelrorex.baofeng.prefs.PreferenceStore", "com.pelrorex.baofeng.database.ChannelDao",
            "com.pelrorex.baofeng.database.CacheDatabase", "com.pelrorex.baofeng.database.CollectionDao",
            "com.pelrorex.baofeng.database.SubscribeDao", "com.pelrorex.baofeng.database.CommentsDao"};

    public static void freshInstall() {
        for (String store : STORES) {
            try {
                // Each store keeps its singleton in a static field named instance; setting it to
                // null makes the next getInstance build a new one.
                ReflectionHelpers.setStaticField(Class.forName(store), "instance", null);
            } catch (ClassNotFoundException e) {
                // A store class that cannot be loaded fails the test rather than leaving a
                // previous test's state in place.
                throw new AssertionError(e);
            }
        }
        // screens of earlier tests stay registered on the bus
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // the last tap's time, on the clock that each test starts again
        ReflectionHelpers.setStaticField(DensityUtils.class, "lastClickTime", 0L);
        TestSupport.installedToday();
    }

    /** The main screen on its home tab, started as the launcher starts it on a fresh install. */
    public static MainActivity main() {
        freshInstall();
        // launch only starts an intent. The screen is built from that recorded intent and taken
        // through setup, which runs its create, start and resume.
        MainActivity.launch(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The home tab's channel pages, once the channel list has come. */
    public static ViewPager homePages(MainActivity main) {
        final ViewPager pager = (ViewPager) main.findViewById(R.id.vp_list);
        TestSupport.waitFor("home channel tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        return pager;
    }

    public static Fragment page(ViewPager pager, int index) {
        // instantiateItem returns the pager's fragment for this index, so the caller gets the page
        // the pager holds.
        return (Fragment) pager.getAdapter().instantiateItem(pager, index);
    }

    /** The screen the given one started last (by a click, or a link), created and shown. */
    public static <T extends Activity> T opened(Activity from, Class<T> type) {
        // Takes the next intent the shadow recorded for this activity; it asserts that there is
        // one and that it targets the asked class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started from " + from.getClass().getSimpleName(), intent);
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The tab of the home tab bar that shows this title. */
    public static View homeTab(MainActivity main, String title) {
        // The tab layout's first child is the strip holding the tab views; a tab's first child is
        // its title TextView.
        android.view.ViewGroup tabs = (android.view.ViewGroup) ((android.view.ViewGroup) main.findViewById(R.id.tl_title)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            android.view.ViewGroup tab = (android.view.ViewGroup) tabs.getChildAt(i);
            if (title.equals(((android.widget.TextView) tab.getChildAt(0)).getText().toString())) {
                return tab;
            }
        }
        throw new AssertionError("no home tab " + title);
    }

    /**
     * Taps a home tab and lets the pager settle on its page (Robolectric draws no frames, so the
     * pager's scroll is stepped as the screen's frames would) so that the page is shown.
     */
    public static Fragment showHomePage(MainActivity main, String title) {
        final ViewPager pager = homePages(main);
        click(homeTab(main, title));
        final boolean[] settled = {false};
        // The listener is added after the tap, and the wait polls settled, which turns true once
        // the pager reports SCROLL_STATE_IDLE.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                settled[0] = state == ViewPager.SCROLL_STATE_IDLE;
            }
        });
        TestSupport.waitFor("the page " + title, () -> {
            // Each poll advances the pager's scroller by one step, in place of the frames
            // Robolectric does not draw.
            pager.computeScroll();
            return settled[0];
        });
        return page(pager, pager.getCurrentItem());
    }

    /** A user's tap: the app drops taps that follow another within half a second. */
    public static void click(View view) {
        // Moving the clock on by one second keeps the app from treating this tap as following the
        // last one within half a second.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    /** The headline page's list, once its first rows have come. */
    public static ListView headlines(MainActivity main) {
        final ListView list = (ListView) page(homePages(main), 0).getView().findViewById(R.id.lv_list);
        TestSupport.waitFor("headlines", () -> rows(list).getCount() > 0);
        return list;
    }

    /** Taps the first row of this type (the row as the list makes and binds it); returns its item. */
    public static Object tapRow(ListView list, int type) {
        ListAdapter rows = rows(list);
        for (int i = 0; i < rows.getCount(); i++) {
            ViewItem item = (ViewItem) rows.getItem(i);
            if (item.getType() == type) {
                // The row view is made fresh, with no convertView, and bound for position i; the
                // click goes to this view, not to one on screen.
                click(rows.getView(i, null, list));
                return item.getObject();
            }
        }
        throw new AssertionError("no row of type " + type);
    }

    /** The first row of this type of a recycler list, made and bound as the list does. */
    @SuppressWarnings("unchecked")
    public static RecyclerView.ViewHolder row(RecyclerView list, int type) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = list.getAdapter();
        for (int i = 0; i < rows.getItemCount(); i++) {
            if (rows.getItemViewType(i) == type) {
                // The holder is created and bound by the adapter itself but never attached to the
                // list.
                RecyclerView.ViewHolder row = rows.createViewHolder(list, type);
                rows.bindViewHolder(row, i);
                return row;
            }
        }
        throw new AssertionError("no row of type " + type);
    }

    /** The same row, tapped. */
    public static RecyclerView.ViewHolder tapRow(RecyclerView list, int type) {
        RecyclerView.ViewHolder row = row(list, type);
        click(row.itemView);
        return row;
    }

    /** The recycler list of a shown page, once it has rows. */
    public static RecyclerView recyclerRows(View page) {
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.swipe_target);
        TestSupport.waitFor("the rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** The rows of a list (without its header and footer rows). */
    public static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A list with header or footer views wraps its adapter, so the inner one is returned and
        // positions count data rows only.
        return adapter instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Lays a view out on a phone-sized screen so that its list rows are made and bound. */
    public static void layout(View view) {
        // Measures exactly 1080 by 1920 pixels, then lays out at that size, so the list has room
        // to make its rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
