/*
 * A mutable bean that DPLPreferences.setDplConfig stores field by field. A new instance starts
 * switched off, with null strings and dplCirculate set to 10.
 */
package com.lorririx.smart.dpl.domain;

/**
 * The preset-ad configuration (AndroidDPLConfig.xml): on/off, the codecs it applies to, how many
 * plays between ads, and the "min,max" time and delay buckets.
 */
public class DPLConfig {
    public boolean dplSwitch;
    /** Comma list of codec ids. */
    public String dplCodec;
    public int dplCirculate = 10;
    public String dplTime;
    public String dplDelay;
}
