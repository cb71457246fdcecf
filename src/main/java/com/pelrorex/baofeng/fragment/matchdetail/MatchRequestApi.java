/*
 * Declares the request operations that match-topic loading goes through; each one reports to a
 * MatchTopicModelImpl.MatchTopicCallback. The variants differ in their input: extra headers, plain
 * parameters, a full URL, or a paged graphic-post load that takes a loadMore flag and the list of
 * posts already held.
 */
package com.pelrorex.baofeng.fragment.matchdetail;

import android.content.Context;

import com.pelrorex.baofeng.bean.Post.GraphicPost;

import java.util.List;
import java.util.Map;

public interface MatchRequestApi {

	void requestWithParams(Context context, Map<String, String> headers, Map<String, String> paramValues, MatchTopicModelImpl.MatchTopicCallback callback);

	void requestData(Context context, Map<String, String> paramValues, MatchTopicModelImpl.MatchTopicCallback callback);

	void requestGraphicPosts(Context context, Map<String, String> paramValues, MatchTopicModelImpl.MatchTopicCallback callback, boolean loadMore, List<GraphicPost> graphicPosts);

	void requestWithUrl(Map<String, String> headers, String url, MatchTopicModelImpl.MatchTopicCallback callback);

	void requestSimple(Map<String, String> paramValues, MatchTopicModelImpl.MatchTopicCallback callback);
}
