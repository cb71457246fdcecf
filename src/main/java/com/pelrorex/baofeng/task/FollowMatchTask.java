package com.pelrorex.baofeng.task;

public class FollowMatchTask {
}
