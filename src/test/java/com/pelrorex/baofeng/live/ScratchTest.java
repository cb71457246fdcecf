package com.pelrorex.baofeng.live;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.MainActivity;
import com.pelrorex.baofeng.bean.ChannelLiveItem;
import com.pelrorex.baofeng.fragment.live.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    static void settle(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            Thread.sleep(200);
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        }
    }

    static void print(View view, String indent) {
        if (!view.isShown()) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try { line.append(" #").append(view.getResources().getResourceEntryName(view.getId())); } catch (RuntimeException ignored) {}
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) line.append(" \"").append(((TextView) view).getText()).append('"');
        if (view instanceof AdapterView) line.append(" count=").append(((AdapterView) view).getCount());
        if (view instanceof android.support.v7.widget.RecyclerView && ((android.support.v7.widget.RecyclerView) view).getAdapter()!=null) line.append(" rcount=").append(((android.support.v7.widget.RecyclerView) view).getAdapter().getItemCount());
        System.out.println(line);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }

    static Activity host(Fragment f) throws Exception {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        settle(10);
        return a;
    }

    static ChannelLiveItem item(String json) {
        return new Gson().fromJson(json, ChannelLiveItem.class);
    }

    static Activity openRow(int row) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_live).performClick();
        settle(10);
        android.widget.ListView list = (android.widget.ListView) main.findViewById(R.id.xlv_live);
        View v = list.getChildAt(row);
        System.out.println("row " + row + " " + ((TextView) v.findViewById(R.id.tv_left_name)).getText());
        v.performClick();
        Intent next = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(com.pelrorex.baofeng.activity.PlayMainActivity.class, next).setup().get();
        settle(15);
        return a;
    }
    @Test public void m9001() throws Exception { Activity a = openRow(1); System.out.println("=== 9001"); print(a.getWindow().getDecorView(), ""); }
    @Test public void m9004() throws Exception { Activity a = openRow(2); System.out.println("=== 9004"); print(a.getWindow().getDecorView(), ""); }
    @Test public void m9002() throws Exception { Activity a = openRow(3); System.out.println("=== 9002"); print(a.getWindow().getDecorView(), ""); }
}
