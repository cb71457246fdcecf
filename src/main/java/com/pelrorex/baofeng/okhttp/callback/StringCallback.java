package com.pelrorex.baofeng.okhttp.callback;

/**
 * A callback that takes the answer as text (the body string).
 */
public abstract class StringCallback extends HttpCallback {
}
