package com.pelrorex.baofeng.share;

public class ShareRecorder {
}
