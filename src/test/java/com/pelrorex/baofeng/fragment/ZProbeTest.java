package com.pelrorex.baofeng.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZProbeTest {
    @BeforeClass
    public static void backend() { TestSupport.backend(); }

    static void step(String what, Runnable r) {
        try { r.run(); } catch (Throwable t) {
            System.out.println("FAILED " + what + " " + t);
            StackTraceElement[] st = t.getStackTrace();
            for (int k = 0; k < Math.min(14, st.length); k++) System.out.println("      at " + st[k]);
            Throwable c = t.getCause(); if (c != null) { System.out.println("   cause " + c); st = c.getStackTrace(); for (int k = 0; k < Math.min(14, st.length); k++) System.out.println("      at " + st[k]); }
        }
    }

    static void recycler(MainActivity main, View root, String name) {
        RecyclerView rv = findRv(root);
        if (rv == null) { System.out.println("NO RV in " + name); HomeFeedTestDump.dump(root, "  "); return; }
        try { TestSupport.waitFor("rows " + name, () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0); } catch (Throwable t) { System.out.println("EMPTY " + name); HomeFeedTestDump.dump(root, "  "); return; }
        RecyclerView.Adapter a = rv.getAdapter();
        System.out.println("PAGE " + name + " rows=" + a.getItemCount() + " " + a.getClass().getSimpleName());
        java.util.Set<Integer> seen = new java.util.HashSet<>();
        for (int i = 0; i < a.getItemCount(); i++) {
            final int pos = i;
            int type = a.getItemViewType(i);
            if (!seen.add(type)) continue;
            step(name + " row " + i + " type " + type, () -> {
                RecyclerView.ViewHolder h = a.createViewHolder(rv, type);
                a.bindViewHolder(h, pos);
                System.out.println("  ROW " + pos + " type=" + type + " " + h.getClass().getSimpleName());
                HomeScreens.click(h.itemView);
                TestSupport.waitFor("x", () -> true);
                openNext(main);
            });
        }
    }

    static void openNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        System.out.println("     -> " + (next == null ? null : next.getComponent().getClassName() + " " + next.getExtras()));
        if (next != null) {
            try {
                Activity a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                Thread.sleep(1000);
                TestSupport.waitFor("x", () -> true);
                System.out.println("     OPENED " + a.getClass().getSimpleName());
                HomeFeedTestDump.dump(a.getWindow().getDecorView(), "        ");
                a.finish();
            } catch (Exception e) { throw new RuntimeException(e); }
        }
    }

    static RecyclerView findRv(View v) {
        if (v instanceof RecyclerView && v.isShown()) return (RecyclerView) v;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) { RecyclerView r = findRv(((android.view.ViewGroup) v).getChildAt(i)); if (r != null) return r; }
        return null;
    }

    @Test
    public void probe() throws Exception {
        String body = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url("http://api.feedhost.example/api/v4/android/channel?id=2").build()).execute().body().string();
        System.out.println("DISC " + body);
        com.pelrorex.baofeng.fragment.newslist.NewsListState st = com.pelrorex.baofeng.utils.json.ViewItemParser.parseFoundPage(body);
        for (Object o : st.getItems()) System.out.println("DISCROW " + ((com.pelrorex.baofeng.bean.ViewItem) o).getType());
        if (true) return;
        MainActivity main = HomeScreens.main();
        ViewPager pager = HomeScreens.homePages(main);
        for (int p = 2; p < pager.getAdapter().getCount(); p++) {
            final int pp = p;
            String title = "" + pager.getAdapter().getPageTitle(p);
            step("page " + title, () -> {
                Fragment f = HomeScreens.showHomePage(main, title);
                recycler(main, f.getView(), title);
            });
        }
        step("found", () -> {
            HomeScreens.click(main.findViewById(R.id.tab_found));
            TestSupport.waitFor("x", () -> true);
            Fragment f = main.getSupportFragmentManager().findFragmentByTag("main_tab_2");
            recycler(main, f.getView(), "found");
        });
    }
}
