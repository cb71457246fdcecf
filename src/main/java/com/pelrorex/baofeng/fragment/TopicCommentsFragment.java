/*
 * Loads, shows and acts on one post or comment thread. The header item comes from a detail
 * endpoint and the replies from a paged list endpoint, each chosen by type. Network callbacks only
 * post messages to a WeakHandler. handlerCallback, on the main thread, updates header and comments
 * and redraws through showItems(), which rebuilds the whole adapter list. Row and header actions
 * arrive as EventBus events in the onEventMainThread methods, registered from onCreate to
 * onDestroy.
 */
package com.pelrorex.baofeng.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.gson.Gson;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.TopicCommentsActivity;
import com.pelrorex.baofeng.adapter.itemview.PostCommentHeader;
import com.pelrorex.baofeng.adapter.itemview.PostCommentView;
import com.pelrorex.baofeng.bean.viewmodel.PostCommentItem;
import com.pelrorex.baofeng.bean.viewmodel.PostHeaderItem;
import com.pelrorex.baofeng.database.CommentsDao;
import com.pelrorex.baofeng.database.TopicDetailIdDao;
import com.pelrorex.baofeng.listener.EndlessRecyclerOnScrollListener;
import com.pelrorex.baofeng.thread.HttpRequestHelper;
import com.pelrorex.baofeng.ui.TipsDialog;
import com.pelrorex.baofeng.utils.AppHelper;
import com.pelrorex.baofeng.utils.Base64Util;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.view.pullrefreshview.PullToRefreshView;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.domain.Net;

import de.greenrobot.event.EventBus;
import io.nlopez.smartadapters.SmartAdapter;
import io.nlopez.smartadapters.adapters.RecyclerMultiAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A post (type "post") or a comment on an article or video (another content type) on top, its
 * replies below, and an input bar to reply to it or to one of the replies. The header and the
 * rows report likes, deletes and reply targets through EventBus; this page sends the requests.
 * An empty reply is refused with a toast.
 */
public class TopicCommentsFragment extends BaseFragment implements IHandlerMessage {

    /**
     * Posted when the shown post was deleted, so the hosting screen closes.
     */
    public static class CloseEvent {
    }

    private static final String POST_DETAIL_URL = "http://api.board.example/api/v1/android/board/thread/post/detail";
    private static final String POST_COMMENTS_URL = "http://api.board.example/api/v1/android/board/thread/comment/list";
    private static final String POST_REPLY_URL = "http://commit.board.example/api/v1/android/board/thread/comment/post";
    private static final String POST_LIKE_URL = "http://commit.board.example/api/v1/android/board/thread/post/like";
    private static final String POST_DELETE_URL = "https://commit.board.example/api/v1/android/board/thread/post/delete";
    private static final String COMMENT_DETAIL_URL = "http://api.comment.example/api/v1/android/comment/detail";
    private static final String COMMENT_REPLIES_URL = "http://api.comment.example/api/v1/android/comment/subcomment/list";
    private static final String COMMENT_REPLY_URL = "http://api.comment.example/api/v1/android/comment/subcomment/new";
    private static final String COMMENT_LIKE_URL = "http://api.comment.example/api/v1/android/comment/like";
    private static final String COMMENT_DELETE_URL = "http://api.comment.example/api/v1/android/comment/delete";

    /**
     * Message codes for handlerCallback. MSG_HEADER and the two comment codes carry their data in
     * obj; MSG_TOAST carries a string resource id.
     */
    private static final int MSG_HEADER = 1;
    private static final int MSG_COMMENTS = 2;
    private static final int MSG_MORE_COMMENTS = 3;
    private static final int MSG_LOAD_FAIL = 4;
    private static final int MSG_REPLIED = 5;
    private static final int MSG_TOAST = 6;
    private static final int MSG_CLOSE = 7;

    /**
     * postId is read once from the arguments in onCreate. idParams sends it as "id" for posts and
     * as "comment_id" otherwise.
     */
    private long postId;
    private String type;
    private String refTitle;
    private boolean showKeyboard;

    private WeakHandler<TopicCommentsFragment> handler;
    private RecyclerView recyclerView;
    private PullToRefreshView pullToRefresh;
    private EditText inputView;
    private RecyclerMultiAdapter adapter;
    private PostHeaderItem header;
    /**
     * Starts empty rather than null, so the size checks in loadComments and the loop in showItems
     * work before the first load.
     */
    private List<PostCommentItem> comments = new ArrayList<>();
    /**
     * Set while a reply-list request is out. MSG_COMMENTS, MSG_MORE_COMMENTS and any MSG_LOAD_FAIL
     * clear it, including a failure that came from a header load.
     */
    private boolean loading;
    /**
     * Set while a reply is being posted; MSG_REPLIED or MSG_TOAST clears it.
     */
    private boolean sending;
    /**
     * Owner of the reply being answered; empty when replying to the post itself.
     */
    private String replyId = "";
    /**
     * The name shown in the input hint; it is reset together with replyId after a reply has been
     * sent.
     */
    private String replyName = "";
    /**
     * Kept so that a new delete request can dismiss any dialog still open before it shows another.
     */
    private TipsDialog tipsDialog;

    /**
     * The bundle is used as given; onCreate reads postId, type, refTitle and showKeyboard from it.
     */
    public static TopicCommentsFragment newInstance(Bundle bundle) {
        TopicCommentsFragment fragment = new TopicCommentsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private boolean isPost() {
        // Any type other than "post", null included, selects the comment endpoints.
        return TextUtils.equals(type, "post");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        postId = args.getLong("postId");
        type = args.getString("type");
        refTitle = args.getString("refTitle");
        showKeyboard = args.getBoolean("showKeyboard");
        // The handler and the EventBus registration live from onCreate to onDestroy, longer than
        // the views. handlerCallback returns early once the fragment is detached.
        handler = new WeakHandler<>(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_topic_comments, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        pullToRefresh = (PullToRefreshView) rootView.findViewById(R.id.pull_to_refresh);
        inputView = (EditText) rootView.findViewById(R.id.et_topic_reply_input);
        rootView.findViewById(R.id.tv_send_comment).setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Maps each item class to its row view, so showItems can mix one header and many replies
        // in a single list.
        adapter = SmartAdapter.empty()
                .map(PostHeaderItem.class, PostCommentHeader.class)
                .map(PostCommentItem.class, PostCommentView.class)
                .into(recyclerView);
        pullToRefresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refreshes both parts. The spinner stops on MSG_COMMENTS or MSG_LOAD_FAIL,
                // not when the header arrives.
                loadHeader();
                loadComments(false);
            }
        });
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                loadComments(true);
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showLoadingView();
        loadHeader();
        loadComments(false);
        if (showKeyboard) {
            showKeyboard();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the parameters every request shares: the id under the key its endpoint type expects,
     * plus user_id when signed in. Each call returns a new map, so callers can add to it. For a
     * comment with postId 42 and a guest, the result is {comment_id=42}.
     */
    private Map<String, String> idParams() {
        Map<String, String> params = new HashMap<>();
        params.put(isPost() ? "id" : "comment_id", String.valueOf(postId));
        if (LoginUtils.isLoggedIn(getActivity())) {
            params.put("user_id", LoginUtils.getLoginString(getActivity(), "login_user_user_id"));
        }
        return params;
    }

    /**
     * {errno, data: {body: post}}
     */
    private void loadHeader() {
        HttpRequestHelper.get(getActivity(), isPost() ? POST_DETAIL_URL : COMMENT_DETAIL_URL, idParams(),
                new HttpRequestHelper.ResponseCallback() {
            @Override
            public void call(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject data = json.optJSONObject("data");
                    // Success needs errno SUCCESS and a data.body object. Anything else, a parse
                    // exception included, becomes MSG_LOAD_FAIL.
                    if (json.optInt("errno") == Net.ErrorNo.SUCCESS && data != null && data.optJSONObject("body") != null) {
                        PostHeaderItem item = new Gson().fromJson(data.optJSONObject("body").toString(), PostHeaderItem.class);
                        handler.obtainMessage(MSG_HEADER, item).sendToTarget();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.obtainMessage(MSG_LOAD_FAIL).sendToTarget();
            }

            @Override
            public void fail(String errorCode) {
                handler.obtainMessage(MSG_LOAD_FAIL).sendToTarget();
            }
        });
    }

    /**
     * {errno, data: {body: [reply...]}}; a next page starts after the last reply's id.
     */
    private void loadComments(final boolean more) {
        // Paging needs a last reply to continue from, so loading more with no replies does
        // nothing. A load already running blocks this one too.
        if (loading || (more && comments.size() == 0)) {
            return;
        }
        loading = true;
        Map<String, String> params = idParams();
        if (more) {
            // For example, with loaded replies whose ids are 9, 7 and 3 in that order, key is "3".
            params.put("key", String.valueOf(comments.get(comments.size() - 1).getId()));
        }
        HttpRequestHelper.get(getActivity(), isPost() ? POST_COMMENTS_URL : COMMENT_REPLIES_URL, params,
                new HttpRequestHelper.ResponseCallback() {
            @Override
            public void call(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject data = json.optJSONObject("data");
                    // A success without a body array yields an empty page, not a failure. Each
                    // reply is tagged with this page's type before it is passed on.
                    if (json.optInt("errno") == Net.ErrorNo.SUCCESS) {
                        JSONArray array = data == null ? null : data.optJSONArray("body");
                        List<PostCommentItem> page = new ArrayList<>();
                        Gson gson = new Gson();
                        for (int i = 0; array != null && i < array.length(); i++) {
                            PostCommentItem item = gson.fromJson(array.optJSONObject(i).toString(), PostCommentItem.class);
                            item.setType(type);
                            page.add(item);
                        }
                        handler.obtainMessage(more ? MSG_MORE_COMMENTS : MSG_COMMENTS, page).sendToTarget();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.obtainMessage(MSG_LOAD_FAIL).sendToTarget();
            }

            @Override
            public void fail(String errorCode) {
                handler.obtainMessage(MSG_LOAD_FAIL).sendToTarget();
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handlerCallback(Message msg) {
        // Replies that arrive after the fragment has left its activity are dropped.
        if (!isAdded()) {
            return;
        }
        switch (msg.what) {
            case MSG_HEADER:
                header = (PostHeaderItem) msg.obj;
                // The header learns the page type. A comment header without its own title takes
                // refTitle from the arguments.
                header.setPostType(type);
                if (!isPost() && TextUtils.isEmpty(header.getThread_title())) {
                    header.setThread_title(refTitle);
                }
                // Guests are looked up under "unknown". The liked state comes from local stores:
                // the post ids a user liked for posts, the comment ids for comments.
                String userId = LoginUtils.isLoggedIn(getActivity())
                        ? LoginUtils.getLoginString(getActivity(), "login_user_user_id") : "unknown";
                header.setLiked(isPost() ? TopicDetailIdDao.getInstance(getActivity()).getIdsByUser(userId).contains(header.getId())
                        : CommentsDao.getInstance(getActivity()).getCommentIdsByUser(userId).contains(header.getId()));
                showItems();
                break;
            case MSG_COMMENTS:
                loading = false;
                dismissLoadingView();
                pullToRefresh.setRefreshing(false);
                // A first page replaces the list outright and drops any pages loaded before.
                comments = (List<PostCommentItem>) msg.obj;
                showItems();
                break;
            case MSG_MORE_COMMENTS:
                loading = false;
                List<PostCommentItem> page = (List<PostCommentItem>) msg.obj;
                // An empty next page only shows a toast; the list and the adapter stay untouched.
                if (page.size() == 0) {
                    ToastUtils.show(getActivity(), R.string.no_more_data);
                } else {
                    comments.addAll(page);
                    showItems();
                }
                break;
            case MSG_LOAD_FAIL:
                loading = false;
                dismissLoadingView();
                pullToRefresh.setRefreshing(false);
                // The error view appears only while no header has loaded; later failures just stop
                // the spinners.
                if (header == null) {
                    showNetErroView(R.string.tips_net_error, R.drawable.ic_net_error);
                }
                break;
            case MSG_REPLIED:
                // A sent reply resets the input and points the reply target back at the post. It
                // then reloads the header and the first page, so the new reply comes back from the
                // server.
                sending = false;
                inputView.setText("");
                replyId = "";
                replyName = "";
                inputView.setHint(R.string.comment_hint);
                ToastUtils.showToast(getActivity(), R.string.post_succ);
                loadHeader();
                loadComments(false);
                break;
            case MSG_TOAST:
                sending = false;
                // obj is a string resource id; MSG_TOAST also ends a send.
                ToastUtils.showToast(getActivity(), (Integer) msg.obj);
                break;
            case MSG_CLOSE:
                EventBus.getDefault().post(new CloseEvent());
                break;
        }
    }

    /**
     * The header first, then the replies, each marked when its author started the topic.
     */
    private void showItems() {
        List<Object> items = new ArrayList<>();
        if (header != null) {
            items.add(header);
        }
        for (PostCommentItem item : comments) {
            // Without a header no reply is marked, and the list shows the replies alone.
            item.setHostUser(header != null && TextUtils.equals(item.getOwner_id(), header.getThread_user_id()));
            items.add(item);
        }
        adapter.setItems(items);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_send_comment:
                sendReply();
                break;
            // A retry from the error view reloads both parts behind the loading view.
            case R.id.fragment_net_error_subTree:
                dismissNetErroView();
                showLoadingView();
                loadHeader();
                loadComments(false);
                break;
        }
    }

    private void sendReply() {
        String content = inputView.getText().toString().trim();
        // Checks run in this order: empty text, then login, then a send already running. A guest
        // is sent to login with the typed text kept.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(getActivity(), R.string.msg_send_warn);
            return;
        }
        if (!LoginUtils.isLoggedIn(getActivity())) {
            AppHelper.requireLogin(getActivity());
            return;
        }
        if (sending) {
            return;
        }
        sending = true;
        // nickname falls back to empty text; avatar and token are sent as stored.
        Map<String, String> params = idParams();
        String userName = LoginUtils.getLoginString(getActivity(), "login_user_name");
        params.put("content", content);
        // replyId is empty when answering the post, or holds the owner set by the last tapped
        // reply row.
        params.put("reply_id", replyId);
        params.put("nickname", TextUtils.isEmpty(userName) ? "" : userName);
        params.put("avatar", LoginUtils.getLoginString(getActivity(), "login_user_head_img"));
        params.put("token", LoginUtils.getLoginString(getActivity(), "login_user_token"));
        HttpRequestHelper.post(getActivity(), isPost() ? POST_REPLY_URL : COMMENT_REPLY_URL, params,
                new HttpRequestHelper.ResponseCallback() {
            @Override
            public void call(String result) {
                // Any response from the server leads to MSG_REPLIED; the body is not read.
                handler.obtainMessage(MSG_REPLIED).sendToTarget();
            }

            @Override
            public void fail(String errorCode) {
                handler.obtainMessage(MSG_TOAST, R.string.msg_send_fail).sendToTarget();
            }
        });
    }

    private void showKeyboard() {
        inputView.requestFocus();
        // Focus is requested first, because the soft input opens for the focused view.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * A reply row or its reply button was tapped: the next reply answers that user.
     */
    public void onEventMainThread(PostCommentView.EventMessage event) {
        // Null event fields become empty strings, so a null reply_id points the next reply at the
        // post again.
        replyId = event.reply_id == null ? "" : event.reply_id;
        replyName = event.reply_name == null ? "" : event.reply_name;
        inputView.setHint(getString(R.string.replay_to, replyName));
        if (event.showKeyboard) {
            showKeyboard();
        }
    }

    /**
     * The header's like button was tapped; the header already shows the post liked.
     */
    public void onEventMainThread(final PostHeaderItem item) {
        Map<String, String> params = idParams();
        String userName = LoginUtils.getLoginString(getActivity(), "login_user_name");
        // user_id is written here for every caller, so a guest is sent as "unknown" rather than
        // left out as in idParams.
        params.put("user_id", LoginUtils.isLoggedIn(getActivity())
                ? LoginUtils.getLoginString(getActivity(), "login_user_user_id") : "unknown");
        params.put("nickname", TextUtils.isEmpty(userName) ? "" : userName);
        HttpRequestHelper.post(getActivity(), isPost() ? POST_LIKE_URL : COMMENT_LIKE_URL, params,
                new HttpRequestHelper.ResponseCallback() {
            @Override
            public void call(String result) {
                // The like count is raised by one on the item itself. The item then goes through
                // MSG_HEADER like a fresh header, which sets its liked state again from the local
                // stores.
                item.setLiked(true);
                item.setLikes(item.getLikes() + 1);
                handler.obtainMessage(MSG_HEADER, item).sendToTarget();
            }

            @Override
            public void fail(String errorCode) {
            }
        });
    }

    public void onEventMainThread(PostCommentView.EventDelete event) {
        if (event.succ) {
            // Walks backwards so that removing by index does not skip the next item. Every reply
            // whose id, as text, equals event.commentId is removed.
            for (int i = comments.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(String.valueOf(comments.get(i).getId()), event.commentId)) {
                    comments.remove(i);
                }
            }
            // Whether the delete worked was decided by the row that sent the event; this page only
            // updates the list and shows a toast.
            showItems();
            ToastUtils.show(getActivity(), R.string.del_post_succ);
        } else {
            ToastUtils.show(getActivity(), R.string.del_post_error);
        }
    }

    /**
     * The header's delete: confirmed, the post is deleted and the screen closes.
     */
    public void onEventMainThread(PostCommentHeader.DeletePostEventMessage event) {
        // An earlier dialog still open is dismissed before a new one takes its place in
        // tipsDialog.
        if (tipsDialog != null) {
            tipsDialog.dismiss();
        }
        TipsDialog.TipsContent content = new TipsDialog.TipsContent();
        content.setTitle(getString(R.string.tips_title));
        content.setContent(getString(R.string.tips_delete_post_confirm));
        // The left button confirms and the right one cancels.
        content.setLeftText(getString(R.string.dialog_ok));
        content.setRightText(getString(R.string.dialog_cancel));
        tipsDialog = new TipsDialog(getActivity(), content);
        tipsDialog.setButtonListener(new TipsDialog.ButtonClickListener() {
            @Override
            public void onLeftClick() {
                deletePost();
                // deletePost only sends the request, so the dialog closes at once, before any
                // answer arrives.
                tipsDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                tipsDialog.dismiss();
            }
        });
        tipsDialog.show();
    }

    private void deletePost() {
        Map<String, String> params = idParams();
        String token = LoginUtils.getLoginString(getActivity(), "login_user_token");
        String userId = LoginUtils.getLoginString(getActivity(), "login_user_user_id");
        // user is the Base64 of "token:userId", and c is a new random UUID on every call. The
        // token also goes as its own parameter.
        params.put("user", Base64Util.encode((token + ":" + userId).getBytes()));
        params.put("c", UUID.randomUUID().toString());
        params.put("token", token);
        HttpRequestHelper.post(getActivity(), isPost() ? POST_DELETE_URL : COMMENT_DELETE_URL, params,
                new HttpRequestHelper.ResponseCallback() {
            @Override
            public void call(String result) {
                // Success posts two messages in order: the toast first, then MSG_CLOSE, which
                // posts CloseEvent.
                handler.obtainMessage(MSG_TOAST, R.string.del_post_succ).sendToTarget();
                handler.obtainMessage(MSG_CLOSE).sendToTarget();
            }

            @Override
            public void fail(String errorCode) {
                handler.obtainMessage(MSG_TOAST, R.string.del_post_error).sendToTarget();
            }
        });
    }

    public void onEventMainThread(TopicCommentsActivity.LoginSuccessEvent event) {
        // After sign-in both parts reload, so idParams now carries the user id and the liked
        // states follow the new user.
        loadHeader();
        loadComments(false);
    }
}
