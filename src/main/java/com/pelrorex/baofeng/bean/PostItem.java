/*
 * Pairs the number of floors with the user's posts, which are wrapped in a BaseNet around a list
 * of GraphicPost, so the list sits one level down inside BaseNet.
 */
package com.pelrorex.baofeng.bean;

import com.pelrorex.baofeng.bean.Post.GraphicPost;
import java.util.List;

/**
 * data of a "my posts in this thread" answer: how many floors the user wrote, and the posts.
 */
public class PostItem {
    private int layer_count;
    private BaseNet<List<GraphicPost>> post;

    public int getLayer_count() {
        return layer_count;
    }

    public void setLayer_count(int layer_count) {
        this.layer_count = layer_count;
    }

    public void setPost(BaseNet<List<GraphicPost>> post) {
        this.post = post;
    }

    public BaseNet<List<GraphicPost>> getPost() {
        return post;
    }
}
