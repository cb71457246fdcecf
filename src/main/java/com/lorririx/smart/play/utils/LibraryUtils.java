/*
 * Resolves and creates the P2P init and cache directories under the configured download root. It
 * also runs a one-time background setup that copies asset files into the app's data directory,
 * clears the libs directory and initializes the native core. The libs path is then stored in
 * preferences, and the combined result goes to a listener.
 */
package com.lorririx.smart.play.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.smart.core.StpNativeCore;
import com.lorririx.smart.play.db.PlayerCorePreferences;
import com.lorririx.smart.play.db.SettingPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LibraryUtils {
	
    public static String getP2PInitPath(Context context){
    	 
        String sdcardPath = SettingPreferences.getInstance(context).getDownloadSdcardPath();
        
        // When the root lies outside primary external storage and the API level is 19 or higher,
        // the root is replaced by the app cache directory on that volume; if several entries
        // match, the last one wins.
        if( isExternalSdCard(sdcardPath) && Build.VERSION.SDK_INT >= 19) {
            File[] files = context.getExternalCacheDirs();
            
            if(files != null && files.length > 0) {
            	for(File file : files) {
            		if(file != null && file.getAbsolutePath().startsWith(sdcardPath)) { //give me the right path: /mnt/external_sd/Android/data..
            			sdcardPath = file.getAbsolutePath();
            		}
            	}
            }
        }
       // The result looks like <root>/bfsports/p2p/downloadInit. The result of mkdirs is ignored,
       // so the path is returned even if it could not be created.
       String filesPath  = sdcardPath + File.separator + APP_DIR_NAME +
				 File.separator + "p2p" + File.separator + "downloadInit";

		File file = new File(filesPath);
		file.mkdirs();
		return filesPath;
    }
    
    public static String getP2PCachePath(Context context){
        String sdcardPath = SettingPreferences.getInstance(context).getDownloadSdcardPath();
        LogUtils.debug(TAG, "下载播放 LibraryUtils getP2PCachePath sdcard path:" + sdcardPath);
        // The root is resolved in the same way as in getP2PInitPath; only the last segment differs
        // ("download").
        if(isExternalSdCard(sdcardPath) && Build.VERSION.SDK_INT >= 19) {
        	File[] files = context.getExternalCacheDirs();

        	if(files != null && files.length > 0) {
        		for(File file : files) {
        			if(file != null && file.getAbsolutePath().startsWith(sdcardPath)) { //give me the right path: /mnt/external_sd/Android/data..
        				sdcardPath = file.getAbsolutePath();
        			}
        		}
        	}
        }
        String filesPath  = sdcardPath + File.separator + APP_DIR_NAME +
									 File.separator + "p2p" + File.separator + "download";
       
        File file = new File(filesPath);
        file.mkdirs();
        return filesPath;
    }
    
    public static String getCachePath(Context context){
		if(context != null){
			return context.getExternalFilesDir(null).getAbsolutePath();
		} else {
			return null;
		}
		
	}
    
  private static boolean isExternalSdCard(String sdcardPath) {
	  
	  // Any path not under primary external storage counts as external, including a relative path.
	  if(!sdcardPath.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
		  return true;
	  }
	  
	  return false;
  }
  

  public static String getDefaultVideoDownloadSdcard() {
	  
	  return Environment.getExternalStorageDirectory().getAbsolutePath();
  }
	
	private static final String TAG = "LibraryUtils";
	private static final String APP_DIR_NAME = "bfsports";
	public interface OnLibraryInitListener {
		public void onLibraryInitResult(boolean result);
	}
	
	public static void libSOInit(Context context, OnLibraryInitListener listener) {
		libSOInit(context, "arm_v7_neon", listener);
	}
	
	/**
	 * The work runs on a new thread, so the listener is called on that background thread, and
	 * preferences are saved only after the listener returns.
	 */
	public static void libSOInit(final Context context, final String support_cpu, final OnLibraryInitListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				LogUtils.info(TAG, "libSOInit init packageName = " + context.getPackageName());
				boolean copyResult = copyFiles(context);//拷贝 language.tgz 等资源文件
				LogUtils.info(TAG, "libSOInit init copyResult = " + copyResult);
				boolean decompressResult = false;
				decompressResult = decompressLibrary(context,support_cpu);//清空 libs 目录并初始化播放内核
				// The libs path is recorded even when copying or native initialization failed.
				LogUtils.info(TAG, "libSO init result = " + (copyResult && decompressResult));
				String libPath = getCompressLibPath(context);
				PlayerCorePreferences.getInstance(context).setLibPath(libPath);
				if (listener != null)
					listener.onLibraryInitResult(copyResult && decompressResult);
				PlayerCorePreferences.getInstance(context).doSavePrefs();
			}
		}).start();
	}
	
	/**
	 * defPackageName is ignored, and the context's package name is always returned.
	 */
	private static String getLibSOPackageName(Context context, String defPackageName) {
		return context.getPackageName();
	}
	
	private static boolean copyFiles(Context context) {
		String dest = getPackagePath(context) + File.separator;
		try {
			// The first asset that fails to copy aborts the remaining copies, and files already
			// written stay in place.
			copyFile(context, "language.tgz", dest + "language.tgz");
			copyFile(context, "lang_en.txt", dest + "lang_en.txt");
			copyFile(context, "lang_chs.txt", dest + "lang_chs.txt");
			copyFile(context, "lang_std.txt", dest + "lang_std.txt");
			copyFile(context, "player.ini", dest + "player.ini");
			copyFile(context, "bhd_server_config.cgi", dest + "bhd_server_config.cgi");
		} catch (IOException e) {
			LogUtils.error(TAG, "asset no language files");
			return false;
		}
		
		return true;
	}
	
	public static String getPackagePath(Context context) {
		
		String libsPath;
		if(context == null)
			libsPath = null;
		else {
			// Example: the code path /data/app/com.x-1/base.apk becomes
			// /data/data/com.x-1/base.apk, which contains /data/data/com.x, so the default is
			// kept. For /mnt/asec/com.x-1/pkg.apk, the text up to the package name is kept, giving
			// /mnt/asec/com.x.
			libsPath = "/data/data/" + context.getPackageName();
			String codePath = context.getPackageCodePath();//安装目录
			codePath = codePath.replace("data/app", "data/data");
			if(!codePath.contains(libsPath)){
				String dataPath = codePath.substring(0, codePath.indexOf(context.getPackageName()));
				dataPath = dataPath + context.getPackageName();
				libsPath = dataPath;
			}
		}
		
		return libsPath;
	}
	
	private static void copyFile(Context context, String src, String dest) throws IOException {
		
		InputStream is = null;
		OutputStream os = null;
		
		try {
			is = context.getAssets().open(src);
			
			os = new FileOutputStream(dest);
			// The loop stops when read returns 0 or -1 (end of stream) and copies only the bytes
			// actually read each time.
			byte[] buffer = new byte[8092];
			int read;
			while ((read = is.read(buffer)) > 0) {
				
				os.write(buffer, 0, read);
			}
		} finally {
			if (os != null)
				os.close();
			if (is != null)
				is.close();
		}
	}
	
	private static boolean decompressLibrary(Context context, String support_cpu) {
		File dir = new File(getCompressLibPath(context));
		// Only the direct entries of the libs directory are deleted before the native core is
		// initialized into it.
		if(dir.exists() && dir.isDirectory()){
			File files[] = dir.listFiles();
			for(File file : files){
				if(file.exists())
					file.delete();
			}
		}
		long startTime = System.currentTimeMillis();
		LogUtils.info(TAG, "start time:" + startTime);
		// The elapsed time is logged in milliseconds around this native call.
		boolean result = StpNativeCore.initialize(context, support_cpu);
		LogUtils.info(TAG, "compressLibrary result:" + result);
		LogUtils.info(TAG, "use time:" + (System.currentTimeMillis() - startTime));
		return result;
	}
	public static String getSDK_INT(){
		// API 22 is reported as 21
		String sdk_int ;
		sdk_int =String.valueOf(Build.VERSION.SDK_INT);
		if(Build.VERSION.SDK_INT==22){
			sdk_int = "21";
		}
		return sdk_int;
	}
	
	public static String getCompressLibPath(Context context) {
		String libsPath;
		if(context == null)
			libsPath = null;
		else {
			libsPath = "/data/data/" + context.getPackageName();
			String codePath = context.getPackageCodePath();//安装目录
			codePath = codePath.replace("data/app", "data/data");
			// The rule is the same as in getPackagePath, with "/libs/" (trailing slash included)
			// appended, e.g. /data/data/com.x/libs/.
			if(codePath.contains(libsPath)){
				libsPath += "/libs/";
			}else {
				String dataPath = codePath.substring(0, codePath.indexOf(context.getPackageName()));
				dataPath = dataPath + context.getPackageName();
				libsPath = dataPath + "/libs/";
			}
		}
		
		return libsPath;
	}
}
