package com.pelrorex.baofeng.utils.json;

public class JsonParser {
}
