/*
 * Carries one match's summary, viewer count, status, start time, both teams and its live stream
 * sources, and is Serializable. Besides plain getters and setters, it builds two display strings
 * from the titles in the live stream list.
 */
package com.pelrorex.baofeng.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.lorririx.durian.common.domain.TeamInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 赛事详情Bean,需要序列化
 */
public class MatchInfo implements Serializable {
    /**
     * Known values for status; setStatus does not check against them.
     */
    public static final String FINISHED = "finished";
    public static final String NOT_STARTED = "notstarted";
    public static final String ONGOING = "ongoing";
    private static final String TAG = MatchInfo.class.getSimpleName();

    String brief;//赛事摘要
    long viewers;//观众数
    String forecast;//比赛咨询简介

    String status;// 比赛当前状态(未开始，进行中，结束)
    long start_tm;//赛事开始时间
    TeamInfo team1;
    TeamInfo team2;
    @Expose
    @SerializedName(value = "live_play_urls")
    List<LivePlayItem> livePlayUrls;//直播地址信息
    String type;// 类型
    long id;// 赛事id
    private String key;
    private boolean isTag;//辅助字段区别视窗分组数据
    public String getForecast() {
        return forecast;
    }

    public void setForecast(String forecast) {
        this.forecast = forecast;
    }

    public boolean isTag() {
        return isTag;
    }

    public void setTag(boolean tag) {
        isTag = tag;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public long getViewers() {
        return viewers;
    }

    public void setViewers(long viewers) {
        this.viewers = viewers;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getStart_tm() {
        return start_tm;
    }

    public void setStart_tm(long start_tm) {
        this.start_tm = start_tm;
    }

    public TeamInfo getTeam1() {
        return team1;
    }

    public void setTeam1(TeamInfo team1) {
        this.team1 = team1;
    }

    public TeamInfo getTeam2() {
        return team2;
    }

    public void setTeam2(TeamInfo team2) {
        this.team2 = team2;
    }

    public List<LivePlayItem> getLivePlayUrls() {
        return livePlayUrls;
    }

    public void setLivePlayUrls(List<LivePlayItem> livePlayUrls) {
        this.livePlayUrls = livePlayUrls;
    }

    /**
     * Appends every title followed by two apostrophes, then removes only the final character, so
     * titles A and B give A''B'. A null or empty list gives an empty string.
     */
    public String getPlaySrcStr() {
        StringBuffer buffer = new StringBuffer();
        if (livePlayUrls == null) {
            return buffer.toString();
        }
        if (livePlayUrls.size() > 0) {
            for(LivePlayItem item : livePlayUrls){
                buffer.append(item.getTitle()).append("''");
            }
            buffer.deleteCharAt(buffer.length() - 1);
        }
        return buffer.toString();
    }
    /**
     * Returns the own-source name by itself as soon as any title contains it. Otherwise it joins
     * at most the first four titles with single spaces. A null or empty list gives an empty
     * string.
     */
    public String getPlaySrcStr1(){
        StringBuffer buffer = new StringBuffer();
        if (livePlayUrls == null) {
            return buffer.toString();
        }
        if (livePlayUrls.size() > 0) {
            for(LivePlayItem item : livePlayUrls){
                if(item.getTitle().contains("暴风体育")){
                    return "暴风体育";//优先展示自有直播源
                }
            }
            int i = 0;
            for(LivePlayItem item : livePlayUrls){
                // i counts the titles already appended, so the loop stops before the fifth: titles
                // A to E give A B C D once the trailing space is trimmed.
                if(i > 3) break;
                buffer.append(item.getTitle()).append(" ");
                i++;
            }
            // Runs only after at least one title was appended, so there is always a trailing space
            // to remove.
            buffer.deleteCharAt(buffer.length() - 1);
        }
        return buffer.toString();
    }

    @Override
    public String toString() {
        return "MatchInfo{" +
                "brief='" + brief + '\'' +
                ", viewers=" + viewers +
                ", forecast='" + forecast + '\'' +
                ", status='" + status + '\'' +
                ", start_tm=" + start_tm +
                ", team1=" + team1 +
                ", team2=" + team2 +
                ", livePlayUrls=" + livePlayUrls +
                ", type='" + type + '\'' +
                ", id=" + id +
                ", key='" + key + '\'' +
                ", isTag=" + isTag +
                '}';
    }
}
