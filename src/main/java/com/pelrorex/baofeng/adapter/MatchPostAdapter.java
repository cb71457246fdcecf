/*
 * Backs a match discussion list: setPosts takes a mixed list of posts and two header rows and
 * works out how many hot posts sit between the headers, and getView inflates either a header row
 * or a post row and binds it. Post rows show content, an optional image, up to a few inline
 * comments and a like control. The like control posts to a like endpoint and records success in
 * likedPostIds and in TopicDetailIdDao. likePending is a single flag shared by every row, so only
 * one like request runs at a time. Comment widgets removed from rows go back to widgetPool for
 * reuse by later bindings.
 */
package com.pelrorex.baofeng.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.TopicCommentsActivity;
import com.pelrorex.baofeng.activity.TopicDetailNewActivity;
import com.pelrorex.baofeng.bean.LikedUser;
import com.pelrorex.baofeng.bean.Post.GraphicPost;
import com.pelrorex.baofeng.bean.viewmodel.PostCommentItem;
import com.pelrorex.baofeng.database.TopicDetailIdDao;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.TaskReporter;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.pelrorex.baofeng.utils.constant.MatchHeaderIds;
import com.pelrorex.baofeng.view.CommentWidget;
import com.lorririx.durian.common.config.ScreenConfig;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.durian.common.net.HttpClient2;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.JsonUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;
import com.lorririx.durian.common.utils.imageloader.listener.ImageSizeListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class MatchPostAdapter extends BaseAdapter {
    /**
     * Per-adapter pool of spare comment widgets; fillCommentWidgets takes from it and
     * hierarchyListener returns removed widgets to it.
     */
    private final WidgetPool widgetPool = new WidgetPool();
    Activity activity;
    AdapterHandler handler;
    /**
     * Ids of posts liked by the current user, or by "unknown" when logged out, read from
     * TopicDetailIdDao; getView and the like handlers read it, and a successful like adds to it.
     */
    Set<Long> likedPostIds;
    /**
     * Shared by every row: true from the moment a like request is sent until its callback runs on
     * the UI thread, so a second tap anywhere in the list sends nothing meanwhile.
     */
    boolean likePending;
    /**
     * Only the value "finished" is tested: it selects the after-match header text and the
     * "af_live" click status, and any other value gives the before-match forms.
     */
    String matchStatus;
    private OnAdapterCallback callback;
    /**
     * Compared with each post's thread id in getView; a post from a different thread gets a
     * clickable "#title" prefix that opens that thread.
     */
    private String threadId;
    private int displayMode = 0;//0 表示取nickname，1表示取title
    private int screenWidth;
    private List<GraphicPost> posts;
    /**
     * Derived in setPosts from the gap between the two header rows and shown in the hot header's
     * title when above zero.
     */
    private int hotCount = 0;//比赛的热议数目
    private int latestCommentCount = 0;//最新评论的评论数目
    /**
     * Set only when a hot header row is inflated and never cleared, so it decides whether the
     * latest header shows its top divider.
     */
    private boolean hasHotHeader = false;//是否有热议的header
    /**
     * Reads the liked post ids for the current user once here; the like-count click handler
     * reloads them from the DAO before sending a like.
     */
    public MatchPostAdapter(Activity activity, OnAdapterCallback callback, String threadId, String matchStatus) {
        this.activity = activity;
        this.callback = callback;
        this.threadId = threadId;
        this.matchStatus = matchStatus;
        // Logged-out users share the "unknown" key, so ids they like are stored and read under
        // that one key.
        this.likedPostIds = TopicDetailIdDao.getInstance(activity).getIdsByUser(LoginUtils.isLoggedIn(activity)?LoginUtils.getLoginString(activity, "login_user_user_id"):"unknown");
        screenWidth = DensityUtils.getScreenWidth(activity);

        // The handler keeps only a weak reference to the adapter and is used here just to hide the
        // "+1" animation text after a delay.
        handler = new AdapterHandler(this);
    }

    public void setLatestCommentCount(int latestCommentCount){
        this.latestCommentCount = latestCommentCount;
    }
    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    /**
     * 直接更新数据
     */
    public void setPosts(List<GraphicPost> posts) {
        // Both indexes keep the last match in the list; -1 means that header was not found.
        int hotTitleIndex = -1;
        int newTitleIndex = -1;
        for (int i = 0; i < posts.size(); i++) {
            if(posts.get(i).getId() == MatchHeaderIds.HOT_HEADER_ID){
                hotTitleIndex = i;
            }
            if(posts.get(i).getId() == MatchHeaderIds.LATEST_HEADER_ID){
                newTitleIndex = i;
            }
        }
        // Example: ids [HOT, 11, 12, 13, LATEST, 21] give hotTitleIndex 0 and newTitleIndex 4, so
        // hotCount = 4 - 0 - 1 = 3. This assumes the hot header comes before the latest header. If
        // either header is missing, hotCount keeps whatever value it already had.
        if(hotTitleIndex>=0 && newTitleIndex>0){
            hotCount = newTitleIndex - hotTitleIndex-1;//有hot的header情况  默认hot一开始在最新评论前面
        }
        LogUtils.d("xq","hot post count is " +hotCount);
        // When the hot section is empty, a leading hot header would show with no posts under it,
        // so it is removed; e.g. ids [HOT, LATEST, 21] give hotCount 0 and the list becomes
        // [LATEST, 21]. The caller's list is changed in place.
        if(hotCount == 0 && posts.size() > 1 && posts.get(0)!=null && posts.get(0).getId() == MatchHeaderIds.HOT_HEADER_ID ){//没有hot的header的情况
            posts.remove(0);
        }
        // The adapter keeps the caller's list itself, so later changes to that list show up on the
        // next refresh.
        this.posts = posts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns zero before the first setPosts call, so the list shows nothing rather than
        // failing on a null list.
        return posts == null ? 0 : posts.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Item ids are just positions, so they change whenever setPosts changes the list.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The list recycles views by this type, so it must fall in 0..2 to match getViewTypeCount,
        // and header and post rows must report different types so a header view is never handed to
        // a post row.
        return posts.get(position).getMatchPostType();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Views are inflated only when nothing is recycled; a recycled view keeps the holder
        // stored in its tag from when it was inflated.
        if(convertView == null){
            MatchPostHolders.BaseHolder holder = null;
            // Real posts have positive ids, and the two header rows use the special ids from
            // MatchHeaderIds. Both header kinds share one layout and holder type.
            if(posts.get(position).getId()>0){
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_match_post_item,viewGroup,false);
                holder = new MatchPostHolders.PostHolder(convertView);
            }else if(posts.get(position).getId() == MatchHeaderIds.HOT_HEADER_ID){
                convertView = LayoutInflater.from(activity).inflate(R.layout.match_before_header,viewGroup,false);
                holder = new MatchPostHolders.HeaderHolder(convertView);
                // Marks that a hot section is present so the latest header can draw its divider
                // above itself.
                hasHotHeader = true;
            }else if(posts.get(position).getId() == MatchHeaderIds.LATEST_HEADER_ID){
                convertView = LayoutInflater.from(activity).inflate(R.layout.match_before_header,viewGroup,false);
                holder = new MatchPostHolders.HeaderHolder(convertView);
            }
            // The holder is stored on the view so later bindings of a recycled view skip
            // findViewById work.
            if(convertView != null){
                convertView.setTag(holder);
            }
        }

        final GraphicPost post = posts.get(position);

        // The holder type, not the post, decides which branch binds the row, so a row is bound
        // only when the recycled view matches the post's kind.
        final MatchPostHolders.BaseHolder tag = (MatchPostHolders.BaseHolder) convertView.getTag();
        if(tag != null) {
            if (convertView.getTag() instanceof MatchPostHolders.HeaderHolder) {//头部view
                MatchPostHolders.HeaderHolder btag = (MatchPostHolders.HeaderHolder) convertView.getTag();
                //头部头设置为比赛前、比赛中、比赛后，设置热议还是评论
                if( post.getId() == MatchHeaderIds.HOT_HEADER_ID){
                    String headstr = "";
                    if("finished".equals(matchStatus)){
                        headstr = "赛后热议";
                    }else{
                        headstr = "赛前热议";
                    }
                    if(hotCount>0){
                        headstr +="("+hotCount+")";
                    }
                    btag.titleText.setText(headstr);
                    // The hot header is the first section, so it never needs a divider above it.
                    btag.divider.setVisibility(View.GONE);
                }
                if(post.getId() == MatchHeaderIds.LATEST_HEADER_ID){
                    String headstr = latestCommentCount>0?"最新评论"+"("+latestCommentCount+")":"最新评论";
                    btag.titleText.setText(headstr);
                    // The divider is only made visible here, never hidden, so a recycled latest
                    // header keeps whatever state it already had when there is no hot section.
                    if(hasHotHeader)
                        btag.divider.setVisibility(View.VISIBLE);
                }
            }

            if (convertView.getTag() instanceof MatchPostHolders.PostHolder) {//帖子view
                final MatchPostHolders.PostHolder ptag = (MatchPostHolders.PostHolder) convertView.getTag();

                // Sets like, image and avatar state first; the id check below then binds the rest
                // of the row.
                updateLikeState(post, ptag);
                if (post.getId() >= 0) {
                    long likeCount = post.getLikes();
                    // A zero count shows as blank text instead of "0".
                    if (likeCount <= 0) {
                        ptag.likeCountText.setText("");
                    } else {
                        ptag.likeCountText.setText(String.valueOf(likeCount));
                    }
                    // Zero comments hide the comment area; one or two show it without the "more"
                    // link; three or more also show the link carrying the full count.
                    if(post.getComment_count()<=0){
                        ptag.commentPanel.setVisibility(View.GONE);
                        ptag.commentContainer.setVisibility(View.GONE);
                        ptag.moreCommentsText.setVisibility(View.GONE);
                    }else if(post.getComment_count()>0 && post.getComment_count()<3){
                        ptag.commentContainer.setVisibility(View.VISIBLE);
                        ptag.commentPanel.setVisibility(View.VISIBLE);
                        ptag.moreCommentsText.setVisibility(View.GONE);
                    }else{
                        ptag.commentContainer.setVisibility(View.VISIBLE);
                        ptag.commentPanel.setVisibility(View.VISIBLE);
                        ptag.moreCommentsText.setVisibility(View.VISIBLE);
                    }
                    // The text is set even when the link is hidden, so the row always carries the
                    // current count.
                    ptag.moreCommentsText.setText(activity.getString(R.string.more_comment_content,String.valueOf(post.getComment_count())));
                    // The inline comment widgets are rebuilt only when the post carries preview
                    // comments.
                    if (post.getComment_item() != null&&post.getComment_item().size()>0) {
                        fillCommentWidgets(post.getComment_item(), ptag.commentContainer, post.getId());
                    }
                    // The content text is rebuilt only when this view last showed a different post
                    // id, which saves rebuilding spans when the same post is bound again after
                    // scrolling.
                    if (ptag.contentText.getTag()==null||!ptag.contentText.getTag().equals(post.getId())) {
                        // The post's thread id is turned into a string because threadId is a
                        // string; a post from this adapter's own thread shows plain content.
                        if(!threadId.equals(post.getThread_id()+"")) {
                            // Example: title "Team" and content "nice goal" give "#Teamnice goal";
                            // the span 0 to 5 is blue and opens the topic, and 5 to 14 is black
                            // and opens the comments.
                            String header = "#" + post.getTitle();
                            String content = header + post.getContent();
                            ptag.contentText.setText(content);
                            SpannableStringBuilder style = new SpannableStringBuilder(content);
                            // The combined string starts with the header, so indexOf returns 0
                            // here and htend equals the header length.
                            int htstart = content.indexOf(header);
                            int htend = htstart + header.length();
                            int blue = Color.rgb(30, 93, 171);
                            // The colour passed in also tells TextClick which action to run, so
                            // these two values must match the ones TextClick compares against.
                            style.setSpan(new TextClick(post, blue), htstart, htend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            int black = Color.rgb(0, 0, 0);
                            style.setSpan(new TextClick(post, black), htend, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // The plain click listener is removed so taps reach the spans through
                            // LinkMovementMethod; a listener left over from a recycled own-thread
                            // row would otherwise also fire.
                            ptag.contentText.setOnClickListener(null);
                            ptag.contentText.setMovementMethod(LinkMovementMethod.getInstance());
                            ptag.contentText.setText(style);
                            ptag.contentText.setVisibility(View.VISIBLE);
                        }else{
                            // Posts from this adapter's thread get no prefix; tapping the text
                            // reports a click event and opens the post's comments with the
                            // keyboard closed.
                            ptag.contentText.setText(post.getContent());
                            ptag.contentText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    StatisticsTracker.reportUmengEvent(activity, "socialpage_click");
                                    LogUtils.d("xqumeng", "比赛频道点击  socialpage_click");
                                    DTClickParaItem dtClickParaItem=new DTClickParaItem();
                                    dtClickParaItem.setChannel("separatepage");
                                    dtClickParaItem.setPage("matchdetail");
                                    dtClickParaItem.setFiratype("content");
                                    dtClickParaItem.setSecatype("content");
                                    dtClickParaItem.setSubPage("speak");
                                    String status=TextUtils.equals("finished", matchStatus)?"af_live":"bf_live";
                                    dtClickParaItem.setCurstatus(status);
                                    dtClickParaItem.setContentid(post.getId() + "");
                                    dtClickParaItem.setContenttype("post");
                                    StatisticsTracker.reportClickItem(activity,dtClickParaItem);
                                    TopicCommentsActivity.startWithoutKeyboard(activity, post.getId(), true, "post");
                                }
                            });
                            // Empty content hides the text view so an image-only post leaves no
                            // blank line.
                            if(TextUtils.isEmpty(post.getContent())){
                                ptag.contentText.setVisibility(View.GONE);
                            }else{
                                ptag.contentText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // Recorded after the rebuild so the check above can skip the work next time
                    // this view shows the same post.
                    ptag.contentText.setTag(post.getId());
                    //display name
                    ptag.nameText.setText(displayMode == 0 ? (post.getNickname() == null ? "" : post.getNickname())  : post.getTitle());
                    //display time
                    ptag.timeText.setText(TimeFormatter.formatPostTime(post.getCreated_at() * 1000L));
                    //display content img
                    if ( !TextUtils.isEmpty(post.getImage())) {
                        // Both the image and its frame must be shown; the else branch hides both
                        // for posts without an image.
                        ptag.contentImage.setVisibility(View.VISIBLE);
                        ptag.imageFrame.setVisibility(View.VISIBLE);
                        // The image URL stored in the view's tag prevents reloading the same
                        // picture when a recycled view shows the same post again.
                        if(ptag.contentImage.getTag() == null || !ptag.contentImage.getTag().equals(post.getImage()) ) {
                            ImageLoader.getInstance().displayImage(post.getImage(), ptag.contentImage, new ImageSizeListener() {
                                @Override
                                public void onImageSize(int w, int h) {
                                    // The test w * 16 < h * 9 means the picture is narrower than
                                    // 9:16 portrait, checked without division.
                                    if (w * 16 < h * 9) {
                                        LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) ptag.contentImage.getLayoutParams();
                                        // Very tall images get a fixed height of 16/9 of the
                                        // available width (screen width less 65dp) and are cropped
                                        // to the centre. Example: 1080px screen at density 3
                                        // leaves 885px, and a 900x2000 image gets 885*16/9 =
                                        // 1573px.
                                        lps.height = (ScreenConfig.screenWidth - DensityUtils.dipToPx(activity, 65.0F))*16/9;
                                        ptag.contentImage.setLayoutParams(lps);
                                        ptag.contentImage.setMaxHeight(lps.height*16/9);
                                        ptag.contentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);//裁剪中间图片
                                    } else {
                                        LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) ptag.contentImage.getLayoutParams();
                                        // Other images keep their aspect ratio: a 1200x800 image
                                        // on an 885px width gets 885*800/1200 = 590px. Multiplying
                                        // before dividing keeps the integer result from rounding
                                        // to zero.
                                        lps.height = (ScreenConfig.screenWidth - DensityUtils.dipToPx(activity, 65.0F))*h/w;
                                        ptag.contentImage.setLayoutParams(lps);
                                        ptag.contentImage.setScaleType(ImageView.ScaleType.FIT_START);//图片对齐上方
                                    }
                                }
                            });
                            // The tag is set right after the load starts, so a quick rebind of the
                            // same post does not start a second load.
                            ptag.contentImage.setTag(post.getImage());
                        }
                    } else {
                        ptag.contentImage.setVisibility(View.GONE);
                        ptag.imageFrame.setVisibility(View.GONE);
                    }
                    //display user icon
                    if(post.getIcon()!=null)
                        ImageLoader.getInstance().displayImageWithDefault(post.getIcon(), R.drawable.bf_sport_default_head, ptag.avatar);

                    // The post id in this tag lets the async like callbacks check that this view
                    // still shows the same post before they change it.
                    ptag.likeCountText.setTag(post.getId());
                    // Tapping the count does the same as tapping the icon, but first reloads the
                    // liked ids from the DAO, so a like stored from another screen is caught
                    // without sending a request.
                    ptag.likeCountText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A selected icon means this user already liked the post, so only a
                            // toast is shown.
                            if(ptag.likeIcon.isSelected()){
                                ToastUtils.showResource(activity, R.string.has_liked_tips);
                            }else{
                                // The shared likedPostIds set is replaced here, so every row
                                // afterwards reads the freshly loaded ids.
                                likedPostIds = TopicDetailIdDao.getInstance(activity).getIdsByUser(LoginUtils.isLoggedIn(activity)?LoginUtils.getLoginString(activity, "login_user_user_id"):"unknown");
                                if(likedPostIds.contains(post.getId())){
                                    ptag.likeIcon.setSelected(true);
                                    ToastUtils.showResource(activity, R.string.has_liked_tips);
                                }else {
                                    StatisticsTracker.reportUmengEvent(activity, "socialpage_click");
                                    LogUtils.d("xqumeng","比赛频道点击  socialpage_click");
                                    // Requires both that the post is not yet liked and that no
                                    // like request is in progress anywhere in the list.
                                    if (!likedPostIds.contains(post.getId()) && !likePending) {
                                        StatisticsTracker.reportClickFields(ptag.likeCountText.getContext(),
                                                "live", "matchdetail", "function", "like", "post",
                                                "" + post.getId());
                                        // Set before the request so a second tap while waiting is
                                        // ignored; every callback path below clears it again.
                                        likePending = true;
                                        HashMap<String, String> params = new HashMap<String, String>();
                                        params.put("user_id", LoginUtils.getLoginString(activity, "login_user_user_id"));
                                        params.put("id", String.valueOf(post.getId()));
                                        params.put("nickname", LoginUtils.getLoginString(activity, "login_user_name"));
                                        // The request carries the user id, post id and nickname
                                        // from the saved login values.
                                        HttpClient2.request(activity, "http://commit.board.example/api/v1/android/board/thread/post/like", params, new HttpClient2.HttpCallback() {

                                            @Override
                                            public void call(String response) {
                                                try {
                                                    JSONObject json = new JSONObject(response);
                                                    int error = JsonUtils.getInt(json, "errno");
                                                    // Only an errno equal to Net.ErrorNo.SUCCESS counts
                                                    // as a like; any other value takes the error branch
                                                    // with the server message.
                                                    if (error == Net.ErrorNo.SUCCESS) {
                                                        StatisticsTracker.reportUmengEventWithPara(activity, "likesuss", "thread");
                                                        LogUtils.d("umeng","likesuss  计数一次");
                                                        // All view and state changes run through post() on
                                                        // the view so they happen on the UI thread whatever
                                                        // thread delivered the response.
                                                        ptag.likeCountText.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // 点赞+1动画
                                                                Animation anim = AnimationUtils.loadAnimation(
                                                                        activity, R.anim.anim_like_bottom_up);
                                                                ptag.likeAnimText.setVisibility(View.VISIBLE);
                                                                ptag.likeAnimText.startAnimation(anim);
                                                                // The "+1" text is hidden one second after the
                                                                // animation starts, through the adapter's handler.
                                                                handler.postDelayed(new Runnable() {

                                                                    @Override
                                                                    public void run() {
                                                                        ptag.likeAnimText.setVisibility(View.GONE);
                                                                    }

                                                                }, 1000);
                                                                // The post object is updated in place: the current
                                                                // user goes to the front of the liked-users list and
                                                                // the count rises by one, so a later rebind of this
                                                                // post shows the new state.
                                                                long count = post.getLikes();
                                                                LikedUser liker = new LikedUser();
                                                                liker.setNickname(LoginUtils.getLoginString(activity, "login_user_name"));
                                                                liker.setUser_id(LoginUtils.getLoginString(activity, "login_user_user_id"));
                                                                List<LikedUser> users = post.getLikedUsers();
                                                                users.add(0,liker);
                                                                post.setLikedUsers(users);
                                                                post.setLikes(count + 1);
                                                                // Storing the id both in memory and in the DAO keeps
                                                                // the post marked as liked across rebinds and for
                                                                // later adapters.
                                                                likedPostIds.add(post.getId());
                                                                TopicDetailIdDao.getInstance(activity).insertId(post.getId(),LoginUtils.isLoggedIn(activity)?LoginUtils.getLoginString(activity, "login_user_user_id"):"unknown");
                                                                // The Long tag is unboxed and compared with the id;
                                                                // if the view has since been rebound to another
                                                                // post, its count text is left alone.
                                                                if ((Long) ptag.likeCountText.getTag() == post.getId()) {
                                                                    ptag.likeCountText.setText(String.valueOf(post.getLikes()));
                                                                }
                                                                likePending = false;
                                                                ptag.likeIcon.setSelected(true);
                                                                // A task is reported only when the user id is
                                                                // present and differs from the post author's id, so
                                                                // liking one's own post is not counted.
                                                                if (LoginUtils.getLoginString(activity, "login_user_user_id") != null
                                                                        && !LoginUtils.getLoginString(activity, "login_user_user_id").equals(post.getUserId())) {
                                                                    TaskReporter.commitTask(activity, "like", post.getUserId()+"", 1, 3, TimeFormatter.getServerTimeSeconds());
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        // The server message is shown if present, otherwise
                                                        // a generic error string.
                                                        final String msg = JsonUtils.getString(json, "message");
                                                        ptag.likeCountText.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (TextUtils.isEmpty(msg)) {
                                                                    ToastUtils.showResource(activity, R.string.like_post_error);
                                                                } else {
                                                                    ToastUtils.showText(activity, msg);
                                                                }
                                                                // The icon is unselected only if the view still
                                                                // shows this post; the liked state is not changed on
                                                                // failure.
                                                                if ((Long) ptag.likeCountText.getTag() == post.getId()) {
                                                                    ptag.likeIcon.setSelected(false);
                                                                }
                                                                likePending = false;
                                                            }
                                                        });
                                                    }
                                                } catch (JSONException e) {
                                                    // A response that is not valid JSON is handled like
                                                    // a server error with no message.
                                                    e.printStackTrace();
                                                    final String msg = "";
                                                    ptag.likeCountText.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (TextUtils.isEmpty(msg)) {
                                                                ToastUtils.showResource(activity, R.string.like_post_error);
                                                            } else {
                                                                ToastUtils.showText(activity, msg);
                                                            }
                                                            if ((Long) ptag.likeCountText.getTag() == post.getId()) {
                                                                ptag.likeIcon.setSelected(false);
                                                            }
                                                            likePending = false;
                                                        }
                                                    });
                                                }
                                            }

                                            @Override
                                            public void fail(String msg) {
                                                // The failure text passed in is not used; toastMessage is
                                                // empty, so the generic error resource is always
                                                // shown.
                                                final String toastMessage = "";
                                                ptag.likeCountText.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (TextUtils.isEmpty(toastMessage)) {
                                                            ToastUtils.showResource(activity, R.string.like_post_error);
                                                        } else {
                                                            ToastUtils.showText(activity, toastMessage);
                                                        }
                                                        // Same post-id check as the other failure paths
                                                        // before the icon is unselected, then the shared
                                                        // pending flag is cleared.
                                                        if ((Long) ptag.likeCountText.getTag() == post.getId()) {
                                                            ptag.likeIcon.setSelected(false);
                                                        }
                                                        likePending = false;
                                                    }
                                                });
                                            }

                                        });
                                    }
                                }
                            }
                        }
                    });
                    // Unlike the count-text handler, this one trusts the in-memory likedPostIds
                    // set without reloading it from the DAO.
                    ptag.likeIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(ptag.likeIcon.isSelected()){
                                ToastUtils.showResource(activity, R.string.has_liked_tips);
                            }else {
                                StatisticsTracker.reportUmengEvent(activity, "socialpage_click");
                                LogUtils.d("xqumeng","比赛频道点击  socialpage_click");
                                // The request flow below matches the count-text handler; a change
                                // to one path should be made in both.
                                if (!likedPostIds.contains(post.getId()) && !likePending) {
                                    StatisticsTracker.reportClickFields(ptag.likeCountText.getContext(),
                                            "live", "matchdetail", "function", "like", "post",
                                            "" + post.getId());
                                    likePending = true;
                                    HashMap<String, String> params = new HashMap<String, String>();
                                    params.put("user_id", LoginUtils.getLoginString(activity, "login_user_user_id"));
                                    params.put("id", String.valueOf(post.getId()));
                                    params.put("nickname", LoginUtils.getLoginString(activity, "login_user_name"));
                                    // Same endpoint and parameters as the count-text handler, and
                                    // the callbacks below keep the same rules: UI-thread updates,
                                    // the post-id tag check and clearing likePending.
                                    HttpClient2.request(activity, "http://commit.board.example/api/v1/android/board/thread/post/like", params, new HttpClient2.HttpCallback() {

                                        @Override
                                        public void call(String response) {
                                            try {
                                                JSONObject json = new JSONObject(response);
                                                int error = JsonUtils.getInt(json, "errno");
                                                if (error == Net.ErrorNo.SUCCESS) {
                                                    StatisticsTracker.reportUmengEventWithPara(activity, "likesuss", "thread");
                                                    LogUtils.d("umeng","likesuss  计数一次");
                                                    // Success updates the post in place, stores the id,
                                                    // shows the "+1" animation and clears likePending,
                                                    // as in the count-text handler.
                                                    ptag.likeCountText.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // 点赞+1动画
                                                            Animation anim = AnimationUtils.loadAnimation(
                                                                    activity, R.anim.anim_like_bottom_up);
                                                            ptag.likeAnimText.setVisibility(View.VISIBLE);
                                                            ptag.likeAnimText.startAnimation(anim);
                                                            handler.postDelayed(new Runnable() {

                                                                @Override
                                                                public void run() {
                                                                    ptag.likeAnimText.setVisibility(View.GONE);
                                                                }

                                                            }, 1000);
                                                            long count = post.getLikes();
                                                            LikedUser liker = new LikedUser();
                                                            liker.setNickname(LoginUtils.getLoginString(activity, "login_user_name"));
                                                            liker.setUser_id(LoginUtils.getLoginString(activity, "login_user_user_id"));
                                                            List<LikedUser> users = post.getLikedUsers();
                                                            users.add(0,liker);
                                                            post.setLikedUsers(users);
                                                            post.setLikes(count + 1);
                                                            likedPostIds.add(post.getId());
                                                            TopicDetailIdDao.getInstance(activity).insertId(post.getId(),LoginUtils.isLoggedIn(activity)?LoginUtils.getLoginString(activity, "login_user_user_id"):"unknown");
                                                            if ((Long) ptag.likeCountText.getTag() == post.getId()) {
                                                                ptag.likeCountText.setText(String.valueOf(post.getLikes()));
                                                            }
                                                            likePending = false;
                                                            ptag.likeIcon.setSelected(true);
                                                            if (LoginUtils.getLoginString(activity, "login_user_user_id") != null
                                                                    && !LoginUtils.getLoginString(activity, "login_user_user_id").equals(post.getUserId())) {
                                                                TaskReporter.commitTask(activity, "like", post.getUserId()+"", 1, 3, TimeFormatter.getServerTimeSeconds());
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    // The server's message text is preferred, and the
                                                    // generic string is the fallback when it is empty.
                                                    final String msg = JsonUtils.getString(json, "message");
                                                    ptag.likeCountText.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (TextUtils.isEmpty(msg)) {
                                                                ToastUtils.showResource(activity, R.string.like_post_error);
                                                            } else {
                                                                ToastUtils.showText(activity, msg);
                                                            }
                                                            if ((Long) ptag.likeCountText.getTag() == post.getId()) {
                                                                ptag.likeIcon.setSelected(false);
                                                            }
                                                            likePending = false;
                                                        }
                                                    });
                                                }
                                            } catch (JSONException e) {
                                                // A JSON parse failure falls back to the generic
                                                // error toast and clears the pending flag.
                                                e.printStackTrace();
                                                final String msg = "";
                                                ptag.likeCountText.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (TextUtils.isEmpty(msg)) {
                                                            ToastUtils.showResource(activity, R.string.like_post_error);
                                                        } else {
                                                            ToastUtils.showText(activity, msg);
                                                        }
                                                        if ((Long) ptag.likeCountText.getTag() == post.getId()) {
                                                            ptag.likeIcon.setSelected(false);
                                                        }
                                                        likePending = false;
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void fail(String msg) {
                                            // The failure text is discarded here too, so the
                                            // generic error string is shown.
                                            final String toastMessage = "";
                                            ptag.likeCountText.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (TextUtils.isEmpty(toastMessage)) {
                                                        ToastUtils.showResource(activity, R.string.like_post_error);
                                                    } else {
                                                        ToastUtils.showText(activity, toastMessage);
                                                    }
                                                    if ((Long) ptag.likeCountText.getTag() == post.getId()) {
                                                        ptag.likeIcon.setSelected(false);
                                                    }
                                                    likePending = false;
                                                }
                                            });
                                        }

                                    });
                                }
                            }
                        }
                    });
                    // The comment button, the image, the "more" link, own-thread content and the
                    // black content span all report the same click item and open the same comments
                    // screen for this post.
                    ptag.commentButton.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            StatisticsTracker.reportUmengEvent(activity, "socialpage_click");
                            LogUtils.d("xqumeng","比赛频道点击  socialpage_click");
                            DTClickParaItem dtClickParaItem=new DTClickParaItem();
                            dtClickParaItem.setChannel("separatepage");
                            dtClickParaItem.setPage("matchdetail");
                            dtClickParaItem.setFiratype("content");
                            dtClickParaItem.setSecatype("content");
                            dtClickParaItem.setSubPage("speak");
                            String status=TextUtils.equals("finished", matchStatus)?"af_live":"bf_live";
                            dtClickParaItem.setCurstatus(status);
                            dtClickParaItem.setContentid(post.getId() + "");
                            dtClickParaItem.setContenttype("post");
                            StatisticsTracker.reportClickItem(activity,dtClickParaItem);
                            TopicCommentsActivity.startWithoutKeyboard(activity, post.getId(), true, "post");
                        }
                    });
                    // Tapping the image opens the post's comments rather than a full-size image
                    // view.
                    ptag.contentImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatisticsTracker.reportUmengEvent(activity, "socialpage_click");
                            LogUtils.d("xqumeng","比赛频道点击  socialpage_click");
                            DTClickParaItem dtClickParaItem=new DTClickParaItem();
                            dtClickParaItem.setChannel("separatepage");
                            dtClickParaItem.setPage("matchdetail");
                            dtClickParaItem.setFiratype("content");
                            dtClickParaItem.setSecatype("content");
                            dtClickParaItem.setSubPage("speak");
                            String status=TextUtils.equals("finished", matchStatus)?"af_live":"bf_live";
                            dtClickParaItem.setCurstatus(status);
                            dtClickParaItem.setContentid(post.getId() + "");
                            dtClickParaItem.setContenttype("post");
                            StatisticsTracker.reportClickItem(activity,dtClickParaItem);
                            new Bundle();
                            TopicCommentsActivity.startWithoutKeyboard(activity, post.getId(), true, "post");
                        }
                    });
                    // Long-press copies the content and returns true so the press is consumed and
                    // no click follows.
                    ptag.contentText.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            StatisticsTracker.reportUmengEvent(activity, "socialpage_click");
                            LogUtils.d("xqumeng","比赛频道点击  socialpage_click");
                            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            // The content is trimmed of surrounding whitespace before being
                            // copied.
                            cmb.setText(post.getContent().trim());
                            cmb.getText();
                            ToastUtils.showText(activity, "长按复制成功");
                            return true;
                        }
                    });
                    // Opens the full comment list, which is where the count shown in this link can
                    // be seen.
                    ptag.moreCommentsText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatisticsTracker.reportUmengEvent(activity, "socialpage_click");
                            LogUtils.d("xqumeng","比赛频道点击  socialpage_click");
                            DTClickParaItem dtClickParaItem=new DTClickParaItem();
                            dtClickParaItem.setChannel("separatepage");
                            dtClickParaItem.setPage("matchdetail");
                            dtClickParaItem.setFiratype("content");
                            dtClickParaItem.setSecatype("content");
                            dtClickParaItem.setSubPage("speak");
                            String status=TextUtils.equals("finished", matchStatus)?"af_live":"bf_live";
                            dtClickParaItem.setCurstatus(status);
                            dtClickParaItem.setContentid(post.getId() + "");
                            dtClickParaItem.setContenttype("post");
                            StatisticsTracker.reportClickItem(activity,dtClickParaItem);

                            TopicCommentsActivity.startWithoutKeyboard(activity, post.getId(), true, "post");
                        }
                    });
                }
            }
        }

        return convertView;
    }

    /**
     * Headers and null posts are skipped. Liked state comes from likedPostIds and is then forced
     * on if any liked user matches the logged-in user id, so either source alone marks the row
     * liked.
     */
    private void updateLikeState(GraphicPost post, MatchPostHolders.PostHolder tag) {
        if(post==null || post.getId()<0)
            return;
        // Hides the image when the post has none, before the full image binding in getView runs.
        int imvis = TextUtils.isEmpty(post.getImage())?View.GONE:View.VISIBLE;
        // Display mode 1 hides the avatar; mode 0 shows it.
        int titvis = displayMode == 1? View.GONE : View.VISIBLE;
        tag.contentImage.setVisibility(imvis);//显示内容图片的visibility
        tag.avatar.setVisibility(titvis);//显示头像的visibility
        // Sets both selection and colour from the set each time, so a recycled view never keeps
        // the previous post's liked state.
        tag.likeIcon.setSelected(likedPostIds.contains(post.getId()));
        if(likedPostIds.contains(post.getId())){
            tag.likeCountText.setTextColor(activity.getResources().getColor(R.color.dc2814));
        }else{
            tag.likeCountText.setTextColor(activity.getResources().getColor(R.color._999999));
        }
        // A match in the server's liked-users list only turns liked state on; it never turns it
        // off.
        for (LikedUser user : post.getLikedUsers()) {// 判断是否喜欢
            if (user.getUser_id().equals(LoginUtils.getLoginString(activity, "login_user_user_id"))) {
                tag.likeIcon.setSelected(true);
                tag.likeCountText.setTextColor(activity.getResources().getColor(R.color.dc2814));
            }
        }
    }

    /**
     * Rebuilds the inline comment widgets for one post row, one widget per item, pulling from the
     * pool before creating new ones. Does nothing for a null or empty list.
     */
    private void fillCommentWidgets(ArrayList<PostCommentItem> items, LinearLayout container, final long postId) {
        if (items != null && items.size() != 0) {
            // Removing all children first means that, once the listener below is installed, every
            // old widget is returned to the pool and can be taken again in the loop below.
            container.removeAllViews();
            int childCount = container.getChildCount();
            // Installed on each call; on a container's first fill there are no children yet, so
            // nothing is lost by setting it after the removal.
            container.setOnHierarchyChangeListener(hierarchyListener);

            // With the container just emptied, childCount is 0 here, so one widget is added per
            // comment item.
            if (childCount < items.size()) {
                // widgets count not enough
                int more = items.size() - childCount;
                for (int i = 0; i < more; ++i) {
                    // A pooled widget already has its layout params, padding and spacing from when
                    // it was created; only new widgets need them set.
                    CommentWidget cw = widgetPool.obtain();
                    if (cw == null) {
                        cw = new CommentWidget(activity);
                        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The margins are raw pixels, not dp, so spacing differs between screen
                        // densities.
                        lps.topMargin = 11;
                        lps.bottomMargin = 11;

                        cw.setLayoutParams(lps);
                        cw.setPadding(0, 0, 0, 0);
                        cw.setLineSpacing(6, 1);//增加间距
                    }
                    // The listener is set again each time because a pooled widget may hold a
                    // listener for a different post id.
                    cw.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view instanceof CommentWidget) {
                                StatisticsTracker.reportUmengEvent(activity, "socialpage_click");
                                LogUtils.d("xqumeng","比赛频道点击  socialpage_click");
                                new Bundle();
                                TopicCommentsActivity.startWithoutKeyboard(activity, postId, true, "post");
                            }
                        }
                    });
                    container.addView(cw);
                }
            } else if (childCount > items.size()) {
                container.removeViews(items.size(), childCount - items.size());
            }

            // Widgets are filled in child order, so the i-th widget shows the i-th comment item.
            for (int i = 0; i < items.size(); ++i) {
                CommentWidget cw = (CommentWidget) container.getChildAt(i);
                if (cw != null) {
                    cw.setCommentText(items.get(i));
                }
            }
        }
    }

    /**
     * Implemented by the host and passed to the constructor, which keeps it in callback.
     */
    public interface OnAdapterCallback {
        void onAdapterCallback(Object object, GraphicPost data);
    }

    /**
     * A fixed stack of up to five spare CommentWidgets. Each adapter keeps its own pool.
     * topIndex -1 means empty, and both methods are synchronized.
     */
    static final class WidgetPool {
        private int topIndex = -1;
        private int capacity = 5;
        private CommentWidget[] widgets = new CommentWidget[capacity];

        /**
         * Pops from the top, so the widget recycled last is handed out first; null tells the
         * caller to create a new widget.
         */
        public synchronized CommentWidget obtain() {
            // Returns null when the stack is empty; an index past the array length is also treated
            // as empty.
            if (topIndex == -1 || topIndex > widgets.length) {
                return null;
            }

            CommentWidget cw = widgets[topIndex];
            widgets[topIndex] = null;
            topIndex--;
            return cw;
        }

        public synchronized boolean recycle(CommentWidget widget) {
            // Full once topIndex reaches capacity - 1 (index 4); further widgets are refused with
            // false and are simply not kept.
            if (topIndex != -1 && topIndex >= widgets.length - 1) {
                return false;
            }

            // Example: from empty, five recycles fill indexes 0 to 4, and a sixth returns false
            // without storing anything.
            topIndex++;
            widgets[topIndex] = widget;
            return true;
        }
    }

    /**
     * Returns every CommentWidget removed from a comment container to this adapter's pool.
     */
    private ViewGroup.OnHierarchyChangeListener hierarchyListener = new ViewGroup.OnHierarchyChangeListener() {
        @Override
        public final void onChildViewAdded(View parent, View child) {
        }

        @Override
        public final void onChildViewRemoved(View parent, View child) {
            // Only comment widgets are pooled; any other child removed from a container is
            // ignored.
            if (child instanceof CommentWidget) {
                widgetPool.recycle((CommentWidget) child);
            }
        }
    };
    /**
     * One span class covers both parts of a cross-thread post: the colour given decides both how
     * the text is drawn and which screen a click opens.
     */
    private class TextClick extends ClickableSpan {
        private GraphicPost post;
        private int color;
        TextClick(GraphicPost post, int color) {
            this.post = post;
            this.color = color;
        }
        @Override
        public void onClick(View widget) {
            // The blue span opens the post's own thread, with its title, in the topic detail
            // screen.
            if( color == Color.rgb(30, 93, 171)) {
                TopicDetailNewActivity.launch(activity, post.getThread_id(), post.getTitle(), 0, null);
            }
            // The black span, the body text, reports the click and opens the post's comments, as
            // tapping own-thread content does.
            if( color == Color.rgb(0, 0, 0)) {
                StatisticsTracker.reportUmengEvent(activity, "socialpage_click");
                LogUtils.d("xqumeng", "比赛频道点击  socialpage_click");
                DTClickParaItem dtClickParaItem = new DTClickParaItem();
                dtClickParaItem.setChannel("separatepage");
                dtClickParaItem.setPage("matchdetail");
                dtClickParaItem.setFiratype("content");
                dtClickParaItem.setSecatype("content");
                dtClickParaItem.setSubPage("speak");
                String status=TextUtils.equals("finished", matchStatus)?"af_live":"bf_live";
                dtClickParaItem.setCurstatus(status);
                dtClickParaItem.setContentid(post.getId() + "");
                dtClickParaItem.setContenttype("post");
                StatisticsTracker.reportClickItem(activity, dtClickParaItem);
                TopicCommentsActivity.startWithoutKeyboard(activity, post.getId(), true, "post");
            }
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the colour is set and the base method is not called, so the span text is drawn
            // without the default link underline.
            ds.setColor(color);
        }
    }
    /**
     * Holds the adapter through a weak reference so pending messages or delayed runnables do not
     * keep the adapter, and through it the activity, in memory. It is bound to the Looper of the
     * thread that builds the adapter.
     */
    static final class AdapterHandler extends Handler {
        WeakReference<MatchPostAdapter> adapterRef;

        AdapterHandler(MatchPostAdapter adapter) {
            this.adapterRef = new WeakReference<MatchPostAdapter>(adapter);
        }

        @Override
        public void handleMessage(Message message) {
            // Returns at once when the adapter has been collected; no message kinds are handled
            // beyond this check.
            MatchPostAdapter adapter = adapterRef.get();
            if (adapter == null) {
                return;
            }
        }
    }
}
