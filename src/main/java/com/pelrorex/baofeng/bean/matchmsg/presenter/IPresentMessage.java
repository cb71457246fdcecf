package com.pelrorex.baofeng.bean.matchmsg.presenter;

public abstract class IPresentMessage {
}
