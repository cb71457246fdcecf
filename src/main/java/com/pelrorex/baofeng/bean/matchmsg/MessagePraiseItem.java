/*
 * A chat message that also carries a ChatTeamInfo, read and written through plain accessors.
 */
package com.pelrorex.baofeng.bean.matchmsg;

import com.lorririx.durian.common.domain.message.MessageItem;

public class MessagePraiseItem extends MessageItem{

  private MessageItem.ChatTeamInfo teamInfo;

  public MessageItem.ChatTeamInfo getTeamInfo() {
    return teamInfo;
  }
  public void setTeamInfo(MessageItem.ChatTeamInfo teamInfo) {
    this.teamInfo = teamInfo;
  }
}
