package com.pelrorex.baofeng.bean;

public class GroupItem<T> {
}
