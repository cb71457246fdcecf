/*
 * Watches every touch at the window level for swipe-back, and finds or inflates the title bar and
 * state views only when a subclass first asks for them. The swipe keeps its state in swiping,
 * downX and downY from ACTION_DOWN to ACTION_UP. The title view is cached in titleView after its
 * first lookup. mHandler is created in onCreate, so it is null until super.onCreate has run.
 */
package com.lorririx.durian.common.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.ToastUtils;
import com.pelrorex.baofeng.R;

/**
 * The root of the app's screens: an AppCompat activity with swipe-back (a swipe to the right that
 * starts at the left edge closes the screen), the shared title bar (back button and title of
 * include_title_bar) and the loading, network-error and empty views inflated from their ViewStubs
 * on first use. mHandler delivers messages to handlerCallback while the screen lives.
 */
public class AllActivity extends AppCompatActivity implements IHandlerMessage {
    /** Width of the edge a swipe-back must start in, as a share of the screen width. */
    private static final float EDGE = 0.1f;
    /** How far right a swipe-back must go, as a share of the screen width. */
    private static final float DISTANCE = 0.3f;

    protected WeakHandler<AllActivity> mHandler;
    private boolean swipeBackEnable = true;
    /**
     * True only from an ACTION_DOWN inside the left edge until that gesture ends.
     */
    private boolean swiping;
    private float downX;
    private float downY;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new WeakHandler<AllActivity>(this);
    }

    /** Messages sent to mHandler; subclasses handle theirs. */
    @Override
    public void handlerCallback(Message msg) {
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
        // Clearing swiping stops a gesture already under way from closing the screen when it ends.
        swiping = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackEnable) {
            // Before layout the width is 0, so no swipe can start.
            int width = getWindow().getDecorView().getWidth();
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    // Example: on a 1080-pixel-wide window the edge is 108 pixels, so a touch at x
                    // 50 starts a swipe and one at x 200 does not.
                    swiping = width > 0 && downX < width * EDGE;
                    break;
                case MotionEvent.ACTION_UP:
                    // Only the down and up points count, not the path between them. Example at
                    // width 1080: down at (50, 500) and up at (400, 600) moves 350 right, over the
                    // 324 needed, and 100 vertically, under 350, so the screen closes.
                    if (swiping && ev.getX() - downX > width * DISTANCE
                            && Math.abs(ev.getY() - downY) < ev.getX() - downX) {
                        swiping = false;
                        finish();
                        // Returning true keeps this ACTION_UP from the views, so the view under
                        // the finger does not also take it as a click.
                        return true;
                    }
                    swiping = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    swiping = false;
                    break;
                default:
                    break;
            }
        }
        // All other events, swipe ones included, still reach the views, so scrolling and clicks
        // behave as usual.
        return super.dispatchTouchEvent(ev);
    }

    /** The bar's back button (iv_back, or the view itself) closes the screen. */
    public void initBackButton(View bar) {
        if (bar == null) {
            return;
        }
        View back = bar.findViewById(R.id.iv_back);
        (back != null ? back : bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** The back button and title of the given bar. */
    public void initBackBar(View bar) {
        initBackButton(bar);
        if (bar != null) {
            // Caching this bar's title makes setBarTitle write to it instead of searching the
            // whole layout.
            titleView = (TextView) bar.findViewById(R.id.tv_bar_title);
        }
    }

    public void initTitleBar() {
        titleView = (TextView) findViewById(R.id.tv_bar_title);
    }

    public void setTitleText(int resId) {
        setBarTitle(getString(resId));
    }

    public void setBarTitle(String title) {
        // Looked up on first use; when the layout has no tv_bar_title, the text is dropped.
        if (titleView == null) {
            initTitleBar();
        }
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /** The view subTreeId, inflated from stubId the first time. */
    private View subView(int stubId, int subTreeId) {
        // ViewStub.inflate replaces the stub with its layout, so on later calls the stub is gone
        // and the lookup by subTreeId finds the view. The result is null when neither the view nor
        // a stub is there.
        View view = findViewById(subTreeId);
        if (view == null) {
            View stub = findViewById(stubId);
            if (stub instanceof ViewStub) {
                view = ((ViewStub) stub).inflate();
            }
        }
        return view;
    }

    private void hide(int subTreeId) {
        // Never inflates, so hiding a view that was never shown does nothing.
        View view = findViewById(subTreeId);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void showLoading() {
        View view = subView(R.id.activity_loading_stub, R.id.activity_loading_subTree);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        hide(R.id.activity_loading_subTree);
    }

    public void showNetError() {
        View view = subView(R.id.activity_net_error_stub, R.id.activity_net_error_subTree);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void hideNetError() {
        hide(R.id.activity_net_error_subTree);
    }

    /** The empty view with the given text. */
    public void showEmptyView(int textId) {
        View view = subView(R.id.activity_empty_stub, R.id.activity_empty_subTree);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            TextView text = (TextView) view.findViewById(R.id.saying_bg_textview);
            if (text != null) {
                text.setText(textId);
            }
        }
    }

    public void showEmptyHint(int textId) {
        showEmptyView(textId);
    }

    public void hideEmptyView() {
        hide(R.id.activity_empty_subTree);
    }

    /** Tells the user there is no network, for an action started from anchor. */
    public void showNoNetworkTip(View anchor) {
        ToastUtils.show(this, R.string.no_net);
    }
}
