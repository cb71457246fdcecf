package com.pelrorex.baofeng.parser;

public class MatchParser {
}
