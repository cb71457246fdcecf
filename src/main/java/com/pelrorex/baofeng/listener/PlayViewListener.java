package com.pelrorex.baofeng.listener;

public interface PlayViewListener {
}
