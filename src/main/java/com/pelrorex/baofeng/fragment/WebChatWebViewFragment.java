/*
 * Shows a web page in a WebView and links its script to native features: sharing, login,
 * subscriptions, comment likes, the full-screen video layout, an image viewer and ad downloads.
 * Cookies are synced in initViews before retry() loads the URL taken from the arguments.
 * pageFinished and loadStartTime track one load at a time. The page calls JsBridge methods, which
 * mostly post work to the fragment's handler and often reply by loading javascript: URLs. Share
 * data and the image list pass from the page into fields that the share dialog and image viewer
 * read later, and subclasses change behaviour through the empty protected hooks.
 */
package com.pelrorex.baofeng.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.ImageViewerActivity;
import com.pelrorex.baofeng.ads.AdHelper;
import com.pelrorex.baofeng.ads.bean.AdInfo;
import com.pelrorex.baofeng.bean.GalleryItem;
import com.pelrorex.baofeng.bean.GifItem;
import com.pelrorex.baofeng.database.CommentsDao;
import com.pelrorex.baofeng.database.SubscribeDao;
import com.pelrorex.baofeng.keys.ApiKeys;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.listener.PlayViewListener;
import com.pelrorex.baofeng.share.ShareHelper;
import com.pelrorex.baofeng.ui.TipsDialog;
import com.pelrorex.baofeng.utils.AppHelper;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.TypeUtils;
import com.pelrorex.baofeng.utils.UrlJumpHelper;
import com.pelrorex.baofeng.view.ObservableWebView;
import com.pelrorex.baofeng.view.ShareDialog;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.prefs.PrefsHelper;
import com.lorririx.durian.common.utils.HashUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.TextViewHelper;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.statistics.util.BfCountUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebChatWebViewFragment extends BaseNewsFragment {
	protected ObservableWebView webView;
	/**
	 * Comma-joined image list exactly as loadImageList received it from the page, kept next to its
	 * split form in imageUrls.
	 */
	private String rawImageList;
	/**
	 * Split image list that showImageList reads to build the gallery; it stays null until the page
	 * calls loadImageList.
	 */
	String[] imageUrls;
	protected PlayViewListener.OnNewsViewListener newsViewListener;

	private TipsDialog tipsDialog;
	protected View chatInputLayout;
	protected ImageView backButton;

	/**
	 * Time in milliseconds when retry() started the current load; closeKeyboard subtracts it from
	 * the time the page finished.
	 */
	private long loadStartTime;
	/**
	 * Makes the first-finish work run only once per load, whichever of onPageFinished or
	 * webContentLoadFinish comes first; retry() sets it back to false.
	 */
	protected boolean pageFinished = false;
	/**
	 * Highest rate the page has reported through onFinishRateChanged; a lower later report never
	 * makes it smaller.
	 */
	protected float finishRate = 0;
	private boolean loadFailed = false;

	/**
	 * Reads the "url" argument, so the fragment needs arguments that hold it. That URL's host
	 * later decides which links stay inside this WebView.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		originUrl = getArguments().getString("url");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		containerView = inflater.inflate(R.layout.fragment_webnews, container, false);
		return containerView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Pending handler work is removed first, so a bridge runnable posted earlier cannot reach the
	 * WebView after it is destroyed.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler.removeCallbacksAndMessages(null);
		webView.destroy();
		webView.removeAllViews();
		if (null != webView) {
			webView = null;
		}
	}

	/**
	 * The WebView is placed below the status bar by a top margin of the status bar height and
	 * above the chat input layout. Settings, the JavaScript bridge and the client are all set
	 * before any URL is loaded.
	 */
	@Override
	protected void initViews(View view) {
		super.initViews(view);
		backButton = (ImageView) view.findViewById(R.id.iv_back);
		webView = (ObservableWebView) view.findViewById(R.id.webview);
		RelativeLayout.LayoutParams webviewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		webviewLayoutParams.topMargin = DensityUtils.getStatusBarHeight(getActivity());
		webviewLayoutParams.addRule(RelativeLayout.ABOVE, R.id.chat_input_layout);
		webView.setLayoutParams(webviewLayoutParams);
		chatInputLayout = view.findViewById(R.id.chat_input_layout);

		//start initialize web view
		// Sync cookies before loading URL.
		UrlJumpHelper.syncWebCookies(getActivity(), LoginUtils.isLoggedIn(getActivity()), originUrl);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webView.getSettings().setMediaPlaybackRequiresUserGesture(false); // auto play.
		}
		// Page script reaches the JsBridge methods under the name "webplay", for example
		// window.webplay.login().
		webView.addJavascriptInterface(new JsBridge(), "webplay");
		webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 4.4.4; SAMSUNG-SM-N900A Build/tt) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/33.0.0.0 Mobile Safari/537.36");

		webView.setWebViewClient(new WebViewClient() {
			// Returning true means the WebView never navigates by itself. App-scheme links go to
			// an ACTION_VIEW intent, links on the same host as originUrl load in this WebView, and
			// every other link is handed to AppHelper.openUrl. For example, if originUrl has host
			// a.com, a link to a.com/x stays in the view and b.com/y leaves it.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				} else if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(originUrl).getHost())) {
					view.loadUrl(url);
				} else {
					AppHelper.openUrl((Context) getActivity(), url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissLoadingView();
				if (!pageFinished) {
					closeKeyboard();
					loadCommentCount();
					pageFinished = true;
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				LogUtils.info("WebChatWebViewFragment", "whb onReceivedError() errorCode=" + errorCode);
				if (errorCode != 200) {
					loadFailed = true;
					showNetErroView(R.string.tips_net_error, R.drawable.ic_net_error);
				}
			}
		});
		view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});
	}

	/**
	 * A tap on the network error view reloads the page through retry().
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.fragment_net_error_subTree:
				retry();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCollectionClick() {
	}

	/**
	 * Despite its name, this reports how long the load took. The elapsed time since retry() is
	 * bucketed by StatisticsTracker.bucketDuration and sent as the "news_load" analytics event.
	 * For example, a start at 1000 ms and a finish at 3500 ms reports the bucket for 2500 ms.
	 * Nothing is reported if handler is null.
	 */
	protected void closeKeyboard() {
		long value = System.currentTimeMillis() - loadStartTime;
		if (handler != null) {
			final long time = value;
			handler.post(new Runnable() {
				@Override
				public void run() {
					StatisticsTracker.reportUmengEventWithPara(getContext(), "news_load"
							, "" + StatisticsTracker.bucketDuration(time));
				}
			});
		}
	}

	@Override
	protected final void loadData() {
		retry();
	}

	/**
	 * Both flags are reset before each attempt. Without a network only the error view is shown.
	 * Otherwise the loading view is shown and the start time is set before loadUrl, so the
	 * duration later counts from this point.
	 */
	@Override
	public final void retry() {
		loadFailed = false;
		pageFinished = false;
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {//无网处理
			showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
			dismissLoadingView();
			loadFailed = true;
		} else {
			dismissContentEmptyView();
			dismissNetErroView();
			showLoadingView();
			StatisticsTracker.reportUmengEvent(getContext(), "detail_news");
			loadStartTime = System.currentTimeMillis();
			webView.loadUrl(originUrl);
		}
	}

	@Override
	protected final void onShareClick() {
		if (null != newsViewListener) {
			newsViewListener.showShareDialog();
		}
	}

	public final void setNewsViewListener(PlayViewListener.OnNewsViewListener listener) {
		newsViewListener = listener;
	}

	/**
	 * Cookies are synced again with a logged-in state, and then the page is told to refresh. It
	 * gets updateMediaStatus when showKeyboardDelayed() is true, otherwise getCommentData.
	 */
	@Override
	protected void onLoginSuccess() {
		super.onLoginSuccess();
		UrlJumpHelper.syncWebCookies(getActivity(), true, originUrl);
		if (showKeyboardDelayed()) {
			webView.loadUrl("javascript:window.updateMediaStatus()");
		} else {
			webView.loadUrl("javascript:window.getCommentData()");
		}
	}

	/**
	 * Hook that chooses which page function onLoginSuccess calls; here it always returns false, so
	 * getCommentData is used.
	 */
	protected boolean showKeyboardDelayed() {
		return false;
	}

	/**
	 * Object exposed to page script. Its methods run on the WebView's JavaScript thread, so most
	 * of them post their work to the fragment's handler. onDTEvent, webContentLoadFinish,
	 * onFinishRateChanged and jumpToTag run directly on the calling thread.
	 */
	public final class JsBridge {
		@JavascriptInterface
		public final void shareTo(final String platform) {
			if (null == handler)
				return;

			handler.post(new Runnable() {
				@Override
				public void run() {
					if (null != newsViewListener) {
						newsViewListener.shareTo(platform);
					}
				}
			});
		}

		@JavascriptInterface
		public final void videoEnterFullScreen() {
			LogUtils.info("WebChatWebViewFragment", "videoEnterFullScreen");
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (isAdded()) {
						getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						getView().findViewById(R.id.chat_input_layout).setVisibility(View.GONE);
						if (null != newsViewListener) {
							newsViewListener.showTitleBar(false);
						}
					}
				}
			});
		}

		/**
		 * 退出全屏
		 */
		@JavascriptInterface
		public final void videoExitFullScreen() {
			LogUtils.info("WebChatWebViewFragment", "videoExitFullScreen");
			handler.post(new Runnable() {
				@Override
				public void run() {
					restorePortraitLayout();
				}
			});
		}

		@JavascriptInterface
		public final void startBrowser(final String url) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					AppHelper.openUrl((Context) getActivity(), url);
				}
			});
		}

		@JavascriptInterface
		public final void login() {
			if (null == handler) {
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (LoginUtils.isLoggedIn(getActivity())) {
						onLoginSuccess();
					} else {
						clearDraft();
						DTClickParaItem item = new DTClickParaItem(statsItem.getChannel(), statsItem.getPage(), "function", "login", null, null);
						item.setLocation(statsItem.getLocation());
						StatisticsTracker.reportClickItem(getActivity(), item);
						showLoginWindow();
					}
				}
			});
		}

		@JavascriptInterface
		public final void jumpTo(final String url) {
			if (null != handler) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							UrlJumpHelper.handleJsonJump(WebChatWebViewFragment.this, statsItem, url);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}

		@JavascriptInterface
		public final void share(final String data) {
			if (TextViewHelper.isEmpty(data))
				return;

			handler.post(new Runnable() {
				@Override
				public void run() {

					try {
						JSONObject jsonObject = new JSONObject(data);
						shareTitle = jsonObject.getString("title");
						shareContent = jsonObject.getString("content");
						shareImages = jsonObject.getString("images");
						shareUrl = jsonObject.getString("url");
						if (TextUtils.isEmpty(shareImages)) {
							shareImages = "http://static.sports.baofeng.com/icon/share.png";
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}


					if (null == shareDialog) {
						shareDialog = new ShareDialog(getActivity(), shareItemClickListener);
					}
					shareDialog.show();
				}
			});
		}

		@JavascriptInterface
		public final void updateSubscribeState(final String columnId, final boolean isSubscribed) {
			if (TextUtils.isEmpty(columnId)) {
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						int columnTypeCode = TypeUtils.columnTypeToInt(getColumnType());
						String umengEventId;
						if (isSubscribed) {
							ToastUtils.show(App.getAppContext(), App.getAppContext().getString(R.string.subscribe_succ));
							umengEventId = "subscribesuss";
							addSubscription(Long.valueOf(columnId), getColumnType());
						} else {
							ToastUtils.show(App.getAppContext(), App.getAppContext().getString(R.string.cancel_subscribe_succ));
							umengEventId = "subscribecancel";
							SubscribeDao.getInstance(getActivity()).unsubscribe(Long.valueOf(columnId), columnTypeCode);
						}
						OnEventBusInterface.updateSubscribeEvent updateSubscribeEvent = new OnEventBusInterface.updateSubscribeEvent();
						updateSubscribeEvent.setSubscribeType(columnTypeCode);
						updateSubscribeEvent.setSubscribeId(Long.valueOf(columnId));
						EventBus.getDefault().post(updateSubscribeEvent);

						submitComment(umengEventId);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			});
		}

		@JavascriptInterface
		public final void getSubscribeState(final String columnId) {
			if (TextUtils.isEmpty(columnId)) {
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					boolean isSubscribed = SubscribeDao.getInstance(getActivity()).isSubscribed(Long.valueOf(columnId), TypeUtils.columnTypeToInt(getColumnType()));
					webView.loadUrl("javascript:window.setSubscribeState(" + isSubscribed + ")");
				}
			});
		}

		@JavascriptInterface
		public final void getCommentLikeState(final String commentId) {
			if (TextUtils.isEmpty(commentId)) {
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (!isAdded() || webView == null) return;
					boolean isComplemented = CommentsDao.getInstance(getActivity()).hasComment(commentId);
					webView.loadUrl("javascript:window.setCommentLikeState('" + commentId + "'," + isComplemented + ")");
				}
			});
		}

		@JavascriptInterface
		public final void toast(final String content) {
			if (TextUtils.isEmpty(content)) {
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					ToastUtils.show(getActivity(), content);
				}
			});
		}

		@JavascriptInterface
		public final void updateCommentLikeState(final String commentId) {
			if (TextUtils.isEmpty(commentId)) {
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						CommentsDao.getInstance(getActivity()).insertCommentId(Long.valueOf(commentId),
								LoginUtils.isLoggedIn(getActivity()) ? LoginUtils.getLoginString(getActivity(), "login_user_user_id") : "unknown");
						//友盟统计-- 个人点赞数
						StatisticsTracker.reportUmengEventWithPara(getActivity(), "likesuss", "news");
						LogUtils.verbose("umeng", "likesuss  计数一次 news");

					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			});
		}

		/**
		 * 查看大图
		 *
		 * @param imageUrls string
		 */
		@JavascriptInterface
		public final void loadImageList(String imageUrls) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					rawImageList = imageUrls;
					WebChatWebViewFragment.this.imageUrls = rawImageList.split(",");
				}
			});
		}

		@JavascriptInterface
		public final void showImageList(final String imageUrl) {
			if (TextUtils.isEmpty(imageUrl))
				return;

			handler.post(new Runnable() {
				@Override
				public void run() {
					if (!NetworkUtils.isNetworkAvailable(getActivity())) {
						ToastUtils.show(getActivity(), R.string.net_error);
					} else if (NetworkUtils.isWifi(getActivity())) {// 判断网络
						if (imageUrls == null || imageUrls.length == 0) {// 空图片
						} else {// 大图查看
							// The start position is the index of the last entry equal to imageUrl,
							// or 0 when none match. For example, ["a","b","c"] with "b" opens at
							// 1.
							GalleryItem item = new GalleryItem();
							int postion = 0;
							List<GifItem> images = new ArrayList<>();
							for (int i = 0; i < imageUrls.length; i++) {
								GifItem image = new GifItem();
								image.setImage(imageUrls[i]);
								if (imageUrl.equals(imageUrls[i])) {
									postion = i;
								}
								images.add(image);
							}
							item.setImages(images);
							ImageViewerActivity.start(getActivity(), item, postion);
						}
					} else if (imageUrls != null && imageUrls.length == 1) {//一张图片直接查看
						if (imageUrls == null || imageUrls.length == 0) {// 空图片
						} else {// 大图查看
							GalleryItem item = new GalleryItem();
							int postion = 0;
							List<GifItem> images = new ArrayList<>();
							for (int i = 0; i < imageUrls.length; i++) {
								GifItem image = new GifItem();
								image.setImage(imageUrls[i]);
								if (imageUrl.equals(imageUrls[i])) {
									postion = i;
								}
								images.add(image);
							}
							item.setImages(images);
							ImageViewerActivity.start(getActivity(), item, postion);
						}
					} else if (PrefsHelper.getInstance(getActivity()).isAllowNonWifiHd()) {
						if (imageUrls == null || imageUrls.length == 0) {// 空图片
						} else {// 大图查看
							GalleryItem item = new GalleryItem();
							int postion = 0;
							List<GifItem> images = new ArrayList<>();
							for (int i = 0; i < imageUrls.length; i++) {
								GifItem image = new GifItem();
								image.setImage(imageUrls[i]);
								if (imageUrl.equals(imageUrls[i])) {
									postion = i;
								}
								images.add(image);
							}
							item.setImages(images);
							ImageViewerActivity.start(getActivity(), item, postion);
						}
					} else {
						//非wifi下
						dismissTipsDialog();
						TipsDialog.TipsContent tipsContent = new TipsDialog.TipsContent();
						tipsContent.setTitle(getString(R.string.tips_title));
						tipsContent.setContent(getString(R.string.non_wifi_hd_dialog_desc));
						tipsContent.setLeftText(getString(R.string.dialog_cancel));
						tipsContent.setRightText(getString(R.string.dialog_yes));
						tipsDialog = new TipsDialog(getActivity(), tipsContent);
						tipsDialog.setButtonListener(new TipsDialog.ButtonClickListener() {
							@Override
							public void onLeftClick() {
								dismissTipsDialog();
							}

							@Override
							public void onRightClick() {
								PrefsHelper.getInstance(getActivity()).setAllowNonWifiHd();
								if (imageUrls == null || imageUrls.length == 0) {// 空图片
								} else {// 大图查看
									GalleryItem item = new GalleryItem();
									int postion = 0;
									List<GifItem> images = new ArrayList<GifItem>();
									for (int i = 0; i < imageUrls.length; i++) {
										GifItem image = new GifItem();
										image.setImage(imageUrls[i]);
										if (imageUrl.equals(imageUrls[i])) {
											postion = i;
										}
										images.add(image);
									}
									item.setImages(images);
									ImageViewerActivity.start(getActivity(), item, postion);
								}
								dismissTipsDialog();
							}
						});
						// The dialog can only be closed by its two buttons, so one of the listener
						// paths always runs dismissTipsDialog.
						tipsDialog.setCancelable(false);
						tipsDialog.setCanceledOnTouchOutside(false);
						tipsDialog.show();
					}
				}
			});
		}

		@JavascriptInterface
		public void onDTEvent(final String event, final String params) {
			UrlJumpHelper.reportStatisticsEvent(event, params);
		}

		@JavascriptInterface
		public final void onAdClicked(final String adInfo) {
			if (isAdded()) {
				LogUtils.debug("WebChatWebViewFragment", "whb onAdClicked() adinfo=" + adInfo);
				handler.post(new Runnable() {
					@Override
					public void run() {
						chatInputLayout.setVisibility(View.GONE);
						if (null != newsViewListener) {
							newsViewListener.onAdClicked(adInfo);
						}
					}
				});
			}
		}

		@JavascriptInterface
		public final void webContentLoadFinish() {
			if (isAdded() && webView != null) {
				if (!pageFinished) {
					dismissLoadingView();
					loadCommentCount();
					closeKeyboard();
					pageFinished = true;
				}
			}
		}

		@JavascriptInterface
		public final void downloadApp(final String data) {
			if (null == handler) {
				return;
			}

			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject jsonObject = new JSONObject(data);
						String url = jsonObject.getString("downloadUrl");
						String id = jsonObject.getString("adid");
						String packageName = jsonObject.getString("package");
						String mid = jsonObject.getString("mid");
						String ad_id = jsonObject.getString("ad_location");
						AdInfo info = new AdInfo();
						info.url = url;
						info.adid = id;
						info._package = packageName;
						info.mid = mid;
						info.id = ad_id;
						info.ctype = 4;

						AdHelper.handleAdClick(getActivity(), info);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}

		@JavascriptInterface
		public final void saveImage(final String url) {
			if (null == handler) {
				return;
			}

			handler.post(new Runnable() {
				@Override
				public void run() {
					UrlJumpHelper.saveBase64Image(getContext(), url);
				}
			});
		}

		@JavascriptInterface
		public final void getDeviceInfo() {
			if (null == handler)
				return;

			handler.post(new Runnable() {
				@Override
				public void run() {
					String deviceId = "bfsports_" + BfCountUtils.getIMEI(App.getAppContext());
					String encoded = HashUtils.sign(ApiKeys.sharedKey, deviceId);
					webView.loadUrl("javascript:getDeviceIDFromNative('" + encoded + "')");
				}
			});
		}

		@JavascriptInterface
		public final void onFinishRateChanged(final String rateStr) {
			LogUtils.debug("WebChatWebViewFragment", "onFinishRateChanged rate=" + rateStr);
			float rate = Float.parseFloat(rateStr);
			if (finishRate < rate) {
				finishRate = rate;
			}
		}

		@JavascriptInterface
		public final void jumpToTag(final String tagName) {
			UrlJumpHelper.jumpToTag(tagName, getExtraParam(), getActivity(), getSourceTag());
		}
	}

	/**
	 * Hook called by updateSubscribeState with an analytics id; it does nothing here.
	 */
	protected void submitComment(String text) {
	}

	/**
	 * Column type used both for the SubscribeDao type code and for addSubscription; subclasses
	 * return their own type.
	 */
	protected String getColumnType() {
		return "column";
	}

	protected void addSubscription(long subscribeId, String subscribeType) {
	}

	protected String getExtraParam() {
		return "";
	}

	protected String getSourceTag() {
		return "";
	}

	/**
	 * Dismisses and clears the dialog, so a later call does nothing and tipsDialog never points at
	 * a dismissed dialog.
	 */
	final void dismissTipsDialog() {
		if (tipsDialog != null) {
			tipsDialog.dismiss();
			tipsDialog = null;
		}
	}

	/**
	 * Maps each share button to its ShareSDK platform name and shares the fields that the share()
	 * bridge call filled in. The dialog is dismissed after any tap, including ids not matched
	 * here.
	 */
	private View.OnClickListener shareItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.wechat_friend_btn:
					ShareHelper.shareWithTitleAndTag(getActivity(), shareTitle, shareContent, shareUrl, shareImages, Wechat.NAME, null);
					break;
				case R.id.wechat_friend_circle_btn:
					ShareHelper.shareWithTitleAndTag(getActivity(), shareTitle, shareContent, shareUrl, shareImages, WechatMoments.NAME, null);
					break;
				case R.id.sina_weibo_btn:
					ShareHelper.shareWithTitleAndTag(getActivity(), shareTitle, shareContent, shareUrl, shareImages, SinaWeibo.NAME, null);
					break;
				case R.id.qq_friends_btn:
					ShareHelper.shareWithTitleAndTag(getActivity(), shareTitle, shareContent, shareUrl, shareImages, QQ.NAME, null);
					break;
				case R.id.qq_zone_btn:
					ShareHelper.shareWithTitleAndTag(getActivity(), shareTitle, shareContent, shareUrl, shareImages, QZone.NAME, null);
					break;
			}
			shareDialog.dismiss();

		}
	};
	private String shareTitle;
	private String shareContent;
	private String shareUrl;
	private String shareImages;
	private ShareDialog shareDialog;


	@Override
	protected void onCommentCountClick() {
		super.onCommentCountClick();
		webView.loadUrl("javascript:window.scrollToPosition()");
	}
	@Override
	protected final void onTextPickCancelled() {
		super.onTextPickCancelled();
		webView.loadUrl("javascript:window.getMediaStatus()");
	}

	/**
	 * Undoes videoEnterFullScreen: sets portrait, shows the chat input again and shows the title
	 * bar, the last only while the fragment is added.
	 */
	public final void restorePortraitLayout() {
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getView().findViewById(R.id.chat_input_layout).setVisibility(View.VISIBLE);
		if (null != newsViewListener && isAdded()) {
			newsViewListener.showTitleBar(true);
		}
	}

	/**
	 * Back presses go to the page's deviceCb.videoExitFullScreen script rather than closing
	 * anything here.
	 */
	@Override
	public void onBackClicked() {
		webView.loadUrl("javascript:deviceCb.videoExitFullScreen()");
	}

	@Override
	protected final void onCommentPosted() {
		super.onCommentPosted();
		webView.loadUrl("javascript:window.getCommentData()");
	}
}
