/*
 * Shows up to two gift-prop shortcut slots over a gift animation view, and turns taps on them into
 * batched send requests for a listener. Each tap calls onPropertyShowRightNow at once. Taps on the
 * same slot are added into propertyCount, and the total is sent through onPropertyClickInEntrance
 * when the burst has run past 500 ms, when taps pause for 300 ms, or when the other slot is
 * tapped. setGoldCount updates the slot labels from the user's balance, and one Handler owns every
 * delayed task. Hiding can bring back slot 1 with the prop stored by setLatestUsedProperty.
 */
package com.lorririx.durian.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvilin.statistics.StatisticsTracker;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.view.gift.GiftView;
import com.lorririx.smart.common.R;

/**
 * 礼物道具入口View
 */
public class PropEntranceView {
    /**
     * Length in milliseconds of a tap burst; a tap that comes later than this after the burst's
     * first tap sends the count at once.
     */
    private static int timeInterval = 500;
    /**
     * Quiet time in milliseconds after a tap before runnableSendRequest sends whatever taps are
     * still counted.
     */
    private static int timer4Runnable = 300;
    private static final String COIN_MAX_NUM = "999+";

    private Context context;
    private View rootView;
    private View propView1;
    private View propView2;
    private ImageView propPic1;
    private TextView propNum1;
    private ImageView propPic2;
    private TextView propNum2;
    private GiftView giftView;

    /**
     * Only style 3 is checked, in setTextColor; every other value gives white labels.
     */
    private int mThemeStyle; //道具入口图标的显示样式

    /**
     * A price of 0 makes setGoldCount show that slot whatever the balance; a nonzero price is used
     * as a divisor there.
     */
    private int price1 = 0;
    private int price2 = 0;
    private String type1 = "";
    private String type2 = "";

    private Handler handler;
    private entranceClickListener listener;
    /**
     * Time of the first tap in the current burst, or 0 when no burst is open.
     */
    private long timerStart = 0;
    private int propertyCount = 0; //将要发送道具的个数
    /**
     * -1 until the first tap, then 0 or 1 for the slot whose taps are being counted.
     */
    private int clickedFlag = -1;  //  标记点击了道具栏0还是1

    private boolean isPresenterProp; //是否是主播道具

    /**
     * Image path of the last prop used; when it is non-empty, slot 1 is kept visible or brought
     * back instead of being hidden.
     */
    private String latestUsedProperty = "";
    private int latestUsedPropertyNumber = 0;
    /**
     * Set through setLatestUsedProperty and used as the divisor that turns a coin balance into a
     * prop count.
     */
    private int latestUsedPropertyPrice = 0;
    private String latestUsedPropertyType = "";
    private int screenWidth = 0;

    /**
     * Debounced send: it is reposted on every tap inside a burst, so it runs only after 300 ms
     * without a tap, and it sends only if taps are still counted.
     */
    Runnable runnableSendRequest = new Runnable() {
        @Override
        public void run() {
            if(listener != null) {
                LogUtils.d("xq", "到时间发送    count  " + propertyCount);
                if (propertyCount > 0) {
                    LogUtils.d("xq", "clickedFlag  is " + clickedFlag);
                    listener.onPropertyClickInEntrance(clickedFlag, propertyCount);
                    timerStart = 0;
                    propertyCount = 0;
                }
            }
        }
    };

    /**
     * mThemeStyle still holds its default 0 when it is read here, so this constructor always gives
     * white labels.
     */
    public PropEntranceView(View rootView) {
        init(rootView, mThemeStyle);
    }

    public PropEntranceView(View rootView, int themeStyle) {
        init(rootView, themeStyle);
    }

    /**
     * The Handler is bound to the looper of the thread that builds this object, so build it on the
     * UI thread; all delayed sends and hides then run there.
     */
    private void init(View rootView, int themeStyle) {
        this.rootView = rootView;
        context = this.rootView.getContext();
        mThemeStyle = themeStyle;

        handler = new Handler();
        propView1 = rootView.findViewById(R.id.prop_layout_1);
        propView2 = rootView.findViewById(R.id.prop_layout_2);
        propPic1 = (ImageView) rootView.findViewById(R.id.prop_pic_1);
        propNum1 = (TextView) rootView.findViewById(R.id.prop_enable_number_1);
        propPic2 = (ImageView) rootView.findViewById(R.id.prop_pic_2);
        propNum2 = (TextView) rootView.findViewById(R.id.prop_enable_number_2);
        giftView = (GiftView) rootView.findViewById(R.id.prop_gift_view);
        setTextColor();
        setListener();
    }

    private void setTextColor() {
        // 样式3的道具入口文字为灰色，其他样式为白色
        switch (mThemeStyle) {
            case 3:
                propNum1.setTextColor(ContextCompat.getColor(context, R.color._999999));
                propNum2.setTextColor(ContextCompat.getColor(context, R.color._999999));
                break;
            default:
                propNum1.setTextColor(Color.WHITE);
                propNum2.setTextColor(Color.WHITE);
                break;
        }
    }

    /**
     * Both click handlers follow the same steps and differ only in slot index and views.
     */
    private void setListener() {
        propView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // 发送点击动画
                    clickAnimation(propPic1);
                    // The listener is told about each single tap right away, while the batched
                    // count is sent separately below.
                    listener.onPropertyShowRightNow(0, 1);

                    // Tapping a different slot first sends the counts for the old slot. On the
                    // very first tap clickedFlag is -1 and propertyCount is 0, so the listener
                    // receives (-1, 0).
                    if(clickedFlag != 0) {
                        LogUtils.d("xq", "换了新的道具，立即发送积攒下来的  " + clickedFlag + "  count  " + propertyCount);
                        listener.onPropertyClickInEntrance(clickedFlag, propertyCount);
                        timerStart = 0;
                        propertyCount = 0;
                        try {
                            handler.removeCallbacks(runnableSendRequest);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    clickedFlag = 0;

                    // timeCur is read before timerStart is set, so the first tap of a burst always
                    // takes the else branch below.
                    long timeCur = System.currentTimeMillis();
                    if(timerStart == 0) {
                        timerStart = System.currentTimeMillis();
                    }
                    propertyCount ++;

                    // Example: taps at 0, 100 and 200 ms leave one runnable that sends count 3 at
                    // about 500 ms. Taps every 250 ms reach 750 ms, which is over 500, so count 4
                    // is sent here at once.
                    if(timeCur - timerStart > PropEntranceView.timeInterval) {
                        LogUtils.d("xq","timeInterval  到了 " + propertyCount);
                        LogUtils.d("xq", "clickedFlag  is " + clickedFlag);
                        listener.onPropertyClickInEntrance(clickedFlag, propertyCount);
                        timerStart = 0;
                        propertyCount = 0;
                        handler.postDelayed(runnableSendRequest, timer4Runnable);
                    } else {
                        LogUtils.d("xq","timeInterval  没到 " + propertyCount);
                        LogUtils.d("xq", "clickedFlag  is " + clickedFlag);
                        // Removing the pending send before posting it again keeps one send queued
                        // and pushes it 300 ms past the latest tap.
                        try {
                            handler.removeCallbacks(runnableSendRequest);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        handler.postDelayed(runnableSendRequest, timer4Runnable);
                    }
                }
            }
        });

        propView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    clickAnimation(propPic2);
                    listener.onPropertyShowRightNow(1, 1);

                    if(clickedFlag != 1) {
                        LogUtils.d("xq", "换了新的道具，立即发送积攒下来的  " + clickedFlag + "  count  " + propertyCount);
                        listener.onPropertyClickInEntrance(clickedFlag, propertyCount);
                        timerStart = 0;
                        propertyCount = 0;
                        try {
                            handler.removeCallbacks(runnableSendRequest);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    clickedFlag = 1;

                    long timeCur = System.currentTimeMillis();
                    if(timerStart == 0) {
                        timerStart = System.currentTimeMillis();
                    }
                    propertyCount ++;

                    if(timeCur - timerStart > PropEntranceView.timeInterval) {
                        LogUtils.d("xq","timeInterval  到了 " + propertyCount);
                        LogUtils.d("xq", "clickedFlag  is " + clickedFlag);
                        listener.onPropertyClickInEntrance(clickedFlag, propertyCount);
                        timerStart = 0;
                        propertyCount = 0;
                        handler.postDelayed(runnableSendRequest, timer4Runnable);
                    } else {
                        LogUtils.d("xq","timeInterval  没到 " + propertyCount);
                        LogUtils.d("xq", "clickedFlag  is " + clickedFlag);
                        try {
                            handler.removeCallbacks(runnableSendRequest);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        handler.postDelayed(runnableSendRequest, timer4Runnable);
                    }
                }
            }
        });
    }

    /**
     * 设置道具价格
     * @param price1
     * @param price2
     * @param type1
     * @param type2
     */
    public void setPropertiesPrice(int price1, int price2, String type1, String type2) {
        LogUtils.d("xq", "price1 is " + price1);
        this.price1 = price1;
        this.price2 = price2;
        this.type1 = type1;
        this.type2 = type2;
    }

    /**
     * 设置用户拥有的金币个数，动态显示道具入口
     * @param coinCount
     */
    public void setGoldCount(int coinCount, int diamondCount) {
        LogUtils.d("xq", "goldcount " +coinCount);
        if(latestUsedPropertyPrice > 0) {
            latestUsedPropertyNumber = coinCount / latestUsedPropertyPrice;
        } else {
            latestUsedPropertyNumber = 0;
        }

        if (price1 == 0){
            startShowAnimation(propView1);
        } else {
            // For coin props the label shows the price itself, not how many the balance buys.
            if ("coin".equals(type1)){
                if(propPic1.getVisibility() == View.VISIBLE) {
                    propNum1.setVisibility(View.VISIBLE);
                    propNum1.setText(getCoinShowText(price1));
                }
                int leftCount1 = coinCount/price1;
                LogUtils.d("xq", "leftCount1 " +leftCount1);
                // Integer division truncates toward zero, so this branch runs only when coinCount
                // and price1 have opposite signs and coinCount's size is at least price1's;
                // coinCount -1 shows the slot, other values hide it.
                if(leftCount1 < 0) {
                    if(coinCount == -1) {
                        startShowAnimation(propView1);
                    } else {
                        startHideAnimation(propView1);
                    }
                }
            }
            // For diamond props the label shows how many the diamond balance buys, e.g. 35
            // diamonds at price 10 shows 3.
            if ("diamond".equals(type1)){
                int leftCount1 = diamondCount/price1;
                propNum1.setText(String.valueOf(leftCount1));
            }
        }

        // Slot 2 is updated only while it is on screen.
        if(propView2 != null && propView2.getVisibility() == View.VISIBLE) {
            if (price2 == 0){
                propNum2.setVisibility(View.VISIBLE);
                startShowAnimation(propView2);
            } else {
                if ("coin".equals(type2)){
                    if(propPic2.getVisibility() == View.VISIBLE) {
                        propNum2.setVisibility(View.VISIBLE);
                        propNum2.setText(getCoinShowText(price2));
                    }

                    if(coinCount/price2 < 0) {
                        if(coinCount == -1) {
                            startShowAnimation(propView1);
                        } else {
                            startHideAnimation(propView2);
                        }
                    }
                }
                if ("diamond".equals(type2)){
                    int leftCount2 = diamondCount/price2;
                    propNum2.setText(String.valueOf(leftCount2));
                }
            }
        }
    }

    public void setEntranceListener(entranceClickListener listener) {
        this.listener = listener;
    }

    public entranceClickListener getEntranceListener() {
        return listener;
    }

    /**
     * The picture is scaled from a 720-px-wide design where it is 80 px square: a width of 1080
     * gives 120 px. The cast needs the picture's parent to be a RelativeLayout.
     */
    private void resetPicLayoutParam(View picView, int width) {
        int picSize = (int)(width * 80 / 720f);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)picView.getLayoutParams();
        layoutParams.width = picSize;
        layoutParams.height = picSize;
        picView.setLayoutParams(layoutParams);
    }

    /**
     * 显示第一个位置的道具入口
     * @param picPath
     */
    public void showPropEntrance1(String picPath, int coinCount, int width, boolean countShow) {
        // The number label is filled even when decoding fails, but the slot is animated in only
        // when the picture loaded.
        propNum1.setVisibility(View.VISIBLE);
        propNum1.setText(getCoinShowText(coinCount));
        Bitmap bitmap = BitmapFactory.decodeFile(picPath);
        if(bitmap == null) {
            propPic1.setVisibility(View.GONE);
        } else {
            resetPicLayoutParam(propPic1, width);
            propPic1.setVisibility(View.VISIBLE);
            propPic1.setImageBitmap(bitmap);

            // countShow lets a redisplay of the last used prop skip the statistics report.
            if(countShow) {
                onUmengCount();
            }
        }

        if(propPic1.getVisibility() == View.VISIBLE) {
            startShowAnimation(propView1);
        }
    }

    /**
     * 显示第二个位置的道具入口
     * @param imagePath
     * @param coinNum
     */
    public void showPropEntrance2(String imagePath, int coinNum, int width) {
        // Unlike slot 1, slot 2 reports the statistics event on every successful load.
        propNum2.setVisibility(View.VISIBLE);
        propNum2.setText(getCoinShowText(coinNum));
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if(bitmap == null) {
            propPic2.setVisibility(View.GONE);
        } else {
            resetPicLayoutParam(propPic2, width);
            propPic2.setVisibility(View.VISIBLE);
            propPic2.setImageBitmap(bitmap);
            onUmengCount();
        }

        if(propPic2.getVisibility() == View.VISIBLE) {
            startShowAnimation(propView2);
        }
    }

    /**
     * When a last used prop exists, slot 1 is hidden at once, not animated, so the reshow below
     * can pop it back in with the stored prop. Any pending delayed hide is cancelled, and
     * exceptions are dropped without notice.
     */
    public void hidePropEntrance(boolean skipReshow) {
        try {
            isPresenterProp = false;
            if (!TextUtils.isEmpty(latestUsedProperty)) {
                propView1.setVisibility(View.GONE);
            } else {
                startHideAnimation(propView1);
            }

            startHideAnimation(propView2);
            handler.removeCallbacks(mHidePropEntranceRunnable);

            if (!skipReshow) {
                reshowLatestUsedProperty();
            }
        }catch (Exception e) {

        }
    }

    /**
     * Both conditions must hold: the presenter flag is set and at least one slot is visible.
     */
    public boolean isPresenterPropEntrance() {
        return isPresenterProp && ((propView1 != null && propView1.getVisibility() == View.VISIBLE) ||
                (propView2 != null && propView2.getVisibility() == View.VISIBLE));
    }

    /**
     * 设置是否显示的是主播道具入口
     * @param isPresenterProp
     */
    public void setPresenterPropEntrance(boolean isPresenterProp) {
        this.isPresenterProp = isPresenterProp;
    }

    public interface entranceClickListener {
        void onPropertyClickInEntrance(int clickedFlag, int count);
        void onPropertyShowRightNow(int pos, int count);
        void onReshowLatestProperty(String resId);
    }

    /************************
     *
     * 道具动画
     * 1、播放礼物动画
     * 2、清除礼物动画
     ***********************/

    public void showPropAnim(String imagePath, int coinNum, boolean isPresenter) {
        // Each GiftView call checks for null, so a layout without R.id.prop_gift_view turns these
        // methods into no-ops.
        if(giftView != null) {
            giftView.open();
            giftView.addGiftProp(imagePath, coinNum, isPresenter);
        }
    }

    public void resumeGift() {
        if(giftView != null) {
            giftView.resume();
        }
    }

    public void pauseGift(boolean show) {
        if(giftView != null) {
            giftView.pause(show);
        }
    }

    /**
     * isDraw true stops the gift view and false starts it.
     */
    public void clearAnim(boolean isDraw) {
        if(giftView != null) {
            if(isDraw) {
                giftView.stop();
            } else {
                giftView.start();
            }
        }
    }

    /**
     * The event name depends only on isPresenterProp at the time of the call.
     */
    private void onUmengCount() {
        if (isPresenterProp) {
            StatisticsTracker.reportUmengEvent(context, "MCgift_show");
        } else {
            StatisticsTracker.reportUmengEvent(context, "usergift_show");
        }
    }


    /**
     * Does the same as hidePropEntrance(false), but without catching exceptions and without
     * cancelling itself.
     */
    private final Runnable mHidePropEntranceRunnable = new Runnable() {
        @Override
        public void run() {
            isPresenterProp = false;
            if (!TextUtils.isEmpty(latestUsedProperty)) {
                propView1.setVisibility(View.GONE);
            } else {
                startHideAnimation(propView1);
            }
            startHideAnimation(propView2);
            reshowLatestUsedProperty();
        }
    };

    /**
     * Each call cancels the earlier pending hide first, so repeated calls push the hide back and
     * never queue two.
     */
    public void delayHide(long delayMillis) {
        handler.removeCallbacks(mHidePropEntranceRunnable);
        handler.postDelayed(mHidePropEntranceRunnable, delayMillis);
    }

    /**
     * Slot 1 is redrawn with the stored path, count and width; slot 2 is dropped at once without
     * animation.
     */
    private void reshowLatestUsedProperty() {
        if(!TextUtils.isEmpty(latestUsedProperty)) {
            showPropEntrance1(latestUsedProperty, latestUsedPropertyNumber, screenWidth, false);
            propView2.setVisibility(View.GONE);
        }
        // Posted so that the listener runs after the current message. It is called even when
        // nothing was stored, and then it receives an empty string.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(listener != null) {
                    listener.onReshowLatestProperty(latestUsedProperty);
                }
            }
        });
    }

    private String getCoinShowText(int coinNum) {
        return String.valueOf(coinNum);
    }

    /**
     * Scales the picture from 70% back to full size around its centre in 200 ms as tap feedback,
     * cutting off any running animation.
     */
    private void clickAnimation(View view) {
        view.clearAnimation();
        ScaleAnimation show = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        show.setDuration(200);
        view.setAnimation(show);
        show.startNow();
    }

    /**
     * Does nothing for a view that is already visible, so repeated calls do not restart the 400 ms
     * pop-in from zero size.
     */
    private void startShowAnimation(final View view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.clearAnimation();
            view.setVisibility(View.VISIBLE);
            ScaleAnimation show = new ScaleAnimation(0f, 1.0f, 0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            show.setDuration(400);
            view.setAnimation(show);
            show.startNow();
        }
    }

    /**
     * The view stays VISIBLE while it shrinks and is set to GONE only when the animation ends.
     * Slot 1 stays visible when a last used prop is stored.
     */
    private void startHideAnimation(final View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.clearAnimation();
            ScaleAnimation hide = new ScaleAnimation(1.0f, 0, 1.0f, 0,
                    Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
            hide.setDuration(400);
            view.setAnimation(hide);
            hide.startNow();
            hide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if(view == propView2) {
                        view.setVisibility(View.GONE);
                    } else {
                        if (TextUtils.isEmpty(latestUsedProperty)) {
                            view.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * 记录最近一次用户使用的道具
     * @param picPath
     */
    public void setLatestUsedProperty(String picPath, int coinNum, int width, int lastPropertyNumber, String type) {
        latestUsedProperty = picPath;
        latestUsedPropertyNumber = coinNum;
        screenWidth = width;
        latestUsedPropertyPrice = lastPropertyNumber;
        latestUsedPropertyType = type;
    }
}
