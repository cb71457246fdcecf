/*
 * Turns a JSONArray of news comments into CommentPost objects, each with its first replies as
 * PostCommentItems, keeping the array's order. Missing fields are read through JsonUtils' opt
 * helpers, so one incomplete comment does not stop the rest. HOT_ID and LATEST_ID have the same
 * values as MatchHeaderIds' ids but are declared separately.
 */
package com.pelrorex.baofeng.utils.json;

import com.lorririx.durian.common.utils.JsonUtils;
import com.pelrorex.baofeng.bean.viewmodel.PostCommentItem;
import com.pelrorex.baofeng.commentsystem.post.CommentPost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the comments of a news comment page. Each comment: id, content, nickname, avatar, image,
 * likes, created_at, reply_count and its first replies (comment_item, read like a post's).
 * HOT_ID and LATEST_ID are the ids of the section title rows the page puts before the hot and
 * the latest comments.
 */
public final class CommentParser {

    public static final long HOT_ID = -1L;
    public static final long LATEST_ID = -2L;

    /**
     * Every method is static, so an instance is never needed.
     */
    public CommentParser() {
    }

    /** The comments of the array; entries that are not objects are skipped. */
    public static List<CommentPost> parseComments(JSONArray array) {
        List<CommentPost> posts = new ArrayList<>();
        // A null array gives an empty list rather than null.
        if (array == null) {
            return posts;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            CommentPost post = new CommentPost();
            post.setId(JsonUtils.optLong(obj, "id"));
            post.setContent(JsonUtils.optString(obj, "content"));
            post.setUserName(JsonUtils.optString(obj, "nickname"));
            post.setAvatarUrl(JsonUtils.optString(obj, "avatar"));
            post.setImageUrl(JsonUtils.optString(obj, "image"));
            post.setLikeCount(JsonUtils.optInt(obj, "likes"));
            post.setTime(JsonUtils.optLong(obj, "created_at"));
            post.setReplyCount(JsonUtils.optInt(obj, "reply_count"));
            // Replies are read by parseReplies, which also returns an empty list for a missing or
            // null array.
            post.setCommentItems(parseReplies(JsonUtils.optJSONArray(obj, "comment_item")));
            posts.add(post);
        }
        return posts;
    }

    /**
     * Replies keep their owner and reply-to fields as strings, and unlike the comment they carry
     * no id, likes or reply count.
     */
    private static ArrayList<PostCommentItem> parseReplies(JSONArray array) {
        ArrayList<PostCommentItem> replies = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            PostCommentItem reply = new PostCommentItem();
            reply.setContent(JsonUtils.optString(obj, "content"));
            // created_at is read as an int here, while a comment's created_at is read as a long.
            reply.setCreated_at(JsonUtils.optInt(obj, "created_at"));
            reply.setOwner_avatar(JsonUtils.optString(obj, "owner_avatar"));
            reply.setOwner_name(JsonUtils.optString(obj, "owner_name"));
            reply.setOwner_id(JsonUtils.optString(obj, "owner_id"));
            reply.setReply_id(JsonUtils.optString(obj, "reply_id"));
            reply.setReply_name(JsonUtils.optString(obj, "reply_name"));
            replies.add(reply);
        }
        return replies;
    }
}
