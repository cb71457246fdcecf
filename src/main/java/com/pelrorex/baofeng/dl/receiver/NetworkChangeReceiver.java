/*
 * Reacts to connectivity broadcasts by comparing the network type and connection status saved from
 * the previous broadcast with those of the current active network. It stores the new pair, then
 * pauses or resumes downloads depending on the transition. Only a connected Wi-Fi network resumes
 * downloads, and mobile data always pauses them.
 */
package com.pelrorex.baofeng.dl.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelrorex.baofeng.dl.data.NetworkStateStore;
import com.pelrorex.baofeng.dl.util.DownloadActions;
import com.pelrorex.baofeng.dl.log.DownloadLog;

/**
 * @Description: 网络变动监听
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
	private static final String TAG = "NetworkChangeReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
    	NetworkStateStore service = NetworkStateStore.getInstance(context);
    	int lastNetworkType = service.getLastNetworkType();
    	int lastNetworkStatus = service.getLastNetworkStatus();
    	DownloadLog.debug(TAG, "下载网络情况 lastNetworkType:" + lastNetworkType + "lastNetworkStatus:"+ lastNetworkStatus);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
		// Both stay -1 when getActiveNetworkInfo returns null, and -1 is the "no network" marker
		// the branches below test for.
		int currentNetworkType = -1;
		int currentNetworkStatus = -1;
		if (activeNetInfo != null) {
			currentNetworkType = activeNetInfo.getType();
			// The active network's type is looked up again through getNetworkInfo only to read
			// whether it is connected, giving status 1 for connected and 0 for not.
			NetworkInfo networkInfo = cm.getNetworkInfo(currentNetworkType);
			if (networkInfo.isConnected()) {
				currentNetworkStatus = 1;
			} else {
				currentNetworkStatus = 0;
			}
		}
		
		DownloadLog.debug(TAG, "下载网络情况 currentNetworkType:" + currentNetworkType + "currentNetworkStatus:"+ currentNetworkStatus);
		
		// The new values are saved before branching, so the next broadcast compares against this
		// one even when no action is taken.
		service.setLastNetworkType(currentNetworkType);
		service.setLastNetworkStatus(currentNetworkStatus);
		//网络未变化
		if (lastNetworkType == currentNetworkType && lastNetworkStatus == currentNetworkStatus) {
			DownloadLog.debug(TAG, "下载网络情况 :网络情况未发生变化");
			//之前无网络
		} else if (lastNetworkType == -1) {
			//无线连接
			if (currentNetworkType == 1 && currentNetworkStatus == 1) {
				DownloadLog.debug(TAG, "下载网络情况 :之前没有网络连接，现在切换到无线");
				DownloadActions.resumeDownloads(context, 1);
				//3G连接
			} else if (currentNetworkType == 0 && currentNetworkStatus == 1) {
				DownloadLog.debug(TAG, "下载网络情况 :之前没有网络连接，现在切换到3G");
				DownloadActions.pauseDownloads(context, 1);
			} else {
				DownloadLog.debug(TAG, "下载网络情况 :之前没有网络连接，现在仍无网络");
				DownloadActions.pauseDownloads(context, 1);
			}
			//现在无网络
		} else if (currentNetworkType == -1) {
			DownloadLog.debug(TAG, "下载网络情况 :现在无网络");
			DownloadActions.pauseDownloads(context, 1);
			//无线切换为3G
		} else if (lastNetworkType == 1 && currentNetworkType == 0) {
			DownloadLog.debug(TAG, "下载网络情况 :无线连接切换为3G");
			DownloadActions.pauseDownloads(context, 1);
			//无线恢复或断开
		} else if (lastNetworkType == 1 && currentNetworkType == 1) {
			if (currentNetworkStatus == 1) {
				DownloadLog.debug(TAG, "下载网络情况 :无线网络已恢复");
				DownloadActions.resumeDownloads(context, 1);
			} else {
				DownloadLog.debug(TAG, "下载网络情况 :无线连接断开了");
				DownloadActions.pauseDownloads(context, 1);
			}
			//3G切换为无线
		} else if (lastNetworkType == 0 && currentNetworkType == 1) {
			DownloadLog.debug(TAG, "下载网络情况 :3G切换为无线网络");
			if (currentNetworkStatus == 1) {
				DownloadActions.resumeDownloads(context, 1);
			}
			//3G恢复或断开
		} else if (lastNetworkType == 0 && currentNetworkType == 0) {
			// A mobile network coming back still pauses downloads, so they run only on Wi-Fi.
			if (currentNetworkStatus == 1) {
				DownloadLog.debug(TAG, "下载网络情况 :3G网络已恢复");
				DownloadActions.pauseDownloads(context, 1);
			} else {
				DownloadLog.debug(TAG, "下载网络情况 :3G连接断开了");
				DownloadActions.pauseDownloads(context, 1);
			}
		}
    }
}
