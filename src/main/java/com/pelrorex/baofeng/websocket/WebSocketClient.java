package com.pelrorex.baofeng.websocket;

public class WebSocketClient {
}
