package com.pelrorex.baofeng.utils.parser;

public class VideoItemParser {
}
