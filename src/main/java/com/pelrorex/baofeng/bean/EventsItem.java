package com.pelrorex.baofeng.bean;

public class EventsItem {
}
