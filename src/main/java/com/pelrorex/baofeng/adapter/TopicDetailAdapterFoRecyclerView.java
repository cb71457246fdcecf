/*
 * Feeds a RecyclerView with one topic's posts, where sentinel thread ids in the list mark header
 * and footer rows and positive ids mark ordinary posts. getItemViewType maps each thread id to a
 * view type, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills post rows
 * and wires their like, share, copy and comment-opening actions. Like and share requests go
 * through HttpClient2, and their results are applied back through View.post. The liked-id set and
 * the likeInFlight flag are shared by every row. Comment lines use CommentWidget views recycled
 * through a small pool, and a handler holding the adapter weakly runs the delayed animations.
 */
package com.pelrorex.baofeng.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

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
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.bean.LikedUser;
import com.pelrorex.baofeng.bean.Post.GraphicPost;
import com.pelrorex.baofeng.bean.viewmodel.PostCommentItem;
import com.pelrorex.baofeng.database.TopicDetailIdDao;
import com.pelrorex.baofeng.prefs.PreferenceStore;
import com.pelrorex.baofeng.share.ShareHelper;
import com.pelrorex.baofeng.utils.AppHelper;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.ShareChannelUtils;
import com.pelrorex.baofeng.utils.TaskReporter;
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

public final class TopicDetailAdapterFoRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
  /**
   * Widgets removed from this adapter's comment containers go back into its pool of at most 5.
   */
  private final CommentWidgetPool commentWidgetPool = new CommentWidgetPool();
  Activity activity;
  private List<GraphicPost> posts;
  OnAdapterCallback callback;
  private int lastPosition = 0;
  /**
   * Compared with each post's author id to show the manage label, and with the logged-in user's id
   * before the one-time manage tip may appear.
   */
  private String userId = "";
  private String topicName;
  /**
   * Index of the row with thread id -3; rows before it show the stamp animation, and 0 turns the
   * stamp off. Set by setUnreadBoundary and overwritten whenever getItemViewType types the -3 row.
   */
  private int unreadBoundary = 0;
  /**
   * Holds the dialog from the latest showShareDialog call; shareClickListener dismisses this one.
   */
  private ShareDialog shareDialog;
  /**
   * The four share fields are written by showShareDialog and read by shareClickListener, so they
   * describe the last post whose share dialog was opened.
   */
  protected String shareTitle;
  protected String shareContent;
  protected String shareUrl;
  protected String shareImageUrl;
  /**
   * Ids of posts the current user has liked, loaded from TopicDetailIdDao. Every row reads this
   * set, and each successful like adds its post id.
   */
  Set<Long> likedPostIds;
  /**
   * One flag for the whole adapter, so only one like request can be pending across all rows. It is
   * set before sending and cleared on every success, error or failure path.
   */
  boolean likeInFlight;
  /**
   * Runs the delayed runnables for the stamp and like animations.
   */
  ReferenceHandler handler;

  /**
   * Liked ids are loaded under the logged-in user's id, or under the key "unknown" when nobody is
   * logged in. This is the same key the like handlers write with.
   */
  public TopicDetailAdapterFoRecyclerView(String user_id, Activity activity, OnAdapterCallback callback,
                                          String topicName) {
    this.userId = user_id;
    this.activity = activity;
    this.callback = callback;
    this.topicName = topicName;
    likedPostIds = TopicDetailIdDao.getInstance(activity).getIdsByUser(LoginUtils
            .isLoggedIn(activity)? LoginUtils.getLoginString(activity, "login_user_user_id"): "unknown");
    // onBindViewHolder later reads the screen width from DensityUtils, so it is initialised here
    // first.
    DensityUtils.init(activity);
    handler = new ReferenceHandler(this);
  }

  /**
   * Keeps the caller's list itself, so addFooter and removeFooter change that same list. Every row
   * is then redrawn.
   */
  public final void setPosts(List<GraphicPost> posts) {
    this.posts = posts;
    notifyDataSetChanged();
  }

  /**
   * Manage labels and the manage tip depend on this id, so every row is redrawn.
   */
  public final void setUserId(String userId) {
    this.userId = userId;
    notifyDataSetChanged();
  }

  /**
   * Does not notify. The value only affects rows bound afterwards, and a -3 row typed later
   * replaces it.
   */
  public final void setUnreadBoundary(int boundary) {
    this.unreadBoundary = boundary;
  }

  /**
   * Appends a sentinel post with thread id 0 unless the last item already is one, so repeated
   * calls leave a single footer. Expects a non-empty list, because it reads the last element.
   */
  public final void addFooter() {
    if (this.posts != null && this.posts.get(this.posts.size() - 1).getThread_id() != 0L) {
      GraphicPost post = new GraphicPost();
      post.setThread_id(0L);
      this.posts.add(post);
      notifyDataSetChanged();
    }
  }

  /**
   * Removes the trailing thread-id-0 sentinel if present. Like addFooter, it reads the last
   * element, so the list must not be empty.
   */
  public final void removeFooter() {
    if (this.posts != null && this.posts.get(this.posts.size() - 1).getThread_id() == 0L) {
      this.posts.remove(this.posts.size() - 1);
      notifyDataSetChanged();
    }
  }

  @Override
  public final int getItemCount() {
    // A null list and an empty list both give zero rows.
    if (this.posts == null || this.posts.size() == 0) {
      return 0;
    }

    return this.posts.size();
  }

  /**
   * Thread id 0 gives type 2, -1, -2 and -3 give the same number, and any other id gives 0 (a post
   * row). For example, a list with thread ids [-3, 57, 57, 0] gives types -3, 0, 0, 2.
   */
  @Override
  public final int getItemViewType(int index) {
    int viewType = 0;

    // Thread id 0 marks the footer row, negative thread ids mark the header rows.
    if (this.posts.get(index).getThread_id() == 0L) {
      viewType = 2;
    } else if (this.posts.get(index).getThread_id() == -1L) {
      viewType = -1;
    } else if (this.posts.get(index).getThread_id() == -2L) {

      viewType = -2;
    } else if (this.posts.get(index).getThread_id() == -3L) {
      // Typing the -3 row also stores its index in unreadBoundary as a side effect of layout. Rows
      // bound afterwards with a smaller index show the stamp.
      this.unreadBoundary = index;
      viewType = -3;
    }

    return viewType;
  }

  /**
   * Branches on the holder class. Footer holders get nothing, the two header holders only get
   * click wiring or text, and post rows get everything below.
   */
  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
    if (viewHolder instanceof ClockInTopicHolder) {
      final GraphicPost post = this.posts.get(index);
      final ClockInTopicHolder clockIn = (ClockInTopicHolder) viewHolder;

      if (post != null) {
        String content = post.getContent();
        String imageUrl = post.getImage();
        post.getLikes();
        long shares = post.getShares();

        // The image and text areas collapse when their value is null or empty.
        clockIn.postImage.setVisibility(TextUtils.isEmpty(imageUrl) ? View.GONE : View.VISIBLE);
        clockIn.contentText.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        clockIn.avatar.setVisibility(View.VISIBLE);

        // Liked state comes first from the stored id set. The loop below also selects the button
        // when the logged-in user appears among the post's liked users, even if the set lacks the
        // id.
        clockIn.likeButton.setSelected(likedPostIds.contains(post.getId()));
        // A zero or negative share count shows as blank text rather than "0".
        clockIn.shareCount.setText(shares <= 0 ? "" : String.valueOf(shares));
        clockIn.extraView.setVisibility(View.GONE);

        for (LikedUser user: post.getLikedUsers()) {
          if (user.getUser_id().equals(LoginUtils.getLoginString(this.activity,
                  "login_user_user_id"))) {
            clockIn.likeButton.setSelected(true);
          }
        }
      }

      // The manage tip targets the first real post, and only for a logged-in user. That is index 0
      // when row 0 is a post, or index 1 when row 0 is a sentinel (thread id below 1) and row 1 is
      // a post.
      boolean showTip = false;
      if (LoginUtils.isLoggedIn(this.activity)) {
        if (index == 0 && this.posts.get(0).getThread_id() > 0) {
          showTip = true;
        }
        if (index == 1 && this.posts.get(0).getThread_id() < 1 && this.posts.get(1)
                .getThread_id() > 0) {
          showTip = true;
        }
      }

      /* 点赞人。开始*/
      long likes = post.getLikes();

      // With no likes the text is blank. Otherwise it is the liked-user names, a space, then the
      // liked_user_str resource filled with the count; for example, 3 likes fills it with "3".
      if (likes <= 0) {
        clockIn.likeCount.setText("");
      } else {
        clockIn.likeCount.setText(buildLikedUsersText(post) + " " + activity.getString(R.string
                .liked_user_str, String.valueOf(likes)));
      }
      /* 点赞人。结束*/

      if (post.getComment_count() <= 0) {
        // Comment count 0 hides the header, list and more-comments link. A count of 1 or 2 shows
        // the header and list, and 3 or more also shows the link.
        clockIn.commentHeader.setVisibility(View.GONE);
        clockIn.commentContainer.setVisibility(View.GONE);
        clockIn.moreCommentsText.setVisibility(View.GONE);

      } else if (post.getComment_count() > 0 && post.getComment_count() < 3) {
        clockIn.commentContainer.setVisibility(View.VISIBLE);
        clockIn.commentHeader.setVisibility(View.VISIBLE);
        clockIn.moreCommentsText.setVisibility(View.GONE);
      }
      else {
        clockIn.commentContainer.setVisibility(View.VISIBLE);
        clockIn.commentHeader.setVisibility(View.VISIBLE);
        clockIn.moreCommentsText.setVisibility(View.VISIBLE);
      }
      // The link text is set for every count, even when the link is hidden.
      clockIn.moreCommentsText.setText(this.activity.getString(R.string.more_comment_content, String
              .valueOf(post.getComment_count())));
      if (post.getComment_item() != null && post.getComment_item().size() > 0) {
        // Runs only when the post carries comment items; otherwise the container's current
        // children are left in place.
        bindComments(post.getComment_item(), clockIn.commentContainer, post.getId());
      }

      // The floor label is the post's seq number placed into the floor_index string resource.
      String floor = clockIn.floorText.getContext()
              .getString(R.string.floor_index, String.valueOf(post.getSeq()));
      clockIn.floorText.setText(floor);
      // The body collapses beyond five lines. Expanding it reports analytics and opens this post's
      // comment screen without the keyboard.
      clockIn.contentText.setMaxLineCount(5);
      clockIn.contentText.setType(1);
      clockIn.contentText.setDesc(post.getContent(), TextView.BufferType.NORMAL);
      clockIn.contentText.setCallback(new CollapsibleTextView.OnExpandListener() {
        @Override
        public final void onExpand() {
          StatisticsTracker.reportUmengEvent(activity, "socialpage_click");
          LogUtils.d("xqumeng", "比赛频道点击  " + "socialpage_click");

          DTClickParaItem item = new DTClickParaItem("separatepage", "topicdetail",
            "post", post.getId()+"");
          item.setLocation(post.getThread_id()+"");
          StatisticsTracker.reportClickItem(activity, item);

          TopicCommentsActivity.startWithoutKeyboard(activity, post.getId(), false, "post");
        }
      });

      // A null nickname shows as blank text.
      clockIn.nicknameText.setText(post.getNickname() == null ? "" : post.getNickname());

      if (post.getTopfinger() > 0) {
        clockIn.topFingerImage.setVisibility(View.VISIBLE);

        // The badge file name is built from the number, e.g. topfinger 3 gives
        // <image cache dir>topfinger/3.png. If the file is missing, the badge is hidden; nothing is
        // downloaded here.
        String filePath = AppHelper.getImageCacheDir() + "topfinger/" + post.getTopfinger() + ".png";
        File file = new File(filePath);

        if (file.exists()) {
          // The badge is loaded from the local file with Glide, and tapping it opens a fixed web
          // page inside the app.
          Glide.with(activity).load(filePath).into((clockIn.topFingerImage));
          clockIn.topFingerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              WebNewsViewActivity.startWithUrl(activity, "http://m.sportsapp.example/app/sports_master.html", activity.getString(R.string.baofeng_master), "html", null);

            }
          });

        }else{
          clockIn.topFingerImage.setVisibility(View.GONE);
        }

      } else {
        clockIn.topFingerImage.setVisibility(View.GONE);
      }

      // The label appears only on posts whose author id equals userId; an empty author id never
      // matches.
      if (!TextUtils.isEmpty(post.getUserId()) && post.getUserId().equals(this.userId)) {
        clockIn.manageLabel.setVisibility(View.VISIBLE);
      } else {
        clockIn.manageLabel.setVisibility(View.GONE);
      }

      // created_at is multiplied by 1000 in long arithmetic before formatting, so 1500 becomes
      // 1500000 with no int overflow.
      clockIn.createdText.setText(TimeFormatter.formatPostTime(post.getCreated_at() * 1000L));
      if (!TextUtils.isEmpty(post.getImage())) {
        clockIn.imageContainer.setVisibility(View.GONE);
        clockIn.imageFrame.setVisibility(View.VISIBLE);
        // The screen width is read once during this bind and captured for the size callback below.
        final int screenWidth = DensityUtils.getScreenWidth(this.activity);

        // The image URL is kept as the view's tag, so rebinding the same post skips the reload. A
        // different URL or an untagged view starts a new load.
        if (clockIn.postImage.getTag() == null || !clockIn.postImage.getTag().equals(post.getImage
                ())) {
          ImageLoader.getInstance().displayImage(post.getImage(), clockIn.postImage, new ImageSizeListener() {
            @Override
            public final void onSizeReady(int width, int height) {
              // Images taller than 9:16 are capped. For example, 900x2000 gives 14400 < 18000, so
              // on a 1080-wide screen the height becomes 1080*16/9 = 1920 with centre cropping.
              if (width * 16 < height * 9) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) clockIn.postImage
                        .getLayoutParams();
                lp.height =  ScreenConfig.screenWidth * 16 / 9;
                clockIn.postImage.setLayoutParams(lp);
                clockIn.postImage.setMaxHeight(screenWidth * 16 / 9);
                clockIn.postImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
              } else {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) clockIn.postImage
                        .getLayoutParams();
                // Other images keep their aspect ratio at full width. For example, 800x600 on a
                // 1080-wide screen gives 1080*600/800 = 810, aligned to the start.
                lp.height = ScreenConfig.screenWidth * height / width;
                clockIn.postImage.setLayoutParams(lp);
                clockIn.postImage.setScaleType(ImageView.ScaleType.FIT_START);
              }
            }
          });

          clockIn.postImage.setTag(post.getImage());
        }
      }else {
        clockIn.imageContainer.setVisibility(View.GONE);
        clockIn.imageFrame.setVisibility(View.GONE);
      }

      // The avatar shows the default head drawable until the icon loads; a null icon leaves the
      // avatar as it was.
      if (post.getIcon() != null) {

        ImageLoader.getInstance().displayImageWithDefault(post.getIcon(), R.drawable.bf_sport_default_head, clockIn.avatar);

      }

      // Passes the tapped view and this post to the host callback, then marks the button selected.
      clockIn.moreButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          callback.onAdapterCallback(view, post);
          clockIn.moreButton.setSelected(true);
        }
      });




      // Once the tip has been shown, a non-negative value is stored under manage_topic_tips_show,
      // so every later check reads it and hides the tip. The default of -1 means the tip has never
      // been shown.
      int key = 999;
      int tipStateExisted = PreferenceStore.getInstance(this.activity).getIntOrDefault(
              "manage_topic_tips_show", -1);

      // All three must hold: this row is the first post, nothing has been stored yet, and userId
      // is the logged-in user.
      if (showTip && tipStateExisted < 0 && this.userId.equals(LoginUtils.getLoginString(this.activity, "login_user_user_id"))) {
        clockIn.manageTip.setVisibility(View.VISIBLE);
        clockIn.manageTip.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
          }
        });
        PreferenceStore.getInstance(this.activity).saveInt("manage_topic_tips_show", key);
      } else {
        clockIn.manageTip.setVisibility(View.GONE);
      }
      // A recycled view may still carry the previous row's stamp animation, so it is cleared
      // before deciding.
      clockIn.stampView.clearAnimation();
      // Rows above the -3 row get the stamp, revealed one second later. For example, a boundary of
      // 3 stamps rows 0, 1 and 2, and a boundary of 0 stamps none.
      if (this.unreadBoundary > 0 && index < this.unreadBoundary) {
        final Animation stampAnim = AnimationUtils.loadAnimation(this.activity, R.anim
                .anim_stamp_bottom_up);

        handler.postDelayed(new Runnable() {
          @Override
          public final void run() {
            clockIn.stampView.setVisibility(View.VISIBLE);
            clockIn.stampView.startAnimation(stampAnim);
          }
        }, 1000);
      } else {
        clockIn.stampView.setVisibility(View.GONE);
      }

      // The tag records which post this row currently shows. Async like results compare against it
      // before rewriting the text, because the holder may have been rebound to another post
      // meanwhile.
      clockIn.likeCount.setTag(Long.valueOf(post.getId()));
      // Tapping the like count also likes the post. Unlike the like button, it first reloads the
      // liked-id set from the DAO, so a like already stored for this user only selects the button
      // and shows the already-liked toast.
      clockIn.likeCount.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (clockIn.likeButton.isSelected()) {
            ToastUtils.show(activity, R.string.has_liked_tips);
          } else {
            likedPostIds = TopicDetailIdDao.getInstance(activity).getIdsByUser(LoginUtils
                    .isLoggedIn(activity) ? LoginUtils.getLoginString(activity,
                    "login_user_user_id") : "unknown");
            if (likedPostIds.contains(post.getId())) {
              clockIn.likeButton.setSelected(true);
              ToastUtils.show(clockIn.itemView.getContext(), R.string.has_liked_tips);
            } else if (!likedPostIds.contains(post.getId()) && !likeInFlight) {
              // The like request sends the logged-in user's id, the post id and the user's
              // nickname. While likeInFlight is set, further taps on any row are ignored.
              StatisticsTracker.reportClickFields(clockIn.likeCount.getContext(), "separatepage", "topicdetail", "function", "like", "post", post.getId() + "");
              likeInFlight = true;
              HashMap params = new HashMap();
              params.put("user_id", LoginUtils.getLoginString(activity, "login_user_user_id"));
              params.put("id", String.valueOf(post.getId()));
              params.put("nickname", LoginUtils.getLoginString(activity, "login_user_name"));
              HttpClient2.request(activity,
                      "http://commit.board.sportsapp.example/api/v1/android/board/thread/post/like",
                      params, new HttpClient2.HttpCallback() {

                        @Override
                        public final void call(String response) {
                          // Success means the response JSON has errno equal to
                          // Net.ErrorNo.SUCCESS. Any other errno shows the server's message if it
                          // has one, or the default error otherwise.
                          try {
                            JSONObject json = new JSONObject(response);
                            int errno = JsonUtils.getInt(json, "errno");
                            if (errno == Net.ErrorNo.SUCCESS) {

                              StatisticsTracker.reportUmengEventWithPara(activity, "likesuss", "thread");
                              LogUtils.d("umeng", "likesuss  计数一次");

                              // Results are applied through View.post, so UI changes and the
                              // shared state run on the view's thread.
                              clockIn.likeCount.post(new Runnable() {
                                @Override
                                public final void run() {

                                  // The like animation plays on likeAnimText, and the view is
                                  // hidden again one second later.
                                  final Animation likeAnim = AnimationUtils.loadAnimation(activity,
                                          R.anim.anim_like_bottom_up);
                                    clockIn.likeAnimText.setVisibility(View.VISIBLE);
                                    clockIn.likeAnimText.startAnimation(likeAnim);
                                    handler.postDelayed(new Runnable() {
                                      @Override
                                      public final void run() {

                                        clockIn.likeAnimText.setVisibility(View.GONE);


                                      }
                                    }, 1000);
                                  // Local state follows the server: the current user goes to the
                                  // front of the liked users, so buildLikedUsersText lists them
                                  // first, and the count grows by one (for example, 4 to 5).
                                  long likesNum = post.getLikes();
                                  LikedUser user = new LikedUser();
                                  user.setNickname(LoginUtils.getLoginString(activity,
                                          "login_user_name"));
                                  user.setUser_id(LoginUtils.getLoginString(activity,
                                          "login_user_user_id"));
                                  List<LikedUser> userList = post.getLikedUsers();
                                  userList.add(0, user);

                                  post.setLikedUsers(userList);
                                  post.setLikes(likesNum + 1);
                                  // The id goes into the in-memory set and into the DAO, under the
                                  // same user key as the constructor, so a new adapter still sees
                                  // the like.
                                  likedPostIds.add(post.getId());

                                  TopicDetailIdDao.getInstance(activity).insertId(post.getId(),
                                          LoginUtils.isLoggedIn(activity) ? LoginUtils.getLoginString
                                                  (activity, "login_user_user_id") : "unknown");


                                  // The text is rewritten only if the row still shows this post.
                                  if (((Long) clockIn.likeCount.getTag()).longValue() == post.getId()) {
                                    clockIn.likeCount.setText(buildLikedUsersText(post) + " " + activity.getString(R.string
                                            .liked_user_str, String.valueOf(post.getLikes())));
                                  }

                                  likeInFlight = false;
                                  clockIn.likeButton.setSelected(true);

                                  // A like task is reported only when the liker is not the post's
                                  // author.
                                  if (LoginUtils.getLoginString(activity, "login_user_user_id") != null && !LoginUtils.getLoginString(activity, "login_user_user_id").equals(post.getUserId())) {
                                    TaskReporter.commitTask(activity, "like", post.getUserId() + "", 1, 3, TimeFormatter.getCurrentTime());
                                  }

                                }

                              });
                              return;
                            } else {
                              // A missing or empty message falls back to the like_post_error
                              // string.
                              final String message = JsonUtils.getString(json, "message");
                              clockIn.likeCount.post(new Runnable() {
                                @Override
                                public final void run() {
                                  if (TextUtils.isEmpty(message)) {
                                    ToastUtils.show(activity, R.string.like_post_error);
                                  } else {
                                    ToastUtils.showText(activity, message);
                                  }

                                  // Only a row still showing this post is deselected, but the flag
                                  // is cleared in every case so new likes can be sent.
                                  if (((Long) clockIn.likeCount.getTag()).longValue() == post.getId()) {
                                    clockIn.likeButton.setSelected(false);
                                  }
                                  likeInFlight = false;

                                }

                              });
                            }

                          } catch (JSONException jsonException) {
                            // A response that is not valid JSON is handled like a server error
                            // with no message, so the default error toast appears.
                            jsonException.printStackTrace();
                            final String message = "";
                            clockIn.likeCount.post(new Runnable() {
                              @Override
                              public final void run() {

                                if (TextUtils.isEmpty(message)) {
                                  ToastUtils.show(activity, R.string.like_post_error);
                                } else {
                                  ToastUtils.showText(activity, message);
                                }
                                if (((Long) clockIn.likeCount.getTag()).longValue() == post.getId()) {
                                  clockIn.likeButton.setSelected(false);
                                }
                                likeInFlight = false;
                              }

                            });

                          }

                        }

                        @Override
                        public final void fail(String response) {
                          // A network failure takes the same path: default error text, deselect if
                          // the row still shows this post, then clear the flag.
                          final String message = "";
                          clockIn.likeCount.post(new Runnable() {
                            @Override
                            public final void run() {

                              if (TextUtils.isEmpty(message)) {
                                ToastUtils.show(activity, R.string.like_post_error);
                              } else {
                                ToastUtils.showText(activity, message);
                              }
                              if (((Long) clockIn.likeCount.getTag()).longValue() == post.getId()) {
                                clockIn.likeButton.setSelected(false);
                              }
                              likeInFlight = false;
                            }

                          });
                        }

                      });
            }
          }
        }
      });
      // Opens the share dialog at once and separately reports the share to the server. Only a
      // success response raises the local count, for example from 7 to 8; errors and failures are
      // ignored.
      clockIn.shareButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          showShareDialog(post);
          HashMap<String, String> params = new HashMap<>();
          params.put("id", String.valueOf(post.getId()));
          HttpClient2.request(activity, "http://api.board.sportsapp.example/api/v1/android"
                  + "/topic/thread/post/share", params, new HttpClient2.HttpCallback() {
            @Override
            public final void call(String response) {
              try {
                JSONObject json = new JSONObject(response);
                int errno = JsonUtils.getInt(json, "errno");

                if (errno == Net.ErrorNo.SUCCESS) {
                  clockIn.shareCount.post(new Runnable() {
                    @Override
                    public final void run() {
                      long shares = post.getShares();
                      post.setShares(shares + 1);
                      clockIn.shareCount.setText("" + post.getShares());
                    }
                  });
                }
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }

            @Override
            public final void fail(String message) {
            }
          });
        }
      });

      // Tapping the share count behaves exactly like the share button.
      clockIn.shareCount.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          showShareDialog(post);
          HashMap<String, String> params = new HashMap<>();
          params.put("id", String.valueOf(post.getId()));
          HttpClient2.request(activity, "http://api.board.sportsapp.example/api/v1/android"
                  + "/topic/thread/post/share", params, new HttpClient2.HttpCallback() {
            @Override
            public final void call(String response) {
              try {
                JSONObject json = new JSONObject(response);
                int errno = JsonUtils.getInt(json, "errno");

                if (errno == Net.ErrorNo.SUCCESS) {
                  clockIn.shareCount.post(new Runnable() {
                    @Override
                    public final void run() {
                      long shares = post.getShares();
                      post.setShares(shares + 1);
                      clockIn.shareCount.setText("" + post.getShares());
                    }
                  });
                }
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }

            @Override
            public final void fail(String message) {
            }
          });
        }
      });

      // Sends the same request with the same result handling as the like-count tap, but relies on
      // the liked-id set already in memory instead of reloading it.
      clockIn.likeButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (clockIn.likeButton.isSelected()) {
            ToastUtils.show(activity, R.string.has_liked_tips);
          } else if (!likedPostIds.contains(post.getId()) && !likeInFlight) {
            StatisticsTracker.reportClickFields(clockIn.likeCount.getContext(), "separatepage", "topicdetail", "function", "like", "post", post.getId() + "");
            likeInFlight = true;
            HashMap params = new HashMap();
            params.put("user_id", LoginUtils.getLoginString(activity, "login_user_user_id"));
            params.put("id", String.valueOf(post.getId()));
            params.put("nickname", LoginUtils.getLoginString(activity, "login_user_name"));
            HttpClient2.request(activity,
                    "http://commit.board.sportsapp.example/api/v1/android/board/thread/post/like",
                    params, new HttpClient2.HttpCallback() {

                      @Override
                      public final void call(String response) {
                        try {
                          JSONObject json = new JSONObject(response);
                          int errno = JsonUtils.getInt(json, "errno");
                          if (errno == Net.ErrorNo.SUCCESS) {

                            StatisticsTracker.reportUmengEventWithPara(activity, "likesuss", "thread");
                            LogUtils.d("umeng", "likesuss  计数一次");

                            // Success handling here matches the like-count path step for step,
                            // including the tag check before rewriting the text.
                            clockIn.likeCount.post(new Runnable() {
                              @Override
                              public final void run() {

                                final Animation likeAnim = AnimationUtils.loadAnimation
                                        (activity,
                                        R.anim.anim_like_bottom_up);
                                clockIn.likeAnimText.setVisibility(View.VISIBLE);
                                clockIn.likeAnimText.startAnimation(likeAnim);
                                handler.postDelayed(new Runnable() {
                                  @Override
                                  public final void run() {

                                    clockIn.likeAnimText.setVisibility(View.GONE);


                                  }
                                }, 1000);
                                long likesNum = post.getLikes();
                                LikedUser user = new LikedUser();
                                user.setNickname(LoginUtils.getLoginString(activity,
                                        "login_user_name"));
                                user.setUser_id(LoginUtils.getLoginString(activity,
                                        "login_user_user_id"));
                                List<LikedUser> userList = post.getLikedUsers();
                                userList.add(0, user);

                                post.setLikedUsers(userList);
                                post.setLikes(likesNum + 1);
                                likedPostIds.add(post.getId());

                                TopicDetailIdDao.getInstance(activity).insertId(post.getId(),
                                        LoginUtils.isLoggedIn(activity) ? LoginUtils
                                                .getLoginString(activity,
                                                        "login_user_user_id") : "unknown");


                                if (((Long) clockIn.likeCount.getTag()).longValue() == post.getId()) {
                                  clockIn.likeCount.setText(buildLikedUsersText(post) + " " +
                                          activity.getString(R.string
                                                  .liked_user_str, String.valueOf(post.getLikes())));
                                }

                                likeInFlight = false;
                                clockIn.likeButton.setSelected(true);

                                if (LoginUtils.getLoginString(activity, "login_user_user_id") != null && !LoginUtils.getLoginString(activity, "login_user_user_id").equals(post.getUserId())) {
                                  TaskReporter.commitTask(activity, "like", post.getUserId() + "", 1, 3, TimeFormatter.getCurrentTime());
                                }

                              }

                            });
                            return;
                          } else {
                            final String message = JsonUtils.getString(json, "message");
                            clockIn.likeCount.post(new Runnable() {
                              @Override
                              public final void run() {
                                if (TextUtils.isEmpty(message)) {
                                  ToastUtils.show(activity, R.string.like_post_error);
                                } else {
                                  ToastUtils.showText(activity, message);
                                }

                                if (((Long) clockIn.likeCount.getTag()).longValue() == post.getId()) {
                                  clockIn.likeButton.setSelected(false);
                                }
                                likeInFlight = false;

                              }

                            });
                          }

                        } catch (JSONException jsonException) {
                          jsonException.printStackTrace();
                          final String message = "";
                          clockIn.likeCount.post(new Runnable() {
                            @Override
                            public final void run() {

                              if (TextUtils.isEmpty(message)) {
                                ToastUtils.show(activity, R.string.like_post_error);
                              } else {
                                ToastUtils.showText(activity, message);
                              }
                              if (((Long) clockIn.likeCount.getTag()).longValue() == post.getId()) {
                                clockIn.likeButton.setSelected(false);
                              }
                              likeInFlight = false;
                            }

                          });

                        }

                      }

                      @Override
                      public final void fail(String response) {
                        final String message = "";
                        clockIn.likeCount.post(new Runnable() {
                          @Override
                          public final void run() {
                            if (TextUtils.isEmpty(message)) {
                              ToastUtils.show(activity, R.string.like_post_error);
                            } else {
                              ToastUtils.showText(activity, message);
                            }
                            if (((Long) clockIn.likeCount.getTag()).longValue() == post.getId()) {
                              clockIn.likeButton.setSelected(false);
                            }
                            likeInFlight = false;
                          }

                        });
                      }

                    });
          }

        }
      });
      // Copies the trimmed body to the clipboard and shows a toast. Returning true consumes the
      // long press, so no click follows it.
      clockIn.contentText.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public final boolean onLongClick(View view) {

          ClipboardManager cmb = (ClipboardManager) activity.getSystemService(activity
                  .CLIPBOARD_SERVICE);
          cmb.setText(post.getContent().trim());
          cmb.getText();

          ToastUtils.show(view.getContext(), R.string.tips_long_click_copy);
          return true;

        }

      });
      // Tapping the body, the more-comments link or the image each reports a click item located by
      // thread id, then opens this post's comment screen without the keyboard.
      clockIn.contentText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          DTClickParaItem item = new DTClickParaItem("separatepage", "topicdetail",
                  "post", String.valueOf(post.getId()));
          item.setLocation(post.getThread_id() + "");
          StatisticsTracker.reportClickItem(activity, item);

          TopicCommentsActivity.startWithoutKeyboard(activity, post.getId(), false, "post");
        }
      });

      clockIn.moreCommentsText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          DTClickParaItem item = new DTClickParaItem("separatepage", "topicdetail",
                  "post", String.valueOf(post.getId()));
          item.setLocation(post.getThread_id() + "");
          StatisticsTracker.reportClickItem(activity, item);

          TopicCommentsActivity.startWithoutKeyboard(activity, post.getId(), false, "post");
        }
      });

      clockIn.postImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          DTClickParaItem item = new DTClickParaItem("separatepage", "topicdetail",
                  "post", String.valueOf(post.getId()));
          item.setLocation(post.getThread_id() + "");
          StatisticsTracker.reportClickItem(activity, item);

          TopicCommentsActivity.startWithoutKeyboard(activity, post.getId(), false, "post");

        }

      });

    }

    // The no-activity header only wires its two buttons to the host callback; with a null callback
    // the buttons do nothing.
    if (viewHolder instanceof HeaderNoActiveHolder) {
      this.posts.get(index);
      final HeaderNoActiveHolder noActiveHoder = (HeaderNoActiveHolder) viewHolder;

      noActiveHoder.leftButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (callback != null) {
            callback.onNewPostClick();
          }
        }
      });

      noActiveHoder.rightButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (callback != null) {
            callback.onShareTopicClick();
          }
        }
      });
    }

    // Headers -2 and -3 share one layout and differ only in this tip text.
    if (viewHolder instanceof HeaderNewPostHolder) {
      GraphicPost post = this.posts.get(index);
      HeaderNewPostHolder newPostHolder = (HeaderNewPostHolder) viewHolder;

      if (post.getThread_id() == -2L) {
        newPostHolder.topicNoActiveTips.setText(R.string.topic_new_post_to_read_txt);
      }

      if (post.getThread_id() == -3L) {
        newPostHolder.topicNoActiveTips.setText(R.string.topic_new_post_all_read_txt);
      }
    }
  }

  /**
   * Types 0 and 1 share the post layout, 2 is the footer, -1 is the no-activity header, and -2 and
   * -3 both use the new-post header. Any other type leaves viewHolder null.
   */
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    View view=null;
    RecyclerView.ViewHolder viewHolder = null;
    switch (viewType) {
      case 0:case 1:
        view = LayoutInflater.from(this.activity).inflate(R.layout.item_clockin_topic_detail,
                viewGroup, false);

        viewHolder = new ClockInTopicHolder(view);
        break;
      case 2:
        view = LayoutInflater.from(this.activity).inflate(R.layout.item_foot,viewGroup,false);
        viewHolder = new FooterHolder(view);
        break;
      case -1:
        view = LayoutInflater.from(this.activity).inflate(R.layout.header_topic_owner_no_reply,
                viewGroup, false);
        viewHolder = new HeaderNoActiveHolder(view);
        break;
      case -2:
        view = LayoutInflater.from(this.activity).inflate(R.layout.header_topic_new_post_to_read,
                viewGroup, false);
        viewHolder = new HeaderNewPostHolder(view);

        break;
      case -3:
        view = LayoutInflater.from(this.activity).inflate(R.layout.header_topic_new_post_to_read,
                viewGroup, false);
        viewHolder = new HeaderNewPostHolder(view);
        break;
    }

    return viewHolder;
  }

  /**
   * Every row reports id 0.
   */
  @Override
  public final long getItemId(int index) {
    return 0L;
  }

  /**
   * Fills the four share fields from this post, then opens a fresh ShareDialog whose buttons go to
   * shareClickListener.
   */
  public final void showShareDialog(GraphicPost post) {
    // The title is the post content, or the topic name when the content is empty.
    if (TextUtils.isEmpty(post.getContent())) {
      this.shareTitle = this.topicName;
    } else {
      this.shareTitle = post.getContent();
    }

    // The body is the content followed by a separator and a fixed sentence that contains the topic
    // name; with empty content, only the fixed sentence remains.
    this.shareContent = ((TextUtils.isEmpty(post.getContent()) ?
            "" : new StringBuilder(String.valueOf(post.getContent()))
            .append('，').toString())
            + new StringBuilder("这个回复很赞，来自话题").append(this.topicName).append("，你也来参加吧！").toString());

    try {
      // The share link ends with this post's id.
      this.shareUrl = "http://api.sportsapp.example/api/v3/android/share?type=post&id=" +
              post.getId();
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Uses the post image, or a fixed default icon when the post has none.
    this.shareImageUrl = (TextUtils.isEmpty(post.getImage()) ?
            "http://static.sportsapp.example/icon/share.png" : post.getImage());
    this.shareDialog = new ShareDialog(this.activity, shareClickListener);
    this.shareDialog.show();
  }

  /**
   * Each channel button reports two analytics events, then shares. When the channel name equals
   * QZone's or QQ's, the app name is the title and shareTitle is the body; otherwise shareTitle
   * and shareContent are used. Any click, including an unlisted id, dismisses the dialog.
   */
  private View.OnClickListener shareClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.wechat_friend_circle_btn:
          StatisticsTracker.reportUmengEventWithPara(activity, "bbs_share_click",
                  "bbs_topic_reply_share");
          LogUtils.d("umeng", "bbs_share_click  计数一次 来自 bbs_topic_reply_share ");
          StatisticsTracker.reportShareClick(activity, "separatepage", "topicdetail",
                  ShareChannelUtils.getChannelStatName(WechatMoments.NAME), "", "");
          if (QZone.NAME.equals(WechatMoments.NAME) || QQ.NAME.equals(WechatMoments.NAME)) {
            ShareHelper.shareWithTitleAndTag(activity, activity.getString(R.string.app_name),
                    shareTitle, shareUrl, shareImageUrl, WechatMoments.NAME,
                    "bbs_topic_reply_share");
          } else {
            ShareHelper.shareWithTitleAndTag(activity, shareTitle, shareContent, shareUrl,
                    shareImageUrl, WechatMoments.NAME, "bbs_topic_reply_share");
          }
          break;
        case R.id.sina_weibo_btn:
          StatisticsTracker.reportUmengEventWithPara(activity, "bbs_share_click",
                  "bbs_topic_reply_share");
          LogUtils.d("umeng", "bbs_share_click  计数一次 来自 bbs_topic_reply_share ");
          StatisticsTracker.reportShareClick(activity, "separatepage", "topicdetail",
                  ShareChannelUtils.getChannelStatName(SinaWeibo.NAME), "", "");
          if (QZone.NAME.equals(SinaWeibo.NAME) || QQ.NAME.equals(SinaWeibo.NAME)) {
            ShareHelper.shareWithTitleAndTag(activity, activity.getString(R.string.app_name),
                    shareTitle, shareUrl, shareImageUrl, SinaWeibo.NAME,
                    "bbs_topic_reply_share");
          } else {
            ShareHelper.shareWithTitleAndTag(activity, shareTitle, shareContent, shareUrl,
                    shareImageUrl, SinaWeibo.NAME,
                    "bbs_topic_reply_share");
          }
          break;
        case R.id.qq_friends_btn:
          StatisticsTracker.reportUmengEventWithPara(activity, "bbs_share_click",
                  "bbs_topic_reply_share");
          LogUtils.d("umeng", "bbs_share_click  计数一次 来自 bbs_topic_reply_share ");
          StatisticsTracker.reportShareClick(activity, "separatepage", "topicdetail",
                  ShareChannelUtils.getChannelStatName(QQ.NAME), "", "");
          // The QQ channel compares equal to QQ.NAME, so this button always takes the app-name
          // form.
          if (QZone.NAME.equals(QQ.NAME) || QQ.NAME.equals(QQ.NAME)) {
            ShareHelper.shareWithTitleAndTag(activity, activity.getString(R.string.app_name),
                    shareTitle, shareUrl, shareImageUrl, QQ.NAME,
                    "bbs_topic_reply_share");
          } else {
            ShareHelper.shareWithTitleAndTag(activity, shareTitle, shareContent, shareUrl,
                    shareImageUrl, QQ.NAME, "bbs_topic_reply_share");
          }
          break;
        case R.id.qq_zone_btn:
          StatisticsTracker.reportUmengEventWithPara(activity, "bbs_share_click",
                  "bbs_topic_reply_share");
          LogUtils.d("umeng", "bbs_share_click  计数一次 来自 bbs_topic_reply_share ");
          StatisticsTracker.reportShareClick(activity, "separatepage", "topicdetail",
                  ShareChannelUtils.getChannelStatName(QZone.NAME), "", "");
          // Likewise, the QZone channel always takes the app-name form.
          if (QZone.NAME.equals(QZone.NAME) || QQ.NAME.equals(QZone.NAME)) {
            ShareHelper.shareWithTitleAndTag(activity, activity.getString(R.string.app_name),
                    shareTitle, shareUrl, shareImageUrl, QZone.NAME,
                    "bbs_topic_reply_share");
          } else {
            ShareHelper.shareWithTitleAndTag(activity, shareTitle, shareContent, shareUrl,
                    shareImageUrl, QZone.NAME, "bbs_topic_reply_share");
          }
          break;
        case R.id.wechat_friend_btn:
          StatisticsTracker.reportUmengEventWithPara(activity, "bbs_share_click",
                  "bbs_topic_reply_share");
          LogUtils.d("umeng", "bbs_share_click  计数一次 来自 bbs_topic_reply_share ");
          StatisticsTracker.reportShareClick(activity, "separatepage", "topicdetail",
                  ShareChannelUtils.getChannelStatName(Wechat.NAME), "", "");
          if (QZone.NAME.equals(Wechat.NAME) || QQ.NAME.equals(Wechat.NAME)) {
            ShareHelper.shareWithTitleAndTag(activity, activity.getString(R.string.app_name),
                    shareTitle, shareUrl, shareImageUrl, Wechat.NAME,
                    "bbs_topic_reply_share");
          } else {
            ShareHelper.shareWithTitleAndTag(activity, shareTitle, shareContent, shareUrl,
                    shareImageUrl, Wechat.NAME,
                    "bbs_topic_reply_share");
          }
          break;
        default:
          break;
      }
      shareDialog.dismiss();
    }

  };


  /**
   * Joins the nicknames of at most the first six liked users; a null or empty list gives an empty
   * string.
   */
  static String buildLikedUsersText(GraphicPost post) {
    String likedUserNames = "";

    if (post.getLikedUsers() != null && post.getLikedUsers().size() > 0) {
      for (int i = 0; i < post.getLikedUsers().size() && i < 6; i++) {
        // A separator goes between two names only when both are non-empty. For example,
        // ["A","B","C"] gives A、B、C, while ["A","","B"] gives AB.
        if (i > 0 && post.getLikedUsers().get(i - 1).getNickname().length()>0 && post.getLikedUsers().get(i).getNickname().length()>0) {
          likedUserNames += "、";
        }

        likedUserNames += post.getLikedUsers().get(i).getNickname();
      }
    }

    return likedUserNames;
  }

  /**
   * Makes the container hold exactly one CommentWidget per comment, then sets each widget's text.
   * The id is the post whose comment screen a widget click opens.
   */
  private void bindComments(ArrayList<PostCommentItem> commentList, final LinearLayout
          commentContainer, final long id) {
    if (commentList == null || commentList.size() == 0) {
      return;
    }
    //进入方法时,当前界面显示在container中的评论widget数量
    int childCount = commentContainer.getChildCount();
    // The listener is set on every call, so any widget removed from this container goes back to
    // the pool.
    commentContainer.setOnHierarchyChangeListener(this.hierarchyListener);
    if (childCount < commentList.size()) {
      //不足,从缓存池中获取,缓存池为空,创建新的,填充
      final int addDiff = commentList.size() - childCount;
      // Adds the shortfall. For example, 0 children and 2 comments take 2 widgets from the pool,
      // and new ones are built only when the pool is empty.
      for (int i = 0; i < addDiff; i++) {
        CommentWidget _commentWidget = commentWidgetPool.acquire();
        if (_commentWidget == null) {
          // Only newly built widgets get these layout params, padding and line spacing; pooled
          // widgets keep the ones set when they were first built.
          _commentWidget = new CommentWidget(this.activity);
          LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                  .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          vlp.topMargin = 11;
          vlp.bottomMargin = 11;
          _commentWidget.setLayoutParams(vlp);
          _commentWidget.setPadding(0,0,0,0);
          _commentWidget.setLineSpacing(6f, 1f);
        }
        // Every added widget, pooled or new, gets a fresh listener for this post's id.
        _commentWidget.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (view instanceof CommentWidget) {
              TopicCommentsActivity.startWithoutKeyboard(activity, id, false, "post");

            }
          }

        });
        commentContainer.addView(_commentWidget);
      }
    } else if (childCount > commentList.size()) {
      //过多,
      commentContainer.removeViews(commentList.size(), childCount - commentList.size());
    }
    // The child count now equals the list size, so child j shows comment j. For example, 3
    // children and 1 comment remove children 1 and 2, and both go into the pool.
    for (int j = 0; j < commentList.size(); j++) {
      CommentWidget _commentWidget = (CommentWidget) commentContainer.getChildAt(j);
      if (_commentWidget != null) {
        _commentWidget.setCommentText(commentList.get(j));
      }
    }
  }

  // Stack-based pool of comment widgets removed from the comment containers.
  static final class CommentWidgetPool {
    /**
     * -1 means the pool is empty; otherwise this is the slot of the most recently released widget.
     */
    private int topIndex = -1;
    private int capacity = 5;
    private CommentWidget[] widgets = new CommentWidget[capacity];

      /**
       * Pops the newest widget, or returns null when the pool is empty so the caller builds a new
       * one.
       */
      public synchronized final CommentWidget acquire() {
        if (topIndex == -1 || topIndex > widgets.length) {
          return null;
        }
        CommentWidget widget = widgets[topIndex];
        widgets[topIndex] = null;
        --topIndex;
        return widget;
      }

      /**
       * Pushes unless the stack is full. With topIndex 4, five widgets are stored, so the call
       * returns false and the widget is not kept.
       */
      public synchronized final boolean release(CommentWidget commentWidget) {
        if (topIndex != -1 && topIndex >= widgets.length - 1) {
          return false;
        }
        widgets[++topIndex] = commentWidget;
        return true;
      }
  }

  /**
   * Pushes removed comment widgets into the adapter's pool; additions are ignored.
   */
  private ViewGroup.OnHierarchyChangeListener hierarchyListener = new ViewGroup
          .OnHierarchyChangeListener() {

    @Override
    public final void onChildViewAdded(View parent, View child) {

    }

    @Override
    public final void onChildViewRemoved(View viewContainer, View child) {
      if (child instanceof CommentWidget) {
        commentWidgetPool.release((CommentWidget) child);

      }
    }
  };

  /**
   * Keeps only a weak reference to the adapter, which uses this handler to post its delayed
   * animation runnables.
   */
  static final class ReferenceHandler extends Handler {
    WeakReference<TopicDetailAdapterFoRecyclerView> adapterRef;

    ReferenceHandler(TopicDetailAdapterFoRecyclerView realAdapter) {
      adapterRef = new WeakReference<TopicDetailAdapterFoRecyclerView>(realAdapter);
    }

    @Override
    public final void handleMessage(Message msg) {
      if (adapterRef.get() == null) {
      }
    }
  }

  /**
   * The footer row has nothing to bind.
   */
  final class FooterHolder extends RecyclerView.ViewHolder {
    public FooterHolder(View itemView) {
      super(itemView);
    }
  }

  /**
   * ButterKnife.bind in the constructor fills both buttons from the item view.
   */
  class HeaderNoActiveHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.new_post_button)
    TextView leftButton;
    @Bind(R.id.share_topic_button)
    TextView rightButton;
    public HeaderNoActiveHolder(View itemView){
      super(itemView);
      ButterKnife.bind(this,itemView);
    }
  }

  /**
   * Used for both the -2 and -3 header rows; the tip text is bound per row.
   */
  class HeaderNewPostHolder extends RecyclerView.ViewHolder {
    public HeaderNewPostHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    @Bind(R.id.topic_no_active_tips)
    TextView topicNoActiveTips;
  }
  /**
   * Implemented by the host. The two click methods come from the no-activity header, and
   * onAdapterCallback comes from a post's more button with the tapped view and the post.
   */
  public interface OnAdapterCallback {
    void onShareTopicClick();

    void onNewPostClick();

    void onAdapterCallback(Object head, GraphicPost activity_id);
  }
}
