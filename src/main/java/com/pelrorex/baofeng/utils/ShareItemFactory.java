package com.pelrorex.baofeng.utils;

public class ShareItemFactory {
}
