/*
 * Shows a full-screen popup over an activity that plays a scene's event GIF and sound. It can add
 * up to two tool buttons, which float bubble images or play a tool GIF when clicked. The
 * constructor loads the config and tools and builds the popup; startSceneAnim then shows it. One
 * Handler on this object drives the per-second countdown and the single end message. Every ending
 * goes through popupWindow.dismiss, and onDismiss releases the animations and sounds and reports
 * the click counts through SceneCallback.
 */
package com.pelrorex.baofeng.anims;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvilin.statistics.StatisticsAgent;
import com.pelrorex.baofeng.R;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 *@Description: 操作事件动态
 */
public class SceneGifAnim implements Handler.Callback, View.OnClickListener, PopupWindow.OnDismissListener {

    /**
     * Handler message codes. H_END_ANIM stops everything and dismisses the popup; H_COUNTDOWN is
     * one countdown tick per second.
     */
    private static final int H_END_ANIM = 0x1A85;
    private static final int H_COUNTDOWN = 0x1A84;
    // 弹窗上各个控件
    private View countDownLayout;
    private TextView descText;
    private GifImageView eventGifView;
    private GifImageView toolGifView;
    private ImageView leftToolImage;
    private ImageView rightToolImage;
    private PeriscopeLayout leftBubbleLayout;
    private PeriscopeLayout rightBubbleLayout;
    private TextView countText;
    private int configId;   // 事件ID
    /**
     * Stay 0 when no tool fills that slot, and are reported as 0 in onFinished.
     */
    private int leftToolId, rightToolId;
    private int countdown;
    private int leftCount, rightCount;
    /**
     * Index into selectedTools of the last clicked tool (0 left, 1 right), or -1 when none is
     * active.
     */
    private int activeToolIndex = -1;
    private Activity activity;
    private PopupWindow popupWindow;
    private GifDrawable eventGif;
    private GifDrawable toolGif;
    private String leftUrl, rightUrl;
    private final int sceneId;  // 场景ID
    private SceneConfig config;
    private ArrayList<SceneTool> selectedTools;
    private Handler handler;
    private SoundPool soundPool;
    /**
     * Sample id from the last soundPool.load, whether for the scene or a tool; -1 means nothing is
     * loaded.
     */
    private int soundId = -1;
    private SceneCallback listener;
    /**
     * When true, the countdown reaching zero ends the popup, and duration-based end timers are not
     * scheduled.
     */
    private boolean countdownEnabled;
    /**
     * Cleared when the config is unusable or the event GIF cannot be created; startSceneAnim then
     * does nothing.
     */
    private boolean valid = true; // 有效性

    public SceneGifAnim(Activity activity, int sceneId, @Nullable String leftUrl, @Nullable String rightUrl,
                        int configId, ArrayList<Integer> toolIds, SceneCallback listener) {
        this.activity = activity;
        this.listener = listener;

        this.sceneId = sceneId;
        this.leftUrl = leftUrl;
        this.rightUrl = rightUrl;
        // When the config is unusable the constructor returns here, leaving handler and
        // popupWindow null; startSceneAnim checks valid before it uses them.
        loadConfig(configId, toolIds);
        if (!valid) {
            return;
        }
        // 创建了Handler
        handler = new Handler(this);

        // 创建PopWindow
        View view = LayoutInflater.from(this.activity).inflate(R.layout.popup_scene_gif_anim, null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Style 0 turns off the popup window's enter and exit animation.
        popupWindow.setAnimationStyle(0);
        popupWindow.setOnDismissListener(this);

        countDownLayout = view.findViewById(R.id.layout_down_count);
        descText = (TextView) view.findViewById(R.id.tv_anim_desc);
        countText = (TextView) view.findViewById(R.id.tv_down_count_value);

        eventGifView = (GifImageView) view.findViewById(R.id.gif_event_anim);
        toolGifView = (GifImageView) view.findViewById(R.id.gif_tool_anim);

        leftBubbleLayout = (PeriscopeLayout) view.findViewById(R.id.layout_tool_anim_left);
        rightBubbleLayout = (PeriscopeLayout) view.findViewById(R.id.layout_tool_anim_right);
        leftToolImage = (ImageView) view.findViewById(R.id.iv_tool_anim_left);
        rightToolImage = (ImageView) view.findViewById(R.id.iv_tool_anim_right);

        // 设置事件描述
        if (config != null && config.countdownSeconds > 0) {
            countdownEnabled = true;
            Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "uniDREAMLED.ttf");
            countdown = config.countdownSeconds;
            countDownLayout.setVisibility(View.VISIBLE);
            countText.setTypeface(typeface);
            countText.setText(String.valueOf(countdown));
            handler.sendEmptyMessageDelayed(H_COUNTDOWN, 1000);
        } else {
            countDownLayout.setVisibility(View.INVISIBLE);
        }
        if (TextUtils.isEmpty(config.description)) {
            descText.setVisibility(View.INVISIBLE);
        } else {
            descText.setVisibility(View.VISIBLE);
            descText.setText(config.description);
        }
        leftToolImage.setOnClickListener(this);
        rightToolImage.setOnClickListener(this);
        view.findViewById(R.id.iv_close_pop).setOnClickListener(this);

        // If the event GIF fails to load, the exception is only printed; eventGif stays null and
        // the check below marks the popup invalid.
        try {
            // 设置事件动态图片本地地址
            eventGif = new GifDrawable(config.gifPath);
            eventGifView.setBackgroundDrawable(eventGif);
            if (selectedTools == null || selectedTools.size() == 0) {
                leftBubbleLayout.setVisibility(View.GONE);
                rightBubbleLayout.setVisibility(View.GONE);
                // 统计
                StatisticsAgent.onEvent(this.activity, "interaction_show", "普通型");
            } else {
                if (selectedTools.size() == 1) {
                    rightBubbleLayout.setVisibility(View.GONE);
                    // A "dynamic" tool with no local icon loads its icon from the URL passed for
                    // that side; any other tool decodes its local iconPath.
                    if ("dynamic".equals(selectedTools.get(0).type) && TextUtils.isEmpty(selectedTools.get(0).iconPath)) {
                        ImageLoader.getInstance().loadImage(this.leftUrl, 0, leftToolImage);
                    } else {
                        leftToolImage.setImageBitmap(BitmapFactory.decodeFile(selectedTools.get(0).iconPath));
                    }
                } else {
                    if ("dynamic".equals(selectedTools.get(0).type) && TextUtils.isEmpty(selectedTools.get(0).iconPath)) {
                        ImageLoader.getInstance().loadImage(this.leftUrl, 0, leftToolImage);
                    } else {
                        leftToolImage.setImageBitmap(BitmapFactory.decodeFile(selectedTools.get(0).iconPath));
                    }
                    if ("dynamic".equals(selectedTools.get(1).type) && TextUtils.isEmpty(selectedTools.get(1).iconPath)) {
                        ImageLoader.getInstance().loadImage(this.rightUrl, 0, rightToolImage);
                    } else {
                        rightToolImage.setImageBitmap(BitmapFactory.decodeFile(selectedTools.get(1).iconPath));
                    }
                }
                StatisticsAgent.onEvent(this.activity, "interaction_show", "参与型");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (eventGif == null) {
            valid = false;
        }
        // SoundPool.Builder exists from API 21; older devices use the legacy constructor, allowing
        // up to 10 streams on the music stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attrs = new AudioAttributes.Builder().setUsage(
                    AudioAttributes.USAGE_GAME).setContentType(
                    AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
            soundPool = new SoundPool.Builder().setAudioAttributes(attrs).build();
        } else {
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        }
        // Loading is asynchronous, so each sound starts playing once its load completes rather
        // than when load is called.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(sampleId, 1f, 1f, 0, 0, 1f);
            }
        });
    }

    /**
     * Keeps at most two enabled tools, in toolIds order; unknown ids and tools with status 0 are
     * skipped. Example: for toolIds [5, 7, 9] with 7 disabled, left is 5 and right is 9.
     */
    private void loadConfig(int configId, ArrayList<Integer> toolIds) {
        this.configId = configId;
        // 读取配置：配置id
        this.config = SceneRepository.getInstance().getConfig(configId);
        if (config == null || TextUtils.isEmpty(config.gifPath) || config.status == 0) {
            valid = false;
            return;
        }
        if (toolIds != null && toolIds.size() > 0) {
            selectedTools = new ArrayList<>();
            for (int i : toolIds) {
                SceneTool tool = SceneRepository.getInstance().getTool(i);
                if (tool != null && tool.status != 0 && selectedTools.size() < 2) {
                    selectedTools.add(tool);
                }
            }
            if (selectedTools.size() == 1) {
                leftToolId = selectedTools.get(0).id;
            } else if (selectedTools.size() == 2) {
                leftToolId = selectedTools.get(0).id;
                rightToolId = selectedTools.get(1).id;
            }
        }
    }

    /**
     * 场景动画
     */
    public final void startSceneAnim() {
        if (!valid) {
            return;
        }
        LogUtils.debug("SceneGifAnim", "startSceneAnim");
        // Centred over the activity's content view.
        popupWindow.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
        popupWindow.update();
        eventGifView.setVisibility(View.VISIBLE);
        eventGif.start();
        eventGif.setLoopCount(config.loopCount);
        if (!TextUtils.isEmpty(config.soundPath)) {
            soundId = soundPool.load(config.soundPath, 1);
        }
        if (!countdownEnabled) {
            handler.removeMessages(H_END_ANIM);
            // Without a countdown, the popup ends one second after the scene duration; for
            // durationSeconds 5 that is 6000 ms. removeMessages first keeps only one end message
            // pending.
            handler.sendEmptyMessageDelayed(H_END_ANIM, (config.durationSeconds + 1) * 1000);
        }
    }

    /**
     * 结束场景动画
     */
    private void endSceneAnim() {
        LogUtils.debug("SceneGifAnim", "endSceneAnim");
        if (eventGif != null) {
            if (eventGif.isRunning()) {
                eventGif.stop();
            }
            // Recycling frees the GIF's memory, so the event GIF cannot be played again in this
            // popup.
            eventGif.recycle();
            if (soundId >= 0) {
                soundPool.stop(soundId);
                soundPool.unload(soundId);
                soundId = -1;
            }
            eventGifView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs on each tool click. animType 1 floats a copy of the tool's icon in that side's bubble
     * layout. Any other type plays the tool's GIF in toolGifView, and animType 2 first ends the
     * scene GIF and its sound.
     */
    private void startToolAnim() {
        // 开启Tool动画，如果是气泡类型的
        if (activeToolIndex == -1) {
            return;
        }
        if (selectedTools.get(activeToolIndex).animType == 1) {
            ImageView imageView;
            PeriscopeLayout backgroundDrawable;
            if (activeToolIndex == 0) {
                imageView = leftToolImage;
                backgroundDrawable = leftBubbleLayout;
            } else {
                imageView = rightToolImage;
                backgroundDrawable = rightBubbleLayout;
            }
            backgroundDrawable.addFloatingImage(imageView.getDrawable());
            if (!countdownEnabled) {
                handler.removeMessages(H_END_ANIM);
                handler.sendEmptyMessageDelayed(H_END_ANIM, (selectedTools.get(0).durationSeconds + 1) * 1000);
            }
        } else {
            // 播放gif动画
            LogUtils.debug("SceneGifAnim", "startToolGifAnim");
            if (selectedTools.get(activeToolIndex).animType == 2) {
                // 如果当前是全局展示的动画，则需要暂停eventGif的播放
                endSceneAnim();
            }
            toolGifView.setVisibility(View.VISIBLE);
            try {
                // Stops the previous tool GIF and sound first, so repeated clicks restart the
                // animation instead of stacking it.
                endToolAnim();
                toolGif = new GifDrawable(selectedTools.get(activeToolIndex).gifPath);
                toolGifView.setBackgroundDrawable(toolGif);
                toolGif.start();
                toolGif.setLoopCount(selectedTools.get(activeToolIndex).loopCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(selectedTools.get(activeToolIndex).soundPath)) {
                // Overwrites soundId, so later cleanup acts on this tool's sound.
                soundId = soundPool.load(selectedTools.get(activeToolIndex).soundPath, 1);
            }
        }
        if (!countdownEnabled) {
            handler.removeMessages(H_END_ANIM);
            // Each click resets the end timer to the active tool's duration, replacing the one
            // just queued for bubble tools. For durationSeconds 4, the popup ends 4 s after the
            // last click.
            handler.sendEmptyMessageDelayed(H_END_ANIM, selectedTools.get(activeToolIndex).durationSeconds * 1000);
        }
    }

    /**
     * Bubble animations are not stopped here; they finish on their own and remove their views.
     */
    private void clearActiveTool() {
        if (activeToolIndex != -1) {
            if (selectedTools.get(activeToolIndex).animType != 1) {
                endToolAnim();
            }
            activeToolIndex = -1;
        }
    }

    /**
     * 结束Tool的动画
     */
    private void endToolAnim() {
        // 停止gif播放
        LogUtils.debug("SceneGifAnim", "endToolGifAnim");
        if (toolGif != null && toolGif.isRunning()) {
            toolGif.stop();
            toolGif.recycle();
        }
        // Detaches the tool GIF even when it was not running.
        toolGifView.setBackgroundDrawable(null);
        if (soundId >= 0) {
            soundPool.stop(soundId);
            soundPool.unload(soundId);
            soundId = -1;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_tool_anim_left) {
            activeToolIndex = 0;
            startToolAnim();
            // Logs the count before this click; the increment follows.
            LogUtils.info("SceneGifAnim", "tkr onClick() leftCount=" + (leftCount));
            leftCount++;
        } else if (v.getId() == R.id.iv_tool_anim_right) {
            activeToolIndex = 1;
            startToolAnim();
            LogUtils.info("SceneGifAnim", "tkr onClick() rightCount=" + (rightCount));
            rightCount++;
        } else if (v.getId() == R.id.iv_close_pop) {
            if (listener != null) {
                listener.onClose(configId);
            }
            handler.sendEmptyMessage(H_END_ANIM);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == H_END_ANIM) {
            LogUtils.debug("SceneGifAnim", "handleMessage and dismiss pop");
            // Drops any other pending end message; dismiss then triggers onDismiss, which repeats
            // the cleanup and reports results.
            handler.removeMessages(H_END_ANIM);
            endSceneAnim();
            clearActiveTool();
            popupWindow.dismiss();
            return true;
        } else if (msg.what == H_COUNTDOWN) {
            // Shows each value down to 0, then queues the end instead of another tick.
            if (countdown > 0) {
                countdown--;
                countText.setText(String.valueOf(countdown));
                handler.sendEmptyMessageDelayed(H_COUNTDOWN, 1000);
            } else {
                handler.sendEmptyMessageDelayed(H_END_ANIM, 500);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onDismiss() {
        // 直接终止所有的流程，并且调用结束通知即可
        LogUtils.debug("SceneGifAnim", "on dismiss listener ");
        endSceneAnim();
        clearActiveTool();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        LogUtils.info("SceneGifAnim", "tkr onToolsClickFinished() leftCount=" + (leftCount) + ",rightCount=" + (rightCount)
                + ",leftToolId=" + (leftToolId) + ",rightToolId=" + (rightToolId));
        if (listener != null) {
            // Called once per dismissal with the click counts; a slot with no tool reports id 0
            // and count 0.
            listener.onFinished(sceneId, leftToolId, rightToolId, leftCount, rightCount);
        }
    }

    /* 弹窗内容回调供给 */
    public interface SceneCallback {
        /**
         * 操作事件提交
         * @param sceneId
         * @param leftToolId
         * @param rightToolId
         * @param leftCount
         * @param rightCount
         */
        void onFinished(int sceneId, int leftToolId, int rightToolId, int leftCount, int rightCount);

        /**
         * 操作弹窗关闭
         * @param configId
         */
        void onClose(int configId);
    }
}
