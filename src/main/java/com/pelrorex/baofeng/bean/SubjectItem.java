/*
 * Models one guessing question with its options, the user's answer, bet and user counts, a
 * deadline and the match it belongs to, plus flags for headers and a fromPage string. Four public
 * static strings named FROM_PAGE hold page names. Every field is set independently through its
 * setter; no method derives one value from another.
 */
package com.pelrorex.baofeng.bean;

import java.util.List;

public class SubjectItem {
    /**
     * These strings are not final, so an assignment anywhere changes them for every user of the
     * class.
     */
    public static String FROM_PAGE_MY_GUESS = "myGuessActivity";
    public static String FROM_PAGE_MATCH = "MatchGuessFragment";
    public static String FROM_PAGE_MATCH_LIVE_GUESS_POP = "MatchLiveGuessPop";
    public static String FROM_PAGE_MATCH_LIVE_CHAT_LIST = "MatchChatList";
    private String question;
    private String status;
    /**
     * Stored as a float, as is win_count, while the user and bet counts are ints.
     */
    private float account;
    private String option;
    /**
     * answer and user_answer are plain ints with no range check here; both are 0 until set.
     */
    private int answer;
    private int user_answer;
    private String bonus;
    /**
     * time_delta and deadline are longs; this class applies no unit or conversion to either.
     */
    private long time_delta;
    private int all_users_count;
    private int bet_count;
    private long deadline;
    /**
     * subject_id is an int while match_id below is a long, so the two ids do not share a type.
     */
    private int subject_id;
    private float win_count;
    /**
     * The list is stored and returned as given, so it may be null and changes made through the
     * getter reach this object.
     */
    private List<SubjectOptionItem> options;
    /**
     * Starts false; showHeader, sameGame and hideMatchHeader change only through their setters.
     */
    private boolean showHeader = false;
    private String key;
    private long match_id;
    private String match_title;
    private boolean sameGame;
    private boolean hideMatchHeader;
    /**
     * Stays null until setFromPage is called.
     */
    private String fromPage;

    public float getAccount() {
        return account;
    }

    public void setAccount(float account) {
        this.account = account;
    }

    public int getAnswer() {
        return answer;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public int getBet_count() {
        return bet_count;
    }

    public void setBet_count(int bet_count) {
        this.bet_count = bet_count;
    }

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(int subject_id) {
        this.subject_id = subject_id;
    }

    public int getUser_answer() {
        return user_answer;
    }

    public void setUser_answer(int user_answer) {
        this.user_answer = user_answer;
    }

    public long getTime_delta() {
        return time_delta;
    }

    public void setTime_delta(long time_delta) {
        this.time_delta = time_delta;
    }

    public float getWin_count() {
        return win_count;
    }

    public void setWin_count(float win_count) {
        this.win_count = win_count;
    }

    public int getAll_users_count() {
        return all_users_count;
    }

    public void setAll_users_count(int all_users_count) {
        this.all_users_count = all_users_count;
    }

    public List<SubjectOptionItem> getOptions() {
        return options;
    }

    public void setOptions(List<SubjectOptionItem> options) {
        this.options = options;
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getMatch_id() {
        return match_id;
    }

    public void setMatch_id(long match_id) {
        this.match_id = match_id;
    }

    public String getMatch_title() {
        return match_title;
    }

    public void setMatch_title(String match_title) {
        this.match_title = match_title;
    }

    public boolean isSameGame() {
        return sameGame;
    }

    public void setSameGame(boolean sameGame) {
        this.sameGame = sameGame;
    }

    public boolean isHideMatchHeader() {
        return hideMatchHeader;
    }

    public void setHideMatchHeader(boolean hideMatchHeader) {
        this.hideMatchHeader = hideMatchHeader;
    }

    public String getFromPage() {
        return fromPage;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }
}
