/*
 * Handles the redirect endpoint's reply and routes it by the action string given to
 * Guess258Request. Each action expects errno 10000 with data.url, data.method and
 * data.body.data.params, and any other errno goes to onError as text. For "redirect", the url,
 * params and method go to onRedirect. For "getuserbalance", "createorder" and "orderconfirm", the
 * params string is re-parsed, wrapped as {"params": ...}, and sent as form field "data" to the
 * returned url. The second reply is parsed by BalanceCallback, CreateOrderCallback or
 * OrderConfirmCallback. A failure code "10003" is reported as an expired token.
 */
package com.pelrorex.baofeng.fragment.matchdetail;

import android.content.Context;
import android.text.TextUtils;

import com.pelrorex.baofeng.fragment.matchdetail.Guess258Request.RequestCallback;
import com.pelrorex.baofeng.thread.HttpRequestHelper;
import com.lorririx.durian.common.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONObject;

final class RedirectCallback implements HttpRequestHelper.ResponseCallback {
	RedirectCallback(final Guess258Request request2, final String action2, final RequestCallback callback2, final Context context2) {
        super();
        this.request = request2;
        this.action = action2;
        this.callback = callback2;
        // retry is fixed to false, so onRedirect always receives false as its last argument.
        this.retry = false;
        this.context = context2;
    }
    
    @Override
	public final void call(String s) {
		// An action matching none of the four strings leaves the reply unused.
		if (TextUtils.equals(action, "redirect")) {
			RequestCallback callback = this.callback;
			boolean retry = this.retry;
			LogUtils.d("Guess258Request", s);
			try {
				JSONObject json = new JSONObject(s);
				int errno = json.getInt("errno");
				// Only errno 10000 counts as success. Any other value is reported as its decimal
				// text; for example, 10001 becomes onError("10001").
				if(errno == 10000) {
					JSONObject data = json.getJSONObject("data");
					String url = data.getString("url");
					String method = data.getString("method");
					JSONObject body = data.getJSONObject("body");
					JSONObject data2 = body.getJSONObject("data");
					// params is read as a string nested under data.body.data, not as an object.
					String params = data2.getString("params");
					if(callback != null) {
						callback.onRedirect(url, params, method, retry);
					}
				} else if(callback != null){
					callback.onError("" + errno);
				}
			} catch (Exception e) {
				// A malformed reply in this branch is only printed, and the callback gets no call.
				e.printStackTrace();
			}
		} else if (TextUtils.equals(action, "getuserbalance")) {
			Guess258Request request = this.request;
			Context context = this.context;
			RequestCallback callback = this.callback;
			LogUtils.d("Guess258Request", s);
			try {
				JSONObject json = new JSONObject(s);
				int errno = json.getInt("errno");
				if(errno == 10000) {
					JSONObject data = json.getJSONObject("data");
					String url = data.getString("url");
					// The method value is discarded, but a missing key still throws into the catch
					// below.
					data.getString("method");
					String params = data.getJSONObject("body").getJSONObject("data").getString("params");
					// The params string must itself be JSON. For example, params "{\"a\":1}"
					// becomes the form field data={"params":{"a":1}}.
					JSONObject paramsJson = new JSONObject(params);
					JSONObject requestData = new JSONObject();
					requestData.put("params", paramsJson);
					HashMap<String, String> map = new HashMap<>();
					map.put("data", requestData.toString());
					// The balance reply goes to BalanceCallback with the same request and
					// listener.
					HttpRequestHelper.request(context, url, map, new BalanceCallback(request, callback));
				} else if(callback != null){
					callback.onError("" + errno);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if(callback != null) {
					// In this branch, a parse failure reports the exception message as text.
					callback.onError("" + e.getMessage());
				}
			}
		} else if (TextUtils.equals(action, "createorder")) {
			Guess258Request request = this.request;
			Context context = this.context;
			RequestCallback callback = this.callback;
			LogUtils.d("Guess258Request", s);
			try {
				JSONObject json = new JSONObject(s);
				int errno = json.getInt("errno");
				if(errno == 10000) {
					JSONObject data = json.getJSONObject("data");
					String url = data.getString("url");
					data.getString("method");
					String params = data.getJSONObject("body").getJSONObject("data").getString("params");
					JSONObject paramsJson = new JSONObject(params);
					JSONObject requestData = new JSONObject();
					requestData.put("params", paramsJson);
					HashMap<String, String> map = new HashMap<>();
					map.put("data", requestData.toString());
					// The order-creation reply goes to CreateOrderCallback, which reads
					// msg.order_id.
					HttpRequestHelper.request(context, url, map, new CreateOrderCallback(request, callback));
				} else if(callback != null){
					callback.onError("" + errno);
				}
			} catch (Exception e) {
				e.printStackTrace();
				callback.onError("" + e.getMessage());
			}
		} else if (TextUtils.equals(action, "orderconfirm")) {
			Guess258Request request = this.request;
			Context context = this.context;
			RequestCallback callback = this.callback;
			LogUtils.d("Guess258Request", s);
			try {
				JSONObject json = new JSONObject(s);
				int errno = json.getInt("errno");
				if(errno == 10000) {
					JSONObject data = json.getJSONObject("data");
					String url = data.getString("url");
					data.getString("method");
					String params = data.getJSONObject("body").getJSONObject("data").getString("params");
					JSONObject paramsJson = new JSONObject(params);
					JSONObject requestData = new JSONObject();
					requestData.put("params", paramsJson);
					HashMap<String, String> map = new HashMap<>();
					map.put("data", requestData.toString());
					// The confirmation reply goes to OrderConfirmCallback, which reports the
					// balance and then success.
					HttpRequestHelper.request(context, url, map, new OrderConfirmCallback(request, callback));
				} else if(callback != null){
					callback.onError("" + errno);
				}
			} catch (Exception e) {
				e.printStackTrace();
				callback.onError("" + e.getMessage());
			}
		}
	}

	@Override
	public final void fail(String s) {
		// Failure string "10003" becomes onTokenExpired. Anything else goes to onError as text, so
		// a null arrives as "null".
		if("10003".equals(s)) {
			callback.onTokenExpired();
        } else {
        	callback.onError("" + s);
        }
	}
	
	private final Guess258Request request;
    private final String action;
    private final RequestCallback callback;
    private final boolean retry;
    private final Context context;
}
