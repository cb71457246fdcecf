/*
 * Builds a topic page from network requests. loadDetail fills the header and the owner id.
 * loadPosts fills and extends the post list. Follow, delete and report requests act on the topic
 * and its posts. Every network callback hands its result to the WeakHandler, and handlerCallback
 * applies it by message code to the views, the shared posts list and the adapter. The loading flag
 * allows only one post request at a time. ownerId is known only after the detail arrives; it
 * decides whether the manage button shows and is passed to the adapter. The posts reload after a
 * login and after ReplyTopicActivity returns 2004.
 */
package com.pelrorex.baofeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.TopicDetailAdapterFoRecyclerView;
import com.pelrorex.baofeng.bean.Post.GraphicPost;
import com.pelrorex.baofeng.database.TopicDao;
import com.pelrorex.baofeng.fragment.CelebrityFragment;
import com.pelrorex.baofeng.listener.EndlessRecyclerOnScrollListener;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.share.ShareHelper;
import com.pelrorex.baofeng.thread.HttpRequestHelper;
import com.pelrorex.baofeng.topic.TopicManageCenterActivity;
import com.pelrorex.baofeng.ui.TipsDialog;
import com.pelrorex.baofeng.utils.Base64Util;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.ShareChannelUtils;
import com.pelrorex.baofeng.utils.json.GraphicPostParser;
import com.pelrorex.baofeng.view.ShareDialog;
import com.pelrorex.baofeng.view.pullrefreshview.PullToRefreshView;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;
import com.lorririx.durian.common.domain.Net;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A topic (thread) page: its header (icon, title, post count, description, follow), its posts
 * with like, share and comments per post, and its experts in a second tab. The reply bar opens
 * ReplyTopicActivity; the topic's owner also gets the manage center from the title bar.
 */
public class TopicDetailNewActivity extends BaseLoginActivity implements
        TopicDetailAdapterFoRecyclerView.OnAdapterCallback, IHandlerMessage {

    private static final String THREAD_DETAIL_URL = "http://api.board.example/api/v1/android/board/thread/detail";
    private static final String POST_LIST_URL = "http://api.board.example/api/v1/android/board/thread/post/list";
    private static final String FOLLOW_URL = "http://commit.board.example/api/v1/android/board/thread/follow";
    private static final String REPORT_URL = "http://commit.board.example/api/v1/android/board/thread/post/report";
    private static final String DELETE_URL = "https://commit.board.example/api/v1/android/board/thread/post/delete";

    /**
     * Message codes for handlerCallback, carrying in order: the detail JSON, a first page, a next
     * page, a load failure, a deleted post, and a string resource id to toast.
     */
    private static final int MSG_DETAIL = 1;
    private static final int MSG_POSTS = 2;
    private static final int MSG_MORE_POSTS = 3;
    private static final int MSG_POSTS_FAIL = 4;
    private static final int MSG_DELETED = 5;
    private static final int MSG_TOAST = 6;

    /**
     * Read from the "id" extra, 0 when absent; every request and the follow record use it.
     */
    private long topicId;
    private String topicTitle;
    /**
     * Starts from the "count" extra and is replaced by the detail's count once that arrives.
     */
    private int postCount;
    private DTClickParaItem clickParaItem;
    /**
     * The topic owner's user id, known once the topic detail has loaded.
     */
    private String ownerId = "";
    /**
     * Null until the detail arrives, and passed as is to the share.
     */
    private String topicIcon;
    private ShareDialog shareDialog;

    private WeakHandler<TopicDetailNewActivity> handler;
    private TopicDetailAdapterFoRecyclerView adapter;
    /**
     * The list the adapter shows. handlerCallback changes it and then passes it to
     * adapter.setPosts again.
     */
    private List<GraphicPost> posts = new ArrayList<>();
    /**
     * True while a loadPosts request is in flight. The first-page, next-page and failure messages
     * all clear it.
     */
    private boolean loading;

    private RecyclerView recyclerView;
    private PullToRefreshView pullToRefresh;
    private View celebrityContainer;
    private ImageView topicImage;
    private TextView topicTitleView;
    private TextView topicCountView;
    private TextView topicDescView;
    private ImageView followView;
    private TextView manageView;
    /**
     * Kept so that an open dialog is dismissed before a new one is built.
     */
    private TipsDialog tipsDialog;

    /**
     * All overloads end here; count 0 and a null statistics item are the defaults.
     */
    public static void start(Context context, long id, String title, int count, DTClickParaItem clickParaItem) {
        Intent intent = new Intent(context, TopicDetailNewActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("count", count);
        intent.putExtra("data", clickParaItem);
        context.startActivity(intent);
    }

    public static void start(Context context, long id, String title, int count) {
        start(context, id, title, count, null);
    }

    public static void start(Context context, long id, String title, DTClickParaItem clickParaItem) {
        start(context, id, title, 0, clickParaItem);
    }

    public static void launch(Context context, long id, String title, int count, DTClickParaItem clickParaItem) {
        start(context, id, title, count, clickParaItem);
    }

    public long getTopicId() {
        return topicId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail_new);
        handler = new WeakHandler<>(this);
        topicId = getIntent().getLongExtra("id", 0);
        topicTitle = getIntent().getStringExtra("title");
        postCount = getIntent().getIntExtra("count", 0);
        clickParaItem = (DTClickParaItem) getIntent().getSerializableExtra("data");
        // stay_contentId together with the "thread" from getDTContentStayType describes this page
        // to BaseActivity.
        stay_contentId = String.valueOf(topicId);

        setImmerseLayout(findViewById(R.id.common_back));
        initBackButton();
        setTitleBar(topicTitle == null ? "" : topicTitle);
        manageView = (TextView) findViewById(R.id.tv_bar_right_title);
        manageView.setText(R.string.topic_manage);
        manageView.setVisibility(View.GONE);
        manageView.setOnClickListener(this);

        topicImage = (ImageView) findViewById(R.id.iv_topic_image);
        topicTitleView = (TextView) findViewById(R.id.tv_topic_title);
        topicCountView = (TextView) findViewById(R.id.tv_content);
        topicDescView = (TextView) findViewById(R.id.tv_decrip);
        followView = (ImageView) findViewById(R.id.iv_bar_right1);
        // The follow icon starts from the local TopicDao record, before any server answer.
        followView.setSelected(TopicDao.getInstance(this).isFollowed(topicId));
        followView.setOnClickListener(this);
        findViewById(R.id.ll_chat_input).setOnClickListener(this);
        // Shows the title and count from the extras until the detail arrives; the icon and
        // description stay empty for now.
        bindHeader(topicTitle, null, postCount, null);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        pullToRefresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        celebrityContainer = findViewById(R.id.layout_container);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // ownerId is still empty here; setUserId gives the adapter the real owner once the detail
        // arrives.
        adapter = new TopicDetailAdapterFoRecyclerView(ownerId, this, this, topicTitle);
        adapter.setPosts(posts);
        recyclerView.setAdapter(adapter);
        pullToRefresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh reloads the first page, which replaces the list.
                loadPosts(false);
            }
        });
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                // Reaching the end asks for the page after the last post.
                loadPosts(true);
            }
        });

        TabLayout tabLayout = (TabLayout) findViewById(R.id.view_title);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.topic_tab_posts));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.topic_tab_celebrity));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The detail and the first page are requested together; only the post messages dismiss the
        // loading view.
        showLoadingView();
        loadDetail();
        loadPosts(false);
        StatisticsTracker.reportUmengEvent(this, "bbs_Detail_show");
    }

    /**
     * Tab 0 shows the posts; tab 1 the experts, whose fragment is added the first time.
     */
    private void showTab(int position) {
        // Position 0 shows the post list and position 1 the celebrity container, each hiding the
        // other.
        pullToRefresh.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        celebrityContainer.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        if (position == 1) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("celebrity");
            // Looking the fragment up by tag means that switching tabs again never adds a second
            // CelebrityFragment.
            if (fragment == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.layout_container, CelebrityFragment.newInstance(topicId), "celebrity").commit();
            }
        }
    }

    private void bindHeader(String title, String icon, int count, String description) {
        topicTitleView.setText(title);
        // The count is appended to the topic_count string.
        topicCountView.setText(getString(R.string.topic_count) + count);
        topicDescView.setText(description);
        // An empty or null description hides its view.
        topicDescView.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
        // Without an icon, the view keeps whatever image it already shows.
        if (!TextUtils.isEmpty(icon)) {
            ImageLoader.getInstance().displayImage(icon, R.drawable.ic_default_topic, topicImage);
        }
    }

    /**
     * {errno, data: {body: {id, title, icon, count, descrip, user_id}}}
     */
    private void loadDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(topicId));
        HttpRequestHelper.get(this, THREAD_DETAIL_URL, params, new HttpRequestHelper.ResponseCallback() {
            @Override
            public void call(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject data = json.optJSONObject("data");
                    // Only a successful answer with a body updates the page. Any other answer, a
                    // parse error or fail leaves the header as it was built from the extras.
                    if (json.optInt("errno") == Net.ErrorNo.SUCCESS && data != null && data.optJSONObject("body") != null) {
                        handler.obtainMessage(MSG_DETAIL, data.optJSONObject("body")).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String errorCode) {
            }
        });
    }

    /**
     * {errno, data: {post: [...]}}, 20 posts a page; a next page starts after the last post's key.
     */
    private void loadPosts(final boolean more) {
        // Skips while a request is running. It also skips paging when nothing is loaded yet,
        // because the after key comes from the last post.
        if (loading || (more && posts.size() == 0)) {
            return;
        }
        loading = true;
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(topicId));
        params.put("limit", "20");
        if (more) {
            // The key of the current last post: with 40 posts loaded, it is the key of
            // posts.get(39).
            params.put("after", posts.get(posts.size() - 1).getKey());
        }
        if (LoginUtils.isLoggedIn(this)) {
            params.put("user_id", LoginUtils.getLoginString(this, "login_user_user_id"));
        }
        HttpRequestHelper.get(this, POST_LIST_URL, params, new HttpRequestHelper.ResponseCallback() {
            @Override
            public void call(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optInt("errno") != Net.ErrorNo.SUCCESS) {
                        handler.obtainMessage(MSG_POSTS_FAIL).sendToTarget();
                        return;
                    }
                    JSONObject data = json.optJSONObject("data");
                    JSONArray array = data == null ? null : data.optJSONArray("post");
                    List<GraphicPost> page = new ArrayList<>();
                    // A missing data object or post array gives an empty page, and posts the
                    // parser returns as null are dropped.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        GraphicPost post = GraphicPostParser.parse(array.optJSONObject(i));
                        if (post != null) {
                            page.add(post);
                        }
                    }
                    // more is final so the callback can choose between replacing and appending.
                    handler.obtainMessage(more ? MSG_MORE_POSTS : MSG_POSTS, page).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(MSG_POSTS_FAIL).sendToTarget();
                }
            }

            @Override
            public void fail(String errorCode) {
                handler.obtainMessage(MSG_POSTS_FAIL).sendToTarget();
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handlerCallback(Message msg) {
        switch (msg.what) {
            case MSG_DETAIL:
                JSONObject body = (JSONObject) msg.obj;
                // optString and optInt with fallbacks keep the extra's title and count when the
                // body lacks them.
                topicTitle = body.optString("title", topicTitle);
                postCount = body.optInt("count", postCount);
                // Every detail sets ownerId, to "" when user_id is missing; isOwner treats "" as
                // not the owner.
                ownerId = body.optString("user_id", "");
                topicIcon = body.optString("icon");
                setTitleBar(topicTitle);
                bindHeader(topicTitle, body.optString("icon"), postCount, body.optString("descrip"));
                adapter.setUserId(ownerId);
                manageView.setVisibility(isOwner() ? View.VISIBLE : View.GONE);
                break;
            case MSG_POSTS:
                loading = false;
                dismissLoadingView();
                pullToRefresh.setRefreshing(false);
                posts.clear();
                posts.addAll((List<GraphicPost>) msg.obj);
                if (posts.size() == 0) {
                    // An empty topic shows the header that invites a first post or a share.
                    GraphicPost header = new GraphicPost();
                    // This placeholder post carries a thread id of -1.
                    header.setThread_id(-1L);
                    posts.add(header);
                }
                adapter.setPosts(posts);
                break;
            case MSG_MORE_POSTS:
                loading = false;
                List<GraphicPost> page = (List<GraphicPost>) msg.obj;
                // An empty next page leaves the list unchanged and only tells the user there is no
                // more data.
                if (page.size() == 0) {
                    ToastUtils.show(this, R.string.no_more_data);
                } else {
                    posts.addAll(page);
                    adapter.setPosts(posts);
                }
                break;
            case MSG_POSTS_FAIL:
                loading = false;
                dismissLoadingView();
                pullToRefresh.setRefreshing(false);
                // The full error view shows only when nothing is loaded. Otherwise the loaded
                // posts stay and a toast reports the failure.
                if (posts.size() == 0) {
                    showNetErroView(R.string.tips_net_error, R.drawable.ic_net_error);
                } else {
                    ToastUtils.show(this, R.string.fail_to_load);
                }
                break;
            case MSG_DELETED:
                // Removes the GraphicPost object that the delete request was made for.
                posts.remove(msg.obj);
                adapter.setPosts(posts);
                ToastUtils.show(this, R.string.del_post_succ);
                break;
            case MSG_TOAST:
                // obj is a string resource id, boxed as an Integer by the callbacks.
                ToastUtils.show(this, (Integer) msg.obj);
                break;
        }
    }

    private boolean isOwner() {
        // False when logged out or before the detail has given an owner id; otherwise compares
        // ownerId with the stored login user id.
        return LoginUtils.isLoggedIn(this) && !TextUtils.isEmpty(ownerId)
                && ownerId.equals(LoginUtils.getLoginString(this, "login_user_user_id"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_bar_right1:
                toggleFollow();
                break;
            case R.id.ll_chat_input:
                onNewPostClick();
                break;
            case R.id.tv_bar_right_title:
                TopicManageCenterActivity.start(this, String.valueOf(topicId));
                break;
            // A retry from the error view reloads only the posts, not the detail.
            case R.id.activity_net_error_subTree:
                dismissNetErroView();
                showLoadingView();
                loadPosts(false);
                break;
        }
    }

    /**
     * Following is kept on the device for the followed list, and sent to the server for a
     * logged-in user so the followed tab lists it too.
     */
    private void toggleFollow() {
        // The icon's selected state is the follow state. It is flipped before any request, and the
        // local record changes at once.
        boolean follow = !followView.isSelected();
        followView.setSelected(follow);
        if (follow) {
            TopicDao.getInstance(this).follow(topicId, postCount, topicTitle);
            ToastUtils.show(this, R.string.follow_topic_success);
        } else {
            TopicDao.getInstance(this).unfollow(topicId);
        }
        // A logged-out user keeps the follow only in TopicDao.
        if (LoginUtils.isLoggedIn(this)) {
            Map<String, String> params = new HashMap<>();
            params.put("thread_id", String.valueOf(topicId));
            params.put("user_id", LoginUtils.getLoginString(this, "login_user_user_id"));
            params.put("token", LoginUtils.getLoginString(this, "login_user_token"));
            // action "1" follows and "0" unfollows.
            params.put("action", follow ? "1" : "0");
            HttpRequestHelper.post(this, FOLLOW_URL, params, new HttpRequestHelper.ResponseCallback() {
                @Override
                public void call(String result) {
                    // the followed list and the community home reload
                    EventBus.getDefault().post(new OnEventBusInterface.FollowTopicRefreshEvent());
                }

                @Override
                public void fail(String errorCode) {
                    // Only error code "10003" gets a reaction; other failures show nothing and
                    // leave the local state as toggled.
                    if ("10003".equals(errorCode)) {
                        showReLogin();
                    }
                }
            });
        }
    }

    @Override
    public void onNewPostClick() {
        // Posting needs a login; ReplyTopicActivity is then started for result from this activity,
        // with request code 2004.
        if (!LoginUtils.isLoggedIn(this)) {
            showLoginWindow();
            return;
        }
        ReplyTopicActivity.startReplyTopic(this, topicId, topicTitle);
    }

    /**
     * Shares the topic's page under the app's name, with the topic's title and icon.
     */
    @Override
    public void onShareTopicClick() {
        // The dialog is built once and reused. Its listener reads topicTitle and topicIcon at tap
        // time, so later detail updates reach the share.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share link is built from the topic id alone.
                    String shareUrl = "http://api.app.example/api/v3/android/share?type=thread&id=" + topicId;
                    String platform = null;
                    switch (v.getId()) {
                        case R.id.wechat_friend_btn:
                            platform = Wechat.NAME;
                            break;
                        case R.id.wechat_friend_circle_btn:
                            platform = WechatMoments.NAME;
                            break;
                        case R.id.sina_weibo_btn:
                            platform = SinaWeibo.NAME;
                            break;
                        case R.id.qq_friends_btn:
                            platform = QQ.NAME;
                            break;
                        case R.id.qq_zone_btn:
                            platform = QZone.NAME;
                            break;
                    }
                    // A tap on any other view of the dialog shares nothing and only dismisses it.
                    if (platform != null) {
                        StatisticsTracker.reportShareClick(TopicDetailNewActivity.this, "separatepage", "topicdetail",
                                ShareChannelUtils.getChannelName(platform), "", "");
                        ShareHelper.shareWithTitleAndTag(TopicDetailNewActivity.this, getString(R.string.app_name),
                                topicTitle, shareUrl, topicIcon, platform, "bbs_topic_share");
                    }
                    shareDialog.dismiss();
                }
            });
        }
        shareDialog.show();
    }

    /**
     * A post's "more" button: the author may delete the post, anyone else may report it.
     */
    @Override
    public void onAdapterCallback(Object head, final GraphicPost post) {
        // Decided once when the dialog opens: a logged-in user whose id equals the post's user id
        // gets delete, anyone else gets report.
        final boolean own = LoginUtils.isLoggedIn(this)
                && TextUtils.equals(post.getUserId(), LoginUtils.getLoginString(this, "login_user_user_id"));
        if (tipsDialog != null) {
            tipsDialog.dismiss();
        }
        TipsDialog.TipsContent content = new TipsDialog.TipsContent();
        content.setTitle(getString(R.string.tips_title));
        content.setContent(getString(own ? R.string.tips_delete_post_confirm : R.string.text_report));
        // The left button confirms and the right button cancels, matching the listener below.
        content.setLeftText(getString(R.string.dialog_ok));
        content.setRightText(getString(R.string.dialog_cancel));
        tipsDialog = new TipsDialog(this, content);
        tipsDialog.setButtonListener(new TipsDialog.ButtonClickListener() {
            @Override
            public void onLeftClick() {
                if (own) {
                    deletePost(post);
                } else {
                    reportPost(post);
                }
                tipsDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                tipsDialog.dismiss();
            }
        });
        tipsDialog.show();
    }

    private void deletePost(final GraphicPost post) {
        Map<String, String> params = new HashMap<>();
        String token = LoginUtils.getLoginString(this, "login_user_token");
        String userId = LoginUtils.getLoginString(this, "login_user_user_id");
        // The user parameter is the token and the user id joined by a colon, then Base64-encoded.
        // For example, token t and id 42 give the text "t:42" before encoding.
        params.put("user", Base64Util.encode((token + ":" + userId).getBytes()));
        params.put("id", String.valueOf(post.getId()));
        params.put("c", UUID.randomUUID().toString());
        params.put("token", token);
        HttpRequestHelper.post(this, DELETE_URL, params, new HttpRequestHelper.ResponseCallback() {
            @Override
            public void call(String result) {
                // Any successful response counts as deleted; the body is not read.
                handler.obtainMessage(MSG_DELETED, post).sendToTarget();
            }

            @Override
            public void fail(String errorCode) {
                // Error code "10003" leads to showReLogin; every other code toasts the delete
                // error.
                if ("10003".equals(errorCode)) {
                    showReLogin();
                } else {
                    handler.obtainMessage(MSG_TOAST, R.string.del_post_error).sendToTarget();
                }
            }
        });
    }

    private void reportPost(GraphicPost post) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(post.getId()));
        params.put("c", UUID.randomUUID().toString());
        params.put("user_id", LoginUtils.getLoginString(this, "login_user_user_id"));
        HttpRequestHelper.post(this, REPORT_URL, params, new HttpRequestHelper.ResponseCallback() {
            @Override
            public void call(String result) {
                // As with delete, the response body is not read.
                handler.obtainMessage(MSG_TOAST, R.string.report_post_succ).sendToTarget();
            }

            @Override
            public void fail(String errorCode) {
                handler.obtainMessage(MSG_TOAST, R.string.report_post_error).sendToTarget();
            }
        });
    }

    /**
     * ReplyTopicActivity answers 2004 once a reply is posted; the posts are then reloaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, whatever the request code was.
        if (resultCode == 2004) {
            loadPosts(false);
        }
    }

    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        // A login can change who owns the page, so the manage button is re-evaluated and the posts
        // are reloaded with the new user id.
        manageView.setVisibility(isOwner() ? View.VISIBLE : View.GONE);
        loadPosts(false);
    }

    @Override
    public void onDestroy() {
        // A statistics item passed by the opener is reported once more, after setFiniTypeToTwo, as
        // the page closes.
        if (clickParaItem != null) {
            clickParaItem.setFiniTypeToTwo();
            StatisticsTracker.reportClickItem(this, clickParaItem);
        }
        // Drops pending messages so that no late callback reaches handlerCallback after the views
        // are gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected String getDTContentStayType() {
        return "thread";
    }
}
