package com.pelrorex.baofeng.okhttp.builder;

public class PostFormBuilder {
}
