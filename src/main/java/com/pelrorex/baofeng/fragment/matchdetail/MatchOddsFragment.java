/*
 * Shows the odds page for a match in the shared WebView fragment. The page address is built from
 * the match id and loaded as soon as the view exists, without waiting for a server-supplied URL.
 * Each time the tab is shown, the fragment reports statistics events chosen by the match status
 * and reloads the WebView. The page's JavaScript can request a rotation, which is posted on the
 * EventBus.
 */
package com.pelrorex.baofeng.fragment.matchdetail;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.fragment.WebCommonFragment;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.listener.OnWebInterface;
import com.pelrorex.baofeng.utils.MatchUtils;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.UmengParaItem;

import de.greenrobot.event.EventBus;

public class MatchOddsFragment extends WebCommonFragment implements OnWebInterface.OnMatchDataInterface {
	
	protected static final String TAG = MatchOddsFragment.class.getSimpleName();
	private BaseMatch match;
	private UmengParaItem intentFrom;
	
	/**
	 * The match and the source item travel as Serializable arguments and are read back in
	 * onCreate, so they survive fragment recreation.
	 */
	public static MatchOddsFragment newInstance(BaseMatch match, UmengParaItem intentFrom) {
		MatchOddsFragment instance = new MatchOddsFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("intent_from", intentFrom);
		bundle.putSerializable("match", match);
		instance.setArguments(bundle);
		return instance;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			match = (BaseMatch) getArguments().getSerializable("match");
			intentFrom = (UmengParaItem) getArguments().getSerializable("intent_from");
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		statisticsItem.setPage("matchdetail");
		statisticsItem.setLocation(match.getId() + "");
		if (match != null) {
			// The match id is appended as the match_id query parameter; for example, id 123 ends
			// the URL with "?match_id=123".
			webView.loadUrl("http://api.sportsapp.example/api/v3/android/lottery/odds/h5?match_id=" + match.getId());
		}
	}
	
	@Override
	protected final void initWebView() {
		super.initWebView();
		WebSettings webSetting = webView.getSettings();
		// DOM storage is turned on for the loaded page, since WebView leaves it off by default.
		webSetting.setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public final boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation is loaded in this same WebView, and returning true stops the
				// system from handing it elsewhere.
				view.loadUrl(url);
				return true;
			}

			@Override
			public final void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public final void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (MatchOddsFragment.this.pageLoadListener != null) {
                    WebCommonFragment.PageLoadListener pageListener = MatchOddsFragment.this.pageLoadListener;
                }
			}

			@Override
			public final void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}
			
			@Override
			public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				// Load errors get only the default handling here; nothing marks the page as having
				// no data.
				super.onReceivedError(view, request, error);
			}

			@Override
			public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
				super.onReceivedHttpAuthRequest(view, handler, host, realm);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		// Returns true for every key, so each key event reaching this method counts as handled.
		return true;
	}
	
	@Override
	@JavascriptInterface
	public void rotationToOrientationLandscape(boolean landscape){
	    if(landscape){
	    	EventBus.getDefault().post(new OnEventBusInterface.RotateEvent(true));
	    }else{
	    	EventBus.getDefault().post(new OnEventBusInterface.RotateEvent(false));
	    }
	}//rotationToOrientationLandscape
	
	@Override
	public void onFragmentPageShow(){
	     super.onFragmentPageShow();
	     // "finished", "ongoing" and "notstarted" map to three event labels. Any other status
	     // reports no event, though the tab-click item below is still sent.
	     String status = match.getStatus();
	     if(TextUtils.equals(status, "finished")){
	    	 StatisticsTracker.reportUmengEventWithPara(getActivity(), "match_oddspage", "af_live");
	     }else if(TextUtils.equals(status, "ongoing")){
	    	 StatisticsTracker.reportUmengEventWithPara(getActivity(), "match_oddspage", "live0");
	     }else if(TextUtils.equals(status, "notstarted")){
	    	 StatisticsTracker.reportUmengEventWithPara(getActivity(), "match_oddspage", "bf_live");
	     }
	     DTClickParaItem item = new DTClickParaItem("separatepage","matchdetail", "function", "click_tab", null ,null);
	     item.setSubPage("odds");
	     item.setLocation(""+match.getId());
	     item.setCurstatus(MatchUtils.getMatchLiveType(match));	     
	     StatisticsTracker.reportClickItem(getActivity(), item);
	     // Reloading on every show re-requests the odds URL loaded in onViewCreated.
	     webView.reload();
	 }
}
