package com.pelrorex.baofeng.utils.login;

public class LoginChecker {
}
