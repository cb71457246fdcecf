/*
 * Presents an EmoticonKeyBoard in a full-width PopupWindow pinned to the bottom of the activity's
 * decor view. showPanel places the window first. It then adds emoticon tabs from CustomEmojiDao
 * and words tabs from QuickReplyDao using the same sport and team rules, and shows the keyboard
 * after 200 ms. dismissPopup closes the window and drops its reference, after which the methods
 * that check popupWindow do nothing. Two static helpers compare the usable display size with the
 * real one to find the navigation bar size.
 */
package com.pelrorex.baofeng.emoticon.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.emoticon.dao.CustomEmojiDao;
import com.pelrorex.baofeng.emoticon.dao.QuickReplyDao;
import com.lorririx.durian.common.utils.LogUtils;

import java.lang.reflect.Method;

/**
 * <p/>
 * 使用PopupWindow实现的底部表情键盘
 */
public final class EmoticonPopupWindow {

    private Activity activity;
    private PopupWindow popupWindow;
    private EmoticonKeyBoard keyboard;

    public EmoticonPopupWindow(Activity activity, PopupWindow.OnDismissListener listener) {
        this.activity = activity;
        View contentView = LayoutInflater.from(this.activity).inflate(R.layout.pop_emoticon_keyboard, null);
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable together with outside-touchable lets a tap outside the window
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        // The caller's listener runs on each dismissal, including those made through dismissPopup.
        popupWindow.setOnDismissListener(listener);

        //点击遮罩层时关闭键盘
        View maskView = contentView.findViewById(R.id.keyboard_mask);
        keyboard = (EmoticonKeyBoard) contentView.findViewById(R.id.keyboard);
        // The mask view is handed to the keyboard, and a click on it closes the whole popup.
        keyboard.setAttachedView(maskView);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });
    }

    public final void showPanel(String sports, long zhuTeamId, long keTeamId, String zhuTeamLogo, String keTeamLogo, EmoticonKeyBoard.EmoticonSendListener listener) {
        // Raised by the navigation bar height so the panel sits above a bottom bar. The offset is
        // 0 when there is no bottom bar. The window is shown before the data is loaded.
        Point navSize = getNavigationBarSize(activity);
        // Example: real size 1080x1920 and usable size 1080x1794 give navSize (1080, 126); 1080 is
        // not less than 1080, so the y offset is 126. A bar on the right makes navSize.x the bar
        // width, which is smaller than 1080, so the offset is 0.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, navSize.x < getRealScreenSize(activity).x ? 0 : navSize.y);
        keyboard.setSendListener(listener);
        boolean hasCustomData = false;
        // Emoticon tabs: one per team with a non-zero id, a logo and stored custom emojis; the
        // sport-wide "0" set only when no team tab was added; "synthesis" uses only the "0" set.
        if (!TextUtils.isEmpty(sports) && ("basketball".equals(sports) || "football".equals(sports))) {
            if (zhuTeamId != 0 && !TextUtils.isEmpty(zhuTeamLogo) && CustomEmojiDao.getInstance().getCustomEmojiListByTeamIdAndSports(String.valueOf(zhuTeamId), sports).size() > 0) {
                keyboard.addEmoticonTab(zhuTeamId, sports, zhuTeamLogo);
                hasCustomData = true;
            }
            if (keTeamId != 0 && !TextUtils.isEmpty(keTeamLogo) && CustomEmojiDao.getInstance().getCustomEmojiListByTeamIdAndSports(String.valueOf(keTeamId), sports).size() > 0) {
                keyboard.addEmoticonTab(keTeamId, sports, keTeamLogo);
                hasCustomData = true;
            }
            if (!hasCustomData && CustomEmojiDao.getInstance().getCustomEmojiListByTeamIdAndSports("0", sports).size() > 0) {
                keyboard.addEmoticonTab(0, sports, null);
            }
        } else if (!TextUtils.isEmpty(sports) && "synthesis".equals(sports)) {
            if (CustomEmojiDao.getInstance().getCustomEmojiListByTeamIdAndSports("0", sports).size() > 0) {
                keyboard.addEmoticonTab(0, sports, null);
            }
        }
        // The emoji tab goes after the custom tabs and before any words tab.
        keyboard.addEmoticonTab(0, "emoji", null);

        boolean hasPluginData = false;
        // Team words tabs are checked with getQuickReplyListByTeamId, which takes no sport, while
        // the "0" fallback is filtered by sport. Example: basketball with no team replies and
        // three "0" basketball replies gives a single sport-wide words tab.
        if (!TextUtils.isEmpty(sports) && ("basketball".equals(sports) || "football".equals(sports))) {
            if (zhuTeamId != 0 && !TextUtils.isEmpty(zhuTeamLogo) && QuickReplyDao.getInstance().getQuickReplyListByTeamId(String.valueOf(zhuTeamId)).size() > 0) {
                keyboard.addWordsTab(zhuTeamId, sports, zhuTeamLogo);
                hasPluginData = true;
            }
            if (keTeamId != 0 && !TextUtils.isEmpty(keTeamLogo) && QuickReplyDao.getInstance().getQuickReplyListByTeamId(String.valueOf(keTeamId)).size() > 0) {
                keyboard.addWordsTab(keTeamId, sports, keTeamLogo);
                hasPluginData = true;
            }
            if (!hasPluginData && QuickReplyDao.getInstance().getQuickReplyListByTeamIdAndSports("0", sports).size() > 0) {
                keyboard.addWordsTab(0, sports, null);
            }
        } else if (!TextUtils.isEmpty(sports) && "synthesis".equals(sports)) {
            if (QuickReplyDao.getInstance().getQuickReplyListByTeamIdAndSports("0", "synthesis").size() > 0) {
                keyboard.addWordsTab(0, sports, null);
            }
        }

        //延迟200毫秒显示键盘
        keyboard.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 200 ms after the popup was placed on screen.
                keyboard.showKeyboard();
                keyboard.setVisibility(View.VISIBLE);
            }
        }, 200);
    }

    /**
     * 隐藏键盘
     */
    public final void dismissPopup() {
        // The field is set to null, so a second call finds null and does nothing.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public final void dismissIfShowing() {
        // Closes only while the popup still exists and the keyboard view is shown on screen.
        if (popupWindow != null && keyboard != null && keyboard.isShown()) {
            dismissPopup();
        }
    }

    /**
     * 重新获取键盘支持的软键盘高度
     */
    public final void refreshSoftInputHeight() {
        if (popupWindow != null && keyboard != null) {
            keyboard.getSupportSoftInputHeight();
        }
    }

    /**
     * 获取导航栏尺寸，没有导航栏时返回空尺寸
     */
    public static Point getNavigationBarSize(Context context) {
        // Width is checked first, so a bar on the right takes priority. The result is (bar width,
        // usable height) for a right bar, (usable width, bar height) for a bottom bar, and (0, 0)
        // otherwise. Example: usable 1794x1080 against real 1920x1080 gives (126, 1080).
        Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point usableScreenSize = new Point();
        d.getSize(usableScreenSize);

        Point realScreenSize = getRealScreenSize(context);
        if (usableScreenSize.x < realScreenSize.x) {
            //navigation bar on the right
            LogUtils.i("EmoticonKeyboard", "navigation bar on the right");
            return new Point(realScreenSize.x - usableScreenSize.x, usableScreenSize.y);
        } else if (usableScreenSize.y < realScreenSize.y) {
            //navigation bar  at the bottom
            LogUtils.i("EmoticonKeyboard", "navigation bar  at the bottom");
            return new Point(usableScreenSize.x, realScreenSize.y - usableScreenSize.y);
        } else {
            //no navigation bar
            LogUtils.i("EmoticonKeyboard", "no navigation bar");
            return new Point();
        }
    }

    public static Point getRealScreenSize(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point screenSize = new Point();
        // API 17 and up uses getRealSize; API 14 to 16 calls getRawWidth and getRawHeight through
        // reflection; below 14 the point stays (0, 0).
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(screenSize);
        } else if (Build.VERSION.SDK_INT >= 14) {
            try {
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                screenSize.x = (Integer) mGetRawW.invoke(display);
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                screenSize.y = (Integer) mGetRawH.invoke(display);
            } catch (Exception e) {
                // 反射失败时保留已取得的尺寸
            }
        }
        return screenSize;
    }
}
