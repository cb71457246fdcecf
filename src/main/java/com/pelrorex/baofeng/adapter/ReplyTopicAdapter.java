/*
 * Binds a list of reply posts into list rows, each with collapsible text, an optional image, a
 * relative creation time, a liked-users line and inline comment widgets. getView reuses rows
 * through a holder kept in the view tag and rebinds every field and listener on each call. Comment
 * widgets removed from a row's comment layout are pushed into a small pool, and fillCommentWidgets
 * takes from that pool before building new ones. Like taps go through performLike, which checks
 * the liked-id set loaded at construction and an adapter-wide in-flight flag, sends the request,
 * then applies the result on the UI thread through the row's view. showShareDialog fills
 * currentPost and the share fields that shareClickListener reads, so it has to run before any
 * share button is tapped.
 */
package com.pelrorex.baofeng.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.TopicCommentsActivity;
import com.pelrorex.baofeng.activity.TopicDetailNewActivity;
import com.pelrorex.baofeng.bean.LikedUser;
import com.pelrorex.baofeng.bean.Post.GraphicPost;
import com.pelrorex.baofeng.bean.viewmodel.PostCommentItem;
import com.pelrorex.baofeng.database.TopicDetailIdDao;
import com.pelrorex.baofeng.listener.ClickListenerNoMultiRespone;
import com.pelrorex.baofeng.share.ShareHelper;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.ShareChannelUtils;
import com.pelrorex.baofeng.utils.TaskReporter;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.pelrorex.baofeng.view.CollapsibleTextView;
import com.pelrorex.baofeng.view.CommentWidget;
import com.pelrorex.baofeng.view.ShareDialog;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.net.HttpClient2;
import com.lorririx.durian.common.utils.ImageUrlUtils;
import com.lorririx.durian.common.utils.JsonUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/* ListView adapter，显示回帖列表 */
public final class ReplyTopicAdapter extends BaseAdapter {

    /**
     * One pool per adapter instance, and access goes through synchronized methods.
     * Widgets enter it when the hierarchy listener sees a CommentWidget removed from a comment
     * layout.
     */
    private final CommentWidgetPool widgetPool = new CommentWidgetPool();

    /**
     * Written only by showShareDialog and read by shareClickListener, so they hold the values of
     * the last post passed to showShareDialog.
     */
    protected String shareTitle;
    protected String shareText;
    protected String shareUrl;
    protected String shareImageUrl;

    /**
     * 回调接口
     */
    public static interface OnAdapterCallback {
        /**
         * 未登录但执行了需要登录的行为，触发此回调
         */
        public void onLoginRequired();

        /**
         * 传递某些数据
         * @param tag
         * @param in：传进去的参数
         */
        public void onAdapterCallback(Object tag, GraphicPost in);
    }

    /**
     * The activity is used both as the Context for inflating, toasts, statistics and the database,
     * and as the target for starting other activities.
     */
    Activity activity;
    /**
     * May be null; each use below is guarded by a null check.
     */
    OnAdapterCallback callback;
    /**
     * Loaded once in the constructor; performLike adds an id to it after a successful like,
     * alongside the database insert, so rows bound later show the liked state.
     */
    Set<Long> likedPostIds;     // 本地喜欢的帖子ID，从db得到
    /**
     * 标记点击喜欢后服务器请求 is running 状态，防止重复提交
     */
    boolean likeInFlight;
    /**
     * A new dialog is built on every showShareDialog call; shareClickListener dismisses it after
     * any tap, so it must already be assigned when a share button fires.
     */
    private ShareDialog shareDialog;   // 分享面板
    /**
     * Read by shareClickListener to put the post id into each share-click report.
     */
    protected GraphicPost currentPost;
    /**
     * The list reference is kept as passed, not copied; getView indexes it directly by position.
     */
    private List<GraphicPost> posts;

    /**
     * The liked-id set is read only here, so a login or logout after construction does not change
     * which ids this adapter treats as liked.
     */
    public ReplyTopicAdapter(Activity activity, OnAdapterCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // When logged out, the user key is "unknown", the same key performLike uses when
        // inserting, so reads and writes use the same bucket of ids.
        likedPostIds = TopicDetailIdDao.getInstance(activity).getIdsByUser(LoginUtils.isLoggedIn(activity) ? LoginUtils.getLoginString(activity, "login_user_user_id") : "unknown");
        screenWidth = DensityUtils.getScreenWidth(activity);
    }

    /** 分享点击回调 */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The event is reported with SHARE_FROM before the switch, so every tap is counted,
            // including ids that match no case below.
            StatisticsTracker.reportUmengEventWithPara(activity,"bbs_share_click",SHARE_FROM);
            LogUtils.d("umeng", "bbs_share_click " + " " + "计数一次" + " " + "来自" + " " + SHARE_FROM + " ");

            // Each case reports the click with the channel name and current post id, then shares
            // through ShareHelper with that platform's name and SHARE_FROM as the tag.
            switch (v.getId()) {
                case R.id.wechat_friend_btn:
                    StatisticsTracker.reportShareClick(activity,
                            "separatepage", "mypost",ShareChannelUtils.getChannelName(Wechat.NAME),
                            currentPost.getId()+"",
                            "post");
                    // When the target platform name equals the QQ or QZone name, the app name
                    // becomes the title and shareTitle is passed as the text; otherwise shareTitle
                    // and shareText are passed as title and text.
                    if(QZone.NAME.equals(Wechat.NAME) || QQ.NAME.equals(Wechat.NAME)){
                        ShareHelper.shareToPlatformWithTag(activity, activity.getString(R.string.app_name), shareTitle, shareUrl,
                                shareImageUrl, Wechat.NAME, SHARE_FROM);
                    }else {
                        ShareHelper.shareToPlatformWithTag(activity, shareTitle, shareText, shareUrl, shareImageUrl, Wechat.NAME, SHARE_FROM);
                    }
                    break;
                case R.id.wechat_friend_circle_btn:
                    StatisticsTracker.reportShareClick(activity,
                            "separatepage", "mypost",ShareChannelUtils.getChannelName(WechatMoments.NAME),
                            currentPost.getId()+"",
                            "post");
                    if(QZone.NAME.equals(WechatMoments.NAME) || QQ.NAME.equals(WechatMoments.NAME)){
                        ShareHelper.shareToPlatformWithTag(activity, activity.getString(R.string.app_name), shareTitle, shareUrl,
                                shareImageUrl, WechatMoments.NAME, SHARE_FROM);
                    }else {
                        ShareHelper.shareToPlatformWithTag(activity, shareTitle, shareText, shareUrl, shareImageUrl, WechatMoments.NAME, SHARE_FROM);
                    }
                    break;
                case R.id.sina_weibo_btn:
                    StatisticsTracker.reportShareClick(activity,
                            "separatepage", "mypost",ShareChannelUtils.getChannelName(SinaWeibo.NAME),
                            currentPost.getId()+"",
                            "post");
                    if(QZone.NAME.equals(SinaWeibo.NAME) || QQ.NAME.equals(SinaWeibo.NAME)){
                        ShareHelper.shareToPlatformWithTag(activity, activity.getString(R.string.app_name), shareTitle, shareUrl,
                                shareImageUrl, SinaWeibo.NAME, SHARE_FROM);
                    }else {
                        ShareHelper.shareToPlatformWithTag(activity, shareTitle, shareText, shareUrl, shareImageUrl, SinaWeibo.NAME, SHARE_FROM);
                    }
                    break;
                case R.id.qq_friends_btn:
                    StatisticsTracker.reportShareClick(activity,
                            "separatepage", "mypost",ShareChannelUtils.getChannelName(QQ.NAME),
                            currentPost.getId()+"",
                            "post");
                    // QQ.NAME.equals(QQ.NAME) is true, so this case takes the app-name-as-title
                    // branch every time.
                    if(QZone.NAME.equals(QQ.NAME) || QQ.NAME.equals(QQ.NAME)){
                        ShareHelper.shareToPlatformWithTag(activity, activity.getString(R.string.app_name), shareTitle, shareUrl,
                                shareImageUrl, QQ.NAME, SHARE_FROM);
                    }else {
                        ShareHelper.shareToPlatformWithTag(activity, shareTitle, shareText, shareUrl, shareImageUrl, QQ.NAME, SHARE_FROM);
                    }
                    break;
                case R.id.qq_zone_btn:
                    StatisticsTracker.reportShareClick(activity,
                            "separatepage", "mypost",ShareChannelUtils.getChannelName(QZone.NAME),
                            currentPost.getId()+"",
                            "post");
                    // QZone.NAME.equals(QZone.NAME) is true, so this case also takes the
                    // app-name-as-title branch every time.
                    if(QZone.NAME.equals(QZone.NAME) || QQ.NAME.equals(QZone.NAME)){
                        ShareHelper.shareToPlatformWithTag(activity, activity.getString(R.string.app_name), shareTitle, shareUrl,
                                shareImageUrl, QZone.NAME, SHARE_FROM);
                    }else {
                        ShareHelper.shareToPlatformWithTag(activity, shareTitle, shareText, shareUrl, shareImageUrl, QZone.NAME, SHARE_FROM);
                    }
                    break;
            }
            // Runs after any tap, matched or not, so the dialog closes even for an id outside the
            // switch.
            shareDialog.dismiss();
        }
    };

    /** 子View被移除时，将CommentWidget放回对象池
     * */
    private ViewGroup.OnHierarchyChangeListener hierarchyChangeListener = new ViewGroup.OnHierarchyChangeListener() {
        @Override
        public final void onChildViewAdded(View parent, View child) {
        }

        @Override
        public final void onChildViewRemoved(View parent, View child) {
            // Only CommentWidget children enter the pool; removeViews in fillCommentWidgets is
            // what fires this. If the pool is full, release returns false and the widget is simply
            // dropped.
            if (child instanceof CommentWidget) {
                widgetPool.release((CommentWidget) child);
            }
        }
    };

    /**
     * Replaces the whole list and redraws; passing null makes getCount return 0.
     */
    public final void setPosts(List<GraphicPost> posts) {
        this.posts = posts;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        // A null list yields an empty list view rather than an exception.
        return posts == null ? 0 : posts.size();
    }

    @Override
    public final Object getItem(int i) {
        // Rows are identified by position only; no item object or stable id is exposed through the
        // adapter.
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return 0;
    }

    private int screenWidth;

    @Override
    public final View getView(int position, View itemView, ViewGroup parent) {

        /**
         * 构造Holder，只一次性地findviewById
         */
        ReplyTopicHolder holder;
        // Inflates and looks up child views only for a fresh row; recycled rows get their holder
        // back from the tag.
        if (itemView == null) {
            itemView = LayoutInflater.from(activity).inflate(R.layout.item_reply_topic, parent, false);
            holder = new ReplyTopicHolder(itemView);
            itemView.setTag(holder);
        } else {
            holder = (ReplyTopicHolder) itemView.getTag();
        }

        // The post is read by position with no bounds check, so posts must be non-null whenever
        // getCount is above zero.
        final GraphicPost post = posts.get(position);
        if (post != null) {

            String image = post.getImage();
            String content = post.getContent();
            // GONE rather than INVISIBLE, so an absent image or empty text takes no space in the
            // row.
            int imageVisible = TextUtils.isEmpty(image) ? View.GONE : View.VISIBLE;
            int contentVisible = TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE;

            holder.replyIvImage.setVisibility(imageVisible);

            //只有图片、没有内容的情况
            if (!TextUtils.isEmpty(image)) {
                holder.divider1.setVisibility(View.GONE);
                holder.divider2.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(post.getContent())) {
                    holder.divider2.setVisibility(View.GONE);
                }
            } else {
                holder.divider1.setVisibility(View.VISIBLE);
                holder.divider2.setVisibility(View.GONE);
            }

            holder.replyTvContent.setVisibility(contentVisible);
            // The heart icon reflects only the locally stored liked ids, not any flag from the
            // server.
            holder.replyIvLike.setSelected(likedPostIds.contains(post.getId()));
        }

        //绑定喜欢的用户信息到TextView上
        if (post.getLikes() < 0) {
            holder.replyTvLikeNumber.setText("");
        } else {
            String prefix = buildLikedUsersText(post);
            holder.replyTvLikeNumber.setText(prefix + " " + activity.getString(R.string.liked_user_str, String.valueOf(post.getLikes())));
        }

        //内容超过5行，用CollapsibleTextView实现收缩效果
        holder.replyTvContent.setMaxLineCount(5);
        holder.replyTvContent.setType(1);
        holder.replyTvContent.setDesc(post.getContent(), TextView.BufferType.NORMAL);
        // Expanding does not open the text in place here: the callback reports a click and opens
        // the comments page for this post.
        holder.replyTvContent.setCallback(new CollapsibleTextView.OnExpandListener() {
            @Override
            public void onExpand() {
                DTClickParaItem para=new DTClickParaItem("my", "mypost", "post", post.getId() + "");
                StatisticsTracker.reportClickItem(activity, para);

                // 启动回复帖页面
                TopicCommentsActivity.startWithoutKeyboard(activity, post.getId(), true,"post");
            }
        });
        holder.replyTvName.setText(post.getTitle());

        // created_at is in seconds; both values go to milliseconds and the difference comes back
        // in seconds. E.g. created 1000, server 4700 gives diff 3700, which is 1 hour, so "1小时前".
        long timestamp = post.getCreated_at();
        timestamp = timestamp * 1000;
        long currentTime = TimeFormatter.getServerTimeSeconds() * 1000L;
        long diff = (currentTime - timestamp) / 1000;
        // 创建时间显示，小于1分钟、大于1分钟小于1小时、大于1小时小于1天、大于1天不超过1周，超过1周显示日期
        if (diff < 60 && diff >= 0) {
            holder.replyTvTime.setText("刚刚");
        } else if (diff >= 60 && diff < 60 * 60) {
            int minute = (int) (diff / 60);
            holder.replyTvTime.setText(minute + "分钟前");
        } else if (diff >= 60 * 60 && diff < 60 * 60 * 24) {
            int hour = (int) (diff / (60 * 60));
            holder.replyTvTime.setText(hour + "小时前");
        } else if (diff >= 60 * 60 * 24 && diff <= 60 * 60 * 24 * 7) {
            int day = (int) (diff / (60 * 60 * 24));
            holder.replyTvTime.setText(day + "天前");
        } else {
            // Timestamp is already in milliseconds here, which formatMillis and isThisYear
            // receive.
            if (TimeFormatter.isThisYear(timestamp)) {  // 今年内不显示年，反之显示
                String timeStr = TimeFormatter.formatMillis(timestamp, "MM-dd HH:mm");
                holder.replyTvTime.setText(timeStr);
            } else {
                String timeStr = TimeFormatter.formatMillis(timestamp, "yyyy-MM-dd HH:mm");
                holder.replyTvTime.setText(timeStr);
            }
        }

        // Visibility depends on comment_count, not on the size of comment_item: 0 or less hides
        // everything, 1 or 2 shows the comments without the more link, 3 or more adds the link.
        if (post.getComment_count() <= 0) {
            holder.commentLayout.setVisibility(View.GONE);
            holder.moreComment.setVisibility(View.GONE);
            holder.commentDivider.setVisibility(View.GONE);

        } else if (post.getComment_count() < 3) {
            holder.commentLayout.setVisibility(View.VISIBLE);
            holder.commentDivider.setVisibility(View.VISIBLE);
            holder.moreComment.setVisibility(View.GONE);
        } else {
            holder.commentLayout.setVisibility(View.VISIBLE);
            holder.commentDivider.setVisibility(View.VISIBLE);


            holder.moreComment.setVisibility(View.VISIBLE);
        }


        // The more text is set on every bind even when the link is hidden, so a recycled row
        // always carries this post's count.
        holder.moreComment.setText(activity.getString(R.string.more_comment_content, String.valueOf(post.getComment_count())));

        //添加最新评论
        if (post.getComment_item() != null && post.getComment_item().size() > 0) {
            fillCommentWidgets(post.getComment_item(), holder.commentLayout, post.getId());
        }

        //图片处理
        if (!TextUtils.isEmpty(post.getImage())) {
            holder.divider1.setVisibility(View.GONE);
            holder.divider2.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(post.getContent())) {
                holder.divider2.setVisibility(View.GONE);
            } else {
                holder.divider2.setVisibility(View.VISIBLE);
            }
            // The image URL is rebuilt through ImageUrlUtils; the default drawable shows until the
            // load finishes.
            String imageUrl = ImageUrlUtils.getImageUrl(post.getImage(), 1);
            ImageLoader.getInstance().displayImage(imageUrl, R.drawable.bg_default_video_common_big, holder.replyIvImage);
        } else {
            holder.divider1.setVisibility(View.GONE);
            holder.divider2.setVisibility(View.GONE);
        }

        //分享
        holder.replyIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DTClickParaItem para=new DTClickParaItem("my", "mypost", "post", post.getId() + "");
                StatisticsTracker.reportClickItem(activity, para);
               if (callback != null) {
                    callback.onAdapterCallback(v, post);
                }
            }
        });
        
        //绑定喜欢的用户信息到TextView上
        holder.replyTvLikeNumber.setTag(post.getId());
        // Both the count text and the heart call performLike. The post id placed in this view's
        // tag just above is what the async like callbacks compare against to tell whether the row
        // still shows the same post.
        holder.replyTvLikeNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performLike(post, holder);
            }
        });
        
        //点赞
        holder.replyIvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performLike(post, holder);
            }
        });

        //图片
        holder.replyIvImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DTClickParaItem para=new DTClickParaItem("my", "mypost", "post", post.getId() + "");
                StatisticsTracker.reportClickItem(activity, para);
                TopicCommentsActivity.startWithoutKeyboard(activity, post.getId(), true,"post");
            }
        });

        //话题名称
        holder.replyRlHeader.setOnClickListener(new ClickListenerNoMultiRespone() {
            @Override
            protected final void onNoDoubleClick(View v) {
                DTClickParaItem para=new DTClickParaItem("my", "mypost", "post", post.getId() + "");
                StatisticsTracker.reportClickItem(activity, para);
                TopicDetailNewActivity.start(activity, (int) post.getThread_id(), post.getTitle(), 0,para);
            }
        });



        //长按复制
        holder.replyTvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cmb = (ClipboardManager)activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                cmb.setText(post.getContent().trim());
                cmb.getText();
                ToastUtils.show(v.getContext(), "长按复制成功");
                return false;
            }
        });

        //内容
        holder.replyTvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DTClickParaItem para=new DTClickParaItem("my", "mypost", "post", post.getId() + "");
                StatisticsTracker.reportClickItem(activity, para);
                TopicCommentsActivity.startWithoutKeyboard(activity, post.getId(), true,"post");
            }
        });

        //查看全部回复
        holder.moreComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DTClickParaItem para=new DTClickParaItem("my", "mypost", "post", post.getId() + "");
                StatisticsTracker.reportClickItem(activity, para);
                TopicCommentsActivity.startWithoutKeyboard(activity, post.getId(), true,"post");
            }
        });
        return itemView;
    }

    /**
     * 构造喜欢的用户文本 xxx、yyy、zzz
     *
     * @param post Post类对象，包含likedUsers
     * @return 格式化的文本
     */
    static String buildLikedUsersText(GraphicPost post) {
        String text = "";
        if (post.getLikedUsers() != null && post.getLikedUsers().size() > 0) {
            for (int i = 0; i < post.getLikedUsers().size() && i < 6; ++i) {
                if (i > 0 && post.getLikedUsers().get(i - 1).getNickname().length() > 0
                        && post.getLikedUsers().get(i).getNickname().length() > 0) {
                    text += "、";
                }
                text += post.getLikedUsers().get(i).getNickname();
            }
        }
        return text;
    }

    /**
     * 点赞操作
     *
     * @param post
     */
    private void performLike(final GraphicPost post, final ReplyTopicHolder holder) {

        //已经喜欢过
        if (holder.replyIvLike.isSelected()) {
            ToastUtils.show(activity, R.string.has_liked_tips);
            return;
        }

        if (!LoginUtils.isLoggedIn(activity)) {
            if (callback != null) {
                callback.onLoginRequired();
            }
            return;
        }

        // 检查是否喜欢过以及执行喜欢操作
        if (likedPostIds.contains(post.getId()) || likeInFlight) {
            return;
        }
        StatisticsTracker.reportClickFields(holder.replyTvLikeNumber.getContext(), "my", "mypost", "function", "like", "post", post.getId() + "");
        // Set before the request is sent; every callback path, success, server error, parse error
        // and network failure, clears it inside its posted runnable.
        likeInFlight = true;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", LoginUtils.getLoginString(activity, "login_user_user_id"));
        params.put("id", String.valueOf(post.getId()));
        params.put("nickname", LoginUtils.getLoginString(activity, "login_user_name"));
        // The request carries the user id, post id and nickname from the login store.
        HttpClient2.request(activity, "http://commit.app.example/api/v1/android/board/thread/post/like", params, new HttpClient2.HttpCallback() {
            @Override
            public void call(String response) {
                try {
                    final JSONObject json = new JSONObject(response);
                    // Success is decided only by errno matching Net.ErrorNo.SUCCESS; any other
                    // value goes to the error branch with the server's message.
                    if (JsonUtils.getInt(json, "errno") == Net.ErrorNo.SUCCESS) {
                    	 StatisticsTracker.reportUmengEventWithPara(activity,"likesuss","thread");
                         LogUtils.d("umeng", "likesuss" + "  " + "计数一次");
                       // The update is posted through the row's view so that the post, the liked
                       // set and the views change on the UI thread.
                       holder.replyTvLikeNumber.post(new Runnable() {
                            @Override
                            public void run() {
                                // Both setLikes calls store the same value, likes + 1, so the
                                // count rises by exactly one.
                                long likes = post.getLikes();
                                post.setLikes(likes + 1);

                                //构建新喜欢用户
                                LikedUser likedUser = new LikedUser();
                                likedUser.setNickname(LoginUtils.getLoginString(activity, "login_user_name"));
                                likedUser.setUser_id(LoginUtils.getLoginString(activity, "login_user_user_id"));

                                List<LikedUser> liked = post.getLikedUsers();
                                if (liked == null) {
                                    liked = new ArrayList<LikedUser>();
                                }
                                // The new liker goes to the front, so buildLikedUsersText shows
                                // the current user first; a non-null list from the post is changed
                                // in place.
                                liked.add(0, likedUser);
                                post.setLikedUsers(liked);

                                post.setLikes(likes + 1);
                                likedPostIds.add(post.getId());

                                //加入缓存
                                TopicDetailIdDao.getInstance(activity).insertId(post.getId(),
                                        LoginUtils.isLoggedIn(activity) ? LoginUtils.getLoginString(activity, "login_user_user_id") : "unknown");
                                // The Long tag is unboxed against the primitive id, so this
                                // compares values; the text changes only if the row still shows
                                // this post.
                                if ((Long) holder.replyTvLikeNumber.getTag() == post.getId())
                                    holder.replyTvLikeNumber.setText(buildLikedUsersText(post) + " " + activity.getString(R.string.liked_user_str, String.valueOf(post.getLikes())));
                                likeInFlight = false;
                                holder.replyIvLike.setSelected(true);
                                // The task is committed only when the liker's id differs from the
                                // post author's id.
                                if (LoginUtils.getLoginString(activity, "login_user_user_id") != null &&
                                        !LoginUtils.getLoginString(activity, "login_user_user_id").equals(post.getUserId())) {
                                    TaskReporter.commitTask(activity, "like", "" + post.getUserId(), 1, 3, TimeFormatter.getServerTimeSeconds());
                                }
                            }
                        });
                    } else {
                        // An empty or absent server message falls back to the like_post_error
                        // string.
                        final String message = JsonUtils.getString(json, "message");
                        holder.replyTvLikeNumber.post(new Runnable() {
                            @Override
                            public void run() {
                                if (TextUtils.isEmpty(message)) {
                                    ToastUtils.show(activity, R.string.like_post_error);
                                } else {
                                    ToastUtils.show(activity, message);
                                }
                                // The icon is reset only when the row still shows this post, so a
                                // recycled row keeps its own state.
                                if ((Long) holder.replyTvLikeNumber.getTag() == post.getId())
                                    holder.replyIvLike.setSelected(false);
                                likeInFlight = false;
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The message is empty here, so a parse failure always shows the
                    // like_post_error string.
                    final String message = "";
                    holder.replyTvLikeNumber.post(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(message)) {
                                ToastUtils.show(activity, R.string.like_post_error);
                            } else {
                                ToastUtils.show(activity, message);
                            }
                            if ((Long) holder.replyTvLikeNumber.getTag() == post.getId())
                                holder.replyIvLike.setSelected(false);
                            likeInFlight = false;
                        }
                    });
                }
            }

            //网络请求错误
            @Override
            public void fail(String message) {
                // A network failure shows error_no regardless of the message passed in.
                holder.replyTvLikeNumber.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(activity, R.string.error_no);
                        if ((Long) holder.replyTvLikeNumber.getTag() == post.getId())
                            holder.replyIvLike.setSelected(false);
                        likeInFlight = false;
                    }
                });
            }
        });
    }


    /**
     * Used both as the event parameter in share-click reporting and as the tag passed to
     * ShareHelper.
     */
    private static final String SHARE_FROM = "bbs_topic_reply_share";

    /**
     * 打开分享窗口
     */
    public final void showShareDialog(GraphicPost post) {
        // currentPost and all four share fields are filled before the dialog exists, so
        // shareClickListener never reads values from an earlier post for this tap.
        currentPost = post;
        shareTitle = post.getContent() + "";
        // E.g. content "Hi" gives "Hi，这个回复很赞，来自话题Hi，你也来参加吧！"; empty content drops the leading part
        // and its comma.
        shareText = (TextUtils.isEmpty(post.getContent()) ? "" : "" + post.getContent() + "，") + "这个回复很赞，来自话题" + post.getContent() + "，你也来参加吧！";
        try {
            shareUrl = "http://api.app.example/api/v3/android/share?type=post&id=" + post.getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 如果在线没图片，启用内置图片
        shareImageUrl = TextUtils.isEmpty(post.getImage()) ? "http://static.app.example/icon/share.png" : post.getImage();
        // A fresh dialog is built each time with shareClickListener, which dismisses it after a
        // tap.
        shareDialog = new ShareDialog(activity, shareClickListener);
        shareDialog.show();
    }

    /**
     * 填充回帖信息到bar中去
     * @param commentItemList：回复列表
     * @param commentLayout：LinearLayout 容纳回复
     * @param threadId：该回复所在的帖子id
     */
    private void fillCommentWidgets(ArrayList<PostCommentItem> commentItemList, final LinearLayout commentLayout, final long threadId) {
        // An empty or null list leaves the layout's existing children untouched.
        if (commentItemList == null || commentItemList.size() == 0) {
            return;
        }
        // The child count is read before any change so the code can tell whether to add or remove
        // widgets.
        int count = commentLayout.getChildCount();

        // The listener is attached on each fill so that widgets removed from this layout are
        // returned to the pool.
        commentLayout.setOnHierarchyChangeListener(hierarchyChangeListener);
        // One listener per fill captures threadId; it is set again on every widget below, so
        // reused widgets open the comments page of the post they now show.
        View.OnClickListener commentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof CommentWidget) {
                    StatisticsTracker.reportClickFields(commentLayout.getContext(), "my", "mypost", "position", "position", "post", threadId + "");
                    TopicCommentsActivity.startWithoutKeyboard(activity, threadId, true, "post");
                }
            }
        };
        /**
         * 原先已经有的CommentWidget不足以填满当前的，需要新建
         */
        if (count < commentItemList.size()) {
            int diff = commentItemList.size() - count;
            for (int i = 0; i < diff; i++) {

                CommentWidget widget = widgetPool.acquire();
                if (widget == null) {
                    widget = new CommentWidget(activity);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.topMargin = 1;
                    params.bottomMargin = 1;
                    widget.setLayoutParams(params);
                    widget.setPadding(0, 0, 30, 0);
                    widget.setLineSpacing(4, 1);
                }

                commentLayout.addView(widget);
            }
        } else if (count > commentItemList.size()) {

            // Shrinks by removing trailing children, e.g. 4 children and 2 items removes indexes 2
            // and 3, and each removal pushes that widget into the pool via the hierarchy listener.
            commentLayout.removeViews(commentItemList.size(), count - commentItemList.size());
        }

        // Every child is cast to CommentWidget, so this layout must hold only CommentWidget
        // children.
        for (int i = 0; i < commentItemList.size(); i++) {
            CommentWidget widget = (CommentWidget) commentLayout.getChildAt(i);
            if (widget != null) {
                widget.setCommentText(commentItemList.get(i));
                // 复用的控件也要绑定当前帖子
                widget.setOnClickListener(commentClickListener);
            }
        }
    }

    /**
     * CommentWidget的小型对象池
     */
    static final class CommentWidgetPool {
        private CommentWidget pool[];
        private int capacity = 5;
        private int topIndex = -1;

        public CommentWidgetPool() {
            pool = new CommentWidget[capacity];
        }

        /**
         * 从对象池中获取一个对象（如果有）
         */
        public final synchronized CommentWidget acquire() {
            // Pops the top widget and clears its slot, so the pool keeps no reference to a widget
            // that has been handed out.
            if (topIndex != -1 && topIndex <= pool.length) {
                CommentWidget widget = pool[topIndex];
                pool[topIndex] = null;
                topIndex--;
                return widget;
            }
            return null;
        }

        /**
         * 将对象放入对象池
         *
         * @return 如果放入成功，则返回true
         */
        public final synchronized boolean release(CommentWidget widget) {
            // Pushes while a slot is free; once topIndex reaches 4 the pool is full and a sixth
            // release returns false without storing the widget.
            if (topIndex == -1 || topIndex < pool.length - 1) {
                pool[++topIndex] = widget;
                return true;
            }
            return false;
        }
    }
}
