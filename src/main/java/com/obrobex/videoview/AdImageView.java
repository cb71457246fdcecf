/*
 * Shows a static ad picture loaded by Glide into this ImageView, with either a centered loading
 * spinner or a skip badge counting down once per second, and sends monitor URLs at the start,
 * midpoint and end of the ad's duration. play is the entry point: it saves the ad resource, builds
 * the badge or spinner, starts the Glide load, runs the start pings on a static executor and
 * queues delayed MIDDLE and COMPLETION messages. The handler drives the countdown on the thread
 * that built the view; when it runs out, or the badge is clicked, the view opens toActivity and
 * finishes mActivity, which setIntentActivity must have supplied.
 */
package com.obrobex.videoview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The context passed to the constructor must implement OnCompleteListener because the COMPLETION
 * message casts to it without a check; the onSkip call tolerates a context that does not.
 */
class AdImageView extends ImageView implements View.OnClickListener, RequestListener<String, GlideDrawable>, AdViewInterface {
    protected Class<?> toActivity;
    protected Activity mActivity;
    private Context mContext;

    // 显示时间倒计时
    private static int mRemainingTime = -1;
    private int mJumpStyle = 0;
    private BadgeView mSkipView;
    private AdVideoViewProgressBar mProgressBar;
    /**
     * Static, so one pool serves every AdImageView. With one core thread and a bounded queue of
     * 128, tasks run one after another, and up to four more threads appear only once the queue is
     * full; beyond that execute throws RejectedExecutionException under the default policy.
     */
    private static ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(1, 5, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128));
    private AdResValue mAdResValue;
    /**
     * Each flag begins true and its task clears it after sending, so each kind of ping goes out at
     * most once per instance; a task that throws leaves its flag set and a later trigger can
     * retry.
     */
    private boolean isMonitorStart = true;
    private boolean isMonitorEnd = true;
    private boolean isMonitorMiddle = true;
    private Thread threadMiddle = null;

    // 跳过控件的资源ID
    private static final int ID_SKIP_VIEW = 0;
    private final static int REMAINING_TIME_TEXT_SIZE = 8;
    // 倒计时时间发送频率
    private final static long DELAY_TIME = 1000;

    protected AdImageView(Context context) {
        super(context);
        this.mContext = context;
    }

    protected AdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    protected AdImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    @SuppressLint("NewApi")
    protected AdImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
    }

    protected int getJumpStyle() {
        return mJumpStyle;
    }

    protected void setJumpStyle(int jumpStyle) {
        this.mJumpStyle = jumpStyle;
    }

    /**
     * 跳转目标Activity
     *
     * @param currentActivity 当前Activity
     * @param toActivity      目标Activity
     */
    @Override
    public void setIntentActivity(Activity currentActivity, Class<?> toActivity) {
        this.mActivity = currentActivity;
        this.toActivity = toActivity;
    }

    /**
     * 跳转目标Activity
     */
    private void jump2NextActivity() {
        // Requires setIntentActivity first, since mActivity and toActivity are otherwise unset;
        // finishing mActivity after the start keeps the ad screen off the back stack.
        mContext.startActivity(new Intent(mActivity, toActivity));
        mActivity.finish();
    }

    /**
     * 加载并显示广告图片
     *
     * @param adResValue 广告资源
     * @param jumpStyle  点击跳转方式
     * @param autoPlay   未使用
     */
    @Override
    public boolean play(AdResValue adResValue, int jumpStyle, boolean autoPlay) {
        // Must run before the lines below: it sets mAdResValue, which they read, and adds the
        // badge or spinner before the image arrives.
        init(adResValue);
        String url = mAdResValue.getBackground_image();
        GlideRequestOptions options = new GlideRequestOptions();
        // This view is both the Glide target and its listener, and both callbacks return false, so
        // Glide sets the image on this view itself.
        options.apply(Glide.with(mContext).load(url)).listener(this).into(this);//将options加入到加载图片中
        setJumpStyle(jumpStyle);
        // Start pings are sent now, while the midpoint and end messages wait on the handler, e.g.
        // a duration of 4 seconds gives delays of 2000 ms and 4000 ms.
        setAdMonitorStart();
        setOnMidListener();
        setOnCompletionListener();
        return true;
    }

    private void init(AdResValue adResValue) {
        this.mAdResValue = adResValue;
        makeBadgeView();
    }

    /**
     * 显示Loading或跳过倒计时
     */
    private void makeBadgeView() {
        // Only a non-null, non-peacock resource gets the spinner, which has no countdown and no
        // automatic jump; a peacock or null resource gets the skip badge.
        if (mAdResValue != null && !mAdResValue.isPeacock()) {
            makeLoadingIcon();
        } else {
            makeSkipIcon();
        }
    }

    /**
     * 创建跳过按钮并开始倒计时，倒计时结束后自动跳转
     */
    private void makeSkipIcon() {
        mSkipView = new BadgeView(mContext, this);
        mSkipView.setId(ID_SKIP_VIEW);
        // ID_SKIP_VIEW equals REFRESH, so this queues the first countdown tick; when play runs on
        // the handler's thread, the tick is handled after this method returns, once mRemainingTime
        // holds the duration.
        handler.sendEmptyMessage(ID_SKIP_VIEW);
        mSkipView.setBackgroundResource(R.drawable.skip_view);
        mSkipView.setTextColor(Color.WHITE);
        mSkipView.setTextSize(REMAINING_TIME_TEXT_SIZE);
        mSkipView.setGravity(Gravity.CENTER);
        mSkipView.show();
        mSkipView.setOnClickListener(this);

        if (mAdResValue != null) {
            // The counter is static and shared by every AdImageView; with a null resource it keeps
            // whatever value it last had, -1 at class load, and the first tick then jumps
            // immediately.
            mRemainingTime = mAdResValue.getVideoDuration();
        }
    }

    /**
     * 显示加载中进度条
     */
    private void makeLoadingIcon() {
        // ImageView 控件布局参数
        ViewGroup.LayoutParams imageParams = this.getLayoutParams();
        // The view must already sit in a ViewGroup, because the cast below and indexOfChild depend
        // on it.
        ViewParent parent = getParent();

        FrameLayout layout = new FrameLayout(mContext);

        // 重建 frame
        ViewGroup viewGroup = (ViewGroup) parent;
        // The index and the layout params read above let the FrameLayout take exactly the slot and
        // size the image had.
        int index = viewGroup.indexOfChild(AdImageView.this);

        // Detaching first is required because a view can have only one parent, and it must be
        // added to the new FrameLayout below.
        viewGroup.removeView(AdImageView.this);
        viewGroup.addView(layout, index, imageParams);

        // 把图片控件在frame里显示
        FrameLayout.LayoutParams matchparent = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams wrapcontent = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        wrapcontent.gravity = Gravity.CENTER;

        layout.addView(AdImageView.this, matchparent);

        mProgressBar = new AdVideoViewProgressBar(mContext);

        // Added after the image so it draws over it, centered by the gravity on wrapcontent.
        layout.addView(mProgressBar, wrapcontent);
        viewGroup.invalidate();
    }

    /**
     * 以下是对Handler msg 的定时任务
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH:
                    // With a count of 3 the badge shows 3, 2, 1, 0 one second apart. After 0 the
                    // counter is -1 and one more tick is queued, which jumps.
                    refreshSkipView();
                    // 倒计时结束并已跳转后不再刷新
                    if (mRemainingTime >= -1) {
                        // After the jump tick the counter is -2, and only then does this chain of
                        // one-second messages stop.
                        sendEmptyMessageDelayed(REFRESH, DELAY_TIME);
                    }
                    break;

                case MIDDLE:
                    setAdMonitorMid();
                    break;
                case COMPLETION:
                    // End pings are queued before the host is told; for a duration of 3 this
                    // arrives at 3000 ms, just after the badge shows 0 and one tick before the
                    // countdown jumps.
                    setAdMonitorEnd();
                    ((OnCompleteListener) AdImageView.this.mContext).onCompletion(AdImageView.this);
                    break;
            }
        }

    };

    /**
     * 刷新跳过提示
     */
    private void refreshSkipView() {
        // The text becomes null on the tick that jumps, since no label is built for a negative
        // counter.
        mSkipView.setText(calculateRemainingTime());
    }

    /**
     * 计算剩余显示时间，时间用完时跳转
     *
     * @return 跳过提示文字，时间用完时为 null
     */
    private String calculateRemainingTime() {
        String msg = null;

        // Time is up once the counter is negative. The decrement after the jump takes it to -2 so
        // the handler stops, and in the other branch a counter of 1 labels "1s" and leaves 0.
        if (mRemainingTime < 0) {
            jump2NextActivity();
            mRemainingTime--;
        } else {
            msg = "跳过" + "\n（" + mRemainingTime + "s" + "）";
            mRemainingTime--;
        }
        return msg;
    }

    @Override
    public void onClick(View v) {
        // The badge branch is checked before the image branch, so a clicked view carrying the
        // badge's id is always treated as a skip.
        if (mSkipView.getId() == v.getId()) {
            // The onSkip callback is optional; a ClassCastException is swallowed so the jump below
            // runs either way.
            try {
                ((OnCompleteListener) mContext).onSkip(this);
            } catch (ClassCastException e) {
            }
            jump2NextActivity();
        } else if (AdImageView.this.getId() == v.getId()) {
            // 0 opens the link inside WebViewActivity and 1 passes it to any app handling
            // ACTION_VIEW for that URI; other styles ignore the click.
            switch (mJumpStyle) {
                case 0:
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("linkUrl", mAdResValue.getLinkUrl());
                    if (mAdResValue.isPeacock()) {
                        // Peacock ads pass the current and target activities to WebViewActivity
                        // through its static fields and start it from mActivity for result with
                        // request code 2, so the jump can continue from there.
                        WebViewActivity.mActivity = mActivity;
                        WebViewActivity.toActivity = toActivity;
                        mActivity.startActivityForResult(intent, 2);
                    } else {
                        mContext.startActivity(intent);
                    }
                    break;

                case 1:
                    Uri uri = Uri.parse(mAdResValue.getLinkUrl());
                    Intent in = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(in);
                    break;
            }

        }
    }

    /**
     * No host callback is made here; returning false lets Glide handle the failure on this view.
     */
    public boolean onException(@Nullable Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        return false;
    }

    /**
     * Returning false lets Glide set the image on this view; the spinner added by makeLoadingIcon
     * is not changed here.
     */
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }

    private Runnable mAdMonitorStartTask = new Runnable() {

        @Override
        public void run() {
            try {
                // The show-monitor URL is requested once per run when non-empty, before any typed
                // entries.
                if (!TextUtils.isEmpty(mAdResValue.getShowMonitorUrl())) {
                    SwoRequstClient.get(mAdResValue.getShowMonitorUrl());
                }
                // The list is fetched again on each pass; setAdMonitorStart already refused a null
                // list, and any exception here is printed and swallowed.
                for (int i = 0; i < mAdResValue.getAdMonitorValues().size(); i++) {
                    AdMonitorValue adMonitorValue = mAdResValue.getAdMonitorValues().get(i);

                    if (isMonitorStart) {
                        // 类型 0：开始监测
                        if (adMonitorValue != null && adMonitorValue.type == 0) {
                            SwoRequstClient.get(adMonitorValue.url);
                        }
                    }
                }
                isMonitorStart = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Runnable mAdMonitorMidTask = new Runnable() {

        @Override
        public void run() {
            try {
                // Sends only the type 1 entries and runs on its own thread, not on the pool.
                for (int i = 0; i < mAdResValue.getAdMonitorValues().size(); i++) {
                    AdMonitorValue adMonitorValue = mAdResValue.getAdMonitorValues().get(i);

                    if (isMonitorMiddle) {
                        // 类型 1：中间监测
                        if (adMonitorValue != null && adMonitorValue.type == 1) {
                            SwoRequstClient.get(adMonitorValue.url);
                        }
                    }
                }
                isMonitorMiddle = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Runnable mAdMonitorEndTask = new Runnable() {

        @Override
        public void run() {
            try {
                // Sends only the type 2 entries; on the shared pool it can wait behind tasks
                // queued by other instances.
                for (int i = 0; i < mAdResValue.getAdMonitorValues().size(); i++) {
                    AdMonitorValue adMonitorValue = mAdResValue.getAdMonitorValues().get(i);
                    if (isMonitorEnd) {
                        // 类型 2：结束监测
                        if (adMonitorValue != null && adMonitorValue.type == 2) {
                            SwoRequstClient.get(adMonitorValue.url);
                        }
                    }
                }
                isMonitorEnd = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void setAdMonitorStart() {
        if (isMonitorStart) {
            if (mAdResValue != null && mAdResValue.getAdMonitorValues() != null) {
                mExecutor.execute(mAdMonitorStartTask);
            }
        }
    }

    private void setAdMonitorMid() {
        if (isMonitorMiddle) {
            if (mAdResValue != null && mAdResValue.getAdMonitorValues() != null) {
                // Each MIDDLE message gets a new thread; the old reference is just overwritten.
                threadMiddle = null;
                threadMiddle = new Thread(mAdMonitorMidTask);
                threadMiddle.start();
            }
        }
    }

    private void setAdMonitorEnd() {
        if (isMonitorEnd) {
            if (mAdResValue != null && mAdResValue.getAdMonitorValues() != null) {
                mExecutor.execute(mAdMonitorEndTask);
            }
        }
    }

    /**
     * REFRESH has the same value, 0, as ID_SKIP_VIEW, and makeSkipIcon relies on that to start the
     * countdown.
     */
    private final static int REFRESH = 0;
    private final static int MIDDLE = 2;
    private final static int COMPLETION = 3;

    private void setOnMidListener() {
        // Half a second per second of duration, so the midpoint of the ad; the delay is an int
        // product in milliseconds.
        if (mAdResValue != null)
            handler.sendEmptyMessageDelayed(MIDDLE, (500 * mAdResValue.getVideoDuration()));
    }

    private void setOnCompletionListener() {
        // One second per unit of duration, e.g. 5 gives 5000 ms, matching the rate of the
        // countdown ticks.
        if (mAdResValue != null)
            handler.sendEmptyMessageDelayed(COMPLETION, (1000 * mAdResValue.getVideoDuration()));
    }
}
