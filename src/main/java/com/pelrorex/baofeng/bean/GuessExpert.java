/*
 * Read-only record of one ranked user (picture address, display name, place and win count), with
 * no setters and no logic.
 */
package com.pelrorex.baofeng.bean;

/**
 * A user of the guessing ranking.
 */
public class GuessExpert {
    private String avatar;
    private String nickname;
    private int rank;
    private int win_count;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getRank() {
        return rank;
    }

    public int getWin_count() {
        return win_count;
    }
}
