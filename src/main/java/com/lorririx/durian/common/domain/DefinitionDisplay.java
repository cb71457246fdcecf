/*
 * Groups the two codec variants of one definition level and picks which one to play.
 * addDefinitionRate sorts incoming rates into the 264 and 265 slots. getQuality prefers the 265
 * slot and records its pick in currentRate, which getCurrentRate and getResolution then read.
 */
package com.lorririx.durian.common.domain;

import android.text.TextUtils;

import java.io.Serializable;

//清晰度请求、显示逻辑
public class DefinitionDisplay implements Serializable {
  private String title;  //	视频清晰度显示
  private DefinitionRate h264Rate;
  private DefinitionRate h265Rate;
  private DefinitionRate currentRate;

  private final static String H264 = "h10001";
  private final static String H265 = "h10002";

  public DefinitionRate getH264() {
    return h264Rate;
  }

  public DefinitionRate getH265() {
    return h265Rate;
  }

  void setH264Rate(DefinitionRate h264Rate) {
    this.h264Rate = h264Rate;
  }

  void setH265Rate(DefinitionRate h265Rate) {
    this.h265Rate = h265Rate;
  }


  DefinitionRate getH264Rate() {
    return h264Rate;
  }

  DefinitionRate getH265Rate() {
    return h265Rate;
  }


  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * Each call overwrites title with the rate's title, even when the rate is then dropped. With a
   * codec set, only the two known codec strings are stored. Without a codec, quality decides: 40
   * goes to the 264 slot, 41 to the 265 slot, and 42 is dropped.
   */
  public void addDefinitionRate(DefinitionRate rate) {
    title = rate.getTitle();
    if (!TextUtils.isEmpty(rate.getCodec())) {
      if (H264.equals(rate.getCodec())) {
        h264Rate = rate;
      } else if (H265.equals(rate.getCodec())) {
        h265Rate = rate;
      }
    } else {//没有codec时按quality判断
      int quality = rate.getQuality();
      if (quality == (quality / 10) * 10) {//无codec时 是否整除10：如整除为264
        h264Rate = rate;
      } else if (quality == (quality / 10) * 10 + 1) {//设置为265
        h265Rate = rate;
      }
    }
  }

  /**
   * True when either filled slot has exactly this quality.
   */
  public boolean isEqualseQuality(int quality) {
    if ((h264Rate == null || h264Rate.getQuality() != quality) && (h265Rate == null || h265Rate.getQuality() != quality)) {
      return false;
    }
    return true;
  }

  /**
   * Also sets currentRate as a side effect. Returns -1 and leaves currentRate unchanged when both
   * slots are empty.
   */
  public int getQuality() {
    if (h265Rate != null) {/**默认优先取265*/
      currentRate = h265Rate;
      return h265Rate.getQuality();
    } else if (h264Rate != null) {
      currentRate = h264Rate;
      return h264Rate.getQuality();
    }
    return -1;
  }

  @Override
  public String toString() {
    if (h264Rate != null && h265Rate != null) {
      return "{" + h264Rate + "," + h265Rate + "}";
    } else if (h264Rate != null) {
      return h264Rate.toString();
    } else if (h265Rate != null) {
      return h265Rate.toString();
    }
    return "[]";
  }

  /**
   * Picks a rate lazily through getQuality; the result is still null if both slots are empty.
   */
  public DefinitionRate getCurrentRate() {
    if (currentRate == null) {
      getQuality();
    }
    return currentRate;
  }

  /**
   * Does not call getQuality, so this returns null until getQuality or getCurrentRate has chosen a
   * rate.
   */
  public String getResolution() {
    return null == currentRate ? null : String.valueOf(currentRate.getResolution());
  }
}
