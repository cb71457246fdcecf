/*
 * Carries one immutable change notice about a post or comment: its content type, its id, the
 * action code, and the reply or liker that goes with it. Every field is final and set once in the
 * constructor, so a receiver sees the same values however many subscribers read it.
 */
package com.pelrorex.baofeng.event;

import com.pelrorex.baofeng.bean.LikedUser;
import com.pelrorex.baofeng.bean.viewmodel.PostCommentItem;

/**
 * Posted on the EventBus when a post or comment changed elsewhere, so the lists showing it can
 * update. action 1: liked (by likedUser); 2: replied to (with commentItem); 3 and 4: changed so
 * that it must be reloaded.
 */
public class CommentEvent {
    private final String type;
    private final long postId;
    private final int action;
    private final PostCommentItem commentItem;
    private final LikedUser likedUser;

    /**
     * Nothing is checked, so commentItem and likedUser may be null when the action does not use
     * them.
     */
    public CommentEvent(String type, long postId, int action, PostCommentItem commentItem, LikedUser likedUser) {
        this.type = type;
        this.postId = postId;
        this.action = action;
        this.commentItem = commentItem;
        this.likedUser = likedUser;
    }

    /** The content type of the post or comment ("post", "news", ...). */
    public String getType() {
        return type;
    }

    public long getPostId() {
        return postId;
    }

    public int getAction() {
        return action;
    }

    public PostCommentItem getCommentItem() {
        return commentItem;
    }

    public LikedUser getLikedUser() {
        return likedUser;
    }
}
