/*
 * Does for team matches what MatchPlayer does for player matches: it maps team1 to the left and
 * team2 to the right of a MatchViewItem and copies scores back from one. Teams add a badge, used
 * as the side picture, and a penalty score on each side.
 */
package com.lorririx.durian.common.domain;

import android.text.TextUtils;

public class MatchTeam extends BaseMatch implements MatchViewItem.IMatchViewParse {
	private static final String TAG = "MatchTeam";

	TeamInfo team1;
	TeamInfo team2;

	public TeamInfo getTeam1() {
		return team1;
	}

	public void setTeam1(TeamInfo team1) {
		this.team1 = team1;
	}

	public TeamInfo getTeam2() {
		return team2;
	}

	public void setTeam2(TeamInfo team2) {
		this.team2 = team2;
	}

	@Override
	public MatchViewItem toMatchViewItem() {
		// Returns null unless both teams are present.
		if (team1 == null || team2 == null)
			return null;
		// Defaults to 0 when lottery is null.
		int hasLottery = 0;
		if (lottery != null)
			hasLottery = lottery.getHas();

		MatchViewItem matchViewItem = new MatchViewItem(this)
				.setMatchID(id).setStatus(status).setStartTm(startTm)
				.setBrief(brief).setBrief2(brief2)
				.setLeftID(team1.getId()).setLeftName(team1.getName())
				.setLeftPic(team1.getBadge()).setLeftScore(team1.getScore())
				.setLeftPenaltyScore(team1.getPenaltyScore())
				.setRightPenaltyScore(team2.getPenaltyScore())
				.setRightID(team2.getId()).setRightName(team2.getName())
				.setRightPic(team2.getBadge()).setRightScore(team2.getScore())
				.setHasLottery(hasLottery).setCurrentPhase(currentPhase)
				.setHasScore(hasScore)
				.setLiveStreamTm(liveStreamTm);
		return matchViewItem;
	}
	
	@Override
	public void setNewScore(MatchViewItem item) {
		if (item == null)
			return;
		String status = item.getStatus();
		if(!TextUtils.isEmpty(status))
			this.status = status;
		if (item.getCurrentPhase() != null) {
			this.currentPhase = item.getCurrentPhase();
		}
		// Scores are overwritten unconditionally, while penalty scores are not taken from the
		// update at all.
		setNewScore(team1, item.getLeftScore());
		setNewScore(team2, item.getRightScore());

	}

	private void setNewScore(TeamInfo team, int newScore) {
		if (team != null)
			team.setScore(newScore);
	}
}
