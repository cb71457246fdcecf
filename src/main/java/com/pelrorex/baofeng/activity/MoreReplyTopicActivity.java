/*
 * Lists the logged-in user's own posts from a board service, with pull-to-refresh, paging by the
 * last post's key, deletion after a confirm dialog, and a scroll-depth statistic sent on destroy.
 * Request callbacks send messages to a WeakHandler, and handlerCallback applies them. Message 3 or
 * 4 is a load success or failure, with arg1 5 for a first-page load or 6 for a next page; message
 * 1 or 2 is a delete success or failure. An error string of "10003" from any request shows the
 * re-login prompt and sends no message. loadState gates both the scroll tracking and the final
 * statistic.
 */
package com.pelrorex.baofeng.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.ReplyTopicAdapter;
import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.Post.GraphicPost;
import com.pelrorex.baofeng.bean.PostItem;
import com.pelrorex.baofeng.prefs.PreferenceStore;
import com.pelrorex.baofeng.thread.HttpRequestHelper;
import com.pelrorex.baofeng.ui.DeleteTopicPop;
import com.pelrorex.baofeng.ui.TipsDialog;
import com.pelrorex.baofeng.utils.Base64Util;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.json.PostItemParser;
import com.pelrorex.baofeng.view.XlistView.XListView;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.domain.Net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MoreReplyTopicActivity extends BaseLoginActivity implements DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener, ReplyTopicAdapter.OnAdapterCallback, DeleteTopicPop.OnPopActionListener,
        XListView.XListViewListener, IHandlerMessage {
    @Bind(R.id.lv_follow_topic)
    XListView lvFollowTopic;
    @Bind(R.id.activity_more_follow_root)
    View mRootView;

    /**
     * Accumulated posts handed to the adapter; a full load clears it and a next page appends to
     * it.
     */
    private List<GraphicPost> posts = new ArrayList<>();
    private ReplyTopicAdapter adapter;

    /**
     * Created in onCreate before the first request, so every callback has a handler to post to.
     */
    WeakHandler<MoreReplyTopicActivity> handler;

    /**
     * Taken from the latest parsed response and written to preferences as "ReplyTopicCount"
     * whenever a success message is handled.
     */
    long layerCount;

    /**
     * Read from the "data" extra; it stays null when there is no extra, and then no statistic is
     * sent on destroy.
     */
    private DTClickParaItem clickParaItem;

    /**
     * Highest share of the list the user has seen, from 0 to 100; it only rises.
     */
    int scrollPercent = 0;

    // 加载状态，0--未加载，1--加载完毕，2--加载中，3--加载失败
    int loadState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_follow_topic);
        ButterKnife.bind(this);
        handler = new WeakHandler<>(this);
        setImmerseLayout(findViewById(R.id.common_back));
        initBackButton();
        setTitleBar(R.string.tab_me_posts);// 设置标题

        lvFollowTopic.setPullRefreshEnable(true);
        lvFollowTopic.setPullLoadEnable(true);
        lvFollowTopic.setAutoLoadEnable(true);
        lvFollowTopic.setXListViewListener(this);

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            clickParaItem = (DTClickParaItem) intent.getExtras().getSerializable("data");
        }

        deleteTopicPop = new DeleteTopicPop(this, this);
        adapter = new ReplyTopicAdapter(this, this);

        lvFollowTopic.setAdapter(adapter);

        lvFollowTopic.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scrolling is ignored while a load is running or after a failed load, so only
                // positions over loaded content count.
                if (totalItemCount <= 0 || loadState != 1) {
                    return;
                }

                // lastVisibleItem is one past the last visible position. For example, first 10,
                // visible 5 and total 30 give 15 * 100 / 30 = 50 percent.
                int lastVisibleItem = firstVisibleItem + visibleItemCount;
                if (lastVisibleItem > totalItemCount) {
                    scrollPercent = 100;
                } else {
                    int percent = lastVisibleItem * 100 / totalItemCount;
                    if (percent > scrollPercent) {
                        scrollPercent = percent;
                    }
                }
            }
        });

        // 添加底部说明
        View footView = LayoutInflater.from(MoreReplyTopicActivity.this).inflate(R.layout.more_reply_topic_footer, null);
        lvFollowTopic.addFooterView(footView);

        // The loading view is dismissed when a success message is handled.
        showLoadingView();
        loadPosts();
    }

    private void showEmptyState() {
        // The empty view is shown only when nothing is loaded, so an empty or failed next page
        // keeps the current list on screen.
        if (posts.size() <= 0) {
            showContentEmptyView(R.string.reply_topic_is_null, R.drawable.ic_content_empty);
        }
    }

    private void loadPosts() {
        // A first-page request sends no key; arg1 5 on the result message makes the handler
        // replace the list instead of appending.
        loadState = 2;

        Map<String, String> param = new HashMap<>();
        param.put("user_id", LoginUtils.getLoginString(this, "login_user_user_id"));
        param.put("token", LoginUtils.getLoginString(this, "login_user_token"));

        HttpRequestHelper.get(this, "https://api.board.example/api/v1/android/board/thread/user/post", param,
                new HttpRequestHelper.ResponseCallback() {
            @Override
            public final void call(String s) {
                new PostItemParser();
                PostItem postItem = PostItemParser.parse(s);

                layerCount = postItem.getLayer_count();// 我帖子的层数

                BaseNet<List<GraphicPost>> baseNet = postItem.getPost();

                // what 3 means success and arg1 5 means a first-page load; the parsed BaseNet
                // travels as obj.
                handler.obtainMessage(3, 5, 0, baseNet).sendToTarget();
            }

            @Override
            public final void fail(String s) {
                // On "10003" no message is sent, so loadState stays at 2 and the list's load
                // indicator is not stopped here.
                if ("10003".equals(s)) {
                    showReLogin();
                } else {
                    handler.obtainMessage(4, 5, 0, s).sendToTarget();
                }
            }
        });
    }

    @Override
    public void handlerCallback(Message msg) {
        switch (msg.what) {
            // 删帖成功
            case 1:
                ToastUtils.show(this, getString(R.string.del_post_succ));
                // After a delete the whole list is reloaded from the first page, so the deleted
                // post disappears.
                onRefresh();
                break;

            // 删帖失败
            case 2:
                ToastUtils.show(this, getString(R.string.del_post_error));
                break;

            // 首次进入页面，下拉刷新，向上加载成功
            case 3:
                dismissLoadingView();

                // Saved even when the response holds no posts or reports an error.
                PreferenceStore.getInstance(this).saveLong("ReplyTopicCount", layerCount);
                BaseNet<List<GraphicPost>> baseNet = (BaseNet<List<GraphicPost>>) msg.obj;
                int action = msg.arg1;
                if (baseNet == null) {
                    showEmptyState();
                } else if (baseNet.getErrno() == Net.ErrorNo.SUCCESS) {
                    List<GraphicPost> data = baseNet.getData();
                    if (data == null || data.size() == 0) {
                        showEmptyState();
                    } else {
                        // A first-page load with 20 posts replaces the list. A next page of 20
                        // then appends to make 40.
                        if (action == 5) {
                            posts.clear();
                        }

                        posts.addAll(data);
                        // The adapter receives the same list instance that later loads keep adding
                        // to.
                        adapter.setPosts(posts);
                    }
                } else {
                    showEmptyState();
                }

                lvFollowTopic.stopLoad();

                // Marks loading done even for a null or failed response, which re-enables scroll
                // tracking and the exit statistic.
                loadState = 1;
                break;

            // 首次进入页面，下拉刷新，向上加载失败
            case 4:
                showEmptyState();
                // State 3 stops scroll tracking and suppresses the statistic in onDestroy unless a
                // later load succeeds.
                loadState = 3;

                lvFollowTopic.stopLoad();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onRefresh() {
        // A new empty list is assigned. The adapter keeps showing its old list until a success
        // message passes it the new one through setPosts.
        posts = new ArrayList<GraphicPost>();
        loadPosts();
    }

    @Override
    public final void onLoadMore() {
        loadState = 2;

        Map<String, String> param = new HashMap<>();
        param.put("user_id", LoginUtils.getLoginString(this, "login_user_user_id"));
        // The key of the last loaded post asks the server for the posts after it; with nothing
        // loaded the key is empty.
        param.put("key",
                (posts != null && posts.size() > 0) ? posts.get(posts.size() - 1).getKey() : "");
        param.put("token", LoginUtils.getLoginString(this, "login_user_token"));

        HttpRequestHelper.get(this, "https://api.board.example/api/v1/android/board/thread/user/post", param,
                new HttpRequestHelper.ResponseCallback() {
            @Override
            public final void call(String s) {
                new PostItemParser();
                PostItem postItem = PostItemParser.parse(s);
                layerCount = postItem.getLayer_count();//我参与的层数

                BaseNet<List<GraphicPost>> baseNet = postItem.getPost();

                // arg1 6 makes the handler append these posts instead of clearing the list.
                handler.obtainMessage(3, 6, 0, baseNet).sendToTarget();
            }

            @Override
            public final void fail(String s) {
                if ("10003".equals(s)) {
                    showReLogin();
                } else {
                    handler.obtainMessage(4, 6, 0, s).sendToTarget();
                }
            }
        });
    }

    @Override
    public void onAdapterCallback(Object value, GraphicPost post) {
        // Opens the delete popup for the post the adapter reported.
        deleteTopicPop.setPost(post, 2001);
        deleteTopicPop.show();
    }

    @Override
    public final void onEditClick(GraphicPost post) {

    }

    @Override
    public final void onAvatarClick(GraphicPost post) {

    }

    @Override
    public final void onReplyClick(GraphicPost post) {

    }

    @Override
    public final void onLoginRequired() {
        // The tap is recorded as a statistics event before the login window is shown.
        StatisticsTracker.onEvent(this, "my", "mypost", "function", "login", "", "");
        showLoginWindow();
    }

    @Override
    protected void onAppointmentStateChanged(String reseravtionId) {
        super.onAppointmentStateChanged(reseravtionId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For resultCode 1001, data's extras supply the login info that is stored; a result
        // without data stores nothing.
        if (1001 == resultCode && null != data) {
            Bundle bundle = data.getExtras();
            LoginUtils.saveLoginInfo(MoreReplyTopicActivity.this, bundle.getString("img"),
                    bundle.getString("name"), bundle.getString("userId"), "", "", bundle.getString("token"), "");
        }

        // Called after the login info is stored, so the base class sees the saved login.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // The statistic is sent only if the last load succeeded and an item came with the intent.
        // The rate comes from the highest scroll percent reached.
        if (loadState == 1) {
            if (clickParaItem != null) {
                clickParaItem.setFiniTypeToTwo();
                clickParaItem.setFiniRate(StatisticsTracker.formatRate(scrollPercent));

                StatisticsTracker.onItemEvent(this, clickParaItem);
            }
        }

        super.onDestroy();
    }

    /**
     * At most one confirm dialog exists; each button dismisses it and clears this field.
     */
    TipsDialog tipsDialog;

    private DeleteTopicPop deleteTopicPop;

    @Override
    public final void confirmDelete(final GraphicPost post) {
        // A dialog that is already open is dismissed before a new one replaces it.
        if (tipsDialog != null) {
            tipsDialog.dismiss();
            tipsDialog = null;
        }

        TipsDialog.TipsContent tipsContent = new TipsDialog.TipsContent();
        tipsContent.setTitle(getString(R.string.tips_title));
        tipsContent.setContent(getString(R.string.tips_delete_post_confirm));
        tipsContent.setLeftText(getString(R.string.dialog_ok));
        tipsContent.setRightText(getString(R.string.dialog_cancel));
        tipsDialog = new TipsDialog(this, tipsContent);
        tipsDialog.setButtonListener(new TipsDialog.ButtonClickListener() {
            @Override
            public void onLeftClick() {
                // 删除帖子
                Map<String, String> temp = new HashMap<>();
                // "user" is the Base64 of the login token and the user id joined by a colon.
                temp.put("user", Base64Util.encode((LoginUtils.getLoginString(MoreReplyTopicActivity.this,
                        "login_user_token") + ":" + LoginUtils.getLoginString(MoreReplyTopicActivity.this,
                        "login_user_user_id"))
                        .getBytes()));

                temp.put("id", String.valueOf(post.getId()));
                // A new random UUID is sent with each delete request.
                temp.put("c", UUID.randomUUID().toString());
                temp.put("token", LoginUtils.getLoginString(MoreReplyTopicActivity.this, "login_user_token"));

                HttpRequestHelper.post(MoreReplyTopicActivity.this,
                        "https://commit.board.example/api/v1/android/board/thread/post/delete", temp,
                        new HttpRequestHelper.ResponseCallback() {
                    @Override
                    public final void call(String s) {
                        // Message 1 shows a toast and reloads the list; failure message 2 only
                        // shows a toast.
                        handler.obtainMessage(1).sendToTarget();
                    }

                    @Override
                    public final void fail(String s) {
                        if ("10003".equals(s)) {
                            showReLogin();
                        } else {
                            handler.obtainMessage(2).sendToTarget();
                        }
                    }
                });
                // The dialog closes as soon as the request is sent, without waiting for its
                // result.
                if (tipsDialog != null) {
                    tipsDialog.dismiss();
                    tipsDialog = null;
                }
            }

            @Override
            public void onRightClick() {
                if (tipsDialog != null) {
                    tipsDialog.dismiss();
                    tipsDialog = null;
                }
            }
        });
        // Back and outside touches can't close the dialog, so only its two buttons end it.
        tipsDialog.setCancelable(false);
        tipsDialog.setCanceledOnTouchOutside(false);
        tipsDialog.setOnShowListener(this);
        tipsDialog.setOnDismissListener(this);

        tipsDialog.show();
    }

    @Override
    public final void onContentClick(GraphicPost post) {
        // The post id goes into the statistics event as a string.
        StatisticsTracker.onEvent(MoreReplyTopicActivity.this, "my", "mypost", "content", "content", "post", "" + post.getId());

        TopicCommentsActivity.startWithKeyboard(this, post.getId(), true, "post");
    }

    @Override
    public final void onShareClick(GraphicPost post) {
        if (adapter != null) {
            // Sharing is handled by the adapter's own dialog; nothing happens before the adapter
            // exists.
            adapter.showShareDialog(post);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {

    }

    @Override
    public void onShow(DialogInterface dialogInterface) {

    }
}
