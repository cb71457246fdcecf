/*
 * Provides a compose bar: a text box with send, a switcher that swaps the soft keyboard for an
 * emoticon panel, album and camera buttons, and a removable picture preview. Every loadData call
 * adds a pager and a tab icon at the same index. selectTab puts that one pager into the panel, and
 * onClick routes tab taps to it by the icon's tag. Emoticon taps come back through onItemSelected
 * and are typed into the box. The text draft and the picture path are saved to PrefsHelper, under
 * the comment keys or the match-live keys depending on commentSystem, and the host hears about
 * actions through EmojiPicKeyboardListener.
 */
package com.pelrorex.baofeng.emoticon.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.cloud.player.ViewUtils;
import com.pelrorex.baofeng.emoticon.bean.CustomEmojiBean;
import com.lorririx.durian.common.prefs.PrefsHelper;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * 发帖/评论键盘: a text box with send, an emoticon panel (emoji and team GIF sets, one tab each) and
 * album / camera buttons with a preview of the picked picture. The match thread keeps its draft in
 * the match-live preferences; the comment system gets its draft from the caller and keeps the
 * picture under the comment preferences.
 */
public class EmojiPicKeyboard extends LinearLayout implements View.OnClickListener,
        BaseEmojiAdapter.OnItemSelectListener {

    private EditText input;
    private View sendButton;
    private ImageView switcher;
    private ImageView picture;
    private View pictureRemove;
    private RelativeLayout panel;
    private RelativeLayout pagersContainer;
    private LinearLayout tabContainer;
    private View maskView;
    /**
     * pagers and tabs are parallel lists: the icon at index i is tagged i and opens pagers.get(i).
     */
    private final ArrayList<EmoticonBasePager> pagers = new ArrayList<>();
    private final ArrayList<ImageView> tabs = new ArrayList<>();
    private EmojiPicKeyboardListener listener;
    private InputMethodManager inputMethodManager;
    private SharedPreferences prefs;
    /**
     * Soft keyboard height in pixels, as last measured by getSupportSoftInputHeight; it sizes the
     * emoticon panel.
     */
    private int keyboardHeight;
    private boolean hasTeamData;
    private boolean finished;
    /**
     * When true, the text draft is not written to the match-live preferences, and the picture path
     * goes under the comment key instead.
     */
    private boolean commentSystem;

    public EmojiPicKeyboard(Context context) {
        super(context);
        init(context);
    }

    public EmojiPicKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        inputMethodManager = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        prefs = context.getApplicationContext().getSharedPreferences("keyboard", Context.MODE_PRIVATE);
        // The default of 300 is not above the 300 threshold in showPanel, so until a real
        // measurement is saved the panel falls back to 260dp.
        keyboardHeight = prefs.getInt("keyboardHeight", 300);
        LayoutInflater.from(context).inflate(R.layout.layout_emoji_pic_keyboard, this, true);
        input = (EditText) findViewById(R.id.et_emoticon_keyboard_input);
        sendButton = findViewById(R.id.btn_emoticon_keyboard_send);
        switcher = (ImageView) findViewById(R.id.iv_emoticon_keyboard_switcher);
        picture = (ImageView) findViewById(R.id.iv_pic);
        pictureRemove = findViewById(R.id.iv_del);
        panel = (RelativeLayout) findViewById(R.id.layout_emoticon_keyboard_container);
        pagersContainer = (RelativeLayout) findViewById(R.id.layout_emoticon_keyboard_pagers);
        tabContainer = (LinearLayout) findViewById(R.id.layout_emoticon_keyboard_bottom_tab_container);
        sendButton.setOnClickListener(this);
        switcher.setOnClickListener(this);
        input.setOnClickListener(this);
        pictureRemove.setOnClickListener(this);
        findViewById(R.id.iv_pic_select_album).setOnClickListener(this);
        findViewById(R.id.iv_pic_select_camera).setOnClickListener(this);
        // The match-live draft is always restored here, even for the comment system;
        // setIsCommentSystem later overwrites the box with the caller's text.
        String draft = PrefsHelper.getInstance(context).getMatchLiveTempSendMsg();
        if (!TextUtils.isEmpty(draft)) {
            input.setText(draft);
            input.setSelection(draft.length());
        }
        // The watcher is added only after the draft is restored, so restoring it neither saves it
        // again nor reports it to the listener.
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (!commentSystem) {
                    PrefsHelper.getInstance(getContext()).setMatchLiveTempSendMsg(text);
                }
                if (listener != null) {
                    listener.onDraftChanged(text);
                }
            }
        });
    }

    public final void setMaskView(View maskView) {
        this.maskView = maskView;
    }

    public final void setListener(EmojiPicKeyboardListener listener) {
        this.listener = listener;
    }

    public final void setHasTeamData(boolean hasTeamData) {
        this.hasTeamData = hasTeamData;
    }

    /**
     * A finished match takes after-match posts: the hint says so.
     */
    public final void setIsFinished(boolean finished) {
        this.finished = finished;
        input.setHint(finished ? R.string.match_topic_hin_finished : R.string.match_topic_hin_before);
    }

    /**
     * In the comment system the caller keeps the draft: textTip is put into the box.
     */
    public final void setIsCommentSystem(boolean commentSystem, String textTip) {
        // commentSystem must be set before setText, because setText fires afterTextChanged;
        // otherwise the comment text would be saved as the match-live draft.
        this.commentSystem = commentSystem;
        input.setText(textTip == null ? "" : textTip);
        // Puts the cursor at the end of whatever text was set.
        input.setSelection(input.getText().length());
    }

    /**
     * Adds one emoticon tab: the emoji set for sports "emoji", else the GIF set of the team (0 for
     * the sport's shared set).
     */
    public final void loadData(long teamId, String sports, String logoUrl) {
        // Every sports value other than "emoji" gets a GIF pager.
        EmoticonBasePager pager = "emoji".equals(sports) ? new EmojiPager(getContext(), this)
                : new GifEmoticonPager(getContext(), teamId, sports, this);
        pagers.add(pager);
        ImageView icon = new ImageView(getContext());
        if ("emoji".equals(sports)) {
            icon.setImageResource(R.drawable.ic_emoji);
        } else if (teamId == 0 || TextUtils.isEmpty(logoUrl)) {
            icon.setImageResource("basketball".equals(sports) ? R.drawable.basketball
                    : "football".equals(sports) ? R.drawable.football : R.drawable.synthesis);
        } else {
            ImageLoader.getInstance().display(logoUrl, R.drawable.team_default_small, icon);
        }
        // The tag is the pager's index. These icons have no view id, so onClick's id checks all
        // miss and the tag branch selects the tab.
        icon.setTag(pagers.size() - 1);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int p = ViewUtils.dipToPx(getContext(), 4);
        icon.setPadding(p, p, p, p);
        icon.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils.dipToPx(getContext(), 50), ViewGroup.LayoutParams.MATCH_PARENT));
        icon.setOnClickListener(this);
        tabContainer.addView(icon);
        tabs.add(icon);
    }

    /**
     * Opens the emoticon panel on the first team set, or on the emoji set when no team set loaded.
     */
    public final void showCustomTab() {
        // With no team data it picks the last loaded pager, so what opens depends on the order of
        // the loadData calls.
        selectTab(hasTeamData ? 0 : pagers.size() - 1);
        showPanel();
    }

    /**
     * Selects the emoji set and opens the soft keyboard for typing.
     */
    public final void showEmojiTab() {
        selectTab(pagers.size() - 1);
        showSoftInput();
    }

    private void selectTab(int index) {
        // An index that is out of range does nothing. For example, with no pagers loaded the index
        // is -1 and is ignored.
        if (index < 0 || index >= pagers.size()) {
            return;
        }
        // Only one pager is attached at a time. Removing the previous one also lets a pager that
        // was shown before be added again, since a View may have only one parent.
        pagersContainer.removeAllViews();
        for (ImageView tab : tabs) {
            tab.setBackgroundColor(Color.parseColor("#f8f8f8"));
        }
        tabs.get(index).setBackgroundColor(Color.parseColor("#e6e6e6"));
        View pager = pagers.get(index);
        pager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        pagersContainer.addView(pager);
    }

    private void showPanel() {
        inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
        // A measured height above 300 px is used as it is (for example 820 px); otherwise the
        // panel is 260dp.
        panel.getLayoutParams().height = keyboardHeight > 300 ? keyboardHeight : ViewUtils.dipToPx(getContext(), 260);
        panel.setVisibility(View.VISIBLE);
        switcher.setImageResource(R.drawable.ic_keyboard_selector);
    }

    private void showSoftInput() {
        panel.setVisibility(View.GONE);
        switcher.setImageResource(R.drawable.ic_emotion_selector);
        input.requestFocus();
        // The box must have focus before showSoftInput for the keyboard to attach to it.
        inputMethodManager.showSoftInput(input, 0);
    }

    /**
     * Shows the picked picture (a path) in the preview, or clears it for an empty path, and keeps
     * it as the draft picture.
     */
    public final void insertText(String imagePath, String refId) {
        // A path whose file is missing is treated like an empty path and clears the preview.
        if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
            picture.setImageDrawable(null);
            picture.setVisibility(View.GONE);
            pictureRemove.setVisibility(View.GONE);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height, which is 1/16 of the pixels, to keep
            // the preview bitmap small.
            options.inSampleSize = 4;
            picture.setImageBitmap(BitmapFactory.decodeFile(imagePath, options));
            picture.setVisibility(View.VISIBLE);
            pictureRemove.setVisibility(View.VISIBLE);
        }
        // The path is stored as given, so an empty path clears the saved draft picture.
        if (commentSystem) {
            PrefsHelper.getInstance(getContext()).setCommentTempSendImg(imagePath);
        } else {
            PrefsHelper.getInstance(getContext()).setMatchLiveTempSendImg(imagePath);
        }
    }

    public final void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
        panel.setVisibility(View.GONE);
        if (maskView != null) {
            maskView.setVisibility(View.GONE);
        }
    }

    /**
     * After the emoticon switcher: the soft keyboard goes and the panel takes its height.
     */
    public final void resetKeyboard() {
        // Does nothing when the panel is closed. When it is open, it re-applies the height, which
        // may have changed after a new measurement.
        if (panel.getVisibility() == View.VISIBLE) {
            showPanel();
        }
    }

    /**
     * @return whether the emoticon panel is open
     */
    public final boolean isShowing() {
        return panel.getVisibility() == View.VISIBLE;
    }

    /**
     * @return whether the soft keyboard or the emoticon panel is open
     */
    public final boolean isKeyboardShowing() {
        // InputMethodManager.isActive(input) tells whether the box is the view the input method is
        // currently serving.
        return isShowing() || inputMethodManager.isActive(input);
    }

    /**
     * Measures the soft keyboard and remembers a height above 300 px, as the live chat keyboard does.
     */
    public final int getSupportSoftInputHeight() {
        // Measuring needs the activity's window, so a view inflated with any other context reports
        // 0 and stores nothing.
        if (!(getContext() instanceof Activity)) {
            return 0;
        }
        Activity activity = (Activity) getContext();
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // Root height minus the bottom of the visible frame. For example, a 1920 px root with the
        // visible frame ending at 1100 gives 820.
        int softInputHeight = activity.getWindow().getDecorView().getRootView().getHeight() - r.bottom;
        // Values of 300 or less are returned but not stored, so a small gap does not replace the
        // saved height.
        if (softInputHeight > 300) {
            prefs.edit().putInt("keyboardHeight", softInputHeight).apply();
            keyboardHeight = softInputHeight;
        }
        return softInputHeight;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_emoticon_keyboard_send) {
            // An empty box sends nothing. The box is not cleared here, so clearing is left to the
            // host.
            if (listener != null && input.getText().length() > 0) {
                listener.onSend(input.getText().toString());
            }
        } else if (id == R.id.iv_emoticon_keyboard_switcher) {
            if (panel.getVisibility() == View.VISIBLE) {
                showSoftInput();
            } else {
                showPanel();
                // On the first opening nothing is attached yet, so the first loaded pager is
                // shown.
                if (pagersContainer.getChildCount() == 0) {
                    selectTab(0);
                }
            }
            // The host is told on both directions of the switch, and only after the panel or
            // keyboard has changed.
            if (listener != null) {
                listener.onEmotionClick();
            }
        } else if (id == R.id.et_emoticon_keyboard_input) {
            showSoftInput();
        } else if (id == R.id.iv_pic_select_album) {
            if (listener != null) {
                listener.onAlbumClick();
            }
        } else if (id == R.id.iv_pic_select_camera) {
            if (listener != null) {
                listener.onCameraClick();
            }
        } else if (id == R.id.iv_del) {
            if (listener != null) {
                listener.onImageRemoved();
            }
        } else if (v.getTag() instanceof Integer) {
            selectTab((Integer) v.getTag());
        }
    }

    /**
     * Emoji are typed into the box (U+1F519 deletes); a custom emoticon is typed as its title.
     */
    @Override
    public final void onItemSelected(String tag, Object item) {
        if ("emoji".equals(tag)) {
            int codePoint = (Integer) item;
            // The back key dispatches a single DEL key-down to the box, which deletes as the soft
            // keyboard would.
            if (codePoint == 0x1f519) {
                input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            } else {
                // getSelectionStart returns -1 when the box has no cursor, so Math.max makes the
                // insert happen at the start. Character.toChars turns code points above U+FFFF
                // into a surrogate pair; for example, U+1F600 becomes two chars.
                input.getText().insert(Math.max(0, input.getSelectionStart()), new String(Character.toChars(codePoint)));
            }
        } else if (item instanceof CustomEmojiBean) {
            String title = ((CustomEmojiBean) item).getTitle();
            if (!TextUtils.isEmpty(title)) {
                // An empty or null title inserts nothing.
                input.getText().insert(Math.max(0, input.getSelectionStart()), "[" + title + "]");
            }
        }
    }

    /**
     * 键盘动作监听
     */
    public interface EmojiPicKeyboardListener {
        /**
         * Receives the box text; it is called only when the text is not empty.
         */
        void onSend(String content);

        /**
         * Called on every text change, with the whole text, including in the comment system.
         */
        void onDraftChanged(String content);

        void onAlbumClick();

        void onCameraClick();

        /**
         * Called when the preview's remove button is tapped. The preview itself is not cleared
         * here; the host is expected to call insertText with an empty path.
         */
        void onImageRemoved();

        void onEmotionClick();
    }
}
