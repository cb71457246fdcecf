/*
 * Live-match variant of BasePlayFragment. It reads a match from its arguments, creates a
 * LivePlayPresenter in onCreate, and sets the controller up for live playback with no progress bar
 * and no seeking. It forwards stream, score, completion, failure, share and VR events to an
 * optional listener. It shows a stream switch once the other stream's time has passed and the two
 * first streams differ in VR flag. It also keeps the danmu switch in step with a stored
 * preference.
 */
package com.pelrorex.baofeng.cloud.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bf.cloud.android.base.BFVRConst;
import bf.cloud.android.components.mediaplayer.VideoViewSurfaceView;

import com.dorvilin.statistics.StatisticsAgent;
import com.sport.baofeng.cload.R;
import com.pelrorex.baofeng.cloud.presenter.LivePlayPresenter;
import com.pelrorex.baofeng.player.PlaybackCallback;
import com.lorririx.durian.common.prefs.PrefsHelper;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.MatchMoreItem;
import com.lorririx.durian.common.domain.MatchMoreStream;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.WebItem;
import com.lorririx.durian.common.domain.message.MessageScoreItem;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.DensityUtils;

public class LivePlayFragment extends BasePlayFragment {

	private BaseMatch match;
	private OnMatchLivePlayFragmentListener listener;

	/**
	 * The listener is kept in a field, not in the arguments, so an instance recreated from its
	 * arguments has none. That is why every callback null-checks it.
	 */
	public static LivePlayFragment newInstance(BaseMatch match,
			UmengParaItem umengParaItem, OnMatchLivePlayFragmentListener l) {
		LivePlayFragment fragment = new LivePlayFragment();
		fragment.listener = l;
		Bundle bundle = new Bundle();
		bundle.putSerializable("matchInfo", match);
		bundle.putSerializable("from_tag", umengParaItem);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			match = (BaseMatch) getArguments().getSerializable(
					"matchInfo");
		}
		// Made here, before the view exists, because the base class's onViewCreated and onResume
		// call the presenter.
		presenter = new LivePlayPresenter(this, this, match);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_match_live, container, false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after super, which is where the controller is built.
		controller.setTitle(match.getTitle());
		controller.setFullScreenTabVisible(false);
		controller.setMobileNetIcon(true, false);
		controller.setProgressVisible(false);
		controller.showPlayButton();
		VideoViewSurfaceView glSurfaceView = (VideoViewSurfaceView) view
				.findViewById(R.id.play_match_live_glsurfaceview);
		// The surface view from this layout is handed to the presenter for rendering.
		presenter.setSurfaceView(glSurfaceView);
	}
	@Override
	protected final int getPlayType() {
		// 1 为直播
		return 1;
	}
	@Override
	protected final boolean isSeekable() {
		return false;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// In landscape, a danmu_show event records the stored danmu state as "1" or "0". This
			// happens only while the presenter is not released and the item is absent or not VR.
			if (!presenter.isReleased() && (presenter.getWebItem() == null||!presenter.getWebItem().isVR())) {
				if (PrefsHelper.getInstance(getActivity()).isDanmakuEnabled()) {
					StatisticsAgent.onEvent(getActivity(), "danmu_show","1");
				} else {
					StatisticsAgent.onEvent(getActivity(), "danmu_show","0");
				}
			}
		}
	}
	public final void playCurrentItem() {
		if (presenter != null) {
			// Replays the presenter's current item with false, while retry clicks in onClick pass
			// true.
			presenter.play(presenter.getWebItem(), false, -1, 0);
		}
	}
	@Override
	public void onClick(View v) {
		LogUtils.debug("LivePlayFragment", "whb onClick() id=" + v.getId());
		// The base handler runs first for shared ids; the checks below cover ids only this screen
		// has.
		super.onClick(v);
		if ((v.getId() == R.id.small_ctrl_shared_img)
				|| (v.getId() == R.id.play_ctrl_completion_share_img)) {
			if (isAdded() && listener != null) {
				listener.onClickShareItem();
			}
		} else if ((v.getId() == R.id.play_ctrl_full_mask_play_img)
				|| (v.getId() == R.id.play_ctrl_small_mask_play_img)
				|| (v.getId() == R.id.play_ctrl_completion_retry_img)
				|| (v.getId() == R.id.play_ctrl_failed_retry_layout)) {
			presenter.play(presenter.getWebItem(), true, -1, 0);
		} else if (v.getId() == R.id.full_ctrl_vr_mode_button) {
			// The loading layout is shown only when toggleVrMode returns true.
			if (presenter.toggleVrMode()) {
				controller.showSeekLoadingLayout();
			}
		} else if (v.getId() == R.id.full_ctrl_danmu_button) {
			// Flips the stored preference, updates the switch and logs danmu_click with the new
			// state, e.g. enabled becomes "0".
			if (PrefsHelper.getInstance(getActivity()).isDanmakuEnabled()) {
				PrefsHelper.getInstance(getActivity()).setDanmakuEnabled(false);
				controller.setDanmuSwitch(false);
				StatisticsAgent.onEvent(getActivity(), "danmu_click","0");
			} else {
				PrefsHelper.getInstance(getActivity()).setDanmakuEnabled(true);
				controller.setDanmuSwitch(true);
				StatisticsAgent.onEvent(getActivity(), "danmu_click","1");
			}
		} else if (v.getId() == R.id.play_ctrl_share_webchat_layout) {
			if (listener != null) { listener.onClickShareWebChat(); }
		} else if (v.getId() == R.id.play_ctrl_share_webchat_friends_circle_layout) {
			if (listener != null) { listener.onClickShareWebChatFriendCircle(); }
		} else if (v.getId() == R.id.play_ctrl_share_qq_layout) {
			if (listener != null) { listener.onClickShareQQ(); }
		} else if (v.getId() == R.id.play_ctrl_share_qq_zone_layout) {
			if (listener != null) { listener.onClickShareQQZone(); }
		} else if (v.getId() == R.id.play_ctrl_share_weibo_layout) {
			if (listener != null) { listener.onClickShareWeibo(); }
		}
	}
	@Override
	public final void onPlayerReady(PlaybackCallback player) {
		super.onPlayerReady(player);
		// Runs after the base readiness work, then syncs the danmu switch from preferences.
		checkStreamSwitch();
		controller.setDanmuSwitch(PrefsHelper.getInstance(getContext())
				.isDanmakuEnabled());
	}
	@Override
	public final void onControllerHide() {
		super.onControllerHide();
		// Hiding the controls in landscape also requests portrait orientation from the activity.
		if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	@Override
	public final void onProgressUpdate(long loaded, long total) {

	}
	@Override
	public final void onLiveEnded() {
		if (listener != null) {
			listener.onStreamEnded();
		}
	}
	@Override
	public final void onStreamSelected(WebItem item, int watchingIndex) {
		if (getActivity() != null && isAdded() && listener != null) {
			listener.onStreamSelected(item, watchingIndex);
		}
	}

	@Override
	public final void onMoreItemSelected(MatchMoreItem item) {
		if (listener != null) {
			listener.onMoreItemSelected(item);
		}
	}

	@Override
	public final void onScoreMessage(MessageScoreItem item) {
		if (listener != null) {
			listener.onScoreMessage(item);
		}
	}

	@Override
	public final void onPlayCompleted() {
		super.onPlayCompleted();
		if (listener != null) {
			listener.onCompleted();
		}
	}

	@Override
	public final void onPlayFailed() {
		super.onPlayFailed();
		if (listener != null) {
			listener.onFailed();
		}
	}

	/**
	 * Set once by handleStreamChange and never reset here, so onLiveStarted fires at most once per
	 * instance.
	 */
	boolean started;

	public interface OnMatchLivePlayFragmentListener {
		void onStreamSelected(WebItem paramWebItem, int paramInt);

		void onMoreItemSelected(MatchMoreItem paramMatchMoreItem);

		void onScoreMessage(MessageScoreItem paramMessageScoreItem);

		void onStreamEnded();

		void onCompleted();

		void onFailed();

		void onClickShareItem();

		void onClickShareWebChat();

		void onClickShareWebChatFriendCircle();

		void onClickShareQQ();

		void onClickShareQQZone();

		void onClickShareWeibo();

		void onLiveStarted();

		void onVrModeChanged(boolean paramBoolean);
	}

	private void handleStreamChange(boolean changed, boolean vr) {
		// Visibility is updated on every call, but only the first call with changed=true marks the
		// live start.
		controller.setStreamSwitchVisible(changed, vr);
		if (!started && changed) {
			started = true;
			refreshController();
			if (listener != null) {
				listener.onLiveStarted();
			}
		}
	}

	@Override
	protected final void refreshController() {
		// Re-checks stream switching each time the controls are shown.
		checkStreamSwitch();
		super.refreshController();
	}

	@Override
	public final void setVrMode(boolean vr, BFVRConst.ControlMode controlMode,
			BFVRConst.EyeNum eyeNum) {
		super.setVrMode(vr, controlMode, eyeNum);
		if (listener != null) {
			listener.onVrModeChanged(vr);
		}
	}

	/**
	 * Returns true only with at least two streams and the current time past the other stream's
	 * time. Only the first two streams are looked at. E.g. if the current stream equals first and
	 * second's time is 100, a current time of 150 shows the switch when the two VR flags differ.
	 */
	private boolean checkStreamSwitch() {
		WebItem item = presenter.getWebItem();
		if ((item == null) || (item.getLiveStreams() == null)
				|| (item.getLiveStreams().size() == 0)) {
			return false;
		}
		// A single stream hides the switch and returns false.
		if (item.getLiveStreams().size() == 1) {
			handleStreamChange(false, false);
			return false;
		}

		final MatchMoreStream first = (MatchMoreStream) item.getLiveStreams().get(0);
		MatchMoreStream second = (MatchMoreStream) item.getLiveStreams().get(1);

		float streamTime = item.getCurrentLiveStream().equals(first) ? second
				.getStream_tm() : first.getStream_tm();

		if (DensityUtils.currentTime() > streamTime) {
			handleStreamChange(first.isVR() != second.isVR(), item.isVR());
			return true;
		} else {
			return false;
		}
	}

	public final void sendDanmu(String danmu) {
		// Danmu is added only while the presenter is live, the item is absent or not VR, and the
		// preference is enabled.
		if (!presenter.isReleased()
				&& (presenter.getWebItem() == null||!presenter.getWebItem().isVR())
				&& PrefsHelper.getInstance(getActivity()).isDanmakuEnabled()) {
			if (controller != null) {
				controller.addDanmu(true, danmu);
			}
		}
	}

	/**
	 * Unlike sendDanmu, no preference or VR check is made here.
	 */
	public final void sendDanmuAt(String text, int startTime) {
		if (controller != null) {
			controller.addDanmuAt(text, startTime);
		}
	}

	public final void setDanmuVisible(boolean visible) {
		if (controller != null) {
			controller.setDanmuVisible(visible);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// After the base pause, the loading layout is shown.
		controller.showSeekLoadingLayout();
	}
	public final void exitFullscreen() {
		presenter.exitFullScreen();
	}
}
