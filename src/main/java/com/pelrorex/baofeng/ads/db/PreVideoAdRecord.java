/*
 * Plain holder for one row: a video key and its latest play time as a long.
 */
package com.pelrorex.baofeng.ads.db;

public final class PreVideoAdRecord {
   public String video;
   public long latestPlayTime;
}
