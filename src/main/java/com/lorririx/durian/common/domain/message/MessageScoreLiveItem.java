/*
 * Extends MessageItem with match data: the match id, its phase and relative time, a title, two
 * team ids with a score each, and a match type. It holds data only, with no logic between fields;
 * each getter returns what its setter stored.
 */
package com.lorririx.durian.common.domain.message;

public class MessageScoreLiveItem extends MessageItem {
    /**
     * A long here, whereas VideoItem keeps its match id as an int.
     */
    private long matchID;

    private String phase;

    private long relativeTm;

    private String title;

    private long team1_id;

    private long team2_id;

    /**
     * Both scores are primitives that default to 0, so an unset score cannot be told apart from a
     * real score of 0.
     */
    private int teamScoreFirst;

    private int teamScoreSecond;

    private String matchType;

    public long getMatchID() {
        return matchID;
    }

    public void setMatchID(long matchID) {
        this.matchID = matchID;
    }

    public String getPhase() {
        return phase;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public long getRelativeTm() {
        return relativeTm;
    }

    public void setRelativeTm(long relativeTm) {
        this.relativeTm = relativeTm;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTeam1_id() {
        return team1_id;
    }

    public void setTeam1_id(long team1_id) {
        this.team1_id = team1_id;
    }

    public long getTeam2_id() {
        return team2_id;
    }

    public void setTeam2_id(long team2_id) {
        this.team2_id = team2_id;
    }

    public int getTeamScoreFirst() {
        return teamScoreFirst;
    }

    public void setTeamScoreFirst(int teamScoreFirst) {
        this.teamScoreFirst = teamScoreFirst;
    }

    public int getTeamScoreSecond() {
        return teamScoreSecond;
    }

    public void setTeamScoreSecond(int teamScoreSecond) {
        this.teamScoreSecond = teamScoreSecond;
    }

    public String getMatchType() {
        return matchType;
    }

    public void setMatchType(String matchType) {
        this.matchType = matchType;
    }

}
