/*
 * Small-screen playback controller that inflates its layout through the base class, attaches it to
 * a host ViewGroup and binds the seek bar, time labels, play/pause, fullscreen, back, share and
 * title views. screenMode sets the layout variant: mode 0 keeps back, share and title and moves
 * the watermark, modes 1 and 2 hide back and share and make the title invisible, and mode 2 also
 * never shows the top bar. Show and hide animations swap controlBar's visibility, and
 * isControllerShown reads it back. Many controller methods for menus, VR, danmaku and gifts do
 * nothing in this variant.
 */
package com.pelrorex.baofeng.cloud.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import bf.cloud.android.base.BFVRConst;

import com.pelrorex.baofeng.cloud.R;
import com.pelrorex.baofeng.cloud.player.PlaybackUtils;
import com.pelrorex.baofeng.cloud.player.ViewUtils;
import com.lorririx.durian.common.domain.DefinitionDisplay;
import com.lorririx.durian.common.utils.LogUtils;

import java.util.ArrayList;

/**
 * Only the constructor and controller methods of the base type drive it; all views are looked up
 * once in the constructor and reused.
 */
final class PlaySmallScreenController extends BasePlayController {
    /**
     * 进度条
     */
    private SeekBar seekBar;
    /**
     * 当前位置
     */
    private TextView positionText;
    /**
     * 总时长
     */
    private TextView durationText;
    /**
     * 播放暂停按钮
     */
    private ImageView playPauseImage;
    /**
     * 全屏按钮
     */
    private View fullscreenButton;
    /**
     * 上面的控制栏按钮，如：返回，分享
     */
    private View backButton, shareButton;
    /**
     * 标题文字
     */
    private TextView titleText;

    /**
     * 屏幕模式
     */
    private int screenMode;
    /**
     * 是否已收藏
     */
    private boolean controlsLocked;
    /**
     * 是否隐藏顶部信息栏
     */
    private boolean topBarHidden;
    /**
     * 顶部信息栏
     */
    private View topBar;
    /**
     * 控制栏（进度，暂停，分享）
     */
    private View controlBar;
    /**
     * 底部控制栏
     */
    private View bottomBar;
    /**
     * Context kept for loading animations and converting dp values after construction.
     */
    private Context context3;

    /**
     * 构造器
     *
     * @param context    上下文
     * @param root       根布局（插入到播放器视图里）
     * @param screenMode 屏幕模式
     */
    @SuppressLint("InflateParams")
    PlaySmallScreenController(Context context, ViewGroup root, int screenMode) {
        // The layout id goes to the base constructor; rootView, used below, comes from the base
        // class.
        super(context, R.layout.play_controller_small_layout, screenMode);

        // logTag is reassigned on the next line, so this first log entry carries the tag the base
        // constructor set.
        LogUtils.log(logTag, "PlaySmallScreenController");
        logTag = "PlaySmallScreenController";

        context3 = context;
        this.screenMode = screenMode;

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // rootView is given match-parent size and added to the host, so the controls overlay the
        // whole player area.
        rootView.setLayoutParams(params);
        root.addView(rootView);

        positionText = (TextView) rootView.findViewById(R.id.play_ctrl_small_pos);
        durationText = (TextView) rootView.findViewById(R.id.play_ctrl_small_dur);
        seekBar = (SeekBar) rootView.findViewById(R.id.play_ctrl_small_seekbar);
        fullscreenButton = rootView.findViewById(R.id.play_ctrl_small_change2fullscreen_img);
        controlBar = rootView.findViewById(R.id.play_ctrl_small_ctrlbar_layout);
        playPauseImage = (ImageView) rootView.findViewById(R.id.play_ctrl_small_play_pause_img);
        backButton = rootView.findViewById(R.id.small_ctrl_back_img);
        titleText = (TextView) rootView.findViewById(R.id.play_ctrl_small_title_text);
        topBar = rootView.findViewById(R.id.small_ctrl_controller_top_bar);
        bottomBar = rootView.findViewById(R.id.small_ctrl_controller_bottom_bar);
        shareButton = rootView.findViewById(R.id.small_ctrl_shared_img);

        // In modes 1 and 2 the title is INVISIBLE, not GONE, so it keeps its space in the layout
        // while back and share collapse.
        if (this.screenMode == 1
                || screenMode == 2) {//隐藏返回、分享按钮和标题
            backButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            titleText.setVisibility(View.INVISIBLE);
        }

        View watermark = rootView.findViewById(R.id.play_ctrl_watermark_layout);
        if (this.screenMode == 0) {//设置水印位置
            // The cast requires the watermark's parent to be a RelativeLayout; in mode 0 it gets
            // 13 dp side margins and a 17 dp top margin.
            RelativeLayout.LayoutParams wmlp = (RelativeLayout.LayoutParams) watermark.getLayoutParams();

            int top = ViewUtils.dipToPx(context, 17);
            int right = ViewUtils.dipToPx(context, 13);
            wmlp.setMargins(right, top, right, 0);
        }
    }

    /**
     * 设置自带的seekbar滑动事件
     *
     * @param listener SeekBar.OnSeekBarChangeListener
     */
    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(listener);
    }

    /**
     * 设置侦听器
     *
     * @param listener View.OnClickListener
     */
    @Override
    public void setOnClickListener2(View.OnClickListener listener) {
        // Base wiring runs first; then the same listener is attached to share, fullscreen, back
        // and play/pause, so it must tell them apart by view.
        super.setOnClickListener2(listener);

        shareButton.setOnClickListener(listener);
        fullscreenButton.setOnClickListener(listener);
        backButton.setOnClickListener(listener);
        playPauseImage.setOnClickListener(listener);
    }

    @Override
    protected void bindDefinition(DefinitionDisplay display) {
    }

    /**
     * 显示暂停布局（播放图标）
     */
    @Override
    public void showPlayIcon() {
        LogUtils.log(logTag, "showPauseLayout");

        // Unlike showPauseIcon, this does not call the base implementation.
        playPauseImage.setImageResource(R.drawable.play_ctrl_small_play_);
    }

    /**
     * 显示播放中布局（暂停图标）
     */
    @Override
    public void showPauseIcon() {
        LogUtils.log(logTag, "showPlayingLayout");
        super.showPauseIcon();

        playPauseImage.setImageResource(R.drawable.play_ctrl_small_pause);
    }

    /**
     * 更新进度条、当前播放进度和总时长显示
     *
     * @param now      当前位置
     * @param duration 总时长
     */
    @Override
    public void updateProgress(int now, int duration) {
        // Both labels are redrawn and the seek bar's max follows duration, so a call with now = 30
        // and duration = 120 fills a quarter of the bar; primary and secondary progress are set to
        // the same value.
        positionText.setText(PlaybackUtils.formatDuration(now));
        durationText.setText(PlaybackUtils.formatDuration(duration));

        seekBar.setMax(duration);
        seekBar.setProgress(now);
        seekBar.setSecondaryProgress(now);
    }

    /**
     * 更新当前播放进度
     *
     * @param position 当前位置
     */
    @Override
    public void updatePosition(int position) {
        // Only the position label changes; seek bar progress stays as the last updateProgress left
        // it.
        positionText.setText(PlaybackUtils.formatDuration(position));
    }

    /**
     * 在顶部栏设置影片名称
     *
     * @param title 标题
     */
    @Override
    public void setTitleText(String title) {
        // The title is shown only in mode 0; a null or empty title leaves the previous text in
        // place.
        if (screenMode == 0)
            if (!TextUtils.isEmpty(title)) {
                titleText.setText(title);
            }
    }

    @Override
    public void onTick(int ticker) {
    }

    /**
     * 隐藏控制条（滚出效果）
     */
    @Override
    public void hideControlsAnimated() {
        // The top bar animates out only if it is visible, while the bottom bar always animates.
        if (topBar.getVisibility() == View.VISIBLE) {
            Animation animTop = AnimationUtils
                    .loadAnimation(context3, R.anim.play_ctrl_top_out);
            topBar.startAnimation(animTop);
        }
        Animation animBottom = AnimationUtils
                .loadAnimation(context3, R.anim.play_ctrl_bottom_out);
        animBottom.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only controlBar goes GONE, and only when the bottom animation ends, so
                // isControllerShown stays true while the animation runs.
                controlBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        bottomBar.startAnimation(animBottom);
    }

    /**
     * 显示控制条（滚入效果）
     */
    @Override
    public void showControlsAnimated() {
        // controlBar is made visible before the animations start so that they play on shown views.
        controlBar.setVisibility(View.VISIBLE);

        if (screenMode == 2) {//不显示顶部栏
            topBar.setVisibility(View.GONE);
        } else {
            if (screenMode == 1) {
                // In mode 1 each show sets a 40 dp bottom padding on the top bar; nothing here
                // resets it.
                topBar.setPadding(0, 0, 0, ViewUtils.dipToPx(context3, 40));
            }
            // Once showTopBar has set topBarHidden, every later show in modes 0 and 1 sets the top
            // bar GONE instead of animating it.
            if (!topBarHidden) {
                Animation animationTop = AnimationUtils
                        .loadAnimation(context3, R.anim.play_ctrl_top_in);
                topBar.startAnimation(animationTop);
            } else {
                topBar.setVisibility(View.GONE);
            }
        }
        Animation animationBottom = AnimationUtils
                .loadAnimation(context3, R.anim.play_ctrl_bottom_in);
        bottomBar.startAnimation(animationBottom);
    }

    @Override
    public boolean isControllerShown() {
        // isShown also needs every ancestor to be visible, not only controlBar.
        return controlBar.isShown();
    }

    @Override
    public boolean isCollected() {
        // Only stored and returned here; setCollected is its only writer in this class.
        return controlsLocked;
    }

    @Override
    public boolean hideShareMenuAnimated() {
        // There is no share menu here, so nothing is hidden and the call reports false.
        return false;
    }

    @Override
    public boolean hideDefinitionMenu() {
        return false;
    }

    @Override
    public void setCollected(boolean isCollected) {
        controlsLocked = isCollected;
    }

    @Override
    public void setSeqMenuVisible(boolean visible) {
        //不需要
    }

    @Override
    public void setNextEnabled(boolean visible) {
        //不需要：下一集
    }

    @Override
    public void setCollectVisible(boolean visible) {
        //不需要：收藏
    }

    @Override
    public void setVrControlState(boolean enabled, BFVRConst.ControlMode controlMode, BFVRConst.EyeNum eyeNum) {
        //不需要
    }

    @Override
    public void setProgressVisible(boolean isHidden, boolean isSeekAble) {
        // INVISIBLE keeps the row's space; isSeekAble is applied only when the row is shown, so
        // hiding leaves the enabled state unchanged.
        if (isHidden) {
            seekBar.setVisibility(View.INVISIBLE);
            positionText.setVisibility(View.INVISIBLE);
            durationText.setVisibility(View.INVISIBLE);
        } else {
            seekBar.setVisibility(View.VISIBLE);
            positionText.setVisibility(View.VISIBLE);
            durationText.setVisibility(View.VISIBLE);
            seekBar.setEnabled(isSeekAble);
        }
    }

    @Override
    public void showDefinitionMenu(ArrayList<DefinitionDisplay> stringArrayList) {
        //不需要：清晰度菜单
    }

    @Override
    public void showShareMenu() {
        //不需要：分享弹出菜单
    }

    @Override
    public void setVrModeButton(boolean visible, boolean enabled) {
        //不需要：虚拟现实转换
    }

    @Override
    public void setShareVisible(boolean visible) {
        if (shareButton != null) {
            // share becomes GONE, not INVISIBLE, when hidden.
            shareButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setNetworkTips(boolean visible) {
        if (backButton != null) {
            // Here the network-tips flag controls the back button's visibility.
            backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean isDefinitionMenuShown() {
        return false;
    }

    /**
     * 之后不再显示顶部信息栏
     */
    @Override
    public void showTopBar() {
        topBarHidden = true;
    }

    /**
     * 是否允许拖拽播放画面
     *
     * @return boolean
     */
    @Override
    public boolean canSeek() {
        // Always false, so this controller never allows dragging the picture to seek.
        return false;
    }

    /**
     * 增加弹幕
     *
     * @param isFlag  是否加入弹幕
     * @param content 弹幕文字
     */
    @Override
    public void addDanmaku(boolean isFlag, String content) {

    }

    /**
     * 是否显示弹幕开关
     *
     * @param visible 是否可见
     */
    @Override
    public void setDanmakuEnabled(boolean visible) {

    }

    /**
     * The listener is not stored by this class.
     */
    @Override
    public void setControllerListener(IPlayController.OnControllerListener onControllerListener) {

    }

    /**
     * Prop animation and the gift and message methods below have empty bodies in this controller.
     */
    @Override
    public void showPropAnim(String url, int number) {

    }

    @Override
    public void pauseGifts() {

    }

    @Override
    public void resumeGifts() {

    }

    @Override
    public void cancelPendingMessages() {

    }

    @Override
    public void clearGiftAnim(boolean isFlag) {

    }
}
