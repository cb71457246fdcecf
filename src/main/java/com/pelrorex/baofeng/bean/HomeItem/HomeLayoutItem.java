package com.pelrorex.baofeng.bean.HomeItem;

public class HomeLayoutItem {
}
