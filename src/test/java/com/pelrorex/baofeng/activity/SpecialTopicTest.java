/*
 * Robolectric test that scrolls the headline feed to load its next page, opens the first
 * special-topic row it finds, and checks that the topic screen's list holds title, news and video
 * rows. The backend is started once for the class before the test runs.
 */
package com.pelrorex.baofeng.activity;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.fragment.HomeScreens;
import com.pelrorex.baofeng.specialtopic.SpecialTopicDetailFixActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** H12: a special topic from the headlines shows its groups with their stories, videos and matches. */
@RunWith(RobolectricTestRunner.class)
public class SpecialTopicTest {

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @Test
    public void specialTopicShowsItsGroups() {
        MainActivity main = HomeScreens.main();
        final ListView headlines = HomeScreens.headlines(main);
        final int firstPage = HomeScreens.rows(headlines).getCount();
        // Selecting the last data row above the footer views brings on the next page. The wait
        // below holds until the row count grows past the first page's count, and only then is a
        // topic row looked for.
        headlines.setSelection(headlines.getCount() - 1 - headlines.getFooterViewsCount());
        TestSupport.waitFor("the next page", () -> HomeScreens.rows(headlines).getCount() > firstPage);
        HomeScreens.tapRow(headlines, ViewItem.TYPE_TOPIC);
        SpecialTopicDetailFixActivity topic = HomeScreens.opened(main, SpecialTopicDetailFixActivity.class);
        final ListView list = (ListView) topic.findViewById(R.id.lv_list);
        // The topic's groups arrive after the screen opens, so the list is polled until it has
        // rows before its item types are read.
        TestSupport.waitFor("the groups", () -> HomeScreens.rows(list).getCount() > 0);
        ListAdapter rows = HomeScreens.rows(list);
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            types.add(((ViewItem) rows.getItem(i)).getType());
        }
        assertTrue(types.toString(), types.contains(ViewItem.TYPE_TITLE) && types.contains(ViewItem.TYPE_NEWS)
                && types.contains(ViewItem.TYPE_VIDEO));
        // Builds every row's view with no recycled view passed in, so a row whose layout fails to
        // bind makes the test throw.
        for (int i = 0; i < rows.getCount(); i++) {
            rows.getView(i, null, list);
        }
    }
}
