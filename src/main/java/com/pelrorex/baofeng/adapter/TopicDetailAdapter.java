/*
 * Binds a topic's list of graphic posts to list rows with image, text, like, share and comment
 * controls, and sends like and share-count requests to the server. getView fills a recycled row
 * holder and attaches click handlers. These handlers call like, showShareDialog together with
 * shareCountOnClick, or open the comment and detail screens, while fillComments builds the row's
 * comment container from a pool of CommentWidgets. Like state is shared by all rows through
 * likedPostIds, which is read from and written to TopicDetailIdDao under the current user id, and
 * through one likeInProgress flag that lets only one like request run at a time. Network callbacks
 * post their UI changes through the row's views and first compare the post id kept in the likes
 * text tag, because a recycled row may by then show another post.
 */
package com.pelrorex.baofeng.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.TopicCommentsActivity;
import com.pelrorex.baofeng.activity.TopicDetailNewActivity;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.bean.LikedUser;
import com.pelrorex.baofeng.bean.Post.GraphicPost;
import com.pelrorex.baofeng.bean.viewmodel.PostCommentItem;
import com.pelrorex.baofeng.database.TopicDetailIdDao;
import com.pelrorex.baofeng.listener.ClickListenerNoMultiRespone;
import com.pelrorex.baofeng.share.ShareHelper;
import com.pelrorex.baofeng.utils.AppHelper;
import com.pelrorex.baofeng.utils.TaskReporter;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.ShareChannelUtils;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.pelrorex.baofeng.view.CollapsibleTextView;
import com.pelrorex.baofeng.view.CommentWidget;
import com.pelrorex.baofeng.view.ShareDialog;
import com.lorririx.durian.common.config.ScreenConfig;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.durian.common.net.HttpClient2;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.JsonUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;
import com.lorririx.durian.common.utils.imageloader.listener.ImageSizeListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class TopicDetailAdapter extends BaseAdapter {

    /**
     * Lets the hosting screen handle a tap on a row's comment button; it receives the tapped view
     * and that row's post.
     */
    public interface OnAdapterCallback {
        void onAdapterCallback(Object source, GraphicPost post);
    }

    Activity activity;
    /**
     * The four share fields are written by showShareDialog just before the dialog opens and read
     * by shareClickListener when a channel button is tapped.
     */
    protected String shareUrl;
    protected String shareText;
    protected String shareContent;
    protected String shareImageUrl;
    private ShareDialog shareDialog;
    private List<GraphicPost> posts;
    private String topicTitle;
    /**
     * Filled from the DAO in the constructor, added to after each successful like, and reloaded
     * from the DAO on a tap of the likes text.
     */
    Set<Long> likedPostIds;// 点赞记录
    OnAdapterCallback callback;
    AdapterHandler handler;
    /**
     * A single flag for the whole adapter, not one per post, so while one like request is in
     * flight, taps on any row's like control are ignored.
     */
    boolean likeInProgress;
    private int screenWidth;
    /**
     * Value 1 hides the avatar, and value 0 shows the nickname rather than the title in the
     * nickname view.
     */
    private int displayMode = 0;

    public TopicDetailAdapter(Activity mActivity, OnAdapterCallback callback,
            String title) {
        activity = mActivity;
        this.callback = callback;
        topicTitle = title;
        // Liked ids are stored per user: the logged-in user id when logged in, otherwise the key
        // "unknown", so likes made while logged out are kept under that shared key.
        likedPostIds = TopicDetailIdDao.getInstance(mActivity).getIdsByUser(
                LoginUtils.isLoggedIn(mActivity) ? LoginUtils.getLoginString(
                        activity, "login_user_user_id") : "unknown");
        screenWidth = DensityUtils.getScreenWidth(mActivity);
        // Handler's no-argument constructor binds to the calling thread's Looper, so the adapter
        // has to be built on a thread that has one, such as the UI thread.
        handler = new AdapterHandler(this);
    }

    /**
     * Handles the channel buttons of the share dialog. It counts a share click, records the chosen
     * channel, and hands the share fields to ShareHelper with that channel's name and a fixed tag.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            StatisticsTracker.countEvent(v.getContext(), "bbs_share_click",
                    "bbs_topic_reply_share");
            LogUtils.d("umeng", "bbs_share_click  计数一次 来自 "
                    + "bbs_topic_reply_share ");
            switch (v.getId()) {
            case R.id.sina_weibo_btn:
                StatisticsTracker.onEvent(activity, "separatepage", "hotpost",
                        ShareChannelUtils.getChannelName(SinaWeibo.NAME), "", "");
                // When the channel name differs from both the QQ and QZone names, shareText is
                // sent as the title and shareContent as the body. Otherwise the app name is the
                // title and shareText is the body.
                if (!QZone.NAME.equals(SinaWeibo.NAME)
                        && !QQ.NAME.equals(SinaWeibo.NAME))
                    ShareHelper.shareWithTitleAndTag(activity, shareText,
                            shareContent, shareUrl, shareImageUrl,
                            SinaWeibo.NAME, "bbs_topic_reply_share");
                else
                    ShareHelper.shareWithTitleAndTag(activity,
                            activity.getString(R.string.app_name), shareText,
                            shareUrl, shareImageUrl, SinaWeibo.NAME,
                            "bbs_topic_reply_share");
                break;

            case R.id.wechat_friend_circle_btn:
                StatisticsTracker.onEvent(activity, "separatepage", "hotpost",
                        ShareChannelUtils.getChannelName(WechatMoments.NAME), "", "");
                if (!QZone.NAME.equals(WechatMoments.NAME)
                        && !QQ.NAME.equals(WechatMoments.NAME))
                    ShareHelper.shareWithTitleAndTag(activity, shareText,
                            shareContent, shareUrl, shareImageUrl,
                            WechatMoments.NAME, "bbs_topic_reply_share");
                else
                    ShareHelper.shareWithTitleAndTag(activity,
                            activity.getString(R.string.app_name), shareText,
                            shareUrl, shareImageUrl, WechatMoments.NAME,
                            "bbs_topic_reply_share");
                break;
            case R.id.wechat_friend_btn:
                StatisticsTracker.onEvent(activity, "separatepage", "hotpost",
                        ShareChannelUtils.getChannelName(Wechat.NAME), "", "");
                if (!QZone.NAME.equals(Wechat.NAME)
                        && !QQ.NAME.equals(Wechat.NAME))
                    ShareHelper.shareWithTitleAndTag(activity, shareText,
                            shareContent, shareUrl, shareImageUrl, Wechat.NAME,
                            "bbs_topic_reply_share");
                else
                    ShareHelper.shareWithTitleAndTag(activity,
                            activity.getString(R.string.app_name), shareText,
                            shareUrl, shareImageUrl, Wechat.NAME,
                            "bbs_topic_reply_share");
                break;
            case R.id.qq_friends_btn:
                StatisticsTracker.onEvent(activity, "separatepage", "hotpost",
                        ShareChannelUtils.getChannelName(QQ.NAME), "", "");
                // QQ.NAME is compared with itself here, so for this button the else branch runs,
                // sharing with the app name as the title and shareText as the body.
                if (!QZone.NAME.equals(QQ.NAME) && !QQ.NAME.equals(QQ.NAME))
                    ShareHelper.shareWithTitleAndTag(activity, shareText,
                            shareContent, shareUrl, shareImageUrl, QQ.NAME,
                            "bbs_topic_reply_share");
                else
                    ShareHelper.shareWithTitleAndTag(activity,
                            activity.getString(R.string.app_name), shareText,
                            shareUrl, shareImageUrl, QQ.NAME,
                            "bbs_topic_reply_share");
                break;
            case R.id.qq_zone_btn:
                StatisticsTracker.onEvent(activity, "separatepage", "hotpost",
                        ShareChannelUtils.getChannelName(QZone.NAME), "", "");
                // QZone.NAME is compared with itself, so this button also always takes the else
                // branch with the app name as the title.
                if (!QZone.NAME.equals(QZone.NAME)
                        && !QQ.NAME.equals(QZone.NAME))
                    ShareHelper.shareWithTitleAndTag(activity, shareText,
                            shareContent, shareUrl, shareImageUrl, QZone.NAME,
                            "bbs_topic_reply_share");
                else
                    ShareHelper.shareWithTitleAndTag(activity,
                            activity.getString(R.string.app_name), shareText,
                            shareUrl, shareImageUrl, QZone.NAME,
                            "bbs_topic_reply_share");
                break;
            }
            // Dismisses the dialog most recently built by showShareDialog, after any click that
            // reaches this listener, whether or not its id matched a case.
            shareDialog.dismiss();
        }
    };

    /**
     * Sends a like for the post and, on success, updates the model, the local like record and the
     * row. Both guards below must pass: the post is not yet in likedPostIds and no other like is
     * in flight.
     */
    private void like(final GraphicPost post, final TextView likesText,
            final ImageView likeButton, final TextView likeAnimText) {
        if (!likedPostIds.contains(post.getId()) && !likeInProgress) {
            StatisticsTracker.onEvent(likesText.getContext(), "found", "hotpost",
                    "function", "like", "post", "" + post.getId());
            // Set before the request is sent so that a second tap during the round trip is
            // ignored. The success and failure paths each clear it again on the UI thread.
            likeInProgress = true;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("user_id",
                    LoginUtils.getLoginString(activity, "login_user_user_id"));
            params.put("id", String.valueOf(post.getId()));
            params.put("nickname",
                    LoginUtils.getLoginString(activity, "login_user_name"));
            HttpClient2.request(activity,
                    "http://commit.board.sports.example/api/v1/android/board/thread/post/like",
                    params, new HttpClient2.Callback() {
                        @Override
                        public void call(String data) {
                            try {
                                JSONObject object = new JSONObject(data);
                                // Only an errno equal to Net.ErrorNo.SUCCESS counts as a like. Any
                                // other value goes to onLikeFailed with the server's message.
                                if (JsonUtils.getInt(object, "errno") == Net.ErrorNo.SUCCESS) {
                                    StatisticsTracker.countEvent(activity,
                                            "likesuss", "thread");
                                    LogUtils.d("umeng", "likesuss  计数一次");
                                    // View.post runs the model and view updates on the UI thread,
                                    // whatever thread delivered the callback.
                                    likesText.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Animation animation = AnimationUtils
                                                    .loadAnimation(activity,
                                                            R.anim.anim_like_bottom_up);
                                            likeAnimText.setVisibility(View.VISIBLE);
                                            likeAnimText.startAnimation(animation);
                                            // The floating like text is shown with the bottom-up
                                            // animation and hidden again 1000 ms later through the
                                            // adapter's handler.
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    likeAnimText
                                                            .setVisibility(View.GONE);
                                                }
                                            }, 1000L);
                                            long likes = post.getLikes();
                                            LikedUser user = new LikedUser();
                                            user.setNickname(LoginUtils
                                                    .getLoginString(activity,
                                                            "login_user_name"));
                                            user.setUser_id(LoginUtils
                                                    .getLoginString(activity,
                                                            "login_user_user_id"));
                                            List<LikedUser> likedUsers = post
                                                    .getLikedUsers();
                                            // The current user is put in front of the list, so
                                            // buildLikedUsersText shows their nickname first. For
                                            // example, with likes at 4 the count becomes 5.
                                            likedUsers.add(0, user);
                                            post.setLikedUsers(likedUsers);
                                            post.setLikes(likes + 1L);
                                            // The id is recorded both in memory and in the DAO.
                                            // Redraws then show the button as selected, and later
                                            // adapters built for the same user key start with this
                                            // like already known.
                                            likedPostIds.add(post.getId());
                                            TopicDetailIdDao
                                                    .getInstance(activity)
                                                    .insertId(
                                                            post.getId(),
                                                            LoginUtils
                                                                    .isLoggedIn(activity) ? LoginUtils
                                                                    .getLoginString(
                                                                            activity,
                                                                            "login_user_user_id")
                                                                    : "unknown");
                                            // The likes text carries the id of the post it
                                            // currently shows. The text is rewritten only if the
                                            // row still belongs to this post, since a recycled row
                                            // may show another one.
                                            if (((Long) likesText.getTag())
                                                    .longValue() == post.getId()) {
                                                likesText.setText(buildLikedUsersText(post)
                                                        + " "
                                                        + activity.getString(
                                                                R.string.liked_user_str,
                                                                String.valueOf(post
                                                                        .getLikes())));
                                            }
                                            likeInProgress = false;
                                            likeButton.setSelected(true);
                                            // A task is reported only when a logged-in user id
                                            // exists and differs from the post author's id, so
                                            // liking one's own post reports nothing.
                                            if (LoginUtils.getLoginString(activity,
                                                    "login_user_user_id") != null
                                                    && !LoginUtils
                                                            .getLoginString(activity,
                                                                    "login_user_user_id")
                                                            .equals(post.getUserId())) {
                                                TaskReporter.commitTask(activity,
                                                        "like",
                                                        "" + post.getUserId(), 1,
                                                        3,
                                                        TimeFormatter
                                                                .getCurrentTime());
                                            }
                                        }
                                    });
                                } else {
                                    // The server answered but not with success; its message field
                                    // is shown as the toast.
                                    onLikeFailed(likesText, post, likeButton,
                                            JsonUtils.getString(object, "message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // An unparseable response passes an empty message, so onLikeFailed
                                // falls back to the generic like error text.
                                onLikeFailed(likesText, post, likeButton, "");
                            }
                        }

                        @Override
                        public void fail(String data) {
                            onLikeFailed(likesText, post, likeButton, "");
                        }
                    });
        }
    }

    /**
     * Reports a failed like on the UI thread. It shows the given message, or the default error
     * text when the message is empty, then clears likeInProgress so a later tap can try again.
     */
    private void onLikeFailed(final TextView likesText, final GraphicPost post,
            final ImageView likeButton, final String message) {
        likesText.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(message))
                    ToastUtils.show(activity, R.string.like_post_error);
                else
                    ToastUtils.show(activity, message);
                // The button is cleared only if the row still shows this post, so the failure
                // leaves a recycled row showing another post untouched.
                if (((Long) likesText.getTag()).longValue() == post.getId())
                    likeButton.setSelected(false);
                likeInProgress = false;
            }
        });
    }

    /**
     * Asks the server to count a share of the post and, on success, raises the local share count
     * by one and writes it into the given text view. It is called as soon as a share control is
     * tapped, before any channel is chosen.
     */
    private void shareCountOnClick(final GraphicPost post, final TextView tv) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(post.getId()));
        HttpClient2.request(activity,
                "http://api.board.sports.example/api/v1/android/topic/thread/post/share",
                params, new HttpClient2.Callback() {
                    @Override
                    public void call(String data) {
                        try {
                            // Any errno other than SUCCESS, a JSON error or a network failure
                            // leaves the count unchanged; the fail callback does nothing.
                            if (JsonUtils.getInt(new JSONObject(data), "errno") == Net.ErrorNo.SUCCESS) {
                                tv.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        long shares = post.getShares();
                                        post.setShares(shares + 1L);
                                        tv.setText("" + post.getShares());
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void fail(String data) {
                    }
                });
    }

    /**
     * Fills the share fields from the post and the topic title, then opens a new ShareDialog whose
     * buttons go to shareClickListener.
     */
    public void showShareDialog(GraphicPost post) {

        // Posts without text share the topic title as their text.
        shareText = TextUtils.isEmpty(post.getContent()) ? topicTitle : post
                .getContent();
        // For content "Nice" and topic "T" this gives "Nice，这个回复很赞，来自话题T，你也来参加吧！". With empty
        // content, the text starts directly at "这个回复很赞".
        shareContent = (TextUtils.isEmpty(post.getContent()) ? ""
                : post.getContent() + "，") + "这个回复很赞，来自话题"
                + topicTitle + "，你也来参加吧！";

        try {
            shareUrl = "http://api.sports.example/api/v3/android/share?type=post&id="
                    + post.getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posts without an image share a fixed default icon.
        shareImageUrl = TextUtils.isEmpty(post.getImage()) ? "http://static.sports.example/icon/share.png"
                : post.getImage();
        // Each call replaces shareDialog, so the listener always dismisses the latest dialog.
        shareDialog = new ShareDialog(activity, shareClickListener);
        shareDialog.show();

        // This counts the share click when the dialog opens; shareClickListener counts the same
        // event again when a channel is chosen.
        StatisticsTracker.countEvent(activity, "bbs_share_click",
                "bbs_topic_reply_share");
        LogUtils.d("umeng", "bbs_share_click  计数一次 来自 "
                + "bbs_topic_reply_share ");
    }

    /**
     * Stores the caller's list itself and redraws the list. With a null list, getCount reports
     * zero rows.
     */
    public final void setPosts(List<GraphicPost> posts) {
        this.posts = posts;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return posts == null ? 0 : posts.size();
    }

    /**
     * Rows take their post straight from posts inside getView; getItem gives null and getItemId
     * gives 0 for every position.
     */
    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    /**
     * Reuses or inflates a row, then sets visibility, text, images and click handlers from the
     * post at this position. Every handler is created again on each call, so it captures the
     * current post and holder rather than those of an earlier use of the row.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ClockInTopicHolder holder;
        // A new row gets a fresh holder stored as its tag; a recycled row reads its holder back
        // from that tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.item_clockin_topic_detail, parent, false);
            holder = new ClockInTopicHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ClockInTopicHolder) convertView.getTag();
        }

        final GraphicPost post = posts.get(position);
        if (post != null) {
            final String content = post.getContent();
            final String image = post.getImage();
            post.getLikes();
            long shares = post.getShares();
            // The image and content views are hidden when the post has no image URL or no text,
            // and the avatar is hidden when displayMode is 1.
            int imageVisibility = TextUtils.isEmpty(image) ? View.GONE
                    : View.VISIBLE;
            int contentVisibility = TextUtils.isEmpty(content) ? View.GONE
                    : View.VISIBLE;
            int displayVisibility = displayMode == 1 ? View.GONE : View.VISIBLE;
            holder.postImage.setVisibility(imageVisibility);
            holder.contentText.setVisibility(contentVisibility);
            holder.avatarImage.setVisibility(displayVisibility);

            // The like button starts selected if the post id is in the local record. The loop
            // below also selects it when the logged-in user appears among the post's liked users.
            holder.likeButton.setSelected(likedPostIds.contains(post.getId()));
            // A share count of zero or less shows blank text rather than "0".
            holder.shareCountText.setText(shares <= 0 ? "" : String.valueOf(shares));
            holder.actionLayout.setVisibility(View.VISIBLE);

            List<LikedUser> list = post.getLikedUsers();
            for (LikedUser liked : list) {
                if (liked.getUser_id().equals(
                        LoginUtils.getLoginString(activity,
                                "login_user_user_id")))
                    holder.likeButton.setSelected(true);
            }
        }
        long likes = post.getLikes();

        // With no likes the text is empty. Otherwise it is up to six nicknames, a space, then the
        // liked_user_str string filled with the count.
        if (likes <= 0)
            holder.likesText.setText("");
        else
            holder.likesText.setText(buildLikedUsersText(post)
                    + " "
                    + activity.getString(R.string.liked_user_str,
                            String.valueOf(likes)));

        holder.titleText.setText(post.getTitle());
        // Style 1 of Typeface.defaultFromStyle is bold.
        holder.titleText.setTypeface(Typeface.defaultFromStyle(1));

        holder.topicLabelText.setText(activity.getString(R.string.tab_topic));
        holder.topicLabelText.setTypeface(Typeface.defaultFromStyle(1));
        // A tap on the title records the click and opens the detail screen of the post's thread,
        // passing the post title and the statistics item.
        holder.titleText.setOnClickListener(new ClickListenerNoMultiRespone() {
            @Override
            protected void onNoDoubleClick(View v) {
                StatisticsTracker.onEvent(activity, "socialpage_click");
                LogUtils.d("xqumeng", "比赛频道点击  socialpage_click");

                DTClickParaItem item = new DTClickParaItem("found", "hotpost",
                        "content", "content", "post", "" + post.getId());
                StatisticsTracker.onEvent(activity, item);

                TopicDetailNewActivity.start(activity,
                        post.getThread_id(), post.getTitle(), 0, item);
            }
        });

        // A count of 0 hides the comments, 1 or 2 shows them without the "more" link, and 3 or
        // more also shows the link. For example, a count of 5 shows the link reading the count 5.
        if (post.getComment_count() <= 0) {
            holder.commentLayout.setVisibility(View.GONE);
            holder.commentContainer.setVisibility(View.GONE);
            holder.moreCommentsText.setVisibility(View.GONE);
        } else if (post.getComment_count() > 0 && post.getComment_count() < 3) {
            holder.commentContainer.setVisibility(View.VISIBLE);
            holder.commentLayout.setVisibility(View.VISIBLE);
            holder.moreCommentsText.setVisibility(View.GONE);
        } else {
            holder.commentContainer.setVisibility(View.VISIBLE);
            holder.commentLayout.setVisibility(View.VISIBLE);
            holder.moreCommentsText.setVisibility(View.VISIBLE);
        }

        holder.moreCommentsText.setText(activity.getString(R.string.more_comment_content,
                String.valueOf(post.getComment_count())));

        // The container is rebuilt only when the post carries comment items.
        if (post.getComment_item() != null && post.getComment_item().size() > 0) {
            fillComments(post.getComment_item(), holder.commentContainer, post.getId());
        }
        // The floor label is filled from the post's seq and then hidden.
        String index = holder.floorText.getContext().getString(R.string.floor_index, "" + post.getSeq());
        holder.floorText.setText(index);
        holder.floorText.setVisibility(View.GONE);

        // The content is shown collapsed to five lines. Expanding it records the click and opens
        // the post's comment page without the keyboard.
        holder.contentText.setMaxLineCount(5);
        holder.contentText.setType(1);
        holder.contentText.setDesc(post.getContent(), TextView.BufferType.NORMAL);
        holder.contentText.setCallback(new CollapsibleTextView.OnExpandListener() {
            @Override
            public final void onExpand() {
                StatisticsTracker.onEvent(activity, "socialpage_click");
                LogUtils.d("xqumeng", "比赛频道点击  socialpage_click");

                DTClickParaItem item = new DTClickParaItem("found", "hotpost",
                        "content", "content", "post", "" + post.getId());

                StatisticsTracker.onEvent(activity, item);
                TopicCommentsActivity.startWithoutKeyboard(activity, post.getId(), true, "post");
            }
        });

        // In mode 0 the post nickname is shown, blank when null; in any other mode the post title
        // is shown instead.
        holder.nicknameText.setText(displayMode == 0 ? post.getNickname() == null ? ""
                : post.getNickname() : post.getTitle());

        // The badge is drawn only from a cached file named after the topfinger value, for example
        // ".../topfinger/2.png" for value 2. If that file is absent, the badge stays hidden even
        // when the value is positive.
        if (post.getTopfinger() > 0) {
            holder.topFingerImage.setVisibility(View.VISIBLE);
            String filepathfinger = AppHelper.getImageCacheDir() + "topfinger/"
                    + post.getTopfinger() + ".png";
            File fingerfile = new File(filepathfinger);

            if (fingerfile.exists()) {
                Glide.with(activity).load(filepathfinger)
                        .into(holder.topFingerImage);

                holder.topFingerImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        WebNewsViewActivity.startWithUrl(activity,
                                "http://m.sports.example/app/sports_master.html", activity.getString(R.string.baofeng_master), "html", null);
                    }
                });
            } else {
                holder.topFingerImage.setVisibility(View.GONE);
            }
        } else {
            holder.topFingerImage.setVisibility(View.GONE);
        }

        // created_at is multiplied by 1000 before formatting, turning a value of 1,000 into
        // 1,000,000.
        holder.timeText.setText(TimeFormatter.formatTime(post.getCreated_at() * 1000L));

        if (!TextUtils.isEmpty(post.getImage())) {
            holder.extraImageLayout.setVisibility(View.GONE);
            holder.imageLayout.setVisibility(View.VISIBLE);
            final int picwidth = DensityUtils.getScreenWidth(activity);
            // The postImage tag holds the URL last loaded into it, so a recycled row that already
            // shows this URL does not load it again.
            if (holder.postImage.getTag() == null
                    || !holder.postImage.getTag().equals(post.getImage())) {
                ImageLoader.getInstance().displayImage(post.getImage(), holder.postImage,
                        new ImageSizeListener() {
                            @Override
                            public void onSizeReady(int width, int height) {
                                // This branch catches images taller than 9:16. For 900x2000, 14400
                                // < 18000, so the height is capped at screenWidth*16/9 and the
                                // image is centre-cropped.
                                if (width * 16 < height * 9) {
                                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.postImage
                                            .getLayoutParams();
                                    lp.height = ScreenConfig.screenWidth * 16 / 9;
                                    holder.postImage.setLayoutParams(lp);
                                    holder.postImage.setMaxHeight(picwidth * 16 / 9);
                                    holder.postImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                } else {
                                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.postImage
                                            .getLayoutParams();
                                    // Other images keep their aspect ratio at full width: on a
                                    // 1080-wide screen, an 800x600 image gets a height of
                                    // 1080*600/800 = 810.
                                    lp.height = ScreenConfig.screenWidth * height / width;
                                    holder.postImage.setLayoutParams(lp);
                                    holder.postImage.setScaleType(ImageView.ScaleType.FIT_START);
                                }
                            }

                        });

                holder.postImage.setTag(post.getImage());
            }
        } else {
            holder.extraImageLayout.setVisibility(View.GONE);
            holder.imageLayout.setVisibility(View.GONE);
        }
        // The avatar is loaded only when an icon URL exists, passing the default head drawable to
        // the image loader.
        if (post.getIcon() != null) {
            ImageLoader.getInstance().displayImage(post.getIcon(), R.drawable.bf_sport_default_head,
                            holder.avatarImage);
        }
        holder.commentButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsTracker.onEvent(activity, "socialpage_click");
                LogUtils.d("xqumeng", "比赛频道点击  socialpage_click");
                // The tap is passed to the host's callback with this row's post, and the button is
                // then marked selected.
                callback.onAdapterCallback(v, post);
                holder.commentButton.setSelected(true);
            }
        });

        // Records which post this row shows, for the checks in the like callbacks.
        holder.likesText.setTag(Long.valueOf(post.getId()));
        holder.likesText.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                if (holder.likeButton.isSelected())
                    ToastUtils.show(activity, R.string.has_liked_tips);
                else {
                    // Before liking, the record is reloaded from the DAO for the current user key,
                    // which replaces the set used by every row. If the post turns out to be liked
                    // already, the button is selected instead of sending a request.
                    likedPostIds = TopicDetailIdDao.getInstance(activity)
                            .getIdsByUser(
                                    LoginUtils.isLoggedIn(activity) ? LoginUtils
                                            .getLoginString(activity,
                                                    "login_user_user_id")
                                            : "unknown");
                    if (likedPostIds.contains(post.getId())) {
                        holder.likeButton.setSelected(true);
                        ToastUtils.show(holder.itemView.getContext(),
                                R.string.has_liked_tips);
                    } else {

                        StatisticsTracker.onEvent(activity, "socialpage_click");
                        LogUtils.d("xqumeng", "比赛频道点击  socialpage_click");

                        like(post, holder.likesText, holder.likeButton,
                                holder.likeAnimText);
                    }
                }
            }
        });

        // Opening the share dialog and sending the share count happen together on each tap, from
        // either the share button or the share count text.
        holder.shareButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                StatisticsTracker.onEvent(activity, "socialpage_click");
                LogUtils.d("xqumeng", "比赛频道点击  socialpage_click");
                showShareDialog(post);
                shareCountOnClick(post, holder.shareCountText);
            }
        });

        holder.shareCountText.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                StatisticsTracker.onEvent(activity, "socialpage_click");
                LogUtils.d("xqumeng", "比赛频道点击  socialpage_click");
                showShareDialog(post);
                shareCountOnClick(post, holder.shareCountText);
            }
        });

        // Unlike the likes text, the like button does not reload the DAO record; it relies on the
        // guards inside like.
        holder.likeButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                if (holder.likeButton.isSelected())
                    ToastUtils.show(activity, R.string.has_liked_tips);
                else {
                    StatisticsTracker.onEvent(activity, "socialpage_click");
                    LogUtils.d("xqumeng", "比赛频道点击  socialpage_click");
                    like(post, holder.likesText, holder.likeButton,
                            holder.likeAnimText);
                }
            }
        });

        // Taps on the image, the content and the "more comments" text all record the click and
        // open the post's comment page without the keyboard.
        holder.postImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsTracker.onEvent(activity, "socialpage_click");
                LogUtils.d("xqumeng", "比赛频道点击  socialpage_click");

                DTClickParaItem item = new DTClickParaItem("found", "hotpost",
                        "content", "content", "post", "" + post.getId());
                StatisticsTracker.onEvent(activity, item);
                new Bundle();
                TopicCommentsActivity.startWithoutKeyboard(activity, post.getId(), true, "post");
            }
        });

        // A long press copies the trimmed content to the clipboard. Returning true consumes the
        // press, so the content's click handler does not also open the comments page.
        holder.contentText.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                StatisticsTracker.onEvent(activity, "socialpage_click");
                LogUtils.d("xqumeng", "比赛频道点击  socialpage_click");
                ClipboardManager clip = (ClipboardManager) activity
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(post.getContent().trim()); // 复制
                clip.getText(); // 粘贴
                ToastUtils.show(v.getContext(), "长按复制成功");
                return true;
            }
        });

        holder.contentText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsTracker.onEvent(activity, "socialpage_click");
                LogUtils.d("xqumeng", "比赛频道点击  socialpage_click");

                DTClickParaItem item = new DTClickParaItem("found", "hotpost",
                        "content", "content", "post", "" + post.getId());
                StatisticsTracker.onEvent(activity, item);
                TopicCommentsActivity.startWithoutKeyboard(activity, post.getId(), true, "post");
            }
        });

        holder.moreCommentsText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsTracker.onEvent(activity, "socialpage_click");
                LogUtils.d("xqumeng", "比赛频道点击  socialpage_click");

                DTClickParaItem item = new DTClickParaItem("found", "hotpost",
                        "content", "content", "post", "" + post.getId());
                StatisticsTracker.onEvent(activity, item);
                TopicCommentsActivity.startWithoutKeyboard(activity, post.getId(), true, "post");
            }
        });

        return convertView;
    }

    /**
     * Joins the nicknames of the first six liked users. "、" is placed only between two non-empty
     * nicknames: ["A","B","C"] gives "A、B、C", and ["A","","B"] gives "AB". A null or empty list
     * gives "".
     */
    static String buildLikedUsersText(GraphicPost post) {
        String text = "";
        if (post.getLikedUsers() != null && post.getLikedUsers().size() > 0) {
            for (int i = 0; i < post.getLikedUsers().size(); i++) {
                // Users from the seventh onward are skipped, though the loop still runs over the
                // whole list.
                if (i < 6) {
                    if (i > 0
                            && post.getLikedUsers().get(i - 1).getNickname()
                                    .length() > 0
                            && post.getLikedUsers().get(i).getNickname()
                                    .length() > 0)
                        text += "、";
                    text += post.getLikedUsers().get(i).getNickname();
                }
            }
        }
        return text;
    }

    /**
     * Refills the container with one CommentWidget per comment, taking widgets from the pool when
     * it has any. Each widget, new or reused, gets a click handler that opens the comments page
     * for postId.
     */
    private void fillComments(ArrayList<PostCommentItem> commentList,
            LinearLayout container, final long postId) {
        if (commentList != null) {
            View v = null;
            // An empty list leaves the container's current children in place.
            if (commentList.size() == 0)
                return;

            // After this call childCount is 0, so the add branch below runs with differ equal to
            // the number of comments, and the removeViews branch is not reached. Once the listener
            // from an earlier call is attached, the widgets removed here go back to the pool.
            container.removeAllViews();
            int childCount = container.getChildCount();
            // Attached after the removal above, so on the first fill of a container the removal
            // does not feed the pool.
            container.setOnHierarchyChangeListener(hierarchyChangeListener);
            if (childCount < commentList.size()) {
                int differ = commentList.size() - childCount;
                for (int i = 0; i < differ; i++) {
                    // A null result means the pool is empty and a new widget is built. Only new
                    // widgets get the layout params, padding and line spacing; pooled widgets keep
                    // the ones they were given when first built.
                    CommentWidget widget = commentWidgetPool.obtain();
                    if (widget == null) {
                        widget = new CommentWidget(activity);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp.topMargin = 11;
                        lp.bottomMargin = 11;
                        widget.setLayoutParams(lp);
                        widget.setPadding(0, 0, 0, 0);
                        widget.setLineSpacing(6, 1);

                    }
                    v = widget;
                    // The listener is set again on reused widgets too, so a widget taken from
                    // another row opens this row's postId.
                    v.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (view instanceof CommentWidget) {
                                StatisticsTracker.onEvent(activity, "socialpage_click");
                                LogUtils.d("xqumeng", "比赛频道点击  socialpage_click");

                                TopicCommentsActivity.startWithoutKeyboard(activity, postId, true, "post");
                            }
                        }

                    });

                    container.addView(widget);
                }
            } else if (childCount > commentList.size()) {
                container.removeViews(commentList.size(), childCount
                        - commentList.size());
            }

            // Binds each comment to the widget at the same index; a missing child is skipped.
            for (int i = 0; i < commentList.size(); i++) {

                v = container.getChildAt(i);
                if (v == null)
                    continue;
                ((CommentWidget) v).setCommentText(commentList.get(i));
            }
        }
    }

    /**
     * One pool per adapter, shared by the comment containers of all its rows, so a widget released
     * by one row can be reused in another.
     */
    private final CommentWidgetPool commentWidgetPool = new CommentWidgetPool();

    /**
     * This is a fixed-size LIFO stack of at most 5 CommentWidgets. Each adapter instance has its
     * own pool, and its methods are synchronized. topIndex is -1 when the stack is
     * empty and points at the last stored widget otherwise.
     */
    static final class CommentWidgetPool {
        private int capacity;
        private CommentWidget[] widgets;
        private int topIndex;

        public CommentWidgetPool() {
            topIndex = -1;
            capacity = 5;
            widgets = new CommentWidget[capacity];
        }

        /**
         * 从池中获取一个CommentWidget的实例
         * 
         * @return CommentWidget的实例
         */
        public synchronized CommentWidget obtain() {
            // Returns the widget stored last and clears its slot so the pool keeps no reference to
            // it; null means the pool is empty.
            CommentWidget widget = null;
            if (topIndex != -1 && topIndex <= widgets.length) {
                widget = widgets[topIndex];
                widgets[topIndex] = null;
                topIndex--;
            }
            return widget;
        }

        /**
         * 向池中添加CommentWidget的实例
         * 
         * @param commentWidget
         *            CommentWidget的实例
         * @return true:添加成功 ,false:添加失败
         */
        public synchronized boolean release(CommentWidget commentWidget) {
            boolean ret = true;
            // A widget is stored only while a free slot remains. After five releases topIndex is
            // 4, and the sixth release returns false without keeping the widget.
            if (topIndex == -1 || topIndex < widgets.length - 1) {
                topIndex++;
                widgets[topIndex] = commentWidget;
            } else {
                ret = false;
            }
            return ret;
        }
    }

    /**
     * Feeds the pool from containers this listener is attached to. Each CommentWidget removed from
     * such a container is returned through release.
     */
    private ViewGroup.OnHierarchyChangeListener hierarchyChangeListener = new ViewGroup.OnHierarchyChangeListener() {

        @Override
        public final void onChildViewAdded(View parent, View child) {
        }

        @Override
        public final void onChildViewRemoved(View parent, View child) {
            if (child instanceof CommentWidget) {
                commentWidgetPool.release((CommentWidget) child);
            }
        }

    };

    // 避免handler泄露
    static final class AdapterHandler extends Handler {
        /**
         * A weak reference, so a pending message does not keep the adapter alive. The like
         * animation's delayed Runnable runs through this handler without calling handleMessage.
         */
        WeakReference<TopicDetailAdapter> adapterRef;

        AdapterHandler(TopicDetailAdapter adapter) {
            adapterRef = new WeakReference<TopicDetailAdapter>(adapter);
        }

        @Override
        public final void handleMessage(Message msg) {
            // The adapter is only looked up here; no message type is handled.
            TopicDetailAdapter adapter = adapterRef.get();
            if (adapter != null) {
            }
        }
    }
}
