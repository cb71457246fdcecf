/*
 * Parses the JSON reply to an order-creation request and reports it to a RequestCallback. Code "1"
 * sends msg.order_id as a long to onOrderCreated. An empty body or a parse failure becomes
 * onError("-2"), and a transport failure passes its string to onError.
 */
package com.pelrorex.baofeng.fragment.matchdetail;

import android.text.TextUtils;

import com.pelrorex.baofeng.fragment.matchdetail.Guess258Request.RequestCallback;
import com.pelrorex.baofeng.thread.HttpRequestHelper;

import org.json.JSONObject;

final class CreateOrderCallback implements HttpRequestHelper.ResponseCallback {
	CreateOrderCallback(final Guess258Request request2, final RequestCallback callback2) {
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
				long orderId = msg.getLong("order_id");
				callback.onOrderCreated(orderId);
			}else{
				// Any code other than "1" goes to onFailed with the msg text. Only empty replies,
				// parse errors and transport failures reach onError.
				callback.onFailed("" + json.getString("msg"));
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
