package com.pelrorex.baofeng.bean;

/**
 * One player row of an event's player ranking (Gson).
 */
public class PlayerBoard {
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
