/*
 * Serializable snapshot of a match's progress. Gson maps already_spent and absolute_tm onto the
 * camel-case fields, and stopwatch, name and alias keep their own names. No logic runs here;
 * callers read the values to drive their own timing.
 */
package com.lorririx.durian.common.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 当前状态 {
 * stopwatch：计时记录，0：默认不处理计时，1：上半场计时，2：中场暂停计时，3：下半场计时(由前端进行计时，严格按照比赛轨迹进行赋值)
 * name： 目前比赛进程的名称（上半场，中场，下半场，加时）。
 * alias： 常用缩写
 * already_spent ：已过时间（以秒为单位）接口stopwatch=1/3 时有值，=2为0
 * absolute_tm: 已过时间*1000 + system_time
 * }
 */

public class CurrentPhase implements Serializable {
  private int stopwatch;
  private String name;
  private String alias;
  /**
   * Seconds already played, per the class comment. A phase 90 seconds in stores 90.
   */
  @Expose
  @SerializedName("already_spent")
  private long alreadySpent;
  /**
   * Following the class comment's formula, 90 seconds spent with a system time of 1,000,000 ms
   * gives 90*1000 + 1,000,000 = 1,090,000.
   */
  @Expose
  @SerializedName("absolute_tm")
  private long absoluteTm;

  public int getStopwatch() {
    return stopwatch;
  }

  public void setStopwatch(int stopwatch) {
    this.stopwatch = stopwatch;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getAlias() {
    return alias;
  }

  public void setAlias(String alias) {
    this.alias = alias;
  }

  public long getAlreadySpent() {
    return alreadySpent;
  }

  public void setAlreadySpent(long alreadySpent) {
    this.alreadySpent = alreadySpent;
  }

  public long getAbsoluteTm() {
    return absoluteTm;
  }

  public void setAbsoluteTm(long absoluteTm) {
    this.absoluteTm = absoluteTm;
  }
}
