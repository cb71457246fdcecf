/*
 * Holds one match as parsed from JSON: start, finish, score and live-stream times, a status
 * string, live streams, lottery, timeline and forecast lists, and the current phase. Gson fills
 * the annotated fields from their snake_case keys, and the other fields are set through setters.
 * getTitle falls back to the brief when no title is set. A private ranking of the status constants
 * lets a candidate status be compared with the stored one.
 */
package com.lorririx.durian.common.domain;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Match的基类
 */

public class BaseMatch extends SuperItem implements Serializable {

  private static final String TAG = "BaseMatch";
  /**
   * Live-content kind names: message, vr, stream, stream plus vr, or none.
   */
  public static final String MESSAGE = "message";
  public static final String VR = "vr";
  public static final String STREAM = "stream";
  public static final String STREAM_AND_VR = "stream_and_vr";
  public static final String NONE = "none";

  /**
   * Status strings that getPriority ranks; any other string ranks 0.
   */
  public static final String ONGOING = "ongoing";
  public static final String FINISHED = "finished";
  public static final String NOT_STARTED = "notstarted";
  public static final String POST_PONED = "postponed";
  public static final String CANCELLED = "cancelled";

  protected String brief;
  protected String status;
  @Expose
  @SerializedName("start_tm")
  protected long startTm;

  protected String brief2;
  @Expose
  @SerializedName("live_stream_tm")
  protected long liveStreamTm;
  @Expose
  @SerializedName("live_type")
  private String liveType;
  @Expose
  @SerializedName("deftabs")
  protected DeftabsItem defTabs;
  @Expose
  @SerializedName("finish_tm")
  private long finishTm;

  @Expose
  @SerializedName("live_types")
  private LiveTypes liveTypes;
  @Expose
  @SerializedName("stream")
  private ArrayList<MatchMoreStream> streams;

  @Expose
  @SerializedName("has_host")
  private long hasHost;

  @Expose
  @SerializedName("has_score")
  protected long hasScore;

  private ArrayList<MatchMoreStream> stream3rd;

  @Expose
  @SerializedName("event_id")
  private long eventId;

  private String etype;

  @Expose
  @SerializedName("lottery")
  protected LotteryItem lottery;

  private VideoItem replay;

  @Expose
  @SerializedName("score_tm")
  private long scoreTm;

  protected CurrentPhase currentPhase;

  private int selected;

  /*时间轴数据*/
  private List<BaseItem> timeline;

  /*预测数据*/
  private List<BaseItem> forecast;


  public int getSelected() {
    return selected;
  }

  public void setSelected(int selected) {
    this.selected = selected;
  }

  public List<BaseItem> getTimeline() {
    return timeline;
  }

  public void setTimeline(List<BaseItem> timeline) {
    this.timeline = timeline;
  }

  public String getEtype() {
    return etype;
  }

  public void setEtype(String etype) {
    this.etype = etype;
  }

  public CurrentPhase getCurrentPhase() {
    return currentPhase;
  }

  public void setCurrentPhase(CurrentPhase currentPhase) {
    this.currentPhase = currentPhase;
  }

  public long getScoreTm() {
    return scoreTm;
  }

  public void setScoreTm(long scoreTm) {
    this.scoreTm = scoreTm;
  }

  public LiveTypes getLiveTypes() {
    return liveTypes;
  }

  public void setLiveTypes(LiveTypes liveTypes) {
    this.liveTypes = liveTypes;
  }

  public VideoItem getReplay() {
    return replay;
  }

  public void setReplay(VideoItem replay) {
    this.replay = replay;
  }

  /**
   * Every instance reports the type tag "match".
   */
  @Override
  public String getDTType() {
    return "match";
  }

  public LotteryItem getLottery() {
    return lottery;
  }

  public void setLottery(LotteryItem lottery) {
    this.lottery = lottery;
  }

  public String getBrief2() {
    return brief2;
  }

  public void setBrief2(String brief2) {
    this.brief2 = brief2;
  }

  public List<BaseItem> getForecast() {
    return forecast;
  }

  public void setForecast(List<BaseItem> forecast) {
    this.forecast = forecast;
  }

  public long getEventId() {
    return eventId;
  }

  public void setEventId(long eventId) {
    this.eventId = eventId;
  }

  /**
   * 覆盖父类方法，title为空时标题来自brief
   */
  @Override
  public String getTitle() {
    // A null or empty title falls back to brief: title "" with brief "A vs B" yields "A vs B".
    // Brief itself may be null.
    return TextUtils.isEmpty(title) ? brief : title;
  }

  /**
   * Writes title despite the parameter name and leaves brief unchanged, so getTitle stops falling
   * back once a non-empty value is set.
   */
  @Override
  public void setTitle(String brief) {
    this.title = brief;
  }

  /**
   * 封面图
   */
  @Override
  public String getImage() {
    return image;
  }

  @Override
  public void setImage(String coverImage) {
    this.image = coverImage;
  }

  /**
   * 返回简介，title为空时作为标题数据源
   */
  public String getBrief() {
    return brief;
  }

  public void setBrief(String brief) {
    this.brief = brief;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  /**
   * True only when the candidate ranks strictly above the stored status. Stored "ongoing" (2)
   * against new "finished" (3) gives true, and new "ongoing" gives false. An unknown new status
   * (0) never wins.
   */
  private boolean isHighPriority(String status) {
    int newPriority = getPriority(status);
    int oldPriority = getPriority(this.status);
    return newPriority > oldPriority;
  }

  /**
   * Ranks notstarted 1, ongoing 2, finished 3, postponed or cancelled 4, and anything else, null
   * included, 0. The starting value 4 is overwritten on every path.
   */
  private int getPriority(String status) {
    int priority = 4;
    if (TextUtils.equals(NOT_STARTED, status)) {
      priority = 1;
    } else if (TextUtils.equals(ONGOING, status)) {
      priority = 2;
    } else if (TextUtils.equals(FINISHED, status)) {
      priority = 3;
    } else if (TextUtils.equals(POST_PONED, status) || TextUtils.equals(CANCELLED, status)) {
      priority = 4;
    } else {
      priority = 0;
    }
    return priority;
  }

  /**
   * Reads startTm, which Gson fills from the JSON key start_tm.
   */
  public long getStart_tm() {
    return startTm;
  }

  public void setStart_tm(long start_tm) {
    this.startTm = start_tm;
  }

  public long getFinishTm() {
    return finishTm;
  }

  public void setFinishTm(long finishTm) {
    this.finishTm = finishTm;
  }

  public String getLiveType() {
    return liveType;
  }

  public void setLiveType(String liveType) {
    this.liveType = liveType;
  }

  public long getLiveStreamTm() {
    return liveStreamTm;
  }

  public void setLiveStreamTm(long liveStreamTm) {
    this.liveStreamTm = liveStreamTm;
  }

  public long getHasHost() {
    return hasHost;
  }

  public void setHasHost(long hasHost) {
    this.hasHost = hasHost;
  }

  public ArrayList<MatchMoreStream> getStreams() {
    return streams;
  }

  public void setStreams(ArrayList<MatchMoreStream> streams) {
    this.streams = streams;
  }

  public ArrayList<MatchMoreStream> getStream3rd() {
    return stream3rd;
  }

  /**
   * Returns this so that calls can be chained.
   */
  public BaseMatch setStream3rd(ArrayList<MatchMoreStream> stream3rd) {
    this.stream3rd = stream3rd;
    return this;
  }

  public DeftabsItem getDefTabs() {
    return defTabs;
  }

  public void setDefTabs(DeftabsItem defTabs) {
    this.defTabs = defTabs;
  }

  public long getHasScore() {
    return hasScore;
  }

  public void setHasScore(long hasScore) {
    this.hasScore = hasScore;
  }
}
