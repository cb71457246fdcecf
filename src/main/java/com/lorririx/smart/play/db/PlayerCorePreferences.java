/*
 * Holds player library settings in the PlayPrefs SharedPreferences file behind a lazily created
 * singleton. The constructor loads the library path and device type into fields, and fills the
 * path from LibraryUtils when the stored one is empty. Those two fields reach disk only when
 * doSavePrefs is called. Decode mode, 3D color mode, m3u8 mode and CPU type are committed as soon
 * as their setters run, while the right ear mode lives only in memory.
 */
package com.lorririx.smart.play.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.lorririx.smart.play.call.IBfPlayerConstant.IThreeDimDisplayMode;
import com.lorririx.smart.play.utils.LibraryUtils;

/**
 * setting preferences for playlib values.
 */
@SuppressLint("SdCardPath")
public class PlayerCorePreferences{
	private static final String Preference_Storm = "PlayPrefs";
	public int mDissmisApkDialogNum = 0;
	private String libPath;
	private String diviceType;
	public String cpuType;
	private int mode;
	
	private Context context;
	private SharedPreferences mPrefs;
	private static PlayerCorePreferences instance;

	private PlayerCorePreferences(Context context) {
		this.context = context.getApplicationContext();
		doLoadPrefs();
	}

	public static PlayerCorePreferences getInstance(Context context) {
		// The first context passed decides which application context is used; later arguments are
		// ignored once the instance exists.
		if (instance == null) {
			instance = new PlayerCorePreferences(context.getApplicationContext());
		}
		return instance;
	}

	private SharedPreferences getmPrefs(){
		if(mPrefs == null){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				mPrefs = context.getSharedPreferences(Preference_Storm, Context.MODE_MULTI_PROCESS);
			} else{
				mPrefs = context.getSharedPreferences(Preference_Storm, Context.MODE_PRIVATE);
			}
		}
		return mPrefs;
	}

	public String getOmxParams() {
		return getString("omxParams", "");
	}

	/**
	 * Reads mPrefs directly, which relies on doLoadPrefs having set it during construction.
	 */
	protected String getString(String key, String value) {
		return mPrefs.getString(key, value);
	}

	/**
	 * An empty path, including the first run when no libPath key exists, is replaced by the path
	 * LibraryUtils computes.
	 */
	private void checkLibPath() {
		if (TextUtils.isEmpty(libPath)) {
			libPath = LibraryUtils.getCompressLibPath(context);
		}
	}

	private void doLoadPrefs() {
		mPrefs = context.getSharedPreferences(Preference_Storm, Context.MODE_PRIVATE); 
		libPath = mPrefs.getString("libPath", "");
		// Device type is stored as the enum name string and defaults to "normal".
		diviceType = mPrefs.getString("diviceType", DeviceType.normal+"");

		checkLibPath();

	}

	/**
	 * Saves only libPath and diviceType; commit writes synchronously.
	 */
	public void doSavePrefs() {
		if(mPrefs != null){
			SharedPreferences.Editor outState = mPrefs.edit();
			outState.putString("libPath", libPath);
			outState.putString("diviceType", diviceType);
			outState.commit();
		}
	}

	public String getLibPath() {
		return libPath;
	}
	
	public void setLibPath(String libPath) {
		this.libPath = libPath;
	}
	
	public int getDecodeMode(){
		SharedPreferences prefs = getmPrefs();
		return prefs.getInt("decodeMode", 0);
	}
	
	public void setDecodeMode(int decodeMode){
		SharedPreferences prefs = getmPrefs();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("decodeMode", decodeMode);
		editor.commit();
	}

	//sharedpreference 保存3D视频的颜色滤镜方式
	public void set3DColorMode(int color) {
		SharedPreferences prefs = getmPrefs();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("3DColorMode", color);
		editor.commit();
	}
	
	public int get3DColorMode() {
		// Defaults to STP_3D_DISPLAY_REDCYAN (5) when nothing has been stored.
		return getmPrefs().getInt("3DColorMode", IThreeDimDisplayMode.STP_3D_DISPLAY_REDCYAN);
	}

	/**设备类型 正常/中端/低端* */
	public enum DeviceType {
		normal, middle, lowend;
	}
	public  void setDiviceType(DeviceType diviceType){
		this.diviceType = diviceType+"";
	}
	public  String getDiviceType(){
		// Any stored string other than "lowend" or "middle" maps to "normal".
		if(diviceType.equals(DeviceType.lowend+"")){
			return DeviceType.lowend+"";
		}else if(diviceType.equals(DeviceType.middle+"")){
			return DeviceType.middle+"";
		}else{
			return DeviceType.normal+"";
		}
	}
	
	public String getM3u8Mode() {
		SharedPreferences prefs = mPrefs;
		// Returns null when no m3u8 mode has been stored.
		return prefs.getString("m3u8Mode", null);
	}

	public void setM3u8Mode(String m3u8Mode) {
		SharedPreferences prefs = mPrefs;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("m3u8Mode", m3u8Mode);
		editor.commit();
	}
	
	public void setRightEarMode(int mode) {
		// Kept only in this field and never written to the preferences, so it resets with the
		// process.
		this.mode = mode;
	}
	
	public int getRightEarMode() {
		return mode;
	}
	
	public String  getCpuType(){
		// Each call rereads the stored value into cpuType, defaulting to "arm_v7_neon".
		cpuType = mPrefs.getString("cpuType", "arm_v7_neon");		
		return cpuType;
	}
	public void setCpuType(String cpuType){
		SharedPreferences.Editor outState = mPrefs.edit();
		outState.putString("cpuType", cpuType);
		this.cpuType = cpuType;
		outState.commit();	
	}
	
}
