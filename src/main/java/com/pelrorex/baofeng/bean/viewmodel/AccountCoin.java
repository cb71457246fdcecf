package com.pelrorex.baofeng.bean.viewmodel;

public class AccountCoin {

	public float coinNum;
	public boolean isToExchangePage; //是否直接到兑换蔻豆页面。
	public boolean isShowCloseBtn; //是否需要showClose
	/**
	 * Fields are public and mutable; the constructor just stores the arguments.
	 */
	public AccountCoin(float coinNum, boolean isToExchangePage,boolean isShowCloseBtn) {
		this.coinNum = coinNum;
		this.isToExchangePage = isToExchangePage;
		this.isShowCloseBtn = isShowCloseBtn;
	}

	/** The header of the user's own guesses page: it leads to the gold exchange, no close button. */
	public AccountCoin(float coinNum) {
		this(coinNum, true, false);
	}
}
