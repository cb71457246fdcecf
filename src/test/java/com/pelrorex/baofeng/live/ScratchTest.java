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
import org.robolectric.RuntimeEnvironment;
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
    @Test public void quiz() throws Exception {
        LiveScreens.signInAs("Ada Runner");
        com.pelrorex.baofeng.activity.BuyBlueDiamondActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), "tabme");
        Activity buy = LiveScreens.next();
        settle(10);
        System.out.println("=== BUY");
        print(buy.getWindow().getDecorView(), "");
        Activity guess = Robolectric.buildActivity(com.pelrorex.baofeng.activity.MyGuessActivity.class).setup().get();
        settle(10);
        System.out.println("=== GUESS");
        print(guess.getWindow().getDecorView(), "");
        ChatRoomTest.socketService();
        android.support.v4.app.FragmentActivity live = MatchPageTest.open(9001, com.pelrorex.baofeng.fragment.MatchLiveMainFragment.class);
        settle(5);
        live.findViewById(R.id.chat_guess_entrance).performClick();
        settle(10);
        android.widget.PopupWindow pop = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        System.out.println("=== POP");
        print(pop.getContentView(), "");
        android.webkit.WebView web = (android.webkit.WebView) LiveScreens.viewOfType(pop.getContentView(), android.webkit.WebView.class);
        System.out.println("URL=" + org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl() + " / " + web.getUrl());
    }
    public void follow() throws Exception {
        android.support.v4.app.FragmentActivity preview = MatchPageTest.open(9002, com.pelrorex.baofeng.fragment.MatchBeforeFragment.class);
        LiveScreens.waitShown(preview, "Lakeside Rovers");
        preview.findViewById(R.id.match_pre_order).performClick();
        TestSupport.waitFor("kept", () -> com.pelrorex.baofeng.database.FollowDao.getInstance(preview).isFollowing(9002));
        System.out.println("MSG=" + com.pelrorex.baofeng.database.FollowDao.getInstance(preview).getMessage(9002));
        System.out.println("MATCHES=" + com.pelrorex.baofeng.db.FollowManager.getInstance(preview).getMatches(0, 10).size());
        Activity f = Robolectric.buildActivity(com.pelrorex.baofeng.activity.FollowMatchActivity.class).setup().get();
        settle(10);
        print(f.getWindow().getDecorView(), "");
    }
}
