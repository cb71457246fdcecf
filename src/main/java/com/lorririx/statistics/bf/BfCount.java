/*
 * Turns count events into upload URLs and queues them in the message store that MyCountImpl
 * manages. Each addCount overload gets a JSON object of device and app fields from initParams and
 * closes it with a "value" member. addMessage then needs an appkey. It runs the event id through
 * NativeCipher and either ciphers the log or URL-encodes it, depending on the encrypt setting.
 * Finished URLs are stored to be sent later by uploadCounts.
 */
package com.lorririx.statistics.bf;

import android.content.Context;
import android.text.TextUtils;

import com.lorririx.statistics.BfCountConst;
import com.lorririx.statistics.NativeCipher;
import com.lorririx.statistics.mycount.MyCountImpl;
import com.lorririx.statistics.util.BfCountUtils;
import com.lorririx.statistics.util.StaticUtils;
import com.lorririx.durian.common.utils.LogUtils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class BfCount extends MyCountImpl {

	/**
	 * Formats the itime field as year-month-day hour:minute:second in the default time zone.
	 */
	private static SimpleDateFormat loggerDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	protected BfCount(Context context) {
		super(context);
	}

	@Override
	public void addCount(Context context, String eventId) {
		StringBuilder builder = initParams(context);
		// initParams ends with a trailing comma, so each overload must append the final "value"
		// member and the closing brace to complete the object.
		builder.append("\"value\":\"\"}");
		addMessage(context, eventId, builder.toString());
	}

	@Override
	public void addCount(Context context, String eventId, HashMap<String, String> map) {
		String str = StaticUtils.hashMapToJson(map);
		StringBuilder builder = initParams(context);
		// The map's JSON is inserted without quotes, so "value" becomes a nested object.
		builder.append("\"value\":").append(str).append("}");
		addMessage(context, eventId, builder.toString());
	}

	@Override
	public void addCount(Context context, String eventId, String value) {
		StringBuilder builder = initParams(context);
		// The value is placed between quotes exactly as passed.
		builder.append("\"value\":\"").append(value).append("\"}");
		addMessage(context, eventId, builder.toString());
	}

	@Override
	public String getUploadUrl() {
		return BfCountConst.UPLOAD_URL;
	}

	private StringBuilder initParams(Context context) {
		StringBuilder sb = new StringBuilder();
		sb.append("{\"uuid\":\"").append(BfCountUtils.getUUID(context)).append("\",").append("\"imei\":\"")
				.append(BfCountUtils.getIMEI(context)).append("\",").append("\"uid\":\"")
				.append(BfCountUtils.getIMEI(context)).append("\",").append("\"userid\":\"")
				.append(BfCountUtils.getUserId()).append("\",").append("\"androidid\":\"")
				.append(BfCountUtils.getAndroidId(context)).append("\",").append("\"mac\":\"")
				.append(BfCountUtils.getMac(context)).append("\",").append("\"mtype\":\"")
				.append(BfCountUtils.getMtype()).append("\",").append("\"mos\":\"").append(BfCountUtils.getOS())
				.append("\",").append("\"ver\":\"").append(BfCountUtils.getVersion(context)).append("\",")
				.append("\"gid\":\"").append(BfCountUtils.getGid(context)).append("\",").append("\"unet\":\"")
				.append(BfCountUtils.getUnet(context)).append("\",").append("\"itime\":\"")
				.append(loggerDateFormat.format(new Date())).append("\",");
		return sb;
	}

	/** Queues an address that is fetched as it is, with the other counts. */
	void queueUrl(String url) {
		// Unlike the event path, this skips the appkey check, the cipher and the length limit.
		addMessage(new BfCountMessage(0, url, 0));
	}

	private void addMessage(Context context, String eventId, String log) {
		String Qid = "";
		// Without an appkey the event is dropped with only a warning.
		if (TextUtils.isEmpty(BfCountUtils.getAppkey(context))) {
			LogUtils.w("BfCount", "Appkey should not be empty.");
			return;
		} else {
			LogUtils.w("BfCount", "ltype = " + eventId + ";log = " + log);
			// ltype always goes through encode, even when the log is not ciphered. Without the
			// native library it stays the plain event id.
			Qid = NativeCipher.getInstance().encode(context, BfCount.this, eventId);

			String url = "";
			// An encrypt setting of 1 ciphers the log. Any other value URL-encodes it, and the enc
			// parameter tells the server which was used.
			if (BfCountUtils.getEncrypt(context) == 1) {
				String enlog = NativeCipher.getInstance().encode(context, BfCount.this, log);// 字符串加密
				url = getUploadUrl() + "enc=" + BfCountUtils.getEncrypt(context) + "&appkey="
						+ BfCountUtils.getAppkey(context) + "&ltype=" + Qid + "&log=" + enlog;
			} else {
				try {
					// URLEncoder turns spaces into "+", which is rewritten to %20, so "a b"
					// becomes "a+b" and then "a%20b".
					url = getUploadUrl() + "enc=" + BfCountUtils.getEncrypt(context) + "&appkey="
							+ BfCountUtils.getAppkey(context) + "&ltype=" + Qid
							+ "&log=" + URLEncoder.encode(log, "UTF-8").replace("+", "%20");
				} catch (Exception e) {
					LogUtils.w("BfCount", "URLEncoder exception.");
					return;
				}
			}
			// Measured on the whole URL including the upload address; a URL of 4000 characters or
			// more is dropped, not shortened.
			if (url.length() >= 4000) {
				LogUtils.w("BfCount", "URL is too long.");
				return;
			}
			BfCountMessage msg = new BfCountMessage(0, url, 0);
			addMessage(msg);
		}
	}

}
