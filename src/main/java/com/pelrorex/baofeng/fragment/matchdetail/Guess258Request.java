/*
 * Entry point for the Guess258 flow. requestRedirect posts the params to a fixed redirect endpoint
 * and passes the reply to a RedirectCallback, whose action string picks the next step.
 * RequestCallback is the listener each step reports to.
 */
package com.pelrorex.baofeng.fragment.matchdetail;

import android.content.Context;

import com.pelrorex.baofeng.thread.HttpRequestHelper;

import java.util.Map;

public final class Guess258Request {
	
	public interface RequestCallback {
		void onRedirect(String s, String param, String method, boolean launched);

		void onBalanceLoaded(double balance);

		void onSuccess();

		void onFailed(String msg);
		
		void onOrderCreated(long orderId);
		
		void onTokenExpired();

		void onError(String s);
	}
	
	public final void requestRedirect(Context context, Map<String, String> params, String action, RequestCallback callback) {
		HttpRequestHelper.requestRedirect(context, "https://fort.sportsapp.example/us.sportsapp.example/api/v1/android/258/redirect", params, new RedirectCallback(this, action, callback, context));
	}
	
}
