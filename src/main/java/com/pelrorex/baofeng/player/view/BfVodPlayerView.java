/*
 * Extends the base player view with a seek bar, collect, next, menu and share buttons and a cover
 * image, and reports those actions and several playback events to a VideoPlayerFragmentListener. A
 * VodPlayPresenter is created during construction and bound to the surface, and reset rebinds it
 * whenever a new surface is swapped in. Clicks pass through the base handler first and then
 * through the ids handled here. The play type is 0, so touch readiness comes from the presenter.
 */
package com.pelrorex.baofeng.player.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.pelrorex.baofeng.cloud.R;
import com.pelrorex.baofeng.cloud.presenter.VodPlayPresenter;
import com.pelrorex.baofeng.player.Player2;
import com.lorririx.durian.common.domain.MatchMoreItem;
import com.lorririx.durian.common.domain.WebItem;
import com.lorririx.durian.common.domain.message.MessageScoreItem;
import com.lorririx.durian.common.utils.LogUtils;

import java.lang.ref.WeakReference;

public class BfVodPlayerView extends BfPlayerView implements SeekBar.OnSeekBarChangeListener {
    private VideoPlayerFragmentListener listener;
    /**
     * Assigned after the base constructor, and so after init, has run; init does not read it.
     */
    private boolean supportSeek = true;

    public BfVodPlayerView(Context context) {
        super(context);
    }

    public BfVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BfVodPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Called from the base constructor. The presenter is created first, holding the Activity
     * through a weak reference, so context must be an Activity; controller calls must follow
     * super.init, which creates the controller and the surface that bindVideoView needs.
     */
    @Override
    protected void init(Context context) {
        presenter = new VodPlayPresenter(new WeakReference<>((Activity) context), this);

        super.init(context);

        controller.setProgressVisible(false, true);
        controller.setOnSeekBarChangeListener(this);
        controller.setCollectVisible(true);  //显示收藏按钮
        controller.setShareVisible(true);   //显示分享按钮

        // maskUrl has not been set during construction, so the cover starts without an image URL.
        controller.showMaskLayout(maskUrl);
        presenter.bindVideoView(surfaceView);
    }

    @Override
    protected boolean isSeekSupported() {
        return supportSeek;
    }

    public void setSupportSeek(boolean supportSeek) {
        this.supportSeek = supportSeek;
    }

    @Override
    protected int getPlayType() {
        return 0;
    }

    /**
     * The new surface is bound before super.reset releases the presenter, so the presenter keeps
     * the fresh surface for the next start.
     */
    @Override
    public void reset() {
        resetSurfaceView();
        presenter.bindVideoView(surfaceView);
        super.reset();
    }

    @Override
    public void onClick(View v) {
        LogUtils.info("BfVodPlayerView", "jdo onClick() id=" + v.getId());
        super.onClick(v);
        if (v.getId() == R.id.full_ctrl_collect_img) {
            if (listener != null) {
                listener.onCollectClicked(controller.isCollected());
            }
        } else if (v.getId() == R.id.full_ctrl_next_img) {
            if (listener != null) {
                listener.onClickNextItem(currentItem);
            }
        } else if (v.getId() == R.id.small_ctrl_shared_img || v.getId() == R.id.play_ctrl_completion_share_img) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                controller.showShareMenu();
            } else {
                if (listener != null) {
                    listener.showShareDialog();
                }
            }
        } else if (v.getId() == R.id.play_ctrl_mask_play_img || v.getId() == R.id.play_ctrl_completion_retry_img || v.getId() == R.id.play_ctrl_failed_retry_layout) {
            onClickPlayButton();
        } else if (v.getId() == R.id.full_ctrl_seq_menu_text) {
            controller.hideControlsAnimated();
            if (listener != null) {
                listener.onClickMenuBtn();
            }
        } else if (v.getId() == R.id.play_ctrl_share_webchat_layout) {
            if (listener != null) {
                listener.onClickShareWebChat();
            }
            controller.hideShareMenuAnimated();
            presenter.onViewCreated();
        } else if (v.getId() == R.id.play_ctrl_share_webchat_friends_circle_layout) {
            if (listener != null) {
                listener.onClickShareWebChatFriendCircle();
            }
            controller.hideShareMenuAnimated();
            presenter.onViewCreated();
        } else if (v.getId() == R.id.play_ctrl_share_qq_layout) {
            if (listener != null) {
                listener.onClickShareQQ();
            }
            controller.hideShareMenuAnimated();
            presenter.onViewCreated();
        } else if (v.getId() == R.id.play_ctrl_share_qq_zone_layout) {
            if (listener != null) {
                listener.onClickShareQQZone();
            }
            controller.hideShareMenuAnimated();
            presenter.onViewCreated();
        } else if (v.getId() == R.id.play_ctrl_share_weibo_layout) {
            if (listener != null) {
                listener.onClickShareWeibo();
            }
            controller.hideShareMenuAnimated();
            presenter.onViewCreated();
        }
    }

    /**
     * With no item and a listener, only the listener is told; with no listener, startPlay runs
     * with whatever currentItem holds, passing true where playItem passes false.
     */
    private void onClickPlayButton() {
        LogUtils.info("BfVodPlayerView", "onClickPlayButton webItem = " + currentItem);
        if (currentItem == null && listener != null) {
            listener.onNoItemToPlay();
        } else {
            presenter.startPlay(currentItem, true, -1, 0);
        }
    }

    /**
     * Pauses, clears both loading layouts, shows the cover from maskUrl and then calls
     * onViewCreated.
     */
    public final void resetToInitState() {
        LogUtils.info("BfVodPlayerView", "kml backToInitState()");
        presenter.pause2();
        controller.dismissInitLoadingLayout();
        controller.dismissSeekLoadingLayout();
        controller.showMaskLayout(maskUrl);
        presenter.onViewCreated();
    }

    public void setVideoPlayerFragmentListener(VideoPlayerFragmentListener listener) {
        this.listener = listener;
    }


    /**
     * maskUrl is stored even while controller is null, so toggleDefinition and resetToInitState
     * can show it later.
     */
    public void setMaskUrl(String url, String title) {
        this.maskUrl = url;
        if (controller != null) {
            controller.setTitleText(title);
            controller.showMaskLayout(url);  //设置封面图
        }
    }

    /**
     * Unlike the base version, the show animation runs only when the controls are hidden.
     */
    @Override
    public void showControllerBar() {
        if (controller != null) {
            if (!controller.isControllerShown()) {
                controller.showControlsAnimated();
            }
        }
    }

    @Override
    public void setShowControllBarOnPlay(boolean show) {
        super.setShowControllBarOnPlay(show);
    }

    @Override
    public void onPlaySuccess(Player2 player) {
        super.onPlaySuccess(player);
    }

    /**
     * After the base shows the completion layout and sets started, the listener's onPlayStarted is
     * called.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (listener != null) {
            listener.onPlayStarted();
        }
    }

    @Override
    public final void showWebItemAt(WebItem item, int index) {
        if (listener != null) {
            listener.onItemChanged(item, index);
        }
    }

    /**
     * Seeks to the thumb's final progress on release; onStartTrackingTouch stops the presenter's
     * timer while the thumb is held.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        controller.showControlsAnimated();
        presenter.seekTo(seekBar.getProgress());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        controller.showControlsAnimated();
        presenter.stopPlayerTimer();
    }

    /**
     * Updates the position display on every change, whether fromUser is true or not.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        controller.updatePosition(progress);

    }

    public void setMenuBtnEnable(boolean enable) {
        controller.setSeqMenuVisible(enable);
    }

    public void setNextBtnEnable(boolean enable) {
        controller.setNextEnabled(enable);
    }

    /**
     * Position and duration are narrowed to int for the controller.
     */
    @Override
    public final void updateProgress(long position, long duration) {
        controller.updateProgress((int) position, (int) duration);
    }

    @Override
    public final void showControls() {

    }

    @Override
    public final void showMatchMore(MatchMoreItem item) {

    }

    @Override
    public final void showScoreMessage(MessageScoreItem item) {

    }

    public void setCollectBtnClicked(boolean clicked) {
        if (controller != null) {
            controller.setCollected(clicked);
        }
    }

    /**
     * Runs the empty base method, then reports onPlayError to the listener if one is set.
     */
    @Override
    public final void hideLoading() {
        super.hideLoading();
        if (listener != null) {
            listener.onPlayError();
        }
    }

    /**
     * Runs the empty base method, then reports onPlayCompleted to the listener if one is set.
     */
    @Override
    public final void showLoading() {
        super.showLoading();
        if (listener != null) {
            listener.onPlayCompleted();
        }
    }

    @Override
    public void onResume() {

    }

    public long getCurrentPosition() {
        return presenter.getWatchDuration();
    }

    public long getDuration() {
        return presenter.getCurrentPosition();
    }

    public interface VideoPlayerFragmentListener {
        void showShareDialog();

        void onClickMenuBtn();

        void onItemChanged(WebItem item, int index);

        void onClickShareQQ();

        void onClickShareQQZone();

        void onClickShareWeibo();

        void onClickShareWebChatFriendCircle();

        void onClickShareWebChat();

        void onCollectClicked(boolean collected);//收藏按钮点击事件

        void onClickNextItem(WebItem currentItem);

        void onNoItemToPlay();

        void onPlayStarted();

        void onPlayCompleted();

        void onPlayError();
    }

}
