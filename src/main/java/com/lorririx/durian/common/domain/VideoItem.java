/*
 * Holds one video entry as parsed from JSON; Gson maps the snake_case keys through
 * @SerializedName. Playback can come from any of three sources: playUrl, playCode and playCode2.
 * isVideo treats them as interchangeable, so one is enough. isvr, vrArgs and rates carry the
 * player's VR and definition data, and the nested Match links the entry to an event. The class is
 * Serializable, so a non-null author, subject, vrArgs or rates element must also be serializable
 * at runtime, or writing the object throws NotSerializableException.
 */
package com.lorririx.durian.common.domain;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Title, id and image are inherited from BaseItem; buildVideoItem reaches them through the
 * inherited setters.
 */
public class VideoItem extends BaseItem implements Serializable
{
    private static final String TAG = "DynamicItem";

    private String url;
    @SerializedName("large_image")
    private String largeImage;
    /*视频地址*/
    @SerializedName("play_url")
    private String playUrl;
    /*视频地址码*/
    @SerializedName("play_code")
    private String playCode;

    @SerializedName("play_code2")
    private String playCode2;

    private String parent;

    private String site;

    private String subtitle;

    /*网站来源*/
    private String origin;

    //播放器使用:该视频是否vr视频 1==vr 其他==普通视频
    private int isvr;

    private Match match;

    private String brief;

    private long duration;

    /**
     * Defaults to true, so the bottom line is shown unless setButtomLineShow(false) is called or
     * parsed data sets it otherwise.
     */
    private boolean isButtomLineShow = true;

    private AuthorItem author;

    private SalivaItem subject;

    @SerializedName("relative_tm")
    private long relativeTm;

    private int brandwm;

    private VRArgs vrArgs;

    @Expose
    @SerializedName("issue_no")
    private String issueNo;

    @SerializedName("match_id")
    private int matchId;

    //播放器使用的清晰度数据
    private ArrayList<DefinitionDisplay> rates;


    /**
     * Fills only what playback and display need; every other field keeps its default (null, 0,
     * false, or true for isButtomLineShow). newsId becomes the inherited id, and isVR is stored as
     * given, so only the value 1 later makes isVR() return true.
     */
    public static VideoItem buildVideoItem(String title, String site, long newsId, String image, String playUrl, String playCode, int isVR) {
       VideoItem videoItem = new VideoItem();
        videoItem.setTitle(title);
        videoItem.setSite(site);
        videoItem.setId(newsId);
        videoItem.setImage(image);
        videoItem.setPlayUrl(playUrl);
        videoItem.setPlayCode(playCode);
        videoItem.setIsvr(isVR);
        return videoItem;
    }

    public boolean isButtomLineShow()
    {
        return isButtomLineShow;
    }

    public void setButtomLineShow(boolean isButtomLineShow)
    {
        this.isButtomLineShow = isButtomLineShow;
    }

    public AuthorItem getAuthor()
    {
        return author;
    }

    public void setAuthor(AuthorItem author)
    {
        this.author = author;
    }

    public SalivaItem getSubject()
    {
        return subject;
    }

    public void setSubject(SalivaItem subject)
    {
        this.subject = subject;
    }

    public long getRelativeTm()
    {
        return relativeTm;
    }

    public void setRelativeTm(long relativeTm)
    {
        this.relativeTm = relativeTm;
    }
    public Match getMatch() {
        return match;
    }

    public void setMatch(Match match) {
        this.match = match;
    }

    public long getDuration()
    {
        return duration;
    }

    public void setDuration(long duration)
    {
        this.duration = duration;
    }

    public int getBrandwm()
    {
        return brandwm;
    }

    public void setBrandwm(int brandwm)
    {
        this.brandwm = brandwm;
    }

    public VRArgs getVrArgs()
    {
        return vrArgs;
    }

    public void setVrArgs(VRArgs vrArgs)
    {
        this.vrArgs = vrArgs;
    }

    public String getPlayCode2() {
        return playCode2;
    }

    /**
     * Unlike the other setters this one returns the item, so calls can be chained, e.g.
     * VideoItem.buildVideoItem(...).setPlayCode2(code).
     */
    public VideoItem setPlayCode2(String playCode2) {
        this.playCode2 = playCode2;
        return this;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }


    public String getIssueNo() {
        return issueNo;
    }

    public void setIssueNo(String issueNo) {
        this.issueNo = issueNo;
    }

    public String getUrl()
    {
        return url;
    }
    
    public void setUrl(String url)
    {
        this.url = url;
    }
    
    public String getPlayUrl()
    {
        return playUrl;
    }
    
    public void setPlayUrl(String playUrl)
    {
        this.playUrl = playUrl;
    }
    
    public String getPlayCode()
    {
        return playCode;
    }
    
    public void setPlayCode(String playCode)
    {
        this.playCode = playCode;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. So playUrl "", playCode null and playCode2 "abc"
     * still count as a video; only when all three are null or empty is the result false.
     */
    public boolean isVideo() {
        return !TextUtils.isEmpty(playUrl) || !TextUtils.isEmpty(playCode) || !TextUtils.isEmpty(playCode2);
    }

    public int getIsvr()
    {
        return isvr;
    }

    public void setIsvr(int isvr)
    {
        this.isvr = isvr;
    }

    /**
     * Only exactly 1 counts as VR; 0, 2 or -1 all mean a plain video.
     */
    public boolean isVR() {
        return isvr==1;
    }

    /**
     * 所属比赛id
     */
    public int getMatchId() {
        return matchId;
    }

    public void setMatchId(int matchId) {
        this.matchId = matchId;
    }


    public ArrayList<DefinitionDisplay> getRates() {
        return rates;
    }

    public void setRates(ArrayList<DefinitionDisplay> rates) {
        this.rates = rates;
    }

    /**
     * Overrides the BaseItem accessor with the value parsed from the large_image key.
     */
    @Override
    public String getLargeImage() {
        return largeImage;
    }

    public void setLargeImage(String largeImage) {
        this.largeImage = largeImage;
    }

    /**
     * Lists only playUrl, playCode2 and the Match, through Match.toString. playCode and every
     * other field are left out of the output.
     */
    @Override
    public String toString() {
        return "VideoItem{" +
                "playUrl='" + playUrl + '\'' +
                ", playCode2='" + playCode2 + '\'' +
                ", match=" + match +
                '}';
    }


    /**
     * 比赛信息
     */
    public static class Match implements Serializable {

        private int eventId;

        private long startTM;

        public int getEventId() {
            return eventId;
        }

        public void setEventId(int eventId) {
            this.eventId = eventId;
        }

        public long getStartTM() {
            return startTM;
        }

        public void setStartTM(long startTM) {
            this.startTM = startTM;
        }

        /**
         * Prints both fields even when unset, so a Match never filled in shows eventId=0 and
         * startTM=0.
         */
        @Override
        public String toString() {
            return "Match{" +
                    "eventId=" + eventId +
                    ", startTM=" + startTM +
                    '}';
        }
    }
}
