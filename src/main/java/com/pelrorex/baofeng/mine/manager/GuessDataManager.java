package com.pelrorex.baofeng.mine.manager;

public class GuessDataManager {
}
