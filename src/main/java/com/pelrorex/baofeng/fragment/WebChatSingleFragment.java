/*
 * Shows the comment thread of one topic from the Cyan comment SDK and lets a logged-in user post
 * comments or replies to it. loadComments fetches the topic by its source id with a page size of
 * 20 and turns each Comment into a HashMap row for WebCommentAdapter. It hands that list to the
 * WeakHandler as message 3, and handlerCallback then updates the adapter and the loading, empty
 * and error views. onLoadMore fetches later pages through the topic id saved by the first load, so
 * it depends on loadComments having succeeded. Replies are marked by a text prefix that onReply
 * puts in the input and onClick strips before submitting.
 */
package com.pelrorex.baofeng.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvilin.statistics.StatisticsAgent;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.WebCommentAdapter;
import com.pelrorex.baofeng.utils.CyanManager;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.TaskReporter;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.utils.ActivityUtils;
import com.pelrorex.baofeng.view.LoginDialog;
import com.pelrorex.baofeng.view.XlistView.XListView;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WebChatSingleFragment extends BaseLoginFragment
        implements XListView.XListViewListener, IHandlerMessage {
    WebCommentAdapter commentAdapter;

    private final static String TAG = WebChatSingleFragment.class.getSimpleName();

    protected WeakHandler<WebChatSingleFragment> handler;
    protected XListView listView;

    /**
     * Rows shown by the adapter; each map holds id, nickname, time, content, avatar_url,
     * support_count and reply_id, plus reply_comment when reply_id is not 0.
     */
    List<HashMap<String, Object>> comments;

    LoginDialog loginDialog;

    /**
     * True while a later page is being fetched; loadComments and onRefresh set it back to false,
     * which stops a late page from being appended.
     */
    boolean loadingMore = false;
    /**
     * Set once a later page comes back empty; after that onLoadMore only stops the footer.
     */
    boolean noMoreData = false;
    /**
     * Topic id returned by loadTopic and used by getTopicComments and submitComment; it stays 0
     * until the first load succeeds.
     */
    long topicId = 0;
    /**
     * Page numbers start at 1; page 1 always comes from loadTopic and later pages from
     * getTopicComments.
     */
    private int page = 1;
    /**
     * Text put in front of the input by onReply; onClick treats any input that starts with it as a
     * reply.
     */
    private String replyPrefix = "";
    /**
     * Comment id passed as the parent to submitComment when sending a reply.
     */
    private long replyToId = 0;
    /**
     * Reply id kept as a string only for the task report after a successful reply.
     */
    String replyId = "";

    private View rootView;
    protected String topicSourceId;
    /**
     * Becomes true once setAccountInfo succeeds; from then on the focus listener no longer
     * intercepts focus.
     */
    boolean loginPrompted = false;

    /**
     * onCreate reads the source id back from the arguments without a null check, so the fragment
     * expects to be built through this method.
     */
    public static WebChatSingleFragment newInstance(String topicSourceId) {
        WebChatSingleFragment fragment = new WebChatSingleFragment();
        Bundle args = new Bundle();
        args.putString("topicSourceId", topicSourceId);
        fragment.setArguments(args);
        return fragment;
    }

    public WebChatSingleFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        topicSourceId = getArguments().getString("topicSourceId");

        // Created before any request starts, because the SDK callbacks post their results through
        // it.
        handler = new WeakHandler<>(this);

        comments = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The network receiver is registered only while the fragment is resumed and is removed
        // again in onPause.
        this.registerNetWorkReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.unRegisterNetWorkReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_webchat_single, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sendButton = (TextView) view.findViewById(R.id.chat_send);
        inputEdit = (EditText) view.findViewById(R.id.input_send_edittext);

        listView = (XListView) view.findViewById(R.id._xlist);
        commentAdapter = new WebCommentAdapter(getActivity());

        listView.setAdapter(commentAdapter);
        // Pull-to-refresh is off, so the only list trigger is the load-more footer, which calls
        // onLoadMore.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setDividerHeight(DensityUtils.dip2px(getContext(), 1.0F));

        loginDialog = new LoginDialog(getActivity());

        // Starts the first load; its result arrives later through message 3.
        this.refresh();

        sendButton.setOnClickListener(this);
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The first focus goes one of two ways. A user who is not logged in gets an event
                // logged and the login dialog shown. A user who is logged in has their account
                // pushed to the SDK. In both cases focus is dropped, and the listener stops
                // intercepting once loginPrompted is true.
                if (hasFocus && !loginPrompted) {
                    if (!LoginUtils.isLogin(getActivity())) {
                        StatisticsAgent.onEvent(getActivity(), "separatepage", "videodetail", "function", "login", "", "");
                        loginDialog.show();
                        v.clearFocus();
                    } else {
                        syncAccountInfo();
                        v.clearFocus();
                    }
                }
            }
        });

        commentAdapter.setOnItemDialogCallback(new WebCommentAdapter.OnItemDialogCallback() {
            @Override
            public void onReport(HashMap<String, Object> map) {
                // Reporting only shows a toast naming the user and clears the input; no request is
                // sent.
                Toast.makeText(getContext(), "已举报 " + map.get("nickname").toString(), Toast.LENGTH_SHORT).show();
                inputEdit.setText("");
            }

            @Override
            public void onReply(HashMap<String, Object> map) {
                // Fills the input with the reply prefix and saves both ids. For nickname "Ann" the
                // prefix is "回复 Ann: ". Message 9 then opens the keyboard on the input.
                inputEdit.setText("回复 " + map.get("nickname").toString() + ": ");
                replyPrefix = "回复 " + map.get("nickname").toString() + ": ";
                replyToId = (Long) map.get("id");
                replyId = "" + map.get("reply_id");
                handler.sendEmptyMessage(9);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Syncs the account again if the user is already logged in when the activity is created.
        if (LoginUtils.isLogin(getActivity()))
            syncAccountInfo();
    }

    /**
     * Without a network it shows the error view and hides the spinner. Otherwise it clears the
     * empty and error views, shows the spinner and starts a fresh load.
     */
    private void refresh() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            this.showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
            dismissLoadingView();
            return;
        }

        dismissContentEmptyView();
        dismissNetErroView();
        showLoadingView();
        loadComments();
    }

    public final void loadComments() {
        // Resets the paging state so a reload, including the one after a post, starts again at
        // page 1.
        page = 1;
        loadingMore = false;
        noMoreData = false;

        CyanManager.getInstance().getCyanSdk(getContext())
                .loadTopic(topicSourceId, null, "", "", 20, 1, "", "", 0, 0, new CyanRequestListener() {
                    @Override
                    public void onRequestSucceeded(Object result) {
                        TopicLoadResp resp = (TopicLoadResp) result;
                        topicId = resp.topic_id;
                        List<Comment> comments = resp.comments;
                        // Swaps in a new list instead of clearing the old one; message 3 carries
                        // this same list object.
                        WebChatSingleFragment.this.comments = new ArrayList<>();
                        if (comments != null)
                            for (Comment comment : comments) {
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                map.put("id", comment.comment_id);
                                map.put("nickname", comment.passport.nickname);
                                map.put("time", TimeFormatter.formatTimeAgo(comment.create_time));

                                map.put("content", comment.content);
                                map.put("avatar_url", comment.passport.img_url);
                                map.put("support_count", comment.support_count);
                                map.put("reply_id", comment.reply_id);

                                // A comment with a non-zero reply_id carries its quoted parent as
                                // the first entry of comment.comments, which is stored as
                                // reply_comment.
                                if (comment.reply_id != 0) {
                                    map.put("reply_comment", comment.comments.get(0));
                                }

                                WebChatSingleFragment.this.comments.add(map);
                            }

                        Message m = handler.obtainMessage();
                        m.what = 3;
                        m.obj = WebChatSingleFragment.this.comments;
                        m.sendToTarget();
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        // Message 4 stops the load-more footer and hides the spinner.
                        handler.sendEmptyMessage(4);
                    }
                });
    }

    @Override
    public final void onRefresh() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            loadingMore = false;
            loadComments();
        } else
            showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
    }

    @Override
    public final void onLoadMore() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // The page is incremented before the request. With page 1 loaded, the first scroll to
            // the bottom asks for page 2.
            loadingMore = true;
            if (!noMoreData) {
                page++;
                loadingMore = true;

                CyanManager.getInstance().getCyanSdk(getContext())
                        .getTopicComments(topicId, 20, page, "", "", 0, 0, new CyanRequestListener() {
                            @Override
                            public void onRequestSucceeded(Object result) {
                                TopicCommentsResp resp = (TopicCommentsResp) result;
                                // The response can arrive after the fragment is detached, so the
                                // rows are built only while it is still attached.
                                if (getActivity() != null && isAdded()) {
                                    List<Comment> comments = resp.comments;

                                    List<HashMap<String, Object>> list = new ArrayList<>();
                                    for (Comment comment : comments) {
                                        HashMap<String, Object> map = new HashMap<String, Object>();
                                        map.put("id", comment.comment_id);
                                        map.put("nickname", comment.passport.nickname);
                                        map.put("time", TimeFormatter.formatTimeAgo(comment.create_time));

                                        map.put("content", comment.content);
                                        map.put("avatar_url", comment.passport.img_url);
                                        map.put("support_count", comment.support_count);
                                        map.put("reply_id", comment.reply_id);

                                        if (comment.reply_id != 0) {
                                            map.put("reply_comment", comment.comments.get(0));
                                        }

                                        list.add(map);
                                    }

                                    // An empty page ends paging; a non-empty page is appended only
                                    // if no reload reset loadingMore in the meantime.
                                    if (list.size() == 0) {
                                        noMoreData = true;
                                        Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (loadingMore)
                                            WebChatSingleFragment.this.comments.addAll(list);
                                    }
                                    // The adapter is refreshed directly here because this callback
                                    // does not go through message 3.
                                    commentAdapter.setTopicId(topicId);
                                    commentAdapter.setData(WebChatSingleFragment.this.comments);
                                    commentAdapter.notifyDataSetChanged();
                                    listView.stopLoadMore();
                                }
                            }

                            @Override
                            public void onRequestFailed(CyanException e) {
                                // Rolls the page back on failure, so the next scroll asks for the
                                // same page again.
                                if (loadingMore)
                                    page--;
                                handler.sendEmptyMessage(4);
                            }
                        });
            } else {
                listView.stopLoadMore();
            }
        } else
            showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
    }

    @Override
    public void handlerCallback(Message msg) {
        // Handles message 3 (first page loaded), 4 (request failed), 2001 (hide spinner and resync
        // the account) and 9 (open the keyboard for a reply).
        switch (msg.what) {
            case 3:
                listView.stopLoadMore();
                List<HashMap<String, Object>> loaded = (List<HashMap<String, Object>>) msg.obj;

                // An empty first page shows the empty view.
                if (comments == null || comments.size() == 0)
                    showContentEmptyView();
                else {
                    // The load callback sends the same list object it stored, so this append is
                    // skipped in that case and no rows are doubled.
                    if (loadingMore && loaded != comments) {
                        comments.addAll(loaded);
                    }
                }

                commentAdapter.setTopicId(topicId);
                commentAdapter.setData(comments);
                commentAdapter.notifyDataSetChanged();

                // After a load the list scrolls back to the newest rows at the top.
                if (comments.size() > 0) {
                    listView.smoothScrollToPosition(0);
                }
                dismissLoadingView();
                dismissNetErroView();
                if (comments.size() > 0)
                    dismissContentEmptyView();
                break;
            case 4:
                listView.stopLoadMore();
                dismissLoadingView();
                break;
            case 2001:
                dismissLoadingView();
                syncAccountInfo();
                break;

            case 9:
                // simulate a tap so the input gets focus and the keyboard opens
                inputEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inputEdit.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                        inputEdit.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                        inputEdit.setSelection(inputEdit.getText().length());
                        inputEdit.findFocus();
                    }
                }, 200);
                break;
        }
    }

    /**
     * Set in onViewCreated; its click goes to onClick with the id chat_send.
     */
    private TextView sendButton;
    EditText inputEdit;

    @Override
    public void onClick(View v) {
        // A tap on the net-error view retries the full refresh.
        switch (v.getId()) {
            case R.id.fragment_net_error_subTree:
                this.refresh();
                break;
            case R.id.chat_send:
                // A send from a user who is not logged in is ignored without a message.
                if (!LoginUtils.isLogin(getActivity())) {
                    return;
                }

                String input = inputEdit.getText().toString();
                if (input.equals("")) {
                    Toast.makeText(getContext(), "发送内容为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    // Input counts as a reply only while a prefix is saved and the text starts
                    // with it.
                    boolean isReply = false;
                    if (!replyPrefix.equals("")) {
                        if (input.startsWith(replyPrefix)) {
                            isReply = true;
                        }
                    }
                    if (isReply) {
                        if (input.length() == replyPrefix.length()) {
                            Toast.makeText(getContext(), "回复内容为空", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (input.length() < replyPrefix.length()) {
                            Toast.makeText(getContext(), "回复名字有误", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Strips the prefix before sending. With prefix "回复 Ann: " (8 chars) and
                        // input "回复 Ann: hi", "hi" is sent under replyToId; input equal to the
                        // prefix alone is rejected above. The reply text is not trimmed.
                        input = input.substring(replyPrefix.length(), input.length());

                        CyanManager.getInstance().getCyanSdk(getContext()).submitComment(topicId, input, replyToId, null, 0, 0,
                                null, new CyanRequestListener() {
                                    @Override
                                    public void onRequestSucceeded(Object result) {
                                        // On success it reports the reply task with replyId,
                                        // clears the input, hides the keyboard and reloads from
                                        // page 1, so the new reply shows up.
                                        TaskReporter.commitTask(App.getAppContext(), "reply_news_comment", replyId + "", 1,
                                                3, TimeFormatter.getServerTimeSeconds());

                                        Toast.makeText(getContext(), "回复成功", Toast.LENGTH_SHORT).show();
                                        inputEdit.setText("");
                                        ActivityUtils.hideKeyboard(getActivity());
                                        WebChatSingleFragment.this.loadComments();
                                    }

                                    @Override
                                    public void onRequestFailed(CyanException e) {
                                        Toast.makeText(getContext(), e.error_msg, Toast.LENGTH_SHORT).show();
                                    }
                                });
                    } else
                        CyanManager.getInstance().getCyanSdk(getContext()).submitComment(topicId, input.trim(),
                                0, null, 0, 0, null, new CyanRequestListener() {
                                    @Override
                                    public void onRequestSucceeded(Object result) {
                                        TaskReporter.commitTask(App.getAppContext(), "comment_news", "", 2,
                                                3, TimeFormatter.getServerTimeSeconds());

                                        inputEdit.setText("");
                                        ActivityUtils.hideKeyboard(getActivity());
                                        WebChatSingleFragment.this.loadComments();
                                    }

                                    @Override
                                    public void onRequestFailed(CyanException e) {
                                        Toast.makeText(getContext(), "发送失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                } catch (CyanException e) {
                }

                break;
            default:
                break;
        }
    }

    /**
     * Copies the stored user id, name and avatar into an AccountInfo so that posts through the SDK
     * appear under this user. Only success sets loginPrompted, so after an error the next focus
     * tries again.
     */
    final void syncAccountInfo() {
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.isv_refer_id = LoginUtils.getLoginInfo(getActivity(), "login_user_user_id");
        accountInfo.nickname = LoginUtils.getLoginInfo(getActivity(), "login_user_name");
        accountInfo.img_url = LoginUtils.getLoginInfo(getActivity(), "login_user_head_img");
        CyanManager.getInstance().getCyanSdk(getContext()).setAccountInfo(accountInfo, new CallBack() {
            @Override
            public void success() {
                loginPrompted = true;
            }

            @Override
            public void error(CyanException e) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only hands the result to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
