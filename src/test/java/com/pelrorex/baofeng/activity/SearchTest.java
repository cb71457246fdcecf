/*
 * Follows the headlines' search row into the search screen three times. The first visit checks the
 * hot words, an empty query and a real one. The second sees the word kept in the history, and the
 * third comes after the history is cleared. Each round finishes the search screen and taps the
 * row's parent again, so a new SearchMainActivity is opened from the main screen.
 */
package com.pelrorex.baofeng.activity;

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.fragment.HomeScreens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** H9: search from the headlines' search row: hot words, results, an empty query, the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @Test
    public void searchRowLeadsToHotWordsResultsAndHistory() {
        MainActivity main = HomeScreens.main();
        HomeScreens.headlines(main);
        // the head answer's hot words: the first shows in the search row above the headlines
        final TextView row = (TextView) main.findViewById(R.id.tv_headline_search);
        // The row is shown only after the headlines have loaded their head answer.
        TestSupport.waitFor("the search row", () -> row != null && row.isShown());
        assertEquals("Harbor City", row.getText().toString());
        // The row's parent is tapped, not the text view itself.
        HomeScreens.click((android.view.View) row.getParent());
        SearchMainActivity search = HomeScreens.opened(main, SearchMainActivity.class);
        ListView hot = (ListView) search.findViewById(R.id.search_hint_list);
        assertEquals(3, hot.getAdapter().getCount());

        EditText input = (EditText) search.findViewById(R.id.et_input_text_area);
        // The search key pressed on an empty input must give the empty-keyword toast.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("关键字不能为空", ShadowToast.getTextOfLatestToast());

        input.setText("Harbor");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final RecyclerView results = (RecyclerView) search.findViewById(R.id.rv_search_result_list);
        // Waits until the result list is shown and has items.
        TestSupport.waitFor("results", () -> results.isShown() && results.getAdapter().getItemCount() > 0);

        // a later search offers the word again
        search.finish();
        HomeScreens.click((android.view.View) row.getParent());
        SearchMainActivity again = HomeScreens.opened(main, SearchMainActivity.class);
        // Tapping the input shows the history list, with the last search, "Harbor", first.
        HomeScreens.click(again.findViewById(R.id.et_input_text_area));
        ListView history = (ListView) again.findViewById(R.id.lv_search_history);
        assertEquals("Harbor", history.getAdapter().getItem(0));

        // cleared, the history is not offered again
        HomeScreens.layout(history);
        HomeScreens.click(history.findViewById(R.id.tv_clear_search_history));
        again.finish();
        HomeScreens.click((android.view.View) row.getParent());
        SearchMainActivity third = HomeScreens.opened(main, SearchMainActivity.class);
        HomeScreens.click(third.findViewById(R.id.et_input_text_area));
        // After clearing, the third screen shows no history list.
        assertFalse(third.findViewById(R.id.lv_search_history).isShown());
    }
}
