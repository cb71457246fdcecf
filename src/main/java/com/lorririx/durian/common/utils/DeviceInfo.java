/*
 * Plain holder with public fields; DeviceInfoUtils.collect fills it and it does no work itself.
 */
package com.lorririx.durian.common.utils;

/** The display metrics of a screen, as DeviceInfoUtils.collect reads them. */
public class DeviceInfo {
    public int widthPixels;
    public int heightPixels;
    public float density;
    public int densityDpi;
}
