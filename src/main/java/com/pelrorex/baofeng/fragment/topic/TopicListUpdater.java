/*
 * Receives a full topic list, appended topics, an error code, or a refresh request.
 */
package com.pelrorex.baofeng.fragment.topic;

import com.pelrorex.baofeng.bean.TopicItem.TopicItem;

import java.util.List;

public interface TopicListUpdater {
    void showTopics(List<TopicItem> topics);
    void showErrorCode(int code);
    void appendTopics(List<TopicItem> topics);
    void refreshTopics();
}
