/*
 * The field is volatile, so a value written on a network thread is seen by the next read on any
 * other thread.
 */
package com.lorririx.durian.common.config;

/**
 * How far the device clock runs ahead of the servers, in seconds. The HTTP layer sets it from the
 * Date header of each answer; server time is then the device time less this offset.
 */
public final class ServerTimeOffset {
    public static volatile long offsetSeconds;

    private ServerTimeOffset() {
    }
}
