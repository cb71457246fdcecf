package com.pelrorex.baofeng.bean.matchmsg.presenter;

public class PresenterLuckDrawBeforeMessage {
}
