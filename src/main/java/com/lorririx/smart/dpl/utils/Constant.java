/*
 * Holds three device-type labels as string constants, each equal to its field name.
 */
package com.lorririx.smart.dpl.utils;

public class Constant {
    public class DeviceType {
        public static final String lowend = "lowend";
        public static final String middle = "middle";
        public static final String normal = "normal";
    }
}
