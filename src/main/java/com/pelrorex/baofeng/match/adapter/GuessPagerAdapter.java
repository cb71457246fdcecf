/*
 * Builds one GuessView page per subject for a ViewPager, each wired to the shared GuessCallback
 * and given the gold count held in PreferenceStore when the page is built. The pager calls
 * instantiateItem and destroyItem as pages come and go. It calls setPrimaryItem whenever the shown
 * page changes, and that is where primaryView is updated for getPrimaryView. The key object of
 * each page is the view itself, so isViewFromObject only needs an identity test.
 */
package com.pelrorex.baofeng.match.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.pelrorex.baofeng.bean.SubjectItem;
import com.pelrorex.baofeng.prefs.PreferenceStore;
import com.pelrorex.baofeng.view.GuessView;

import java.util.List;

/**
 * One page per guessing subject. Each page is a GuessView whose tag is itself, so the host can
 * reach the current page's view through getPrimaryView.
 */
public class GuessPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<SubjectItem> subjects;
    private final GuessView.GuessCallback callback;
    /**
     * Null until setPrimaryItem first runs or getPrimaryView creates a placeholder.
     */
    private View primaryView;

    public GuessPagerAdapter(Context context, List<SubjectItem> subjects, GuessView.GuessCallback callback) {
        this.context = context;
        this.subjects = subjects;
        this.callback = callback;
    }

    /** The page shown now; before the first layout, a page not yet on screen. */
    public View getPrimaryView() {
        if (primaryView == null) {
            // A bare View is created so callers never get null. It is not added to any container,
            // and the next setPrimaryItem replaces it.
            primaryView = new View(context);
        }
        return primaryView;
    }

    /** The subject index of a pager position. */
    public int getRealPosition(int position) {
        // With 3 subjects, position 4 maps to 1. An empty list maps every position to 0 instead of
        // dividing by zero.
        return subjects.isEmpty() ? 0 : position % subjects.size();
    }

    @Override
    public int getCount() {
        return subjects.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GuessView view = new GuessView(context, subjects.get(getRealPosition(position)), callback);
        // The count is read from the store each time a page is created.
        view.setGoldCount(PreferenceStore.getInstance(context).getUserGoldCount());
        view.setTag(view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Recorded on every call, so getPrimaryView always follows the page the pager now treats
        // as current.
        primaryView = (View) object;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so the two are compared by
        // identity.
        return view == object;
    }
}
