/*
 * Shows a match's statistics page in the shared WebView fragment. The stats URL is not known when
 * the fragment is created. onMoreInfoSucc receives it from a MatchMoreItem and loads it, or tells
 * the HasDataListener there is no data when the URL is empty. Main-frame load errors report "no
 * data" the same way, so setListener must be called before either can happen. Each time the tab is
 * shown, the fragment reports statistics events chosen by the match status and reloads the
 * WebView, and the page's JavaScript can request a rotation, which is posted on the EventBus.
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
import com.pelrorex.baofeng.listener.HasDataListener;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.listener.OnWebInterface;
import com.pelrorex.baofeng.utils.MatchUtils;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.MatchMoreItem;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.utils.LogUtils;

import de.greenrobot.event.EventBus;

public class MatchDataFragment extends WebCommonFragment implements OnWebInterface.OnMatchDataInterface {
	
	protected static final String TAG = MatchDataFragment.class.getSimpleName();
	private BaseMatch match;
	private UmengParaItem intentFrom;
	
	private HasDataListener listener;
	
	public void setListener(HasDataListener listener) {
		this.listener = listener;
	}
	
	/**
	 * The match and the source item travel as Serializable arguments and are read back in
	 * onCreate, so they survive fragment recreation.
	 */
	public static MatchDataFragment newInstance(BaseMatch match, UmengParaItem intentFrom) {
		MatchDataFragment instance = new MatchDataFragment();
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
		// Tags the inherited statisticsItem with this page and the match id that onCreate read
		// from the arguments.
		statisticsItem.setLocation(match.getId() + "");
	}
	
	@Override
	protected final void initWebView() {
		super.initWebView();
		WebSettings webSetting = webView.getSettings();
		// DOM storage is turned on for the loaded pages, since WebView leaves it off by default.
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
				if (MatchDataFragment.this.pageLoadListener != null) {
                    WebCommonFragment.PageLoadListener pageListener = MatchDataFragment.this.pageLoadListener;
                }
			}

			@Override
			public final void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}
			
			@Override
			public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				// Only failures of the main document count as "no data"; errors on resources
				// inside the page are ignored here.
				if (request.isForMainFrame()) {
					listener.onDataNoData();
				}
			}

			@Override
			public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
				super.onReceivedHttpAuthRequest(view, handler, host, realm);
			}
		});
	}
	
	public void onMoreInfoSucc(MatchMoreItem item) {
		// Returns early when the item is missing, the fragment is detached or the WebView is not
		// built yet, so a late reply cannot touch a dead view.
		if (item == null || !isAdded() || webView == null) return;
		// The inherited url field is overwritten before the check, so it holds the new value even
		// when that value is empty.
		url = item.getStats_url();
		if(!TextUtils.isEmpty(url)){
			webView.loadUrl(url);
		}else{
			listener.onDataNoData();
		}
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
	    LogUtils.i("MatchDetailFragment","SuS MatchDataFragment onFragmentPageShow");
	    // The status picks the event value: "finished", "ongoing" and "notstarted" map to three
	    // labels. Any other status reports no event, though the tab-click item below is still
	    // sent.
	    String status = match.getStatus();
	      if(TextUtils.equals(status, "finished")){
	    	  StatisticsTracker.reportUmengEventWithPara(getActivity(), "match_datapage", "af_live");
	      }else if(TextUtils.equals(status, "ongoing")){
	    	  StatisticsTracker.reportUmengEventWithPara(getActivity(), "match_datapage", "live0");
	      }else if(TextUtils.equals(status, "notstarted")){
	    	  StatisticsTracker.reportUmengEventWithPara(getActivity(), "match_datapage", "bf_live");
	      }
	     DTClickParaItem item = new DTClickParaItem("separatepage","matchdetail", "function", "click_tab", null, null);
	     item.setSubPage("data");
	     item.setLocation(""+match.getId());
	     item.setCurstatus(MatchUtils.getMatchLiveType(match));	    
	     StatisticsTracker.reportClickItem(getActivity(), item);
	     // The current page is reloaded on every show, not only on the first display.
	     webView.reload();
	 }
}
