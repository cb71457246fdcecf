package com.pelrorex.baofeng.utils.keyboard;

public class SoftInputHider {
}
