package com.lorririx.durian.share;

public final class R {

	public static final class drawable {

		public static final int ssdk_auth_title_back = 2130838451;

		public static final int ssdk_back_arr = 2130838452;

		public static final int ssdk_logo = 2130838453;

		public static final int ssdk_oks_classic_check_checked = 2130838454;

		public static final int ssdk_oks_classic_check_default = 2130838455;

		public static final int ssdk_oks_classic_email = 2130838456;

		public static final int ssdk_oks_classic_line = 2130838457;

		public static final int ssdk_oks_classic_platform_cell_back = 2130838458;

		public static final int ssdk_oks_classic_platfrom_cell_back_nor = 2130838575;

		public static final int ssdk_oks_classic_platfrom_cell_back_sel = 2130838576;

		public static final int ssdk_oks_classic_progressbar = 2130838459;

		public static final int ssdk_oks_classic_qq = 2130838460;

		public static final int ssdk_oks_classic_qzone = 2130838461;

		public static final int ssdk_oks_classic_shortmessage = 2130838462;

		public static final int ssdk_oks_classic_sinaweibo = 2130838463;

		public static final int ssdk_oks_classic_tencentweibo = 2130838464;

		public static final int ssdk_oks_classic_wechat = 2130838465;

		public static final int ssdk_oks_classic_wechatfavorite = 2130838466;

		public static final int ssdk_oks_classic_wechatmoments = 2130838467;

		public static final int ssdk_oks_ptr_ptr = 2130838468;

		public static final int ssdk_title_div = 2130838469;
	}

	public static final class string {


		// oks start

		public static final int ssdk_oks_share = 2131230787;

		public static final int ssdk_oks_share_canceled = 2131230788;

		public static final int ssdk_oks_share_failed = 2131230790;

		public static final int ssdk_oks_share_completed = 2131230789;



		// oks ends

		// 腾讯微博

		public static final int ssdk_tencentweibo = 2131230810;

		// 腾讯空间

		public static final int ssdk_qzone = 2131230798;

		// 印象笔记

		public static final int ssdk_evernote = 2131230749;

		// 邮件

		public static final int ssdk_email = 2131230748;

		// 短信

		public static final int ssdk_shortmessage = 2131230806;

		// 新浪微博

		public static final int ssdk_sinaweibo = 2131230807;

		// 微信好友

		public static final int ssdk_wechat = 2131230816;

		// 微信朋友圈

		public static final int ssdk_wechatmoments = 2131230819;

		// 微信收藏

		public static final int ssdk_wechatfavorite = 2131230818;

		// QQ好友

		public static final int ssdk_qq = 2131230796;

		// 人人网

		public static final int ssdk_renren = 2131230799;

		// 豆瓣

		public static final int ssdk_douban = 2131230746;

		// kaixin

		public static final int ssdk_kaixin = 2131230765;

		// google plus

		public static final int ssdk_googleplus = 2131230756;

		// 脸谱网

		public static final int ssdk_facebook = 2131230750;

		// Twitter

		public static final int ssdk_twitter = 2131230812;

		// 明道

		public static final int ssdk_mingdao = 2131230777;

		// Line

		public static final int ssdk_line = 2131230773;

		// WhatsApp

		public static final int ssdk_whatsapp = 2131230822;

		public static final int ssdk_use_login_button = 2131230813;

		public static final int ssdk_alipay = 2131230741;

		public static final int ssdk_alipaymoments = 2131230743;

		public static final int ssdk_bluetooth = 2131230744;

		public static final int ssdk_dingding = 2131230745;

		public static final int ssdk_dropbox = 2131230747;

		public static final int ssdk_facebookmessenger = 2131230751;

		public static final int ssdk_flickr = 2131230753;

		public static final int ssdk_foursquare = 2131230754;

		public static final int ssdk_instagram = 2131230757;

		public static final int ssdk_instapaper = 2131230760;

		public static final int ssdk_kakaostory = 2131230766;

		public static final int ssdk_kakaotalk = 2131230768;

		public static final int ssdk_laiwang = 2131230770;

		public static final int ssdk_laiwangmoments = 2131230772;

		public static final int ssdk_linkedin = 2131230775;

		public static final int ssdk_meipai = 2131230776;

		public static final int ssdk_neteasemicroblog = 2131230779;

		public static final int ssdk_pinterest = 2131230792;

		public static final int ssdk_plurk = 2131230794;

		public static final int ssdk_pocket = 2131230795;

		public static final int ssdk_qq_client_inavailable = 2131230797;

		public static final int ssdk_share_to_mingdao = 2131230802;

		public static final int ssdk_sohumicroblog = 2131230808;

		public static final int ssdk_sohusuishenkan = 2131230809;

		public static final int ssdk_tumblr = 2131230811;

		public static final int ssdk_vkontakte = 2131230814;

		public static final int ssdk_website = 2131230815;

		public static final int ssdk_wechat_client_inavailable = 2131230817;

		public static final int ssdk_yixin = 2131230824;

		public static final int ssdk_yixinmoments = 2131230826;

		public static final int ssdk_youdao = 2131230827;

		public static final int ssdk_oks_confirm = 2131230781;

		public static final int ssdk_oks_cancel = 2131230780;

		public static final int ssdk_share_to_facebook = 2131230800;

		public static final int ssdk_share_to_googleplus = 2131230801;

		public static final int ssdk_share_to_qq = 2131230803;

		public static final int ssdk_share_to_qzone = 2131230804;

		public static final int ssdk_gender_male = 2131231530;

		public static final int ssdk_gender_female = 2131231529;

		public static final int ssdk_share_to_qzone_default = 2131230805;

		public static final int ssdk_weibo_upload_content = 2131230821;

		public static final int ssdk_weibo_oauth_regiseter = 2131230820;

		public static final int ssdk_mingdao_share_content = 2131230778;

		// ERROR_CLIENT_INAVAILABLE

		public static final int ssdk_facebookmessenger_client_inavailable = 2131230752;

		public static final int ssdk_instagram_client_inavailable = 2131230758;

		public static final int ssdk_google_plus_client_inavailable = 2131230755;

		public static final int ssdk_pinterest_client_inavailable = 2131230793;

		public static final int ssdk_laiwang_client_inavailable = 2131230771;

		public static final int ssdk_kakaostory_client_inavailable = 2131230767;

		public static final int ssdk_kakaotalk_client_inavailable = 2131230769;

		public static final int ssdk_line_client_inavailable = 2131230774;

		public static final int ssdk_yixin_client_inavailable = 2131230825;

		public static final int ssdk_alipay_client_inavailable = 2131230742;

		public static final int ssdk_whatsapp_client_inavailable = 2131230823;

		public static final int ssdk_instapager_email_or_password_incorrect = 2131230759;

		public static final int ssdk_oks_contacts = 2131230782;

		public static final int ssdk_oks_multi_share = 2131230783;

		public static final int ssdk_oks_sharing = 2131230791;

		public static final int ssdk_instapaper_pwd = 2131230764;

		public static final int ssdk_instapaper_logining = 2131230763;

		public static final int ssdk_instapager_login_html = 2131231531;

		public static final int ssdk_instapaper_login = 2131230762;

		public static final int ssdk_instapaper_email = 2131230761;

		public static final int ssdk_youtube = 2131230828;

		public static final int ssdk_share_to_youtube = 2131231532;

		public static final int ssdk_symbol_ellipsis = 2131231533;

		public static final int ssdk_oks_pull_to_refresh = 2131230784;

		public static final int ssdk_oks_release_to_refresh = 2131230786;

		public static final int ssdk_oks_refreshing = 2131230785;

	}
}
