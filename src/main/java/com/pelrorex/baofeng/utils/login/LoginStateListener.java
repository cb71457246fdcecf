package com.pelrorex.baofeng.utils.login;

public interface LoginStateListener {
}
