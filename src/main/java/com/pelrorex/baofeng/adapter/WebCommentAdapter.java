/*
 * Shows comments held as string-keyed maps in list rows, with an optional quoted reply under each
 * comment. bind reads fixed keys from each map and fills the row's views. A row's more button
 * opens a two-option dialog, and each option hands the map at that position to the callback. The
 * adapter never refreshes itself; callers must notify after setData.
 */
package com.pelrorex.baofeng.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.cyan.android.sdk.entity.Comment;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.ui.SelectMoreDialog;
import com.lorririx.durian.common.utils.ActivityUtils;
import com.pelrorex.baofeng.view.CollapsibleTextView;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * Shows comments held as string-keyed maps. getView needs activity set, and a null comments list
 * shows no rows.
 */
@Deprecated
public class WebCommentAdapter extends BaseAdapter {
    Activity activity;
    List<HashMap<String, Object>> comments;
    ItemDialogCallback dialogCallback;
    /**
     * Read once per bind and captured by that row's like listener.
     */
    private long currentUserId;
    private long topicId;

    public WebCommentAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setOnItemDialogCallback(ItemDialogCallback callback) {
        dialogCallback = callback;
    }

    /** The comment thread the rows belong to. */
    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    /**
     * The list is kept by reference and no refresh is triggered here.
     */
    public void setData(List<HashMap<String, Object>> comments) {
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null here, while getView indexes the list directly.
        if (getCount() == 0 || position < 0 || position >= comments.size()) {
            return null;
        }
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        // A recycled view whose tag is missing or of another holder type is not reused; a fresh
        // row is inflated instead.
        if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof CommentViewHolder)) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_web_comment, parent, false);
            holder = new CommentViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        // The position is kept so the dialog can look the comment up again when an option is
        // chosen.
        holder.bind(comments.get(position), position);
        return convertView;
    }

    public interface ItemDialogCallback {
        /** The first option of the more menu. */
        void onReport(HashMap<String, Object> comment);

        /** The second option of the more menu. */
        void onReply(HashMap<String, Object> comment);
    }

    /** The name the comment screen uses for the callback. */
    public interface OnItemDialogCallback extends ItemDialogCallback {
    }

    final class CommentViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private CollapsibleTextView contentView;
        private TextView timeView;
        private TextView likeCountView;
        private LinearLayout likeLayout;
        private ImageView moreButton;
        private LinearLayout replyLayout;
        private View blankHolder;
        private TextView replyNameView;
        private CollapsibleTextView replyContentView;

        CommentViewHolder(View view) {
            avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            contentView = (CollapsibleTextView) view.findViewById(R.id.tv_content);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            likeCountView = (TextView) view.findViewById(R.id.tv_like_count);
            likeLayout = (LinearLayout) view.findViewById(R.id.layout_like);
            replyLayout = (LinearLayout) view.findViewById(R.id.layout_comment_reply);
            replyNameView = (TextView) view.findViewById(R.id.tv_reply_name);
            replyContentView = (CollapsibleTextView) view.findViewById(R.id.tv_reply_content);
            blankHolder = view.findViewById(R.id.view_blank_holder);
            moreButton = (ImageView) view.findViewById(R.id.iv_more);
        }

        public final void bind(HashMap<String, Object> data, final int position) {
            // Each of these keys must map to a non-null value, or toString throws and the row
            // fails to bind.
            String id = data.get("id").toString();
            String nickname = data.get("nickname").toString();
            String time = data.get("time").toString();
            String content = data.get("content").toString();
            String avatar = data.get("avatar_url").toString();
            String likeCount = data.get("support_count").toString();
            nameView.setText(nickname);
            contentView.setMaxLineCount(20);
            contentView.setType(1);
            contentView.setDesc(content, TextView.BufferType.NORMAL);
            timeView.setText(time);
            ImageLoader.getInstance().displayImage(avatar, R.drawable.avata_default, avatarView);
            likeCountView.setText(likeCount);
            try {
                // reply_id must be a Long and reply_comment a Comment. A null, a different type or
                // a missing passport throws inside the try, and the catch leaves the reply views
                // as the recycled row had them.
                Long replyId = (Long) data.get("reply_id");
                // Any non-zero id shows the quoted reply and hides the blank spacer; zero does the
                // reverse.
                if (replyId != 0) {
                    replyLayout.setVisibility(View.VISIBLE);
                    blankHolder.setVisibility(View.GONE);
                    Comment reply = (Comment) data.get("reply_comment");

                    replyNameView.setText(reply.passport.nickname);
                    replyContentView.setMaxLineCount(20);
                    replyContentView.setType(1);
                    replyContentView.setDesc(reply.content, TextView.BufferType.NORMAL);
                } else {
                    replyLayout.setVisibility(View.GONE);
                    blankHolder.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }
            final long userId = currentUserId;
            // Throws NumberFormatException if the id text is not a whole number, which stops the
            // bind before any listener is set.
            Long.valueOf(id);

            //点赞
            likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userId == 0) {
                    }
                }
            });
            // The dialog opens only when a callback is set; the check is repeated inside each
            // option in case the callback is cleared while the dialog is open.
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogCallback != null) {
                        ActivityUtils.prepareForDialog(activity);
                        new SelectMoreDialog(activity, new SelectMoreDialog.OnOptionSelectedListener() {
                            @Override
                            public final void onFirstOptionSelected() {
                                // The comment is fetched at selection time. The size check stops a
                                // shrunk list from throwing, but a replaced list hands over
                                // whatever map now sits at that position.
                                if (dialogCallback != null && position < comments.size()) {
                                    dialogCallback.onReport(comments.get(position));
                                }
                            }

                            @Override
                            public final void onSecondOptionSelected() {
                                if (dialogCallback != null && position < comments.size()) {
                                    LogUtils.d("xq", "data.get(position)  reply_id" + comments.get(position).get("reply_id"));
                                    dialogCallback.onReply(comments.get(position));
                                }
                            }
                        }).show();
                    }
                }
            });
        }
    }
}
