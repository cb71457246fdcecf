/*
 * Parses the reply to an order confirmation for a RequestCallback. On code "1" it reports
 * msg.balance through onBalanceLoaded and then calls onSuccess, in that order. Any other code
 * sends the msg text to onFailed. An empty body or a parse error becomes onError("-2"), and a
 * transport failure passes its string to onError.
 */
package com.pelrorex.baofeng.fragment.matchdetail;

import android.text.TextUtils;

import com.pelrorex.baofeng.fragment.matchdetail.Guess258Request.RequestCallback;
import com.pelrorex.baofeng.thread.HttpRequestHelper;

import org.json.JSONObject;

final class OrderConfirmCallback implements HttpRequestHelper.ResponseCallback {
	OrderConfirmCallback(final Guess258Request request2, final RequestCallback callback2) {
        super();
        this.request = request2;
        this.callback = callback2;
    }
    
    @Override
	public final void call(String s) {
		if(TextUtils.isEmpty(s)){
			callback.onError("-2");
			return;
		}
		try {
			JSONObject json = new JSONObject(s);
			String code = json.getString("code");
			if(TextUtils.equals(code, "1")){
				JSONObject msg = json.getJSONObject("msg");
				double balance = msg.getDouble("balance");
				// The balance goes out before onSuccess, so a listener handling success already
				// holds the updated balance.
				callback.onBalanceLoaded(balance);
				callback.onSuccess();
			}else{
				callback.onFailed(json.getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onError("-2");
		}
	}

	@Override
	public final void fail(String s) {
		callback.onError(s);
	}
	
	private final Guess258Request request;
    private final RequestCallback callback;
}
