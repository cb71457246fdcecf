package com.pelrorex.baofeng.bean;

public class TeamGroupListItem {
}
