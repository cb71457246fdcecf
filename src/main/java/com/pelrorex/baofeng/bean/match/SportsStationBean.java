package com.pelrorex.baofeng.bean.match;

public class SportsStationBean {
}
