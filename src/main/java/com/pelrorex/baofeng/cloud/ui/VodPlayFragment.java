/*
 * Plays an on-demand video and routes user input between the inherited controller, a
 * VodPlayPresenter and the host's VideoPlayerFragmentListener. onCreate builds the presenter so
 * that onViewCreated can configure the controller as seekable and hand the presenter the surface
 * view from the inflated layout. The host then passes an item to startPlay, which stores it in
 * webItem and either starts playback or leaves the initial screen for a later play tap. Seek bar
 * drags are forwarded to the presenter, and playback progress comes back through onProgressUpdate
 * to the controller.
 */
package com.pelrorex.baofeng.cloud.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import bf.cloud.android.components.mediaplayer.VideoViewSurfaceView;

import com.dorvilin.statistics.DTPlayParaItem;
import com.dorvilin.statistics.StatisticsAgent;
import com.sport.baofeng.cload.R;
import com.pelrorex.baofeng.cloud.util.DefinitionHelper;
import com.pelrorex.baofeng.cloud.presenter.VodPlayPresenter;
import com.pelrorex.baofeng.playback.PlaybackCallback;
import com.lorririx.durian.common.domain.MatchMoreItem;
import com.lorririx.durian.common.domain.WebItem;
import com.lorririx.durian.common.domain.message.MessageScoreItem;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;

public class VodPlayFragment extends BasePlayFragment implements
		SeekBar.OnSeekBarChangeListener {
	private VideoPlayerFragmentListener listener;
	private WebItem webItem;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, before onViewCreated runs, because onViewCreated passes the surface view
		// straight to this presenter.
		presenter = new VodPlayPresenter(this, this);
	}
	@Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_video_play,container,false);
	}
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogUtils.debug("VodPlayFragment","whb onViewCreated()  ");
		controller.init(false, true);
		controller.setOnSeekBarChangeListener(this);
		// Seeking is turned on here, which matches isSeekable returning true for this fragment.
		controller.setSeekEnabled(true);
        // The title may have been stored by setTitles before the view existed; it is applied to
        // the controller here.
        controller.setTitle(title);
		controller.showInitState();

		VideoViewSurfaceView videoViewSurfaceView = (VideoViewSurfaceView) view.findViewById(R.id.play_vod_glsurfaceview);
		presenter.setVideoView(videoViewSurfaceView);
	}


	@Override
	protected final int getPlayType() {
		return 0;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}
	@Override
	protected final boolean isSeekable() {
		return true;
	}

	/**
	 * 改变屏幕方向
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * A null item only logs an error and changes nothing. The item is stored before either branch
	 * so that a later tap on the play button can reuse it. Auto-play counts a play event, sets the
	 * HD button from the item, hides the seek-loading layout and starts playing with false, -1 and
	 * 0.
	 */
	public final void startPlay(WebItem item, DTPlayParaItem data,
			boolean isAutoPlay) {
		if (item != null) {
			LogUtils.debug("VodPlayFragment","startPlay item = " + item + ",isAutoPlay = " + isAutoPlay);
			presenter.setPlayParams(data);
			this.webItem = item;

			if (isAutoPlay) {
				StatisticsAgent.onEvent(getActivity(), "video_play_count");
			    LogUtils.info("umeng","video_play_count  计数一次");
				controller.setHdVisible(webItem.isShowHDCloud());
				controller.dismissSeekLoadingLayout();
				presenter.play(webItem, false, -1, 0);
			} else {
				// Without auto-play, playback starts the same way only when the network type
				// equals 1 and DefinitionHelper.isEnabled() is false. In every other case the
				// initial state is shown and the user must tap play.
				if (NetworkUtils.getNetworkType(getActivity()) == 1
						&& !DefinitionHelper.isEnabled()) {
					StatisticsAgent.onEvent(getActivity(), "video_play_count");
					LogUtils.info("umeng","video_play_count  计数一次");
					controller.setHdVisible(webItem.isShowHDCloud());
					controller.dismissSeekLoadingLayout();
					presenter.play(webItem, false, -1, 0);
				} else {
					controller.showInitState();
				}
			}

		} else {
		    LogUtils.error("VodPlayFragment","startPlay 没有数据，无法播放");
		}
	}


    @Override
	public void onClick(View v) {
		LogUtils.debug("VodPlayFragment","whb onClick() id=" + v.getId());
		super.onClick(v);
		// These branches call listener without a null check, so setListener must have been called
		// before the controls can be clicked.
		if (v.getId() == R.id.full_ctrl_collect_img) {
			ToastUtils.showText(getActivity(), "full screen collect img clicked !");
			listener.onCollectClicked(controller.isCollected());
		} else if (v.getId() == R.id.full_ctrl_next_img) {
			listener.onClickNextItem(webItem);
		} else if (v.getId() == R.id.small_ctrl_shared_img
				|| v.getId() == R.id.play_ctrl_completion_share_img) {
			// 分享
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				controller.showSharePanel();
			} else {
				listener.showShareDialog();
			}
		} else if (v.getId() == R.id.play_ctrl_full_mask_play_img
				|| v.getId() == R.id.play_ctrl_small_mask_play_img
				|| v.getId() == R.id.play_ctrl_completion_retry_img
				|| v.getId() == R.id.play_ctrl_failed_retry_layout) {
			onClickPlayButton();
		} else if (v.getId() == R.id.full_ctrl_seq_menu_text) {
			controller.hideControls();
			listener.onClickMenuBtn();
		} else if (v.getId() == R.id.play_ctrl_share_webchat_layout) {
			// Each share target follows the same three steps: notify the host, hide the share
			// panel, then reset the presenter state.
			listener.onClickShareWebChat();
			controller.hideSharePanel();
			presenter.resetState();
		} else if (v.getId() == R.id.play_ctrl_share_webchat_friends_circle_layout) {
			listener.onClickShareWebChatFriendCircle();
			controller.hideSharePanel();
			presenter.resetState();
		} else if (v.getId() == R.id.play_ctrl_share_qq_layout) {
			listener.onClickShareQQ();
			controller.hideSharePanel();
			presenter.resetState();
		} else if (v.getId() == R.id.play_ctrl_share_qq_zone_layout) {
			listener.onClickShareQQZone();
			controller.hideSharePanel();
			presenter.resetState();
		} else if (v.getId() == R.id.play_ctrl_share_weibo_layout) {
			listener.onClickShareWeibo();
			controller.hideSharePanel();
			presenter.resetState();
		} 
	}

	/**
	 * If no item has arrived yet, the host is asked for one instead of starting playback.
	 * Otherwise the stored item is played with true as the second argument, where startPlay passes
	 * false.
	 */
	private void onClickPlayButton() {
		LogUtils.debug("VodPlayFragment","onClickPlayButton webItem = " + webItem);
		if (webItem == null && listener != null) {
			listener.onRequestWebItem();
		} else {
			presenter.play(webItem, true, -1, 0);
		}
	}
	
	/**
	 * Playback is stopped before the controller is reset to its initial screen, and the presenter
	 * state is cleared last.
	 */
	public final void onPlayButtonClicked(){
		LogUtils.debug("VodPlayFragment","shz backToInitState()");
		presenter.stop();
		controller.reset();
		controller.showInitState();
		presenter.resetState();
	}
	
    /**
     * 准备创建菜单方法
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }
    
	public final void setListener(VideoPlayerFragmentListener listener) {
		this.listener = listener;
	}

	/**
	 * The title is stored even when the controller is null, so onViewCreated can apply it later.
	 * The text tv only reaches the no-network layout when the controller already exists.
	 */
	public final void setTitles(String title, String tv) {
		this.title = title;
		if (controller != null) {
			controller.setTitle(title);
            controller.showNoNetworkLayout(tv);
		}
	}

	@Override
	public final void onPlayerReady(PlaybackCallback playbackService) {
		super.onPlayerReady(playbackService);
	}



	@Override
	public final void onControllerHide() {
		super.onControllerHide();
		if (listener != null) {
			listener.onReplay();
		}
	}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        refreshController();
        presenter.seekTo(seekBar.getProgress());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        refreshController();
        presenter.onSeekStart();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        controller.setSeekProgress(progress);
    }
    public final void enableControls() {
		controller.setControlsActive(true);
	}
	
	public final void setControlsEnabled(boolean enabled) {
		controller.setWatermarkVisible(enabled);
	}
	
	@Override
	public final void onProgressUpdate(long position, long totalDuration) {
        controller.setProgress((int)position,(int)totalDuration);
	}

	@Override
	public final void onPlayStopped() {

	}

	@Override
	public final void onItemSelected(WebItem item, int tabPos) {
		listener.onItemSelected(item, tabPos);
	}

	@Override
    public final void onMatchMoreLoaded(MatchMoreItem webItem) {

    }

	@Override
	public final void onScoreMessageReceived(MessageScoreItem webItem) {

	}
	

	public final void setBottomBarVisible(boolean visible) {
		if (controller != null) {
			controller.setBottomBarVisible(visible);
		}
	}
	
	@Override
	public final void onPlayCompleted() {
		super.onPlayCompleted();
		if (listener != null) {
			listener.onFragmentPaused();
		}
	}
	
	@Override
	public final void onPlayFailed() {
		super.onPlayFailed();
		if (listener != null) {
			listener.onFragmentResumed();
		}
	}
	/**
	 * Callbacks the host implements for collecting, sharing, item selection, next item, menu and
	 * playback events raised by this fragment.
	 */
	public static interface VideoPlayerFragmentListener {
		public void onCollectClicked(boolean isCollected);

		public void showShareDialog();

		public void onClickOtherSiteVideo(WebItem item);
		
		public void onClickNextItem(WebItem item);
		
		public void onRequestWebItem();
		public void onItemSelected(WebItem webItem, int tabPos);
		public void onReplay();

		void onClickMenuBtn();

		void onClickShareWebChat();

		void onClickShareWebChatFriendCircle();

		void onClickShareQQ();

		void onClickShareQQZone();

		void onClickShareWeibo();

		void onFragmentPaused();

		void onFragmentResumed();
	}
}
