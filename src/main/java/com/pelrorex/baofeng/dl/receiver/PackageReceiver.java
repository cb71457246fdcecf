/*
 * Listens for package-install broadcasts and, when the installed package matches a record in
 * DownloadDatabase, asks DownloadFileHelper to delete that download's apk.
 */
package com.pelrorex.baofeng.dl.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrorex.baofeng.dl.database.DownloadDatabase;
import com.pelrorex.baofeng.dl.domain.DownloadItem;
import com.pelrorex.baofeng.dl.log.DlLogger;
import com.pelrorex.baofeng.dl.util.DownloadFileHelper;

public class PackageReceiver extends BroadcastReceiver {
    private static String TAG = "PackageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            // getDataString has the form "package:com.example.app", so dropping the 8-character
            // prefix leaves "com.example.app" for the lookup.
            String installed = intent.getDataString().substring("package:".length());
            DownloadItem downloadItem = DownloadDatabase.getInstance(context).queryByPackage(installed);
            if (downloadItem != null) {
                DlLogger.log(TAG, "下载收到apk安装完成广播，发出删除apk文件命令" + downloadItem);
                DownloadFileHelper.deleteApk(context, downloadItem);
            }
        }
    }
}
