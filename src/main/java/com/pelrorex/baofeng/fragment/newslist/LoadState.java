/*
 * Tracks one load session as bit masks of expected and completed results, plus a random session id
 * that ad answers are matched against.
 */
package com.pelrorex.baofeng.fragment.newslist;

import java.util.UUID;

public final class LoadState {

    /**
     * 当前请求的ID，和广告请求的标识相照应，用于过滤过时的广告请求结果
     */
    public String sessionId;
    public int sourceType;
    private int expectedMask;
    private int completedMask;
    private boolean usesCache;

    /**
     * Each new session clears the completed bits and gets a new UUID.
     */
    private void newSession() {
        sessionId = UUID.randomUUID().toString();
        completedMask = 0;
    }

    public final void startSessionWithKey(int expectedMask, int sourceType) {
        this.expectedMask = expectedMask;
        newSession();
        this.sourceType = sourceType;
        this.usesCache = true;
    }

    public final void startSession(int sourceType) {
        newSession();
        // 只等待列表和广告两个结果
        this.expectedMask = 12;
        this.sourceType = sourceType;
        this.usesCache = false;
    }

    public final void addMask(int value) {
        completedMask |= value;
    }

    public final boolean isUsesCache() {
        return usesCache;
    }

    /**
     * Equality, not subset: a new object has both masks zero and counts as complete, so the first
     * load can start.
     */
    public final boolean isComplete() {
        return completedMask == expectedMask;
    }
}
