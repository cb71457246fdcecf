/*
 * Shows an emoji picture keyboard in a dialog anchored to the bottom of the screen. The
 * constructor inflates the layout and sets up two ways to close it: a touch released above the pop
 * layout, and a click on the mask view. showKeyboard loads tabs from CustomEmojiDao by sport and
 * team, always adds the plain emoji tab, shows the dialog, and then reveals a tab after 200 ms.
 * Most other methods pass the call on to the EmojiPicKeyboard when it is not null. handleBack
 * reads the skipDismiss flag that skipNextDismiss sets.
 */
package com.pelrorex.baofeng.emoticon.keyboard;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.emoticon.dao.CustomEmojiDao;

public final class EmojiPicDialog extends Dialog {

    private Activity activity;
    private EmojiPicKeyboard keyboard;
    private OnDismissCallback listener;
    private View contentView;
    private boolean commentSystem = false;
    private boolean skipDismiss = false;
    private boolean finished = false;

    public EmojiPicDialog(@NonNull Activity activity, OnDismissCallback callback) {
        super(activity, R.style.inputDialog);
        this.activity = activity;
        this.listener = callback;
        contentView = LayoutInflater.from(this.activity).inflate(R.layout.pop_emoji_pic_keyboard, null);
        View maskView = contentView.findViewById(R.id.keyboard_mask);
        keyboard = (EmojiPicKeyboard) contentView.findViewById(R.id.keyboard);
        keyboard.setMaskView(maskView);
        setContentView(contentView);

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View popLayout = contentView.findViewById(R.id.pop_layout);
                // yDiff is the top of the pop layout inside the content view; it is 0 when that
                // view is absent, so no touch counts as outside.
                int yDiff = popLayout == null ? 0 : popLayout.getTop();
                int y = (int) event.getY();

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < yDiff) {
                        dismissWithCallback();
                    }
                }
                // Returning true consumes each touch that reaches the content view itself.
                return true;
            }
        });

        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissKeyboard();
            }
        });
    }

    public final void showKeyboard(String sports, long zhuTeamId, long keTeamId, String zhuTeamLogo, String keTeamLogo, EmojiPicKeyboard.EmojiPicKeyboardListener listener, final boolean isCustomEmoji) {
        keyboard.setListener(listener);

        boolean hasTeamData = false;
        // For basketball or football, a tab is loaded for each team whose id is non-zero, whose
        // logo is non-empty and which has at least one stored custom emoji. The sport-wide set
        // under team id "0" is loaded only when neither team tab was. Example: zhuTeamId 12 with
        // emojis and keTeamId 0 gives one team tab and no "0" tab.
        if (!TextUtils.isEmpty(sports) && ("basketball".equals(sports) || "football".equals(sports))) {
            if (zhuTeamId != 0 && !TextUtils.isEmpty(zhuTeamLogo) && CustomEmojiDao.getInstance().getCustomEmojiListByTeamIdAndSports(String.valueOf(zhuTeamId), sports).size() > 0) {
                keyboard.loadData(zhuTeamId, sports, zhuTeamLogo);
                hasTeamData = true;
            }
            if (keTeamId != 0 && !TextUtils.isEmpty(keTeamLogo) && CustomEmojiDao.getInstance().getCustomEmojiListByTeamIdAndSports(String.valueOf(keTeamId), sports).size() > 0) {
                keyboard.loadData(keTeamId, sports, keTeamLogo);
                hasTeamData = true;
            }
            if (!hasTeamData && CustomEmojiDao.getInstance().getCustomEmojiListByTeamIdAndSports("0", sports).size() > 0) {
                keyboard.loadData(0, sports, null);
            }
        } else if (!TextUtils.isEmpty(sports) && "synthesis".equals(sports)) {
            if (CustomEmojiDao.getInstance().getCustomEmojiListByTeamIdAndSports("0", sports).size() > 0) {
                keyboard.loadData(0, sports, null);
            }
        }
        // The emoji tab is added in every case, after any custom tabs.
        keyboard.loadData(0, "emoji", null);
        keyboard.setHasTeamData(hasTeamData);

        // The dialog is shown first; the tab choice and setVisibility(VISIBLE) run only in the
        // runnable posted 200 ms later.
        show();

        // 延迟200毫秒显示键盘
        keyboard.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isCustomEmoji) {
                    keyboard.showCustomTab();
                } else {
                    keyboard.showEmojiTab();
                }
                keyboard.setVisibility(View.VISIBLE);
            }
        }, 200);
    }

    @Override
    public void show() {
        // Bottom gravity, the slide animation style, full width and wrap-content height are
        // applied on each show, before super.show().
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        super.show();
    }

    public final void insertText(String content, String savePath) {
        if (keyboard != null) {
            keyboard.insertText(content, savePath);
        }
    }

    /**
     * Fires the dismiss callback and dismisses the dialog before hiding the keyboard.
     */
    public final void dismissKeyboard() {
        dismissWithCallback();
        if (keyboard != null) {
            keyboard.hideKeyboard();
        }
    }

    /**
     * A pending skipNextDismiss swallows exactly one back press and clears the flag; otherwise the
     * dialog closes only while the keyboard reports that it is showing.
     */
    public final void handleBack() {
        if (skipDismiss) {
            skipDismiss = false;
            return;
        }
        if (keyboard != null && keyboard.isKeyboardShowing()) {
            dismissKeyboard();
        }
    }

    public final void refreshSoftInputHeight() {
        if (keyboard != null) {
            keyboard.getSupportSoftInputHeight();
        }
    }

    public final boolean isEmojiShowing() {
        return keyboard == null ? false : keyboard.isShowing();
    }

    public final void resetKeyboard() {
        if (keyboard != null) {
            keyboard.resetKeyboard();
        }
    }

    public final void skipNextDismiss() {
        this.skipDismiss = true;
    }

    public final void setFinished(boolean isFinished) {
        this.finished = isFinished;
        if (keyboard != null) {
            keyboard.setIsFinished(isFinished);
        }
    }

    public final void setCommentSystem(String textTip) {
        this.commentSystem = true;
        if (keyboard != null) {
            keyboard.setIsCommentSystem(true, textTip);
        }
    }

    /**
     * Every close path in this class comes through here: the outside touch, the mask click and
     * dismissKeyboard. The callback runs before dismiss() is called.
     */
    public final void dismissWithCallback() {
        if (listener != null) {
            listener.onDismiss();
        }
        dismiss();
    }

    public interface OnDismissCallback {
        void onDismiss();
    }
}
