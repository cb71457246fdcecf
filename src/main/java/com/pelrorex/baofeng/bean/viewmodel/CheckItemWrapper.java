package com.pelrorex.baofeng.bean.viewmodel;

public class CheckItemWrapper {
}
