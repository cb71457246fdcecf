/*
 * Converts org.json trees from server responses into the app's bean objects. These cover feed
 * items of many kinds, match records with their live streams, and the errno/data envelopes that
 * list endpoints return. Most item parsers first call fillBaseItem, which runs fillSuperItem for
 * the fields every item shares and then adds publish time, popularity, tags, comment count and
 * column block. Match types go through fillBaseMatch instead, which also builds stream lists.
 * parseItem picks a parser from the "type" string, and block and selection parsing reuse it. All
 * members are static and keep no state between calls.
 */
package com.pelrorex.baofeng.utils.json;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pelrorex.baofeng.bean.ActivityItem;
import com.pelrorex.baofeng.bean.AdItem;
import com.pelrorex.baofeng.bean.BlockItem;
import com.pelrorex.baofeng.bean.CollectionItem;
import com.pelrorex.baofeng.bean.ColumnDetailItem;
import com.pelrorex.baofeng.bean.ColumnItem;
import com.pelrorex.baofeng.bean.EntryItem;
import com.pelrorex.baofeng.bean.EventTeamItem;
import com.pelrorex.baofeng.bean.GalleryItem;
import com.pelrorex.baofeng.bean.GifItem;
import com.pelrorex.baofeng.bean.HtmlItem;
import com.pelrorex.baofeng.bean.MatchInteractionDetailItem;
import com.pelrorex.baofeng.bean.MatchInteractionItem;
import com.pelrorex.baofeng.bean.MatchInteractionSelfItem;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.bean.ProgramItem;
import com.pelrorex.baofeng.bean.SpecialTopicItem;
import com.pelrorex.baofeng.bean.SwipeItem;
import com.pelrorex.baofeng.bean.ThreadContentItem;
import com.pelrorex.baofeng.bean.ThreadItem;
import com.pelrorex.baofeng.bean.TweetItem;
import com.pelrorex.baofeng.bean.match.SportsStationBean;
import com.pelrorex.baofeng.bean.viewmodel.StormNumberItem;
import com.pelrorex.baofeng.database.ReadHistoryDao;
import com.lorririx.durian.common.domain.AuthorItem;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.ColumnBlockItem;
import com.lorririx.durian.common.domain.CurrentPhase;
import com.lorririx.durian.common.domain.DefinitionDisplay;
import com.lorririx.durian.common.domain.DefinitionRate;
import com.lorririx.durian.common.domain.DeftabsItem;
import com.lorririx.durian.common.domain.LiveTypes;
import com.lorririx.durian.common.domain.LotteryItem;
import com.lorririx.durian.common.domain.MatchMoreStream;
import com.lorririx.durian.common.domain.MatchPlayer;
import com.lorririx.durian.common.domain.MatchTeam;
import com.lorririx.durian.common.domain.MatchVarious;
import com.lorririx.durian.common.domain.Player;
import com.lorririx.durian.common.domain.PopularityItem;
import com.lorririx.durian.common.domain.Replay;
import com.lorririx.durian.common.domain.ResultItem;
import com.lorririx.durian.common.domain.SalivaItem;
import com.lorririx.durian.common.domain.SocialMediaItem;
import com.lorririx.durian.common.domain.SuperItem;
import com.lorririx.durian.common.domain.TagItem;
import com.lorririx.durian.common.domain.TeamInfo;
import com.lorririx.durian.common.domain.User;
import com.lorririx.durian.common.domain.VRArgs;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.durian.common.utils.JsonUtils;
import com.lorririx.durian.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extending JsonUtils lets the optString/optInt/optLong/optJSONObject/optJSONArray helpers be
 * called unqualified throughout; every member of this class is static.
 */
public class JsonItemParser extends JsonUtils {
	private static final String TAG = JsonItemParser.class.getSimpleName();

	/**
	 * 解析视频类型条目
	 */
	public static VideoItem parseVideoItem(JSONObject obj) {
		// Returns null for a null or key-less object, so callers such as parseTweetItem,
		// parseProgramItem and fillBaseMatch can pass an absent sub-object straight through and
		// get null back.
		VideoItem video = null;
		if (obj == null || obj.length() == 0) {
			return video;
		}
		video = new VideoItem();
		// Shared fields (id, type, title, tags, popularity, block and so on) are filled before the
		// video-specific keys below.
		fillBaseItem(video, obj);

		String parent = optString(obj, "parent");
		String playUrl = optString(obj, "play_url");
		String url = optString(obj, "url");
		String subtitle = optString(obj, "subtitle");
		String playCode = optString(obj, "play_code");
		String playCode2 = optString(obj, "play_code2");
		String origin = optString(obj, "origin");
		String site = optString(obj, "site");
		int isVr = optInt(obj, "isvr");
		String largeImage = optString(obj, "large_image");
		String issue_no = optString(obj, "issue_no");
		int matchId = optInt(obj, "match_id");
		long duration = optLong(obj, "duration");
		long relativeTm = optLong(obj, "relative_tm");

		// rates2 takes precedence: any non-null result from it is stored, even a list left empty
		// because every entry was VIP. The plain "rates" array is read only when rates2 is absent,
		// empty or malformed, and that fallback is stored only when non-empty, so the rates stay
		// unset if both fail.
		ArrayList<DefinitionDisplay> displayRates = parseDefinitionDisplays(optJSONArray(obj, "rates2"));
		if (displayRates != null) {
			video.setRates(displayRates);
		} else {
			displayRates = parseDefinitionDisplays(optJSONArray(obj, "rates"));
			if(displayRates != null && displayRates.size()>0){
				video.setRates(displayRates);
			}
		}
		
		// vrargs is null when the key is absent; a present object always yields a VRArgs, even
		// without delayed_range.
		VRArgs args = parseVrArgs(optJSONObject(obj, "vrargs"));
		VideoItem.Match match = null;
		JSONObject matchObj = optJSONObject(obj, "match");
		// The match link is built only when both event_id and start_tm keys exist. If either is
		// missing, setMatch below receives null rather than a half-filled Match.
		if (matchObj != null && matchObj.has("event_id") && matchObj.has("start_tm")) {
			match = new VideoItem.Match();
			match.setEventId(optInt(matchObj, "event_id"));
			match.setStartTM(optLong(matchObj, "start_tm"));
		}

		JSONObject authorObj = optJSONObject(obj, "author");
		JSONObject subjectObj = optJSONObject(obj, "subject");
		// 解析作者
		AuthorItem authorItem = parseAuthor(authorObj);
		// subject goes through parseSaliva, which, unlike parseAuthor, builds an item even for an
		// empty object.
		SalivaItem sailvaItem = parseSaliva(subjectObj);

		video.setAuthor(authorItem);
		video.setSubject(sailvaItem);

		video.setRelativeTm(relativeTm);
		video.setIssueNo(issue_no);
		video.setVrArgs(args);
		video.setLargeImage(largeImage);
		video.setOrigin(origin);
		video.setParent(parent);
		video.setPlayCode(playCode);
		video.setPlayCode2(playCode2);
		video.setPlayUrl(playUrl);
		video.setSite(site);
		video.setSubtitle(subtitle);
		video.setUrl(url);
		video.setIsvr(isVr);
		video.setMatchId(matchId);
		// brandwm is read inline because it is not needed anywhere else in this method.
		video.setBrandwm(optInt(obj, "brandwm"));
		video.setDuration(duration);
		video.setMatch(match);
		return video;
	}

	/**
	 * 解析GIF图片条目
	 */
	public static GifItem parseGifItem(JSONObject obj) {
		// GIF items are also what image arrays in news, galleries and tweet attachments are parsed
		// into (see parseGifItems).
		GifItem gif = null;
		if (obj == null || obj.length() == 0) {
			return gif;
		}
		gif = new GifItem();
		// Base fields first, then the four GIF-specific keys; an empty object never reaches this
		// point.
		fillBaseItem(gif, obj);
		String gifUrl = optString(obj, "gif");
		String brief = optString(obj, "brief");
		long gif_size = optLong(obj, "gif_size");
		long relative_tm = optLong(obj, "relative_tm");
		gif.setGif(gifUrl);
		gif.setBrief(brief);
		gif.setGif_size(gif_size);
		gif.setRelative_tm(relative_tm);
		return gif;
	}

	/**
	 * Returns null only when the vrargs object is missing; otherwise render_mode is always copied.
	 */
	private static VRArgs parseVrArgs(JSONObject vrJson) {
		if (vrJson == null) {
			return null;
		}
		VRArgs vr = new VRArgs();
		String renderMode = optString(vrJson, "render_mode");

		vr.setRender_mode(renderMode);

		JSONArray delayedRange = optJSONArray(vrJson, "delayed_range");
		if (delayedRange != null) {
			// delayed_range is read as [start, end]. A one-element array such as [5] sets start to
			// 5 and then throws at index 1; the exception is swallowed, so the end stays unset
			// while the rest of the VRArgs is kept.
			try {
				vr.setDelayedRangeStart(delayedRange.getInt(0));
				vr.setDelayedRangeEnd(delayedRange.getInt(1));
			} catch (JSONException e) {
			}
		}
		return vr;
	}

	/**
	 * 解析Tags
	 */
	@NonNull
	private static List<TagItem> parseTags(JSONObject obj) {
		// Always returns a list, never null, and it is empty when "tags" is absent, so
		// fillBaseItem can store it without a check.
		List<TagItem> tags = new ArrayList<TagItem>();
		JSONArray tagArray = optJSONArray(obj, "tags");
		if (tagArray != null) {
			for (int i = 0, count = tagArray.length(); i < count; i++) {
				JSONObject tagObj = null;
				try {
					// An element that is not an object leaves tagObj null, parseTag then returns
					// null and the element is skipped without stopping the loop. For example,
					// [{"id":1},"x",{"id":2}] yields two tags.
					tagObj = tagArray.getJSONObject(i);
				} catch (JSONException e) {
				}
				TagItem tag = parseTag(tagObj);
				if (tag != null) {
					tags.add(tag);
				}
			}
		}
		return tags;
	}

	/**
	 * tag解析
	 */
	public static TagItem parseTag(JSONObject tagObj) {
		// Only a null object is rejected; an empty object still produces a TagItem with whatever
		// the helpers return for missing keys.
		if (tagObj == null) {
			return null;
		}
		long id = optLong(tagObj, "id");
		String name = optString(tagObj, "name");
		String display = optString(tagObj, "display");
		// The TagItem setters return the item, which is what allows this chained construction.
		return new TagItem().setId(id).setDisplay(display).setName(name);
	}

	/**
	 * 超类型填充
	 */
	private static void fillSuperItem(SuperItem superItem, JSONObject obj) {
		// Copies the fields common to every item type. Ad items in parseItem rely on this alone,
		// without fillBaseItem, and match types get it through fillBaseMatch.
		if (superItem == null || obj == null) {
			return;
		}
		// type is copied onto the item even though parseItem has already used it to pick the bean
		// class.
		String type = optString(obj, "type");
		long id = optLong(obj, "id");
		String title = optString(obj, "title");
		String image = optString(obj, "image");
		String key = optString(obj, "key");
		
		int top = optInt(obj, "top");
		long localUpdateTime = optLong(obj, "localUpdateTime");
		
		String refreshID = optString(obj, "refresh_id");
		
		int groupType = optInt(obj, "groupType");
		
		superItem.setImage(image);
		superItem.setId(id);
		superItem.setTitle(title);
		superItem.setKey(key);
		superItem.setTop(top);
		superItem.setType(type);
		superItem.setLocalUpdateTime(localUpdateTime);
		superItem.setRefreshId(refreshID);
		superItem.setGroupType(groupType);
	}

	/**
	 * 基本类型填充
	 */
	private static void fillBaseItem(BaseItem baseItem, JSONObject obj) {
		// baseItem must be non-null: only obj is checked here, and the setters below are called on
		// baseItem directly.
		if (obj == null) {
			return;
		}
		// Superclass fields must be filled first; the keys read below are added on top of them.
		fillSuperItem(baseItem, obj);

		long publishTm = optLong(obj, "publish_tm");
		JSONObject popularityObj = optJSONObject(obj, "popularity");
		List<TagItem> tags = parseTags(obj);
		int comments = optInt(obj, "comments");

		// popularity stays null when the key is absent, so readers of getPopularity must handle
		// null.
		PopularityItem popularityItem = null;
		if (popularityObj != null) {
			popularityItem = new PopularityItem();
			long value = optLong(popularityObj, "value");
			String from = optString(popularityObj, "from");
			popularityItem.setValue(value);
			popularityItem.setFrom(from);
		}
		baseItem.setPopularity(popularityItem);
		baseItem.setPublishTm(publishTm);
		baseItem.setTags(tags);
		baseItem.setComments(comments);
		// The column block is attached only when parseColumnBlock accepts it, i.e. the block
		// object exists and has a positive id.
		baseItem.setColumnBlockItem(parseColumnBlock(optJSONObject(obj, "block")));
	}

	public static ColumnBlockItem parseColumnBlock(JSONObject obj) {
		// A block whose id is not positive is treated as absent. For example, {"id":0,"title":"x"}
		// gives null, while {"id":12} gives an item with id 12.
		if (obj == null || optLong(obj, "id") <= 0) {
			return null;
		}
		ColumnBlockItem item = new ColumnBlockItem();
		item.setId(optLong(obj, "id"));
		item.setImage(optString(obj, "image"));
		item.setTitle(optString(obj, "title"));
		item.setBrief(optString(obj, "brief"));
		return item;
	}

	public static SalivaItem parseSaliva(JSONObject salivaObj) {
		// There is no emptiness check, so {} still yields a SalivaItem; only a null object gives
		// null.
		SalivaItem item = null;
		if (salivaObj != null) {
			item = new SalivaItem();
			long id = optLong(salivaObj, "id");
			String name = optString(salivaObj, "name");
			String photo = optString(salivaObj, "photo");
			item.setId(id);
			item.setName(name);
			item.setPhoto(photo);
		}
		return item;
	}

	/**
	 * 解析Block类型条目
	 */
	public static BlockItem parseBlockItem(JSONObject obj) {
		// Block headers are copied field by field rather than through fillSuperItem, so fields
		// such as image, top or refresh_id are not copied here.
		if (obj == null || obj.length() == 0) {
			return null;
		}
		BlockItem block = new BlockItem();
		String type = optString(obj, "type");
		long id = optLong(obj, "id");
		String title = optString(obj, "title");
		String key = optString(obj, "key");
		String style = optString(obj, "style");
		String args = optString(obj, "args");

		block.setType(type);
		block.setId(id);
		block.setTitle(title);
		block.setKey(key);
		block.setStyle(style);
		block.setArgs(args);
		// The whole source object is kept as a string next to the copied fields, including keys
		// not read here such as "data".
		block.setBlockJson(obj.toString());
		return block;
	}

	/**
	 * 解析block自带data的block类型
	 */
	public static BlockItem parseBlockWithData(JSONObject obj) {
		// The header is parsed first; a null or empty object returns null before the data array is
		// touched.
		BlockItem block = parseBlockItem(obj);
		if (block == null) {
			return null;
		}
		JSONArray data = optJSONArray(obj, "data");
		if (data != null && data.length() != 0) {
			JSONObject objInData;
			for (int i = 0, count = data.length(); i < count; i++) {
				// Array elements that are not objects are skipped.
				objInData = optJSONObject(data, i);
				if (objInData == null) {
					continue;
				}
				// Each element is dispatched through parseItem, so its "type" string decides the
				// bean class. parseItem gives null for an unrecognised type.
				SuperItem item = parseItem(objInData);
				block.addData(item);
			}
		}
		return block;
	}

	/**
	 * 解析作者条目
	 */
	private static AuthorItem parseAuthor(JSONObject authorObj) {
		// Unlike parseSaliva, an empty author object is treated as missing and returns null.
		if (authorObj == null || authorObj.length() == 0) {
			return null;
		}
		long id = optLong(authorObj, "id");
		String name = optString(authorObj, "name");
		String avatar = optString(authorObj, "avatar");

		AuthorItem authorItem = new AuthorItem();
		authorItem.setAvatar(avatar);
		authorItem.setId(id);
		authorItem.setName(name);
		return authorItem;
	}

	/**
	 * Unlike most parsers here, this one throws. origin, play_url, site, type and strategy are
	 * read with getString, so one element lacking any of them aborts the whole array with
	 * JSONException; title is optional. A null array returns null.
	 */
	public static ArrayList<MatchMoreStream> parseMatchMoreStreams(JSONArray arrayStreams) throws JSONException {
		if (arrayStreams == null) {
			return null;
		}
		ArrayList<MatchMoreStream> infos = new ArrayList<MatchMoreStream>();
		JSONObject obj;
		for (int i = 0; i < arrayStreams.length(); i++) {
			obj = arrayStreams.getJSONObject(i);
			MatchMoreStream info = new MatchMoreStream();
			info.setOrigin(obj.getString("origin"));
			info.setPlay_url(obj.getString("play_url"));
			info.setSite(obj.getString("site"));
			info.setType(obj.getString("type"));
			info.setTitle(optString(obj, "title"));
			info.setStrategy(obj.getString("strategy"));
			// id is set only when the key is present; otherwise it stays at the MatchMoreStream
			// default.
			if (obj.has("id")) {
				info.setId(optLong(obj, "id"));
			}

			infos.add(info);
		}
		return infos;
	}

	/**
	 * Groups playable definitions by title and orders them for display. It returns null for a null
	 * or empty array, and also when any element is malformed.
	 */
	private static ArrayList<DefinitionDisplay> parseDefinitionDisplays(JSONArray arr) {
		
		if (arr == null || arr.length() == 0) {
			return null;
		}
		try {
			HashMap<String, DefinitionDisplay> data = new HashMap<String, DefinitionDisplay>();
			for (int i = 0; i < arr.length(); i++) {
				// getJSONObject, getInt("isvip") and getString("title") are strict, so an element
				// lacking isvip or title throws, and the catch below turns the whole result into
				// null.
				JSONObject obj = arr.getJSONObject(i);
				// VIP rates (isvip 1) are dropped entirely. An array holding only VIP rates
				// therefore returns an empty list, not null, which matters for the rates2/rates
				// fallback in parseVideoItem.
				if(obj.getInt("isvip") ==1){
					continue;
				} 
				DefinitionRate r = new DefinitionRate();
				r.setIsvip(obj.getInt("isvip"));
				r.setTitle(obj.getString("title"));
				r.setQuality(optInt(obj, "quality"));
				r.setResolution(optString(obj, "resolution"));
				r.setCodec(optString(obj, "codec"));
				r.setPlus(optInt(obj, "plus") ==1);
				
				// Only rates passing DefinitionRate.isValid are kept. Rates with the same title
				// share one DefinitionDisplay, so two valid "HD" entries with different codecs end
				// up in a single display.
				if (r.isValid()) {
					DefinitionDisplay display = data.get(r.getTitle());
					if (display == null) {
						display = new DefinitionDisplay();
						data.put(r.getTitle(), display);
					}
					display.addDefinitionRate(r);
				}
			}
			// HashMap iteration has no defined order; the sort below is what fixes the order
			// callers see.
			ArrayList<DefinitionDisplay> result = new ArrayList<DefinitionDisplay>();
			for (Map.Entry<String, DefinitionDisplay> item: data.entrySet()) {
				result.add(item.getValue());
			}
			// Displays with getQuality values 720, 0 and 1080 come out as 0, 1080, 720: the
			// zero-quality entry first, then descending.
			Collections.sort(result, new Comparator<DefinitionDisplay>() {
				@Override
				public int compare(DefinitionDisplay lhs, DefinitionDisplay rhs) {
					// quality为0的排在最前面, 其余按quality从高到低
					if(lhs.getQuality() ==0){
						return -1;
					}else if(rhs.getQuality() ==0){
						return 1;
					}
					
					// Subtracting left from right gives descending order. For example, lhs 720 and
					// rhs 1080 return 360, which places 1080 before 720.
					return rhs.getQuality() - lhs.getQuality();
				}
			});
			
			return result;
		}catch(JSONException e){
			e.printStackTrace();
			return null;
		}
		
	}

	/**
	 * 解析数据项, 自动判断是哪种项并返回对应解析结果, 如果未能识别, 会返回null
	 */
	public static SuperItem parseSelectedItem(JSONObject obj) {
	    // Same dispatch as parseItem, plus a read-history lookup; a null result is returned
	    // without the lookup.
	    SuperItem superItem = parseItem(obj);
	    
	    if (superItem == null) {
	        return null;
	    }
	    
	    // The select flag comes from ReadHistoryDao.isRead on the parsed item, so it depends on
	    // the fields just filled, such as id and type.
	    superItem.setSelect(ReadHistoryDao.isRead(superItem));
	    
	    return superItem;
	}
	
	/**
	 * Chooses the bean class from the "type" string. A missing or unrecognised type, including
	 * "block" or "entry", leaves item null, and null is what the caller receives.
	 */
	public static SuperItem parseItem(JSONObject obj) {
		SuperItem item = null;
		if (obj == null) {
			return item;
		}
		String type = optString(obj, "type");
		if (TextUtils.equals(type, "video")) {
			item = parseVideoItem(obj);
		} else if (TextUtils.equals(type, "news")) {
			item = parseNewsItem(obj);
		} else if (TextUtils.equals(type, "gallery")) {
			item = parseGalleryItem(obj);
		} else if (TextUtils.equals(type, "activity")) {
			item = parseActivityItem(obj);
		} else if (TextUtils.equals(type, "special")) {
			item = parseSpecialTopic(obj);
		} else if (TextUtils.equals(type, "thread")) {
			item = parseThreadItem(obj);
		} else if (TextUtils.equals(type, "program")) {
			item = parseProgramItem(obj);
		} else if (TextUtils.equals(type, "matchteam")) {
			item = parseMatchTeam(obj);
		} else if (TextUtils.equals(type, "matchplayer")) {
			item = parseMatchPlayer(obj);
		} else if (TextUtils.equals(type, "matchvarious")) {
			item = parseMatchVarious(obj);
		} else if (TextUtils.equals(type, "collection")) {
			item = parseCollectionItem(obj);
		} else if (TextUtils.equals(type, "html")) {
			item = parseHtmlItem(obj);
		} else if (TextUtils.equals(type, "ad")) {
			// Ads get only fillSuperItem, so they carry no tags, popularity, comments or column
			// block. publish_tm is set here directly instead. An empty object leaves item null.
			if (obj != null && obj.length() != 0) {
				AdItem ad = new AdItem();
				item = ad;
				fillSuperItem(item, obj);
				String url = optString(obj, "url");
				ad.setPublishTm(optLong(obj, "publish_tm"));
				ad.setUrl(url);
			}
		} else if (TextUtils.equals(type, "gif")) {
			item = parseGifItem(obj);
		} else if (TextUtils.equals(type, "tweet")) {
			item = parseTweetItem(obj);
		}
		return item;
	}

	/**
	 * html广告条目解析, 如果出错会返回null
	 */
	private static HtmlItem parseHtmlItem(JSONObject obj) {
		// A null or empty object gives null; otherwise base fields plus brief and url.
		if (obj == null || obj.length() == 0) {
			return null;
		}
		HtmlItem htmlItem = new HtmlItem();
		fillBaseItem(htmlItem, obj);

		String brief = optString(obj, "brief");
		String url = optString(obj, "url");

		htmlItem.setUrl(url);
		htmlItem.setBrief(brief);
		return htmlItem;
	}

    /**
     * 即时图文解析
     */
	public static TweetItem parseTweetItem(JSONObject obj) {
		// A null or empty object gives null. Otherwise the base fields are followed by the user,
		// any attachments and the site/text/geo strings.
		if (obj == null || obj.length() == 0) {
			return null;
		}
		TweetItem tweetItem = new TweetItem();
		fillBaseItem(tweetItem, obj);

		String site = optString(obj, "site");
		String text = optString(obj, "text");
		String geo = optString(obj, "geo");
		JSONObject userObj = optJSONObject(obj, "user");
		JSONObject attObj = optJSONObject(obj, "attachments");

		// The User is built and attached without checking whether "user" was present; each field
		// is read through the opt helpers with userObj as it is.
		User user = new User();
		String uid = optString(userObj, "id");
		String utype = optString(userObj, "utype");
		String photo = optString(userObj, "photo");
		String uname = optString(userObj, "name");
		String bief = optString(userObj, "brief");
		String briefTow = optString(userObj, "brief2");
		user.setId(uid);
		user.setUtype(utype);
		user.setPhoto(photo);
		user.setName(uname);
		user.setBrief(bief);
		user.setBrief2(briefTow);
		tweetItem.setUser(user);

		TweetItem.Attachments attachments = null;
		// Attachments are created only for a non-empty object. Inside it, images become null when
		// the "images" key is absent, and the video is null when its object is absent or empty.
		if (attObj != null && attObj.length() != 0) {
			JSONObject video = optJSONObject(attObj, "video");
			JSONArray images = optJSONArray(attObj, "images");
			attachments = new TweetItem.Attachments();
			attachments.setImages(parseGifItems(images));
			attachments.setVideoItem(parseVideoItem(video));
		}
		tweetItem.setAttachments(attachments);

		tweetItem.setSite(site);
		tweetItem.setGeo(geo);
		tweetItem.setText(text);
		return tweetItem;
	}

	/**
	 * A null or empty object gives null; latest_content is parsed as a single VideoItem and stored
	 * through setpPostItem.
	 */
	public static ProgramItem parseProgramItem(JSONObject obj) {
		if (obj == null || obj.length() == 0) {
			return null;
		}
		ProgramItem program = new ProgramItem();
		fillBaseItem(program, obj);
		JSONObject latest_content = optJSONObject(obj, "latest_content");
		VideoItem videoItem = parseVideoItem(latest_content); // 最新的一条
		String largeImage = optString(obj, "large_image");
		String brief = optString(obj, "brief");
		program.setBrief(brief);
		program.setLargeImage(largeImage);
		program.setpPostItem(videoItem);
		return program;
	}

	/**
	 * Shared by parseMatchTeam, parsePlayer-based parseMatchPlayer and parseMatchVarious. match
	 * must be non-null, and superclass fields are filled before the match-specific ones.
	 */
	private static void fillBaseMatch(BaseMatch match, JSONObject obj) {
		if (obj == null) {
			return;
		}
		fillSuperItem(match, obj);

		String brief = optString(obj, "brief");
		String brief2 = optString(obj, "brief2");
		String status = optString(obj, "status");
		long start_tm = optLong(obj, "start_tm");
		
		// Lottery, deftabs, current_phase and live_types each stay null when their object is
		// absent, so readers must check each one separately.
		JSONObject lotteryObj = optJSONObject(obj, "lottery");
		LotteryItem lottery = null;
		if (lotteryObj != null) {
			lottery = new LotteryItem();
			int has = optInt(lotteryObj, "has");
			String lotteryBrief = optString(lotteryObj, "brief");
			lottery.setHas(has);
			lottery.setBrief(lotteryBrief);
		}
		// ***************************deftabs************************
		JSONObject deftabsObj = optJSONObject(obj, "deftabs");
		DeftabsItem deftabsItem = null;
		if (deftabsObj != null) {
			deftabsItem = new DeftabsItem();
			String before = optString(deftabsObj, "before");
			String after = optString(deftabsObj, "after");
			String during = optString(deftabsObj, "during");
			deftabsItem.setBefore(before);
			deftabsItem.setAfter(after);
			deftabsItem.setDuring(during);
		}
		// ***************************current_phase************************
		JSONObject currentPhaseObj = optJSONObject(obj, "current_phase");
		CurrentPhase currentPhase = null;
		if (currentPhaseObj != null) {
			currentPhase = new CurrentPhase();
			String name = optString(currentPhaseObj, "name");
			String alias = optString(currentPhaseObj, "alias");
			// The JSON key is absolute_tm; the local variable name differs only in spelling.
			long absulute_tm = optLong(currentPhaseObj, "absolute_tm");
			long already_spent = optLong(currentPhaseObj, "already_spent");
			int stopWatch = optInt(currentPhaseObj, "stopwatch");
			currentPhase.setName(name);
			currentPhase.setAlias(alias);
			currentPhase.setAbsoluteTm(absulute_tm);
			currentPhase.setAlreadySpent(already_spent);
			currentPhase.setStopwatch(stopWatch);
		}
		long event_id = optLong(obj, "event_id");
		long finish_tm = optLong(obj, "finish_tm"); // 比赛结束时间
		long live_stream_tm = optLong(obj, "live_stream_tm");
		String live_type = optString(obj, "live_type");
		JSONArray forecastArray = optJSONArray(obj, "forecast");
		// parseMixedItems never returns null, so forecast is at worst an empty list, holding only
		// news, html and thread entries.
		List<BaseItem> forecast = parseMixedItems(forecastArray);
		String etype = optString(obj, "etype");
		long score_tm = optLong(obj, "score_tm");
		
		// ********************live_types*************************************
		JSONObject liveTypeObj = optJSONObject(obj, "live_types");
		LiveTypes liveTypes = null;
		if (liveTypeObj != null) {
			liveTypes = new LiveTypes();
			int msg = optInt(liveTypeObj, "message");
			int stream = optInt(liveTypeObj, "stream");
			int stream3rd = optInt(liveTypeObj, "stream3rd");
			// message3rd is set only when the key exists; otherwise LiveTypes keeps its own
			// default.
			if(liveTypeObj.has("message3rd")){
				int stream3msg = optInt(liveTypeObj, "message3rd");
				liveTypes.setMessage3rd(stream3msg);
			}
			liveTypes.setMessage(msg);
			liveTypes.setStream(stream);
			liveTypes.setStream3rd(stream3rd);
		}
		long hasScore = optLong(obj, "has_score");
		JSONArray tiemline = optJSONArray(obj, "timeline");
		JSONObject replayObj = optJSONObject(obj, "replay");
		// replay is null when the object is missing or empty.
		VideoItem replay = parseVideoItem(replayObj);
		// timeline is null when the array is absent or empty; otherwise it keeps only video and
		// gif entries.
		List<BaseItem> timeLine = parseVideoAndGifList(tiemline);// 集锦
		int selected = optInt(obj, "selected");

		match.setSelected(selected);
		match.setReplay(replay);
		match.setTimeline(timeLine);
		match.setLiveTypes(liveTypes);
		match.setCurrentPhase(currentPhase);
		match.setLottery(lottery);
		match.setDefTabs(deftabsItem);
		match.setEventId(event_id);
		match.setFinishTm(finish_tm);
		match.setLiveType(live_type);
		match.setBrief(brief);
		match.setBrief2(brief2);
		match.setEtype(etype);
		match.setStatus(status);
		match.setStart_tm(start_tm);
		match.setForecast(forecast);
		match.setLiveStreamTm(live_stream_tm);
		match.setScoreTm(score_tm);
		match.setHasScore(hasScore);
		//添加直播流解析
		JSONArray streams = optJSONArray(obj, "stream");
		if (streams != null) {
			if (streams != null) {
				try {
					ArrayList<MatchMoreStream> list = new ArrayList<MatchMoreStream>();
					ArrayList<MatchMoreStream> list2 = new ArrayList<MatchMoreStream>();
					JSONObject obj2;
					for (int i = 0; i < streams.length(); i++) {
						// isvr, origin, play_code, play_code2, play_url, site, stream_tm and type
						// are read strictly. One element lacking any of them aborts the whole
						// stream list.
						obj2 = streams.getJSONObject(i);
						MatchMoreStream info = new MatchMoreStream();
						info.setIsvr(obj2.getInt("isvr"));
						info.setOrigin(obj2.getString("origin"));
						info.setPlay_code(obj2.getString("play_code"));
						info.setPlay_code2(obj2.getString("play_code2"));
						info.setPlay_url(obj2.getString("play_url"));
						info.setSite(obj2.getString("site"));
						info.setStream_tm(obj2.getLong("stream_tm"));
						info.setType(obj2.getString("type"));
						info.setCodec(optString(obj2,"codec"));
						info.setBrandwm(optInt(obj2, "brandwm"));
						String title = optString(obj2, "title");
						info.setTitle(title);
						if (obj2.has("id")) {
							info.setId(optLong(obj2, "id"));
						}
						//添加清晰度
						ArrayList<DefinitionDisplay> displayRates = parseDefinitionDisplays(optJSONArray(obj2, "rates2"));
						if (displayRates != null && displayRates.size() >0) {
							info.setRates(displayRates);
						} else {
							displayRates = parseDefinitionDisplays(optJSONArray(obj2, "rates"));
							if(displayRates != null && displayRates.size() > 0){
								info.setRates(displayRates);
							}
						}
						JSONObject vrObj = optJSONObject(obj2, "vrargs");
						
						if(vrObj != null){
							VRArgs vr = new VRArgs();
							// render_mode is read with getString here, and the delayed_range reads
							// are not individually guarded, unlike parseVrArgs. A missing
							// render_mode or a one-element range therefore also abandons the whole
							// stream list.
							String renderMode = vrObj.getString("render_mode");
							vr.setRender_mode(renderMode);

							JSONArray delayedRange = optJSONArray(vrObj, "delayed_range");
							if (delayedRange != null) {
								vr.setDelayedRangeStart(delayedRange.getInt(0));
								vr.setDelayedRangeEnd(delayedRange.getInt(1));
							}
							info.setVrargs(vr);
						}
						//解析集锦
						JSONObject jjObj = optJSONObject(obj2, "replay");
						// The replay sub-object only records args and has; it is not parsed as a
						// VideoItem like the match-level replay.
						if (jjObj != null) {
							Replay audioreplay = new Replay();
							audioreplay.setArgs(optString(jjObj, "args"));
							audioreplay.setHas(optInt(jjObj, "has"));
							info.setReplay(audioreplay);
						}
						// A stream is kept only when play_code2 is non-empty and site equals
						// "bfonline" exactly. It then goes into list or list2 depending on isH264;
						// every other parsed stream is dropped.
						if (!TextUtils.isEmpty(info.getPlay_code2())) { // 过滤掉play_code2无效的条目
							if (TextUtils.equals("bfonline", info.getSite())) {
							if(info.isH264()){
								list.add(info);
								}else{
									list2.add(info);
								}
							}
						}
					}
					// 优先使用非H264的流, 没有时再用H264的流
					if(list2.size()>0){
						list = list2;
					}
					match.setStreams(list);
				} catch (JSONException e) {
				}
			}
		}
		// stream3rd is parsed independently of "stream". A JSONException from
		// parseMatchMoreStreams leaves stream3rd unset but keeps everything set above.
		JSONArray stream3rdArray = optJSONArray(obj, "stream3rd");
		if(stream3rdArray != null){
			try {
                ArrayList<MatchMoreStream> streams3 = parseMatchMoreStreams(stream3rdArray);
               match.setStream3rd(streams3);
             } catch (JSONException e) {
            	 
             }
		}
	}

	/**
	 * Returns null for a null or empty array. Otherwise it returns a list, possibly empty, holding
	 * only the elements whose type is video or gif.
	 */
	public static List<BaseItem> parseVideoAndGifList(JSONArray array) {
		BaseItem item;
		if (array == null) {
			return null;
		}
		int len = array.length();
		if (len == 0) {
			return null;
		}
		List<BaseItem> list = new ArrayList<BaseItem>();
		for (int i = 0; i < len; i++) {
			item = null;
			try {
				// A non-object element throws here, is logged, and is skipped, because item stays
				// null.
				JSONObject obj = array.getJSONObject(i);
				String type = optString(obj, "type");
				if (TextUtils.equals(type, "video")) {
					item = parseVideoItem(obj);
				} else if (TextUtils.equals(type, "gif")) {
					item = parseGifItem(obj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (item != null) {
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * 解析球队竞赛类型
	 */
	public static MatchTeam parseMatchTeam(JSONObject obj) {
		// A null or empty object gives null; fillBaseMatch runs before the two team objects are
		// read.
		if (obj == null || obj.length() == 0) {
			return null;
		}
		MatchTeam matchTeam = new MatchTeam();
		fillBaseMatch(matchTeam, obj);

		JSONObject team1Obj = optJSONObject(obj, "team1");
		JSONObject team2Obj = optJSONObject(obj, "team2");

		// team1 and team2 are null when their objects are absent; parseTeamInfo accepts an empty
		// object.
		TeamInfo team1 = parseTeamInfo(team1Obj);
		TeamInfo team2 = parseTeamInfo(team2Obj);

		matchTeam.setTeam1(team1);
		matchTeam.setTeam2(team2);
		return matchTeam;
	}

	/**
	 * Never returns null. Only news, html and thread entries are kept, so [news, video, thread]
	 * yields two items and a null array yields an empty list.
	 */
	public static List<BaseItem> parseMixedItems(JSONArray forecastArray) {
		BaseItem item;
		List<BaseItem> forecasts = new ArrayList<BaseItem>();
		if (forecastArray != null) {
			int count = forecastArray.length();
			for (int i = 0; i < count; i++) {
				item = null;
				try {
					// A non-object element throws, is logged, and is skipped, because item is
					// reset to null.
					JSONObject forecast = forecastArray.getJSONObject(i);
					String forecastType = optString(forecast, "type");

					if (TextUtils.equals(forecastType, "news")) {
						NewsItem news = parseNewsItem(forecast);
						item = news;
						if (news == null) {
							item = null;
						}
					} else if (TextUtils.equals(forecastType, "html")) {
						HtmlItem html = parseHtmlItem(forecast);
						item = html;
						if (html == null) {
							item = null;
						}
					} else if (TextUtils.equals(forecastType, "thread")) {// 帖子
						item = parseThreadItem(forecast);
					}
				} catch (JSONException e) {
					item = null;
					e.printStackTrace();
				}
				if (item != null) {
					forecasts.add(item);
				}
			}
		}
		return forecasts;
	}

	/**
	 * 解析社区
	 */
	public static BaseItem parseThreadItem(JSONObject threadObj) {
		// lastest_post_tm is read first, then base fields, then latest_content as a list of post
		// previews.
		long lastest_post_tm = optLong(threadObj, "lastest_post_tm");

		ThreadItem thread = new ThreadItem();
		fillBaseItem(thread, threadObj);
		thread.setLastestPostTm(lastest_post_tm);

		List<ThreadContentItem> latestContent = parseThreadContents(threadObj);
		thread.setLastContent(latestContent);
		return thread;
	}

	/**
	 * Returns null when latest_content is absent or empty, so thread items may have a null content
	 * list.
	 */
	private static List<ThreadContentItem> parseThreadContents(JSONObject threadObj) {
		List<ThreadContentItem> subjects = null;
		if (threadObj != null) {
			JSONArray array = optJSONArray(threadObj, "latest_content");
			if (array != null && array.length() != 0) {
				subjects = new ArrayList<ThreadContentItem>();
				ThreadContentItem temp;
				for (int i = 0, count = array.length(); i < count; i++) {
					try {
						temp = new ThreadContentItem();
						// An element that is not an object is logged and skipped; the rest of the
						// array is still read.
						JSONObject subDetail = array.getJSONObject(i);
						String avatar = optString(subDetail, "avatar");
						int id = optInt(subDetail, "id");
						String content = optString(subDetail, "content");
						String nickname = optString(subDetail, "nickname");
						int likes = optInt(subDetail, "likes");

						temp.setAvatar(avatar);
						temp.setId(id);
						temp.setContent(content);
						temp.setNickname(nickname);
						temp.setLikes(likes);
						subjects.add(temp);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return subjects;
	}

	/**
	 * A null or empty object gives null; the "result" array is turned into name/image pairs by
	 * parseResultItems.
	 */
	public static MatchVarious parseMatchVarious(JSONObject obj) {
		if (obj == null || obj.length() == 0) {
			return null;
		}
		MatchVarious various = new MatchVarious();
		fillBaseMatch(various, obj);

		JSONArray resultArray = optJSONArray(obj, "result");

		List<ResultItem> resultItems = parseResultItems(resultArray);

		various.setResult(resultItems);
		return various;
	}

	/**
	 * Never returns null: an absent array gives an empty list.
	 */
	private static List<ResultItem> parseResultItems(JSONArray array) {
		ResultItem result;
		List<ResultItem> results = new ArrayList<ResultItem>();
		if (array != null) {
			JSONObject jsonObject;
			for (int i = 0, count = array.length(); i < count; i++) {
				result = new ResultItem();
				jsonObject = null;
				try {
					// Non-object elements leave jsonObject null and are not added; the ResultItem
					// built for them is discarded.
					jsonObject = array.getJSONObject(i);
				} catch (JSONException e) {
				}
				if (jsonObject != null) {
					String name = optString(jsonObject, "name");
					String image = optString(jsonObject, "image");
					result.setName(name);
					result.setImage(image);
					results.add(result);
				}
			}
		}
		return results;
	}

	/**
	 * 解析明星竞赛
	 */
	public static MatchPlayer parseMatchPlayer(JSONObject obj) {
		// A null or empty object gives null; each of the four player slots is null when its object
		// is absent.
		if (obj == null || obj.length() == 0) {
			return null;
		}
		MatchPlayer matchPlayer = new MatchPlayer();
		fillBaseMatch(matchPlayer, obj);
		JSONObject player1Obj = optJSONObject(obj, "player1");
		JSONObject player2Obj = optJSONObject(obj, "player2");
		JSONObject player3Obj = optJSONObject(obj, "player3");
		JSONObject player4Obj = optJSONObject(obj, "player4");

		Player player1 = parsePlayer(player1Obj);
		Player player2 = parsePlayer(player2Obj);
		Player player3 = parsePlayer(player3Obj);
		Player player4 = parsePlayer(player4Obj);

		matchPlayer.setPlayer1(player1);
		matchPlayer.setPlayer2(player2);
		matchPlayer.setPlayer3(player3);
		matchPlayer.setPlayer4(player4);
		return matchPlayer;
	}

	/**
	 * 资讯条目解析, 如果出错会返回null
	 */
	public static NewsItem parseNewsItem(JSONObject obj) {
		// A null or empty object gives null; otherwise base fields, author, subject, optional
		// column and images.
		if (obj == null || obj.length() == 0) {
			return null;
		}
		NewsItem news = new NewsItem();
		fillBaseItem(news, obj);
		String url = optString(obj, "url");
		String subtitle = optString(obj, "subtitle");
		String origin = optString(obj, "origin");
		String site = optString(obj, "site");
		String largeImage = optString(obj, "large_image");
		// 栏目内容
		JSONObject column = optJSONObject(obj, "column");
		// 作者信息
		JSONObject authorObj = optJSONObject(obj, "author");
		JSONObject salivaObj = optJSONObject(obj, "subject");

		// 解析作者
		AuthorItem authorItem = parseAuthor(authorObj);
		// 解析关联内容
		SalivaItem salivaItem = parseSaliva(salivaObj);
		// 专栏
		ColumnItem columnItem = null;
		// The column is built only for a non-empty object; an absent or {} column leaves setColumn
		// with null.
		if (column != null && column.length() != 0) {
			long column_id = optLong(column, "id");
			String column_title = optString(column, "title");
			String column_image = optString(column, "image");
			String column_brief = optString(column, "brief");

			columnItem = new ColumnItem();
			columnItem.setId(column_id);
			columnItem.setTitle(column_title);
			columnItem.setImage(column_image);
			columnItem.setBrief(column_brief);
		}
		// 资讯的图片
		JSONArray imagesArray = optJSONArray(obj, "images");
		news.setSubject(salivaItem); // 资讯的相关内容
		// images becomes null when the key is absent; otherwise it is a list built by
		// parseGifItems.
		news.setImages(parseGifItems(imagesArray));
		news.setLargeImage(largeImage);
		news.setOrigin(origin);
		news.setSite(site);
		news.setSubtitle(subtitle);
		news.setUrl(url);
		news.setColumn(columnItem);
		news.setAuthor(authorItem);
		return news;
	}

	/**
	 * Returns null only for a null array. An empty array gives an empty list.
	 */
	private static List<GifItem> parseGifItems(JSONArray array) {
		if (array == null) {
			return null;
		}
		int count = array.length();
		List<GifItem> list = new ArrayList<GifItem>();
		for (int i = 0; i < count; i++) {
			try {
				// Empty objects are skipped because parseGifItem returns null for them, and the
				// loop goes on.
				GifItem obj = parseGifItem(array.getJSONObject(i));
				if (obj != null) {
					list.add(obj);
				}
			} catch (JSONException e) {
				// A non-object element ends the parse and returns what was collected so far. For
				// example, [{gif a},"x",{gif b}] gives only a.
				return list;
			}
		}
		return list;
	}

	public static CollectionItem parseCollectionItem(JSONObject obj) {
		if (obj == null || obj.length() == 0) {
			return null;
		}
		// A null or empty object gives null; otherwise base fields plus large_image.
		CollectionItem collection = new CollectionItem();
		fillBaseItem(collection, obj);
		String largeImage = optString(obj, "large_image");

		collection.setLargeImage(largeImage);
		return collection;
	}

	/**
	 * 解析球员
	 */
	public static Player parsePlayer(JSONObject playerObj) {
		// Only a null object gives null; {} still yields a Player whose fields come from the opt
		// helpers.
		Player player = null;
		if (playerObj != null) {
			String photo = optString(playerObj, "photo");
			String name = optString(playerObj, "name");
			int score = optInt(playerObj, "score");
			long id = optLong(playerObj, "id");
			int likes = optInt(playerObj, "likes");
			String type = optString(playerObj, "type");
			String set_score = optString(playerObj, "set_score");
			String game_score = optString(playerObj, "game_score");
			String team = optString(playerObj, "team");
			JSONObject socialmediaObj = optJSONObject(playerObj, "socialmedia");

			// socialmedia stays null when absent and is parsed the same way as in parseTeamInfo.
			SocialMediaItem socialmedia = null;
			if (socialmediaObj != null) {
				socialmedia = new SocialMediaItem();
				int socialId = optInt(socialmediaObj, "id");
				String socialSite = optString(socialmediaObj, "site");
				String weibo_brief = optString(socialmediaObj, "weibo_brief");
				socialmedia.setId(socialId);
				socialmedia.setSite(socialSite);
				socialmedia.setWeiboBrief(weibo_brief);
			}

			player = new Player();
			player.setPhoto(photo);
			player.setName(name);
			player.setId(id);
			player.setScore(score);
			player.setLikes(likes);

			player.setSet_score(set_score);
			player.setGame_score(game_score);
			player.setTeam(team);

			player.setType(type);
			player.setSocialmedia(socialmedia);
		}
		return player;
	}

	/**
	 * 解析球队
	 */
	public static TeamInfo parseTeamInfo(JSONObject teamObj) {
		// Only a null object gives null. Scores are read with different types: score,
		// penalty_score and series_score as ints, set_score and game_score as strings.
		TeamInfo team = null;

		if (teamObj != null) {
			String badge = optString(teamObj, "badge");
			String type = optString(teamObj, "type");
			String name = optString(teamObj, "name");
			int score = optInt(teamObj, "score");
			long id = optLong(teamObj, "id");
			int likes = optInt(teamObj, "likes");
			int penalty_score = optInt(teamObj, "penalty_score");

			JSONObject socialmediaObj = optJSONObject(teamObj, "socialmedia");

			SocialMediaItem socialmedia = null;
			if (socialmediaObj != null) {
				socialmedia = new SocialMediaItem();
				int socialId = optInt(socialmediaObj, "id");
				String socialSite = optString(socialmediaObj, "site");
				String weibo_brief = optString(socialmediaObj, "weibo_brief");
				socialmedia.setId(socialId);
				socialmedia.setSite(socialSite);
				socialmedia.setWeiboBrief(weibo_brief);
			}
			String set_score = optString(teamObj, "set_score");
			String game_score = optString(teamObj, "game_score");
			int series_score = optInt(teamObj, "series_score");
			String event = optString(teamObj, "event");
			team = new TeamInfo();
			team.setBadge(badge);
			team.setName(name);
			team.setId(id);
			team.setType(type);
			team.setScore(score);
			team.setLikes(likes);
			team.setPenaltyScore(penalty_score);
			team.setSet_score(set_score);
			team.setGame_score(game_score);
			team.setSeries_score(series_score);
			team.setEvent(event);
			team.setSocialmedia(socialmedia);
		}
		return team;
	}

	/**
	 * 解析专题条目, 如果出错会返回null
	 */
	public static SpecialTopicItem parseSpecialTopic(JSONObject obj) {
		// A null or empty object gives null; the JSON key read for remarks is "remarks".
		SpecialTopicItem topic = null;
		if (obj == null || obj.length() == 0) {
			return topic;
		}
		topic = new SpecialTopicItem();
		fillBaseItem(topic, obj);
		String brief = optString(obj, "brief");
		String remark = optString(obj, "remarks");

		topic.setBrief(brief);
		topic.setRemarks(remark);
		return topic;
	}

	/**
	 * 解析活动条目, 如果出错会返回null
	 */
	public static ActivityItem parseActivityItem(JSONObject obj) {
		// A null or empty object gives null; otherwise base fields plus url.
		ActivityItem activity = null;
		if (obj == null || obj.length() == 0) {
			return activity;
		}
		activity = new ActivityItem();
		fillBaseItem(activity, obj);
		String url = optString(obj, "url");

		activity.setUrl(url);
		return activity;
	}

	/**
	 * 解析图集条目, 如果出错会返回null
	 */
	public static GalleryItem parseGalleryItem(JSONObject obj) {
		// A null or empty object gives null; otherwise base fields plus gallery-specific keys.
		GalleryItem gallery = null;
		if (obj == null || obj.length() == 0) {
			return gallery;
		}
		gallery = new GalleryItem();
		fillBaseItem(gallery, obj);
		long event_id = optLong(obj, "event_id");
		String brief = optString(obj, "brief");
		String origin = optString(obj, "origin");
		// nimages is taken from the JSON field, not counted from the images array, so the two can
		// differ.
		int nImages = optInt(obj, "nimages");
		long createTm = optLong(obj, "created_at");
		String largeImage = optString(obj, "large_image");

		JSONArray array = optJSONArray(obj, "images");
		// images is null when the key is absent; see parseGifItems for how malformed elements are
		// handled.
		List<GifItem> images = parseGifItems(array);

		gallery.setImages(images);
		gallery.setBrief(brief);
		gallery.setEventId(event_id);
		gallery.setOrigin(origin);
		gallery.setNimages(nImages);
		gallery.setCreateTm(createTm);
		gallery.setLargeImage(largeImage);
		return gallery;
	}

	/**
	 * Parses a whole JSON string and keeps only the three match types. Any other type gives null,
	 * and a parse error is logged through LogUtils before null is returned.
	 */
	public static BaseMatch parseMatch(String contentString) {
		BaseMatch match = null;
		try {
			JSONObject data = new JSONObject(contentString);
			String type = optString(data, "type");
			if (TextUtils.equals(type, "matchteam")) {
				match = parseMatchTeam(data);
			} else if (TextUtils.equals(type, "matchplayer")) {
				match = parseMatchPlayer(data);
			} else if (TextUtils.equals(type, "matchvarious")) {
				match = parseMatchVarious(data);
			}
		} catch (JSONException e) {
			LogUtils.error("dev", "*****EXCEPTION*****\n", e);
		}
		return match;
	}

	/**
	 * Entry items do not go through fillSuperItem; only type, title, target and event_id are
	 * copied, through chained setters.
	 */
	public static EntryItem parseEntryItem(JSONObject obj) {
		EntryItem entry = null;
		if (obj == null || obj.length() == 0) {
			return entry;
		}
		entry = new EntryItem();
		String type = optString(obj, "type");
		String title = optString(obj, "title");
		String target = optString(obj, "target");
		long event_id = optLong(obj, "event_id");

		entry.setEventId(event_id).setTarget(target).setTitle(title).setType(type);
		return entry;
	}

	/**
	 * Reads the usual envelope: errno must equal Net.ErrorNo.SUCCESS, "data" must be an object,
	 * and its "columns" array is required. Each element is converted with JsonUtils.fromJson, and
	 * null results are skipped.
	 */
	public static ArrayList<ColumnDetailItem> parseColumnDetails(String data, ReadHistoryDao dao) {
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		ArrayList<ColumnDetailItem> results = new ArrayList<ColumnDetailItem>();
		try {
			JSONObject json = new JSONObject(data);
			int errno = optInt(json, "errno");
			if (errno != Net.ErrorNo.SUCCESS){
				return null;
			}
			JSONObject jsonData = optJSONObject(json, "data");
			if(jsonData == null){
				return null;
			}
			// getJSONArray throws when "columns" is missing or not an array; the catch below turns
			// that into a null result.
			JSONArray array = jsonData.getJSONArray("columns");
			if(array == null || array.length() == 0){
				return null;
			}
			for (int i = 0; i < array.length(); i++) {
				ColumnDetailItem item = JsonUtils.fromJson(array.get(i).toString(), ColumnDetailItem.class);
				if (item == null) {
					continue;
				}
				// dao is only checked for null; the lookup itself goes through the static
				// ReadHistoryDao.isRead.
				if (dao != null && ReadHistoryDao.isRead(item)) {
				    item.setSelect(true);
				}
				results.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			results = null;
		}
		return results;
	}

	/**
	 * Same envelope as parseColumnDetails, reading the "team" array under data; each element is
	 * converted with JsonUtils.fromJson.
	 */
	public static ArrayList<EventTeamItem> parseEventTeams(String data) {
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		ArrayList<EventTeamItem> results = new ArrayList<EventTeamItem>();
		try {
			JSONObject json = new JSONObject(data);
			int errno = optInt(json, "errno");
			if (errno != Net.ErrorNo.SUCCESS){
				return null;
			}
			JSONObject jsonData = optJSONObject(json, "data");
			if(jsonData == null){
				return null;
			}
			JSONArray array = jsonData.getJSONArray("team");
			if(array == null || array.length() == 0){
				return null;
			}
			for (int i = 0; i < array.length(); i++) {
				results.add(JsonUtils.fromJson(array.get(i).toString(), EventTeamItem.class));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			results = null;
		}
		return results;
	}

	/**
	 * Envelope check, then accumulative_users and the propertyfinger array are required. If either
	 * is missing, a JSONException makes the whole result null, even though fields were already set
	 * on item.
	 */
	public static MatchInteractionItem parseMatchInteraction(String data) {
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		MatchInteractionItem item = null;
		try {
			JSONObject json = new JSONObject(data);
			int errno = optInt(json, "errno");
			if (errno != Net.ErrorNo.SUCCESS){
				return null;
			}
			JSONObject jsonData = optJSONObject(json, "data");
			if(jsonData == null){
				return null;
			}
			item = new MatchInteractionItem();
			item.setInteractionUsers(jsonData.getInt("accumulative_users"));
			// self is optional and converted with JsonUtils.fromJson only when the key exists.
			if (jsonData.has("self")) {
				MatchInteractionSelfItem self = JsonUtils.fromJson(jsonData.getJSONObject("self").toString(),
						MatchInteractionSelfItem.class);
				item.setSelfItem(self);
			}
			
			JSONArray array = jsonData.getJSONArray("propertyfinger");
			// The interaction list is set only when non-empty, and null fromJson results are left
			// out.
			if(array != null && array.length() != 0){
				ArrayList<MatchInteractionDetailItem> interactions = new ArrayList<MatchInteractionDetailItem>();
				for (int i = 0; i < array.length(); i++) {
					MatchInteractionDetailItem detailItem = JsonUtils.fromJson(array.get(i).toString(),
							MatchInteractionDetailItem.class);
					if(detailItem != null){
						interactions.add(detailItem);
					}
				}
				
				item.setInteractionItems(interactions);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			item = null;
		}
		return item;
	}
	
	/**
	 * Only a null object gives null; tags and limit are copied as plain strings, unlike parseTags
	 * on feed items.
	 */
	public static SwipeItem parseSwipeItem(JSONObject obj) {
		if (null == obj){
			return null;
		}
		SwipeItem swipeItem = new SwipeItem();
        String tags = optString(obj,"tags");
        String limit = optString(obj, "limit");
        swipeItem.setLimit(limit);
        swipeItem.setTags(tags);
		return swipeItem;
	}

	/**
	 * Envelope check, then header fields from data. Content is optional: if absent, the storm
	 * keeps no content list. If present but empty, the storm is returned early without setContent.
	 */
	public static StormNumberItem parseStormNumber(String data, ReadHistoryDao dao) {
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		StormNumberItem storm = null;
		try {
			JSONObject json = new JSONObject(data);
			int errno = optInt(json, "errno");
			if (errno != Net.ErrorNo.SUCCESS){
				return null;
			}
			JSONObject jsonData = optJSONObject(json, "data");
			if(jsonData == null){
				return null;
			}
			
			storm = new StormNumberItem();
			
			storm.setImage(optString(jsonData, "image"));
			storm.setTitle(optString(jsonData, "title"));
			storm.setBrief(optString(jsonData, "brief"));
			
			if (jsonData.has("content")) {
				JSONArray array = optJSONArray(jsonData, "content");
				if (array == null || array.length() == 0) {
					return storm;
				}
				ArrayList<NewsItem> contents = new ArrayList<NewsItem>();
				for (int i = 0; i < array.length(); i++) {
					NewsItem item = JsonUtils.fromJson(array.get(i).toString(), NewsItem.class);
					if (item != null) {
						contents.add(item);
						// The read flag is set after the item is added; it is the same object, so
						// the list entry is updated too.
						if (dao != null && ReadHistoryDao.isRead(item)) {
							item.setSelect(true);
						}
					}
				}
				storm.setContent(contents);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			storm = null;
		}
		return storm;
	}

	/**
	 * Unlike the other column parsers, "data" here is the array itself. The caller's type string
	 * is stamped on every item.
	 */
	public static ArrayList<ColumnItem> parseColumnsByType(String data, String type) {
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		ArrayList<ColumnItem> results = null;
		try {
			JSONObject json = new JSONObject(data);
			int errno = optInt(json, "errno");
			if (errno != Net.ErrorNo.SUCCESS){
				return null;
			}
			JSONArray array = optJSONArray(json, "data");
			if(array == null || array.length() == 0){
				return null;
			}
			if (array == null || array.length() == 0) {
				return null;
			}
			results = new ArrayList<ColumnItem>();
			for (int i = 0; i < array.length(); i++) {
				ColumnItem item = JsonUtils.fromJson(array.get(i).toString(), ColumnItem.class);
				if (item != null) {
					item.setType(type);
					results.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			results = null;
		}
		return results;
	}
	
	/**
	 * Items come from data.columns, and each is stamped with type "column". A missing key is
	 * checked with has first, so it returns null without an exception.
	 */
	public static ArrayList<ColumnItem> parseColumns(String data) {
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		ArrayList<ColumnItem> results = null;
		try {
			JSONObject json = new JSONObject(data);
			int errno = optInt(json, "errno");
			if (errno != Net.ErrorNo.SUCCESS){
				return null;
			}
			JSONObject jsonData = optJSONObject(json, "data");
			if(jsonData == null){
				return null;
			}
			if (!jsonData.has("columns")) {
				return null;
			}
			JSONArray array = optJSONArray(jsonData, "columns");
			if (array == null || array.length() == 0) {
				return null;
			}
			results = new ArrayList<ColumnItem>();
			for (int i = 0; i < array.length(); i++) {
				ColumnItem item = JsonUtils.fromJson(array.get(i).toString(), ColumnItem.class);
				if (item != null) {
					item.setType("column");
					results.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			results = null;
		}
		return results;
	}

	/**
	 * Same shape as parseColumns but reads data.block and stamps type "block".
	 */
	public static ArrayList<ColumnItem> parseBlockColumns(String data) {
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		ArrayList<ColumnItem> results = null;
		try {
			JSONObject json = new JSONObject(data);
			int errno = optInt(json, "errno");
			if (errno != Net.ErrorNo.SUCCESS){
				return null;
			}
			JSONObject jsonData = optJSONObject(json, "data");
			if(jsonData == null){
				return null;
			}
			if (!jsonData.has("block")) {
				return null;
			}
			JSONArray array = optJSONArray(jsonData, "block");
			if (array == null || array.length() == 0) {
				return null;
			}
			results = new ArrayList<ColumnItem>();
			for (int i = 0; i < array.length(); i++) {
				ColumnItem item = JsonUtils.fromJson(array.get(i).toString(), ColumnItem.class);
				if (item != null) {
					item.setType("block");
					results.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			results = null;
		}
		return results;
	}

	/**
	 * Same shape as parseColumns but reads data.programs and stamps type "program".
	 */
	public static ArrayList<ColumnItem> parsePrograms(String data) {
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		ArrayList<ColumnItem> results = null;
		try {
			JSONObject json = new JSONObject(data);
			int errno = optInt(json, "errno");
			if (errno != Net.ErrorNo.SUCCESS){
				return null;
			}
			JSONObject jsonData = optJSONObject(json, "data");
			if(jsonData == null){
				return null;
			}
			if (!jsonData.has("programs")) {
				return null;
			}
			JSONArray array = optJSONArray(jsonData, "programs");
			if (array == null || array.length() == 0) {
				return null;
			}
			results = new ArrayList<ColumnItem>();
			for (int i = 0; i < array.length(); i++) {
				ColumnItem item = JsonUtils.fromJson(array.get(i).toString(), ColumnItem.class);
				if (item != null) {
					item.setType("program");
					results.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			results = null;
		}
		return results;
	}

	/**
	 * Reads data.team and wraps each TeamInfo from JsonUtils.fromJson with ColumnItem.BuildTeam; a
	 * missing team array throws and ends in null.
	 */
	public static ArrayList<ColumnItem> parseTeamColumns(String data) {
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		ArrayList<ColumnItem> results = new ArrayList<ColumnItem>();
		try {
			JSONObject json = new JSONObject(data);
			int errno = optInt(json, "errno");
			if (errno != Net.ErrorNo.SUCCESS){
				return null;
			}
			JSONObject jsonData = optJSONObject(json, "data");
			if(jsonData == null){
				return null;
			}
			JSONArray array = jsonData.getJSONArray("team");
			if(array == null || array.length() == 0){
				return null;
			}
			for (int i = 0; i < array.length(); i++) {
				results.add(ColumnItem.BuildTeam(JsonUtils.fromJson(array.get(i).toString(), TeamInfo.class)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			results = null;
		}
		return results;
	}

	public static ArrayList<ColumnItem> parsePlayerColumns(String data) {
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		ArrayList<ColumnItem> results = new ArrayList<ColumnItem>();
		try {
			JSONObject json = new JSONObject(data);
			int errno = optInt(json, "errno");
			if (errno != Net.ErrorNo.SUCCESS){
				return null;
			}
			JSONObject jsonData = optJSONObject(json, "data");
			if(jsonData == null){
				return null;
			}
			JSONArray array = jsonData.getJSONArray("player");
			if(array == null || array.length() == 0){
				return null;
			}
			for (int i = 0; i < array.length(); i++) {
				results.add(ColumnItem.BuildPlayer(JsonUtils.fromJson(array.get(i).toString(), Player.class)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			results = null;
		}
		return results;
	}

	/**
	 * Like parseTeamColumns, but null fromJson results are skipped before BuildTeam is called.
	 */
	public static ArrayList<ColumnItem> parseTeamInfoColumns(String data) {
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		ArrayList<ColumnItem> results = new ArrayList<ColumnItem>();
		try {
			JSONObject json = new JSONObject(data);
			int errno = optInt(json, "errno");
			if (errno != Net.ErrorNo.SUCCESS){
				return null;
			}
			JSONObject jsonData = optJSONObject(json, "data");
			if(jsonData == null){
				return null;
			}
			JSONArray array = jsonData.getJSONArray("team");
			if(array == null || array.length() == 0){
				return null;
			}
			for (int i = 0; i < array.length(); i++) {
				TeamInfo teamInfo = JsonUtils.fromJson(array.get(i).toString(), TeamInfo.class);
				if (teamInfo != null) {
					results.add(ColumnItem.BuildTeam(teamInfo));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			results = null;
		}
		return results;
	}
	
	/**
	 * Reads data.player; each Player that fromJson returns non-null is wrapped with
	 * ColumnItem.BuildPlayer.
	 */
	public static ArrayList<ColumnItem> parsePlayerInfoColumns(String data) {
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		ArrayList<ColumnItem> results = new ArrayList<ColumnItem>();
		try {
			JSONObject json = new JSONObject(data);
			int errno = optInt(json, "errno");
			if (errno != Net.ErrorNo.SUCCESS){
				return null;
			}
			JSONObject jsonData = optJSONObject(json, "data");
			if(jsonData == null){
				return null;
			}
			JSONArray array = jsonData.getJSONArray("player");
			if(array == null || array.length() == 0){
				return null;
			}
			for (int i = 0; i < array.length(); i++) {
				Player player = JsonUtils.fromJson(array.get(i).toString(), Player.class);
				if (player != null) {
					results.add(ColumnItem.BuildPlayer(player));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			results = null;
		}
		return results;
	}

	/**
	 * True only when the string is non-empty, parses as a JSON object, and has errno equal to
	 * Net.ErrorNo.SUCCESS; every other case gives false.
	 */
	public static boolean isSuccess(String data) {
		boolean result = false;
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject json = new JSONObject(data);
				int errno = optInt(json, "errno");
				if (errno == Net.ErrorNo.SUCCESS) {
					result = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				result = false;
			}
		}
		return result;
	}

	/**
	 * Returns data.status only for a successful envelope. A missing data object gives null, and a
	 * missing status makes getString throw, which is logged before null is returned.
	 */
	public static String parseStatus(String data) {
		String statusString = null;
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject json = new JSONObject(data);
				int errno = optInt(json, "errno");
				if (errno == Net.ErrorNo.SUCCESS) {
					JSONObject jsonData = optJSONObject(json, "data");
					if(jsonData != null){
						statusString = jsonData.getString("status");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return statusString;
	}

	/**
	 * Reads data.streambox into a SportsStationBean. The result variable is assigned only after
	 * every step succeeds, so a JSONException anywhere returns null.
	 */
	public static SportsStationBean parseStationBean(String data){
		SportsStationBean sportsStationBean = null;
		try {

			JSONObject json = new JSONObject(data);
			JSONObject dataData = optJSONObject(json,"data");
			if(dataData != null){
				JSONObject streambox = optJSONObject(dataData,"streambox");
				if(streambox != null){
					SportsStationBean station = new SportsStationBean();
					int id = optInt(streambox,"id");
					station.setId(id);

					String site = optString(streambox,"site");
					station.setSite(site);

					String origin = optString(streambox,"origin");
					station.setOrigin(origin);

					String brief = optString(streambox,"brief");
					station.setBrief(brief);

					String logo = optString(streambox,"logo");
					station.setLogo(logo);
					JSONArray arrayStreams = optJSONArray(streambox,"stream3rd");
					if(arrayStreams != null && arrayStreams.length() > 0){
						// parseMatchMoreStreams throws when any stream lacks a required field;
						// that exception discards the whole station, not just the stream list.
						ArrayList<MatchMoreStream> infos = parseMatchMoreStreams(arrayStreams);
						if(infos != null && infos.size() > 0){
							station.getStream3rdList().addAll(infos);
						}
					}
					// key is read with org.json's own optString, not the inherited helper, and is
					// stored as the next key.
					String key = streambox.optString("key");
					//给key 赋值
					station.setNextKey(key);
					sportsStationBean = station;
				}
			}
		}catch (JSONException e1){
			e1.printStackTrace();
		}

		return sportsStationBean;
	}
}
