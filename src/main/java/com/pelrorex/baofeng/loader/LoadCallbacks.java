package com.pelrorex.baofeng.loader;

public interface LoadCallbacks {
}
