/*
 * Declares integer codes shared by the player layer, grouped into nested interfaces by topic:
 * handler messages, base and wrapper player kinds, screen fit modes, audio and eye modes, 3D
 * display, status and layout options, info events and error codes. Nothing here runs; callers
 * compare these ints against values passed between player, UI and preference code. For example,
 * PlayerCorePreferences defaults its stored 3D color mode to STP_3D_DISPLAY_REDCYAN. The same
 * number often appears in several groups, such as 1 for TYPE_SYS, CRACK_TYPE_SERVER and
 * STP_3D_LAYOUT_LR_HALF, so a value only has meaning together with the group it was taken from.
 */
package com.lorririx.smart.play.call;

public interface IBfPlayerConstant {

	/**
	 * Equals IRightEarMode.RIGHTEAR_ERROR (-1), so a comparison against one of them also matches
	 * the other.
	 */
	public static final int UNKOWN_MODE = -1;

	/**
	 * Message codes in two bands: 1 and 2 for clicks, and values in the 7000s for the controller
	 * and seek display; MSG_SHOW_SEEK and MSG_DISMISS_SEEK are adjacent (7040, 7041) as a
	 * show/dismiss pair.
	 */
	interface Video_Msg {
		public static final int VIDEO_PLAYLIST_ITEM_CLICK = 1;
		public static final int VIDEO_KEY_MENU_CLICK = 2;
		public static final int VIDEOPLAYER_CONTROLLER_DISMISS=7012;
		
		public static final int MSG_SHOW_SEEK = 7040;
		public static final int MSG_DISMISS_SEEK = 7041;
		
	}

	/**
	 * Sits outside the nested groups and has the same value, 1, as IBasePlayerType.TYPE_SYS.
	 */
	public static final int TYPE_SYSPLAYER_RELOADING = 1;

	/**
	 * Kinds of underlying player, numbered 0 to 3, with 0 meaning none is selected.
	 */
	public interface IBasePlayerType {

		public static final int TYPE_NONE = 0;
		public static final int TYPE_SYS = 1;
		public static final int TYPE_SOFT = 2;
		public static final int TYPE_SYSPLUS = 3;
	}

	/**
	 * Wrapper player kinds banded by tens: 1 and 2 merged, 10 to 12 multi-segment, 20 to 24
	 * simple, 30 remote. Within the simple band, 21 is declared after 22, so look a value up by
	 * its name, not by its position.
	 */
	public interface IBfPlayerType {

		public static final int TYPE_ONLINE_MERGER = 1;
		public static final int TYPE_DOWNLOAD_MERGER = 2;
		public static final int TYPE_ONLINE_MULTISEG = 10;
		public static final int TYPE_DOWNLOAD_MULTISEG = 11;
		public static final int TYPE_P2P_MULTISEG = 12;
		public static final int TYPE_WEB_ASSOC_SIMPLE = 20;
		public static final int TYPE_LOCAL_ASSOC_SIMPLE = 22;
		public static final int TYPE_LOCAL_SIMPLE = 21;
		public static final int TYPE_P2P_SIMPLE = 23;
		public static final int TYPE_ONLINE_SIMPLE = 24;
		public static final int TYPE_REMOTE_STP = 30;

	}

	/**
	 * Screen fit modes numbered without gaps from 0 to 5, with MODE_DEFAULT as 0.
	 */
	public interface IScreenMode {

		public static final int MODE_DEFAULT = 0;
		public static final int MODE_FIT = 1;
		public static final int MODE_FULL = 2;
		public static final int MODE_CLIP = 3;
		public static final int MODE_ORIGINAL = 4;
		public static final int MODE_4RATIO3 = 5;
	}

	/**
	 * Modes 0 to 7 are declared out of numeric order. The two negative values, -1 and -2, lie
	 * below RIGHTEAR_CLOSE (0), so a test such as mode > 0 excludes them as well as the closed
	 * state.
	 */
	public interface IRightEarMode {
		public static final int RIGHTEAR_BEDROOM = 3;
		public static final int RIGHTEAR_ONWAY = 4;
		public static final int RIGHTEAR_NATURE = 5;
		public static final int RIGHTEAR_OPENING = 6;
		public static final int RIGHTEAR_CLOSING = 7;
		public static final int RIGHTEAR_SUBWAY = 2;
		public static final int RIGHTEAR_STEREO = 1;
		public static final int RIGHTEAR_CLOSE = 0;
		public static final int RIGHTEAR_ERROR = -1;

		public static final int RIGHTEAR_TOSOFT = -2;
	}

	/**
	 * Numbered without gaps from 0 to 5, with LEFTEYE_NONE as 0.
	 */
	public interface ILeftEyeMode {
		public static final int LEFTEYE_NONE = 0;
		public static final int LEFTEYE_COMP = 1;
		public static final int LEFTEYE_ALL_ANIMATIONS = 2;
		public static final int LEFTEYE_ALL_ANIMATIONS_SCAN = 3;
		public static final int LEFTEYE_ALL = 4;
		public static final int LEFTEYE_LEFT = 5;
	}

	// CrackURL 的类型
	public interface CrackType {
		public static final int CRACK_TYPE_SERVER = 1; // 服务器解
		public static final int CRACK_TYPE_CLIENT = 2; // 客户端解
	}

	/**
	 * After STP_3D_COLOR_NONE (0) the display values jump to 5 through 10; this group assigns
	 * nothing to 1 to 4.
	 */
	public interface IThreeDimDisplayMode {
		public static final int STP_3D_COLOR_NONE = 0;
		public static final int STP_3D_DISPLAY_REDCYAN = 5;
		public static final int STP_3D_DISPLAY_GREENMAGENTA = 6;
		public static final int STP_3D_DISPLAY_MANGENTAGREEN = 7;
		public static final int STP_3D_DISPLAY_BROWNBLUE = 8;
		public static final int STP_3D_DISPLAY_GLASSES = 9;
		public static final int STP_3D_DISPLAY_RESERVED = 10;	
	}
	
	public interface IThreeDimStatus {		
		public static final int STP_3D_STATUS_DISABLE = 0;	// 非裸眼3D
		public static final int STP_3D_STATUS_NORMAL = 1;	// 普通裸眼3D
		public static final int STP_3D_STATUS_BAOFENG_GLASS = 2;  // 暴风眼镜
	}

	/**
	 * STP_3D_LAYOUT_NONE is 4096, outside the 0 to 7 range of the other layouts, while 0 belongs
	 * to STP_3D_LAYOUT_AUTO. A zero layout value therefore means auto, not none.
	 */
	public interface IThreeDimLayoutMode {
		public static final int STP_3D_LAYOUT_NONE = 4096;			// 非3D
		public static final int STP_3D_LAYOUT_AUTO = 0;				// 由判断模块判断
		public static final int STP_3D_LAYOUT_LR_HALF = 1;			// 左右格式3D 半尺寸
		public static final int STP_3D_LAYOUT_LR_FULL = 2;			// 左右格式3D 全尺寸
		public static final int STP_3D_LAYOUT_TB_HALF = 3;			// 上下格式3D 半尺寸
		public static final int STP_3D_LAYOUT_TB_FULL = 4;			// 上下格式3D 全尺寸
		public static final int STP_3D_LAYOUT_2D = 7;      // 平面
	}
	
	/**
	 * Info event codes, unique within this group and banded by hundreds: 60x web item loading, 70x
	 * buffering and reloading, 71x segment loading and segment ends, 80x switching and related
	 * failures, 90x retries and base player errors, 10xx mode, subtitle, audio, stream and seek
	 * notices, and 20xx P2P results, a missing key and surface readiness.
	 */
	public interface IOnInfoType {
		public static final int INFO_LEFTEYEMODE_UPDATE = 1000;
		public static final int INFO_3DLAYOUT_UPDATE = 1001;
		public static final int INFO_PLAY_STATUS_CHANGE = 1021;
		public static final int INFO_RIGHTEARMODE_UPDATE = 1022;
		public static final int INFO_SUBTITLE = 1023;
		public static final int INFO_SUBTITLE_TEXT = 1024;
		public static final int INFO_SUBTITLE_OPEN = 1025;
		public static final int INFO_AUDIO_INFO_TEXT = 1026;
		public static final int INFO_BASEPLAYER_ERROR = 903;
		public static final int INFO_NO_VIDEO_STREAM = 1013;
		public static final int INFO_NO_AUDIO_STREAM = 1014;
		public static final int INFO_CANT_SEEK_ALLTIME = 1015;
		public static final int INFO_CANT_SEEK_THISTIME = 1016;
		public static final int INFO_CURRENTSEG_WILL_END = 713;
		public static final int INFO_CURRENTSEG_COMPLETE = 714;
		public static final int INFO_BSH_FAIL_ERROR = 806;
		public static final int INFO_SURFACEVIEW_NOT_CREATED = 2016;	

		public static final int INFO_STP_UI_NTFY_PLAY_SUCCESS_READY = 2015;

		public static final int INFO_BFPLAYER_TRY = 901;
		public static final int INFO_BASEPLAYER_TRY = 902;
		public static final int INFO_SWITCH_BASE_PLAYER = 803;

		public static final int INFO_SWITCH_DEFINITION = 801;
		public static final int INFO_SWITCH_SITE = 802;
		public static final int INFO_SWITCH_SITE_ERROR = 805;
		public static final int INFO_SWITCH_MEDIA_TYPE = 804;	

		public static final int INFO_P2P_PLAY_TRY = 2001;
		public static final int INFO_P2P_PLAY_FAILED = 2002;
		public static final int INFO_P2P_PLAY_SUCCESS = 2003;

		public static final int INFO_SERECT_STREAM_NO_KEY = 2004;	// 密码流播放找不到解密KEY

		public static final int INFO_GET_WEBITEMLIST = 601;
		public static final int INFO_LOAD_WEBITEM = 602;
		public static final int INFO_LOAD_REAL_VIDEO_START = 603;

		public static final int INFO_BUFFERING_START = 701;
		public static final int INFO_BUFFERING_END = 702;
		public static final int INFO_RELOADING_START = 703;
		public static final int INFO_RELOADING_END = 704;
		public static final int INFO_RELOADING_ERROR = 705;
		
		public static final int INFO_LOADING_NEWSEG_START = 711;    
		public static final int INFO_LOADING_NEWSEG_END = 712;
	}
	 
	/**
	 * Error codes, unique within this group: 100xx base, 101xx system player, 102xx player core,
	 * 103xx and 1030xx wrapper, 104xx P2P. Six-digit codes extend a five-digit one: 103011 to
	 * 103016 begin with the digits of ERR_BF_FAILEDTO_CRACK_WEBITEM (10301), and 103027 begins
	 * with those of ERR_BF_SUBITEM_IS_NULL (10302).
	 */
	public interface IErrCode {
		public static final int ERR_SYS_ERRORNOTIFY = 10100;
		public static final int ERR_SYS_VIDEO_SIZE_ZERO = 10101;
		public static final int ERR_SYS_TIMEOUT_WAIT_ONVIDEOSIZECHANGED = 10102;
		public static final int ERR_SYS_CURRENTPOS_ABOVE_DURATION = 10103;
		
		public static final int ERR_PLAYERCORE_ERRORNOTIFY = 10200;
		public static final int ERR_PLAYERCORE_FAILEDTO_PREPARE = 10202;
		public static final int ERR_PLAYERCORE_FAILEDTO_ASYNC_LOAD = 10203;
		public static final int ERR_PLAYERCORE_CHANGE_DECODER = 10204;
		public static final int ERR_PLAYERCORE_FAILEDTO_DECODE_MUSIC = 10205;

		public static final int ERR_BASE_FAILED_PLAYPATH = 10000;
		public static final int ERR_BASE_FAILED_REDIRECT_URL = 10001;

		public static final int ERR_BF_FAILEDTO_GETSITEWEBITEMS_ITEMNULL = 103001;
		
		public static final int ERR_BF_FAILEDTO_GETSITEWEBITEMS_CANCELL = 103002;
		public static final int ERR_BF_FAILEDTO_GETSITEWEBITEMS_GETWEBITEM_FAIL = 103003;

		public static final int ERR_BF_FAILEDTO_CRACK_WEBITEM = 10301;
		public static final int ERR_BF_FAILEDTO_CRACK_WEBITEM_FROM_TEN_MINUTES = 103016; 
		public static final int ERR_BF_FAILEDTO_CRACK_WEBITEM_CRACKURL = 103013;
		public static final int ERR_BF_FAILEDTO_CRACK_WEBITEM_CANCELLED = 103011;
		public static final int ERR_BF_FAILEDTO_CRACK_WEBITEM_ITEMNULL = 103012;
		public static final int ERR_BF_FAILEDTO_CRACK_WEBITEM_SUBITEMMAP_NULL = 103014;
		public static final int ERR_BF_FAILEDTO_CRACK_WEBITEM_PAGEURL_EMPTY = 103015;
		
		public static final int ERR_BF_SUBITEM_IS_NULL = 10302;
		public static final int ERR_BF_SUBITEM_PATH_IS_EMPTY = 10303;
		public static final int ERR_BF_SUBITEM_IS_NULL_INITSUBITEMS = 103027;

		public static final int ERR_BF_FAILEDTO_PLAYONCRACKSUCCESS = 10311;
		public static final int ERR_BF_FAILEDTO_INIT_SEGMENT = 10312;
		public static final int ERR_BF_FAILEDTO_PLAY_SEGMENT = 10313;
		public static final int ERR_BF_FAILEDTO_CALLPLAY = 10314;
		
		public static final int ERR_BF_FAILEDTO_P2P_STARTPLAY = 10400;
	}

}
