/*
 * Same topic callbacks as TopicListUpdater, plus showErrorMessage, which carries an error type and
 * its message text.
 */
package com.pelrorex.baofeng.fragment.topic;

import com.pelrorex.baofeng.bean.TopicItem.TopicItem;

import java.util.List;

public interface TopicListView {
    void showTopics(List<TopicItem> topics);
    void showErrorCode(int code);
    void showErrorMessage(int type, String message);
    void appendTopics(List<TopicItem> topics);
    void refreshTopics();
}
