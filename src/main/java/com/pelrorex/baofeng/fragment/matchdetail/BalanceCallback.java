/*
 * Parses the JSON reply of a balance query and reports it to a RequestCallback. Code "1" sends
 * msg.balance to onBalanceLoaded, and any other code goes to onError as it stands. An empty body
 * or a parse failure becomes onError("-2"), and a transport failure passes its string to onError.
 */
package com.pelrorex.baofeng.fragment.matchdetail;

import android.text.TextUtils;

import com.pelrorex.baofeng.fragment.matchdetail.Guess258Request.RequestCallback;
import com.pelrorex.baofeng.thread.HttpRequestHelper;

import org.json.JSONObject;

final class BalanceCallback implements HttpRequestHelper.ResponseCallback {
	BalanceCallback(final Guess258Request request2, final RequestCallback callback2) {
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
				callback.onBalanceLoaded(balance);
			}else{
				callback.onError(code);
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
