/*
 * Read-only standings row except for rankingNo, the only settable field, so places are written
 * after the rows are grouped.
 */
package com.pelrorex.baofeng.bean;

/**
 * One team row of an event's standings (Gson): group, team, badge, won/drawn/lost and points.
 * rankingNo is the place within its group, set by the standings page.
 */
public class ScoreBoard {
    private String group;
    private long id;
    private String name;
    private String badge;
    private int won;
    private int drawn;
    private int lost;
    /**
     * Points are taken as given and are not computed from won, drawn and lost here.
     */
    private int points;
    /**
     * Zero until the standings page sets it; places restart in each group, so two rows of
     * different groups can share a number.
     */
    private int rankingNo;

    public String getGroup() {
        return group;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBadge() {
        return badge;
    }

    public int getWon() {
        return won;
    }

    public int getDrawn() {
        return drawn;
    }

    public int getLost() {
        return lost;
    }

    public int getPoints() {
        return points;
    }

    public int getRankingNo() {
        return rankingNo;
    }

    public void setRankingNo(int rankingNo) {
        this.rankingNo = rankingNo;
    }
}
