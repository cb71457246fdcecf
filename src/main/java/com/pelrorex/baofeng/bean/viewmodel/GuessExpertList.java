/*
 * Bundles guess experts with the id of the match they belong to. The constructor sets both fields,
 * and both stay public for direct access.
 */
package com.pelrorex.baofeng.bean.viewmodel;

import com.pelrorex.baofeng.bean.GuessExpert;

import java.util.List;

/**
 * GuessExpertList.java
 * Description: 一个用于传递数据的入参结构.
 */
public class GuessExpertList {
    public List<GuessExpert> guessExperts;
    public long matchID;

    public GuessExpertList(List<GuessExpert> guessExperts, long matchID) {
        this.guessExperts = guessExperts;
        this.matchID = matchID;
    }
}
