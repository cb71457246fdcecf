/*
 * Renders the header of a post or comment detail list: title, author, time, text, an optional
 * image, like and comment counts, and a grid of up to 16 distinct avatars of users who liked it.
 * bind fills every view from a PostHeaderItem, and it first rebuilds likeImageList from the item's
 * JSON. The grid adapter and the like check both read that list, so the rebuild must come before
 * the membership check. Clicks leave this view in several ways: through EventBus (a like posts the
 * item itself, a delete posts a DeletePostEventMessage), through local DAO records of liked ids,
 * through activity launches for the image and the master tag, or through an HTTP report request.
 */
package com.pelrorex.baofeng.adapter.itemview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.ImageViewerActivity;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.base.BaseAdapterItemView;
import com.pelrorex.baofeng.bean.GalleryItem;
import com.pelrorex.baofeng.bean.GifItem;
import com.pelrorex.baofeng.bean.LikedUser;
import com.pelrorex.baofeng.bean.viewmodel.PostHeaderItem;
import com.pelrorex.baofeng.database.CommentsDao;
import com.pelrorex.baofeng.database.TopicDetailIdDao;
import com.pelrorex.baofeng.utils.AppHelper;
import com.pelrorex.baofeng.utils.ContentTypeHelper;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.durian.common.net.HttpClient2;
import com.lorririx.durian.common.utils.JsonUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseAdapterItemView for mScreenWidth and the bind(item, position) entry, and supplies
 * its layout through getLayoutId.
 */
public class PostCommentHeader extends BaseAdapterItemView<PostHeaderItem> {
    @Bind(R.id.layout_container)
    LinearLayout layout_container;
    @Bind(R.id.like_recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_icon)
    ImageView ivIcon;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.tv_content)
    TextView tvContent;
    @Bind(R.id.layout_outer)
    RelativeLayout layoutOuter;
    @Bind(R.id.iv_post_image)
    ImageView ivPostImage;
    @Bind(R.id.iv_like)
    ImageView ivLike;
    @Bind(R.id.tv_like_num)
    TextView tvLikeNum;
    @Bind(R.id.tv_comment_num)
    TextView tvCommentNum;
    @Bind(R.id.layout_empty_view)
    RelativeLayout layout_empty_view;
    @Bind(R.id.iv_master_tag) ImageView ivMasterTag;
    @Bind(R.id.tv_topic_owner_tag) ImageView tv_topic_owner_tag;
    @Bind(R.id.tv_delete_or_report) TextView tvDeleteOrReport;

    /**
     * Holds the liked users currently shown and is replaced on each bind. GridAdapter and
     * checkInLikeList read this field directly, so assigning a new list is enough as long as
     * notifyDataSetChanged follows.
     */
    List<LikedUser> likeImageList = new ArrayList<>();
    /**
     * Number of avatars per grid row; it is also the count above which the recycler is sized for
     * two rows.
     */
    private final int ONE_LINE_NUMBER = 8;
    /**
     * Padding in dp on each side of the avatar grid. It is subtracted twice from the screen width
     * and added twice to the grid height.
     */
    private final int RECYLER_LEFT_RIGHT_PADDING = 5;

    private int likeImageWidth;     //点赞用户头像列表中显示的头像宽

    private boolean isLikeEnable = false;
    /**
     * Set during bind and read by the like click listener. It is reset on every bind because the
     * view may be rebound to a different item.
     */
    boolean isUserInLikeList = false;

    private GridAdapter adapter;
    private Context context;

    public PostCommentHeader(Context context) {
        super(context);
        this.context = context;
        // Width of each avatar cell: the screen width minus both paddings, split into 8 with
        // integer division. For example, 1080 px at density 3 gives (1080 - 30) / 8 = 131 px.
        likeImageWidth = (mScreenWidth - dip2px(RECYLER_LEFT_RIGHT_PADDING * 2)) / ONE_LINE_NUMBER;
        // A single adapter serves this view for its whole life; each bind only swaps likeImageList
        // and notifies it.
        adapter = new GridAdapter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_post_comment_header;
    }

    @Override
    public void onViewInflated() {
        // Injects the @Bind fields. bind depends on them, so this must run after inflation and
        // before any bind call.
        ButterKnife.bind(this);
    }

    @Override
    public void bind(final PostHeaderItem object, int position) {
        super.bind(object, position);
    }

    @Override
    public void bind(final PostHeaderItem item) {
        tvTitle.setText(item.getThread_title());
        tvName.setText(item.getNickname());
        tvContent.setText(item.getContent());
        // created_at is in seconds; the long literal keeps the millisecond product in long
        // arithmetic.
        tvTime.setText(TimeFormatter.formatTimeAgo(item.getCreated_at() * 1000L));

        // 删除回复(图)
        //举报回复(图)
        if (LoginUtils.isLoggedIn(context) && !TextUtils.isEmpty(item.getUser_id()) && TextUtils.equals(item.getUser_id(), LoginUtils.getLoginString(context, "login_user_user_id"))) {
            tvDeleteOrReport.setText(getResources().getString(R.string.topic_detail_reply_delete_pic));
            tvDeleteOrReport.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete itself is left to an EventBus subscriber; this view only signals
                    // the request.
                    EventBus.getDefault().post(new DeletePostEventMessage());
                }
            });
        } else {
            tvDeleteOrReport.setText(getResources().getString(R.string.text_report));
            tvDeleteOrReport.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportPost();
                }
            });
        }

        tvLikeNum.setText(getContext().getString(R.string.post_already_like, String.valueOf(item.getLikes())));
        // With no comments, the plain label is used and the empty-state layout shows instead of
        // the count.
        tvCommentNum.setText((item.getComment_count() > 0) ? String.format(getContext().getString(R.string.post_comment_format),
                String.valueOf(item.getComment_count())) : getContext().getString(R.string.post_comment));
        if(item.getComment_count() > 0) {
            layout_empty_view.setVisibility(View.GONE);
            tvCommentNum.setVisibility(View.VISIBLE);
        } else {
            layout_empty_view.setVisibility(View.VISIBLE);
            tvCommentNum.setVisibility(View.GONE);
        }

        // The author icon is hidden when its URL is null or empty.
        if (!(item.getIcon() == null || "".equals(item.getIcon()))) {
            ImageLoader.getInstance().displayRounded(item.getIcon(), R.drawable.bg_default_video_common_big, ivIcon);
            ivIcon.setVisibility(View.VISIBLE);
        } else {
            ivIcon.setVisibility(View.GONE);
        }
        // The image view's tag remembers the last URL loaded. Rebinding the same item therefore
        // skips reloading and re-registering the click, while a different URL, or no tag yet,
        // loads again.
        if(ivPostImage.getTag() == null || !(ivPostImage.getTag().equals(item.getImage()))) {
            if ("".equals(item.getImage())) {
                ivPostImage.setVisibility(View.GONE);
            } else {
                ImageLoader.getInstance().displayImage(item.getImage(), R.drawable.bg_default_video_common_big, ivPostImage);
                ivPostImage.setVisibility(View.VISIBLE);
                ivPostImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Wraps the single image in a one-item gallery and opens the viewer at
                        // index 0.
                        GalleryItem galleryItem = new GalleryItem();
                        List<GifItem> gifItemList = new ArrayList<GifItem>();
                        GifItem gifItem = new GifItem();
                        gifItem.setImage(item.getImage());
                        gifItemList.add(gifItem);
                        galleryItem.setImages(gifItemList);
                        ImageViewerActivity.start(getContext(), galleryItem, 0);
                    }
                });
            }
        }
        // Recorded after the branch so the next bind can compare against it.
        ivPostImage.setTag(item.getImage());

        // The icon reflects the item's liked flag; the click handler may switch it to the liked
        // state locally.
        if (item.isLiked()) {
            ivLike.setImageResource(R.drawable.btn_liked_touch_selector);
        } else {
            ivLike.setImageResource(R.drawable.btn_like_touch_selector);
        }

        // Must run before checkInLikeList, which scans the list built here.
        setUpRecyclerView(item.getLikes_json());
        String uid = LoginUtils.getLoginString(getContext(), "login_user_user_id");
        isUserInLikeList = false;
        if (!TextUtils.isEmpty(uid)) {
            if (checkInLikeList(uid)) {
                isUserInLikeList = true;
            }
        }
        ivLike.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // There are three cases. If the item is already marked liked, it only shows a
                // toast. If the user appears among the likers, it records the id locally and shows
                // the liked state plus a toast, without posting an event. Otherwise it records the
                // id, shows the liked state and posts the item on EventBus for a subscriber to
                // handle.
                if (item.isLiked()) {
                    ToastUtils.showToast(getContext(), R.string.has_liked_tips);
                } else if (isUserInLikeList) {
                    if(TextUtils.equals(item.getPostType(), "post")) {
                        // Posts are recorded in TopicDetailIdDao and every other type in
                        // CommentsDao. The id is stored under the login user id, or under
                        // "unknown" when logged out.
                        TopicDetailIdDao.getInstance(getContext()).insertId(item.getId(), LoginUtils.isLoggedIn(getContext()) ? LoginUtils.getLoginString(getContext(), "login_user_user_id") : "unknown");
                    } else {
                        CommentsDao.getInstance(getContext()).insertCommentId(item.getId(), LoginUtils.isLoggedIn(getContext()) ? LoginUtils.getLoginString(getContext(), "login_user_user_id") : "unknown");
                    }
                    ivLike.setImageResource(R.drawable.btn_liked_touch_selector);
                    ToastUtils.showToast(getContext(), R.string.has_liked_tips);
                } else {
                    if(TextUtils.equals(item.getPostType(), "post")) {
                        TopicDetailIdDao.getInstance(getContext()).insertId(item.getId(), LoginUtils.isLoggedIn(getContext()) ? LoginUtils.getLoginString(getContext(), "login_user_user_id") : "unknown");
                    } else {
                        CommentsDao.getInstance(getContext()).insertCommentId(item.getId(), LoginUtils.isLoggedIn(getContext()) ? LoginUtils.getLoginString(getContext(), "login_user_user_id") : "unknown");
                    }
                    ivLike.setImageResource(R.drawable.btn_liked_touch_selector);
                    EventBus.getDefault().post(item);
                }
            }
        });
        // The master tag shows only when topfinger is positive and a matching PNG already sits in
        // the image cache's topfinger folder; for example, topfinger 3 needs topfinger/3.png.
        // Nothing is downloaded here, so a missing file hides the tag.
        if(item.getTopfinger() > 0){
            ivMasterTag.setVisibility(View.VISIBLE);
            String cachePath = AppHelper.getImageCacheDir() + "topfinger/" + item.getTopfinger() + ".png";
            File cacheFile = new File(cachePath);
            if (cacheFile.exists()) {
                     Glide.with(getContext())
                     .load(cachePath)
                     .into(ivMasterTag);
                // Tapping the tag opens a web page titled with the baofeng_master string.
                ivMasterTag.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebNewsViewActivity.startWithUrl(getContext(), "http://m.sports.example/app/sports_master.html", getContext().getString(R.string.baofeng_master), "html", null);
                    }
                });
            } else {
                ivMasterTag.setVisibility(View.GONE);
            }
        }else {
            ivMasterTag.setVisibility(View.GONE);
        }
        // Marks a reply written by the thread's author; getUser_id must be non-null at this point.
        if (item.getUser_id().equals(item.getThread_user_id())) {
            tv_topic_owner_tag.setVisibility(View.VISIBLE);
        } else {
            tv_topic_owner_tag.setVisibility(View.GONE);
        }
    }

    /**
     * Scans the de-duplicated list by user id, so it makes at most 16 comparisons; an empty list
     * returns false.
     */
    private boolean checkInLikeList(String uid) {
        if (likeImageList.size() != 0) {
            for (LikedUser likedUser : likeImageList) {
                if (likedUser.getUser_id().equals(uid)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void setUpRecyclerView(String likes_json) {
        // A null JSON becomes an empty string, which Gson parses to null. removeDuplicate then
        // fails inside its loop and returns that null, and the check below turns it into an empty
        // list.
        if (likes_json == null) {
            likes_json = "";
        }
        likeImageList = new ArrayList<>();

        // Parse or cast errors are only logged, which leaves the empty list assigned above.
        try {
            likeImageList = removeDuplicate((ArrayList<LikedUser>) (new Gson().fromJson(likes_json, new TypeToken<List<LikedUser>>() {
            }.getType())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (likeImageList == null) {
            likeImageList = new ArrayList<>();
        }
        // The container spans the full screen width so that the cells computed from mScreenWidth
        // fit eight to a row.
        layout_container.getLayoutParams().width = mScreenWidth;

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), ONE_LINE_NUMBER));

        recyclerView.setHasFixedSize(true);
        // The height fits zero, one or two rows: 0 when empty, two cell widths for more than 8
        // users (there are at most 16), otherwise one, plus both paddings. For example, 12 users
        // with 131 px cells at density 3 give 262 + 30 = 292.
        recyclerView.getLayoutParams().height = (likeImageList.size() == 0) ? 0 : ((likeImageList.size() > ONE_LINE_NUMBER) ? likeImageWidth * 2 : likeImageWidth) + dip2px(RECYLER_LEFT_RIGHT_PADDING * 2);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps the first entry for each user id in input order and stops at 16 distinct users; ids a,
     * b, a, c give a, b, c. If iteration throws, as with a null list, the input is returned
     * unchanged.
     */
    private List removeDuplicate(List<LikedUser> list) {
        List<LikedUser> uniqueList = new ArrayList<>();
        try {
            HashSet hashSet = new HashSet();
            for (LikedUser user : list) { //判断uniqueList的size，最多保留16个
                if (!hashSet.contains(user.getUser_id())) {
                    if (uniqueList.size() < 16) {
                        uniqueList.add(user);
                        hashSet.add(user.getUser_id());
                    } else {
                        return uniqueList;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return list;
        }
        return uniqueList;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_avatar;
        public FrameLayout avatar_layout;

        public ViewHolder(View view) {
            super(view);
            iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            avatar_layout = (FrameLayout) view.findViewById(R.id.avatar_layout);
        }
    }

    private class GridAdapter extends RecyclerView.Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row root's layout_ attributes are not applied and
            // the grid layout manager supplies default params.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_like_avatar, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            // Positions index straight into likeImageList, so the list must not change without a
            // following notifyDataSetChanged.
            String avatarUrl = likeImageList.get(position).getAvatar();
            ImageLoader.getInstance().displayImage(avatarUrl, R.drawable.bg_default_video_common_big, viewHolder.iv_avatar);
        }

        @Override
        public int getItemCount() {
            return likeImageList.size();
        }
    }

    /**
     * Converts dp to px and rounds to nearest by adding 0.5 before truncation; for example, 5 dp
     * at density 1.5 gives 7.5 + 0.5 = 8.
     */
    private int dip2px(float dipValue) {
        return (int) (TypedValue.applyDimension(TypedValue.
                COMPLEX_UNIT_DIP, dipValue, getResources().getDisplayMetrics()) + 0.5f);
    }

    public class FinishActivityEventMessage{}
    /**
     * An empty marker; subscribers act on its type alone.
     */
    public class DeletePostEventMessage{}

    /**
     * Chooses the endpoint and parameters by post type: posts send their id, and valid comment
     * types send comment_id. The request goes out only when a URL was chosen, so other types do
     * nothing.
     */
    private void reportPost() {
        String url = "";
        HashMap<String, String> params = new HashMap<>();

        if (TextUtils.equals(item.getPostType(), "post")) {
            params.put("", String.valueOf(item.getId()));
            url = "";
        } else if (ContentTypeHelper.isValidType(item.getPostType())) {
            url = "";
            params.put("comment_id", String.valueOf(item.getId()));
        }

        if (!TextUtils.isEmpty(url)) {
            HttpClient2.post(context, url,  params, new HttpClient2.HttpCallback() {
                @Override
                public void call(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // An errno equal to Net.ErrorNo.SUCCESS means the report was accepted. Any
                        // other code, unparsable JSON or a transport failure shows the error
                        // message.
                        int error = JsonUtils.getInt(json, "errno");
                        if (error == Net.ErrorNo.SUCCESS) {
                            // Success also goes through showErrorToast, only with the success
                            // text.
                            ToastUtils.showErrorToast(context, R.string.report_post_succ);
                        } else {
                            ToastUtils.showErrorToast(context, R.string.report_post_error);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showErrorToast(context, R.string.report_post_error);
                    }
                }

                @Override
                public void fail(String result) {
                    ToastUtils.showErrorToast(context, R.string.report_post_error);
                }
            });
        }
    }
}
