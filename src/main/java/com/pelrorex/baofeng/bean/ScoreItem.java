/*
 * Collects one match's live state. The four score maps are final and created empty, so callers add
 * entries one team at a time through the put and set methods rather than replacing maps. Only the
 * main score map can be read back.
 */
package com.pelrorex.baofeng.bean;

import com.lorririx.durian.common.domain.CurrentPhase;

import java.util.HashMap;
import java.util.Map;

/**
 * The live state of one match as the score list or a score frame (type 102) gives it: status,
 * phase, and the scores keyed by team (or player) id.
 */
public class ScoreItem {

    private long id;
    private String status;
    private long score_tm;
    private CurrentPhase currentPhase;
    /**
     * Keyed by team or player id; a second put for the same id replaces the earlier value, since a
     * HashMap keeps one entry per key.
     */
    private final Map<Long, Integer> score = new HashMap<>();
    private final Map<Long, Integer> penalty_score = new HashMap<>();
    /**
     * Set and game scores are strings, unlike the integer score maps, so their values are stored
     * without any numeric parsing.
     */
    private final Map<Long, String> set_score = new HashMap<>();
    private final Map<Long, String> game_score = new HashMap<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setScore_tm(long score_tm) {
        this.score_tm = score_tm;
    }

    public CurrentPhase getCurrentPhase() {
        return currentPhase;
    }

    public void setCurrentPhase(CurrentPhase currentPhase) {
        this.currentPhase = currentPhase;
    }

    public Map<Long, Integer> getScore() {
        return score;
    }

    public void putScore(long teamId, int value) {
        score.put(teamId, value);
    }

    public void putPenaltyScore(long teamId, int value) {
        penalty_score.put(teamId, value);
    }

    public void setSet_score(long teamId, String value) {
        set_score.put(teamId, value);
    }

    public void setGame_score(long teamId, String value) {
        game_score.put(teamId, value);
    }
}
