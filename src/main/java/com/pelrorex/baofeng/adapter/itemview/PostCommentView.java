/*
 * Renders one comment row of a post (avatar, name, content with an optional coloured reply prefix,
 * relative time, and owner or host badges) and turns taps on it into EventBus messages. Content
 * and container taps post an EventMessage without the keyboard flag, and the reply button posts
 * one with it. The delete button opens a DeleteCommentPop whose confirmation runs deleteComment,
 * which reports its outcome as an EventDelete. On error code 10003 it instead logs the user out,
 * clears ShareSDK accounts and asks for a new login. The signed-in user id is read once at
 * construction and decides whether delete or reply is offered.
 */
package com.pelrorex.baofeng.adapter.itemview;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.base.BaseAdapterItemView;
import com.pelrorex.baofeng.bean.viewmodel.HttpResult;
import com.pelrorex.baofeng.bean.viewmodel.PostCommentItem;
import com.pelrorex.baofeng.thread.HttpRequestHelper;
import com.pelrorex.baofeng.ui.DeleteCommentPop;
import com.pelrorex.baofeng.utils.AppHelper;
import com.pelrorex.baofeng.utils.ContentTypeHelper;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class PostCommentView extends BaseAdapterItemView<PostCommentItem> implements View.OnClickListener {

    @Bind(R.id.iv_avatar)
    ImageView ivAvatar;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_content)
    TextView tvContent;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.tv_reply)
    TextView tvReply;
    @Bind(R.id.tv_del)
    TextView tvDel;
    @Bind(R.id.layout_container)
    LinearLayout layoutContainer;
    @Bind(R.id.iv_master_tag)
    ImageView ivMasterTag;
    @Bind(R.id.tv_topic_owner_tag)
    ImageView tv_topic_owner_tag;

    /**
     * Recreated on every delete tap; only the latest popup is kept.
     */
    private DeleteCommentPop mDeleteCommentPop;
    /**
     * Read once when the view is created, so a later login or logout is not seen by this view;
     * compared with each item's owner id to choose between delete and reply.
     */
    String userId;

    public PostCommentView(Context context) {
        super(context);
        userId = LoginUtils.getLoginString(getContext(), "login_user_user_id");
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_post_comment;
    }

    @Override
    public void onViewInflated() {
        ButterKnife.bind(this);
    }

    @Override
    public void bind(final PostCommentItem item, int position) {
        super.bind(item, position);
    }

    @Override
    public void bind(final PostCommentItem item) {
        // Forces the row container to the screen width held by the base class.
        layoutContainer.getLayoutParams().width = mScreenWidth;
        ImageLoader.getInstance().display(item.getOwner_avatar(), R.drawable.bg_default_video_common_big, ivAvatar);
        tvName.setText(item.getOwner_name());

        // With no reply target, length stays 0 and the spans below cover no characters, so the
        // text shows unstyled.
        String str = item.getContent();
        int length = 0;
        if (item.getReply_id() != null && !item.getReply_id().isEmpty()) {
            str = getContext().getString(R.string.replay_to, item.getReply_name()) + str;
            // The prefix length assumes the replay_to format adds four characters to the name; for
            // a reply name of Tom, length is 3 + 3 + 1 = 7, so the first 7 characters of the
            // combined text are coloured and clickable.
            length = item.getReply_name().length() + 3 + 1;
        }
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String reply_id = item.getReply_id();
                if (reply_id != null && !reply_id.isEmpty()) {
                }
            }

            // Turns off the link underline so the prefix shows only in its colour.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        SpannableString spanableInfo = new SpannableString(str);//这句必须有，否者没有效果
        spanableInfo.setSpan(clickableSpan, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置部分可点击
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#282828"));
        spanableInfo.setSpan(foregroundColorSpan, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置部分前景色
        // Without LinkMovementMethod the ClickableSpan would receive no taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(spanableInfo);

        // created_at is in seconds; multiplying by 1000L gives milliseconds in long arithmetic, so
        // a value such as 1,500,000,000 seconds does not overflow int.
        String timeAgo = TimeFormatter.formatTimeAgo(item.getCreated_at() * 1000L);
        tvTime.setText(timeAgo + " · ");

        tvContent.setOnClickListener(this);
        // Copies the raw trimmed content, without the reply prefix, to the clipboard.
        tvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) tvContent.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(item.getContent().trim());
                clipboardManager.getText();
                ToastUtils.show(v.getContext(), R.string.tips_long_click_copy);
                return true;// 表示长按事件已经被处理，对短按时间没有影响
            }
        });
        tvReply.setOnClickListener(this);
        layoutContainer.setOnClickListener(this);
        // Re-enabled here because deleteComment disables it while a request runs and never
        // re-enables it itself.
        tvDel.setEnabled(true);
        // Only the comment's own author sees delete; everyone else sees reply instead, and tv_del
        // gets no listener for them.
        if (userId != null && userId.equals(item.getOwner_id())) {
            tvDel.setVisibility(View.VISIBLE);
            tvDel.setEnabled(true);
            tvDel.setOnClickListener(this);
            tvReply.setVisibility(View.GONE);
        } else {
            tvDel.setVisibility(View.GONE);
            tvReply.setVisibility(View.VISIBLE);
        }
        // The badge shows only if a cached image exists at imageCacheDir/topfinger/<n>.png; for
        // topfinger 3 that is topfinger/3.png. Without the file, or for zero or negative values,
        // the badge is hidden; nothing is downloaded here.
        if (item.getTopfinger() > 0) {
            ivMasterTag.setVisibility(View.VISIBLE);
            String topfinger_path = AppHelper.getImageCacheDir() + "topfinger/" + item.getTopfinger() + ".png";
            if (new File(topfinger_path).exists()) {
                Glide.with(getContext()).load(topfinger_path).into(ivMasterTag);
                ivMasterTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebNewsViewActivity.startWithUrl(getContext(), "http://m.sports.example/app/sports_master.html"
                                , getContext().getString(R.string.baofeng_master), "html", null);
                    }
                });
            } else {
                ivMasterTag.setVisibility(View.GONE);
            }
        } else {
            ivMasterTag.setVisibility(View.GONE);
        }

        if (item.isHostUser()) {
            tv_topic_owner_tag.setVisibility(View.VISIBLE);
        } else {
            tv_topic_owner_tag.setVisibility(View.GONE);
        }
    }

    /**
     * Acts on the item field held by the base class rather than on an argument.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_content:
            case R.id.layout_container:
                // A content or container tap selects the comment's author as reply target without
                // raising the keyboard; the reply button below sends the same target with
                // showKeyboard true.
                EventBus.getDefault().post(new EventMessage(item.getOwner_id(), item.getOwner_name(), false));
                break;
            case R.id.tv_reply:
                EventBus.getDefault().post(new EventMessage(item.getOwner_id(), item.getOwner_name(), true));
                break;
            case R.id.tv_del:
                mDeleteCommentPop = new DeleteCommentPop(getContext(), new DeleteCommentPop.OnDeleteCommentListener() {
                    @Override
                    public void onDeleteCommentItem() {
                        // The position is read when the user confirms, not when the popup opened.
                        deleteComment(String.valueOf(item.getId()), item.getOwner_id(), getPosition());
                    }
                });
                mDeleteCommentPop.show();
                break;
        }
    }

    /**
     * Reply target sent to EventBus subscribers: the author's id and name, plus whether the
     * subscriber should show the keyboard.
     */
    public class EventMessage {
        public String reply_id;
        public String reply_name;
        public boolean showKeyboard;

        public EventMessage(String reply_id, String reply_name, boolean showKeyboard) {
            this.reply_id = reply_id;
            this.reply_name = reply_name;
            this.showKeyboard = showKeyboard;
        }
    }

    /**
     * The userId parameter is the comment owner's id passed from onClick, and it hides the field
     * of the same name. Types accepted by ContentTypeHelper use the subcomment endpoint with a
     * subcomment_id key; all others use the board thread endpoint with an id key. Both send
     * user_id and the stored login token.
     */
    private void deleteComment(final String commentId, String userId, final int pos) {
        final Map<String, String> params = new HashMap<>();
        String url;
        if (ContentTypeHelper.isValidType(item.getType())) {
            url = "http://api.comment.sports.example/api/v1/android/comment/subcomment/delete";
            params.put("subcomment_id", commentId);
        } else {
            url = "http://commit.board.sports.example/api/v1/android/board/thread/comment/delete";
            params.put("id", commentId);
        }
        params.put("user_id", userId);
        params.put("token", LoginUtils.getLoginString(getContext(), "login_user_token"));
        // Blocks repeated delete taps; it stays disabled until the next bind re-enables it.
        tvDel.setEnabled(false);
        HttpRequestHelper.post(getContext(), url, params, new HttpRequestHelper.ResponseCallback() {

            @Override
            public void call(String response) {
                // Only an errno equal to Net.ErrorNo.SUCCESS reports success; another errno, or
                // any exception while parsing, reports failure with the same id and position.
                try {
                    Type type = new TypeToken<HttpResult>() {
                    }.getType();
                    HttpResult r = new Gson().fromJson(response, type);
                    if (Net.ErrorNo.SUCCESS == r.getErrno()) {
                        EventBus.getDefault().post(new EventDelete(true, commentId, pos));
                    } else {
                        EventBus.getDefault().post(new EventDelete(false, commentId, pos));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new EventDelete(false, commentId, pos));
                }
            }

            @Override
            public void fail(String errorCode) {
                // Code 10003 leads to the re-login flow and posts no EventDelete, so subscribers
                // get no result for this delete.
                if ("10003".equals(errorCode)) {
                    showReLogin();
                } else {
                    EventBus.getDefault().post(new EventDelete(false, commentId, pos));
                }
            }
        });
    }

    /**
     * Logout errors are printed and swallowed so account clearing and the login prompt still run.
     * The cast requires this view to have been created with an Activity context.
     */
    private void showReLogin() {
        ToastUtils.show(getContext(), R.string.token_timeout_relogin_please);
        try {
            LoginUtils.logout(getContext());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        clearAuthorCache();
        AppHelper.requireLogin((Activity) getContext());
    }

    private void clearAuthorCache() {
        // A null platform list skips clearing. Each platform's stored account is removed when its
        // database entry is valid, and removeAccount(true) runs for every platform either way.
        Platform[] platformList = ShareSDK.getPlatformList();
        if (platformList != null) {
            for (Platform plat : platformList) {
                PlatformDb platformDB = plat.getDb();
                if (platformDB.isValid()) {
                    platformDB.removeAccount();
                }
                plat.removeAccount(true);
            }
        }
    }

    /**
     * Outcome of a delete request; pos is the position captured when the user confirmed.
     */
    public class EventDelete {
        public boolean succ;
        public String commentId;
        public int pos;

        public EventDelete(boolean succ, String commentId, int pos) {
            this.succ = succ;
            this.commentId = commentId;
            this.pos = pos;
        }
    }
}
