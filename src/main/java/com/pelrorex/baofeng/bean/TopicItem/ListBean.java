/*
 * Pairs a list of ClockinPost entries with a UserCardBean. Both fields stay null until their
 * setters run, so readers must check for null.
 */
package com.pelrorex.baofeng.bean.TopicItem;

import com.pelrorex.baofeng.bean.Post.ClockinPost;

import java.util.ArrayList;

public class ListBean {
    private ArrayList<ClockinPost> posts;
    private UserCardBean user_card;

    public ArrayList<ClockinPost> getPosts() {
        return posts;
    }

    public void setPosts(ArrayList<ClockinPost> posts) {
        this.posts = posts;
    }

    public UserCardBean getUser_card() {
        return user_card;
    }

    public void setUser_card(UserCardBean user_card) {
        this.user_card = user_card;
    }
}
