package com.pelrorex.baofeng.data;

public class SubscribeStore {
}
