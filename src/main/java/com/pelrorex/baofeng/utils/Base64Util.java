package com.pelrorex.baofeng.utils;

public class Base64Util {
}
