/*
 * Builds ad-request URLs from device data and stored host settings, fetches ad XML over HTTP(S),
 * and parses it into an AdInfo's node list, returning integer status codes instead of throwing.
 * getAdXml and getMiddleAdXml both run the same flow: for https URLs they first install
 * process-wide default TLS socket and hostname-verifier settings, then open a connection and hand
 * the stream to parseAdXml or parseMiddleAdXml. The parsers fill the caller's AdInfo in place,
 * replacing its adNodes list. The cached MIDDLE_AD_COMMON_PARAMS string and the haveChildAds flag
 * are static, so they are shared by every caller in the process.
 */
package com.lorririx.smart.dpl.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lorririx.statistics.util.BfCountUtils;
import com.lorririx.smart.dpl.db.DPLPreferences;
import com.lorririx.smart.dpl.domain.AdInfo;
import com.lorririx.smart.dpl.domain.AdNode;
import com.lorririx.smart.dpl.middlead.MiddleAdNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 获取广告数据
 */
public class AdXmlRequest {
	private static final String TAG = "AdXmlRequest";

	/**
	 * Status codes returned by getAdXml; a SocketTimeoutException maps to GET_ADXML_TIMEOUT and
	 * any other exception maps to GET_ADXML_FAILED.
	 */
	public static final int GET_ADXML_SUCCEED = 0;
	public static final int GET_ADXML_TIMEOUT = 1;
	public static final int GET_ADXML_FAILED = 2;
	public static final int PARSE_ADXML_FAILED = 3;

	public static final String AD_REQ_TIMEOUT = "req_timeout";
	public static final String AD_REQ_FAILED = "req_failed";

	/**
	 * Codes 0 to 3 are the results getMiddleAdXml can return; it starts from 0, so success is
	 * whatever remains when no failure branch overwrites it.
	 */
	public static final int MIDDLE_AD_CODE_SUCCESS = 0;
	public static final int MIDDLE_AD_CODE_RECEIVE_DATA_FAIL = 1;
	public static final int MIDDLE_AD_CODE_PARSE_XML_FAIL = 2;
	public static final int MIDDLE_AD_CODE_RESULT_NULL = 3;

	public static final int MIDDLE_AD_CODE_TRY_SHOW = 4;
	public static final int MIDDLE_AD_CODE_SHOW_SUCCESS = 5;
	public static final int MIDDLE_AD_CODE_DOWN_IMAGE_FAIL = 6;

	public static final int MIDDLE_AD_CODE_AD_CLICK = 7;

	/**
	 * Milliseconds, used as both the connect and the read timeout in getAdXml.
	 */
	private static final int REQUEST_ADXML_TIMEOUT = 8000;

	/**
	 * Built once by the first getMiddleAdRequestUrl call and reused afterwards, so wh, yyc, net
	 * and the ad type of that first call stay in every later URL.
	 */
	public static String MIDDLE_AD_COMMON_PARAMS;
	private static final SimpleDateFormat adExpireDateFormat = new SimpleDateFormat("EEE, d MMM yyyy H:m:s z", Locale.US);

	private static boolean haveChildAds;

	/**
	 * Returns one of the GET_ADXML_* or PARSE_ADXML_FAILED codes; a non-negative playCod adds a
	 * cod parameter to the URL and is also passed as needRestoreRertime, which skips the PV time
	 * calculation in parseAdXml.
	 */
	public static int getAdXml(Context context, int cid, AdInfo adInfo, int playCod) {
		int iReturnStatus = 0;
		Log.d(TAG, "getAdXml playCod = " + playCod);
		String urlString = getAdRequestUrl(context, cid, playCod, 1);
		Log.d(TAG, "getAdXml urlString = " + urlString);
		// The https setup replaces the HttpsURLConnection defaults for the whole process, not just
		// this request; if SSLContext setup fails, only the hostname verifier is replaced.
		if (urlString.startsWith("https://")) {
			myX509TrustManager xtm = new myX509TrustManager();
			myHostnameVerifier hnv = new myHostnameVerifier();
			SSLContext context1 = null;
			try {
				context1 = SSLContext.getInstance("TLS");
				context1.init(null, new X509TrustManager[] { xtm }, new SecureRandom());
			} catch (GeneralSecurityException gse) {
				gse.printStackTrace();
			}
			if (context1 != null) {
				HttpsURLConnection.setDefaultSSLSocketFactory(context1.getSocketFactory());
			}
			HttpsURLConnection.setDefaultHostnameVerifier(hnv);
		}
		InputStream inStream = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(REQUEST_ADXML_TIMEOUT);
			conn.setReadTimeout(REQUEST_ADXML_TIMEOUT);
			conn.setUseCaches(false);
			conn.connect();

			inStream = conn.getInputStream();
			Log.d(TAG, "getAdXml conn.getInputStream()");
			// Parsing reads directly from the live stream, so a read timeout while parsing is
			// caught inside parseAdXml and yields PARSE_ADXML_FAILED rather than
			// GET_ADXML_TIMEOUT.
			if (parseAdXml(inStream, adInfo, playCod >= 0)) {
				Log.d(TAG, "getAdXml success!");
				iReturnStatus = GET_ADXML_SUCCEED;
			} else {
				iReturnStatus = PARSE_ADXML_FAILED;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "getAdXml Exception " + e);
			if (e instanceof SocketTimeoutException) {
				Log.w(TAG, "getAdXml Exception = SocketTimeoutException");
				iReturnStatus = GET_ADXML_TIMEOUT;
			} else {
				iReturnStatus = GET_ADXML_FAILED;
				e.printStackTrace();
			}
		} finally {
			// Closing the stream before disconnecting releases the response body; a failing close
			// is only logged, so the status already set is still returned.
			try {
				if (inStream != null) {
					inStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return iReturnStatus;
	}

	/**
	 * Fetches a middle or angle ad from realURL, following redirects by hand, and reports a
	 * MIDDLE_AD_CODE_* value; adInfo must be non-null because parseMiddleAdXml writes to it.
	 */
	public static int getMiddleAdXml(Context context, AdInfo adInfo, String realURL) {
		int returnStatus = 0;
		if (realURL.startsWith("https://")) {
			myX509TrustManager xtm = new myX509TrustManager();
			myHostnameVerifier hnv = new myHostnameVerifier();
			SSLContext context1 = null;
			try {
				context1 = SSLContext.getInstance("TLS");
				context1.init(null, new X509TrustManager[] { xtm }, new SecureRandom());
			} catch (GeneralSecurityException gse) {
				gse.printStackTrace();
			}
			if (context1 != null) {
				HttpsURLConnection.setDefaultSSLSocketFactory(context1.getSocketFactory());
			}
			HttpsURLConnection.setDefaultHostnameVerifier(hnv);
		}
		HttpURLConnection httpConn = null;
		InputStream istream = null;
		String urlStr = realURL;
		try {
			URL httpUrl = new URL(urlStr);
			int times = 0;
			// Seeding status with 301 makes the loop run at least once. For example, 302 then 302
			// then 200 takes three requests and ends at 200; three 3xx replies in a row leave a
			// 3xx status, which falls into the receive-failure branch below.
			int status = 301;
			// 手动跟随重定向，最多请求3次
			while (times < 3 && (status / 100) == 3) {
				times++;
				httpConn = null;
				Log.d("middlead", "getMiddleAdXml " + realURL);
				httpConn = (HttpURLConnection) httpUrl.openConnection();
				httpConn.setRequestMethod("GET");
				httpConn.setInstanceFollowRedirects(false);
				httpConn.setConnectTimeout(5 * 1000);
				httpConn.setReadTimeout(5 * 1000);
				httpConn.setUseCaches(false);
				httpConn.connect();
				status = httpConn.getResponseCode();
				if (status / 100 == 3) {
					// A 3xx reply without a Location header gives a null urlStr, so new URL throws
					// and the catch reports a receive failure.
					urlStr = httpConn.getHeaderField("Location");
					httpUrl = new URL(urlStr);
				}
			}
			Log.d("middlead", "conn.getResponseCode() " + httpConn.getResponseCode());
			if (httpConn.getResponseCode() == 200) {
				istream = httpConn.getInputStream();
				if (istream != null) {
					boolean isOK = parseMiddleAdXml(istream, adInfo);
					// A successful parse still needs at least one ad node and a valid AdInfo;
					// otherwise the result is MIDDLE_AD_CODE_RESULT_NULL, even if isOK was true.
					if (adInfo != null && adInfo.isValid() && adInfo.adNodes != null && adInfo.adNodes.size() > 0) {
						if (!isOK) {
							returnStatus = MIDDLE_AD_CODE_PARSE_XML_FAIL;
						}
					} else {
						returnStatus = MIDDLE_AD_CODE_RESULT_NULL;
					}
				} else {
					// 接收数据失败
					returnStatus = MIDDLE_AD_CODE_RECEIVE_DATA_FAIL;
					Log.d("middlead", "inStream is null ");
				}
			} else {
				// 接收数据失败
				returnStatus = MIDDLE_AD_CODE_RECEIVE_DATA_FAIL;
			}
		} catch (Exception e) {
			// Any exception is logged and reported as a receive failure.
			returnStatus = MIDDLE_AD_CODE_RECEIVE_DATA_FAIL;
			e.printStackTrace();
		} finally {
			try {
				if (istream != null) {
					istream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}
		return returnStatus;
	}

	/**
	 * adType 1 builds a full URL with host, path and "?"; any other type returns only a query
	 * fragment starting with "imei=", which getMiddleAdRequestUrl appends after its own "&".
	 */
	private static String getAdRequestUrl(Context context, int cid, int cod, int adType) {
		int level = 1;
		String levelStr = DPLPreferences.getInstance(context).getDeviceType();
		// Maps the stored device type to lev: "lowend" gives 3, "middle" gives 2, and anything
		// else gives 1.
		if (levelStr.equals("lowend")) {
			level = 3;
		} else if (levelStr.equals("middle")) {
			level = 2;
		} else {
			level = 1;
		}
		StringBuilder builder = new StringBuilder();

		if (1 == adType) {
			builder.append(DPLPreferences.getInstance(context).getFormerAdHostUrl() + "/Consultation/index.php");
			builder.append("?");
		}

		builder.append("imei=").append(BfCountUtils.getIMEI(context));

		builder.append("&loc=").append(DPLUtils.getEncryptGPS(context));

		builder.append("&androidid=").append(BfCountUtils.getAndroidId(context));
		builder.append("&mac=").append(BfCountUtils.getMac(context));
		builder.append("&dvc=3");
		builder.append("&ver=").append(BfCountUtils.getVersion(context));
		if (1 == adType) {
			builder.append("&adtype=").append(adType);
		}
		builder.append("&cnid=").append(BfCountUtils.getGid(context));
		builder.append("&lev=").append(level);
		builder.append("&extend=42000000");

		if (1 == adType) {
			builder.append("&cid=").append(cid);
		}
		// A negative cod, such as the -1 passed by getMiddleAdRequestUrl, leaves out the cod
		// parameter.
		if (cod >= 0) {
			builder.append("&cod=").append(cod); // 请求广告时要加一个cod
		}

		// 个推需要的参数
		String geTuiCPID = DPLPreferences.getInstance(context).getGeTuiCPID();
		// The stored value is appended as it is, with no separator added, so it must already be in
		// query form.
		if (!TextUtils.isEmpty(geTuiCPID)) {
			builder.append(geTuiCPID);
		}

		return builder.toString();
	}

	/**
	 * Returns a full middle-ad (isMidAd true, adtype 2) or angle-ad (adtype 3) URL; only cid, xst,
	 * loc and adtype are recomputed on each call, and the remaining parameters come from the
	 * cached common string.
	 */
	public static String getMiddleAdRequestUrl(Context context, boolean isMidAd, String cid, String xst, String wh, String yyc, String net) {
		if (TextUtils.isEmpty(MIDDLE_AD_COMMON_PARAMS)) {
			StringBuilder builder = new StringBuilder();
			builder.append("&wh=").append(wh);
			builder.append("&yyc=").append(yyc);
			builder.append("&net=").append(net);
			builder.append("&os=android");
			builder.append("&osver=").append(Build.VERSION.RELEASE);
			builder.append("&jx=").append(Build.MODEL);
			MIDDLE_AD_COMMON_PARAMS = getAdRequestUrl(context, 0, -1, isMidAd ? 2 : 3) + builder.toString();
		}
		String url = "";
		if (isMidAd) {
			url = DPLPreferences.getInstance(context).getMidAdHostUrl() + "/Consultation/index.php";
		} else {
			url = DPLPreferences.getInstance(context).getAngleAdHostUrl() + "/Consultation/index.php";
		}
		String adtype = isMidAd ? "2" : "3";

		// The path ends in "?&", so the first parameter follows an empty pair, and the cached
		// fragment is joined by another "&".
		url += ("?&cid=" + cid + "&xst=" + xst);
		url += ("&loc=" + DPLUtils.getEncryptGPS(context));
		url += ("&adtype=" + adtype);
		url += ("&" + MIDDLE_AD_COMMON_PARAMS);

		Log.d("middlead", "getMiddleAdRequestUrl first url is " + url);
		return url;
	}

	/**
	 * Unlike the ad fetchers, this method lets network errors propagate to the caller; it reads
	 * the entire body into memory and decodes it with the platform default charset.
	 */
	public static String getJsonStringFrUrl(Context context, String urlString) throws MalformedURLException, ProtocolException, SocketException, IOException {
		StringBuilder json = new StringBuilder();
		long start = System.currentTimeMillis();
		HttpURLConnection conn = null;
		InputStream inStream = null;
		try {
			URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(8000);
			conn.setRequestMethod("GET");
			inStream = conn.getInputStream();
			byte[] buffer = new byte[8192];
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			int len = 0;
			while ((len = inStream.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			json.append(new String(bytes.toByteArray()));
		} finally {
			if (inStream != null)
				inStream.close();
			if (conn != null)
				conn.disconnect();
		}
		Log.i(TAG, "network used =" + (System.currentTimeMillis() - start));
		return json.toString();
	}

	/**
	 * Any failure while fetching or parsing clears the stored config by setting it to null, so a
	 * failed download does not leave an earlier config in place.
	 */
	public static void getDPLConfig(Context context) {
		InputStream inStream = null;
		Log.i(TAG, "getDPLConfig from server");
		try {
			String url = DPLPreferences.getInstance(context).getFormerAdHostUrl() + "/config/AndroidDPLConfig.xml";
			URL httpUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(8000);
			inStream = conn.getInputStream();
			AdXmlUtil.parseAdConfigXml(context, inStream);
		} catch (Exception e) {
			DPLPreferences.getInstance(context).setDplConfig(null);
			e.printStackTrace();
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Resets adInfo.adNodes, then adds every ad element, valid or not, to that list. The result
	 * reflects only the validity of the last closed ad together with adInfo.isValid(); a parse
	 * exception is logged, and whatever was gathered so far decides the result.
	 */
	public static boolean parseMiddleAdXml(InputStream xmlStream, AdInfo adInfo) {
		boolean lastAdValid = false;
		ArrayList<AdNode> adNodes = adInfo.adNodes = new ArrayList<AdNode>();

		MiddleAdNode adNode = null;
		ArrayList<AdInfo.PvNode> pvNodes = null;
		ArrayList<AdInfo.ClickNode> clickNodes = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(xmlStream, "UTF-8");
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = null;
				nodeName = parser.getName();
				Log.d("middlead", "nodeName = " + nodeName + " eventType = " + eventType);

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// A root element marks noAd, and each ad element clears it again, so noAd
					// stays true only when root contains no ad.
					if ("root".equals(nodeName)) {
						// 目前的xml目录结构为<root><ad>...</ad></root>
						adInfo.noAd = true;
					} else if ("mg".equals(nodeName)) {
						adInfo.mg = parser.nextText();
					} else if ("ag".equals(nodeName)) {
						adInfo.ag = parser.nextText();
					} else if ("ad".equals(nodeName)) {
						adInfo.noAd = false;
						adNode = new MiddleAdNode();
						pvNodes = new ArrayList<AdInfo.PvNode>();
						clickNodes = new ArrayList<AdInfo.ClickNode>();
					} else if ("adid".equals(nodeName)) {
						adNode.adid = toInt(parser.nextText());
					} else if ("expiredate".equals(nodeName)) {
						adNode.expiredate = getAdExpireDate(parser.nextText());
					} else if ("mid".equals(nodeName)) {
						adNode.mid = toInt(parser.nextText());
					} else if ("ldp".equals(nodeName)) {
						adNode.ldp = parser.nextText();
					} else if ("img".equals(nodeName)) {
						// Ad child tags dereference adNode, so a child tag that appears before any
						// ad element throws a NullPointerException, which ends parsing through the
						// catch below.
						int w = toInt(parser.getAttributeValue(null, "w"));
						int h = toInt(parser.getAttributeValue(null, "h"));
						String murl = parser.nextText().trim();
						adNode.setImageW(w);
						adNode.setImageH(h);
						adNode.setImageUrl(murl);
					} else if ("play".equals(nodeName)) {
						int t = toInt(parser.getAttributeValue(null, "t"));
						int x = toInt(parser.getAttributeValue(null, "x"));
						String murl = parser.nextText().trim();
						// The t and x attributes are seconds and are stored as milliseconds; for
						// example, t="5" becomes 5000. The play text also overwrites any image URL
						// set by an earlier img tag.
						adNode.setPlayT(t * 1000);
						adNode.setPlayX(x * 1000);
						adNode.setImageUrl(murl);
					} else if ("rtime".equals(nodeName)) {
						adNode.rtime = toInt(parser.nextText());
					} else if ("type".equals(nodeName)) {
						adNode.type = parser.nextText();
					} else if ("package".equals(nodeName)) {
						adNode.packageName = parser.nextText();
					} else if ("title".equals(nodeName)) {
						String title = parser.nextText();
						adNode.title = title;
					} else if ("down".equals(nodeName)) {
						adNode.setDown(parser.nextText());
					} else if ("pvc".equals(nodeName)) {
						int t = toInt(parser.getAttributeValue(null, "time"));
						String url = parser.nextText().trim();
						adNode.setPvcNode(adNode.new PvcNode(t, url));
					} else if ("pv".equals(nodeName)) {
						int s = toInt(parser.getAttributeValue(null, "s"));
						int t = toInt(parser.getAttributeValue(null, "time"));
						String url = parser.nextText().trim();
						pvNodes.add(adInfo.new PvNode(s, t, url));
					} else if ("click".equals(nodeName)) {
						int s = toInt(parser.getAttributeValue(null, "s"));
						String url = parser.nextText().trim();
						clickNodes.add(adInfo.new ClickNode(s, url));
					} else if ("logo".equals(nodeName)) {
						String logo = parser.nextText();
						// An empty or missing logo text defaults to "1".
						if (TextUtils.isEmpty(logo)) {
							logo = "1";
						}
						adNode.setLogo(logo);
					}
					break;
				case XmlPullParser.END_TAG:
					if ("ad".equals(nodeName)) {
						lastAdValid = adNode.isValid();
						adNode.clickNodes = clickNodes;
						adNode.pvNodes = pvNodes;
						adNodes.add(adNode);
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lastAdValid && adInfo.isValid();
	}

	public static String inputStream2String(InputStream inputStream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = inputStream.read(b)) != -1;) {
			out.write(b, 0, n);
		}
		return new String(out.toByteArray());
	}

	/**
	 * Rebuilds adInfo.adNodes from the XML and keeps only ads that pass isValid. Each kept ad gets
	 * a 1-based aspid and the running sum of earlier kept ads' murl.t. Any invalid ad makes the
	 * whole result false even though valid ads stay in the list.
	 */
	public static boolean parseAdXml(InputStream xmlStream, AdInfo adInfo, boolean needRestoreRertime) {
		boolean hasInvalidData = false;
		if (xmlStream == null || adInfo == null) {
			return false;
		}
		// Static flag reset on each call; it records whether this parse has closed any ad element,
		// so a root with no ads can end early.
		haveChildAds = false;
		ArrayList<AdNode> adNodes = adInfo.adNodes = new ArrayList<AdNode>();

		AdNode adNode = null;
		ArrayList<AdInfo.PvNode> pvNodes = null;
		ArrayList<AdInfo.ClickNode> clickNodes = null;

		int aspid = 1; // 标识符AD顺序，取值范围为1,2,3....
		int asptimeid = 0; // 根据aspid=1,2,3...的时长计算，第一条为0，第二条为第一条时长....
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(xmlStream, "UTF-8");
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = null;
				nodeName = parser.getName();
				Log.d(TAG, "nodeName = " + nodeName + " eventType = " + eventType);

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("mg".equals(nodeName)) {
						adInfo.mg = parser.nextText();
					} else if ("ag".equals(nodeName)) {
						adInfo.ag = parser.nextText();
					} else if ("ad".equals(nodeName)) {
						adNode = new AdNode();
						pvNodes = new ArrayList<AdInfo.PvNode>();
						clickNodes = new ArrayList<AdInfo.ClickNode>();
					} else if ("adid".equals(nodeName)) {
						adNode.adid = toInt(parser.nextText());
					} else if ("sid".equals(nodeName)) {
						adNode.sid = toInt(parser.nextText());
					} else if ("expiredate".equals(nodeName)) {
						adNode.expiredate = getAdExpireDate(parser.nextText());
					} else if ("mid".equals(nodeName)) {
						adNode.mid = toInt(parser.nextText());
					} else if ("ldp".equals(nodeName)) {
						adNode.ldp = parser.nextText();
					} else if ("murl".equals(nodeName)) {
						int w = toInt(parser.getAttributeValue(null, "w"));
						int h = toInt(parser.getAttributeValue(null, "h"));
						int t = toInt(parser.getAttributeValue(null, "t"));
						String murl = parser.nextText().trim();
						adNode.murl = adInfo.new MurlNode(murl, w, h, t);
					} else if ("ctr".equals(nodeName)) {
						adNode.ctr = toInt(parser.nextText());
					} else if ("stime".equals(nodeName)) {
						adNode.stime = toInt(parser.nextText());
					} else if ("rtime".equals(nodeName)) {
						adNode.rtime = toInt(parser.nextText());
					} else if ("type".equals(nodeName)) {
						adNode.type = parser.nextText();
					} else if ("package".equals(nodeName)) {
						adNode.packageName = parser.nextText();
					} else if ("title".equals(nodeName)) {
						adNode.title = parser.nextText();
					} else if (("pvc".equals(nodeName) || "pv".equals(nodeName))) {
						int s = toInt(parser.getAttributeValue(null, "s"));
						if (isValid_s(s)) {
							int t = toInt(parser.getAttributeValue(null, "time"));
							String url = parser.nextText().trim();
							pvNodes.add(adInfo.new PvNode(s, t, url));
						}
					} else if ("click".equals(nodeName)) {
						int s = toInt(parser.getAttributeValue(null, "s"));
						if (isValid_s(s)) {
							String url = parser.nextText().trim();
							clickNodes.add(adInfo.new ClickNode(s, url));
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("ad".equals(nodeName)) {
						haveChildAds = true;
						if (!needRestoreRertime) {
							// With needRestoreRertime false, each PV node's time is computed from
							// this ad's rtime and the start offset asptimeid before the node list
							// is attached.
							for (AdInfo.PvNode pvNode : pvNodes) {
								pvNode.calculateTime(adNode.rtime, asptimeid);
							}
						}
						adNode.clickNodes = clickNodes;
						adNode.pvNodes = pvNodes;
						if (!adNode.isValid()) {
							hasInvalidData = true;
							Log.e(TAG, "AdNode is not valid = " + adNode);
							// This break leaves only the switch, so parsing continues, but the
							// invalid ad is not added and aspid and asptimeid are not advanced.
							break;
						}
						adNode.aspid = aspid++;
						adNodes.add(adNode);
						// Offsets accumulate: if kept ads have t values of 15 and 30, they start
						// at 0 and 15, and a third ad would start at 45.
						asptimeid += adNode.murl.t;
					} else if ("root".equals(nodeName)) {
						// A root closing with no ad elements returns true straight away, with an
						// empty node list, so a no-ad reply counts as success without calling
						// adInfo.isValid().
						if (!haveChildAds) { // 证明连xml最基础的大标签都没有，需要当没广告处理。
							return true;
						}
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d(TAG, "hasInvalidData = " + hasInvalidData);
		if (hasInvalidData) {
			return false;
		} else {
			Log.d(TAG, "adInfo.isValid() = " + adInfo.toString());
			return adInfo.isValid();
		}
	}

	/**
	 * Trims and parses a decimal integer, falling back to 0 for null or unparsable text; for
	 * example, " 12 " gives 12 and "abc" gives 0.
	 */
	private static int toInt(String val) {
		int ret = 0;
		try {
			if (val != null) {
				ret = Integer.valueOf(val.trim());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Parses the expiry text with the shared US-locale pattern into epoch milliseconds; empty or
	 * unparsable text gives 0.
	 */
	private static long getAdExpireDate(String expiredate) {
		long ret = 0;
		try {
			if (!TextUtils.isEmpty(expiredate)) {
				ret = adExpireDateFormat.parse(expiredate).getTime();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Accepts only s values of 0 and 3; since toInt turns a missing attribute into 0, an entry
	 * without s is accepted.
	 */
	private static boolean isValid_s(int s) {
		return (s == 0 || s == 3) ? true : false;
	}

	/**
	 * Each certificate check is delegated to the platform default X509 trust manager, which is
	 * looked up again on every call; the server check also logs the leaf certificate first.
	 */
	private static class myX509TrustManager implements X509TrustManager {
		public void checkClientTrusted(X509Certificate[] chain, String authtype) throws CertificateException {
			getDefaultTrustManager().checkClientTrusted(chain, authtype);
		}

		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			Log.i(TAG, "cert: " + chain[0].toString() + ", authType: " + authType);
			getDefaultTrustManager().checkServerTrusted(chain, authType);
		}

		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}

		// 系统默认的证书校验
		private static X509TrustManager getDefaultTrustManager() throws CertificateException {
			try {
				TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				factory.init((KeyStore) null);
				for (TrustManager manager : factory.getTrustManagers()) {
					if (manager instanceof X509TrustManager) {
						return (X509TrustManager) manager;
					}
				}
			} catch (GeneralSecurityException e) {
				throw new CertificateException(e);
			}
			throw new CertificateException("No default X509TrustManager");
		}
	}

	/**
	 * DEFAULT_VERIFIER is captured when this class is first initialized, which happens on the
	 * first https fetch before setDefaultHostnameVerifier runs, so it holds the previous default
	 * verifier rather than this class itself.
	 */
	private static class myHostnameVerifier implements HostnameVerifier {
		// 系统默认的主机名校验
		private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

		public boolean verify(String urlHostName, SSLSession session) {
			Log.i(TAG, "cert: Warning: URL Host: " + urlHostName + " vs. " + session.getPeerHost());
			return DEFAULT_VERIFIER.verify(urlHostName, session);
		}
	}
}
