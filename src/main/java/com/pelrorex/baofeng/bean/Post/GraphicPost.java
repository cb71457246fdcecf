/*
 * Carries one community post from parsing to display. GraphicPostParser sets fields through the
 * setters, while Gson fills the same object by field name, using the three SerializedName keys
 * where the JSON names differ. Likes appear twice, as raw likes_json text and as a parsed
 * likedUsers list, and the class never converts between them.
 */
package com.pelrorex.baofeng.bean.Post;

import com.google.gson.annotations.SerializedName;
import com.pelrorex.baofeng.bean.LikedUser;
import com.pelrorex.baofeng.bean.viewmodel.PostCommentItem;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A post of a community thread: its text and picture, the author, likes, shares and the first
 * comments. GraphicPostParser fills it from a post object; the community pages read it with Gson.
 */
public class GraphicPost implements Serializable {
    /**
     * Has its own id and does not extend BasePost, so code typed on BasePost cannot hold a
     * GraphicPost.
     */
    private long id;
    private long thread_id;
    private String title;
    private String content;
    private String image;
    private String icon;
    private String nickname;
    /**
     * Gson reads and writes this field under the key user_id, so JSON on either side uses the
     * snake_case name.
     */
    @SerializedName("user_id")
    private String userId;
    @SerializedName("team_icon")
    private String teamIcon;
    private String type;
    private String key;
    /**
     * Gson maps it to the key last_at; like created_at, it is a raw long time with no unit applied
     * here.
     */
    @SerializedName("last_at")
    private long lastAt;
    /**
     * Kept as a long, unlike comment_count, which is an int; copying one into the other needs a
     * cast that can truncate.
     */
    private long likes;
    private long shares;
    /**
     * Stored as given; nothing here checks it against id or keeps it unique.
     */
    private long seq;
    private long created_at;
    /**
     * featured, topfinger and reports are plain ints with no range checked here; reports has a
     * getter but no setter, so only reflective filling gives it a value.
     */
    private int featured;
    private int topfinger;
    private int reports;
    private int comment_count;
    /**
     * Raw text of the likers as the source sends it; likedUsers holds the parsed form, and setting
     * one never updates the other.
     */
    private String likes_json;
    /**
     * Independent of comment_count; nothing here keeps the list's size equal to that number.
     */
    private ArrayList<PostCommentItem> comment_item;
    private List<LikedUser> likedUsers;
    /**
     * Starts at zero like every int field and changes only through its setter or reflective
     * filling.
     */
    private int matchPostType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getThread_id() {
        return thread_id;
    }

    public void setThread_id(long thread_id) {
        this.thread_id = thread_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTeamIcon(String teamIcon) {
        this.teamIcon = teamIcon;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLastAt(long lastAt) {
        this.lastAt = lastAt;
    }

    public long getLikes() {
        return likes;
    }

    public void setLikes(long likes) {
        this.likes = likes;
    }

    public long getShares() {
        return shares;
    }

    public void setShares(long shares) {
        this.shares = shares;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public void setFeatured(int featured) {
        this.featured = featured;
    }

    public int getTopfinger() {
        return topfinger;
    }

    public void setTopfinger(int topfinger) {
        this.topfinger = topfinger;
    }

    public int getReports() {
        return reports;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public void setLikes_json(String likes_json) {
        this.likes_json = likes_json;
    }

    public ArrayList<PostCommentItem> getComment_item() {
        return comment_item;
    }

    public void setComment_item(ArrayList<PostCommentItem> comment_item) {
        this.comment_item = comment_item;
    }

    public List<LikedUser> getLikedUsers() {
        return likedUsers;
    }

    public void setLikedUsers(List<LikedUser> likedUsers) {
        this.likedUsers = likedUsers;
    }

    public int getMatchPostType() {
        return matchPostType;
    }

    public void setMatchPostType(int matchPostType) {
        this.matchPostType = matchPostType;
    }
}
