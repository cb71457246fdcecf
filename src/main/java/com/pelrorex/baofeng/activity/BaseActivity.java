/*
 * Provides the shared behaviour of the app's screens. On creation it makes the status bar
 * translucent, registers a receiver for match reminders and close requests, pushes itself onto
 * ActivityStack and hooks a screenshot listener that pops up a share panel. Lifecycle callbacks
 * feed statistics and analytics agents, measure stay time between resume and pause, and keep a
 * static count of started screens to decide whether the app is in the foreground. On phones,
 * launch and finish calls add slide transitions, chosen by a start mode set just before the
 * launch. Helpers inflate loading, network-error and empty-state stubs on demand. A login result
 * from another screen triggers a single login run whose success is posted on the event bus.
 */
package com.pelrorex.baofeng.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvilin.statistics.StatisticsTracker;
import com.eguan.monitor.EguanMonitorAgent;
import com.hmt.analytics.HMTAgent;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.database.FollowDao;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.thread.LoginTask;
import com.pelrorex.baofeng.thread.ScreenshotListener;
import com.pelrorex.baofeng.ui.RemindMeDialog;
import com.pelrorex.baofeng.utils.ActivityStack;
import com.pelrorex.baofeng.utils.AppExitUtils;
import com.pelrorex.baofeng.utils.Base64Util;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.UserLoginHelper;
import com.pelrorex.baofeng.utils.json.JsonItemParser;
import com.pelrorex.baofeng.view.LoadingView;
import com.pelrorex.baofeng.view.ScreenshotSharePopup;
import com.pelrorex.baofeng.view.ShareDialog;
import com.lorririx.durian.common.config.ScreenConfig;
import com.lorririx.durian.common.activity.AllActivity;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.MatchViewItem;
import com.lorririx.durian.common.prefs.PrefsHelper;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.LogUtils;

import de.greenrobot.event.EventBus;

public class BaseActivity extends AllActivity implements DialogInterface.OnDismissListener,
		DialogInterface.OnShowListener, View.OnClickListener  {

	private static final String TAG = BaseActivity.class.getSimpleName();

	/**
	 * Shared by every instance. It is incremented in onStart and decremented in onStop, so it
	 * holds how many of these screens are currently started; zero means none is visible.
	 */
	private static int count = 0;

	private BroadcastReceiver receiver;
	
	private ShareDialog shareTopicPopupWindow;
	/**
	 * Status bar height in pixels. It is filled only on API 19 and later by transStatusTools and
	 * stays 0 on older devices.
	 */
	protected int statusBarHeight;
	// 分享时截图
	private ScreenshotListener manager;
	private ScreenshotSharePopup screenshotSharePop;
	/**
	 * True between onPause and onResume. The reminder receiver uses it to skip dialogs for screens
	 * that are not in the foreground.
	 */
	private boolean isPaused = false;

	/**
	 * Transition choice for the next launch: 1 slides from the right, 2 from the bottom, and any
	 * other value uses the left push. It is reset to 0 after each launch.
	 */
	private int startMode = 0;

	private long onResumeTime = 0;
	private long onPauseTime = 0;
    /**
     * Content id sent with the type-4 stay-time report. Subclasses set it together with overriding
     * getDTContentStayType.
     */
    protected String stay_contentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置沉浸式状态栏
		transStatusTools();	
		registerReceiver();
		ActivityStack.getInstance().pushActivity(this);

		// Screen width is cached once in a global and reused by every later screen.
		if(ScreenConfig.screenWidth == 0) {
		    ScreenConfig.screenWidth = DensityUtils.getScreenWidth(this);
		}
		// The listener is fetched through getInstance and given this screen's callback. The start
		// and stop calls in onResume and onPause tie it to the foreground.
		manager = ScreenshotListener.getInstance(this);
		manager.setCallback(new ScreenshotListener.ScreenshotCallback() {
			@Override
			public void onScreenshot(String path) {
				LogUtils.debug("xq", "imagepath is "+path);
				picturePath = path;
				LogUtils.debug("xq", "Product Model: "+Build.MODEL+","+Build.VERSION.SDK+","+Build.VERSION.RELEASE+","+Build.MANUFACTURER);
				// The popup is built once per activity with the first path. Later screenshots
				// reuse it and only swap the image path; onConfigurationChanged drops it so it is
				// rebuilt.
				if (screenshotSharePop == null) {
					screenshotSharePop = new ScreenshotSharePopup(
							BaseActivity.this, path);
				}
				// Devices of one manufacturer never get the popup, though the path is still stored
				// in picturePath.
				if ( !Build.MANUFACTURER.equalsIgnoreCase("HUAWEI") ) {
					screenshotSharePop.setImagePath(picturePath);
					screenshotSharePop.show(getWindow().getDecorView());
					// new Handler() needs a Looper on the calling thread. If the callback runs on
					// a thread without one, the exception is caught and only the delayed path
					// refresh is lost, since the popup is already shown.
					try{
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (screenshotSharePop != null) {
								screenshotSharePop.setImagePath(picturePath);
							}
						}
					}, 1000);
					}catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	protected void transStatusTools(){
		if (Build.VERSION.SDK_INT >= 19) {
	         Window window = getWindow();
	         window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	         statusBarHeight = DensityUtils.getStatusBarHeight(this);
	       }
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	/**
	 * Records the transition for the next launch. This relies on the framework routing
	 * startActivity into the three-argument startActivityForResult, where the mode is read and
	 * reset.
	 */
	public void startActivity(Intent intent, int startMode) {
		this.startMode = startMode;
		startActivity(intent);
	}

	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options, int startMode) {
		this.startMode = startMode;
		startActivityForResult(intent, requestCode, options);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
		super.startActivityForResult(intent, requestCode, options);
		// Transitions apply only on phones. On tablets the mode is still cleared below, so a stale
		// value cannot affect the next launch.
		if (!DensityUtils.isTablet(this)) {
			switch (startMode) {
			case 1:
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				break;
			case 2:
				overridePendingTransition(R.anim.push_bottom_in,
						R.anim.push_bottom_out);
				break;
			default:
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		}
		startMode = 0;
	}

	@Override
	public void finish() {
		super.finish();
		// Closing plays the right-push animation on phones, except for LogoActivity, which keeps
		// the default exit.
		if (!DensityUtils.isTablet(this)) {
			if (!(this instanceof LogoActivity)) {
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatisticsTracker.onResume(this);
		if (manager != null) {
			manager.start();
		}
		AppExitUtils.onActivityResume();
		isPaused = false;
		ScreenConfig.isForeground = true;
		// Start of the stay interval that onPause measures.
		onResumeTime = System.currentTimeMillis();

		// Failures in the analytics agents are caught so they cannot break the resume.
		try {
			HMTAgent.d(this);
			EguanMonitorAgent.getInstance().onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsTracker.onPause(this);
		if (screenshotSharePop != null) {
			screenshotSharePop.dismiss();
		}
		if (manager != null) {
			manager.stop();
		}
		isPaused = true;
		onPauseTime = System.currentTimeMillis();
		// Stay time is reported only for a positive interval after a recorded resume. Example:
		// resumed at 10,000 ms and paused at 13,500 ms gives 3,500 ms as a type-2 report. When a
		// subclass returns a content type, the same interval is reported again as type 4 with
		// stay_contentId.
		if (onResumeTime > 0 && onPauseTime >0 && onPauseTime > onResumeTime) {
			App.getInstance();
			StatisticsTracker.reportStayTime(2, onPauseTime - onResumeTime, null, null);
			if (getDTContentStayType() != null) {
				App.getInstance();
				StatisticsTracker.reportStayTime(4, onPauseTime - onResumeTime, getDTContentStayType(), stay_contentId);
			}
		}
		AppExitUtils.onActivityPause();
		
		try {
			HMTAgent.b(this);
			EguanMonitorAgent.getInstance().onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		count++;
	}

	@Override
	protected void onStop() {
		super.onStop();
		count--;
		// Foreground is recomputed from the shared count, so moving between two of these screens
		// keeps it true; onResume sets it true again anyway.
		ScreenConfig.isForeground = count > 0;
	}

	/**
	 * Hook for subclasses; returning null means no content stay-time report is sent.
	 */
	protected String getDTContentStayType() {
		return null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The popup was built for the old configuration, so it is dismissed and dropped; the next
		// screenshot builds a new one.
		if (screenshotSharePop != null) {
			screenshotSharePop.dismiss();
			screenshotSharePop = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Swaps the content for an empty view before teardown, so the old view tree is detached
		// from the window.
		setContentView(new View(this));
		super.onDestroy();
		manager = null;
		screenshotSharePop = null;
		unRegisterReceiver();
		// Pairs with the pushActivity call in onCreate.
		ActivityStack.getInstance().finishActivity(this);
	}

	private String picturePath = "";
	/**
	 * Guards login so that only one run is in flight; it is cleared only on failure.
	 */
	private boolean isLogin = false;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.info("BaseLoginActivity", "SuS--> onActivityResult: requestCode=" + requestCode + "resultCode=" + resultCode);
		// Result code 1001 marks a returning login screen. Its extras carry the account fields and
		// the two plugin session values.
		if (1001 == resultCode) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String img = bundle.getString("img");
					String name = bundle.getString("name");
					String userId = bundle.getString("userId");
					String token = bundle.getString("token");
					String platform = bundle.getString("loginType");
					String st_asplugin = bundle.getString("st");
					String bfcsid_asplugin = bundle.getString("bfcsid");
					// The session values are saved only when both are non-empty; login runs either
					// way.
					if (!TextUtils.isEmpty(st_asplugin) && ! TextUtils.isEmpty(bfcsid_asplugin)) {
						PrefsHelper.getInstance(this).saveString("st_asplugin", st_asplugin);
						PrefsHelper.getInstance(this).saveString("bfcsid_asplugin", bfcsid_asplugin);
					}
					login();
					// Token and session values appear as *** in the log, and empty ones print as
					// empty.
					LogUtils.info("BaseActivity","SuS--> onActivityResult: img=" + img + "name=" + name + "userId=" + userId
									+ "token=" + (TextUtils.isEmpty(token) ? "" : "***") + "platform=" + platform);
					LogUtils.info("BaseActivity","SuS--> onActivityResult: st_asplugin=" + (TextUtils.isEmpty(st_asplugin) ? "" : "***")
									+ "   bfcsid_asplugin=" + (TextUtils.isEmpty(bfcsid_asplugin) ? "" : "***"));
				}
			}
		}
	}
	
	/**
	 * Because it is synchronized on the isLogin flag, repeated results while a login is in flight
	 * start no second one. On success the flag stays set, the user id is passed to the statistics
	 * tracker, and a successful LoginEvent is posted, which BaseLoginActivity screens turn into
	 * onLoginSuccess.
	 */
	private synchronized void login() {
		if (!isLogin) {
			isLogin = true;

			UserLoginHelper.login(this, new LoginTask.LoginListener() {

				@Override
				public void onLoginSuccess(String headImg) {
					LogUtils.error("xq", "onLoadUserInfoSuccess headImg="
							+ headImg);
					StatisticsTracker.setUserId(LoginUtils.getLoginString(
							BaseActivity.this,
							"login_user_user_id"));
					EventBus.getDefault().post(new OnEventBusInterface.LoginEvent(true));
				}

				@Override
				public void onLoginFailed(String err) {
					// Clearing the flag lets a later result try again.
					isLogin = false;
					LogUtils.error("xq", "onLoadUserInfoFailed err=" + err);
					if ("10003".equals(err)) {
					}
				}
			}, false);
		}
	}

	private String getUserInfo() {

		String string = LoginUtils.getLoginString(this,
				"login_user_token")
				+ ":"
				+ LoginUtils.getLoginString(this,
						"login_user_user_id");
		return Base64Util.encode(string.getBytes());
	}
	
	/**
	 * 设置沉浸式布局
	 */
	protected void setImmerseLayout(View view) {
		// Top padding equals the status bar height, so content starts below the translucent bar
		// set in transStatusTools.
		if (Build.VERSION.SDK_INT >= 19) {
			view.setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0);
		}
	}
	
	protected void setDividerGone(){
		findViewById(R.id.view_divider).setVisibility(View.GONE);
	}

	/**
	 * Walks the tree depth-first, detaching background callbacks and clearing ImageView drawables,
	 * and returns at once on a null view. AdapterView subtrees are skipped because AdapterView
	 * throws on removeAllViews. Every other group is emptied after its children are cleared.
	 */
	protected void unbindDrawables(View view) {
		if (view == null)
			return;
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			if (!(view instanceof AbsSpinner) && !(view instanceof AbsListView)) {
				((ViewGroup) view).removeAllViews();
			}
		}
	}

	/**
	 * Requires an iv_back view in the current layout. The click goes through finishActivity, so
	 * subclasses can change what back does.
	 */
	public void initBackButton() {
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
	}
	
	
	
	public void finishActivity(){
		finish();
		
	}

	/**
	 * 普通标题
	 */
	public void setTitleBar(int textId) {
		// Requires a tv_bar_title view in the current layout.
		TextView titleView = (TextView)findViewById(R.id.tv_bar_title);
		titleView.setText(textId);
	}
	
	public void setTitleBar(String text) {
		TextView titleView = (TextView)findViewById(R.id.tv_bar_title);
		titleView.setText(text);
	}

	/**
	 * A ViewStub inflates only once and is then replaced by its layout, which carries subTreeId.
	 * So the subtree is looked up first, and the stub only when the subtree is absent; null comes
	 * back when neither exists.
	 */
	protected View inflateSubView(int stubId, int subTreeId) {
		View subView = findViewById(subTreeId);
		if (subView == null) {
			ViewStub stub = (ViewStub) findViewById(stubId);
			if (stub != null) {
				subView = stub.inflate();
			}
		}
		return subView;
	}

	/*************************** 正在加载 ***********************************/

	protected void showLoadingView() {
		View loadingView = inflateSubView(R.id.activity_loading_stub,
				R.id.activity_loading_subTree);

		if (loadingView != null) {
			LoadingView loading_view = (LoadingView) loadingView
					.findViewById(R.id.loading_view);
			if (loading_view != null) {
				loading_view.startLoading();
			}
		}

	}

	/**
	 * Uses findViewById instead of inflateSubView, so dismissing before any show inflates nothing.
	 */
	protected void dismissLoadingView() {

		View loadingView = findViewById(R.id.activity_loading_subTree);

		if (loadingView != null) {
			LoadingView loading_view = (LoadingView) loadingView
					.findViewById(R.id.loading_view);
			if (loading_view != null) {
				loading_view.stopLoading();
			}
		}

	}

	/************************** 网络请求失败 ************************************/
	protected void showNetErroView(int resId,int imgResId) {
		View netErrorView = inflateSubView(R.id.activity_net_error_stub,
				R.id.activity_net_error_subTree);

		if (netErrorView != null) {
			netErrorView.setVisibility(View.VISIBLE);

			ImageView error_saying_bg_imageview = (ImageView) netErrorView
					.findViewById(R.id.error_saying_bg_imageview);
			if(error_saying_bg_imageview != null){
				error_saying_bg_imageview.setImageResource(imgResId);
			}
			// findViewById on a view also matches the view itself, so this finds the subtree root.
			// Tapping it calls onClick, which subclasses can override.
			View stub = netErrorView.findViewById(R.id.activity_net_error_subTree);
			TextView error_saying_bg_textview = (TextView) netErrorView
					.findViewById(R.id.error_saying_bg_textview);
			if (error_saying_bg_textview != null) {
				error_saying_bg_textview.setText(resId);
			}
			if (stub != null) {
				stub.setOnClickListener(this);
			}
		}

	}

	protected void dismissNetErroView() {

		View netErrorView = findViewById(R.id.activity_net_error_subTree);

		if (netErrorView != null) {
			netErrorView.setVisibility(View.GONE);
		}

	}

	/************************ 服务器返回为空 *********************************/
	protected void showContentEmptyView() {
		View emptyView = inflateSubView(R.id.activity_empty_stub,
				R.id.activity_empty_subTree);
		if(emptyView != null){
			emptyView.setVisibility(View.VISIBLE);
			// Only this variant makes the empty view clickable through onClick; the variant with
			// resource ids sets no listener.
			emptyView.setOnClickListener(this);
		}
	
	}

	protected void showContentEmptyView(int strResId,int ImgResId) {
		View emptyView = inflateSubView(R.id.activity_empty_stub,
				R.id.activity_empty_subTree);
		if(emptyView != null){
			emptyView.setVisibility(View.VISIBLE);

			ImageView iv_empty = (ImageView)emptyView.findViewById(R.id.saying_bg_imageview);
			TextView tv_empty =(TextView) emptyView.findViewById(R.id.saying_bg_textview);
			if(iv_empty != null){
				iv_empty.setImageResource(ImgResId);
			}
			if(tv_empty != null){
				tv_empty.setText(strResId);
			}
		}
	
	}
	
	protected void dismissContentEmptyView() {

		View emptyView = findViewById(R.id.activity_empty_subTree);

		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onShow(DialogInterface dialog) {
		

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		
	}

	@Override
	public void onClick(View v) {
		
	}


	
	/**************************** 提醒盒子 *************************************/

	private void registerReceiver() {
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null) {
					String action = intent.getAction();
					if (TextUtils.equals(action,
							"com.pelrorex.baofeng.BROADCAST_ALARM")) {
						// Alarms are ignored while paused, so only a resumed screen reports the
						// push and shows the reminder.
						if (isPaused) {
							return;
						}
						long id = intent.getLongExtra("id", 0);
						App.getInstance();
						StatisticsTracker.reportPush(1, String.valueOf(id), "match", 2, "3", null);
						showDialogRemindMe(id);
					} else if (TextUtils.equals(action,
							"com.pelrorex.baofeng.CLOSE_ACTION")) {
						// Every registered screen receives the close broadcast, and closeActivity
						// decides whether to finish.
						closeActivity();
					}
				}
			}

		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.pelrorex.baofeng.BROADCAST_ALARM");
		intentFilter.addAction("com.pelrorex.baofeng.CLOSE_ACTION");
		// The RECEIVER_NOT_EXPORTED flag exists from API 33 and keeps broadcasts from other apps
		// out. Older versions register without flags.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter);
		}
	}

	protected void closeActivity() {
		// PlayMainActivity stays open on the close broadcast; subclasses can override this choice.
		if (!(this instanceof PlayMainActivity)) {
			finish();
		}
	}

	private void showDialogRemindMe(long id) {

		// The match JSON is stored under the alarm id; with no stored message, no dialog appears.
		String json = FollowDao.getInstance(this).getMessage(id);
		if (TextUtils.isEmpty(json)) {
			return;
		}
		JsonItemParser parser = new JsonItemParser();
		BaseMatch match = parser.parseMatch(json);
		if (match != null) {
			// Seconds until the match starts, comparing start_tm in seconds with the current time
			// converted from milliseconds.
			long offTime = match.getStart_tm()
					- System.currentTimeMillis() / 1000;
			// The dialog appears only with at least one whole minute left. Examples: 1,500 s left
			// gives 25, shown as 25 plus the minute string; 4,000 s gives 66, shown as the
			// one-hour string; 45 s gives 0 and no dialog.
			if (offTime / 60 > 0) {

				String timeStr;
				if (offTime / 60 >= 60) {
					timeStr = getString(R.string.one_hour);
				} else {
					timeStr = (offTime / 60) + getString(R.string.minute);
				}
				String message;
				if (TextUtils.equals(match.getType(),
						"matchvarious")) {
					message = getString(R.string.match_various_remind_me,
							match.getTitle(), timeStr);
				} else {
					// Other match types get a left VS right title only when they can convert to a
					// MatchViewItem; otherwise the title is empty.
					if (match instanceof MatchViewItem.IMatchViewParse) {
						MatchViewItem viewItem = ((MatchViewItem.IMatchViewParse) match)
								.toMatchViewItem();
						String title = viewItem.getLeftName() + "VS"
								+ viewItem.getRightName();
						message = getString(R.string.match_remind_me, title,
								timeStr);
					} else {
						message = getString(R.string.match_remind_me, "",
								timeStr);
					}
				}
				RemindMeDialog dialog = new RemindMeDialog(this, id, message);
				// This screen listens for show and dismiss; both handlers are empty here and can
				// be overridden.
				dialog.setOnShowListener(this);
				dialog.setOnDismissListener(this);
				dialog.show();
			}
		}
	}
	/**
	 * Nulling the field makes a second call do nothing.
	 */
	private void unRegisterReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}
}
