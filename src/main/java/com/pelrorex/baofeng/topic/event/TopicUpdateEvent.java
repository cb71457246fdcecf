/*
 * Carries thread info and a string that the manage center passes to its presenter; the constructor
 * sets needRefresh false, so it must be set to request a save.
 */
package com.pelrorex.baofeng.topic.event;

import com.pelrorex.baofeng.bean.viewmodel.ThreadInfoItem;

/**
 * @ Description: 圈子信息更新事件
 */
public final class TopicUpdateEvent {

    public ThreadInfoItem threadInfo;
    public String content;
    public boolean needRefresh;

    public TopicUpdateEvent (String content, ThreadInfoItem threadInfo) {
        this.content = content;
        this.threadInfo = threadInfo;
        this.needRefresh = false;
    }
}
