/*
 * Row of a player ranking. rankingNo is the only settable field, so the place is written in after
 * the rows arrive, while the rest come from the JSON unchanged.
 */
package com.pelrorex.baofeng.bean;

/**
 * One player row of an event's player ranking (Gson): the player, the team and the count
 * (goals, assists...). rankingNo is the row's place.
 */
public class PlayerBoard {
    private String group;
    private long id;
    private String name;
    private String photo;
    private String team;
    private int count;
    /**
     * Zero until set, since int fields start at zero and nothing else here fills it.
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

    public String getPhoto() {
        return photo;
    }

    public String getTeam() {
        return team;
    }

    public int getCount() {
        return count;
    }

    public int getRankingNo() {
        return rankingNo;
    }

    public void setRankingNo(int rankingNo) {
        this.rankingNo = rankingNo;
    }
}
