package com.pelrorex.baofeng.bean;

/**
 * One team row of an event's standings (Gson). rankingNo is the place within its group, set by
 * the standings page.
 */
public class ScoreBoard {
    private String group;
    private int rankingNo;

    public String getGroup() {
        return group;
    }

    public int getRankingNo() {
        return rankingNo;
    }

    public void setRankingNo(int rankingNo) {
        this.rankingNo = rankingNo;
    }
}
