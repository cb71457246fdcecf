/*
 * Shows prop animations one at a time in a popup over an Activity. Incoming props go into two
 * queues, the user's own and everyone else's. playNext takes a prop only when none is current,
 * preferring the user's queue, and hands its id to LoadPngDrawable to build the frames.
 * onLoadPngCallback posts the result as WHAT_SHOW_ANIM, and handleMessage then shows the popup and
 * schedules WHAT_DISMISS_ANIM for the end of the frame run; that message clears currentProp and
 * starts the next prop. One shared instance holds this state until release.
 */
package com.pelrorex.baofeng.property;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.holder.matchmsg.PropMessageHolder;
import com.pelrorex.baofeng.emoticon.bean.PropertyBean;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.lorririx.durian.common.config.ScreenConfig;
import com.lorririx.durian.common.domain.ChatUser;
import com.lorririx.durian.common.domain.message.MessagePropItem;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 礼物动画弹窗
 */
public class DiamondPropertyAnim implements Handler.Callback, LoadPngDrawable.OnLoadPngCallback {


    /**
     * Built from the Activity passed to the first getInstance call; Activities passed later are
     * ignored until release clears this.
     */
    private static DiamondPropertyAnim instance = null;


    /**
     * Created without a Looper argument, so its messages run on the thread that built the
     * instance.
     */
    private Handler handler;


    /*
    * 当前显示的消息*/
    private MessagePropItem currentProp = null;

    private static final int WHAT_DISMISS_ANIM = 0x3E9;

    private static final int WHAT_SHOW_ANIM = 0x3EA;


    /**
     * Milliseconds per frame, the same 66 ms each frame gets in LoadPngDrawable, so frames × 66 is
     * the run length: 30 frames give 1980 ms.
     */
    private static final int FrameDuration = 66;


    private PopupWindow popupWindow;


    private Activity activity;

    /*
    * 用户自己的道具排队*/
    private List<MessagePropItem> mySelfQueue;

    /*
    * 全站道具排队*/
    private List<MessagePropItem> otherQueue;

    private float density;

    private DiamondPropertyAnim(Activity act) {
        this.activity = act;
        handler = new Handler(this);
        // Wrapped as synchronized lists, so each single add, get, remove and size call locks its
        // list.
        mySelfQueue = Collections.synchronizedList(new ArrayList<MessagePropItem>());
        otherQueue = Collections.synchronizedList(new ArrayList<MessagePropItem>());
        density = act.getResources().getDisplayMetrics().density;
    }


    private boolean fullScreen = false;


    public static synchronized DiamondPropertyAnim getInstance(Activity act) {
        if (instance == null) {
            instance = new DiamondPropertyAnim(act);
        }
        return instance;
    }

    /**
     * 全局接收所有
     */
    public final void addProp(MessagePropItem item) {
        LogUtils.log("PropAnim", " >>> addProp  MessagePropItem");
        if (item.isMySelf()) {
            mySelfQueue.add(item);
            playNext();
        } else {
            // Caps the other queue: at 1001 entries the oldest, index 0, is dropped before the
            // add, so the size stays at 1001.
            if (otherQueue.size() > 1000) {
                otherQueue.remove(0);
            }
            otherQueue.add(item);
            playNext();
        }
    }


    /**
     * 钻石道具--自己
     */
    public final void addMySelfProp(PropertyBean bean) {

        // Builds a prop message for the signed-in user from the chosen bean. Integer.parseInt
        // throws NumberFormatException if the bean id is not a decimal integer. The name and
        // avatar come from the stored login values.
        MessagePropItem item = new MessagePropItem();

        item.setPropertyId(Integer.parseInt(bean.getId()));
        ChatUser user = new ChatUser();

        user.setName(LoginUtils.getLoginString(activity.getApplicationContext(), "login_user_name"));
        user.setAvatar(LoginUtils.getLoginString(activity.getApplicationContext(), "login_user_head_img"));

        item.setUser(user);
        item.setMySelf(true);
        addProp(item);
    }

    /**
     * On a mode change the open popup closes at once. currentProp stays set until the scheduled
     * dismiss message clears it, so the playNext call here starts a prop only when none is
     * current.
     */
    public final void setFullScreen(boolean fullScreen) {
        if (this.fullScreen != fullScreen) {
            this.fullScreen = fullScreen;
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            playNext();
        }
    }


    /**
     * Nulls instance, so the next getInstance builds a fresh object for a new Activity; playNext
     * checks the queues for null because of this.
     */
    public final void release() {

        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        mySelfQueue.clear();
        otherQueue.clear();

        mySelfQueue = null;

        currentProp = null;

        otherQueue = null;
        instance = null;

    }

    /**
     * 下一个出队
     */
    private void playNext() {
        // At most one prop is current. Both queues are taken from their last element, so the
        // newest entry plays first, and the user's queue is always served before the other.
        if (currentProp == null) {
            if (mySelfQueue != null && mySelfQueue.size() > 0) {
                currentProp = mySelfQueue.get(mySelfQueue.size() - 1);
                mySelfQueue.remove(mySelfQueue.size() - 1);
            } else if (otherQueue != null && otherQueue.size() > 0) {
                currentProp = otherQueue.get(otherQueue.size() - 1);
                otherQueue.remove(otherQueue.size() - 1);
            }
            if (currentProp != null) {

                // Loading runs through ThreadUtils; the result comes back through
                // onLoadPngCallback or onLoadPngFailed.
                ThreadUtils.execute(new LoadPngDrawable(String.valueOf(currentProp.getPropertyId()), this));
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == WHAT_DISMISS_ANIM) {
            currentProp = null;
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            playNext();
        } else if (msg.what == WHAT_SHOW_ANIM) {
            AnimationDrawable drawable = (AnimationDrawable) msg.obj;
            LogUtils.log("PropAnim", " >>> showPopAnim AnimationDrawable");
            // currentProp is null here if release ran while the frames were loading; the dismiss
            // message then resumes the queue and nothing is shown.
            if (currentProp == null) {
                handler.sendEmptyMessage(WHAT_DISMISS_ANIM);
            } else {
                View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_diamond_property_anim, null);

                ViewGroup containerLayout = (ViewGroup) contentView.findViewById(R.id.chat_container);
                final PropMessageHolder holder = new PropMessageHolder(activity, containerLayout, false);
                holder.bindProp(currentProp);
                holder.resetBackground();
                contentView.setFocusable(false);
                contentView.setFocusableInTouchMode(true);
                popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                popupWindow.setFocusable(false);
                popupWindow.setAnimationStyle(R.style.PopFadeOutAnimation);

                popupWindow.setTouchable(false);
                final View decorView = activity.getWindow().getDecorView();

                int padding = 60;

                final ViewGroup.LayoutParams layoutParams = containerLayout.getLayoutParams();

                // Sets the popup's offset from the top. Outside full screen it is the list's
                // screen y minus 100, or 60 when y is below 100; a list at y = 400 gives 300. In
                // full screen it is 60 and the bubble wraps its content.
                if (!fullScreen) {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    View container = decorView.findViewById(R.id.match_live_detail_recycleview);
                    if (container != null) {
                        int[] location = new int[2];
                        container.getLocationOnScreen(location);
                        if (location[1] < 100) {
                            padding = 60;
                        } else {
                            padding = location[1] - 100;
                        }
                    }
                } else {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    padding = 60;
                }
                containerLayout.setLayoutParams(layoutParams);
                // Slides the container up from a quarter of its own height into place while fading
                // it in over 500 ms.
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.25f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                translateAnimation.setDuration(500);

                Animation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setDuration(500);

                AnimationSet set = new AnimationSet(true);
                alphaAnimation.setInterpolator(new DecelerateInterpolator());
                set.setFillAfter(true);
                set.addAnimation(translateAnimation);
                set.addAnimation(alphaAnimation);

                containerLayout.setAnimation(set);
                set.start();


                ImageView iv = (ImageView) contentView.findViewById(R.id.iv_prop_anim);
                Drawable firstFrame = drawable.getFrame(0);
                int w = firstFrame.getIntrinsicWidth();

                int h = firstFrame.getIntrinsicHeight();
                ViewGroup.LayoutParams para = iv.getLayoutParams();

                // Scales each frame's intrinsic size by density and by screen width over 720. A
                // 200-pixel-wide frame at density 2 on a 1080-wide screen becomes 200 × 2 × 1.5 =
                // 600.
                para.height = (int) (h * density * ScreenConfig.screenWidth / 720f);
                para.width = (int) (density * w * ScreenConfig.screenWidth / 720f);

                iv.setLayoutParams(para);
                iv.setImageDrawable(drawable);
                drawable.start();
                // 延时结束
                handler.sendEmptyMessageDelayed(WHAT_DISMISS_ANIM, drawable.getNumberOfFrames() * FrameDuration);
                popupWindow.showAtLocation(decorView, Gravity.TOP, 0, padding);
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onLoadPngCallback(AnimationDrawable drawable) {
        // Called from LoadPngDrawable.run; posting the drawable to the handler moves all view work
        // onto the handler's thread.
        Message msg = handler.obtainMessage(WHAT_SHOW_ANIM);
        msg.obj = drawable;
        handler.sendMessage(msg);
    }

    @Override
    public final void onLoadPngFailed() {
        // Resumes the queue directly on the calling thread, with no popup to dismiss.
        currentProp = null;
        playNext();
    }
}
