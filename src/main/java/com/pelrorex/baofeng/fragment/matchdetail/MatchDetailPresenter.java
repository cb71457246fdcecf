/*
 * Declares the requests a match detail screen can issue: load the special thread, page more posts,
 * load interaction data, publish a post and upload an image.
 */
package com.pelrorex.baofeng.fragment.matchdetail;

import android.content.Context;

import java.util.Map;

public interface MatchDetailPresenter {

    void loadSpecialThread(Context context, Map<String, String> requestParam, Map<String, String> viewParam);

    void loadInteraction(Map<String, String> params);

    void loadMorePosts(Context context, Map<String, String> params);

    void publishPost(Context context, Map<String, String> params);

    void uploadImage(Map<String, String> params, String imagePath);
}
