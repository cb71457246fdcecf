package com.pelrorex.baofeng.service;

public interface ISocketServiceCallback {
}
