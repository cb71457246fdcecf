package com.pelrorex.baofeng.db;

public class FollowManager {
}
