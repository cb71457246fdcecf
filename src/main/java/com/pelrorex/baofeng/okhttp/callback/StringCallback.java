package com.pelrorex.baofeng.okhttp.callback;

public abstract class StringCallback {
}
