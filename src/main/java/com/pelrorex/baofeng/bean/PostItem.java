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

    public BaseNet<List<GraphicPost>> getPost() {
        return post;
    }
}
