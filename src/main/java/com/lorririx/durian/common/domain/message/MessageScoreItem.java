/*
 * Score-update content added to the shared message fields: two team ids, regular and penalty
 * scores for each side, a penalty flag, a status string, a scoreTm value and the phase object. All
 * fields are mutable through void setters, and the numbers stay 0 until set.
 */
package com.lorririx.durian.common.domain.message;

import com.lorririx.durian.common.domain.CurrentPhase;

/** A score update of a match in the chat stream: both sides, their scores and the phase. */
public class MessageScoreItem extends MessageItem {
    private String status;
    private int scoreTm;
    /**
     * Team ids are longs here while MessageItem.ChatTeamInfo holds ints, so moving a value between
     * them needs a cast.
     */
    private long team1Id;
    private long team2Id;
    private int team1Score;
    private int team2Score;
    /**
     * Penalty scores are kept apart from team1Score and team2Score and nothing here combines them:
     * a 1:1 draw followed by 4:3 on penalties is four separate values.
     */
    private int team1PenaltyScore;
    private int team2PenaltyScore;
    private boolean hasPenalty;
    private CurrentPhase currentPhase;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getScoreTm() {
        return scoreTm;
    }

    public void setScoreTm(int scoreTm) {
        this.scoreTm = scoreTm;
    }

    public long getTeam1Id() {
        return team1Id;
    }

    public void setTeam1Id(long team1Id) {
        this.team1Id = team1Id;
    }

    public long getTeam2Id() {
        return team2Id;
    }

    public void setTeam2Id(long team2Id) {
        this.team2Id = team2Id;
    }

    public int getTeam1Score() {
        return team1Score;
    }

    public void setTeam1Score(int team1Score) {
        this.team1Score = team1Score;
    }

    public int getTeam2Score() {
        return team2Score;
    }

    public void setTeam2Score(int team2Score) {
        this.team2Score = team2Score;
    }

    public int getTeam1PenaltyScore() {
        return team1PenaltyScore;
    }

    public void setTeam1PenaltyScore(int team1PenaltyScore) {
        this.team1PenaltyScore = team1PenaltyScore;
    }

    public int getTeam2PenaltyScore() {
        return team2PenaltyScore;
    }

    public void setTeam2PenaltyScore(int team2PenaltyScore) {
        this.team2PenaltyScore = team2PenaltyScore;
    }

    public boolean isHasPenalty() {
        return hasPenalty;
    }

    public void setHasPenalty(boolean hasPenalty) {
        this.hasPenalty = hasPenalty;
    }

    public CurrentPhase getCurrentPhase() {
        return currentPhase;
    }

    public void setCurrentPhase(CurrentPhase currentPhase) {
        this.currentPhase = currentPhase;
    }

}
