package com.pelrorex.baofeng.bean;

public class HomeFocusItem {
}
