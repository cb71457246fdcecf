/*
 * Plain static fields with no synchronization. Until the first activity fills them, screenWidth
 * and densityDpi read 0 and isForeground reads false.
 */
package com.lorririx.durian.common.config;

/**
 * Screen values shared by the screens: filled once by the first activity (BaseActivity) and read
 * by adapters that size their rows. isForeground is true while any of the app's screens is started.
 */
public final class ScreenConfig {
    public static int screenWidth;
    public static int densityDpi;
    public static boolean isForeground;

    private ScreenConfig() {
    }
}
