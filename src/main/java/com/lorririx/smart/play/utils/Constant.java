/*
 * Holds int codes, millisecond delays and a few mutable static flags that the player code shares.
 */
package com.lorririx.smart.play.utils;

public class Constant {
	
	public static final int ON_CLICK_BACK = 2088;
	
	/**
	 * The values named with TIME are delays in milliseconds, e.g. 2000 is two seconds; the other
	 * ints are plain identifiers.
	 */
	public static final int VIDEOPLAYER_DISMISS_TIME = 2000;
	public static final int VIDEOPLAYER_DISMISS_BATTERY = 44;
	
	/** 停留时间*/
	public static final int VIDEOPLAYER_DISMISS_CONTROLLER_TIME = 5000;
	
	/** 一键省电对话框消失时间*/
	public static final int VIDEOPLAYER_BATTERY_DIALOG_DISMISS_TIME = 3000;
	public static final int VIDEOPLAYER_LOCK_SCREEN_DISMISS = 7016;
	
	public static final int VIDEOPLAYER_DISMISS_CONTROLLER = 7017;
	
	public static final int VIDEOPLAYER_DECODE_TEXT_TIPS_DISMISS = 7015;
	
	public static final int MEDIA_TYPE_ONLINE_SYS_ITEM = 3;
	
	public static final int CHANGE_DESC = 8004;	/**改变文件描述*/
	
	/**在线续播*/
	public static final int ONLINE_RESUME_SUCEESS = 7041;
	
	/**VideoPlayerActivity刷新UI*/
	public static final int VIDEO_PLAYER_ACTIVITY_REFRESH_UI = 120;
	/**3D 外发光改变*/
	public static final int CHANGE_OUTER_GLOW = 8003;
	
	/** 一键省电 * */
	public static final int HIDE_ONE_KEY_SAVE_BATTERY_DELAY = 8008;
	
	
	/**
	 * These are non-final statics, so any code in the process can change them, and every reader
	 * sees the same value until the process ends.
	 */
	public static boolean isClearOnKeySus = false;
	
	/**扫描动画**/
	public static boolean hasClickOnKeyScanAniView = false;
	
	/**视频播放，Home键**/
	public static boolean clickHomeKeyForVideo = false;
	
	/**左眼视频共享**/
	public static int LEFTEYE_SHARE_OPEN = 0;
	

}
