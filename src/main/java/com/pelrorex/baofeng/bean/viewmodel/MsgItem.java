package com.pelrorex.baofeng.bean.viewmodel;

public class MsgItem {
}
