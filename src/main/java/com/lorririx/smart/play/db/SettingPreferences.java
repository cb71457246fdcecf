/*
 * Caches three boolean settings from the SettingPrefrence SharedPreferences file in fields of a
 * lazily created singleton, and keeps the download storage path directly in that file. doLoadPrefs
 * fills the fields. setPadDevice only changes its field, while setBeforeThePatchOpen and
 * setShowOpenAd call doSavePrefs, which commits all three fields with one commit per value.
 */
package com.lorririx.smart.play.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.smart.play.utils.LibraryUtils;

/**
 * setting preferences for libsmartplay values.
 * 
 */
public class SettingPreferences{
	private static final String PREFRENCE_NAME = "SettingPrefrence";
	private static SettingPreferences m_stInstance = null;
	private Context mContext = null;
	private SharedPreferences mPrefs = null;
	
	private boolean isPadDevice = false;
	private boolean isBeforeThePatchOpen = false;
	private boolean showOpenAd = false;
	
	private SettingPreferences(Context context) {
		mContext = context.getApplicationContext();
		doLoadPrefs();
	}
	
	public static SettingPreferences getInstance(Context context) {
		if (null == m_stInstance) {
			m_stInstance = new SettingPreferences(context);
		}		
		return m_stInstance;
	}

	public void doLoadPrefs() {
		mPrefs = mContext.getSharedPreferences(PREFRENCE_NAME,
				Context.MODE_PRIVATE);
		isPadDevice = mPrefs.getBoolean("isPadDevice", false);
		isBeforeThePatchOpen = mPrefs.getBoolean("isBeforeThePatchOpen", false);
		showOpenAd = mPrefs.getBoolean("showOpenAd", false);
	}

	public void doSavePrefs() {
		setBoolean("isPadDevice", isPadDevice);
		setBoolean("isBeforeThePatchOpen", isBeforeThePatchOpen);
		setBoolean("showOpenAd", showOpenAd);
	}

	public boolean isPadDevice(){
		return isPadDevice;
	}
	/**
	 * Reaches disk only on a later doSavePrefs, which the other two setters trigger.
	 */
	public void setPadDevice(boolean isPadDevice){
		this.isPadDevice = isPadDevice;
	}
	
	public boolean isBeforeThePatchOpen() {
		return isBeforeThePatchOpen;
	}

	public void setBeforeThePatchOpen(boolean isBeforeThePatchOpen) {
		LogUtils.debug("SettingPrefrence", "setBeforeThePatchOpen ="+isBeforeThePatchOpen);
		this.isBeforeThePatchOpen = isBeforeThePatchOpen;
		doSavePrefs();
	}
	
	public boolean isShowOpenAd() {
		return showOpenAd;
	}

	public void setShowOpenAd(boolean showOpenAd) {
		this.showOpenAd = showOpenAd;
		doSavePrefs();
	}	
	
	public String getDownloadSdcardPath(){
		// The library default path is used when mPrefs is null or no DownloadSdcardPath value has
		// been stored.
		String path = LibraryUtils.getDefaultVideoDownloadSdcard();

		if(mPrefs != null){
			path = mPrefs.getString("DownloadSdcardPath", path);
		}
		LogUtils.debug("", "主进程的pref文件中 sdcard path:" + path);
		return path;
	}
	
	public void setDownloadSdcardPath(String path){
		// Written straight to the file with commit rather than kept in a field, so doSavePrefs
		// does not touch it.
		if(mPrefs != null){
		    LogUtils.debug("", "主进程的pref文件设置当前sdcard path:" + path);	
		    SharedPreferences.Editor editorda = mPrefs.edit();
		    editorda.putString("DownloadSdcardPath", path);
		    editorda.commit();
		}
	}

	public void setBoolean(String key, boolean value) {
		// Each call opens its own editor and commits, so doSavePrefs performs three separate
		// synchronous writes.
		if (mPrefs != null) {
			SharedPreferences.Editor editorda = mPrefs.edit();
			editorda.putBoolean(key, value);
			editorda.commit();	
		}
	}
}
