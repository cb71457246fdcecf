/*
 * Flat view model of one match, with a left and a right side each having an id, name, picture,
 * score and penalty score, plus status, times, briefs and a lottery flag. Instances are built by
 * chaining setters, each of which stores a value and returns this. The IMatchViewParse interface
 * links it to its source match: the source creates the item with toMatchViewItem, and later a
 * fresh item can be passed to the source's setNewScore to copy status, phase and scores back. A
 * priority order is also defined for comparing match states.
 */
package com.lorririx.durian.common.domain;

import android.text.TextUtils;

public class MatchViewItem {

	/**
	 * Implemented by match types that can build a view item from their own fields and accept score
	 * updates from one.
	 */
	public interface IMatchViewParse {
		MatchViewItem toMatchViewItem();
		void setNewScore(MatchViewItem item);
	}

	/**
	 * The object that built this item; it stays null when the no-argument constructor is used, so
	 * getParse can return null.
	 */
	private IMatchViewParse parse;

	private String status;
	private String title;
	/** 比赛开始时间 */
	private long startTm;

	/** 直播开始时间 */
	private long liveStreamTm;

	/**
	 * 是否有录像，观看次数，0表示还没有比分，也没有录像。 >1表示有。
	 */
	private long hasScore;

	/** 比赛简介 */
	private String brief;

	/** 比赛简介2 */
	private String brief2;

	/** 是否有彩票 */
	private int hasLottery;

	public MatchViewItem(IMatchViewParse parse) {
		super();
		this.parse = parse;
	}

	public MatchViewItem() {
		super();
	}

	private CurrentPhase currentPhase;

	/**
	 * Left and right fields mirror each other; what fills each side is decided by the
	 * IMatchViewParse implementation that builds the item.
	 */
	private long leftID;
			private String leftName;
	private long rightID;
			private String rightName;
	private String leftPic;
			private String rightPic;
	private int leftScore;
			private int rightScore;
	private int leftPenaltyScore;
			private int rightPenaltyScore;
	/**
	 * Identifier of the match itself, separate from the two side ids.
	 */
	private long matchID;

	public long getLiveStreamTm() {
		return liveStreamTm;
	}

	public MatchViewItem setLiveStreamTm(long liveStreamTm) {
		this.liveStreamTm = liveStreamTm;
		return this;
	}

	public long getHasScore() {
		return hasScore;
	}

	public MatchViewItem setHasScore(long hasScore) {
		this.hasScore = hasScore;
		return this;
	}

	
	public int getLeftPenaltyScore() {
		return leftPenaltyScore;
	}

	public MatchViewItem setLeftPenaltyScore(int leftPenaltyScore) {
		this.leftPenaltyScore = leftPenaltyScore;
		return this;
	}

	public int getRightPenaltyScore() {
		return rightPenaltyScore;
	}

	public MatchViewItem setRightPenaltyScore(int rightPenaltyScore) {
		this.rightPenaltyScore = rightPenaltyScore;
		return this;
	}

	public CurrentPhase getCurrentPhase() {
		return currentPhase;
	}

	public MatchViewItem setCurrentPhase(CurrentPhase currentPhase) {
		this.currentPhase = currentPhase;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public MatchViewItem setTitle(String title) {
		this.title = title;
		return this;
	}

	public int getHasLottery() {
		return hasLottery;
	}

	public MatchViewItem setHasLottery(int hasLottery) {
		this.hasLottery = hasLottery;
		return this;
	}

	public String getBrief2() {
		return brief2;
	}

	public MatchViewItem setBrief2(String brief2) {
		this.brief2 = brief2;
		return this;
	}

	public IMatchViewParse getParse() {
		return parse;
	}

	public String getBrief() {
		return brief;
	}

	public MatchViewItem setBrief(String brief) {
		this.brief = brief;
		return this;
	}

	public int getLeftScore() {
		return leftScore;
	}

	public MatchViewItem setLeftScore(int leftScore) {
		this.leftScore = leftScore;
		return this;
	}

	public int getRightScore() {
		return rightScore;
	}

	public MatchViewItem setRightScore(int rightScore) {
		this.rightScore = rightScore;
		return this;
	}

	public long getStartTm() {
		return startTm;
	}

	public MatchViewItem setStartTm(long startTm) {
		this.startTm = startTm;
		return this;
	}

	public String getStatus() {
		return status;
	}

	public MatchViewItem setStatus(String status) {
		this.status = status;
		return this;
	}
	/**
	 * True only when the given status ranks strictly above the current one; for example current
	 * "ongoing" (2) against "finished" (3) gives true, while equal ranks give false.
	 */
	private boolean isHighPriority(String status2) {
		return getPriority(status2) > getPriority(status);
	}
	/**
	 * TextUtils.equals tolerates null, so a null or unknown status ranks 0, below notstarted.
	 * postponed and cancelled share the top rank 4.
	 */
	private int  getPriority(String status2) {
		if(TextUtils.equals("notstarted", status2))
			return 1;
		else if(TextUtils.equals("ongoing", status2))
			return 2;
		else if(TextUtils.equals("finished", status2))
			return 3;
		else if(TextUtils.equals("postponed", status2) || TextUtils.equals("cancelled", status2))
			return 4;
		else 
			return 0;
	}
	public String getLeftName() {
		return leftName;
	}

	public MatchViewItem setLeftName(String leftName) {
		this.leftName = leftName;
		return this;
	}

	public String getRightName() {
		return rightName;
	}

	public MatchViewItem setRightName(String rightName) {
		this.rightName = rightName;
		return this;
	}

	public String getLeftPic() {
		return leftPic;
	}

	public MatchViewItem setLeftPic(String leftPic) {
		this.leftPic = leftPic;
		return this;
	}

	public String getRightPic() {
		return rightPic;
	}

	public MatchViewItem setRightPic(String rightPic) {
		this.rightPic = rightPic;
		return this;
	}

	public long getLeftID() {
		return leftID;
	}

	public MatchViewItem setLeftID(long leftID) {
		this.leftID = leftID;
		return this;
	}

	public long getRightID() {
		return rightID;
	}

	public MatchViewItem setRightID(long rightID) {
		this.rightID = rightID;
		return this;
	}

	public long getMatchID() {
		return matchID;
	}

	public MatchViewItem setMatchID(long matchID) {
		this.matchID = matchID;
		return this;
	}
}
