/*
 * A User that also holds a favor count, stored as a long.
 */
package com.pelrorex.baofeng.bean;

import com.lorririx.durian.common.domain.User;

public class ChatUser extends User {

	private long favor;

	public long getFavor() {
		return favor;
	}

	public void setFavor(long favor) {
		this.favor = favor;
	}
}
