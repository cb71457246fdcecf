/*
 * One unsynchronized static timestamp; it reads 0 both before it is set and after it has been
 * reported.
 */
package com.lorririx.durian.common.config;

/**
 * App-wide values. startTime is the launch time in milliseconds, set when the app starts and
 * zeroed by the first screen that reports the stay time, so it is reported once.
 */
public final class AppConfig {
    public static long startTime;

    private AppConfig() {
    }
}
