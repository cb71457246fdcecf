/*
 * Holds one event's play rule as parsed integers: which event it applies to, the mode inside and
 * after the sensitive window, the mode for event videos without a start time, and the window
 * length.
 */
package com.pelrorex.baofeng.playback;

/**
 * 赛事播放方式变量
 */
public final class EventStrategyBean {
    public int eventId; // 与此对象匹配的赛事id
    public int sensitivePlayMode; // 敏感期播放方式
    public int nonSensitivePlayMode; // 非敏感期播放方式
    public int nonMatchDefaultPlayMode; // 赛事中非正在进行比赛的播放方式
    /**
     * Added to the match start time and compared with the server time in seconds to tell whether
     * the sensitive window is over.
     */
    public int sensitiveDuration; // 敏感期时长

    /**
     * The printed labels differ from the field names, so logs must be searched by these labels.
     */
    @Override
    public final String toString() {
        return "EventStrategyBean{" +
                "eventId=" + eventId +
                ", sensitivePeriodPlayMode=" + sensitivePlayMode +
                ", nonsensitivePeriodPlayMode=" + nonSensitivePlayMode +
                ", nonMatchVideodefaultPlayMode=" + nonMatchDefaultPlayMode +
                ", sensitivePeriodDuration=" + sensitiveDuration +
                '}';
    }
}
