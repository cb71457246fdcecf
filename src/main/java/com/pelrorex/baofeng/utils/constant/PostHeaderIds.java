package com.pelrorex.baofeng.utils.constant;

public class PostHeaderIds {
}
