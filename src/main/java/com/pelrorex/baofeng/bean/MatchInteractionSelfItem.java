/*
 * Mutable pair of the current user's place and score, each with a getter and a setter and no range
 * checks.
 */
package com.pelrorex.baofeng.bean;

/**
 * The user's own place in a match's gift ranking.
 */
public class MatchInteractionSelfItem {
    private int rank;
    private int score;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
