package com.pelrorex.baofeng.utils.polling;

public class PollingCallback {
}
