package com.pelrorex.baofeng.okhttp.request;

public class RequestCall {
}
