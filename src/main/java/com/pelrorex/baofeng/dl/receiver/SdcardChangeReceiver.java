/*
 * Listens for media mount and unmount broadcasts and takes the affected volume's path from the
 * intent data. It resumes or pauses downloads only when that path equals the primary external
 * storage directory. Other actions and other volumes are ignored.
 */
package com.pelrorex.baofeng.dl.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.pelrorex.baofeng.dl.util.DownloadActions;
import com.pelrorex.baofeng.dl.log.DownloadLog;

/**
 * @Description: sdcard发生改变
 */
public class SdcardChangeReceiver extends BroadcastReceiver {
	 private static final String TAG = "SdcardChangeReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		// This is null when the intent carries no data, and then the equals checks below fail and
		// nothing happens.
		String storagePath = parseStoragePath(intent);
		String currentSdPath =Environment.getExternalStorageDirectory().getAbsolutePath();
		DownloadLog.debug(TAG, "下载内存卡情况 onReceive start---------------------------");
		DownloadLog.debug(TAG, "下载内存卡情况 :收到存储卡变动消息 :"+intent.getAction()+ "变动的存储卡是:"+storagePath);
		DownloadLog.debug(TAG, "下载内存卡情况 onReceive 当前使用的存储卡："+currentSdPath);
        if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())){
        	if (currentSdPath.equals(storagePath)) {
            	DownloadLog.debug(TAG, "下载内存卡情况 :当前所用sdcard已插入，尝试恢复下载");
            	DownloadActions.resumeDownloads(context, 2);
            }
        } else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction())) {
        	if (currentSdPath.equals(storagePath)) {
        		DownloadLog.debug(TAG, "下载内存卡情况 :当前所用sdcard已卸载，暂停下载");
        		DownloadActions.pauseDownloads(context, 2);
        	}
        }
	}
	
	 private static String parseStoragePath(Intent intent) {
	        String string = intent.getDataString();
	        try {
	            if (string != null) {
	                string = string.split("file://")[1];
	            }
	        } catch (Exception exp) {
	            exp.printStackTrace();
	            string = "/";
	        }
	        return string;
	    }
}
