package com.pelrorex.baofeng.loader.request;

public class TimeLineRequest {
}
