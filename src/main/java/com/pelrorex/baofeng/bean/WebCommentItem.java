/*
 * Holds a comment's avatar URL, name, time, likes and text, without accessors.
 */
package com.pelrorex.baofeng.bean;

public class WebCommentItem{

    private static final String TAG ="WebCommentItem";

    String avatar_url;
    String name;

    long time;
    int like;

    String commentContent;
}
