package com.pelrorex.baofeng.bean;

public class BaseNet<T> {
}
