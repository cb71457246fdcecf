/*
 * Fills a topic card with a thread title and up to two of its latest posts, and handles liking a
 * post or opening the reply screen. The constructor binds the views and loads the ids of posts
 * that the current user, or "unknown" when logged out, has liked. bindThread must run before any
 * click, because onClick reads the stored thread. A like sends a request through HttpClient2; its
 * LikeCallback posts a LikeSuccessTask or a LikeFailureTask to the view's thread. Those tasks
 * update the shared likedIds, the stored id list and the likePending flag, which holds back a
 * second request until the first has finished.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.ReplyTopicActivity;
import com.pelrorex.baofeng.bean.ThreadContentItem;
import com.pelrorex.baofeng.bean.ThreadItem;
import com.pelrorex.baofeng.database.TopicDetailIdDao;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.durian.common.net.HttpClient2;
import com.lorririx.durian.common.utils.JsonUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicThreadDelegate implements View.OnClickListener {
    private static final String TAG = DynamicThreadDelegate.class.getSimpleName();

    /**
     * Set by bindThread and read on each click, both to find the tapped post by its slot position
     * and to get the thread id and title for replies.
     */
    private ThreadItem thread;

    /**
     * Created with no looper argument, so it posts to the thread that constructed the delegate;
     * LikeSuccessTask uses it to hide the like label one second later.
     */
    Handler handler = new Handler();

    // 下面的视图字段都由ButterKnife绑定
    @Bind(R.id.thread_title)
    TextView tvTitle;
    @Bind(R.id.post_layout1)
    View postLayout1;
    @Bind(R.id.iv_avatar1)
    ImageView postImg1;
    @Bind(R.id.tv_name1)
    TextView postName1;
    @Bind(R.id.iv_like1)
    ImageView postLike1;
    @Bind(R.id.tv_like_number1)
    TextView postLikeNumber1;
    @Bind(R.id.tv_content1)
    TextView postContent1;
    @Bind(R.id.split_line2)
    View postSplitLine1;
    @Bind(R.id.tv_like_anim1)
    TextView postLikeAnim1;
    @Bind(R.id.post_layout2)
    View postLayout2;
    @Bind(R.id.iv_avatar2)
    ImageView postImg2;
    @Bind(R.id.tv_name2)
    TextView postName2;
    @Bind(R.id.iv_like2)
    ImageView postLike2;
    @Bind(R.id.tv_like_number2)
    TextView postLikeNumber2;
    @Bind(R.id.tv_content2)
    TextView postContent2;
    @Bind(R.id.split_line3)
    View postSplitLine2;
    @Bind(R.id.tv_like_anim2)
    TextView postLikeAnim2;
    @Bind(R.id.iv_send_comment)
    ImageView postSendBtn;
    @Bind(R.id.tv_send_comment)
    TextView postSendText;
    @Bind(R.id.tv_empty_comment)
    View tvSofa;

    @Bind(R.id.iv_close)
    View ivClose;

    private String source;

    /**
     * Ids of the posts this user has liked, loaded once in the constructor and extended on each
     * successful like; the selected state of the like icons is derived from it.
     */
    Set<Long> likedIds;

    /** Prevents concurrent like requests */
    boolean likePending;

    /**
     * Views must be bound here before bindThread runs. The user key is the logged-in user id or
     * "unknown", which is the same key LikeSuccessTask uses when it saves a new id, so reads and
     * writes hit the same list.
     */
    public DynamicThreadDelegate(View view) {
        ButterKnife.bind(this, view);

        likedIds = TopicDetailIdDao.getInstance(App.getInstance()).getIdsByUser(LoginUtils.isLoggedIn(App.getInstance()) ? LoginUtils.getLoginString(App.getInstance(), "login_user_user_id") : "unknown");
    }

    public final void setSource(String fromWhere) {
        this.source = fromWhere;
    }

    /**
     * Rows can be rebound, so every post slot is hidden first and then shown again for as many
     * posts as exist, up to two; the click listeners are attached before the empty check, so they
     * are set even when there are no posts.
     */
    public final void bindThread(ThreadItem item) {
        this.thread = item;

        // 标题显示
        if (!TextUtils.isEmpty(item.getTitle())) {
            tvTitle.setText("#" + item.getTitle() + "#");
        }

        // 先把所有评论都隐藏，因为无法确定到底有几条
        postLayout1.setVisibility(View.GONE);
        postContent1.setVisibility(View.GONE);
        postSplitLine1.setVisibility(View.GONE);
        postLayout2.setVisibility(View.GONE);
        postContent2.setVisibility(View.GONE);
        postSplitLine2.setVisibility(View.GONE);

        postSendBtn.setOnClickListener(this);
        postSendText.setOnClickListener(this);
        postLike1.setOnClickListener(this);
        postLike2.setOnClickListener(this);

        // 有评论就显示评论，没有就显示沙发提示
        List<ThreadContentItem> lastContents = item.getLastContent();
        // A null or empty list shows the sofa hint and leaves both slots hidden; one post fills
        // slot 1 only, and three posts still fill just slots 1 and 2.
        if (lastContents == null || lastContents.size() == 0) {
            tvSofa.setVisibility(View.VISIBLE);
            return;
        } else {
            tvSofa.setVisibility(View.GONE);
        }

        ThreadContentItem postItem1 = lastContents.get(0);
        postLayout1.setVisibility(View.VISIBLE);
        postContent1.setVisibility(View.VISIBLE);
        postSplitLine1.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayAvatar(postItem1.getAvatar(), R.drawable.ic_default_topic, postImg1);
        postName1.setText(postItem1.getNickname());
        postContent1.setText(postItem1.getContent());
        postLikeNumber1.setText(String.valueOf(postItem1.getLikes()));
        postLikeNumber1.setTag(postItem1.getId()); // 因为得这里显示like的数值，所以需要一个标记去同步状态
        // The icon is selected when likedIds contains the post's id, so a post liked earlier shows
        // as liked again after rebinding.
        postLike1.setSelected(likedIds.contains(postItem1.getId()));

        if (lastContents.size() > 1) {
            ThreadContentItem postItem2 = lastContents.get(1);
            postLayout2.setVisibility(View.VISIBLE);
            postContent2.setVisibility(View.VISIBLE);
            postSplitLine2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance()
                    .displayAvatar(postItem2.getAvatar(), R.drawable.ic_default_topic, postImg2);
            postName2.setText(postItem2.getNickname());
            postContent2.setText(postItem2.getContent());
            postLikeNumber2.setText(String.valueOf(postItem2.getLikes()));
            postLikeNumber2.setTag(postItem2.getId()); // 因为得这里显示like的数值，所以需要一个标记去同步状态
            postLike2.setSelected(likedIds.contains(postItem2.getId()));
        }

    }


    /**
     * Like taps index into the thread's latest posts by slot, 0 for the first icon and 1 for the
     * second, which matches how bindThread filled the slots; the send icon and the send text both
     * open the reply screen for this thread.
     */
    @Override
    public void onClick(View v) {

        ThreadContentItem postItem;
        switch (v.getId()) {
            case R.id.iv_like1:
                postItem = thread.getLastContent().get(0);
                onClickLike(postItem, postLike1, postLikeNumber1,
                        postLikeAnim1);
                break;
            case R.id.iv_like2:
                postItem = thread.getLastContent().get(1);
                onClickLike(postItem, postLike2, postLikeNumber2,
                        postLikeAnim2);
                break;
            case R.id.iv_send_comment:
            case R.id.tv_send_comment:
                ReplyTopicActivity.startReplyTopic(tvTitle.getContext(), thread.getId(), thread.getTitle());
                break;
        }
    }

    /**
     * An already liked post only reselects its icon and shows a toast. Otherwise, if no request is
     * pending, the flag is raised and a like is sent with the user id, post id and nickname; a tap
     * while a request is pending does nothing.
     */
    private void onClickLike(final ThreadContentItem item, final ImageView likeIcon, final TextView likeNumberView, final TextView likeAnimView) {
        if (likedIds.contains(item.getId())) {
            likeIcon.setSelected(true);
            ToastUtils.showToast(likeIcon.getContext(), R.string.has_liked_tips);
        } else if (!likedIds.contains(item.getId()) && !likePending) {
            likePending = true;

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("user_id", LoginUtils.getLoginString(App.getInstance(), "login_user_user_id"));
            map.put("id", String.valueOf(item.getId()));
            map.put("nickname", LoginUtils.getLoginString(App.getInstance(), "login_user_name"));

            HttpClient2.request(App.getInstance(), "http://commit.board.example/api/v1/android/board/thread/post/like", map,
                    new LikeCallback(this, likeNumberView, likeAnimView, item, likeIcon));
        }
    }

    /**
     * Carries the delegate, views and post of one like request so the response can update them; it
     * never changes views itself but posts tasks to likeNumberView, which runs them on that view's
     * UI thread.
     */
    static final class LikeCallback implements HttpClient2.HttpCallback {
        final DynamicThreadDelegate owner;
        final TextView likeNumberView;
        final TextView likeAnimView;
        final ThreadContentItem item;
        final ImageView likeIcon;

        LikeCallback(DynamicThreadDelegate delegate, TextView numberView, TextView animView,
                ThreadContentItem contentItem, ImageView icon) {
            owner = delegate;
            likeNumberView = numberView;
            likeAnimView = animView;
            item = contentItem;
            likeIcon = icon;
        }

        /**
         * An errno equal to the success code records the like; any other errno passes the server's
         * message on, and a response that is not valid JSON passes an empty one, which
         * LikeFailureTask turns into the generic error text.
         */
        @Override
        public final void call(String response) {
            try {
                JSONObject object = new JSONObject(response);
                if (JsonUtils.getInt(object, "errno") == Net.ErrorNo.SUCCESS) {
                    StatisticsTracker.reportUmengEventWithPara(App.getInstance(), "likesuss", "thread");
                    likeNumberView.post(new LikeSuccessTask(this));
                } else {
                    likeNumberView.post(new LikeFailureTask(owner, JsonUtils.getString(object, "message"),
                            likeNumberView, item, likeIcon));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                likeNumberView.post(new LikeFailureTask(owner, "", likeNumberView, item, likeIcon));
            }
        }

        /**
         * The transport message is not passed on; the empty string makes LikeFailureTask show the
         * generic like_post_error text.
         */
        @Override
        public final void fail(String message) {
            likeNumberView.post(new LikeFailureTask(owner, "", likeNumberView, item, likeIcon));
        }
    }

    static final class LikeSuccessTask implements Runnable {

        final LikeCallback callback;

        LikeSuccessTask(LikeCallback likeCallback) {
            callback = likeCallback;
        }

        /**
         * Plays the rising label animation and schedules its hiding after 1000 ms, then counts the
         * like locally: 7 likes become 8, and the id is added to likedIds and saved under the same
         * user key the constructor read.
         */
        @Override
        public final void run() {
            Animation showAnimation = AnimationUtils.loadAnimation(App.getInstance(), R.anim.anim_like_bottom_up);
            callback.likeAnimView.setVisibility(View.VISIBLE);
            callback.likeAnimView.startAnimation(showAnimation);
            callback.owner.handler.postDelayed(new HideLikeLabelTask(this), 1000L);
            int lastCount = callback.item.getLikes();
            callback.item.setLikes(lastCount + 1);
            callback.owner.likedIds.add(Long.valueOf(callback.item.getId()));
            TopicDetailIdDao.getInstance(App.getInstance()).insertId(callback.item.getId(), LoginUtils.isLoggedIn(App.getInstance()) ? LoginUtils.getLoginString(App.getInstance(), "login_user_user_id") : "unknown");
            // The number view may have been rebound to another post while the request ran; its tag
            // holds the id of the post it now shows, so the new count is written only when that
            // still equals this post's id.
            if ((Long) callback.likeNumberView.getTag() == callback.item.getId())
                callback.likeNumberView.setText(String.valueOf(callback.item
                        .getLikes()));
            // Clearing the flag lets the next like request go out; the icon is then selected even
            // if the row now shows another post.
            callback.owner.likePending = false;
            callback.likeIcon.setSelected(true);
        }
    }

    /**
     * Reaches the label through the success task and its callback and hides the animation label
     * that LikeSuccessTask made visible.
     */
    static final class HideLikeLabelTask implements Runnable {
        final LikeSuccessTask successTask;

        HideLikeLabelTask(LikeSuccessTask likeTask) {
            successTask = likeTask;
        }

        @Override
        public final void run() {
            successTask.callback.likeAnimView.setVisibility(View.GONE);
        }
    }

    static final class LikeFailureTask implements Runnable {

        final DynamicThreadDelegate owner;
        final String message;
        final TextView likeNumberView;
        final ThreadContentItem item;
        final ImageView likeIcon;

        LikeFailureTask(DynamicThreadDelegate delegate, String failMessage, TextView numberView,
                ThreadContentItem contentItem, ImageView icon) {
            owner = delegate;
            message = failMessage;
            likeNumberView = numberView;
            item = contentItem;
            likeIcon = icon;
        }

        /**
         * An empty message shows the generic like_post_error string and any other shows the server
         * text. The icon is deselected only if the number view's tag still holds this post's id,
         * and the pending flag is cleared in every case so the like can be tried again.
         */
        @Override
        public final void run() {
            if (TextUtils.isEmpty(message)) {
                ToastUtils.showToast(likeNumberView.getContext(), R.string.like_post_error);
            } else {
                ToastUtils.showToastMessage(likeNumberView.getContext(), message);
            }
            if ((Long) likeNumberView.getTag() == item.getId()) {
                likeIcon.setSelected(false);
            }
            owner.likePending = false;
        }
    }
}
