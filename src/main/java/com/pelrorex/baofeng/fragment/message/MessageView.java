/*
 * Declares what a message screen must offer: showing presenter items, active events and properties
 * together with the result of using one, and managing a list of MessageItem entries by adding,
 * removing, updating, clearing, refreshing and scrolling it. It also carries click and action
 * hooks for single messages, paging through loadMore and onPageFinished, and switching between
 * hiding the list and an empty view.
 */
package com.pelrorex.baofeng.fragment.message;

import com.pelrorex.baofeng.bean.matchmsg.presenter.MessagePresenterItem;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterActiveEventMessage;
import com.pelrorex.baofeng.emoticon.bean.PropertyBean;
import com.lorririx.durian.common.domain.message.MessageItem;

import java.util.List;

public interface MessageView {

    void showPresenterItem(MessagePresenterItem msg);

    void showActiveEvent(PresenterActiveEventMessage msg);

    void showProperty(PropertyBean property);

    void showPropertyResult(PropertyBean property, int size, String errorInfo);

    void showMessage(MessageItem msg);

    void showPropertyFrom(String nickname, PropertyBean property, int size);

    void removeMessage(MessageItem msg);

    void removeMessages(List<MessageItem> messages);

    void addMessage(MessageItem msg);

    void addMessages(List<MessageItem> messages);

    void updateMessage(MessageItem msg);

    void onMessageClick(MessageItem msg);

    void onMessageAction(MessageItem msg);

    void clearMessages();

    void scrollToBottom();

    void refreshMessages();

    void hideList();

    void showEmptyView();

    void loadMore();

    void onPageFinished();

}
