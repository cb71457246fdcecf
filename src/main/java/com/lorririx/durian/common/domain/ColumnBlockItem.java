/*
 * Column element whose own brief maps to the JSON key "brief" and which carries a local subscribed
 * flag.
 */
package com.lorririx.durian.common.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 栏目中的数据元素
 */

public class ColumnBlockItem extends SuperItem {

  /**
   * Gson uses this no-arg constructor, so parsed items start as type "block" unless a later value
   * overwrites it.
   */
  public ColumnBlockItem() {
    super();
    setType("block");
  }

  @Expose
  @SerializedName("brief")
  private String blockBrief;

  private boolean isSubscribe;

  /**
   * 获取栏目描述
   */
  public String getBrief() {
    return blockBrief;
  }

  public void setBrief(String brief) {
    this.blockBrief = brief;
  }

  /**
   * 获取是否订阅
   */
  public boolean isSubscribe() {
    return isSubscribe;
  }

  /**
   * 设置是否已订阅
   */
  public void setSubscribe(boolean isSubscribe) {
    this.isSubscribe = isSubscribe;
  }

}
