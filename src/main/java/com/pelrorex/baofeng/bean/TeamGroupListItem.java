/*
 * Mutable pairing of a group name and its TeamInfo list; the setter stores the given list
 * reference, and nothing here sorts or checks it.
 */
package com.pelrorex.baofeng.bean;

import com.lorririx.durian.common.domain.TeamInfo;

import java.util.List;

/**
 * A group (e.g. a league) of the team list, with its teams.
 */
public class TeamGroupListItem {

    private String groupName;
    private List<TeamInfo> items;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<TeamInfo> getItems() {
        return items;
    }

    public void setItems(List<TeamInfo> items) {
        this.items = items;
    }
}
