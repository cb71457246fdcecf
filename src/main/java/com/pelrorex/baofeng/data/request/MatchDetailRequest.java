package com.pelrorex.baofeng.data.request;

public class MatchDetailRequest {
}
