/*
 * A MessageItem that carries an IPresentMessage payload, an identity string and a present type.
 * The constructor sets the item type to 104 before any setter can run, and the other fields stay
 * null or zero until set.
 */
package com.pelrorex.baofeng.bean.matchmsg.presenter;

import com.lorririx.durian.common.domain.message.MessageItem;

public class MessagePresenterItem extends MessageItem {
	private IPresentMessage iPresentMessage;
	private String identity;
	private int presentType;

	public MessagePresenterItem() {
		setType(104);
	}
	public String getIdentity() {
		return identity;
	}
	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public IPresentMessage getiPresentMessage() {
		return iPresentMessage;
	}

	public void setiPresentMessage(IPresentMessage iPresentMessage) {
		this.iPresentMessage = iPresentMessage;
	}

	public int getPresentType() {
		return presentType;
	}

	public void setPresentType(int presentType) {
		this.presentType = presentType;
	}
}
