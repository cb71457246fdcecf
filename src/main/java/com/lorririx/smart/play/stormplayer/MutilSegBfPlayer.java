/*
 * Plays a multi-segment WebItem on one base player as a single timeline. playOnCrackSuccess
 * validates the segments, maps the start time to a segment and offset with initSegment, and loads
 * it through doPlaySegVideo. Each base-player prepare allows cross-segment seeks again and queues
 * the next segment's path; each completion advances curSegIndex and either relies on that queue or
 * reloads. Positions and duration add up the durations of earlier segments, falling back to fake
 * values while no segment is ready.
 */
package com.lorririx.smart.play.stormplayer;

import android.content.Context;

import com.lorririx.durian.common.domain.SubItem;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.smart.play.baseplayer.BasePlayer;
import com.lorririx.smart.play.call.IBfPlayerConstant.IErrCode;
import com.lorririx.smart.play.call.IBfPlayerConstant.IOnInfoType;
import com.lorririx.smart.play.view.StormSurface;

/**
 * 处理分段的播放流程
 * 
 */
public abstract class MutilSegBfPlayer extends ComplexBfPlayer {

	private SubItem curSubItem; // 当前正在播放
	private int curSegIndex;
	private int totalSeg;
	private int duration;
	private int seekToMsec;
	/**
	 * Set when a user seek lands in another segment; onPrepared then reports a seek completion
	 * instead of restarting playback.
	 */
	private boolean isJumpSegSeek;
	/**
	 * False until the first prepare is passed up, so later prepares count as segment reloads.
	 */
	private boolean hasReportedPrepare;
	/**
	 * False from doPlaySegVideo until the next prepare; seekTo refuses cross-segment seeks
	 * meanwhile.
	 */
	private boolean canJumpSegSeek;
	private boolean setNextPlaySegmentSucceed;

	public MutilSegBfPlayer(Context context, StormSurface stormSurface,
			int basePlayerType) {
		super(context, stormSurface, basePlayerType);
	}

	@Override
	protected boolean playInit() {
		if (!super.playInit()) {
			return false;
		} else {
			curSubItem = null;
			curSegIndex = 0;
			totalSeg = 0;
			duration = 0;
			seekToMsec = 0;

			isJumpSegSeek = false;
			hasReportedPrepare = false;
			canJumpSegSeek = false;
			setNextPlaySegmentSucceed = false;
			return true;
		}
	}

	@Override
	public void onCompletion(BasePlayer basePlayer) {
		if (isLastSeg()) {
			super.onCompletion();
		} else {
			// 播放下一段
			curSegIndex++;
			seekToMsec = 0;
			curSubItem = getSubItemMap().get(curSegIndex);

			// If the base player already queued this segment, only the one after it is queued;
			// otherwise the segment is loaded from scratch.
			if (setNextPlaySegmentSucceed) {
				LogUtils.i(TAG, "Smoothly Switch to SegNo. = " + curSegIndex);
				setNextPlaySegmentSucceed = setNextPlaySegment();
			} else {
				LogUtils.i(TAG, "loading SegNo. = " + curSegIndex);
				doPlaySegVideo();
			}
		}
	}

	private boolean setNextPlaySegment() {
		String nextSegPlayPath = getNextSegPlayPath();
		return getBasePlayer().setNextPlaySegment(nextSegPlayPath);
	}

	/**
	 * 当用户seek 到不同段时，走这里， 当进入下一段视频播放时，也同样走这里
	 */
	protected void doPlaySegVideo() {
		canJumpSegSeek = false;
		stopBasePlayer();

		if (!playSeg()) {
			onError(IErrCode.ERR_BF_FAILEDTO_PLAY_SEGMENT);
		} else {
			// The first load is not announced as a new segment; only loads after the first prepare
			// are.
			if (hasReportedPrepare) {
				onInfo(IOnInfoType.INFO_LOADING_NEWSEG_START, curSegIndex);
			}
		}
	}

	/**
	 * @return 是否能成功设置播放源
	 */
	protected boolean playSeg() {
		return getBasePlayer().play(getSubItemPlayPath(getCurSubItem()),
				getUserAgent(), getSeekToMsec());
	}

	/**
	 * With segments of 10000, 20000 and 30000 ms, msec 35000 passes totals 10000 and 30000 and
	 * stops at 60000, giving segment 2 and offset 5000; if curSegIndex was not 2 and the call
	 * comes from a seek, it is marked as a jump. A single segment or no map keeps msec as the
	 * offset in segment 0, and msec beyond the sum returns false.
	 */
	protected boolean initSegment(int msec, boolean fromSeek) {
		if (fromSeek) {
			isJumpSegSeek = false;
		}

		if (getSubItemMap() == null || getSubItemMap().size() == 1) {
			curSegIndex = 0;
			seekToMsec = msec;
			return true;
		}

		seekToMsec = 0;

		boolean find = false;
		int total = 0;
		for (int i = 0; i < getSubItemMap().size(); i++) {
			SubItem subItem = getSubItemMap().get(i);
			int duration = getSubDuration(subItem);
			total += duration;
			if (msec > total) {
				continue;
			}

			find = true;
			seekToMsec = msec - total + getSubDuration(subItem);

			if (curSegIndex != i) {
				if (fromSeek) {
					isJumpSegSeek = true;
				}

				curSegIndex = i;
			}

			break;
		}

		if (!find) {
			LogUtils.e(TAG, "fail to findBelongSeg, msec = " + msec);
			return false;
		}

		return true;
	}

	/**
	 * 跳到其他段时重新加载该段，否则在当前段内 seek
	 * 
	 * @param msec
	 *            当前点播时间
	 */
	@Override
	public final void seekTo(int msec) {
		if (getBasePlayer() == null) {
			LogUtils.e(TAG, "mBasePlayer = null");
			return;
		}

		// The old state is saved so a refused cross-segment seek leaves index, offset and flag as
		// they were.
		int oldSegIndex = curSegIndex;
		int oldSeekToMsec = seekToMsec;
		boolean oldIsJumpSegSeek = isJumpSegSeek;
		if (!initSegment(msec, true)) {
			return;
		}

		if (isJumpSegSeek) {// 跳段
			if (!canJumpSegSeek) {
				LogUtils.e(TAG, "can not seek now");
				curSegIndex = oldSegIndex;
				seekToMsec = oldSeekToMsec;
				isJumpSegSeek = oldIsJumpSegSeek;
				return;
			}

			doPlaySegVideo();
		} else {// 不跳段
			getBasePlayer().seekTo(seekToMsec);
		}

		setFakeCurrentPosition(msec);
	}

	@Override
	public void onPrepared(BasePlayer basePlayer) {

		canJumpSegSeek = true;
		setNextPlaySegmentSucceed = setNextPlaySegment();

		// Later prepares end a segment load: a jump seek reports seek completion, while a natural
		// move to the next segment resumes with start.
		if (!hasReportedPrepare) {
			hasReportedPrepare = true;
			super.onPrepared(basePlayer);
		} else {
			onInfo(IOnInfoType.INFO_LOADING_NEWSEG_END, curSegIndex);
			if (isJumpSegSeek) {
				isJumpSegSeek = false;
				super.onSeekToComplete(basePlayer);
			} else {
				start();
			}
		}
	}

	protected int getCurSegPosition() {
		if (getBasePlayer() == null) {
			return -1;
		}

		return getBasePlayer().getCurrentPosition();
	}

	@Override
	public int getCurrentPosition() {
		int msec = 0;

		// A real position is read only while ready and playing: in segment 2 at 5000 ms after
		// segments of 10000 and 20000 ms it gives 35000 and caches it as the fake position.
		if (getBasePlayer() != null && getSubItemMap() != null
				&& hasReportedPrepare && getBasePlayer().isReady()
				&& getBasePlayer().isPlaying()) {

			msec = getCurSegPosition();
			if (msec < 0) {
				msec = getFakeCurrentPosition();
			} else {
				for (int i = 0; i < curSegIndex; i++) {
					msec += getSubDuration(getSubItemMap().get(i));
				}

				setFakeCurrentPosition(msec);
			}
		} else {
			msec = getFakeCurrentPosition();
		}

		return msec;
	}

	@Override
	protected int getSwitchPosition() {
		// For unseekable video the switch restarts at the current segment's start, e.g. 30000 in
		// segment 2 after segments of 10000 and 20000 ms.
		if (getBasePlayer() == null
				|| !getBasePlayer().isUnSeekableVideo()) {
			return getCurrentPosition();
		}

		int msec = 0;
		for (int i = 0; i < curSegIndex; i++) {
			msec += getSubDuration(getSubItemMap().get(i));
		}

		return msec;
	};

	@Override
	public int getDuration() {

		if (getBasePlayer() != null && getSubItemMap() != null
				&& hasReportedPrepare && getBasePlayer().isReady()) {
			// The total is computed once and cached in duration; reCalculateTotalDuration zeroes
			// it to force a new sum.
			if (duration <= 0) {
				duration = 0;
				if (getSubItemMap().size() == 1) {
					duration = getBasePlayer().getDuration();
				} else {
					for (int i = 0; i < getSubItemMap().size(); i++) {
						SubItem subItem = getSubItemMap().get(i);
						duration += getSubDuration(subItem);
					}
				}

				setFakeDuration(duration);
			}

			return duration;
		}

		return getFakeDuration();
	}

	@Override
	protected void playOnCrackSuccess() {
		if (!super.initSubItems()) {
			return;
		}

		// totalSeg is set before the first segment loads, since isLastSeg and getNextSegPlayPath
		// depend on it; the load timer starts just before that request.
		totalSeg = getSubItemMap().size();

		if (!initSegment(getPlayTime(), false)) {
			onError(IErrCode.ERR_BF_FAILEDTO_INIT_SEGMENT);
		} else {
			onStartLoadRealVideo();
			doPlaySegVideo();
		}
	}

	protected boolean playAd() {
		return false;
	}

	protected final void setIsJumpSegSeek(boolean isJumpSegSeek) {
		this.isJumpSegSeek = isJumpSegSeek;
		if (this.isJumpSegSeek) {
			canJumpSegSeek = true;
		}
	}

	protected final void reCalculateTotalDuration() {
		duration = 0;
	}

	protected final boolean isLastSeg() {
		return curSegIndex >= totalSeg - 1;
	}

	protected final String getNextSegPlayPath() {
		return isLastSeg() ? null : getSubItemPlayPath(getSubItemMap().get(
				curSegIndex + 1));
	}

	protected int getSeekToMsec() {
		return seekToMsec;
	}

	public SubItem getCurSubItem() {
		if (getSubItemMap() != null) {
			curSubItem = getSubItemMap().get(curSegIndex);
			return curSubItem;
		}
		return null;
	}

	protected void setSeekToMsec(int msec) {
		seekToMsec = msec;
	}
}
