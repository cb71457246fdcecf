package com.pelrorex.baofeng.utils;

public class VideoUrlUtils {
}
