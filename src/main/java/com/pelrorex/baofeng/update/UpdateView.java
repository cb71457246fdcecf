/*
 * Runs the app update flow from check to install. startCheck builds the dialog and starts
 * UpdateCheckTask, whose callbacks (onUpdate, onNoUpdate, onError) fill the dialog by update type
 * or report the outcome. Button clicks switch the ViewFlipper between description, progress, pause
 * and retry children and start downloads through DownloadActions. Binding DownloadManager
 * registers this object for state and progress callbacks, which are matched to downloadItem and
 * applied on the UI thread. The flags paused, apkReady and serviceBound carry state between clicks
 * and callbacks, and releaseDialog unregisters and unbinds before dismissing the dialog.
 */
package com.pelrorex.baofeng.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.UpdateDescAdapter;
import com.pelrorex.baofeng.dl.util.DownloadActions;
import com.pelrorex.baofeng.dl.util.DownloadFileHelper;
import com.pelrorex.baofeng.dl.domain.DownloadItem;
import com.pelrorex.baofeng.dl.manager.DownloadManager;
import com.pelrorex.baofeng.dl.manager.DownloadObserver;
import com.pelrorex.baofeng.prefs.PreferenceStore;
import com.pelrorex.baofeng.thread.UpdateCheckTask;
import com.pelrorex.baofeng.utils.ActivityStack;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.FileUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.view.CommonDialog;
import com.dorvilin.statistics.StatisticsTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * One instance handles one check. It acts as the click listener for every dialog button, the check
 * listener and the download callback, so all shared state lives in the fields below.
 */
public class UpdateView implements View.OnClickListener, DownloadObserver.DownloadCallback, UpdateCheckTask.UpdateCheckListener {
	private static final String LOGTAG = "UpdateView";
	private Activity activity;
	private CommonDialog dialog;
	private ProgressBar progressBar;
	private TextView progressText;
	/**
	 * Set by downloadApk and null until then; callbacks are matched against it, and pause and stop
	 * actions are sent for it.
	 */
	private DownloadItem downloadItem;
	/**
	 * Assigned only in onServiceConnected, so it stays null until a binding completes.
	 */
	private DownloadManager downloadManager;
	private UpdateItem updateItem;
	/**
	 * Set while the pause view is shown; while true, showRetryView returns at once, so a failure
	 * report does not replace the pause view.
	 */
	private boolean paused = false;
	/**
	 * True once the APK file exists or a callback reports state 3; a later pause or cancel click
	 * then also exits the app.
	 */
	private boolean apkReady = false;
	/**
	 * A silent check shows no checking spinner and no "newest" toast, and onUpdate may drop its
	 * dialog through isNeedShowDialog.
	 */
	private boolean silentCheck;
	private View pauseView;
	private ProgressDialog checkingDialog;

	/**
	 * Must run before any listener callback, because it creates dialog and pauseView, which
	 * onUpdate and onError use directly. The dialog is built here but not shown; only onUpdate
	 * calls show.
	 */
	public void startCheck(boolean silentCheck){
		this.silentCheck = silentCheck;
		if (!silentCheck) {
			checkingDialog = new ProgressDialog(this.activity);
			checkingDialog.setMessage(activity.getString(R.string.common_checking));
			checkingDialog.show();
		}
		dialog = new CommonDialog(this.activity, R.style.CommonDialogStyle);
		dialog.setContentView(R.layout.update_dialog);
		dialog.init(activity);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.back_ground_for_upgrade_bg);
		pauseView = dialog.findViewById(R.id.update_dialog_title_pause);
		if (pauseView !=null) {
			pauseView.setOnClickListener(this);
		}
		UpdateCheckTask checkTask = new UpdateCheckTask(this.activity,this,this.silentCheck);
		checkTask.execute("");
	}
	@Override
	public void onUpdate(UpdateItem updateItem) {
		this.updateItem = updateItem;
		dismissChecking();
		// Only silent checks are filtered. If the dialog is not needed it is set to null, so later
		// clicks and showRetryView return early.
		if (silentCheck) {
			boolean isNeedShowDialog = isNeedShowDialog();
			if (!isNeedShowDialog) {
				dialog.dismiss();
				dialog = null;
				StatisticsTracker.reportUmengEventWithPara(activity, "updateView_show", "0");
				return;
			}
		}
		// Types 0 and 3 get the dismissible layout with both buttons, and type 1 hides the left
		// button and makes the dialog non-cancelable. Any other type matches no case and shows the
		// dialog as inflated.
		switch (this.updateItem.getType()) {
			case 0:
			case 3:
				ViewFlipper flipper = (ViewFlipper) dialog.findViewById(R.id.update_dialog_flipper);
				UpdateDescAdapter adapter = new UpdateDescAdapter(activity, this.updateItem.getDescContentList());
				ViewGroup.LayoutParams lp = ((ViewFlipper) dialog.findViewById(R.id.update_dialog_flipper)).getLayoutParams();
				// A description flipper of 170dp and a header of 200dp, both on their first child,
				// form the normal description layout.
				lp.height = DensityUtils.dip2px(activity, 170);
				((ViewFlipper) dialog.findViewById(R.id.update_dialog_flipper)).setLayoutParams(lp);
				flipper.setDisplayedChild(0);
				lp = ((ViewFlipper) dialog.findViewById(R.id.update_header_flipper)).getLayoutParams();
				lp.height = DensityUtils.dip2px(activity, 200f);
				((ViewFlipper) dialog.findViewById(R.id.update_header_flipper)).setLayoutParams(lp);
				((ViewFlipper) dialog.findViewById(R.id.update_header_flipper)).setDisplayedChild(0);
				ListView listView = ((ListView) dialog.findViewById(R.id.update_dialog_normal_desc_listview));
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
				// More than eight lines caps the list at 225 pixels, not dp, so the dialog height
				// stays bounded; shorter lists keep their layout height.
				if (this.updateItem.getDescContentList().size() > 8) {
					params.height = 225;
				}
				listView.setLayoutParams(params);
				listView.setAdapter(adapter);
				pauseView.setVisibility(View.GONE);
				((TextView) dialog.findViewById(R.id.update_dialog_title)).setText(this.updateItem.getDescTitle());
				dialog.findViewById(R.id.update_dialog_title_layout).setVisibility(View.VISIBLE);
				dialog.findViewById(R.id.update_dialog_normal_leftBtn).setVisibility(View.VISIBLE);
				dialog.findViewById(R.id.update_dialog_normal_leftBtn).setOnClickListener(this);
				dialog.findViewById(R.id.update_dialog_normal_rightBtn).setOnClickListener(this);
				break;
			case 1:
				dialog.findViewById(R.id.update_dialog_normal_leftBtn).setVisibility(View.GONE);
				dialog.findViewById(R.id.update_dialog_normal_leftBtn).setOnClickListener(null);
				ViewFlipper flipper_force = (ViewFlipper) dialog.findViewById(R.id.update_dialog_flipper);
				UpdateDescAdapter adapter_force = new UpdateDescAdapter(activity, this.updateItem.getDescContentList());
				dialog.setCancelable(false);
				flipper_force.setDisplayedChild(1);
				ListView listView_force = ((ListView) dialog.findViewById(R.id.update_dialog_force_desc_listview));
				LinearLayout.LayoutParams params_force = (LinearLayout.LayoutParams) listView_force.getLayoutParams();
				if (this.updateItem.getDescContentList().size() > 8) {
					params_force.height = 225;
				}
				listView_force.setLayoutParams(params_force);
				listView_force.setAdapter(adapter_force);
				((TextView) dialog.findViewById(R.id.update_dialog_title)).setText(this.updateItem.getDescTitle());
				dialog.findViewById(R.id.update_dialog_force_centerBtn).setOnClickListener(this);
				break;
		}
		// Nothing is shown or recorded when the activity is gone or finishing.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		dialog.show();
		// Records today's day of year and raises the shown count; isNeedShowDialog reads both to
		// allow type-0 prompts at most once a day and fewer than three times in total.
		PreferenceStore.getInstance(activity).setCheckUpdateDay(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
		PreferenceStore.getInstance(activity).setCheckUpdateCount(PreferenceStore.getInstance(activity).getCheckUpdateCount() + 1);
		StatisticsTracker.reportUmengEventWithPara(activity, "updateView_show", "1");
	}

	@Override
	public void onError() {
		dismissChecking();
		// The retry child is set up on the dialog built by startCheck.
		showRetryView();
	}

	@Override
	public void onNoUpdate() {
		dismissChecking();
		if (!silentCheck) {
			Toast.makeText(this.activity, R.string.common_has_been_newsest, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Does nothing for silent checks, where checkingDialog stays null.
	 */
	private void dismissChecking(){
		if (checkingDialog != null && checkingDialog.isShowing()) {
			checkingDialog.dismiss();
		}
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder binderBase) {
			// The service must return a DownloadManager.DownloadBinder. Registering here is the
			// only path by which download callbacks reach this object, so progress views stay
			// unchanged until binding completes.
			DownloadManager.DownloadBinder binder = (DownloadManager.DownloadBinder) binderBase;
			UpdateView.this.downloadManager = binder.getService();
			downloadManager.registerCallback(UpdateView.this);
		}

		public void onServiceDisconnected(ComponentName className) {
			
		}
	};

	public UpdateView(Activity act) {
		this.activity = act;
	}

	/**
	 * Shows flipper child 4 with its fail buttons plus the pause control: fail_left exits the app
	 * and fail_right downloads again.
	 */
	private void showRetryView() {
		if(dialog == null || paused){
			return;
		}
		ViewFlipper flipper = (ViewFlipper) dialog.findViewById(R.id.update_dialog_flipper);
		flipper.setDisplayedChild(4);
		pauseView.setVisibility(View.VISIBLE);
		dialog.findViewById(R.id.update_dialog_fail_leftBtn).setOnClickListener(this);
		dialog.findViewById(R.id.update_dialog_fail_rightBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ignores clicks that arrive before a check result exists or after a silent check dropped
		// the dialog.
		if (dialog == null || updateItem == null) {
			return;
		}
		switch (v.getId()) {
			case R.id.update_dialog_force_centerBtn_cancel:
			case R.id.update_dialog_title_pause:
				LogUtils.d(LOGTAG, "onClick update_dialog_title_pause");
				// When the APK is already present, the dialog is released and stopDownloadAndExit
				// runs before the pause steps below.
				if (apkReady) {
					releaseDialog();
					stopDownloadAndExit();
				}
				dialog.findViewById(R.id.update_dialog_force_centerBtn_cancel).setOnClickListener(this);
				paused = true;
				pauseView.setVisibility(View.GONE);
				ViewFlipper pauseFlipper = (ViewFlipper) dialog.findViewById(R.id.update_dialog_flipper);
				pauseFlipper.setDisplayedChild(3);
				dialog.findViewById(R.id.update_dialog_pause_leftBtn).setOnClickListener(this);
				dialog.findViewById(R.id.update_dialog_pause_rightBtn).setOnClickListener(this);
				// The service binding is kept while paused; on resume, bindDownloadService sees
				// serviceBound and does not bind again.
				DownloadActions.pauseDownload(activity, downloadItem);
				break;
			case R.id.update_dialog_normal_leftBtn:
				LogUtils.d(LOGTAG, "onClick update_dialog_normal_leftBtn");
				StatisticsTracker.reportUmengEventWithPara(activity, "updateView_click", "0");
				// Declining only reports the click and closes the dialog; no download state is
				// touched.
				releaseDialog();
				break;
			case R.id.update_dialog_normal_rightBtn:
				LogUtils.d(LOGTAG, "onClick update_dialog_normal_rightBtn");
				// Accepting a normal update closes the dialog first and downloads with
				// isShowNotification set, since no progress view stays on screen.
				releaseDialog();
				StatisticsTracker.reportUmengEventWithPara(activity, "updateView_click", "1");
				downloadApk(true);
				break;
			case R.id.update_dialog_force_centerBtn:
				LogUtils.d(LOGTAG, "onClick update_dialog_force_centerBtn");
				ViewFlipper flipper = (ViewFlipper) dialog.findViewById(R.id.update_dialog_flipper);
				ViewGroup.LayoutParams lp = ((ViewFlipper) dialog.findViewById(R.id.update_dialog_flipper)).getLayoutParams();
				// A forced update switches to the progress layout: the flipper at 126dp shows
				// child 2, the header at 50dp shows child 1, the description list is hidden and
				// the pause control is shown.
				lp.height = DensityUtils.dip2px(activity, 126f);
				((ViewFlipper) dialog.findViewById(R.id.update_dialog_flipper)).setLayoutParams(lp);
				flipper.setDisplayedChild(2);
				lp = ((ViewFlipper) dialog.findViewById(R.id.update_header_flipper)).getLayoutParams();
				lp.height = DensityUtils.dip2px(activity, 50f);
				((ViewFlipper) dialog.findViewById(R.id.update_header_flipper)).setLayoutParams(lp);
				((ViewFlipper) dialog.findViewById(R.id.update_header_flipper)).setDisplayedChild(1);
				dialog.findViewById(R.id.update_dialog_force_desc_listview).setVisibility(View.GONE);
				((TextView) dialog.findViewById(R.id.update_dialog_title_notitleimg)).setText(R.string.update_dialog_title_updating);
				pauseView.setVisibility(View.VISIBLE);
				progressBar = ((ProgressBar) dialog.findViewById(R.id.progress_bar));
				progressText = ((TextView) dialog.findViewById(R.id.progress_textview));
				dialog.findViewById(R.id.update_dialog_force_centerBtn_cancel).setOnClickListener(this);
				// Binds before the download starts, so progress callbacks can reach the progress
				// bar fetched above.
				bindDownloadService();
				StatisticsTracker.reportUmengEventWithPara(activity, "updateView_click", "1");
				downloadApk(false);
				break;
			case R.id.update_dialog_pause_leftBtn:
				// Giving up from the pause view pauses the download, closes the dialog, stops the
				// download and exits the app.
				LogUtils.d(LOGTAG, "onClick update_dialog_pause_leftBtn");
				DownloadActions.pauseDownload(activity, downloadItem);
				releaseDialog();
				stopDownloadAndExit();
				break;
			case R.id.update_dialog_pause_rightBtn:
				// Resuming clears paused, so failures can show the retry view again. It then
				// repeats the progress setup and downloads without a notification.
				paused = false;
				LogUtils.d(LOGTAG, "onClick update_dialog_pause_rightBtn");
				pauseView.setVisibility(View.VISIBLE);
				ViewFlipper flipper2 = (ViewFlipper) dialog.findViewById(R.id.update_dialog_flipper);
				flipper2.setDisplayedChild(2);
				progressBar = ((ProgressBar) dialog.findViewById(R.id.progress_bar));
				progressText = ((TextView) dialog.findViewById(R.id.progress_textview));
				dialog.findViewById(R.id.update_dialog_force_centerBtn_cancel).setOnClickListener(this);
				bindDownloadService();
				StatisticsTracker.reportUmengEventWithPara(activity, "updateView_click", "1");
				downloadApk(false);
				break;
			case R.id.update_dialog_fail_leftBtn:
				LogUtils.d(LOGTAG, "onClick update_dialog_error_leftBtn");
				releaseDialog();
				stopDownloadAndExit();
				break;
			case R.id.update_dialog_fail_rightBtn:
				LogUtils.d(LOGTAG, "onClick update_dialog_error_rightBtn");
				// Retry returns to the progress child and downloads again; the serviceBound check
				// prevents a second bind.
				ViewFlipper tempFlipper = (ViewFlipper) dialog.findViewById(R.id.update_dialog_flipper);
				tempFlipper.setDisplayedChild(2);
				bindDownloadService();
				downloadApk(false);
				break;
		}
	}

	private void downloadApk(boolean mShowNotification){
		// The file name is descTitle followed by version: title "App" with version 12 gives
		// "App12.apk" in the download directory.
		String fileName = updateItem.getDescTitle() + updateItem.getVersion() + ".apk";
		String temDir = FileUtils.getDownloadDir(activity);
		downloadItem = new DownloadItem(updateItem.getUrl(), FileUtils.getDownloadDir(activity) + fileName);
		downloadItem.title = updateItem.getDescTitle();
		downloadItem.isShowNotification = mShowNotification;
		downloadItem.isAutoInstallAPK = true;
		downloadItem.isDownloadInMobileNetwork = true;
		File file = new File(FileUtils.getDownloadDir(activity) + fileName);
		// An existing file with this name is installed at once and no download starts. Otherwise
		// the item is stopped and then started.
		if(file.exists()){
			apkReady= true;
			DownloadFileHelper.installApk(activity, file);
		}else{
			DownloadActions.stopDownload(activity, downloadItem);
			DownloadActions.startDownload(activity, downloadItem);
		}
	}

	/**
	 * True from bindService until releaseDialog clears it, so each bind is matched by at most one
	 * unbind.
	 */
	private boolean serviceBound;

	private void bindDownloadService() {
		// When DensityUtils.isBindDisabled returns true nothing is bound, and no download
		// callbacks arrive.
		if (!DensityUtils.isBindDisabled(App.getContext()) && !serviceBound) {
			LogUtils.d(LOGTAG, "bind");
			Intent intent = new Intent(activity, DownloadManager.class);
			activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
			serviceBound = true;
		}
	}

	private void releaseDialog() {
		// Unregisters before unbinding so no callback reaches a dismissed dialog. Any exception
		// from either step is printed, and serviceBound is cleared regardless.
		if (serviceBound) {
			try {
				if(downloadManager != null){
					downloadManager.unregisterCallback(UpdateView.this);
				}
				LogUtils.d(LOGTAG, "unbind");
				activity.unbindService(serviceConnection);
			} catch (Exception e) {
				e.printStackTrace();
			}

			serviceBound = false;
		}
		// dismiss leaves the field set, so onClick still passes its null check afterwards.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private void stopDownloadAndExit() {
		// Stops the download, releases the dialog and service, finishes every activity and exits.
		// Any Throwable along the way ends the sequence silently.
		try {
			// 停止下载
			DownloadActions.stopDownload(activity, downloadItem);
			releaseDialog();
			ActivityStack.finishAll();
			com.pelrorex.baofeng.utils.AppExitUtils.exit();
		} catch (Throwable e) {
			// do nothing
		}
	}
	
	/**
	 * Always true for a type-1 update. For a type-0 update it is true only when today differs from
	 * the stored check day, at least seven days have passed since first run, and fewer than three
	 * prompts were shown. Any other type, or a null item, gives false.
	 */
	private boolean isNeedShowDialog(){
		PreferenceStore pref = PreferenceStore.getInstance(activity);
		int type = -1;
		if (updateItem == null) {
			
		}else {
			LogUtils.d("NormalUpdate", "updateItem.getType():" + updateItem.getType());
			if (updateItem.getType() == 0) {//普通更新,判断弹窗条件
				long firstRunTime = pref.getFirstRunTime();
				Date date = new Date(firstRunTime);
				Calendar firstCal = Calendar.getInstance();
				firstCal.setTime(date);
				int firstInstallYear = firstCal.get(Calendar.YEAR);
				int firstInstallDay = firstCal.get(Calendar.DAY_OF_YEAR);
				int currentYear = Calendar.getInstance().get(Calendar.YEAR);
				int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
				int sp_checkupdate_day = pref.getCheckUpdateDay();
				LogUtils.d("NormalUpdate", "firstYear:" + firstInstallYear + "-firstDay:" + firstInstallDay);
				LogUtils.d("NormalUpdate", "currentYear:" + currentYear + "-currentDay:" + currentDay);
				LogUtils.d("NormalUpdate", "checkUpdateDay:" + sp_checkupdate_day);
				if (currentYear == firstInstallYear) {//同一年
					if (currentDay != sp_checkupdate_day) {//不是当天
						// Example: first run on day 100 and today is day 110, so 110 - 100 = 10 >
						// 6, and with a count of 2 the dialog shows.
						if (currentDay - firstInstallDay > 6) {//与第一次相比至少7天
							if (pref.getCheckUpdateCount() < 3) {//检查更新次数小于3次
								LogUtils.d("NormalUpdate", "currentYear == firstYear:dialog will show");
								type = 1;
							}
						}
					}
				} else {//不是同一年 
					if(currentYear > firstInstallYear){//跨年
						// Across a year end the gap is counted with 365 days: first run on day 360
						// and today is day 5 give 365 - 360 + 5 = 10.
						if ((365 - firstInstallDay + currentDay) > 6) {//与第一次相比至少7天
							if (pref.getCheckUpdateCount() < 3) { //检查更新次数小于3次
								LogUtils.d("NormalUpdate", "currentYear > firstYear:dialog will show");
								type = 1;
							}
						}
					}
				}
			}else if (updateItem.getType() == 1) {//强制更新
				LogUtils.d("NormalUpdate", "force update dialog will show");
				type = 1;
			}
		}
		return (type == -1) ? false : true;
	}

	@Override
	public void onDownloadStateChanged(DownloadItem item) {
		LogUtils.d(LOGTAG, "onDownloadStateChanged " + item);
		// Only the item this view started is handled, using DownloadItem's equals.
		if (!item.equals(downloadItem)) {
			return;
		}
		// State is copied into the field rather than replacing it. The Runnable reads the field
		// when it runs, so it renders the latest copied state.
		DownloadItem.copyState(item, downloadItem);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DownloadItem di = downloadItem;
				LogUtils.d(LOGTAG, "updateview updateProgress" + di);
				// State 2 updates the percentage, state 5 shows the retry view, and state 3
				// restores the forced-update description layout and marks the APK ready. Other
				// states change nothing.
				switch (di.downloadState) {
					case 2:
						if (progressBar != null && progressText != null && UpdateView.this.dialog != null) {
							long totalSize = di.totalSize;
							long downLoadedSize = di.downloadedSize;
							// A zero total skips the percentage. Example: 512 of 2048 bytes gives
							// 100 * 512 / 2048 = 25, shown as 25% on a bar whose max is 100.
							if (totalSize != 0) {
								// A negative result, for example when 100 * downloadedSize
								// overflows a long, shows 0% and sets the bar in hundredths of the
								// raw sizes instead.
								if(((100*downLoadedSize)/totalSize) < 0){
									progressText.setText("已下载 "+ 0 + "%");
									progressBar.setProgress((int)(downLoadedSize/100));
									progressBar.setMax((int)(totalSize/100));
								}else{
									progressText.setText("已下载"+ ((100*downLoadedSize)/totalSize) + "%");
									progressBar.setProgress((int) ((100 * downLoadedSize) / totalSize));
									progressBar.setMax(100);
								}
							}
							// A progress report brings back the pause control if a pause click had
							// hidden it.
							if (pauseView.getVisibility() == View.GONE) {
								pauseView.setVisibility(View.VISIBLE);
							}
						}
						break;
					case 5:
						showRetryView();
						break;
					case 3:
						ViewGroup.LayoutParams lp;
						ViewFlipper flipper3 = (ViewFlipper) dialog.findViewById(R.id.update_dialog_flipper);
						lp = ((ViewFlipper) dialog.findViewById(R.id.update_dialog_flipper)).getLayoutParams();
						lp.height = DensityUtils.dip2px(activity, 170);
						((ViewFlipper) dialog.findViewById(R.id.update_dialog_flipper)).setLayoutParams(lp);
						flipper3.setDisplayedChild(1);
						dialog.findViewById(R.id.update_dialog_force_desc_listview).setVisibility(View.VISIBLE);
						lp = ((ViewFlipper) dialog.findViewById(R.id.update_header_flipper)).getLayoutParams();
						lp.height = DensityUtils.dip2px(activity, 200f);
						((ViewFlipper) dialog.findViewById(R.id.update_header_flipper)).setLayoutParams(lp);
						((ViewFlipper) dialog.findViewById(R.id.update_header_flipper)).setDisplayedChild(0);
						// With apkReady set, the next pause or cancel click exits the app.
						apkReady = true;
						String fileName = updateItem.getDescTitle() + updateItem.getVersion() + ".apk";
						File file = new File(FileUtils.getDownloadDir(activity) + fileName);
						break;
					default:
						break;
				}
			}
		});
	}
	
	@Override
	public void onDownloadProgressUpdate(ArrayList<DownloadItem> items) {
		LogUtils.d(LOGTAG, "onDownloadProgressUpdate " + items);
		// Handles only the first entry equal to downloadItem, in the same way as
		// onDownloadStateChanged; the loop ends after that entry.
		for (DownloadItem item : items) {
			if (!item.equals(downloadItem)) {
				continue;
			}
			DownloadItem tempDownloadItem = item;
			DownloadItem.copyState(tempDownloadItem, downloadItem);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DownloadItem di = downloadItem;
					LogUtils.d(LOGTAG, "updateview updateProgress" + di);
					switch (di.downloadState) {
						case 2:
							if (progressBar != null && progressText != null && UpdateView.this.dialog != null) {
								long totalSize = di.totalSize;
								long downLoadedSize = di.downloadedSize;
								if (totalSize != 0) {
									if(((100*downLoadedSize)/totalSize) < 0){
										progressText.setText("已下载 " + 0 + "%");
										progressBar.setProgress((int)(downLoadedSize/100));
										progressBar.setMax((int)(totalSize/100));
									}else{
										progressText.setText("已下载" + ((100*downLoadedSize)/totalSize) + "%");
										progressBar.setProgress((int) ((100 * downLoadedSize) / totalSize));
										progressBar.setMax(100);
									}
								}
								if (pauseView.getVisibility() == View.GONE) {
									pauseView.setVisibility(View.VISIBLE);
								}
							}
							break;
						case 5:
							showRetryView();
							break;
						case 3:
							ViewGroup.LayoutParams lp;
							ViewFlipper flipper = (ViewFlipper) dialog.findViewById(R.id.update_dialog_flipper);
							lp = ((ViewFlipper) dialog.findViewById(R.id.update_dialog_flipper)).getLayoutParams();
							lp.height = DensityUtils.dip2px(activity, 170);
							((ViewFlipper) dialog.findViewById(R.id.update_dialog_flipper)).setLayoutParams(lp);
							flipper.setDisplayedChild(1);
							dialog.findViewById(R.id.update_dialog_force_desc_listview).setVisibility(View.VISIBLE);
							lp = ((ViewFlipper) dialog.findViewById(R.id.update_header_flipper)).getLayoutParams();
							lp.height = DensityUtils.dip2px(activity, 200f);
							((ViewFlipper) dialog.findViewById(R.id.update_header_flipper)).setLayoutParams(lp);
							((ViewFlipper) dialog.findViewById(R.id.update_header_flipper)).setDisplayedChild(0);
							apkReady = true;
							String fileName = updateItem.getDescTitle() + updateItem.getVersion() + ".apk";
							File file = new File(FileUtils.getDownloadDir(activity) + fileName);
							break;
						default:
							break;
					}
				}
			});
			break;
		}
	}
}
