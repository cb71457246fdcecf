// Stand-in for Changyan's Comment: one comment of a topic; a reply carries the comment it answers in comments.
package com.sohu.cyan.android.sdk.entity;

import java.util.List;

public class Comment {

    public long comment_id;
    public String content;
    public long create_time;
    public int support_count;
    public long reply_id;
    public Passport passport;
    public List<Comment> comments;
}
