/*
 * Feeds a ListView from one flat list of CommentPost entries. Entries whose id is
 * CommentParser.HOT_ID or LATEST_ID are the section headers, and all others are comments.
 * getItemViewType makes that split for each position, and getView uses it to reuse or inflate the
 * matching holder, which it stores on the row view's tag. The header text depends on latestCount,
 * so setLatestCount must be called before the list is redrawn for the count to show. Comment rows
 * draw up to two replies, plus a "more" line when the post carries text for one.
 */
package com.pelrorex.baofeng.commentsystem.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.viewmodel.PostCommentItem;
import com.pelrorex.baofeng.commentsystem.post.CommentPost;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.pelrorex.baofeng.utils.json.CommentParser;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of an article or video: a "hot" header and the hot comments, then a "latest"
 * header (with the count of latest comments) and the latest ones. A comment shows its author,
 * text, picture, time, likes and its first replies.
 */
public final class CommentSystemListAdapter extends BaseAdapter {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_COMMENT = 1;
    /**
     * Replies shown under a comment. With 5 replies, only the first 2 are drawn.
     */
    private static final int MAX_REPLIES = 2;

    private final Context context;
    private String refId;
    private String refType;
    private final List<CommentPost> comments = new ArrayList<>();
    /**
     * Shown on the "latest" header only when it is above 0.
     */
    private int latestCount;

    public CommentSystemListAdapter(Context context, String refId, String refType, String refTitle) {
        this.context = context;
        this.refId = refId;
        this.refType = refType;
    }

    /** The content the comments belong to (id and type, as in the requests). */
    public void setMatchInfo(String refId, String refType) {
        this.refId = refId;
        this.refType = refType;
    }

    public void setLatestCount(int latestCount) {
        this.latestCount = latestCount;
    }

    /**
     * The identity check matters: clearing first and then adding the same list would leave it
     * empty. Either way the list is redrawn.
     */
    public void setComments(List<CommentPost> newComments) {
        if (newComments != comments) {
            comments.clear();
            comments.addAll(newComments);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay at 2, the number of distinct values getItemViewType returns, so that recycled
        // views only come back to rows of their own kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        long id = comments.get(position).getId();
        return id == CommentParser.HOT_ID || id == CommentParser.LATEST_ID ? TYPE_HEADER : TYPE_COMMENT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentPost post = comments.get(position);
        // The view type decides which holder a recycled convertView carries. A header view is
        // never cast to a comment holder, nor the reverse.
        if (getItemViewType(position) == TYPE_HEADER) {
            CommentAdapter.MatchHeaderViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.match_before_header, parent, false);
                holder = new CommentAdapter.MatchHeaderViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CommentAdapter.MatchHeaderViewHolder) convertView.getTag();
            }
            // Hot gets one title and latest the other. Any other header id would read as latest.
            holder.titleView.setText(post.getId() == CommentParser.HOT_ID ? "热门评论" : "最新评论");
            holder.topicDivider.setText(post.getId() == CommentParser.LATEST_ID && latestCount > 0 ? String.valueOf(latestCount) : "");
            // The top row draws no divider above it. Lower headers keep one to separate the
            // sections.
            holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            return convertView;
        }
        CommentAdapter.CommentViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_system, parent, false);
            holder = new CommentAdapter.CommentViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommentAdapter.CommentViewHolder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(post.getAvatarUrl(), R.drawable.bf_sport_default_head, holder.avatar);
        holder.name.setText(post.getUserName());
        holder.content.setText(post.getContent());
        // Recycled rows may still show an earlier picture, so visibility is set on both branches.
        if (TextUtils.isEmpty(post.getImageUrl())) {
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(post.getImageUrl(), R.drawable.bg_default_video_common_small, holder.image);
        }
        // The post time is in seconds. The 1000L factor turns it into milliseconds in long
        // arithmetic, so the product cannot overflow an int.
        holder.time.setText(TimeFormatter.formatMillis(post.getTime() * 1000L, "MM-dd HH:mm"));
        // Zero likes shows nothing rather than "0".
        holder.likeCount.setText(post.getLikeCount() > 0 ? String.valueOf(post.getLikeCount()) : "");
        bindReplies(holder, post);
        return convertView;
    }

    /**
     * Rebuilds the reply lines from scratch. Without removeAllViews, a recycled row would keep the
     * lines of the comment it showed before.
     */
    private void bindReplies(CommentAdapter.CommentViewHolder holder, CommentPost post) {
        holder.commentLayout.removeAllViews();
        ArrayList<PostCommentItem> replies = post.getCommentItems();
        boolean hasReplies = replies != null && !replies.isEmpty();
        holder.replyArea.setVisibility(hasReplies ? View.VISIBLE : View.GONE);
        // With no replies, the whole reply area is hidden, including the "more" line.
        if (!hasReplies) {
            return;
        }
        for (int i = 0; i < replies.size() && i < MAX_REPLIES; i++) {
            PostCommentItem reply = replies.get(i);
            TextView line = new TextView(context);
            // Each reply reads as owner name, a full-width colon, then the text.
            line.setText(reply.getOwner_name() + "：" + reply.getContent());
            holder.commentLayout.addView(line);
        }
        // The "more" line appears only when the post supplies text for it, and that text is shown
        // as given.
        boolean more = !TextUtils.isEmpty(post.getCommentMoreText());
        holder.commentMore.setVisibility(more ? View.VISIBLE : View.GONE);
        holder.commentMore.setText(post.getCommentMoreText());
    }
}
