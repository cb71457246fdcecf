package com.pelrorex.baofeng.mine.listener;

public interface MatchGuessListener {
}
