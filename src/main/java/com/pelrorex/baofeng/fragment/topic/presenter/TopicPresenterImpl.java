/*
 * Loads topic lists over HTTP and hands the results to whichever receiver the constructor got. A
 * TopicListView switches the request to the follow list and adds login values; a TopicListUpdater
 * uses the home list. Both public load calls go through load, which sends the request. On the
 * answer, load routes errors, parsed items and the choice between replacing and appending to that
 * receiver, and refreshTopics closes every attempt.
 */
package com.pelrorex.baofeng.fragment.topic.presenter;

import android.content.Context;

import com.pelrorex.baofeng.bean.TopicItem.TopicItem;
import com.pelrorex.baofeng.fragment.topic.TopicListUpdater;
import com.pelrorex.baofeng.fragment.topic.TopicListView;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.json.TopicJsonParser;
import com.lorririx.durian.common.net.HttpClient2;
import com.lorririx.durian.common.utils.JsonUtils;
import com.lorririx.durian.common.domain.Net;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Topic lists of the community: for a TopicListUpdater (community home) the home list of columns
 * and topics, for a TopicListView (followed topics) the topics the logged-in user follows. An
 * answer is {errno, message, data: {body: [...]}}, whose body TopicJsonParser reads.
 * <p>
 * Error codes given to showErrorCode: -1 unreadable answer, -3 no answer, -5 no further page.
 */
public class TopicPresenterImpl implements TopicPresenter {

    static final String HOME_URL = "http://api.board.example/api/v1/android/board/community/home";
    static final String FOLLOW_URL = "http://api.board.example/api/v1/android/board/thread/follow/list";

    /**
     * Exactly one of these is set, by the constructor used; a non-null listView is what selects
     * the follow list everywhere below.
     */
    private TopicListView listView;
    private TopicListUpdater listUpdater;

    public TopicPresenterImpl(TopicListView view) {
        this.listView = view;
    }

    public TopicPresenterImpl(TopicListUpdater updater) {
        this.listUpdater = updater;
    }

    @Override
    public void loadTopics(Context context) {
        loadTopics(context, new HashMap<String, String>());
    }

    @Override
    public void loadTopics(Context context, Map<String, String> params) {
        // Example: params {key="k1"} give more=true and the page is appended; empty params give
        // more=false and the list is replaced.
        load(context, params, params.containsKey("key"));
    }

    @Override
    public void loadMoreTopics(Context context, Map<String, String> params) {
        load(context, params, true);
    }

    private void load(Context context, Map<String, String> params, final boolean more) {
        // Copied so that adding user_id and token never changes the caller's map.
        Map<String, String> request = new HashMap<>(params);
        String url = HOME_URL;
        if (listView != null) {
            url = FOLLOW_URL;
            // Read from the stored login when the request is built; only the follow list sends
            // them.
            request.put("user_id", LoginUtils.getLoginString(context, "login_user_user_id"));
            request.put("token", LoginUtils.getLoginString(context, "login_user_token"));
        }
        HttpClient2.request(context, url, request, new HttpClient2.HttpCallback() {
            @Override
            public void call(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int errno = JsonUtils.getInt(json, "errno");
                    if (errno != Net.ErrorNo.SUCCESS) {
                        // The follow view also gets the server's message text, while the updater
                        // gets only the errno.
                        if (listView != null) {
                            listView.showErrorMessage(errno, JsonUtils.getString(json, "message"));
                        } else {
                            listUpdater.showErrorCode(errno);
                        }
                    } else {
                        JSONObject data = JsonUtils.getJSONObject(json, "data");
                        List<TopicItem> items = new ArrayList<>();
                        // A success answer without data.body still delivers an empty list, which
                        // clears the list when it is a first page.
                        if (data != null && data.optJSONArray("body") != null) {
                            TopicJsonParser.parse(items, data.optJSONArray("body"));
                        }
                        deliver(items, more);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Covers unreadable JSON and also any exception thrown by the receiver while
                    // it shows the items.
                    showErrorCode(-1);
                }
                // refreshTopics follows every answer, after the error or the items have been
                // passed on.
                refreshTopics();
            }

            @Override
            public void fail(String error) {
                // No answer came: -3, then the same closing refreshTopics.
                showErrorCode(-3);
                refreshTopics();
            }
        });
    }

    private void deliver(List<TopicItem> items, boolean more) {
        // A first page always replaces the list, even when it is empty.
        if (!more) {
            if (listView != null) {
                listView.showTopics(items);
            } else {
                listUpdater.showTopics(items);
            }
        } else if (listView != null) {
            // Only the follow view treats an empty further page as the end and reports -5; the
            // updater receives the empty append as it is.
            if (items.size() == 0) {
                listView.showErrorCode(-5);
            } else {
                listView.appendTopics(items);
            }
        } else {
            listUpdater.appendTopics(items);
        }
    }

    private void showErrorCode(int code) {
        if (listView != null) {
            listView.showErrorCode(code);
        } else {
            listUpdater.showErrorCode(code);
        }
    }

    private void refreshTopics() {
        if (listView != null) {
            listView.refreshTopics();
        } else {
            listUpdater.refreshTopics();
        }
    }
}
