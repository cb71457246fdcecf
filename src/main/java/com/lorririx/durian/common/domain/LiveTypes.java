/*
 * Holds four integer status codes for a match's message and stream content, each with a
 * third-party counterpart. The codes follow the table in the class comment, and the int default 0
 * is not one of them.
 */
package com.lorririx.durian.common.domain;

import java.io.Serializable;

/**
 * 各值的标识说明：
 * -1：直播未开始或视频未就绪，2：视频正在截取中，9：视频已就绪，3：视频截取异常，
 * 4：视频就绪后异动检测中，5：异动检测失败，7：异动发布中，8：发布失败，1：异动已发布
 */

public class LiveTypes implements Serializable {
  private int message;
  private int message3rd;
  private int stream;
  private int stream3rd;

  public int getMessage() {
    return message;
  }

  public void setMessage(int message) {
    this.message = message;
  }

  public int getMessage3rd() {
    return message3rd;
  }

  public void setMessage3rd(int message3rd) {
    this.message3rd = message3rd;
  }

  public int getStream() {
    return stream;
  }

  public void setStream(int stream) {
    this.stream = stream;
  }

  public int getStream3rd() {
    return stream3rd;
  }

  public void setStream3rd(int stream3rd) {
    this.stream3rd = stream3rd;
  }
}
