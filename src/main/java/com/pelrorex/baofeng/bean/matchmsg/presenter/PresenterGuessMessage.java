/*
 * Holds one guess question carried as an IPresentMessage: its title, options, time window, counts,
 * and the correct and user answers. The answer field stores an option id. getRightAnswer turns
 * that id into the option's name and caches it. isStopBet uses the timestamps to decide whether
 * betting has closed.
 */
package com.pelrorex.baofeng.bean.matchmsg.presenter;

import java.util.ArrayList;

public class PresenterGuessMessage extends IPresentMessage{
	private long current;
	private long end;

	private String title;
	private ArrayList<GuessOptions> optionses;
	private int betCount;  //投注人数
	private int winCount;  //赢币
	private int bonus;		//奖励
	private String status;
	private int answer;
	private int answerCount; //有多少人答题。
	/**
	 * The cached name of the option whose id equals answer. getRightAnswer fills it lazily, and
	 * setAnswer and setOptionses leave it unchanged once it is set.
	 */
	private String rightAnswer;
	private boolean isOpen;
	
	private int userAnswer;

	public int getBetCount() {
		return betCount;
	}
	public void setBetCount(int betCount) {
		this.betCount = betCount;
	}
	public int getWinCount() {
		return winCount;
	}
	public void setWinCount(int winCount) {
		this.winCount = winCount;
	}
	public int getBonus() {
		return bonus;
	}
	public void setBonus(int bonus) {
		this.bonus = bonus;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setUserAnswer(int userAnswer) {
		this.userAnswer = userAnswer;
	}
	public String getQuestion() {
		return title;
	}
	public void setQuestion(String question) {
		this.title = question;
	}
	public long getCurrent() {
		return current;
	}
	public void setCurrent(long current) {
		this.current = current;
	}
	public long getEnd() {
		return end;
	}
	public void setEnd(long end) {
		this.end = end;
	}
	public ArrayList<GuessOptions> getOptionses() {
		return optionses;
	}
	public void setOptionses(ArrayList<GuessOptions> optionses) {
		this.optionses = optionses;
	}
	public int getAnswer() {
		return answer;
	}
	/**
	 * Returns the cached name if there is one. Otherwise it returns "" when options are null, or
	 * the first option whose id equals answer; for example, answer 2 with options {1:A, 2:B}
	 * yields "B" and caches it. If no option matches, it returns null and the scan repeats on the
	 * next call.
	 */
	public String getRightAnswer(){
		if(rightAnswer==null){
			if(optionses == null)
				return "";
			for (GuessOptions guessoption : optionses) {
				if(guessoption.getId()==answer){
					rightAnswer = guessoption.getName();
					return rightAnswer;
				}
			}
		}else{
			return rightAnswer;
		}
		return rightAnswer;
	}
	public void setAnswer(int answer) {
		this.answer = answer;
	}
	/**
	 * Betting is closed once current reaches end, or once the device clock in milliseconds reaches
	 * end. For example, current 100 and end 200 stay open only while System.currentTimeMillis() is
	 * below 200.
	 */
	public boolean isStopBet(){
		if(current >= end||(System.currentTimeMillis() >= end)){
			return true;
		}
		return false;
	}
	public int getUserAnswer() {
		return userAnswer;
	}
	public boolean isOpen() {
		return isOpen;
	}
	public int getAnswerCount() {
		return answerCount;
	}
	public void setAnswerCount(int answerCount) {
		this.answerCount = answerCount;
	}
	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
	
	public static class GuessOptions {
		private int id;
		private String name;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
