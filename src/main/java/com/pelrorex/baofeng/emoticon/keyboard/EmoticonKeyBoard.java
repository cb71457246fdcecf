/*
 * A chat input bar with a text box, a send button and an area below it that shows one of three
 * things: the system soft keyboard, the emoji/GIF panel or the quick-reply words panel. Callers
 * add tabs with addEmoticonTab and addWordsTab, each creating a pager and a bottom icon at the
 * same index of parallel lists, and register an EmoticonSendListener that receives text, custom
 * emoji and quick replies. Switcher, input and tab clicks all go through onClick, which swaps
 * panels and sizes the area to the last keyboard height saved in preferences. The unsent draft is
 * saved on each edit and restored on inflate.
 */
package com.pelrorex.baofeng.emoticon.keyboard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.cloud.player.ViewUtils;
import com.pelrorex.baofeng.emoticon.bean.CustomEmojiBean;
import com.pelrorex.baofeng.emoticon.bean.QuickReplyBean;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.lorririx.durian.common.prefs.PrefsHelper;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.ArrayList;

/**
 * 虚拟键盘
 */
public class EmoticonKeyBoard extends RelativeLayout implements View.OnClickListener,
        BaseEmojiAdapter.OnItemSelectListener, QuickReplyAdapter.OnQuickReplyClickListener {

    /**
     * 发送数据监听
     */
    private EmoticonSendListener sendListener;

    /**
     * Context对象
     */
    Context context;
    /**
     * 输入框
     */
    EditText input;
    /**
     * 发送按钮
     */
    Button sendButton;
    /** 文字快捷回复 tab 没有点击过 显示小红点 */
    private View wordsRedDot;
    /** 文字快捷回复 容器 */
    private View wordsPanel;
    /** emoji， gif viewpager容器 */
    private View emoticonPanel;
    /**
     * 输入法输入开关
     */
    private ImageView switcher;
    /**
     * 文字快捷回复输入开关
     */
    private ImageView wordsSwitcher;
    /** 文字快捷回复开关容器 */
    private RelativeLayout wordsSwitcherContainer;
    /** 面板容器 */
    private RelativeLayout container;
    /** 系统键盘 */
    private View systemSoftPanel;
    /** 当前使用的 emoticon 在 emoticonPagers 中的索引 */
    private int emoticonIndex = -1;
    /** 当前使用的 快捷短语 在 wordsPagers 中的索引 */
    private int wordsIndex = -1;
    /** emoticon pagers的容器 */
    private RelativeLayout pagersContainer;
    /**
     * Holds only the quick-reply pager of the selected words tab; selectWordsTab clears it and
     * adds the chosen pager.
     */
    private RelativeLayout wordsPagersContainer;
    /** emoticon 底部tab容器 */
    private LinearLayout bottomTab;
    private LinearLayout wordsBottomTab;
    /** emoticon 底部tabs 集合 */
    private ArrayList<ImageView> emoticonTabs;
    /**
     * Words tab icons, kept index-aligned with wordsPagers: the icon at index i selects the pager
     * at index i.
     */
    private ArrayList<ImageView> wordsTabs;
    /** emotion pager 集合 */
    private ArrayList<EmoticonBasePager> emoticonPagers;
    private ArrayList<StaggeredWordsGridView> wordsPagers;
    /** 键盘高度 */
    private int keyboardHeight;
    /** 抑制标志 */
    private boolean suppressFlag;
    /** 记录上次发送消息的时间 */
    private long lastSendTime = 0;

    /** 输入管理器 */
    private InputMethodManager inputMethodManager;
    /** SharedPreference */
    private SharedPreferences prefs;

    /**
     * Chooses the value ("text1" or "text0") sent with the statistics event when the words
     * switcher is tapped.
     */
    private boolean textStatEnabled;
    /**
     * Chooses the value ("gif1" or "gif0") sent with the statistics event when the emoticon
     * switcher is tapped.
     */
    private boolean gifStatEnabled;

    public EmoticonKeyBoard(Context context) {
        super(context);
        init(context);
    }

    public EmoticonKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmoticonKeyBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final EmoticonKeyBoard setGifStatEnabled(boolean gifStatEnabled) {
        this.gifStatEnabled = gifStatEnabled;
        return this;
    }

    public final EmoticonKeyBoard setTextStatEnabled(boolean textStatEnabled) {
        this.textStatEnabled = textStatEnabled;
        return this;
    }

    /**
     * 初始化
     *
     * @param context Context对象
     */
    private void init(Context context) {
        this.context = context;
        wordsPagers = new ArrayList<>();
        emoticonPagers = new ArrayList<>();
        wordsTabs = new ArrayList<>();
        emoticonTabs = new ArrayList<>();
        inputMethodManager = (InputMethodManager) context.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        prefs = context.getApplicationContext().getSharedPreferences("keyboard", Context.MODE_PRIVATE);

        // The layout is inflated and added inside the constructor, so its children already exist
        // when onFinishInflate looks them up.
        View v = View.inflate(context, R.layout.layout_emoticon_keyboard, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(v);

        // A stored height of 300 px or less, including the default when nothing was saved, becomes
        // 0, so the panel code measures instead; a stored 820 stays 820, a stored 250 becomes 0.
        keyboardHeight = prefs.getInt("keyboardHeight", 300);
        keyboardHeight = keyboardHeight <= 300 ? 0 : keyboardHeight;
    }

    @Override
    protected void onFinishInflate() {
        // The views found here are used by every other method, and onFinishInflate runs when this
        // view comes from an XML layout.
        super.onFinishInflate();
        input = (EditText) findViewById(R.id.et_emoticon_keyboard_input);
        sendButton = (Button) findViewById(R.id.btn_emoticon_keyboard_send);
        wordsRedDot = findViewById(R.id.iv_emoticon_keyboard_words_red_dot);
        wordsPanel = findViewById(R.id.layout_emoticon_keyboard_words);
        emoticonPanel = findViewById(R.id.layout_emoticon_keyboard_emoticon);
        switcher = (ImageView) findViewById(R.id.iv_emoticon_keyboard_switcher);
        this.systemSoftPanel = findViewById(R.id.layout_emoticon_keyboard_system_soft);
        pagersContainer = (RelativeLayout) findViewById(R.id.layout_emoticon_keyboard_pagers);
        container = (RelativeLayout) findViewById(R.id.layout_emoticon_keyboard_container);
        wordsSwitcher = (ImageView) findViewById(R.id.iv_emoticon_keyboard_words_switcher);
        wordsSwitcherContainer = (RelativeLayout) findViewById(R.id.rl_emoticon_keyboard_words_switcher);
        wordsPagersContainer = (RelativeLayout) findViewById(R.id.layout_emoticon_keyboard_words_pagers);
        bottomTab = (LinearLayout) findViewById(R.id.layout_emoticon_keyboard_bottom_tab_container);
        wordsBottomTab = (LinearLayout) findViewById(R.id.layout_emoticon_keyboard_words_bottom_tab_container);

        // 事件初始化
        input.setOnClickListener(this);
        switcher.setOnClickListener(this);
        wordsSwitcher.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // The red dot stays visible until the words switcher has been tapped once, which saves
        // wordPanelClicked as 1.
        final int clicked = prefs.getInt("wordPanelClicked", 0);
        wordsRedDot.setVisibility(clicked > 0 ? View.INVISIBLE : View.VISIBLE);

        // Restores the draft saved by afterTextChanged, puts the cursor at its end and gives the
        // send button its active style.
        if (!TextUtils.isEmpty(PrefsHelper.getInstance(context).getMatchLiveTempSendMsg())) {
            input.setText(PrefsHelper.getInstance(context).getMatchLiveTempSendMsg());
            input.setSelection(input.getText().length());
            sendButton.setBackgroundResource(R.drawable.shape_chat_send_btn_selected_bg);
            sendButton.setTextColor(context.getResources().getColor(R.color.ffffff));
        }

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including setText("") after a send: the current text is
                // saved as the draft and the send button switches between its active and idle
                // styles.
                String text = input.getText().toString();
                PrefsHelper.getInstance(context).setMatchLiveTempSendMsg(text);
                if (!TextUtils.isEmpty(text)) {
                    sendButton.setBackgroundResource(R.drawable.shape_chat_send_btn_selected_bg);
                    sendButton.setTextColor(context.getResources().getColor(R.color.ffffff));
                } else {
                    sendButton.setBackgroundResource(R.drawable.shape_chat_send_btn_bg);
                    sendButton.setTextColor(context.getResources().getColor(R.color._444444));
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_emoticon_keyboard_send) {
            // Empty text is ignored. With the last accepted send at 10,000 ms and now 12,500 ms
            // the gap is 2,500 < 3,000, so only a toast is shown and lastSendTime is kept, so the
            // 3 s window counts from the last accepted send.
            if (input.getText().toString().length() == 0) {
                return;
            }
            if (sendListener != null) {
                long now = System.currentTimeMillis();
                if (Math.abs(now - lastSendTime) < 3000) { // 与上次发送时间小于3秒时给出提示
                    ToastUtils.showToast(context, R.string.msg_send_warn);
                } else {
                    lastSendTime = now;
                    sendListener.onTextSend(input.getText().toString());
                    // The box is cleared only for a logged-in user; otherwise the text and its
                    // saved draft stay.
                    if (LoginUtils.isLoggedIn(context)) {
                        input.setText("");
                    }
                }
            }
        } else if (v.getId() == R.id.et_emoticon_keyboard_input) {
            // Tapping the text box while a panel is open returns to the system keyboard; the
            // attached view's height is pinned during the swap and its weight given back 200 ms
            // later.
            if (emoticonPanel.isShown() || wordsPanel.isShown()) {
                resetAttachedWeight();
                hideWordsPanel();
                hideEmoticonPanel();
                showKeyboard();
                restoreAttachedWeight();
            }
        } else if (v.getId() == R.id.iv_emoticon_keyboard_switcher) {
            // Toggles: an open emoticon panel gives way to the keyboard; otherwise the keyboard is
            // hidden and the emoticon panel opened.
            if (emoticonPanel.isShown()) {
                resetAttachedWeight();
                hideWordsPanel();
                hideEmoticonPanel();
                showKeyboard();
                restoreAttachedWeight();
            } else {
                // Makes the next consumeSuppressFlag call return false once.
                suppressFlag = true;
                hideSystemSoft();
                // A known height above 300 px is used; otherwise the current keyboard is measured
                // and a result of 0 or less falls back to 260 dp.
                if (keyboardHeight > 300){
                    container.getLayoutParams().height = keyboardHeight;
                }else {
                    int height = getSupportSoftInputHeight();
                    height = height <= 0 ? ViewUtils.dipToPx(getContext(), 260) : height;
                    container.getLayoutParams().height = height;
                }
                systemSoftPanel.setVisibility(View.GONE);
                wordsPanel.setVisibility(View.GONE);
                emoticonPanel.setVisibility(View.VISIBLE);
                switcher.setImageResource(R.drawable.ic_keyboard_selector);
                // 设置emoticon使用的位置
                emoticonIndex = emoticonIndex==-1 ? 0 : emoticonIndex;
                if (emoticonTabs!=null && emoticonIndex<emoticonTabs.size()) {
                    onClick(emoticonTabs.get(emoticonIndex));
                }
            }

            StatisticsTracker.reportUmengEventWithPara(context, "match_gifemoji_show", gifStatEnabled ? "gif1" : "gif0");
        } else if (v.getId() == R.id.iv_emoticon_keyboard_words_switcher) {
            suppressFlag = true;
            wordsRedDot.setVisibility(View.INVISIBLE);
            // Opens the words panel only when it is not showing; a tap while it is open leaves it
            // open.
            if (!wordsPanel.isShown()) {
                hideSystemSoft();
                if (keyboardHeight > 300){
                    container.getLayoutParams().height = keyboardHeight;
                }else {
                    int height = getSupportSoftInputHeight();
                    height = height <= 0 ? ViewUtils.dipToPx(getContext(), 260) : height;
                    container.getLayoutParams().height = height;
                }
                systemSoftPanel.setVisibility(View.GONE);
                emoticonPanel.setVisibility(View.GONE);
                wordsPanel.setVisibility(View.VISIBLE);
                wordsIndex = wordsIndex == -1 ? 0 : wordsIndex;
                if (wordsTabs != null && wordsIndex < wordsTabs.size()) {
                    onClick(wordsTabs.get(wordsIndex));
                }
            }
            // 隐藏小红点
            prefs.edit().putInt("wordPanelClicked", 1).commit();

            StatisticsTracker.reportUmengEventWithPara(context, "match_text_show", textStatEnabled ? "text1" : "text0");
        } else if (v.getTag() != null) {
            if (emoticonPanel.isShown()){
                pagersContainer.removeAllViews();
                int i = 0;
                // Finds the tapped icon's index by tag equality (a sports string or a team id
                // Long); if two tabs share a tag the later one wins. Every icon is reset to the
                // idle colour before the tapped one is highlighted.
                for (ImageView iv : emoticonTabs) {
                    if (iv.getTag().equals(v.getTag())) {
                        emoticonIndex = i;
                    }
                    i++;
                    iv.setBackgroundColor(Color.parseColor("#f8f8f8"));
                }
                v.setBackgroundColor(Color.parseColor("#e6e6e6"));
                // Only the selected pager is attached; pagersContainer was emptied above.
                View pager = emoticonPagers.get(emoticonIndex);
                pager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                pagersContainer.addView(pager);
            }else {
                selectWordsTab(v);
            }
        }
    }

    /**
     * Words counterpart of the emoticon tab branch: finds the tab's index by tag, highlights its
     * icon and shows only the matching pager in wordsPagersContainer.
     */
    private void selectWordsTab(View v) {
        wordsPagersContainer.removeAllViews();
        int i = 0;
        for (ImageView iv : wordsTabs) {
            if (iv.getTag().equals(v.getTag())) {
                wordsIndex = i;
            }
            i++;
            iv.setBackgroundColor(Color.parseColor("#f8f8f8"));
        }
        v.setBackgroundColor(Color.parseColor("#e6e6e6"));
        final View pager = wordsPagers.get(wordsIndex);
        pager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        wordsPagersContainer.addView(pager);
    }

    /**
     * 消费抑制标志
     *
     * @return 抑制标志
     */
    public final boolean consumeSuppressFlag() {
        // Returns false exactly once after a switcher tap has set the flag, clearing it; every
        // other call returns true.
        if (suppressFlag) {
            suppressFlag = false;
            return false;
        }

        return true;
    }

    private View attachedView;

    /**
     * 设置与该面板绑定的listview或者是gridview
     *
     * @param attachedView listview或者是gridview
     * @return EmoticonKeyBoard
     */
    public final EmoticonKeyBoard setAttachedView(View attachedView) {
        // Its layout params are changed only when they are LinearLayout.LayoutParams.
        this.attachedView = attachedView;
        return this;
    }

    /**
     * 设置发送消息监听器
     *
     * @param sendListener 发送消息监听器
     * @return EmoticonKeyBoard
     */
    public final EmoticonKeyBoard setSendListener(EmoticonSendListener sendListener) {
        this.sendListener = sendListener;
        return this;
    }

    /**
     * 添加表情tab
     *
     * @param logoUrl 图标Url
     * @param teamId 球队id
     * @param sports 运动类型
     * @return EmoticonKeyBoard
     */
    public final EmoticonKeyBoard addEmoticonTab(long teamId, @android.support.annotation.NonNull String sports, String logoUrl) {
        // Appends a pager and its tab icon at the same index. "emoji" gives an EmojiPager, any
        // other sports value a GIF pager for that team and sport. The icon tag is the sports
        // string for emoji or for a default tab (teamId 0 and no logo URL); otherwise it is the
        // team id, and the logo is loaded from logoUrl with a placeholder image.
        EmoticonBasePager pager = null;

        if ("emoji".equals(sports)) {
            pager = new EmojiPager(context, this);
        } else {
            pager = new GifEmoticonPager(context, teamId, sports, this);
        }
        emoticonPagers.add(pager);

        ImageView icon = new ImageView(context);

        if ("emoji".equals(sports)) {
            icon.setImageResource(R.drawable.ic_emoji);
            icon.setTag(sports);
        } else if (teamId == 0 && TextUtils.isEmpty(logoUrl)) {
            icon.setTag(sports);
            int resId = -1;
            // A default tab gets the basketball or football icon, or the synthesis icon for any
            // other sport.
            if ("basketball".equals(sports)) {
                resId = R.drawable.basketball;
            } else if ("football".equals(sports)) {
                resId = R.drawable.football;
            } else {
                resId = R.drawable.synthesis;
            }

            if (resId != -1) {
                icon.setImageResource(resId);
            }
        } else {
            icon.setTag(teamId);
            ImageLoader.getInstance().display(logoUrl, R.drawable.team_default_small, icon);
        }


        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Each tab is 50 dp wide with 4 dp padding and fills the tab bar's height.
        int p = ViewUtils.dipToPx(context, 4);
        icon.setPadding(p, p, p, p);

        icon.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils.dipToPx(context, 50), ViewGroup.LayoutParams.MATCH_PARENT));
        bottomTab.addView(icon);
        emoticonTabs.add(icon);
        icon.setOnClickListener(this);

        return this;
    }

    /**
     * 添加文字快捷回复 tab
     *
     * @param teamId 球队id
     * @param sports 运动类型
     * @param logoUrl 图标Url
     * @return EmoticonKeyBoard
     */
    public final EmoticonKeyBoard addWordsTab(long teamId, @android.support.annotation.NonNull String sports, String logoUrl) {
        // The words switcher becomes visible here, so it appears only once a words tab exists.
        wordsSwitcherContainer.setVisibility(View.VISIBLE);
        StaggeredWordsGridView pager = new StaggeredWordsGridView(context, sports, teamId, this);
        wordsPagers.add(pager);

        ImageView icon = new ImageView(context);

        // Unlike emoticon tabs, a default words tab also needs a non-empty sports value; any other
        // case is tagged with the team id.
        if (!TextUtils.isEmpty(sports) && TextUtils.isEmpty(logoUrl) && teamId == 0) {
            int resId = R.drawable.synthesis;
            if ("basketball".equals(sports)) {
                resId = R.drawable.basketball;
            } else if ("football".equals(sports)) {
                resId = R.drawable.football;
            }
            icon.setImageResource(resId);
            icon.setTag(sports);
        } else {
            icon.setTag(teamId);
            ImageLoader.getInstance().display(logoUrl, R.drawable.team_default_small, icon);
        }

        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int p = ViewUtils.dipToPx(context, 4);
        icon.setPadding(p, p, p, p);
        icon.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils.dipToPx(context, 50), ViewGroup.LayoutParams.MATCH_PARENT));
        wordsBottomTab.addView(icon);
        wordsTabs.add(icon);
        icon.setOnClickListener(this);
        return this;
    }

    /**
     * 重置attached view的权值
     */
    private void resetAttachedWeight() {
        // Pins the attached view to its current pixel height with zero weight, so it keeps its
        // size while the keyboard and panels swap.
        if (attachedView != null && attachedView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) attachedView.getLayoutParams();
            params.height = attachedView.getHeight();
            params.weight = 0.0f;
        }
    }

    /**
     * 恢复attached view的权值
     */
    private void restoreAttachedWeight() {
        if (attachedView != null && attachedView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            // Gives the attached view a weight of 1 again 200 ms later, posted through the text
            // box, after the panel swap.
            input.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) attachedView.getLayoutParams();
                    params.weight = 1.0f;
                }
            }, 200);
        }
    }

    /**
     * 隐藏emoticon container
     */
    private void hideEmoticonPanel() {
        // isShown is false when this panel or any ancestor is hidden, and then nothing is changed.
        if (emoticonPanel.isShown()) {
            emoticonPanel.setVisibility(View.GONE);
            switcher.setImageResource(R.drawable.ic_emotion_selector);
        }
    }

    /**
     * 隐藏文字快捷回复面板
     */
    private void hideWordsPanel() {
        if (wordsPanel.isShown()) {
            wordsPanel.setVisibility(View.GONE);
        }
    }

    /**
     * 显示键盘
     */
    public final void showKeyboard() {
        // Focus comes first so the soft keyboard targets the text box. The area is sized as for
        // the other panels and systemSoftPanel is shown in it instead of the emoticon or words
        // panel.
        input.requestFocus();
        inputMethodManager.showSoftInput(input, 0);
        switcher.setImageResource(R.drawable.ic_emotion_selector);
        if (keyboardHeight > 300){
            container.getLayoutParams().height = keyboardHeight;
        }else {
            int height = getSupportSoftInputHeight();
            height = height <= 0 ? ViewUtils.dipToPx(getContext(), 260) : height;
            container.getLayoutParams().height = height;
        }
        wordsPanel.setVisibility(View.GONE);
        emoticonPanel.setVisibility(View.GONE);
        systemSoftPanel.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏系统键盘
     */
    private void hideSystemSoft() {
        // Hides the soft keyboard through the text box's window token and shows the keyboard image
        // on the switcher, so the next tap goes back to typing.
        systemSoftPanel.setVisibility(View.GONE);
        inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
        switcher.setImageResource(R.drawable.ic_keyboard_selector);
    }

    /**
     * Returns the expected height of the soft input panel.
     */
    public int getSupportSoftInputHeight() {
        // Requires this.context to be an Activity. The height is the root view height minus the
        // bottom of the visible frame, minus the navigation bar on API 20 and up: root 1920 and
        // bottom 1100 give 820, minus a 120 bar gives 700. Results above 300 are saved and become
        // keyboardHeight; with the keyboard closed the result is 0 or less and nothing is saved.
        Activity context = (Activity) this.context;
        Rect r = new Rect();
        //获取当前界面可视部分
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        //获取根视图的高度
        int screenHeight = context.getWindow().getDecorView().getRootView().getHeight();
        //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
        int softInputHeight = screenHeight - r.bottom;
        if (Build.VERSION.SDK_INT >= 20) {
            // When SDK Level >= 20, the softInputHeight will contain the height of softButtonsBar (if has)
            softInputHeight = softInputHeight - getSoftButtonsBarHeight();
        }
        if (softInputHeight > 300) {
            prefs.edit().putInt("keyboardHeight", softInputHeight).commit();
            keyboardHeight = softInputHeight;
        }
        return softInputHeight;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getSoftButtonsBarHeight() {
        // getMetrics gives the usable height and getRealMetrics the full display height; 1920 real
        // and 1800 usable give 120, and no difference gives 0.
        Activity context = (Activity) this.context;
        DisplayMetrics metrics = new DisplayMetrics();
        //这个方法获取可能不是真实屏幕的高度
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        //获取当前屏幕的真实高度
        context.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    /**
     * emoji、自定义表情 item 点击事件
     */
    @Override
    public final void onItemSelected(String tag, Object item) {
        // For "emoji" the item is an Integer code point: the back code point sends a DEL key event
        // to the text box; any other is turned into one or two chars by Character.toChars and
        // inserted at the selection start. Other tags carry a CustomEmojiBean passed straight to
        // the send listener.
        if ("emoji".equals(tag)) {
            int codePoint = (int) item;
            if (codePoint == 0x1f519) { // 退格键 🔙
                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                        KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                input.dispatchKeyEvent(event);
            } else {
                int index = input.getSelectionStart();
                Editable editable = input.getText();
                editable.insert(index, new String(Character.toChars(codePoint)));
            }
        } else {
            CustomEmojiBean emo = (CustomEmojiBean) item;
            if (sendListener != null) {
                sendListener.onCustomEmojiSend(emo);
            }
        }
    }

    /** 快捷回复 item 点击事件 */
    @Override
    public final void onQuickReplyClick(QuickReplyBean reply) {
        // Quick replies go to the listener at once, without the text box or the 3 s limit.
        if (sendListener != null) {
            sendListener.onQuickReplySend(reply);
        }
    }

    /**
     * 发送动作监听
     */
    public interface EmoticonSendListener {
        /**
         * 文字发送监听
         *
         * @param textContent 要发送的文字内容
         */
        void onTextSend(String textContent);

        /**
         * 自定义表情发送监听
         *
         * @param emoji 自定义表情
         */
        void onCustomEmojiSend(CustomEmojiBean emoji);

        /**
         * 快捷回复
         */
        void onQuickReplySend(QuickReplyBean reply);
    }
}
