/*
 * Adds a chat team info object to the fields inherited from MessageItem.
 */
package com.lorririx.durian.common.domain.message;

public class MessagePraiseItem extends MessageItem {

    private ChatTeamInfo teamInfo;

    public ChatTeamInfo getTeamInfo() {
        return teamInfo;
    }

    public void setTeamInfo(ChatTeamInfo teamInfo) {
        this.teamInfo = teamInfo;
    }


}
