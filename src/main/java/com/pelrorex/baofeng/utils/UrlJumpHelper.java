/*
 * Bridges web pages to native screens and services. handleJsonJump reads a JSON command naming a
 * content type, reports a click built from a copy of the caller's statistics item, and opens the
 * matching screen. reportStatisticsEvent forwards page events to the tracker, and saveBase64Image
 * writes a page image to storage. syncWebCookies chooses a cookie domain from the page URL and
 * writes login, version and device cookies through setCookieForHost, which needs
 * CookieSyncManager.createInstance to have run first. jumpToTag opens a tag page from JSON.
 */
package com.pelrorex.baofeng.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.ColumnHomeActivity;
import com.pelrorex.baofeng.activity.DynamicHomePageActivity;
import com.pelrorex.baofeng.activity.EventScoreActivity;
import com.pelrorex.baofeng.activity.GalleryActivity;
import com.pelrorex.baofeng.activity.StormNumberActivity;
import com.pelrorex.baofeng.activity.TopicCommentsActivity;
import com.pelrorex.baofeng.activity.TopicDetailNewActivity;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.bean.CollectionItem;
import com.pelrorex.baofeng.bean.GalleryItem;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.bean.ProgramItem;
import com.pelrorex.baofeng.bean.SpecialTopicItem;
import com.pelrorex.baofeng.bean.TweetItem;
import com.pelrorex.baofeng.bean.WebViewItem;
import com.pelrorex.baofeng.keys.ApiKeys;
import com.pelrorex.baofeng.specialtopic.SpecialTopicDetailFixActivity;
import com.pelrorex.baofeng.utils.json.JsonItemParser;
import com.pelrorex.baofeng.utils.json.JsonItemParser;
import com.lorririx.durian.common.domain.ColumnBlockItem;
import com.lorririx.durian.common.domain.TagItem;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.FileUtils;
import com.lorririx.durian.common.utils.HashUtils;
import com.lorririx.durian.common.utils.JsonUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.statistics.util.BfCountUtils;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlJumpHelper {

	private static final String TAG = UrlJumpHelper.class.getSimpleName();

	/**
	 * 处理js调用后的跳转动作
	 */
	public static void handleJsonJump(Fragment fragment,
			DTClickParaItem dtItem, String json) throws JSONException {

		// Nothing is parsed when the fragment is detached or has no activity, because every branch
		// needs the activity to report or start a screen.
		if (fragment == null || !fragment.isAdded()
				|| fragment.getActivity() == null) {
			return;
		}

		// Expects text such as {"type":"news","data":{...}}. Malformed text or a missing type or
		// data throws JSONException to the caller. The type string selects one branch below, and
		// an unknown type does nothing.
		JSONObject jobject = new JSONObject(json);
		String type = jobject.getString("type");
		jobject = jobject.getJSONObject("data");

		if ("news".equals(type)) {
			FragmentActivity activity = fragment.getActivity();

			NewsItem newsItem = JsonItemParser.parseNewsItem(jobject);
			// 新闻
			DTClickParaItem dtClickParaItem = dtItem.copy();
			// Branches that take dtItem report on a copy, so the caller's item keeps its own
			// content type and id.
			dtClickParaItem.setContenttype("news");
			dtClickParaItem.setContentid("" + newsItem.getId());
			dtClickParaItem.setRecommendIds(JsonUtils.getString(jobject, "recommend_ids"));
			// The column relation is set only when the news item carries a column.
			if (newsItem.getColumn() != null) {
				dtClickParaItem.setRelatGrpType("bfmp");
				dtClickParaItem.setRelatGrpId("" + newsItem.getColumn().getId());
			}
			StatisticsTracker.reportClickItem(activity, dtClickParaItem);
			WebNewsViewActivity.startWithNewsItem(activity, newsItem, null, dtClickParaItem);
		} else if ("program".equals(type)) {
			FragmentActivity activity = fragment.getActivity();

			long id = jobject.getLong("id");
			// The title arrives URL-encoded and is decoded before the program item is built;
			// publishTm is optional.
			String title = URLDecoder.decode(jobject.getString("title"));
			
			ProgramItem programItem = ProgramItem.buildProgramItem(id, title);
			if (jobject.has("publishTm"))
				programItem.setPublishTm(jobject.getLong("publishTm"));
			
			DTClickParaItem dtClickParaItem = dtItem.copy();
			dtClickParaItem.setContenttype("program");
			dtClickParaItem.setContentid("" + programItem.getId());
			StatisticsTracker.reportClickItem(activity, dtClickParaItem);
			MatchJumpUtils.openProgram(activity, programItem, null);
		} else if ("video".equals(type)) {
			FragmentActivity activity = fragment.getActivity();
			// 视频
			VideoItem videoItem = JsonItemParser.parseVideoItem(jobject);
			//进入播放器
			DTClickParaItem dtClickParaItem = dtItem.copy();
			dtClickParaItem.setContenttype("video");
			dtClickParaItem.setContentid("" + videoItem.getId());
			StatisticsTracker.reportClickItem(activity, dtClickParaItem);
			// Only the parsed id reaches the player; the rest of the video item is used just for
			// reporting.
			MatchJumpUtils.playVideo(activity, videoItem.getId(), new UmengParaItem("separatepage", "messadetail", ""));
		} else if ("html".equals(type)) {
			// 站外链接
			Activity activity = fragment.getActivity();

			// The URL and the optional title are decoded. Without a title the bar shows the string
			// resource. This branch reports no click.
			String url = URLDecoder.decode(jobject.getString("url"));
			String titleBar = activity.getString(R.string.webview_news_detail);
			if (jobject.has("title")) {
				titleBar = URLDecoder.decode(jobject.getString("title"));
			}

			WebNewsViewActivity.startWithWebViewItem(activity, new WebViewItem(
					titleBar, url, "html", ""), null, null);

		} else if ("gallery".equals(type)) {
			// 图组
			FragmentActivity activity = fragment.getActivity();
			GalleryItem item = JsonItemParser.parseGalleryItem(jobject);
			//进入图组
			DTClickParaItem dtClickParaItem = dtItem.copy();
			dtClickParaItem.setContenttype("gallery");
			dtClickParaItem.setContentid("" + item.getId());
			StatisticsTracker.reportClickItem(activity, dtClickParaItem);
			GalleryActivity.start(activity, item, null, dtClickParaItem);
		} else if ("collection".equals(type)) {
			// 新闻集合
			FragmentActivity activity = fragment.getActivity();
			// The collection is opened from its id alone, with no other fields read from data.
			long collID = jobject.getLong("id");
			CollectionItem collectionItem = new CollectionItem();
			collectionItem.setId(collID);
			//进入集合
			DTClickParaItem dtClickParaItem = dtItem.copy();
			dtClickParaItem.setContenttype("collection");
			dtClickParaItem.setContentid("" + collID);
			StatisticsTracker.reportClickItem(activity, dtClickParaItem);
			MatchJumpUtils.openCollection(activity, collectionItem, null);
		} else if ("activity".equals(type)) {
			// 近期活动
			WebNewsViewActivity.startWithActivityItem(fragment.getActivity(),
					JsonItemParser.parseActivityItem(jobject), null, null);
		} else if ("special".equals(type)) {
			// 专题
			FragmentActivity activity = fragment.getActivity();
			SpecialTopicItem item = JsonItemParser.parseSpecialTopic(jobject);
			DTClickParaItem dtClickParaItem = dtItem.copy();
			//进入专题
			dtClickParaItem.setContenttype("special");
			dtClickParaItem.setContentid("" + item.getId());
			StatisticsTracker.reportClickItem(activity, dtClickParaItem);
			SpecialTopicDetailFixActivity.start(activity, item, null);
		} else if ("topic".equals(type)) {
			// 主题
			FragmentActivity activity = fragment.getActivity();
			long topicId = jobject.getLong("id");
			String subject = URLDecoder.decode(jobject.getString("title"));
			
			String postId = "";
			// A non-empty postId means one comment. It goes through Long.parseLong, so a
			// non-numeric value throws NumberFormatException.
			if (jobject.has("postId")) {
				postId = jobject.getString("postId");
			} 
			DTClickParaItem copy = dtItem.copy();
			// This path starts the comments screen before reporting; the thread path reports first
			// and then starts the topic screen.
			if (!TextUtils.isEmpty(postId)) {
				//单个评论，直接进入评论详情
				TopicCommentsActivity.startWithoutKeyboard(activity, Long.parseLong(postId), true, "post");
				copy.setContenttype("post");
				copy.setContentid(postId);
				StatisticsTracker.reportClickItem(activity, copy);
			} else {
				//有topic_id，进入主题详情
				copy.setContenttype("thread");
				copy.setContentid(postId);
				StatisticsTracker.reportClickItem(activity, copy);
				TopicDetailNewActivity.start(activity, topicId, subject, 0, copy);
			}
		} else if ("match".equals(type)) {
			// 赛事
			FragmentActivity activity = fragment.getActivity();
			long macthId = jobject.getLong("id");
			//进入赛事
			DTClickParaItem dtClickParaItem = dtItem.copy();
			dtClickParaItem.setContenttype("match");
			dtClickParaItem.setContentid("" + macthId);
			StatisticsTracker.reportClickItem(activity, dtClickParaItem);
			MatchJumpUtils.openMatch(activity, macthId, null);
		} else if ("bfmedia".equals(type)) {
			long id = jobject.getLong("id");
			DTClickParaItem dtClickParaItem = dtItem.copy();
			dtClickParaItem.setContenttype("bfmp");
			dtClickParaItem.setContentid("" + id);
			StatisticsTracker.reportClickItem(fragment.getContext(), dtClickParaItem);
			Intent intent = new Intent(fragment.getActivity(), StormNumberActivity.class);
			intent.putExtra("id", id);
			// Started through the fragment with request code 1003, so the result returns to the
			// fragment rather than to its activity.
			fragment.startActivityForResult(intent, 1003);
		} else if ("event".equals(type)) {
			// 单场赛事
			FragmentActivity activity = fragment.getActivity();
			long eventId = jobject.getLong("id");
			String target = null;
			// target stays null when data has no target key.
			if (jobject.has("target")) {
				target = jobject.getString("target");
			}
			DTClickParaItem dtClickParaItem = dtItem.copy();
			dtClickParaItem.setContenttype("event");
			dtClickParaItem.setContentid("" + eventId);
			StatisticsTracker.reportClickItem(activity, dtClickParaItem);
			EventScoreActivity.startByEventId(activity, eventId, target, null, dtClickParaItem);
		} else if ("comment".equals(type)) {
			// 跳转评论页
			long postId = JsonUtils.getLong(jobject, "id");
			boolean openFlag = JsonUtils.getBoolean(jobject, "reply");
			Intent intent = new Intent(fragment.getActivity(),
					TopicCommentsActivity.class);
			intent.putExtra("postId", postId);
			// The reply flag decides whether the comments screen opens with the keyboard shown;
			// the result comes back to the fragment under request code 1002.
			intent.putExtra("showKeyboard", openFlag);
			intent.putExtra("needNewActivity", false);
			intent.putExtra("type", "news");
			fragment.startActivityForResult(intent,
					1002);
		} else if ("tweet".equals(type)) {
			LogUtils.log(TAG, "jump to dynamic before json -->" + jobject);
			
			JsonItemParser parser = new JsonItemParser();
			TweetItem tweetItem = parser.parseTweetItem(jobject);
			// A tweet builds a fresh statistics item instead of copying dtItem, and nothing
			// happens when parsing returns null.
			if (tweetItem != null) {
				DynamicHomePageActivity.start(fragment.getActivity(), tweetItem);
				DTClickParaItem dt = new DTClickParaItem("separatepage",
						"other", "content", "content", tweetItem.getDTType(), String.valueOf(tweetItem.getId()));
				StatisticsTracker.reportClickItem(fragment.getActivity(), dt);
			}
		} else if ("block".equals(type)) {
			LogUtils.log(TAG, "jump to block home before json -->" + jobject);
			
			JsonItemParser parser = new JsonItemParser();
			ColumnBlockItem columnBlockItem = parser.parseColumnBlock(jobject);
			if (columnBlockItem != null) {
				DTClickParaItem dt = new DTClickParaItem("separatepage",
						"other", "content", "content", "block", String.valueOf(columnBlockItem.getId()));
				// Only the location is taken from dtItem, and it is empty when dtItem is null.
				dt.setLocation(dtItem != null ? dtItem.getLocation() : "");
				StatisticsTracker.reportClickItem(fragment.getActivity(), dt);
				ColumnHomeActivity.start(fragment.getActivity(), columnBlockItem, dt);
			}
		}
	}

	/**
	 * 上报H5页面中的各种统计事件
	 */
	public static void reportStatisticsEvent(String action, String json) {
		
		// Any other action is ignored without parsing.
		if ("click".equals(action)
				|| "ad".equals(action)
				|| "vv".equals(action) 
				|| "pv".equals(action)) {
			HashMap<String, String> events = new HashMap<String, String>();
			try {
				JSONObject jobject = new JSONObject(json);
				Iterator<String> iter = jobject.keys();
				String key = null;
				while (iter.hasNext()) {
					key = iter.next();
					// Every value must be a JSON string. For example, {"id":5} makes this cast
					// throw, which is caught below, so nothing is reported.
					events.put(key, (String) jobject.get(key));
				}
				// An empty object such as {} reports nothing.
				if (events.size() == 0) {
					return;
				}
				// A click without a channel key is tagged with the default "separatepage" channel.
				if (("click".equals(action)) && !events.containsKey("channel")) {
					events.put("channel", "separatepage");
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// The event name is the action with an "android" prefix, so "pv" becomes "androidpv".
			StatisticsTracker.reportDtEvent("android" + action, events);
		}
	}

	/**
	 * 将base64图片保存到外部存储并通知媒体库扫描
	 */
	public static void saveBase64Image(Context context, String base64) {
		// Writes to a bfsports folder on external storage; the file name carries the current time
		// in milliseconds, such as bfsports<millis>.png.
		String filePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/bfsports/bfsports"
				+ System.currentTimeMillis()
				+ ".png";
		try {
			// Decoding starts at the last comma, so a "data:image/png;base64," header is cut off;
			// with no comma the whole string is decoded.
			int start = base64.lastIndexOf(",");
			if (start < 0)
				start = 0;
			byte[] img = Base64.decode(base64.substring(start), Base64.DEFAULT);
			// The scan broadcast and the success toast happen only when writeFile succeeds. Decode
			// or write exceptions are printed and swallowed, with no toast.
			if (FileUtils.writeFile(img, filePath)) {
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				// Asks the media scanner to index the new file so gallery apps can list it.
				intent.setData(android.net.Uri.fromFile(new File(filePath)));
				context.sendBroadcast(intent);
				ToastUtils.show(context, R.string.save_image_succ);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 向WebView要加载的域名集bfs_utoken同步cookie
	 */
	public static void syncWebCookies(Context context, boolean logined, String url) {
		if (TextUtils.isEmpty(url))
			return;
		String domain = null;
		// The URL prefix picks the cookie domain; an api host maps to the m host. Any other URL
		// returns without touching cookies.
		if (url.startsWith("http://api.sports.example")) {
			domain = "http://m.sports.example";
		} else if (url.startsWith("http://live.m.lottery.example")) {
			domain = "http://live.m.lottery.example";
		} else if (url.startsWith("http://m.lottery.example")) {
			domain = "http://m.lottery.example";
		} else {
			return;
		}

		try {
			// Creating the sync manager first lets the later CookieSyncManager.getInstance calls
			// here and in setCookieForHost succeed.
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			String loginCookie = cookieManager.getCookie(domain);
			// If this domain already holds any cookie, removeAllCookie clears cookies for every
			// domain, not only this one, before the new set is written.
			if (loginCookie != null) {
				cookieManager.removeAllCookie();
				CookieSyncManager.getInstance().sync();
			}
			if (TextUtils.equals(domain, "http://m.sports.example")) {
				// User id, avatar, name and token are written only when logged in; version and
				// device id are written on every call for this domain.
				if (logined) {
					setCookieForHost(cookieManager,
							String.format("bfuid=%s", LoginUtils.getLoginString(context, "login_user_user_id")),
							domain);
					setCookieForHost(cookieManager,
							String.format("avatar=%s", LoginUtils.getLoginString(context, "login_user_head_img")),
							domain);
					setCookieForHost(cookieManager,
							String.format("bf_user_name=%s", LoginUtils.getLoginString(context, "login_user_name")),
							domain);
					setCookieForHost(cookieManager,
							String.format("bfs_utoken=%s", LoginUtils.getLoginString(context, "login_user_token")),
							domain);
				}
				setCookieForHost(cookieManager, String.format("bfs_version=%s",
					DensityUtils.getVersionName(context, context.getPackageName())), domain);
				// The bfpcvip channel sends a hash of "bfsports_" plus the IMEI, keyed with the
				// shared key; other channels send the raw IMEI.
				if ("bfpcvip".equals(DensityUtils.getChannel(context))) {
					setCookieForHost(cookieManager,
							String.format("did=%s", HashUtils.encrypt(ApiKeys.sharedKey,
									"bfsports_" + BfCountUtils.getIMEI(App.getAppContext()))), domain);
				} else {
					setCookieForHost(cookieManager, String.format("did=%s", BfCountUtils.getIMEI(App.getAppContext())), domain);
				}

			} else {
				// Lottery domains get only the token cookie, and only when logged in.
				if (logined)
					setCookieForHost(cookieManager,
							String.format("lts_utoken=%s", LoginUtils.getLoginString(context, "login_user_token_for_500")),
							domain);
			}

			// The cookie is read back just to log that an update happened.
			String newCookie = cookieManager.getCookie(domain);
			if (newCookie != null) {
				// 不记录cookie内容，其中含有用户token
				LogUtils.log("Dev: webView.syncCookie.newCookie", "cookie updated");
			}
		} catch (Exception e) {
			// Any failure is printed and swallowed, and the page keeps whatever cookies are
			// already stored.
			e.printStackTrace();
		}
	}

	private static void setCookieForHost(CookieManager cookieManage,
			String cookie, String domain) {
		String host = java.net.URI.create(domain).getHost();
		cookieManage.setCookie(host,
				cookie + String.format(";domain=%s", URLEncoder.encode(host)));
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Parses data into a tag and opens it with the channel and referrer. Empty data, malformed
	 * JSON (stack trace printed) or a null tag do nothing.
	 */
	public static void jumpToTag(String data, String channel, Context context, String referrer) {
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject jobject = new JSONObject(data);
				TagItem tagItem = JsonItemParser.parseTag(jobject);
				if (tagItem != null) {
					JumpUtils.openTag(context, tagItem, channel, referrer);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
}
