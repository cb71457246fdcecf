package com.pelrorex.baofeng.bean;

/**
 * A group (e.g. a league) of the team list.
 */
public class TeamGroupListItem {
    private String groupName;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
