/*
 * Defines the shared constants of the networking layer: result codes, socket failure reasons, JSON
 * key names, the literal values some keys carry, block styles, action names and request parameter
 * names. Each group is a nested interface, so every field is implicitly public static final and a
 * compile-time constant. Code that uses one gets the value inlined when it is compiled, so editing
 * a value here only takes effect after its users are recompiled too. Nothing here holds state or
 * behaviour; the interfaces serve only as namespaces.
 */
package com.lorririx.durian.common.domain;

/**
 * Declares no methods, so implementing it only brings the constants into scope; referring to them
 * as Net.Field.x works the same way.
 */
public interface Net {

	/**
	 * Codes fall into three bands: negatives -1 to -6 for client-side outcomes, server codes from
	 * 10000 up, and the JC258 pair at 1 and 40001. A test such as code < 0 or code >= 10000
	 * therefore misses JC258_SUCC, so a code must be compared against the exact constants. No
	 * constant uses 10004.
	 */
	interface ErrorNo {
		int NO_DATA = -1; // 没有数据
		int ERROR_JSON = -2; // 解析数据出错
		int ERROR_NO_NET = -3; // 网络中断
		int ERROR_NET_ERROR = -4; // 错误的网络返回
		int NO_MORE_DATA = -5; // 已经取完所有数据
		int EMPTY_DATA = -6; // 空数据
		/**
		 * Success is 10000, not 0, so a zero check never matches a success.
		 */
		int SUCCESS = 10000; // 成功
		int PRINT = 10001; // 服务器返回需要打印的信息
		int REQUEST_AGAIN = 10002; // 服务器返回需要重新请求
		int LOGIN_AGAIN = 10003; // 服务器返回需要重新登录
		int LOGIN_TOKEN_TIMEOUT = 10005; // token过期，需要重新登录获取token
		int LACK_OF_MONEY = 10006; // 余额不足，弹出充值对话框
		int RESOURCE_UN_AVAIABLE = 10007; // 资源未生效或者已失效
		int BANNED_USER = 20001; // 该用户已被禁言

		/**
		 * Set apart from the 10000 band: success here is 1, which is the same int as
		 * SocketError.no_net, so a bare 1 only has meaning once you know which interface it came
		 * from.
		 */
		int JC258_SUCC = 1; // JC258返回成功
		int JC258_FAIL = 40001; // JC258返回失败

	}

	// socket 连接有关设置
	interface SocketType {
		/**
		 * Only one mode is defined; 0 is the sole value a socket type can match here.
		 */
		int Default = 0; // 默认socket 模式
	}

	/**
	 * Numbered 1 to 4 on their own, unrelated to ErrorNo; these values overlap JC258_SUCC, so keep
	 * socket failures in a separate variable or callback from server result codes.
	 */
	interface SocketError {
		int no_net = 1; // 网络没有打开;
		int obtain_services_error = 2; // 获取服务IP时出错;
		int socket_close = 3; // 服务端关闭
		int socket_connect_fail = 4; // 客户端连接服务时失败
	}

	/**
	 * JSON key names. Most constants equal their own names, but several do not (for example
	 * scoreBoard, playUrl, group_type, quick_reply, interaction_self), so look up the string
	 * value, not the identifier, when matching a payload. Some keys appear under two constant
	 * names with the same value.
	 */
	interface Field {
		String programs = "programs";
		String program = "program";
		String program_id = "program_id";
		String program_title = "program_title";
		String live_stream_tm = "live_stream_tm";
		String live_type = "live_type";
		String viewers = "viewers";
		String id = "id";
		String category = "category";
		String isvr = "isvr";
		String live_types = "live_types";
		String team = "team";
		String team1 = "team1";
		String team2 = "team2";
		String score = "score";
		String stream_tm = "stream_tm";
		String matches = "matches";
		String begin = "begin";
		String end = "end";
		String rates2 = "rates2";
		String rates = "rates";
		String mute_action = "mute_action";

		String name = "name";
		String user_id = "user_id";
		String user_name = "user_name";
		String time = "time";
		String poster = "poster";
		String avatar = "avatar";
		String card_count = "card_count";
		String penalty_score = "penalty_score";
		String result = "result";
		String user_card = "user_card";
		String user = "user";
		String mute_id = "mute_id";
		String seq = "seq";

		String team_icon = "team_icon";
		String uid = "uid";
		String nickname = "nickname";
		String match_id = "match_id";
		String event_id = "event_id";
		String lastest_post_tm = "lastest_post_tm";
		String win_count = "win_count";
		String already_spent = "already_spent";
		String finish_tm = "finish_tm";
		String wait = "wait";
		String alias = "alias";
		String body = "body";

		String type = "type";
		String content = "content";
		/**
		 * The key is all lower case, "scoreboard", even though the constant is camelCase.
		 */
		String scoreBoard = "scoreboard";
		String codec = "codec";
		String duration = "duration";
		String author = "author";
		String score_tm = "score_tm";
		String thread_create_flag = "thread_create_flag";

		String key = "key";
		String homemade = "homemade";
		String column = "column";
		String tags = "tags";
		String match = "match";
		String posts = "posts";
		String count = "count";
		String selected = "selected";
		String community_id = "community_id";
		String method = "method";
		String coin = "coin";
		String amount = "amount";
		String propertyfinger = "propertyfinger";
		String topfinger = "topfinger";
		String timeline = "timeline";
		String community_name = "community_name";
		String community = "community";
		String user_avatar = "user_avatar";
		String thread_id = "thread_id";
		String subtype = "subtype";
		String diamond = "diamond";
		String ref_type = "ref_type";
		String text = "text";
		String ref_title = "ref_title";
		String thread_type_id = "thread_type_id";
		String section_id = "section_id";
		String thread_reply_count = "thread_reply_count";
		String general = "general";
		/**
		 * Holds the same string as thread_type_id above, so the two constants are interchangeable.
		 */
		String threadTypeId = "thread_type_id";
		String target = "target";
		String delayed_range = "delayed_range";
		String render_mode = "render_mode";
		String start_tm = "start_tm";
		String rankingType = "rankingType";
		String topAssist = "topassist";
		String stress = "stress";
		String sports = "sports";
		String topScorer = "topscorer";
		String series_score = "series_score";
		String bottom = "bottom";
		String set_score = "set_score";
		String value = "value";
		String layout = "layout";
		String top = "top";
		String base = "base";
		String utype = "utype";
		String user_in_days = "user_in_days";
		String sound = "sound";
		String logo = "logo";
		String message = "message";
		String comment_id = "comment_id";
		String title = "title";
		String current_phase = "current_phase";
		String display = "display";
		String phase = "phase";
		String event = "event";
		String matchType = "matchtype";
		String contact = "contact";
		String reply_id = "reply_id";
		String photo = "photo";
		String brief = "brief";
		String bgimage = "bgimage";
		String comments = "comments";
		String popularity = "popularity";
		String category_switch = "category_switch";
		String sub_content = "sub_content";
		String style = "style";
		String brandwm = "brandwm";
		String params = "params";
		String gossip = "gossip";
		String date = "date";
		String parent = "parent";
		String gallery = "gallery";
		String block = "block";
		String subject = "subject";
		String html = "html";
		String comment_count = "comment_count";
		String favor = "favor";
		String payload = "payload";
		String socialmedia = "socialmedia";
		String videos = "videos";
		String video = "video";
		String threads = "threads";
		String support = "support";
		String bet_count = "bet_count";
		String overall = "overall";
		String last_at = "last_at";
		String question = "question";
		String schedule = "schedule";
		String weibo = "weibo";
		String user_answer = "user_answer";
		String card_last_at = "card_last_at";
		String property = "property";
		String card_data = "card_data";
		String status = "status";
		/**
		 * The value is "play_url"; playCode below maps to "play_code", the same string as
		 * play_code further down.
		 */
		String playUrl = "play_url";
		String playCode = "play_code";
		String live_play_urls = "live_play_urls";
		String posters = "posters";
		String replay = "replay";
		String stopwatch = "stopwatch";
		String player1 = "player1";
		String player2 = "player2";
		String errno = "errno";
		String coins = "coins";
		String sum_likes = "sum_likes";
		String number = "number";
		String play_code = "play_code";
		String origin = "origin";
		String highlight = "highlight";
		String lottery = "lottery";
		String news = "news";
		String bonus = "bonus";
		String follow = "follow";
		String limit = "limit";
		String weibo_brief = "weibo_brief";
		String likes_json = "likes_json";
		String likes = "likes";
		String gif_size = "gif_size";
		String lastseq = "lastseq";
		String subcomments = "subcomments";
		String subcomments_count = "subcomments_count";
		String relative_tm = "relative_tm";
		String comment_likes = "comment_likes";
		String num = "num";
		String post = "post";
		String likes_count = "likes_count";
		String editor = "editor";
		String answer_count = "answer_count";
		/**
		 * The key is camelCase "groupType" though the constant is snake_case; rankingType and
		 * localUpdateTime are also camelCase keys, unlike most others here.
		 */
		String group_type = "groupType";
		String stream3rd = "stream3rd";
		String project = "project";
		String message3rd = "message3rd";
		String forecast = "forecast";
		String report = "report";
		String stream = "stream";
		String badge = "badge";
		String order = "order";
		String swipeup = "swipeup";
		String urls = "urls";
		/**
		 * The key has no underscore: "quickreply".
		 */
		String quick_reply = "quickreply";
		String pid = "pid";
		String large_image = "large_image";
		String image = "image";
		String calendar = "calendar";
		String identity = "identity";
		String community_thread_count = "community_thread_count";
		String subtitle = "subtitle";
		String field = "field";
		String community_icon = "community_icon";
		String task = "task";
		String owner_id = "owner_id";
		String owner_name = "owner_name";
		String owner_avatar = "owner_avatar";
		String version = "version";
		String replace = "replace";
		String before = "before";
		String image_large = "image_large";
		String image_small = "image_small";
		String created_at = "created_at";
		String icon = "icon";
		String push_id = "push_id";
		String subject_id = "subject_id";
		String navi = "navi";
		String action = "action";
		String deftabs = "deftabs";
		String comment = "comment";
		String comment_item = "comment_item";
		String subcomment_item = "subcomment_item";
		String subcomment_id = "subcomment_id";
		String quality = "quality";
		String data = "data";
		String spost_title = "spost_title";
		String spost_image = "spost_image";
		String ppost_title = "ppost_title";
		String ppost_image = "ppost_image";
		String thread_follow_count = "thread_follow_count";
		String game_score = "game_score";
		String ad_url = "ad_url";
		String itemsPerRow = "items_per_row";
		String styleOfRow = "style_of_row";
		String absolute_tm = "absolute_tm";
		String account = "account";
		String accumulative_users = "accumulative_users";
		String after = "after";
		String all = "all";
		String answer = "answer";
		String args = "args";
		String attachments = "attachments";
		String available = "available";
		String banner = "banner";
		String bignews = "bignews";
		String bill = "bill";
		String brief2 = "brief2";
		String checksum = "checksum";
		String clicks = "clicks";
		String cols = "cols";
		String columns = "columns";
		String com_content = "com_content";
		String com_image = "com_image";
		String comments_count = "comments_count";
		String community_ids = "community_ids";
		String cover = "cover";
		/**
		 * The key has no underscore: "customemoji"; stream_box below maps to "streambox" in the
		 * same way.
		 */
		String custom_emoji = "customemoji";
		String deadline = "deadline";
		String desc = "desc";
		String descrip = "descrip";
		String diamonds = "diamonds";
		String during = "during";
		String etype = "etype";
		String featured = "featured";
		String find = "find";
		String flag = "flag";
		String from = "from";
		String geo = "geo";
		String gif = "gif";
		String gimage = "gimage";
		String h5 = "h5";
		String has = "has";
		String has_lottery = "has_lottery";
		String has_score = "has_score";
		String hints_for_search = "hints_for_search";
		String history = "history";
		String hot_posts_num = "hot_posts_num";
		String images = "images";
		/**
		 * The key is just "self"; the constant name does not match it.
		 */
		String interaction_self = "self";
		String issue_no = "issue_no";
		String isvip = "isvip";
		String latest_content = "latest_content";
		String latest_update_tm = "latest_update_tm";
		/**
		 * layerCount and layer_count both hold "layer_count".
		 */
		String layerCount = "layer_count";
		String layer_count = "layer_count";
		String list = "list";
		String localUpdateTime = "localUpdateTime";
		String low_latency = "low_latency";
		String more = "more";
		String nimages = "nimages";
		String option = "option";
		String order_id = "order_id";
		String package_checksum = "package_checksum";
		String play_code2 = "play_code2";
		String player = "player";
		String player3 = "player3";
		String player4 = "player4";
		String plus = "plus";
		String post_id = "post_id";
		String post_likes_num = "post_likes_num";
		String post_user_id = "post_user_id";
		String price = "price";
		String publishTm = "publish_tm";
		String read_count = "read_count";
		String ref_id = "ref_id";
		String ref_orig_url = "ref_orig_url";
		String refresh_id = "refresh_id";
		String related = "related";
		String remarks = "remarks";
		String reply_avatar = "reply_avatar";
		String reply_name = "reply_name";
		String reports_count = "reports_count";
		String resolution = "resolution";
		String shares = "shares";
		String show_one_tab = "show_one_tab";
		String show_two_tab = "show_two_tab";
		String site = "site";
		String stats_url = "stats_url";
		String strategy = "strategy";
		String stream_box = "streambox";
		String swipe = "swipe";
		String teams = "teams";
		String thread = "thread";
		String time_delta = "time_delta";
		String updateCount = "update_count";
		String url = "url";
		String users = "users";
		String uuid = "uuid";
		String vrargs = "vrargs";
	}

	/**
	 * The styles are strings, not ints, so they match only exact text: "1" matches common but "01"
	 * or a number 1 does not. The negative styles run from "-1" to "-3" and the positive ones from
	 * "1" to "6"; "0" is not defined.
	 */
	interface BlockStyle {
		String news = "-1";
		String headline_video = "-2";
		String channel_focus = "-3";
		String common = "1";
		String comments = "2";
		String video = "3";
		String video_football = "4";
		String best = "5";
		String headline_match = "6";
	}

	/**
	 * Literal values a field can carry, as opposed to the key names in Field. Several share their
	 * text with a Field key (for example lottery, gallery, block), so a string alone doesn't tell
	 * whether it names a key or a value.
	 */
	interface Value {
		String svideo = "svideo";
		String lottery = "lottery";
		String replay = "replay";
		String highlight = "highlight";
		String program = "program";
		String gallery = "gallery";
		String match = "match";
		String event = "event";
		String single = "single";
		String range = "range";
		String homemade = "homemade";
		String block = "block";
		/**
		 * Named with a leading underscore because double is a Java keyword and can't be an
		 * identifier; the value is plain "double".
		 */
		String _double = "double";
		String headline = "headline";
		String column = "column";
		String general = "general";
		String section = "section";
		String channel = "channel";
		String gossip = "gossip";
		String olympics = "olympics";
		String suggest = "suggest"; // 为你推荐
	}

	/**
	 * Content type names. Some are declared twice, in upper case and in lower case, with the same
	 * value (ACTIVITY and activity, MATCH and match), so either name compares equal.
	 */
	interface Type {
		String ACTIVITY = "activity";
		String AD = "ad";
		String ALL = "all";
		String BLOCK = "block";
		String BRIEF_MATCH = "briefmatch";
		String BRIEF_NEWS = "briefnews";
		String BRIEF_VIDEO = "briefvideo";
		String COIN = "coin";
		String COLLECTION = "collection";
		String COLUMN = "column";
		String DIAMOND = "diamond";
		String ENTRY = "entry";
		String GALLERY = "gallery";
		String GIF = "gif";
		String HTML = "html";
		String LIST = "list";
		String LITERAL = "literal";
		String MATCH = "match";
		String MATCH_CUSTOM = "matchcustom";
		String NEWS = "news";
		/**
		 * The value is camelCase "newTopicRules", so an exact, case-sensitive match needs that
		 * casing.
		 */
		String NEWTOPICRULES = "newTopicRules";
		String PLAYER = "player";
		String PROGRAM = "program";
		String P_POST = "ppost";
		String SECTION = "section";
		String SHORTCUT = "shortcut";
		String SLIDE = "slide";
		String SPOST = "spost";
		String TEAM = "team";
		String THREAD = "thread";
		/**
		 * The value is "special", not "topic", so payloads carry "special" for this type.
		 */
		String TOPIC = "special";
		String TWEET = "tweet";
		String VIDEO = "video";
		/**
		 * Same strings as ACTIVITY and MATCH above.
		 */
		String activity = "activity";
		String content = "content";
		String match = "match";
		String matchplayer = "matchplayer";
		String matchteam = "matchteam";
		String matchvarious = "matchvarious";
		String subpage = "subpage";
	}

	/**
	 * Most actions come in jump/replace pairs for the same target, and the event news actions also
	 * have an append form, so adding a new target usually means adding the matching pair.
	 */
	interface Action {
		String jump_to_match_news = "jump_to_match_news"; // 跳转到赛事信息
		String replace_match_news = "replace_match_news"; // 覆盖赛事新闻
		String jump_to_match_video = "jump_to_match_video"; // 跳转到视频比赛
		String replace_match_video = "replace_match_video"; // 覆盖视频比赛
		String jump_to_event_literal_news = "jump_to_event_literal_news"; // 跳转到事件文字直播
		String replace_event_literal_news = "replace_event_literal_news"; // 覆盖事件文字直播
		String jump_to_event_video_news = "jump_to_event_video_news"; // 跳转到事件视频新闻
		String replace_event_video_news = "replace_event_video_news"; // 覆盖事件视频新闻
		String append_event_literal_news = "append_event_literal_news"; // 追加事件文字直播
		String append_event_video_news = "append_event_video_news"; // 追加事件视频新闻
		String teams = "teams"; // 赛事所有参赛队
		String scoreboard = "scoreboard"; // 计分板
		String jump_to_event_schedule = "jump_to_event_schedule"; // 赛事赛程
		String topassist = "topassist"; // 赛事助攻榜
		String topscorer = "topscorer"; // 赛事射手榜
		String stories = "stories"; // 赛事专题

		/**
		 * These carry their own "inner_" strings, different from topassist, topscorer,
		 * jump_to_event_schedule and scoreboard above, so they do not match those values.
		 */
		String INNER_TOPASSISTS = "inner_topassists";
		String INNER_TOPSCORERS = "inner_topscorers";
		String INNER_SCHEDULE = "inner_schedule";
		String INNER_SCOREBOARD = "inner_scoreboard";
	}

	/**
	 * Request parameter names sent to the server. Some names are declared twice in different cases
	 * with the same value (STATUS and status, AFTER and after, CONTENT and content), so either
	 * form sends the same key.
	 */
	interface Param {
		String LIMIT = "limit";
		String DEVICE_UUID = "device_uuid";
		String TOKEN = "token";
		String NICKNAME = "nickname";
		String IMAGE = "image";
		String BEFORE = "before";
		String filter = "filter";
		String match_id = "match_id";
		String STATUS = "status";
		String AFTER = "after";
		String USER = "user";
		String USER_ID = "user_id";
		String AVATAR = "avatar";
		String TYPE = "type";
		String CONTENT_TYPE = "content_type";
		String TAGS = "tags";
		String OS_TYPE = "os_type";
		String CONTENT = "content";
		String TOKEN_GETUI = "token_getui";
		String TOKEN_UMENG = "token_umeng";
		String TOKEN_XIAOMI = "token_xiaomi";
		String VIP_SYN = "vip_syn";
		String SUBJECTID = "subject_id";
		String TYPE_FILTER = "type_filter";
		String ROUND = "round";
		String TEAM_FILTER = "team_filter";
		String APP_VERSION = "app_version";
		String toponly = "toponly";
		String unknown = "unknown";
		String POS = "pos";
		String balance = "balance";
		String cancel = "cancel";
		String order_id = "order_id";
		String HOST_FILTER = "host_filter";
		String TEXT = "text";
		String EXPIRED_TIME = "expired_time";
		String month = "month";
		String day = "day";
		String EVENT_ID = "event_id";
		String ID = "id";
		String gt = "gt";
		String lt = "lt";
		String TRANSPORT = "transport";
		String PHONE_SYSTEM = "phone_system";
		String PHONE_MODEL = "phone_model";
		String target = "target";
		String UUID = "uuid";
		String PID = "pid";
		String query = "query";
		String facets = "facets";
		String offset = "offset";
		String version = "version";
		String usertoken = "usertoken";
		String url = "url";
		String c = "c";
		String did = "did";
		String comment_id = "comment_id";
		String data = "data";
		String key = "key";
		String NETWORK = "network";
		/**
		 * Same string as AFTER above.
		 */
		String after = "after";
		String cid = "cid";
		String code = "code";
		/**
		 * Same string as CONTENT above.
		 */
		String content = "content";
		String msg = "msg";
		/**
		 * Same string as STATUS above.
		 */
		String status = "status";
		String uid = "uid";
	}

}
