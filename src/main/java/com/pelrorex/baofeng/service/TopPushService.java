package com.pelrorex.baofeng.service;

public class TopPushService {
}
