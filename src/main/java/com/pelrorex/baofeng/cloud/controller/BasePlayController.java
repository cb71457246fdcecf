/*
 * Builds the player overlay from an inflated layout and switches between its competing layers:
 * cover mask, initial and seek loading, failure feedback, completion, mobile-network and
 * no-network prompts. The constructor binds the views every layout must contain once. The other
 * layers come from view stubs through PlaybackUtils.findOrInflateVisible and are cached in fields,
 * so every dismiss method checks them for null first. Each show method hides the competing layers
 * before showing its own, so callers can move between states in any order. The listener given to
 * setOnClickListener2 is reused for every play, retry and settings button, so it must be set
 * before any layer that binds it is shown.
 */
package com.pelrorex.baofeng.cloud.controller;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrorex.baofeng.cloud.R;
import com.pelrorex.baofeng.cloud.player.PlaybackUtils;
import com.lorririx.durian.common.domain.DefinitionDisplay;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;
import com.lorririx.durian.common.utils.LogUtils;

abstract class BasePlayController implements IPlayController {

    /**
     * Static and not final, and read by the feedback helper classes for their log lines, so
     * changing it affects every instance.
     */
    protected static String logTag = "BasePlayController";
    protected ViewGroup rootView;

    protected View maskLayout;

    /**
     * Read when the initial loading layer is shown and when watermarks are set, so setShowHdCloud
     * must be called before those calls to have an effect.
     */
    protected boolean showHdCloud;

    /*********播放器退出后的界面 begin ******************************/
    private View liveCompletionLayout, vodCompletionLayout; // 直播视频播放结束、点播视频播放结束
    /*********播放器退出后的界面 end ******************************/

    /*********移动网络提醒界面 begin ******************************/
    private View mobileNetLayout; // 移动网络提醒界面
    /*********移动网络提醒界面 end ******************************/

    private View noNetworkLayout; // 无网络界面
    private View initLoadingLayout, seekLoadingLayout; // 初始化的Loading，滚动条的Loading
    private ImageView maskImg;/*********封面的view******************/
    private View maskPlayImg; // 封面的图标

    private TextView initLoadingText,seekLoadingIntoText;
    private View hdCloudLayout;
    private TextView netSpeedText, rxRateText; // 带有码率的界面
    private TextView switchDefinitionText; // 画质切换层
    private ImageView logoWatermark, liveWatermark, hdWatermark; // 水印
    /**
     * Holds the last definition handed to showDefinition, showSwitchDefinitionLoadingView or
     * updateSwitchDefinitionState; getDefinition returns it.
     */
    private DefinitionDisplay definition; // 切换画质专用
    /**
     * Package-private so FeedbackClickListener can read the contact; stays null until
     * showFailedLayout finds the feedback layer.
     */
    EditText mobileNoText;

    private View feedbackLayout; /*********Feedback layout******************/
    private View.OnClickListener playClickListener;/*********点击事件******************/
    private ProgressBar seekProgressBar; /*********滚动条******************/
    /**
     * Only set in the constructor. A value of 1 selects the live completion layer and shows the
     * live watermark; a value of 2 clears the seek spinner's indeterminate drawable.
     */
    private int playerType;
    /**
     * Package-private because the feedback helpers use it for toasts, resources and request
     * fields.
     */
    Context context;

    public BasePlayController(Context context, int layoutId, int playerType) {
        this.context = context;
        this.playerType = playerType;
        // Inflated without a parent, so the view is not attached here; callers place it through
        // getRootView.
        this.rootView = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null);
        // 封面资源连接
        initMaskViews();

        // These ids must exist in every layout passed as layoutId, because the methods below use
        // the views without null checks.
        initLoadingLayout = rootView.findViewById(R.id.play_ctrl_init_loading);
        initLoadingText = (TextView) rootView.findViewById(R.id.play_ctrl_initloading_text);
        hdCloudLayout = rootView.findViewById(R.id.play_ctrl_initloading_hd_cloud_layout);
        netSpeedText = (TextView) rootView.findViewById(R.id.play_ctrl_initloading_net_speed_text);
        this.rxRateText = (TextView) rootView.findViewById(R.id.play_ctrl_small_seekloading_rxbates_text);
        seekLoadingLayout = rootView.findViewById(R.id.play_ctrl_small_seekloading_layout);
        seekLoadingIntoText = (TextView) rootView.findViewById(R.id.play_ctrl_small_seekloading_into_text);
        seekProgressBar = (ProgressBar) rootView.findViewById(R.id.play_ctrl_seek_loading_progressbar);
        logoWatermark = (ImageView) rootView.findViewById(R.id.play_ctrl_logo_watermark_img);
        liveWatermark = (ImageView) rootView.findViewById(R.id.play_ctrl_live_watermark_img);
        hdWatermark = (ImageView) rootView.findViewById(R.id.play_ctrl_watermark_hd_img);
        switchDefinitionText = (TextView) rootView.findViewById(R.id.play_ctrl_switch_definition_text);
    }

    /**
     * Returns the current definition.
     *
     * @return definition
     */
    public final DefinitionDisplay getDefinition() {
        return definition;
    }

    @Override
    public final ViewGroup getRootView() {
        return rootView;
    }

    @Override
    public void setOnClickListener2(View.OnClickListener playClickListener) {
        this.playClickListener = playClickListener;
        // The mask play icon is bound at once; the other layers bind the same listener only when
        // they are inflated.
        maskPlayImg.setOnClickListener(playClickListener);
    }

    @Override
    public void showMaskLayout(String maskUrl) {
        LogUtils.debug(logTag, "showMaskLayout");
        // Loading layers and the definition menu are cleared first so that the cover is the only
        // layer showing.
        dismissSeekLoadingLayout();
        hideDefinitionMenu();
        dismissInitLoadingLayout();
        maskLayout.setVisibility(View.VISIBLE);
        // With a null or empty URL, maskImg keeps whatever image it already had.
        if (!TextUtils.isEmpty(maskUrl)) {
            ImageLoader.getInstance().displayImage(maskUrl, R.drawable.play_ctrl_default_mask, maskImg);
        }
    }

    public void hideMaskLayout() {
        // Guarded because maskLayout is null when the layout has no mask view.
        if (maskLayout != null) {
            maskLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void showInitLoadingLayout() {
        LogUtils.debug(logTag, "showInitLoadingLayout");
        // Every other layer is hidden first, so the loading layer never overlaps a prompt, the
        // feedback form or the controls.
        hideMaskLayout();
        hideCompletionLayouts();
        dismissNoNetworkLayout();
        dismissMobileNetLayout();
        hideFeedbackLayout();
        hideDefinitionMenu();
        hideControlBars();
        hideMenuPanels();

        initLoadingLayout.setVisibility(View.VISIBLE);
        // Exactly one of the hd cloud panel and the plain loading text is visible, chosen by
        // showHdCloud.
        if (showHdCloud) {
            hdCloudLayout.setVisibility(View.VISIBLE);
            initLoadingText.setVisibility(View.GONE);
        } else {
            hdCloudLayout.setVisibility(View.GONE);
            initLoadingText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void dismissInitLoadingLayout() {
        LogUtils.debug(logTag, "dismissInitLoadingLayout");
        initLoadingLayout.setVisibility(View.GONE);
    }

    @Override
    public final void showSeekLoadingLayout() {
        LogUtils.debug(logTag, "showSeekLoadingLayout");
        seekLoadingLayout.setVisibility(View.VISIBLE);
        // Clearing the drawable leaves the bar with nothing to animate. Nothing restores it, which
        // holds only because playerType never changes after construction.
        if (playerType == 2) {
            seekProgressBar.setIndeterminateDrawable(null);
        }
        // Resets the text that showSwitchDefinitionLoadingView may have replaced with a switching
        // message.
        seekLoadingIntoText.setText(R.string.loading_hard);
    }

    @Override
    public final void dismissSeekLoadingLayout() {
        LogUtils.debug(logTag, "dismissSeekLoadingLayout");
        seekLoadingLayout.setVisibility(View.GONE);
    }
    @Override
    public final void setNetSpeed(float rate) {
        // isShown is true only when the view and all its ancestors are visible, so only labels on
        // screen are updated. The float prints as is: 12.5 gives "12.5KB/s".
        if (netSpeedText.isShown()) {
            netSpeedText.setText(rate + "KB/s");
        }
        if (rxRateText.isShown()) {
            rxRateText.setText(rate + "KB/s");
        }
    }

    @Override
    public void showPauseIcon() {
        // Clears loading, mask and network layers so that the paused frame is visible; it is not
        // final, so subclasses can add to it.
        hideMaskLayout();
        dismissInitLoadingLayout();
        dismissSeekLoadingLayout();
        dismissNoNetworkLayout();
        dismissMobileNetLayout();
    }

    @Override
    public final void showFailedLayout(boolean showReplay, int errorCode) {
        LogUtils.debug(logTag, "showFailedLayout");

        dismissNoNetworkLayout();
        dismissMobileNetLayout();
        dismissSeekLoadingLayout();
        dismissInitLoadingLayout();
        hideMaskLayout();
        hideControlBars();
        hideMenuPanels();
        LogUtils.debug(logTag, "showFeedbackFailedView");
        // The result is cached in feedbackLayout, which getMobileNo, setMobileNo and
        // hideFeedbackLayout test before use.
        feedbackLayout = PlaybackUtils.findOrInflateVisible(rootView, R.id.play_ctrl_failed_feedback_viewStub,
                R.id.play_ctrl_failed_feedback_subTree);
        if (feedbackLayout != null) {
            feedbackLayout.setVisibility(View.VISIBLE);
            mobileNoText = (EditText) rootView.findViewById(R.id.play_ctrl_failed_mobile_no_text);
            final Button commitButton = (Button) rootView.findViewById(R.id.play_ctrl_failed_commit_button);
            View replayView = rootView.findViewById(R.id.play_ctrl_failed_replay_view);
            final TextView feedbackText = (TextView) rootView.findViewById(R.id.play_ctrl_failed_feedback_text);
            final View inputLayout = rootView.findViewById(R.id.play_ctrl_faied_feedback_input_layout);
            // Reset on every call because a successful submit hides the input row and replaces the
            // prompt text.
            inputLayout.setVisibility(View.VISIBLE);
            feedbackText.setText(R.string.play_error_feedback);
            replayView.setOnClickListener(playClickListener);
            // A new listener is made on each call, carrying this call's errorCode into the
            // request.
            commitButton.setOnClickListener(new FeedbackClickListener(this,errorCode,feedbackText,inputLayout));
            // The watcher dims the commit button text while the contact field is empty.
            mobileNoText.addTextChangedListener(new FeedbackTextWatcher(this,commitButton));
        }
    }

    @Override
    public final String getMobileNo() {
        // Returns null unless the feedback layer exists and is visible, so callers must handle
        // null.
        String contact = null;
        if (feedbackLayout != null && feedbackLayout.getVisibility() == View.VISIBLE) {
            contact = mobileNoText.getText().toString();
            return contact;// return the mobileNoEditText text
        }
        return contact;
    }

    @Override
    public final void setMobileNo(String dataText) {
        // Ignored when dataText is null or the feedback layer is not visible.
        if (dataText != null && feedbackLayout != null && feedbackLayout.getVisibility() == View.VISIBLE) {
            this.mobileNoText.setText(dataText); // set the mobileNoEditText text
        }
    }

    /**
     * A full-screen layer (failure, completion, network) replaces the control bars.
     */
    private void hideControlBars() {
        // Checked first so that bars that are already hidden are not animated again.
        if (isControllerShown()) {
            hideControlsAnimated();
        }
    }

    private void hideMenuPanels() {
        hideDefinitionMenu();
        hideShareMenuAnimated();
    }

    private void hideFeedbackLayout() {
        if (feedbackLayout != null) {
            feedbackLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void showDefinition(DefinitionDisplay definition) {
        // bindDefinition runs even for null; a null argument keeps the previously stored
        // definition.
        bindDefinition(definition);
        if (definition != null) {
            this.definition = definition;

            // A nonzero quality below 21 shows the plain loading text. Zero or 21 and above names
            // the target: quality 5 gives the loading text, quality 24 gives the switch message
            // with the title.
            if (definition.getQuality() != 0 && definition.getQuality() < 21) {
                initLoadingText.setText(R.string.loading_hard);
            } else {
                initLoadingText.setText(context.getString(R.string.switch_definition_to, definition.getTitle()));
            }
        } else {
            initLoadingText.setText(R.string.loading_hard);
        }
    }
    @Override
    public final void showCompletionLayout() {
        LogUtils.debug(logTag, "showCompletionLayout");

        hideMaskLayout();
        dismissSeekLoadingLayout();
        dismissInitLoadingLayout();
        hideDefinitionMenu();
        hideMenuPanels();
        hideControlBars();
        // The live layer gets no buttons bound here. Any other type gets the on-demand layer,
        // whose retry and share images both use playClickListener.
        if (playerType == 1) {
            this.liveCompletionLayout = PlaybackUtils.findOrInflateVisible(rootView,
                    R.id.play_ctrl_completion_live_viewStub, R.id.play_ctrl_completion_live_subTree);
            if (this.liveCompletionLayout != null) {
                this.liveCompletionLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // The texts are set again on every call, so the layer shows them even on first
            // inflation.
            String comString = context.getString(R.string.play_ctrl_completion_text);
            String replayString = context.getString(R.string.replay);
            LogUtils.debug(logTag, "showVodCompletionLayout");
            vodCompletionLayout = PlaybackUtils.findOrInflateVisible(rootView, R.id.play_ctrl_completion_viewStub,
                    R.id.play_ctrl_completion_subTree);
            if (vodCompletionLayout != null) {
                vodCompletionLayout.setVisibility(View.VISIBLE);
                ((TextView) vodCompletionLayout.findViewById(R.id.play_ctrl_completion_text)).setText(comString);
                vodCompletionLayout.findViewById(R.id.play_ctrl_completion_retry_img).setOnClickListener(
                        playClickListener);
                vodCompletionLayout.findViewById(R.id.play_ctrl_completion_share_img).setOnClickListener(
                        playClickListener);
                ((TextView) vodCompletionLayout.findViewById(R.id.play_ctrl_completion_retry_text))
                        .setText(replayString);
            }
        }
    }

    private void hideCompletionLayouts() {
        // Only layers on screen are set to GONE; a layer hidden by an ancestor keeps its own
        // visibility.
        if (liveCompletionLayout != null && liveCompletionLayout.isShown()) {
            liveCompletionLayout.setVisibility(View.GONE);
        }
        if (vodCompletionLayout != null && vodCompletionLayout.isShown()) {
            vodCompletionLayout.setVisibility(View.GONE);
        }
    }
    @Override
    public final void showMobileNetLayout() {
        LogUtils.debug(logTag, "showMobileNetLayout");
        hideMaskLayout();
        dismissInitLoadingLayout();
        hideCompletionLayouts();
        dismissNoNetworkLayout();
        hideControlBars();
        hideMenuPanels();
        hideFeedbackLayout();

        // The mobile-network prompt replaces every other layer that was shown above.
        mobileNetLayout = PlaybackUtils.findOrInflateVisible(rootView, R.id.play_ctrl_mobile_network_viewStub,
                R.id.play_ctrl_mobile_network_subTree);
        if (mobileNetLayout != null) {
            mobileNetLayout.setVisibility(View.VISIBLE);
            // The continue button and the small play image share playClickListener, so the
            // listener must tell them apart by view.
            rootView.findViewById(R.id.play_ctrl_3g_continue_play_btn).setOnClickListener(playClickListener);
            rootView.findViewById(R.id.play_ctrl_small_mobile_net_play_img)
                    .setOnClickListener(playClickListener);
            ((CheckBox) rootView.findViewById(R.id.play_ctrl_3g_play_checkbox))
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Each toggle writes the allowance straight to PlaybackUtils, with no
                            // confirmation step.
                            PlaybackUtils.setMobilePlayAllowed(isChecked);
                        }
                    });
        }
    }

    @Override
    public final void dismissMobileNetLayout() {
        LogUtils.debug(logTag, "dismissMobileNetLayout");
        if (mobileNetLayout != null) {
            mobileNetLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void showNoNetworkLayout(String noNetTips) {
        LogUtils.debug(logTag, "showNetWorkDisableView");
        hideMaskLayout();
        dismissInitLoadingLayout();
        dismissMobileNetLayout();
        hideMenuPanels();
        hideControlBars();
        // A null or empty tip falls back to the default no-network string.
        if (TextUtils.isEmpty(noNetTips)) {
            noNetTips = context.getString(R.string.network_disable_try_agine);
        }
        LogUtils.debug(logTag, "showNoNetworkLayout");
        noNetworkLayout = PlaybackUtils.findOrInflateVisible(rootView, R.id.play_ctrl_no_network_viewStub,
                R.id.play_ctrl_no_network_subTree);
        if (noNetworkLayout != null) {
            noNetworkLayout.setVisibility(View.VISIBLE);
            // The retry and settings areas share playClickListener like the other layers.
            noNetworkLayout.findViewById(R.id.play_ctrl_failed_retry_layout).setOnClickListener(playClickListener);
            noNetworkLayout.findViewById(R.id.play_ctrl_no_network_setting_layout)
                    .setOnClickListener(playClickListener);
            ((TextView) noNetworkLayout.findViewById(R.id.play_ctrl_failed_setting_replay_text)).setText(noNetTips);
        }
    }

    @Override
    public final void dismissNoNetworkLayout() {
        // isShown is checked so that a layer already hidden, or never inflated, is left alone.
        if (noNetworkLayout != null && noNetworkLayout.isShown()) {
            noNetworkLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSwitchDefinitionLoadingView(DefinitionDisplay definition, boolean onlyAudio, boolean realChange) {
        LogUtils.debug(logTag, "showSwitchDefinitionLoadingView");
        this.definition = definition;
        // onlyAudio shows the seek loading layer with the audio fallback message. realChange only
        // rewrites the seek loading text, which appears only if that layer is already visible.
        // Otherwise the switch banner shows the title in red.
        if (onlyAudio) {
            seekLoadingLayout.setVisibility(View.VISIBLE);
            seekLoadingIntoText.setText(context.getString(R.string.network_not_good_switch_definition_audio,
                    definition.getTitle()));
        } else if (realChange) {
            seekLoadingIntoText.setText(context.getString(R.string.switching_to_definition, definition.getTitle()));
        } else {
            switchDefinitionText.setVisibility(View.VISIBLE);
            switchDefinitionText
                    .setText(Html.fromHtml("正在切换到" + "<font color='#ff0000'>" + definition.getTitle() + "</font>画质，请稍候..."));
        }
    }
    @Override
    public final void dismissSwitchDefinitionInfo() {
        LogUtils.debug(logTag, "dismissSwitchDefinitionInfo");
        if (switchDefinitionText.getVisibility() == View.VISIBLE) {
            switchDefinitionText.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateSwitchDefinitionState(boolean isSuccess, DefinitionDisplay definition) {
        // A null definition leaves the stored definition, the banner and the seek layer untouched.
        if (definition != null) {
            this.definition = definition;
            // Hides the seek layer that the onlyAudio branch of showSwitchDefinitionLoadingView
            // may have opened.
            if (seekLoadingLayout.getVisibility() == View.VISIBLE) {
                seekLoadingLayout.setVisibility(View.GONE);
            }
            LogUtils.debug(logTag, "updateSwitchDefinitionState");
            // The banner's visibility is not changed here; dismissSwitchDefinitionInfo hides it
            // later.
            if (isSuccess) {
                switchDefinitionText.setText(Html.fromHtml("成功切换到" + "<font color='#ff0000'>" + definition.getTitle()
                        + "</font>画质"));
            } else {
                switchDefinitionText.setText("切换清晰度失败");
            }
        }
    }

    @Override
    public final void setWatermarkVisible(boolean visible) {
        // The live watermark depends only on playerType, whatever the value of visible.
        liveWatermark.setVisibility(playerType == 1 ? View.VISIBLE : View.GONE);
        if (visible) {
            logoWatermark.setVisibility(View.VISIBLE);
            // The hd watermark needs both visible and showHdCloud to be true.
            hdWatermark.setVisibility(showHdCloud ? View.VISIBLE : View.GONE);
        } else {
            logoWatermark.setVisibility(View.GONE);
            hdWatermark.setVisibility(View.GONE);
        }
    }

    @Override
    public final void setShowHdCloud(boolean showHdCloud) {
        this.showHdCloud = showHdCloud;
    }

    @Override
    public final boolean isNetworkLayoutShown() {
        // && binds tighter than ||, so this is true when either network layer is on screen.
        return noNetworkLayout != null && noNetworkLayout.isShown() || mobileNetLayout != null
                && mobileNetLayout.isShown();
    }

    /**
     * Empty by default; subclasses override it to show their top bar.
     */
    @Override
    public void showTopBar() {
    }

    /**
     * Called by showDefinition before it updates the loading text, possibly with null.
     */
    protected abstract void bindDefinition(DefinitionDisplay definition);

    /**
     * Binds the mask views.
     */
    protected final void initMaskViews() {
        // Called from the constructor; maskPlayImg must be found here because setOnClickListener2
        // uses it without a null check.
        maskLayout = rootView.findViewById(R.id.play_ctrl_mask_layout);
        maskImg = (ImageView) rootView.findViewById(R.id.play_ctrl_mask_img);
        maskPlayImg = rootView.findViewById(R.id.play_ctrl_mask_play_img);
    }
}
