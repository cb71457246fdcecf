/*
 * Turns a match between individual players into the left/right MatchViewItem used for display, and
 * takes score updates back from such an item. Match-wide fields such as id, status and lottery
 * come from BaseMatch; player1 is always the left side and player2 the right. player3 and player4
 * are kept for paired matches but are not copied into the view item.
 */
package com.lorririx.durian.common.domain;

import android.text.TextUtils;

public class MatchPlayer extends BaseMatch implements MatchViewItem.IMatchViewParse {
	private static final String TAG = "MatchPlayer";

	Player player1;

	Player player2;

	/** 如果是配对赛，还包括第3，4个选手 */

	Player player3;

	Player player4;

	public Player getPlayer3() {
		return player3;
	}

	public void setPlayer3(Player player3) {
		this.player3 = player3;
	}

	public Player getPlayer4() {
		return player4;
	}

	public void setPlayer4(Player player4) {
		this.player4 = player4;
	}

	public Player getPlayer1() {
		return player1;
	}

	public void setPlayer1(Player player1) {
		this.player1 = player1;
	}

	public Player getPlayer2() {
		return player2;
	}

	public void setPlayer2(Player player2) {
		this.player2 = player2;
	}

	@Override
	public MatchViewItem toMatchViewItem() {
		// Both sides are required; if either is missing the method returns null, so callers must
		// check before use.
		if (player1 == null || player2 == null)
			return null;

		int hasLottery = 0;
		if (lottery != null)
			hasLottery = lottery.getHas();

		MatchViewItem matchViewItem = new MatchViewItem(this)
				.setMatchID(id).setStatus(status).setStartTm(startTm)
				.setBrief(brief).setBrief2(brief2)
				.setLeftID(player1.getId()).setLeftName(player1.getName())
				.setLeftPic(player1.getPhoto())
				.setLeftScore(player1.getScore())
				.setRightID(player2.getId()).setRightName(player2.getName())
				.setRightPic(player2.getPhoto())
				.setRightScore(player2.getScore()).setHasLottery(hasLottery)
				.setCurrentPhase(currentPhase).setHasScore(hasScore)
				.setLiveStreamTm(liveStreamTm);
		return matchViewItem;
	}

	@Override
	public void setNewScore(MatchViewItem item) {
		if (item == null)
			return;
		// An empty status or null phase in the update leaves the current value in place, but both
		// scores are always written, even when they are 0.
		String status = item.getStatus();
		if (!TextUtils.isEmpty(status))
			this.status = status;
		if (item.getCurrentPhase() != null) {
			this.currentPhase = item.getCurrentPhase();
		}
		setNewScore(player1, item.getLeftScore());
		setNewScore(player2, item.getRightScore());

	}

	private void setNewScore(Player team, int newScore) {
		if (team != null)
			team.setScore(newScore);
	}
}
