package com.pelrorex.baofeng.data.callback;

public interface DetailDataCallback {
}
