package com.pelrorex.baofeng.thread;

public class ScreenshotListener {
}
