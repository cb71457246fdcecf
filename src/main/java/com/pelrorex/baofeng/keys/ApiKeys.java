package com.pelrorex.baofeng.keys;

public class ApiKeys {
}
