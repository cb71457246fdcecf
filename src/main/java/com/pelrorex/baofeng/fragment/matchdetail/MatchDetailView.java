/*
 * Receives the outcomes of match detail requests: thread and post pages with a has-more flag,
 * interaction data, publish success or failure, error codes, and an uploaded image's pid.
 */
package com.pelrorex.baofeng.fragment.matchdetail;

import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.MatchInteractionItem;
import com.pelrorex.baofeng.bean.Post.GraphicPost;
import com.pelrorex.baofeng.bean.ThreadItem;

import java.util.List;

public interface MatchDetailView {
    
    void onPublished();

    void onFailed();
    
    void onError(int errorNo);
    
    void onThreadLoaded(List<GraphicPost> postlist, ThreadItem thread, boolean hasMore);

    void onPostsLoaded(List<GraphicPost> postlist, boolean hasMore);

    void onInteraction(BaseNet<MatchInteractionItem> baseNet);

    void onMessage(String pid);
}
