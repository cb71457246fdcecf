/*
 * Wraps the comment service's HTTP endpoints and turns their JSON replies into CommentPost lists
 * and callback events. Loading a page is a chain: loadHotComments saves ref_id and ref_type in
 * instance fields, fetches hot comments, then, unless the token expired, hands its partial list or
 * null to loadLatestComments. loadLatestComments fills missing ref keys from those fields, adds a
 * header and the latest comments, and reports once through CommentCallback. Posting, image upload
 * and the count lookup are independent single requests. Error code "10003" on a listing request
 * logs the user out and asks them to log in again.
 */
package com.pelrorex.baofeng.commentsystem;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.BaseActivity;
import com.pelrorex.baofeng.commentsystem.post.CommentPost;
import com.pelrorex.baofeng.thread.HttpRequestHelper;
import com.pelrorex.baofeng.utils.AppHelper;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.json.CommentParser;
import com.lorririx.durian.common.net.HttpClient2;
import com.lorririx.durian.common.utils.JsonUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.statistics.util.BfCountUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class CommentNetRequest {
    private static String TAG = "CommentSystemNetRequest";
    /**
     * Set by loadHotComments and read by loadLatestComments as defaults, so the two calls share
     * state per instance; both stay empty strings until a hot load sets them.
     */
    private String refId = "";
    private String refType = "";
    /**
     * Shared by listing, posting and upload, and each operation calls only its own subset: listing
     * uses onListLoaded, onReplyListLoaded and onCountFailed; posting uses onPostSuccess and
     * onPostResult; upload uses onUploaded and onFailure.
     */
    public interface CommentCallback {
        void onCountFailed(int code);
        void onReplyListLoaded(List<CommentPost> replyPosts, boolean hasNext);
        void onPostSuccess();
        void onPostResult(boolean isSingle, String message);
        void onFailure();
        void onUploaded(String pid);
        void onListLoaded(List<CommentPost> items, int total, boolean hasNext);
    }
    
    /**
     * Narrower callback used only by loadCommentCount.
     */
    public interface CommentCountCallback {
        void onCountLoaded(int count);
        void onCountFailed(int code);
    }
    
    public CommentNetRequest() {
    	
    }

    /**
     * param goes to the hot endpoint, while params is passed unchanged to loadLatestComments; only
     * param's ref_id and ref_type are remembered in the fields.
     */
    public final void loadHotComments(final Context context, Map<String, String> param, final Map<String, String> params, final CommentCallback callback) {
        if(param.containsKey("ref_id")){
        	refId = param.get("ref_id");
        }
        if(param.containsKey("ref_type")){
        	refType = param.get("ref_type");
        }
        HttpClient2.request(context, "http://api.comment.example/api/v1/android/comment/list/hot", param, new HttpClient2.HttpCallback() {
            @Override
            public void call(String response) {
                List<CommentPost> posts = new ArrayList<CommentPost>();
            	try {
                    LogUtils.log(TAG, response);
                    CommentParser parser = new CommentParser();
                    JSONObject jsonObject = new JSONObject(response);
                    if (!jsonObject.isNull("data")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject body = null;
                        if(!data.isNull("body")){
                        	body = data.getJSONObject("body");
                        	if(!body.isNull("hot_comments")){
                        		List<CommentPost> hot_posts = new ArrayList<CommentPost>();
                        		// Text of length 2 or less, such as an empty array "[]", skips
                        		// parsing and leaves hot_posts empty.
                        		if(!TextUtils.isEmpty(body.getString("hot_comments")) && body.getString("hot_comments").length() > 2){
	                        		hot_posts = CommentParser.parseComments(body.getJSONArray("hot_comments"));
                        		}
                        		// header item for the hot comments section
                        		if(hot_posts != null && hot_posts.size() > 0){
                        			// Synthetic header post: HOT_ID marks it, status 1 sets it
                        			// apart from the latest header's status 2, and typeCode holds
                        			// the number of hot posts. For example, 3 parsed posts give a
                        			// header with typeCode 3 followed by those 3 posts.
                        			CommentPost hotPost = new CommentPost();
                        			hotPost.setId(CommentParser.HOT_ID);
                        			hotPost.setStatus(1);
                        			hotPost.setTypeCode(hot_posts.size());
                        			posts.add(hotPost);
                        		}
                        		posts.addAll(hot_posts);
                        	}
                        }
                    }
                } catch (Exception e) {
                    // Parse errors are only logged; the chain still goes on with whatever posts
                    // were collected, possibly an empty list.
                    LogUtils.logError(TAG, "E", e);
                }
            	loadLatestComments(context, params, callback, false, posts);
            }

            @Override
            public void fail(String errno) {
            	// "10003" is treated as an expired token. The user is logged out, ShareSDK
            	// accounts are cleared and login is requested; the latest list is then not loaded
            	// and callback receives nothing.
            	if("10003".equals(errno)){
            		ToastUtils.show(context, R.string.token_timeout_relogin_please);
                    try {
						LoginUtils.logout(context);
					} catch (Exception e) {
						e.printStackTrace();
					}
                    // Each platform's stored account is removed when its db is valid, and
                    // removeAccount(true) is called on every platform either way.
                    Platform[] platformList = ShareSDK.getPlatformList();
                    if (platformList != null) {
                        for (Platform platform : platformList) {
                            PlatformDb db = platform.getDb();
                            if (db.isValid()) {
                                db.removeAccount();
                            }
                            platform.removeAccount(true);
                        }
                    }
                    // This cast requires context to be a BaseActivity.
                    AppHelper.requireLogin((BaseActivity) context);
                }else{
  				  // Other failures still load the latest list, just without a hot section.
  				  loadLatestComments(context, params, callback, false, null);
                }
            }

        });
    }

    /**
     * Loads the latest comments and appends them after the given posts.
     */
    public final void loadLatestComments(final Context context, Map<String, String> params, final CommentCallback callback, final boolean isReply, final List<CommentPost> posts) {
    	// Missing ref keys are filled from the fields set by an earlier loadHotComments, writing
    	// into the caller's map; without such a call they are empty strings.
    	if(!params.containsKey("ref_id")){
        	params.put("ref_id", refId + "");
        }
        if(!params.containsKey("ref_type")){
        	params.put("ref_type", refType + "");
        }
    	HttpClient2.request(context, "http://api.comment.example/api/v1/android/comment/list/latest", params, new HttpClient2.HttpCallback() {

            @Override
            public void call(String json) {

                try {
                    LogUtils.log(TAG, json);
                    JSONObject response = new JSONObject(json);
                    CommentParser parser = new CommentParser();

                    int errno = response.getInt("errno");
                    // A non-success errno from the server goes to onCountFailed as is, whereas
                    // parse and transport failures use -2.
                    if(errno != Net.ErrorNo.SUCCESS){
                    	callback.onCountFailed(errno);
                    }else {
	                    List<CommentPost> items = new ArrayList<CommentPost>();
	                    // Posts passed from loadHotComments come first, so the final order is hot
	                    // header, hot posts, latest header, latest posts.
	                    if(posts != null){
	                    	items.addAll(posts);
	                    }
	                    JSONObject data = response.getJSONObject("data");
	                    JSONObject body = data.getJSONObject("body");
	                    int count = body.getInt("comments_count");
	                    List<CommentPost> comments = new ArrayList<CommentPost>();
	                    comments.clear();
	                    // Same "[]" length check as for hot comments.
	                    if(!TextUtils.isEmpty(body.getString("comments")) && body.getString("comments").length() > 2){
	                    	comments = CommentParser.parseComments(body.getJSONArray("comments"));
	                    }
	                    // Built only for the main list and only when latest comments exist;
	                    // typeCode holds the server's total comments_count, not this page's size.
	                    if(!isReply){
	                    	if(comments != null && comments.size() > 0){
	                    		CommentPost latestPost = new CommentPost();
	                    		latestPost.setId(CommentParser.LATEST_ID);
	                    		latestPost.setStatus(2);
	                    		latestPost.setTypeCode(count);
	                    		items.add(latestPost);
	                    	}
	                    }
	                    items.addAll(comments);
	                    // hasNext is true when this response held at least 20 comments: 20 gives
	                    // true, 19 gives false. Replies receive only the parsed comments, without
	                    // the passed posts or any header.
	                    if(isReply){
	                    	callback.onReplyListLoaded(comments, comments.size()<20 ? false:true);
	                    }else{
	                    	callback.onListLoaded(items, count, comments.size()<20 ? false:true);
	                    }
                    }
                    
                } catch (Exception e) {
                    LogUtils.logError(TAG, TAG, e);
                    // Any parse failure, including a missing data or body object, reports -2.
                    callback.onCountFailed(-2);
                }
            }

            @Override
            public void fail(String errno) {
            	// Same expired-token handling as in loadHotComments; other transport failures
            	// report -2.
            	if("10003".equals(errno)){
            		ToastUtils.show(context, R.string.token_timeout_relogin_please);
                    try {
						LoginUtils.logout(context);
					} catch (Exception e) {
						e.printStackTrace();
					}
                    Platform[] platformList = ShareSDK.getPlatformList();
                    if (platformList != null) {
                        for (Platform platform : platformList) {
                            PlatformDb db = platform.getDb();
                            if (db.isValid()) {
                                db.removeAccount();
                            }
                            platform.removeAccount(true);
                        }
                    }
                    AppHelper.requireLogin((BaseActivity) context);
                }else{
                	callback.onCountFailed(-2);
                }
            }

        });

    }

    public final void postComment(final Context context, Map<String, String> params, final CommentCallback callback) {
         // Adds the device id under "did" to the caller's map before sending, so the map stays
         // changed after the call.
         params.put("did", BfCountUtils.getIMEI(App.getContext()));
        HttpRequestHelper.request(context, "https://api.comment.example/api/v1/android/comment/new", params, new HttpRequestHelper.ResponseCallback() {

            @Override
            public void fail(String errno) {
            	// "showReLogin" and "MSG_NET_ERROR" are marker strings the caller checks. Unlike
            	// the listing requests, an expired token here triggers no logout.
            	if("10003".equals(errno)){
                	callback.onPostResult(false, "showReLogin");
                }else{
                	callback.onPostResult(false, "MSG_NET_ERROR");
                }
            }

            @Override
            public void call(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int numberCode = JsonUtils.getInt(jsonObject, "errno");
                    String errmsg = JsonUtils.getString(jsonObject, "message");
                    if (numberCode == Net.ErrorNo.SUCCESS) {
                    	callback.onPostSuccess();
                    }else if(numberCode == Net.ErrorNo.BANNED_USER){
                    	if(!TextUtils.isEmpty(errmsg) && errmsg.contains(context.getResources().getString(R.string.user_is_banned_key))){
                    		callback.onPostResult(true, errmsg);
                    	}else {
                    		callback.onPostResult(false, "MSG_NET_ERROR");
						}
                    }else{
                    	callback.onPostResult(false, "MSG_NET_ERROR");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparseable replies are reported like a network error.
                    callback.onPostResult(false, "MSG_NET_ERROR");
                }
            }
        });
    }

    /**
     * Uploads the file at imagePath with params. Success yields the pid taken from the data
     * object; every failure is reported through onFailure without detail.
     */
    public final void uploadImage(Map<String, String> params, String imagePath, final CommentCallback callback) {
        HttpClient2.upload("https://upload.image.example/upload", imagePath, params, new HttpClient2.HttpCallback() {

            @Override
            public void fail(String errno) {
                callback.onFailure();
            }

            @Override
            public void call(String response) {
                try {
                	// An empty body counts as a failure before any JSON parsing.
                	if(TextUtils.isEmpty(response)){
                		callback.onFailure();
                	}else{
                		JSONObject jsonObject = new JSONObject(response);
                    	int numberCode = JsonUtils.getInt(jsonObject, "errno");
                        String errmsg = JsonUtils.getString(jsonObject, "message");
                        if (numberCode != Net.ErrorNo.SUCCESS) {
                        	callback.onFailure();
                        } else {
                        	JSONObject jsonData = JsonUtils.getJSONObject(jsonObject, "data");
                        	String pid = JsonUtils.getString(jsonData, "pid");
                        	callback.onUploaded(pid);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Reports the total comments_count when the server returns success; exceptions and transport
     * failures report -2 through onCountFailed.
     */
    public final void loadCommentCount(final Context context, Map<String, String> params, final CommentCountCallback callback) {
        HttpClient2.request(context, "http://api.comment.example/api/v1/android/comment/comments/count", params, new HttpClient2.HttpCallback() {
            @Override
            public void call(String json) {
                try {
                    JSONObject response = new JSONObject(json);
                    int errno = response.getInt("errno");
                    if(errno == Net.ErrorNo.SUCCESS){
                    	JSONObject data = response.getJSONObject("data");
                        JSONObject body = data.getJSONObject("body");
                        if(body != null){
                        	int count = body.getInt("comments_count");
                            callback.onCountLoaded(count);
                        }
                    }
                } catch (Exception e) {
                	e.printStackTrace();
                	callback.onCountFailed(-2);
                }
            }
			@Override
			public void fail(String errno) {
				callback.onCountFailed(-2);
			}
        });
    }

}
