/*
 * Describes one playable stream of a match: its source fields (site, type, strategy, origin,
 * codec), its start time, the URL and play codes to open it, the VR flag and arguments, and the
 * bitrate options in rates. Most members are plain accessors; three methods derive values. isVR
 * turns the int isvr into a boolean, isH264 tests codec against one fixed value, and getFinalUrl
 * picks which play code a caller should use.
 */
package com.lorririx.durian.common.domain;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class MatchMoreStream implements Serializable {

    /**
     * Numeric identifier; it stays 0 until setId is called.
     */
    private long id;

    /**
     * 策略
     */
    private String strategy;

    /**
     * 回看
     */
    private Replay replay;

    /**
     * 标清
     */
    private String title;

    /**
     * 品牌水印
     */
    private int brandwm;

    /**
     * 多种码流展示
     */
    private ArrayList<DefinitionDisplay> rates;

    /**
     * VR参数信息
     */
    private VRArgs vrargs;

    /**
     * 直播类型
     */
    private String type;

    /**
     * 站点
     */
    private String site;

    /**
     * 源画质
     */
    private String origin;

    /**
     * 直播开始时间
     */
    private long stream_tm;

    /**
     * 直播流
     */
    private String play_url;

    /**
     * 是否vr 1代表vr 0代表非vr直播
     */
    private int isvr;

    /**
     * 播放码
     */
    private String play_code;

    /**
     * 播放码2
     */
    private String play_code2;

    /**
     * 编码，"h10001" 表示 H264
     */
    private String codec;

    public String getStrategy() {
        return strategy;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public Replay getReplay() {
        return replay;
    }

    public void setReplay(Replay replay) {
        this.replay = replay;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns this for chaining, unlike most setters here.
     */
    public MatchMoreStream setTitle(String title) {
        this.title = title;
        return this;
    }

    public int getBrandwm() {
        return brandwm;
    }

    public void setBrandwm(int brandwm) {
        this.brandwm = brandwm;
    }

    public ArrayList<DefinitionDisplay> getRates() {
        return rates;
    }

    public void setRates(ArrayList<DefinitionDisplay> rates) {
        this.rates = rates;
    }

    public VRArgs getVrargs() {
        return vrargs;
    }

    public void setVrargs(VRArgs vrargs) {
        this.vrargs = vrargs;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public long getStream_tm() {
        return stream_tm;
    }

    public void setStream_tm(long stream_tm) {
        this.stream_tm = stream_tm;
    }

    public String getPlay_url() {
        return play_url;
    }

    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }

    /**
     * Only the exact value 1 counts as VR; 0, 2 or any other number returns false.
     */
    public boolean isVR() {
        return isvr == 1;
    }

    public void setIsvr(int isvr) {
        this.isvr = isvr;
    }

    public String getPlay_code() {
        return play_code;
    }

    public String getPlay_code2() {
        return play_code2;
    }

    public int getIsvr() {
        return isvr;
    }

    public String getCodec() {
        return codec;
    }

    /**
     * 获取最终使用的播放码，优先 play_code2，其次 play_code，都为空时返回 null
     */
    public String getFinalUrl() {
        // TextUtils.isEmpty treats both null and an empty string as empty. So with play_code2 null
        // and play_code "x" the result is "x"; with both set, play_code2 wins; with neither, null
        // comes back and the caller must check for it.
        return !TextUtils.isEmpty(play_code2) ? play_code2 : !TextUtils.isEmpty(play_code) ? play_code : null;
    }

    public void setPlay_code(String play_code) {
        this.play_code = play_code;
    }

    public void setPlay_code2(String play_code2) {
        this.play_code2 = play_code2;
    }

    /**
     * Calling equals on the literal keeps a null codec from throwing; it simply returns false. The
     * match is exact and case-sensitive, so "H10001" would not count.
     */
    public boolean isH264() {
        return "h10001".equals(codec);
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
