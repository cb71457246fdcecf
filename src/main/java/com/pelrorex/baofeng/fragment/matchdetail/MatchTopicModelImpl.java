/*
 * Performs the network work behind the match detail screen and reports results through
 * MatchTopicCallback. The special-thread request parses thread metadata into the shared thread
 * field and collects hot posts under a header. Unless the token-expired code comes back, it then
 * chains into the thread list request, which adds a posts header and the first page; load-more
 * calls reuse that list request but skip headers. List requests fall back to the stored thread id
 * when their params lack thread_id, so the special-thread load should come before paging. Separate
 * requests fetch interaction statistics, publish a reply and record it in a local reply table, and
 * upload an image and return its pid.
 */
package com.pelrorex.baofeng.fragment.matchdetail;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.BaseActivity;
import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.MatchInteractionItem;
import com.pelrorex.baofeng.bean.Post.GraphicPost;
import com.pelrorex.baofeng.bean.ThreadItem;
import com.pelrorex.baofeng.database.ReplyTopicDao;
import com.pelrorex.baofeng.thread.HttpRequestHelper;
import com.pelrorex.baofeng.utils.AppHelper;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.json.JsonItemParser;
import com.pelrorex.baofeng.utils.json.PostJsonParser;
import com.lorririx.durian.common.net.HttpClient2;
import com.lorririx.durian.common.net.HttpClient3;
import com.lorririx.durian.common.utils.JsonUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.domain.Net;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class MatchTopicModelImpl implements MatchRequestApi {
    private static String TAG = MatchTopicModelImpl.class.getSimpleName();

    /**
     * Thread metadata shared across requests: requestWithParams fills it, requestGraphicPosts
     * reads its id for thread_id and passes it to onThreadLoaded. It starts as a fresh ThreadItem,
     * so a list request has an object to read even before any special-thread response arrives.
     */
    private ThreadItem thread;

    public MatchTopicModelImpl() {
        thread = new ThreadItem();
    }

    @Override
    public final void requestWithParams(final Context context, Map<String, String> params,
                                        Map<String, String> viewParaams,
                                        final MatchTopicCallback callback) {
        // Fetches the thread header and hot posts. On success, and on any failure other than token
        // expiry, it continues to the list request with viewParaams, so the screen still gets
        // posts when this header call fails.
        HttpClient2.post(context, "https://api.board.example/api/v1/android/board/match/special/thread", params,
                         new HttpClient2.HttpCallback() {
                             @Override
                             public final void fail(String errorCode) {
                                 // 10003: login token expired, clear the accounts and ask to log in again
                                 if ("10003".equals(errorCode)) {
                                     ToastUtils.show(context, R.string.token_timeout_relogin_please);
                                     try {
                                         LoginUtils.logout(context);
                                     } catch (Exception e) {
                                         e.printStackTrace();
                                     }
                                     // Signs out of every ShareSDK platform. The stored account is
                                     // removed from each platform database that is still valid,
                                     // then from the platform itself.
                                     Platform[] plats = ShareSDK.getPlatformList();
                                     if (plats != null) {
                                         for (Platform plat : plats) {
                                             PlatformDb dbPlat = plat.getDb();
                                             if (dbPlat.isValid()) {
                                                 dbPlat.removeAccount();
                                             }
                                             plat.removeAccount(true);
                                         }
                                     }
                                     // Casts context to BaseActivity, so callers must pass an
                                     // activity of that type for this path to work.
                                     AppHelper.requireLogin((BaseActivity) context);
                                 } else {
                                     // Falls back to loading the list with a null header list, so
                                     // no hot posts or hot header appear.
                                     requestGraphicPosts(context, viewParaams, callback, false,
                                                         null);
                                 }
                             }

                             @Override
                             public final void call(String response) {
                                 // Holds the hot-posts header and the hot posts. It stays empty
                                 // when data, body or hot_posts is absent or parsing fails, and it
                                 // is passed on either way.
                                 List<GraphicPost> headlist = new ArrayList<>();
                                 try {
                                     LogUtils.d(TAG, response);
                                     new PostJsonParser();
                                     JSONObject json = new JSONObject(response);
                                     // Each level is checked with isNull, so an absent field skips
                                     // the rest of the parsing instead of throwing.
                                     if (!json.isNull("data")) {
                                         json = json.getJSONObject("data");
                                         if (!json.isNull("body")) {
                                             json = json.getJSONObject("body");
                                             if (!json.isNull("thread")) {
                                                 JSONObject threadJson =
                                                         json.getJSONObject("thread");
                                                 if (!threadJson.isNull("thread_id")) {
                                                     // Thread fields are overwritten only when present,
                                                     // so values from an earlier response stay on this
                                                     // shared object.
                                                     thread.setId(threadJson.getLong("thread_id"));
                                                 }
                                                 if (!threadJson.isNull("icon")) {
                                                     thread.setIcon(threadJson.getString("icon"));
                                                 }
                                                 if (!threadJson.isNull("count")) {
                                                     thread.setCount(threadJson.getInt("count"));
                                                 }
                                                 if (!threadJson.isNull("lastseq")) {
                                                     thread.setLastseq(threadJson.getInt("lastseq"));
                                                 }
                                                 if (!threadJson.isNull("title")) {
                                                     thread.setTitle(threadJson.getString("title"));
                                                 }
                                             }

                                             List<GraphicPost> postList = new ArrayList<>();
                                             if (!json.isNull("hot_posts")) {
                                                 // A hot_posts string of two characters or fewer is
                                                 // treated as no posts without parsing; for example
                                                 // an empty JSON array "[]" has length 2.
                                                 if (TextUtils.isEmpty(json.getString("hot_posts"))
                                                     || json.getString("hot_posts").length()
                                                        <= 2) {
                                                     postList = new ArrayList<>();
                                                 } else {
                                                     postList = PostJsonParser.parseGraphicPosts(
                                                             json.getJSONArray("hot_posts"));
                                                 }

                                                 // The hot header entry (HOT_HEADER_ID, match post
                                                 // type 1) is added only when at least one hot post
                                                 // was parsed. The list then reads header, then
                                                 // posts.
                                                 if (postList != null && postList.size() > 0) {
                                                     GraphicPost titlePost = new GraphicPost();
                                                     titlePost.setId(PostJsonParser.HOT_HEADER_ID);
                                                     titlePost.setMatchPostType(1);
                                                     headlist.add(titlePost);
                                                 }
                                                 headlist.addAll(postList);
                                             }
                                         }
                                     }
                                 } catch (Exception e) {
                                     // Parse errors are only logged, and the list request below
                                     // still runs with whatever headlist holds.
                                     LogUtils.e(TAG, "E", e);
                                 }
                                 requestGraphicPosts(context, viewParaams, callback, false,
                                                     headlist);
                             }
                         });
    }

    /**
     * Loads one page of thread posts. The list parameter named thread holds entries to put before
     * the page (the hot-posts block) and shadows the field, so the stored ThreadItem is reached as
     * MatchTopicModelImpl.this.thread. isLoadMore chooses between the first-load report and the
     * paging report.
     */
    @Override
    public final void requestGraphicPosts(final Context context,
                                    Map<String, String> params,
                                    final MatchTopicCallback callback, final boolean isLoadMore,
                                    final List<GraphicPost> thread) {
        // Writes into the caller's map. thread_id is filled from the stored thread only when the
        // key is absent, so an id the caller supplies is kept; for example, with stored id 42 and
        // no key, the map gains thread_id="42".
        if (!params.containsKey("thread_id")) {
            params.put("thread_id", "" + this.thread.getId());
        }
        HttpClient2.post(context, "https://api.board.example/api/v1/android/board/match/special/thread/list", params,
                         new HttpClient2.HttpCallback() {

                             @Override
                             public final void fail(String errorCode) {
                                 // Same token-expiry sign-out as the special-thread request; any
                                 // other failure reports error number -2.
                                 if ("10003".equals(errorCode)) {

                                     ToastUtils.show(context, R.string.token_timeout_relogin_please);
                                     try {
                                         LoginUtils.logout(context);
                                     } catch (Exception e) {
                                         e.printStackTrace();
                                     }
                                     Platform[] plats = ShareSDK.getPlatformList();
                                     if (plats != null) {
                                         for (Platform plat : plats) {
                                             PlatformDb dbPlat = plat.getDb();
                                             if (dbPlat.isValid()) {
                                                 dbPlat.removeAccount();
                                             }
                                             plat.removeAccount(true);
                                         }
                                     }
                                     AppHelper.requireLogin((BaseActivity) context);
                                 } else {
                                     callback.onError(-2);
                                 }
                             }

                             @Override
                             public final void call(String resultdata) {
                                 try {
                                     LogUtils.d(TAG, resultdata);
                                     JSONObject mResultObj = new JSONObject(resultdata);
                                     new PostJsonParser();
                                     // errno is required here: a missing key throws, and the catch
                                     // below turns that into onError(-2).
                                     int errno = mResultObj.getInt("errno");
                                     // Any non-success server code goes straight to the callback
                                     // as the error number, and no list is reported.
                                     if (Net.ErrorNo.SUCCESS != errno) {
                                         callback.onError(errno);
                                         return;
                                     }

                                     List<GraphicPost> list = new ArrayList<>();
                                     // Hot-post entries, when given, go first in the combined
                                     // first-load list.
                                     if (thread != null) {
                                         list.addAll(thread);
                                     }
                                     JSONObject json =
                                             mResultObj.getJSONObject("data");
                                     json = json.getJSONObject("body");
                                     // The total count from the body is used below to update the
                                     // stored thread, but only on a first load.
                                     int count = json.getInt("count");

                                     List<GraphicPost> postList = new ArrayList<>();
                                     postList.clear();
                                     // Same two-character shortcut as hot_posts: an empty string
                                     // or "[]" means no posts.
                                     if (TextUtils.isEmpty(json.getString("posts"))
                                         || json.getString("posts").length() <= 2) {
                                         postList = new ArrayList<>();
                                     } else {
                                         postList = PostJsonParser.parseGraphicPosts(
                                                 json.getJSONArray("posts"));
                                     }

                                     // Headers and the count update happen only on a first load;
                                     // pages added later carry no header.
                                     if (!isLoadMore) {
                                         // The count is stored only when the stored thread id is
                                         // positive.
                                         if (MatchTopicModelImpl.this.thread.getId() > 0) {
                                             MatchTopicModelImpl.this.thread.setCount(count);
                                         }

                                         // The posts header (POSTS_HEADER_ID, match post type 2)
                                         // sits after any hot posts and before this page, and is
                                         // added only when the page is non-empty.
                                         if (postList != null && postList.size() > 0) {
                                             GraphicPost titlePost = new GraphicPost();
                                             titlePost.setId(PostJsonParser.POSTS_HEADER_ID);
                                             titlePost.setMatchPostType(2);
                                             list.add(titlePost);
                                         }
                                     }
                                     list.addAll(postList);
                                     // hasMore is true only for a full page of 20 or more posts:
                                     // 20 gives true, 19 gives false. Paging reports just the new
                                     // page, while a first load reports the combined list together
                                     // with the stored thread.
                                     if (isLoadMore) {
                                         callback.onPostsLoaded(postList,
                                                                postList.size() < 20
                                                                    ? false
                                                                    : true);
                                     } else {
                                         callback.onThreadLoaded(list, MatchTopicModelImpl.this.thread,
                                                                 postList.size() < 20
                                                                     ? false
                                                                     : true);
                                     }
                                 } catch (Exception e) {
                                     // Any parse failure, such as a missing data or body object,
                                     // reports -2, the same number as a network failure.
                                     LogUtils.e(TAG, TAG, e);
                                     callback.onError(-2);
                                 }
                             }
                         });
    }

    /**
     * Fetches interaction statistics with a GET. parse builds a BaseNet result, and onSuccess
     * forwards it only when it succeeded and carries data.
     */
    @Override
    public final void requestSimple(Map<String, String> params, final MatchTopicCallback callback) {
        HttpClient3.get("https://r.rt.example/api/stats/v1/ranking/interaction", params,
                        new HttpClient3.HttpCallback() {
                            @Override
                            public final Object parse(
                                    String
                                            json) {
                                BaseNet<MatchInteractionItem> baseNet =
                                        new BaseNet<>();
                                // An empty response becomes NO_DATA, which onSuccess then drops.
                                if (TextUtils.isEmpty(json)) {
                                    baseNet.setErrno(Net.ErrorNo.NO_DATA);
                                } else {
                                    baseNet.setErrno(Net.ErrorNo.SUCCESS);
                                    new JsonItemParser();
                                    MatchInteractionItem interactionItem =
                                            JsonItemParser.parseMatchInteraction(json);
                                    // When parseMatchInteraction returns null, data stays unset
                                    // and onSuccess discards the result even though errno says
                                    // success.
                                    if (interactionItem != null) {
                                        baseNet.setData(interactionItem);
                                    }
                                }
                                return baseNet;
                            }

                            @Override
                            @SuppressWarnings("unchecked")
                            public final void onSuccess(Object obj) {
                                BaseNet<MatchInteractionItem> result =
                                        (BaseNet<MatchInteractionItem>) obj;
                                // Results that failed or carry no data are dropped without any
                                // callback, so the callback only ever sees usable interaction
                                // data.
                                if (result.getErrno() != Net.ErrorNo.SUCCESS) {
                                    return;
                                }
                                if (result.getData() == null) {
                                    return;
                                }

                                callback.onInteraction(result);
                            }

                            @Override
                            public final void onFail(String message) {

                            }
                        });
    }

    /**
     * Publishes a reply. On a success errno it stores the reply in the local ReplyTopicDao table
     * under the server-assigned id before reporting onPublished; every other outcome reports
     * onPublishFailed.
     */
    @Override
    public final void requestData(final Context context, final Map<String, String> params,
                                  final MatchTopicCallback callback) {
        HttpRequestHelper.execute(context, "https://commit.board.example/api/v1/android/board/thread/content/post", params,
                                  new HttpRequestHelper.ResponseCallback() {

                                      @Override
                                      public void fail(String errorCode) {
                                          if ("10003".equals(errorCode)) {
                                              callback.onPublishFailed();
                                          } else {
                                              callback.onPublishFailed();
                                          }
                                      }

                                      @Override
                                      public void call(String resultdata) {
                                          try {
                                              JSONObject jsonObject = new JSONObject(resultdata);
                                              int errno =
                                                      JsonUtils.getIntValue(jsonObject, "errno");
                                              String message = JsonUtils.getStringValue(jsonObject,
                                                                                        "message");
                                              if (errno == Net.ErrorNo.SUCCESS) {
                                                  JSONObject data =
                                                          JsonUtils.getJsonObject(jsonObject,
                                                                                  "data");
                                                  // The id inside data becomes the local reply's id.
                                                  int cid =
                                                          JsonUtils.getIntValue(data, "id");
                                                  // params must carry content and a numeric id,
                                                  // because Long.valueOf parses the id here for the
                                                  // stored row; the current time in milliseconds is
                                                  // stored as the reply time.
                                                  ReplyTopicDao.getInstance(context).insertReply(
                                                          cid,
                                                          params.get("content"), "xxx",
                                                          System.currentTimeMillis(),
                                                          "",
                                                          Long.valueOf(params.get("id")).longValue());
                                                  callback.onPublished();
                                              } else if (errno == 20001 && !TextUtils.isEmpty(
                                                      message) && message.contains(context
                                                                                           .getResources()
                                                              .getString(R.string.user_is_banned_key))) {
                                                  // A 20001 error whose message contains the
                                                  // banned-user text gets the same onPublishFailed as
                                                  // any other error code.
                                                  callback.onPublishFailed();
                                              } else {
                                                  callback.onPublishFailed();
                                              }
                                          } catch (JSONException e) {
                                              e.printStackTrace();
                                          }
                                      }
                                  });
    }

    /**
     * Uploads the file at imagePath with params as form fields. On success the pid inside data
     * goes to onMessage; transport failures, empty responses, non-success codes and JSON errors
     * report onFailed.
     */
    @Override
    public final void requestWithUrl(Map<String, String> params, String imagePath,
                                     final MatchTopicCallback callback) {
        HttpClient2.upload("https://upload.image.example/upload", imagePath, params,
                           new HttpClient2.HttpCallback() {

                               @Override
                               public final void fail(String errorCode) {
                                   callback.onFailed();
                               }

                               @Override
                               public final void call(String resultdata) {
                                   try {
                                       if (TextUtils.isEmpty(resultdata)) {
                                           callback.onFailed();
                                       } else {
                                           JSONObject json = new JSONObject(resultdata);
                                           int errno = JsonUtils.getIntValue(json, "errno");
                                           String msg = JsonUtils.getStringValue(json, "message");
                                           if (errno != Net.ErrorNo.SUCCESS) {
                                               callback.onFailed();
                                               return;
                                           }

                                           json = JsonUtils.getJsonObject(json, "data");
                                           String pid = JsonUtils.getStringValue(json, "pid");
                                           callback.onMessage(pid);
                                       }
                                   } catch (JSONException e) {
                                       e.printStackTrace();
                                       callback.onFailed();
                                   }
                               }
                           });
    }

    /**
     * Results from the model, implemented by MatchDetailPresenterImpl. onThreadLoaded,
     * onPostsLoaded and onError come from the list request; onInteraction comes from the stats
     * request; onPublished and onPublishFailed come from publishing; onMessage and onFailed come
     * from the image upload.
     */
    public interface MatchTopicCallback {

        void onPublished();

        void onError(int errno);

        void onThreadLoaded(List<GraphicPost> postlist, ThreadItem thread,
                            boolean hasMore);

        void onPostsLoaded(List<GraphicPost> postlist, boolean hasMore);

        void onPublishFailed();

        void onFailed();

        void onInteraction(BaseNet<MatchInteractionItem> result);

        void onMessage(String pid);
    }
}
