/*
 * Callbacks through which GuessDataManager ends each subject load or bet.
 */
package com.pelrorex.baofeng.mine.listener;

/**
 * Told by GuessDataManager how loading the guessing subjects of a match went.
 */
public interface MatchGuessListener {
    void refreshGuessList();

    void onGuessDataLoaded();

    void onEmptyData();

    void onLoadMore();

    void onLoadFailed();
}
