/*
 * Builds and runs the full-screen playback overlay. The constructor attaches the inflated root to
 * the host layout, looks up every widget and configures it according to mode: mode 1 also prepares
 * an empty danmaku view, other modes hide the danmaku button and sometimes next and share. Callers
 * then feed it state through the IPlayController methods. The top and bottom bars, definition menu
 * and share menu animate in and out, and the definition menu and share menu collapse whenever the
 * bars are shown. A WeakHandler carries one delayed message that hides the HD-cloud tips. The prop
 * entrance view is inflated lazily and shared by the gift methods.
 */
package com.pelrorex.baofeng.cloud.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import bf.cloud.android.base.BFVRConst;

import com.pelrorex.baofeng.cloud.R;
import com.pelrorex.baofeng.cloud.adapter.DefinitionAdapter;
import com.pelrorex.baofeng.cloud.player.PlaybackUtils;
import com.pelrorex.baofeng.cloud.player.ViewUtils;
import com.lorririx.durian.common.domain.DefinitionDisplay;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.prefs.PrefsHelper;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.view.PropEntranceView;
import com.lorririx.durian.common.view.gift.GiftAnimController;

import java.util.ArrayList;
import java.util.HashMap;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.Duration;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

class PlayFullScreenController extends BasePlayController implements IHandlerMessage {

    /**
     * A WeakHandler bound to this object. Its messages arrive in handlerCallback, and the only
     * message it carries is the delayed hide of hdCloudTips.
     */
    private Handler handler;
    /**
     * Looked up in every mode, but only mode 1 configures and prepares it.
     */
    private IDanmakuView danmakuView;
    /**
     * Stays null outside mode 1, so the danmaku code path must stop before using it there.
     */
    private DanmakuContext danmakuContext;
    private Duration danmakuDuration;

    private View.OnClickListener clickListener;
    private IPlayController.OnControllerListener controllerListener;
    /**
     * Gates showPropAnim, so disabling danmaku also stops new prop animations from appearing.
     */
    private boolean danmuEnabled = true;
    private Context context2;
    private int mode;

    private View controllerLayout;
    private View topLayout;
    private View bottomLayout;

    private SeekBar seekBar;
    private TextView positionText;
    private TextView durationText;
    private TextView titleText;
    private TextView definitionText;

    private ImageView playButton;
    private ImageView vrModeButton;
    private ImageView danmuButton;
    private View backButton;
    private View seqMenuText;
    private View nextButton;
    private View vrGyroButton;
    private View vrGlassesButton;
    private View shareButton;

    private View collectButton;
    private View hdCloudTips;

    private View shareMenuView;
    private PropEntranceView propEntrance;

    private RelativeLayout definitionLayout;
    private RecyclerView definitionRecycler;
    private DefinitionAdapter definitionAdapter;

    /**
     * Static, so it is shared across every instance. Once any controller shows the HD tips, later
     * controllers skip them until something resets this flag.
     */
    public static boolean hasShownHdTips = false;

    @SuppressLint("InflateParams")
    PlayFullScreenController(Context context, ViewGroup rootLayout, int mode) {
        super(context, R.layout.play_controller_fullscreen_layout, mode);
        logTag = "PlayFullScreenController";
        this.mode = mode;
        this.context2 = context;
        handler = new WeakHandler<>(this);
        // -1 is MATCH_PARENT in both directions, so the overlay fills rootLayout.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
        rootView.setLayoutParams(params);
        // Attaching here means the overlay is on screen as soon as the object exists, and no
        // separate attach step is needed.
        rootLayout.addView(rootView);

        controllerLayout = rootView.findViewById(R.id.full_ctrl_controller_layout);
        topLayout = rootView.findViewById(R.id.full_ctrl_top_layout);
        bottomLayout = rootView.findViewById(R.id.full_ctrl_bottom_layout);
        seekBar = (SeekBar) rootView.findViewById(R.id.full_ctrl_seekbar);
        positionText = (TextView) rootView.findViewById(R.id.full_ctrl_position_text);
        durationText = (TextView) rootView.findViewById(R.id.full_ctrl_duration_text);
        titleText = (TextView) rootView.findViewById(R.id.play_ctrl_full_title_text);
        definitionText = (TextView) rootView.findViewById(R.id.full_ctrl_difination_text);
        vrModeButton = (ImageView) rootView.findViewById(R.id.full_ctrl_vr_mode_button);
        danmuButton = (ImageView) rootView.findViewById(R.id.full_ctrl_danmu_button);
        hdCloudTips = rootView.findViewById(R.id.play_ctrl_full_hd_cloud_tips_layout);
        nextButton = rootView.findViewById(R.id.full_ctrl_next_img);
        playButton = (ImageView) rootView.findViewById(R.id.full_ctrl_play_img);
        backButton = rootView.findViewById(R.id.full_ctrl_back_image);
        vrGyroButton = rootView.findViewById(R.id.full_ctrl_VrGyro_img);
        vrGlassesButton = rootView.findViewById(R.id.full_ctrl_VrGlasses_img);
        shareButton = rootView.findViewById(R.id.full_ctrl_fullscreen_share_img);
        collectButton = rootView.findViewById(R.id.full_ctrl_collect_img);
        seqMenuText = rootView.findViewById(R.id.full_ctrl_seq_menu_text);
        initMaskViews();

        definitionRecycler = (RecyclerView) rootView.findViewById(R.id.definition_menu_recyclerview);
        // The definition menu is a vertical, non-reversed list, one row per definition.
        definitionRecycler.setLayoutManager(new LinearLayoutManager(context2,
                LinearLayoutManager.VERTICAL, false));
        definitionRecycler.setItemAnimator(new DefaultItemAnimator());
        definitionLayout = (RelativeLayout) rootView.findViewById(R.id.definition_menu_layout);

        danmakuView = (IDanmakuView) rootView.findViewById(R.id.danmaku_view);

        // Mode 1 shows the danmaku button, hides next and sets up danmaku. Mode 2 hides danmaku,
        // next and share. Any other value hides only the danmaku button; setNextEnabled later
        // manages next, but only for mode 0.
        if(mode == 1) {
            // 该模式下显示弹幕按钮并初始化弹幕
            danmuButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);

            danmakuContext = DanmakuContext.create();
            HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
            // Right-to-left scrolling comments are capped at 3 rows on screen.
            maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 3);
            HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
            // Overlap prevention is turned on for scrolling and top-fixed comments.
            overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
            overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
            // Stroke style of width 3, duplicate merging off, and both scroll speed and text size
            // scaled by 1.2.
            danmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3).setDuplicateMergingEnabled(
                    false).setScrollSpeedFactor(1.2f).setScaleTextSize(1.2f)
                    .setMaximumLines(maxLinesPair).preventOverlapping(
                    overlappingEnablePair);

            // Every added comment stays on screen for 6000 ms, because addDanmaku applies this
            // shared duration.
            danmakuDuration = new Duration(6000L);

            danmakuView.setVisibility(View.VISIBLE);
            danmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {

                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {

                }

                @Override
                public void prepared() {
                    // Playback starts only once the library reports it is prepared, and addDanmaku
                    // checks the same prepared state before adding anything.
                    danmakuView.start();
                }

                @Override
                public void drawingFinished() {

                }
            });
            // The parser returns an empty collection, so the view starts with no comments and only
            // receives live ones through addDanmaku.
            danmakuView.prepare(new BaseDanmakuParser() {
                @Override
                protected IDanmakus parse() {
                    return new Danmakus();
                }
            }, danmakuContext);
        } else if(mode == 2) {
            danmuButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        } else {
            danmuButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        seekBar.setOnSeekBarChangeListener(l);
    }

    @Override
    public void setOnClickListener2(View.OnClickListener l) {
        // The listener is also saved in clickListener, because the share menu items do not exist
        // yet and are bound when showShareMenu runs.
        super.setOnClickListener2(l);
        clickListener = l;
        seqMenuText.setOnClickListener(l);
        playButton.setOnClickListener(l);
        nextButton.setOnClickListener(l);
        backButton.setOnClickListener(l);
        vrGyroButton.setOnClickListener(l);
        vrGlassesButton.setOnClickListener(l);
        shareButton.setOnClickListener(l);
        collectButton.setOnClickListener(l);
        definitionText.setOnClickListener(l);
        vrModeButton.setOnClickListener(l);
        danmuButton.setOnClickListener(l);
    }

    @Override
    public void showMaskLayout(String maskUrl) {
        // Gift animations are paused while the mask covers the video, and hideMaskLayout resumes
        // them.
        super.showMaskLayout(maskUrl);
        if(propEntrance != null)
            propEntrance.pauseGift(true);
    }

    @Override
    public void showPlayIcon() {
        playButton.setImageResource(R.drawable.control_start_selector);
    }

    @Override
    public void showPauseIcon() {
        super.showPauseIcon();
        playButton.setImageResource(R.drawable.control_pause_selector);
    }

    @Override
    public void updateProgress(int position, int duration) {
        positionText.setText(PlaybackUtils.formatDuration(position));
        durationText.setText(PlaybackUtils.formatDuration(duration));
        // The maximum is set before the progress. Otherwise a new position larger than the old
        // maximum would be clamped by SeekBar.
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        // The secondary (buffered) progress simply mirrors the play position here.
        seekBar.setSecondaryProgress(position);
    }

    @Override
    public void updatePosition(int msec) {
        // Only the text changes, so a drag can show its target time without moving the seek bar.
        positionText.setText(PlaybackUtils.formatDuration(msec));
    }

    @Override
    public void setTitleText(String title) {
        titleText.setText(title);
    }

    @Override
    public void hideControlsAnimated() {
        // The tips are dropped at once instead of animating with the bars.
        if(hdCloudTips.getVisibility() == View.VISIBLE) {
            hdCloudTips.setVisibility(View.GONE);
        }

        Animation topAnimOut = AnimationUtils.loadAnimation(context2, R.anim.play_ctrl_top_out);
        topLayout.startAnimation(topAnimOut);

        Animation bottomAnimOut = AnimationUtils.loadAnimation(context2, R.anim.play_ctrl_bottom_out);
        // The controller is set to GONE only when the bottom animation ends, so isControllerShown
        // still returns true while the bars slide out.
        bottomAnimOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                controllerLayout.setVisibility(View.GONE);
            }
        });
        bottomLayout.startAnimation(bottomAnimOut);
    }

    @Override
    public void showControlsAnimated() {
        // The container must be visible before the bars animate in, or the in-animations would not
        // be seen.
        controllerLayout.setVisibility(View.VISIBLE);
        // Both menus are collapsed so they never overlap the restored bars. Each hide call does
        // nothing if its menu is already hidden.
        hideDefinitionMenu();
        hideShareMenuAnimated();
        Animation topAnimIn = AnimationUtils.loadAnimation(context2, R.anim.play_ctrl_top_in);
        topAnimIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtils.d(logTag, "显示tips hasShowTipsWhenControllerShowed = " + hasShownHdTips
                        + ", isSHowHDCloud = " + showHdCloud);
                // The tips show only if no controller has shown them yet and the base class has
                // showHdCloud set. The stored count caps how often this happens across sessions:
                // count 0 is stored as 1 and the tips show; count 2 is stored as 3 and they show;
                // count 3 is left as is and nothing shows.
                if(!hasShownHdTips && showHdCloud) {
                    PrefsHelper prefsHelper = PrefsHelper.getInstance(context2);
                    int count = prefsHelper.getInt("isShowHDCloudTips");
                    if(count < 3) {
                        prefsHelper.putInt("isShowHDCloudTips", count + 1);
                    }
                    if(count < 3) {
                        hasShownHdTips = true;
                        hdCloudTips.setVisibility(View.VISIBLE);
                        // Any pending hide is removed first, so the tips always get a full 3000 ms
                        // before handlerCallback hides them.
                        handler.removeMessages(20170213);
                        handler.sendEmptyMessageDelayed(20170213, 3000L);
                    }
                }
            }
        });

        topLayout.startAnimation(topAnimIn);

        Animation bottomAnimIn = AnimationUtils.loadAnimation(context2, R.anim.play_ctrl_bottom_in);
        bottomLayout.startAnimation(bottomAnimIn);
    }

    @Override
    public boolean hideDefinitionMenu() {
        // Returns false without animating when the menu is not visible, which lets callers treat
        // false as "nothing to close".
        if(definitionLayout.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The X offset goes from 0 to 1 times the view's own width with Y unchanged, so the menu
        // slides right off screen over 300 ms. It becomes GONE only when the animation ends.
        TranslateAnimation moveToOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        moveToOut.setDuration(300);
        moveToOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                definitionLayout.setVisibility(View.GONE);
            }
        });
        definitionLayout.startAnimation(moveToOut);
        return true;
    }

    @Override
    public boolean hideShareMenuAnimated() {
        // The null check is needed because shareMenuView exists only after showShareMenu has run
        // once.
        if(shareMenuView == null || shareMenuView.getVisibility() != View.VISIBLE) {
            return false;
        }
        TranslateAnimation moveToOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        moveToOut.setDuration(300);
        moveToOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                shareMenuView.setVisibility(View.GONE);
            }
        });
        shareMenuView.startAnimation(moveToOut);
        return true;
    }

    @Override
    public void onTick(int elapsed) {
    }

    @Override
    public void cancelPendingMessages() {
        // A null token removes every pending message, including the scheduled tips hide, so tips
        // showing at that moment stay visible.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean isControllerShown() {
        // isShown also requires every ancestor to be visible, so a hidden parent makes this false
        // even when controllerLayout is VISIBLE.
        return controllerLayout.isShown();
    }

    @Override
    public boolean isCollected() {
        // The collected state is stored only as the button's selected flag, so setCollected and
        // isCollected always agree with what the button shows.
        return collectButton.isSelected();
    }

    @Override
    public void setCollected(boolean collected) {
        collectButton.setSelected(collected);
    }

    @Override
    public void setSeqMenuVisible(boolean visible) {
        seqMenuText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setNextEnabled(boolean enabled) {
        // Only mode 0 manages the next button. Its visibility follows the seq menu text, so call
        // setSeqMenuVisible first: with the seq menu GONE, next is hidden whatever enabled says.
        if(mode == 0) {
            if(seqMenuText.getVisibility() == View.GONE) {
                nextButton.setVisibility(View.GONE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setEnabled(enabled);
            }
        }
    }

    @Override
    public void setCollectVisible(boolean visible) {
        collectButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setProgressVisible(boolean grey, boolean dragging) {
        // INVISIBLE rather than GONE keeps the space the widgets take up, so the bottom bar layout
        // does not shift.
        if(grey) {
            seekBar.setVisibility(View.INVISIBLE);
            positionText.setVisibility(View.INVISIBLE);
            durationText.setVisibility(View.INVISIBLE);
        } else {
            seekBar.setVisibility(View.VISIBLE);
            positionText.setVisibility(View.VISIBLE);
            durationText.setVisibility(View.VISIBLE);
            // The dragging flag only takes effect when the bar is shown; in the grey case it is
            // ignored.
            seekBar.setEnabled(dragging);
        }
    }

    @Override
    public void hideMaskLayout() {
        super.hideMaskLayout();
        if(propEntrance != null)
            propEntrance.resumeGift();
    }

    @Override
    public void showDefinitionMenu(ArrayList<DefinitionDisplay> definitions) {
        // An empty or null list, or no current definition, leaves the menu closed, since there is
        // nothing to pick or no title to mark as selected.
        if(definitions == null || definitions.size() == 0) {
            return;
        }
        if(getDefinition() == null)
            return;
        TranslateAnimation moveToIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        moveToIn.setDuration(300);
        // The menu slides in from its own width to the right over 300 ms and is made VISIBLE in
        // the same step.
        definitionLayout.startAnimation(moveToIn);
        definitionLayout.setVisibility(View.VISIBLE);
        // The adapter is created once and reused; later calls only refresh its listener and data.
        if(definitionAdapter == null) {
            definitionAdapter = new DefinitionAdapter(context2);
            definitionRecycler.setAdapter(definitionAdapter);
        }
        // The current definition's title is the key the adapter uses to mark the selected row.
        String key = getDefinition().getTitle();
        definitionAdapter.setListener(controllerListener);
        definitionAdapter.setDefinitions(definitions, key);
        // The bars are hidden at once, without animation, so the menu replaces them on screen.
        controllerLayout.setVisibility(View.GONE);
    }

    @Override
    public void setVrModeButton(boolean visible, boolean isInVrMode2d) {
        vrModeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        if(visible) {
            // The icon shows the current mode: the 2D image while in 2D VR mode, otherwise the VR
            // image.
            vrModeButton.setImageResource(isInVrMode2d ? R.drawable.play_ctrl_mode_2d : R.drawable.play_ctrl_mode_vr);
        }
    }

    @Override
    public void setVrControlState(boolean show, BFVRConst.ControlMode controlMode,
                                  BFVRConst.EyeNum eye) {
        if (show) {
            vrGyroButton.setVisibility(View.VISIBLE);
            vrGlassesButton.setVisibility(View.VISIBLE);
            // A double-eye view takes priority over the control mode: glasses are marked even when
            // the mode is GYROSCOPE. Gyroscope alone marks the gyro button, and TOUCH or any other
            // mode leaves both buttons unselected.
            if (eye == BFVRConst.EyeNum.DOUBLE) {
                vrGlassesButton.setSelected(true);
                vrGyroButton.setSelected(false);
            } else if (controlMode == BFVRConst.ControlMode.GYROSCOPE) {
                vrGlassesButton.setSelected(false);
                vrGyroButton.setSelected(true);
            } else if (controlMode == BFVRConst.ControlMode.TOUCH) {
                vrGlassesButton.setSelected(false);
                vrGyroButton.setSelected(false);
            } else {
                vrGlassesButton.setSelected(false);
                vrGyroButton.setSelected(false);
            }
        } else {
            vrGyroButton.setVisibility(View.GONE);
            vrGlassesButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setShareVisible(boolean visible) {
        if(this.shareButton != null)
            shareButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setNetworkTips(boolean isWIFI) {
    }

    @Override
    public boolean isDefinitionMenuShown() {
        // The null check lets this return false safely before the menu exists.
        return definitionLayout != null && definitionLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean canSeek() {
        // Full screen always allows seeking, whatever the progress or drag state.
        return true;
    }

    @Override
    protected void bindDefinition(DefinitionDisplay definition) {
        // With no definition the label is hidden. Otherwise the label shows the definition's
        // title, and the open menu's highlighted row is moved to match.
        if(definition == null) {
            definitionText.setVisibility(View.GONE);
        } else {
            definitionText.setVisibility(View.VISIBLE);
            definitionText.setText(definition.getTitle());
            // The adapter's selection is updated only while the list is on screen and the adapter
            // exists. A closed menu picks up the current title the next time showDefinitionMenu
            // runs.
            if(definitionRecycler.isShown() && definitionAdapter != null)
                definitionAdapter.setSelectedTitle(definition.getTitle());
        }
    }

    @Override
    public void showSwitchDefinitionLoadingView(DefinitionDisplay definition, boolean getMetadata, boolean firstAccess) {
        // The label is updated before the base class shows its loading view, so both show the
        // definition being switched to.
        bindDefinition(definition);
        super.showSwitchDefinitionLoadingView(definition, getMetadata, firstAccess);
    }

    @Override
    public void updateSwitchDefinitionState(boolean isSuccess, DefinitionDisplay definition) {
        // A null definition returns early, so neither the label nor the base class is told about
        // the result.
        if(definition == null)
            return;
        bindDefinition(definition);
        super.updateSwitchDefinitionState(isSuccess, definition);
    }

    @Override
    public void addDanmaku(boolean danmuLiveEnabled, String text) {
        // Only mode 1 prepares the view, so in other modes this check is expected to return before
        // the null danmakuContext is used. Comments arriving before preparation finishes are
        // dropped after logging.
        if(!danmakuView.isPrepared()) {
            LogUtils.d(logTag, "addDanmaku 弹幕库未准备好，跑掉弹幕 = " + text);
            return;
        }
        // A right-to-left scrolling comment from the context's factory; a null result is logged
        // and dropped.
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || danmakuView == null) {
            LogUtils.e(logTag,
                    "addDanmaku danmaku = " + danmaku + ", danmakuView = "
                            + danmakuView);
            return;
        }
        danmaku.text = text;
        danmaku.padding = 5;
        danmaku.priority = 0;
        danmaku.isLive = danmuLiveEnabled;
        // The view's current time is used so the comment appears immediately, not at some earlier
        // point in the timeline.
        danmaku.time = danmakuView.getCurrentTime();
        // 16 dp is converted to pixels so the text size is the same on screens of different
        // density.
        danmaku.textSize = ViewUtils.dipToPx(context2, 16);
        danmaku.textColor = Color.WHITE;
        danmaku.textShadowColor = 0xff666666;

        // The shared 6000 ms Duration object is applied to every comment.
        danmaku.setDuration(danmakuDuration);

        danmakuView.addDanmaku(danmaku);
        LogUtils.d(logTag, "addDanmaku over msg = " + text);
    }

    @Override
    public void setDanmakuEnabled(boolean enabled) {
        // Turning danmaku on or off switches the button icon and also resumes or pauses the prop
        // animations. Turning it off additionally clears comments already on screen.
        if(enabled) {
            danmuEnabled = true;
            danmuButton.setImageResource(R.drawable.danmu_open);
            if(propEntrance != null)
                propEntrance.resumeGift();
        } else {
            danmuEnabled = false;
            danmuButton.setImageResource(R.drawable.danmu_close);
            danmakuView.clearDanmakusOnScreen();
            if(propEntrance != null)
                propEntrance.pauseGift(false);
        }
    }

    @Override
    public void setControllerListener(IPlayController.OnControllerListener l) {
        controllerListener = l;
    }

    @Override
    public void showPropAnim(String propName, int uid) {
        // Prop animations play only while danmaku is on and the mask is hidden. Otherwise the
        // request is dropped, not queued here.
        if(danmuEnabled && maskLayout.getVisibility() != View.VISIBLE) {
            if(propEntrance == null) {
                // The ViewStub can be inflated only once, so propEntrance is created on first use
                // and reused; resumeGifts follows the same pattern.
                ViewStub stub = (ViewStub) rootView.findViewById(R.id.play_chat_prop_info_stub);
                View logView = stub.inflate();
                propEntrance = new PropEntranceView(logView);
            }
            propEntrance.showPropAnim(propName, uid, false);
        }
    }

    @Override
    public void pauseGifts() {
        if(propEntrance != null)
            propEntrance.pauseGift(false);
    }

    @Override
    public void clearGiftAnim(boolean isRelease) {
        if (propEntrance != null)
            propEntrance.clearAnim(isRelease);
    }

    @Override
    public void showShareMenu() {
        // The share menu is looked up or inflated from its stub each time this runs. The item
        // listeners are then re-bound to clickListener, so setOnClickListener2 must have run
        // beforehand for the share items to respond.
        shareMenuView = PlaybackUtils.findOrInflateVisible(rootView, R.id.play_ctrl_fullscreen_share_menu_stub, R.id.play_ctrl_fullscreen_share_menu_subTree);
        if (shareMenuView != null) {
            LogUtils.d("dev","showShareMenuLayout");
            shareMenuView.setVisibility(View.VISIBLE);
            TranslateAnimation moveToIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            moveToIn.setDuration(300);
            shareMenuView.startAnimation(moveToIn);
            rootView.findViewById(R.id.play_ctrl_share_webchat_layout).setOnClickListener(clickListener);
            rootView.findViewById(R.id.play_ctrl_share_qq_layout).setOnClickListener(clickListener);
            rootView.findViewById(R.id.play_ctrl_share_qq_zone_layout).setOnClickListener(clickListener);
            rootView.findViewById(R.id.play_ctrl_share_webchat_friends_circle_layout).setOnClickListener(clickListener);
            rootView.findViewById(R.id.play_ctrl_share_weibo_layout).setOnClickListener(clickListener);
        }
    }

    @Override
    public void resumeGifts() {
        // The entrance view is created and resumed only when the shared GiftAnimController still
        // has queued gifts, so an empty queue never inflates it.
        if(!GiftAnimController.getInstance().isEmpty()) {
            if(propEntrance == null) {
                ViewStub stub = (ViewStub) rootView.findViewById(R.id.play_chat_prop_info_stub);
                View logView = stub.inflate();
                propEntrance = new PropEntranceView(logView);
            }
            propEntrance.resumeGift();
        }
    }

    @Override
    public void handlerCallback(Message msg) {
        // Handler messages arrive here. The single case hides the HD-cloud tips that
        // showControlsAnimated scheduled.
        switch (msg.what) {
            // 隐藏高清云提示
            case 20170213:
                hdCloudTips.setVisibility(View.GONE);
                break;
        }
    }
}
