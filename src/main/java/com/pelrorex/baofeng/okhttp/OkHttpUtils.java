package com.pelrorex.baofeng.okhttp;

public class OkHttpUtils {
}
