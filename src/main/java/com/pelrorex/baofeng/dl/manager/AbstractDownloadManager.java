/*
 * Android Service base tying together the download listener and manager contracts.
 */
package com.pelrorex.baofeng.dl.manager;

import android.app.Service;

import com.pelrorex.baofeng.dl.aidl.callback.DownloadListener;

public abstract class AbstractDownloadManager extends Service implements DownloadListener, DownloadManagerBase {
}
