/*
 * Adds login and appointment events to BaseActivity. Each screen registers with EventBus after
 * creation and unregisters on destroy. Its main-thread handlers route a LoginEvent to
 * onLoginSuccess or onLoginOut, and an AppointmentStateEvent to onAppointmentStateChanged; all
 * three are empty hooks for subclasses. showReLogin handles an expired token by logging out,
 * clearing stored social-platform accounts and asking for login again.
 */
package com.pelrorex.baofeng.activity;

import android.os.Bundle;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.utils.AppHelper;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.lorririx.durian.common.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class BaseLoginActivity extends BaseActivity implements
		OnEventBusInterface.OnAppointmentStateListener, OnEventBusInterface.OnLoginListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	protected void onLoginSuccess() {

	}

	protected void onLoginOut() {

	}

	protected void showLoginWindow() {
		AppHelper.requireLogin(this);
	}

	protected void showReLogin() {
		ToastUtils.show(this, R.string.token_timeout_relogin_please);
		// A failed logout is only printed, so cache clearing and the login prompt still happen.
		try {
			LoginUtils.logout(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		clearAuthorCache();
		showLoginWindow();
	}

	@Override
	public void onEventMainThread(OnEventBusInterface.LoginEvent event) {
		if (event.hasLoginSucc()) {
			onLoginSuccess();
		} else {
			onLoginOut();
		}
	}

	@Override
	public void onEventMainThread(OnEventBusInterface.AppointmentStateEvent event) {
		onAppointmentStateChanged(event.getMatchId());
	}

	protected void onAppointmentStateChanged(String matchId) {
	}

	/**
	 * 清除授权缓存信息
	 */
	private void clearAuthorCache() {
		// For each platform, a valid stored account record is removed first, then the platform's
		// own account is removed too.
		Platform[] platforms = ShareSDK.getPlatformList();
		if (platforms != null) {
			for (Platform platform : platforms) {
				PlatformDb db = platform.getDb();
				if (db.isValid()) {
					db.removeAccount();
				}
				platform.removeAccount(true);
			}
		}

	}

}
