/*
 * Chat participant that adds a favor count and a source string to the inherited user fields.
 */
package com.lorririx.durian.common.domain;

/**
 * 聊天用户信息的domain
 */

public class ChatUser extends User {
  private long favor;

  public long getFavor() {
    return favor;
  }

  public void setFavor(long favor) {
    this.favor = favor;
  }

  private String from;//该用户来自

  public String getFrom() {
    return from;
  }

  public void setFrom(String from) {
    this.from = from;
  }
}
