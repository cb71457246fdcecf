/*
 * Singleton around a native local HTTP server loaded from libbhdserver.so, found under a library
 * path read from PlayerCorePreferences. getInstance creates the instance once and tries to load
 * the library on each call. startBHDServer records whether native start returned 0, and
 * getBHDServerPlayPath rewrites paths to the loopback address only while the server is started and
 * the library is loaded.
 */
package com.lorririx.smart.core;

import android.content.Context;

import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.smart.play.db.PlayerCorePreferences;

/**
 * 采用bhd_server播放
 */
public class BHDServer implements IBHDServer {
	private static final String TAG = "BHDServer";
	private String libPath;
	private Context context;
	private boolean serverStarted;
	private static Object sLock = new Object();
	private static IBHDServer sInfoBHDServer;

	private BHDServer(Context context) {
		this.context = context;
		libPath = PlayerCorePreferences.getInstance(context).getLibPath();
	}

	public static IBHDServer getInstance(Context context) {

		// The lock also serializes loadLibrary. The instance keeps the context passed on the first
		// call.
		synchronized (sLock) {
			if (sInfoBHDServer == null) {
				sInfoBHDServer = new BHDServer(context);
			}
			((BHDServer) sInfoBHDServer).loadLibrary();
			return sInfoBHDServer;
		}

	}

	public native int start(String string1, String string2, String string3);

	public native int stop();

	@Override
	public boolean startBHDServer() {
		// Host and port 8561 must match the prefix built in getBHDServerPlayPath.
		int rev = start("/data/data/" + context.getPackageName() + "/bhd_server_config.cgi", "127.0.0.1", "8561");
		LogUtils.log(TAG, "startBHDServer ret = "+rev);
		if (rev == 0) {
			serverStarted = true;
		} else {
			serverStarted = false;
		}
		return serverStarted;
	}

	@Override
	public boolean stopBHDServer() {
		if (serverStarted || isLoadLibrary()) {
			stop();
			serverStarted = false;
		}
		return true;
	}

	@Override
	public String getBHDServerPlayPath(String path) {
		if(!isBHDServerStarted()){
			return path;
		}
		
		return "http://127.0.0.1:8561" + (path);
	}

	@Override
	public boolean isBHDServerStarted() {
		if(!isLoadLibrary()){
			return false;
		}
		return serverStarted;
	}

	private boolean isLoadLibrary = false;

	private boolean isLoadLibrary() {
		return this.isLoadLibrary;
	}

	private void loadLibrary() {
		if (!isLoadLibrary) {
			// 加载本地库
			try {
				// libPath is joined directly to the file name, so it must end with a separator.
				System.load(libPath + "libbhdserver.so");
				isLoadLibrary = true;
			} catch (UnsatisfiedLinkError e) {
				isLoadLibrary = false;
				e.printStackTrace();
			}

		}
	}

}
