package com.pelrorex.baofeng.http;

public class HttpPostUtils {
}
