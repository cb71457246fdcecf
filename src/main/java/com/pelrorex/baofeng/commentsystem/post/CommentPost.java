/*
 * A plain data holder for one comment post, built on BasePost: author name and avatar, text and
 * image, like, reply and view counts, topic and link URLs, two timestamps, page index, position,
 * title, type code, status and a list of comment items. Every field is private and reached only
 * through getters and setters that assign or return the value with no checks, so nulls, negatives
 * and zero pass through unchanged. Unset fields keep Java defaults: null for strings and the list,
 * zero for the numbers.
 */
package com.pelrorex.baofeng.commentsystem.post;

import com.pelrorex.baofeng.bean.Post.BasePost;
import com.pelrorex.baofeng.bean.viewmodel.PostCommentItem;

import java.util.ArrayList;

public final class CommentPost extends BasePost {

    /**
     * Page index, position and status are kept as given; nothing here ties them to a range, so any
     * meaning, such as zero- or one-based, comes from the callers.
     */
    private int pageIndex;
    private String avatarUrl;
    private int likeCount;
    private String topicUrl;
    /**
     * The post's comment items; null until setCommentItems is called.
     */
    private ArrayList<PostCommentItem> commentItems;
    private String userName;
    private String imageUrl;
    /**
     * Both timestamps are raw longs; nothing here converts or compares them, so their unit is set
     * by whoever fills the post.
     */
    private long time;
    private String content;
    private String replyText;
    private long updateTime;
    private String topicName;
    private String commentMoreText;
    private String linkUrl;
    private int replyCount;
    private int viewCount;
    private int position;
    private String title;
    private int typeCode;
    private int status;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public ArrayList<PostCommentItem> getCommentItems() {
        return commentItems;
    }

    /**
     * Stores the caller's list object itself rather than a copy, so later changes to that list are
     * visible through getCommentItems, and the reverse.
     */
    public void setCommentItems(ArrayList<PostCommentItem> commentItems) {
        this.commentItems = commentItems;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getReplyText() {
        return replyText;
    }

    public void setReplyText(String replyText) {
        this.replyText = replyText;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getCommentMoreText() {
        return commentMoreText;
    }

    public void setCommentMoreText(String commentMoreText) {
        this.commentMoreText = commentMoreText;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getTopicUrl() {
        return topicUrl;
    }

    public void setTopicUrl(String topicUrl) {
        this.topicUrl = topicUrl;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Reads the id field inherited from BasePost; no id field is declared in this class.
     */
    @Override
    public long getId() {
        return id;
    }

    /**
     * Writes the inherited id, the same field getId returns.
     */
    @Override
    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Stores the type code as given; no mapping from code to kind is done here.
     */
    public void setTypeCode(int type) {
        this.typeCode = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
