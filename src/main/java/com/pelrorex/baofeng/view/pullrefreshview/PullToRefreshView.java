/*
 * Adds nothing to SwipeRefreshLayout's behavior: the constructors pass through, and
 * OnRefreshListener only renames the library's interface, so its implementations can be given to
 * setOnRefreshListener. The spinner shows and hides as SwipeRefreshLayout makes it.
 */
package com.pelrorex.baofeng.view.pullrefreshview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-down refresh container around one scrolling child (a RecyclerView or a list). Pulling
 * shows the spinner and calls the refresh listener; setRefreshing(false) hides the spinner.
 */
public class PullToRefreshView extends SwipeRefreshLayout {

    /**
     * Called when the user pulls the list down far enough to refresh.
     */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    public PullToRefreshView(Context context) {
        super(context);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
