package com.pelrorex.baofeng.manager;

public class GoldManager {
}
