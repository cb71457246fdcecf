/*
 * Turns feed JSON into ViewItem rows for a list. parseItem dispatches on the "type" field to a
 * JsonItemParser method, then usually to a wrap method that picks the row layout from the parsed
 * item's fields. A "block" object goes to parseBlock, which builds a ViewGroupItem of child rows
 * according to a style code; for style "1" it calls parseItem on each child and marks read state
 * through updateSelect. Results depend on local database state, because SubscribeDao decides
 * whether player and team items are kept and ReadHistoryDao sets the read flag.
 */
package com.pelrorex.baofeng.utils;

import android.text.TextUtils;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.bean.BlockItem;
import com.pelrorex.baofeng.bean.CollectionItem;
import com.pelrorex.baofeng.bean.GalleryItem;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.bean.TweetItem;
import com.pelrorex.baofeng.bean.ViewGroupItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.database.ReadHistoryDao;
import com.pelrorex.baofeng.database.SubscribeDao;
import com.pelrorex.baofeng.utils.json.JsonItemParser;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.MatchPlayer;
import com.lorririx.durian.common.domain.MatchTeam;
import com.lorririx.durian.common.domain.MatchVarious;
import com.lorririx.durian.common.domain.SuperItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so the instance methods keep no state between calls.
 */
public final class ViewItemFactory {

	/**
	 * Returns null when the JSON is null, the type is unknown, the parser or wrap method yields
	 * null, or a player or team is already subscribed. A "block" type returns early, so the key
	 * and object step at the end is skipped for it.
	 */
	public final ViewItem parseItem(JSONObject itemJson) {
		ViewItem viewItem = null;
		if (itemJson != null) {
			// Placeholder row that only the set-type branches keep; the wrap branches replace it
			// with their own ViewItem.
			viewItem = new ViewItem();
			SuperItem item = null;
			// Each constant below is a wire value of "type"; an unmatched value leaves item null,
			// so the method returns null.
			String itemType = JsonItemParser.getString(itemJson, "type");
			final String VIDEO = "video";
			final String NEWS = "news";
			final String GALLERY = "gallery";
			final String ACTIVITY = "activity";
			final String TOPIC = "special";
			final String FEATURE = "program";
			final String COLLECTION = "collection";
			final String THREAD = "thread";
			final String MATCHPLAYER = "matchplayer";
			final String MATCHTEAM = "matchteam";
			final String MATCHVARIOUS = "matchvarious";
			final String TWEET = "tweet";
			final String PLAYER = "player";
			final String TEAM = "team";
			if (TextUtils.equals(itemType, VIDEO)) {
				item = JsonItemParser.parseVideoItem(itemJson);
				// A null from the parser makes wrapVideo return null, and the final check then
				// keeps the result null.
				viewItem = wrapVideo((VideoItem) item);
			} else if (TextUtils.equals(itemType, NEWS)) {
				item = JsonItemParser.parseNewsItem(itemJson);
				viewItem = wrapNews((NewsItem) item);
			} else if (TextUtils.equals(itemType, GALLERY)) {
				item = JsonItemParser.parseGalleryItem(itemJson);
				viewItem = wrapGallery((GalleryItem) item);
			} else if (TextUtils.equals(itemType, ACTIVITY)) {
				item = JsonItemParser.parseActivityItem(itemJson);
				viewItem.setType(ViewItem.TYPE_ACTIVITY);
			} else if (TextUtils.equals(itemType, TOPIC)) {
				item = JsonItemParser.parseSpecialTopic(itemJson);
				viewItem.setType(ViewItem.TYPE_TOPIC);
			} else if (TextUtils.equals(itemType, FEATURE)) {
				item = JsonItemParser.parseProgramItem(itemJson);
				viewItem.setType(ViewItem.TYPE_PROGRAM);
			} else if (TextUtils.equals(itemType, COLLECTION)) {
				item = JsonItemParser.parseCollectionItem(itemJson);
				viewItem = wrapCollection((CollectionItem) item);
			} else if (TextUtils.equals(itemType, THREAD)) {
				item = JsonItemParser.parseThreadItem(itemJson);
				viewItem.setType(ViewItem.TYPE_THREAD);
			} else if (TextUtils.equals(itemType, MATCHPLAYER)) {
				item = JsonItemParser.parseMatchPlayer(itemJson);
				viewItem = wrapMatch((MatchPlayer) item);
			} else if (TextUtils.equals(itemType, MATCHTEAM)) {
				item = JsonItemParser.parseMatchTeam(itemJson);
				viewItem = wrapMatch((MatchTeam) item);
			} else if (TextUtils.equals(itemType, MATCHVARIOUS)) {
				item = JsonItemParser.parseMatchVarious(itemJson);
				viewItem = wrapMatch((MatchVarious) item);
			} else if (TextUtils.equals(itemType, TWEET)) {
				item = JsonItemParser.parseTweetItem(itemJson);
				viewItem = wrapTweet((TweetItem) item);
			} else if (TextUtils.equals(itemType, PLAYER)) {
				item = JsonItemParser.parsePlayer(itemJson);
				// An already-subscribed player is dropped by nulling item, so only unsubscribed
				// players become subscribe-suggestion rows.
				boolean isSub = SubscribeDao.getInstance(App.getInstance()).isSubscribed(item);
				if (!isSub) {
					viewItem.setType(ViewItem.TYPE_SUBSCRIBE);
				} else {
					item = null;
				}
			} else if (TextUtils.equals(itemType, TEAM)) {
				item = JsonItemParser.parseTeamInfo(itemJson);
				boolean isSub = SubscribeDao.getInstance(App.getInstance()).isSubscribed(item);
				if (!isSub) {
					viewItem.setType(ViewItem.TYPE_SUBSCRIBE);
				} else {
					item = null;
				}
			} else if (TextUtils.equals(itemType, "block")) {
				// Style "-3" becomes one focus-channel row holding the whole BlockItem, and a null
				// or empty block gives null. Any other style goes to parseBlock with an empty
				// status, so style "4" takes its forward-order path.
				String style = JsonUtils.getString(itemJson, "style");
				if (TextUtils.equals(style, "-3")) {
					BlockItem blockItem = JsonItemParser.parseBlockWithData(itemJson);
					if (blockItem != null && blockItem.size() != 0 && blockItem.size() > 0) {
						ViewItem viewGroupItem = new ViewItem(ViewItem.TYPE_FOCUS_CHANNEL);
						viewGroupItem.setObject(blockItem);
						return viewGroupItem;
					}
					return null;
				} else {
					return parseBlock(itemJson, "");
				}
			}
			// For wrapped items this sets the same key and object again, and it replaces typeObj
			// with the raw JSON type string.
			if (item != null && viewItem != null) {
				viewItem.setKey(item.getKey());
				viewItem.setObject(item);
				viewItem.setTypeObj(itemType);
			} else {
				viewItem = null;
			}
		}
		return viewItem;
	}

	/**
	 * Sets the item's select flag from read history; a null row, or an object that is not a
	 * SuperItem, is left alone.
	 */
	public static void updateSelect(ViewItem item) {
		if (item != null) {
			Object obj = item.getObject();
			if (obj instanceof SuperItem) {
				((SuperItem) obj).setSelect(ReadHistoryDao.isRead(((SuperItem) obj)));
			}
		}
	}

	/**
	 * Returns null if the JSON is null, its type is not "block", "data" is missing or empty, or
	 * parseBlockItem gives null. Otherwise the group ends with a split line unless a style branch
	 * changes it. An unknown style gives a group with no children, and status_s matters only for
	 * style "4".
	 */
	public final ViewGroupItem parseBlock(JSONObject blockJson, String status_s) {
		ViewGroupItem viewItem = null;
		if (blockJson == null) {
			return viewItem;
		}
		final String BLOCK = "block";
		String type = JsonUtils.getString(blockJson, "type");
		if (TextUtils.equals(type, BLOCK)) {
			JSONArray itemsArray = JsonUtils.getJsonArray(blockJson, "data");
			if (itemsArray != null && itemsArray.length() != 0) {
				BlockItem blockItem = JsonItemParser.parseBlockItem(blockJson);
				if (blockItem == null)
					return viewItem;
				viewItem = new ViewGroupItem();
				viewItem.setObject(blockItem);
				// A title row is requested only when the block has a non-empty title.
				if (!TextUtils.isEmpty(blockItem.getTitle())) {
					viewItem.setHeadType(ViewItem.TYPE_GROUP_TITLE);
				}

				viewItem.setEndType(ViewItem.TYPE_SPLIT_LINE);
				String style = blockItem.getStyle();
				final String VIDEO_LISTS = "3";
				final String VERTICAL = "5";
				final String THREE_GIF = "6";
				final String SALIVA = "2";
				final String VIDEO_PAIRS = "4";
				final String NEWS = "1";

				if (TextUtils.equals(style, VIDEO_LISTS)) {
					addVideoPairs(itemsArray, viewItem);
					viewItem.setEndType(ViewItem.TYPE_GROUP_END);
				} else if (TextUtils.equals(style, VIDEO_PAIRS)) {
					// For a finished status the children are read from last to first. For example,
					// videos A, B and C give rows [C, B] and [A, null], while the other path via
					// addVideoPairs gives [A, B] and [C, null].
					if (TextUtils.equals(status_s, "finished")) {
						int length = itemsArray.length();
						ViewItem viewItemTwo = null;
						// This first array is never filled, because childIndex starts at 0 and the
						// first accepted child allocates a fresh one.
						BaseItem[] blockItems = new BaseItem[2];
						int childIndex = 0;
						for (int i = length - 1; i >= 0; --i) {
							try {
								JSONObject childJson = itemsArray.getJSONObject(i);
								String childType = JsonUtils.getString(childJson, "type");
								BaseItem childItem = null;
								if (TextUtils.equals(childType, "video")) {
									VideoItem videoItem = JsonItemParser.parseVideoItem(childJson);
									childItem = videoItem;
								} else if (TextUtils.equals(childType, "gif")) {
									childItem = JsonItemParser.parseGifItem(childJson);
								}
								if (childItem != null) {
									if (childIndex == 0) {
										blockItems = new BaseItem[2];
										// The row is added before its array is filled; it holds
										// the array reference, so the second child still lands in
										// this row.
										viewItemTwo = new ViewItem(ViewItem.TYPE_Video_TWO);
										viewItemTwo.setObject(blockItems);
										viewItem.add(viewItemTwo);
									}
									// Children that are neither video nor gif are skipped and do
									// not use up a slot in the pair.
									blockItems[childIndex] = childItem;
									++childIndex;
									if (childIndex >= 2) {
										childIndex = 0;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						addVideoPairs(itemsArray, viewItem);
					}
					viewItem.setEndType(ViewItem.TYPE_GROUP_END);
				} else if (TextUtils.equals(style, VERTICAL)) {
					int length = itemsArray.length();
					// With one element the end type stays a split line. If that element is not a
					// video, the group has no rows.
					if (length == 1) {
						try {
							JSONObject childJson = itemsArray.getJSONObject(0);
							String childType = JsonUtils.getString(childJson, "type");
							VideoItem childItem = null;
							if (TextUtils.equals(childType, "video")) {
								VideoItem videoItem = JsonItemParser.parseVideoItem(childJson);
								childItem = videoItem;
							}
							if (childItem != null) {
								ViewItem viewItemSingle = new ViewItem(ViewItem.TYPE_VIDEO_BIG);
								viewItemSingle.setObject(childItem);
								viewItem.add(viewItemSingle);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						ViewItem viewItemTwo = null;
						BaseItem[] blockItems = new BaseItem[2];
						int childIndex = 0;
						for (int i = 0; i < length; ++i) {
							try {
								JSONObject childJson = itemsArray.getJSONObject(i);
								String childType = JsonUtils.getString(childJson, "type");
								VideoItem childItem = null;
								if (TextUtils.equals(childType, "video")) {
									VideoItem videoItem = JsonItemParser.parseVideoItem(childJson);
									childItem = videoItem;

								}
								if (childItem != null) {
									if (childIndex == 0) {
										blockItems = new BaseItem[2];
										viewItemTwo = new ViewItem(ViewItem.TYPE_Video_TWO);
										viewItemTwo.setObject(blockItems);
										viewItem.add(viewItemTwo);
									}
									blockItems[childIndex] = childItem;
									++childIndex;
									if (childIndex >= 2) {
										childIndex = 0;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						viewItem.setEndType(ViewItem.TYPE_GROUP_END);
					}

				} else if (TextUtils.equals(style, SALIVA)) {
					// Style "2" makes one saliva row per element without checking the child's
					// type.
					int length = itemsArray.length();
					for (int i = 0; i < length; ++i) {
						try {
							JSONObject childJson = itemsArray.getJSONObject(i);
							ViewItem viewItemSar = new ViewItem(ViewItem.TYPE_SALIVA);
							viewItemSar.setObject(JsonItemParser.parseSaliva(childJson));
							viewItem.add(viewItemSar);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					viewItem.setEndType(ViewItem.TYPE_GROUP_END);
				} else if (TextUtils.equals(style, THREE_GIF)) {
					// Style "6" keeps only match children, each tagged with a live-match row type;
					// other types are skipped.
					int length = itemsArray.length();
					for (int i = 0; i < length; ++i) {
						try {
							JSONObject childJson = itemsArray.getJSONObject(i);
							ViewItem viewItemThree = new ViewItem();
							String childType = JsonUtils.getString(childJson, "type");
							SuperItem childItem = null;
							if (TextUtils.equals(childType, "matchplayer")) {
								childItem = JsonItemParser.parseMatchPlayer(childJson);
								viewItemThree.setType(ViewItem.TYPE_LIVE_MATCH_PLAYER);
							} else if (TextUtils.equals(childType, "matchteam")) {
								childItem = JsonItemParser.parseMatchTeam(childJson);
								viewItemThree.setType(ViewItem.TYPE_LIVE_MATCH_TEAM);
							} else if (TextUtils.equals(childType, "matchvarious")) {
								childItem = JsonItemParser.parseMatchVarious(childJson);
								viewItemThree.setType(ViewItem.TYPE_LIVE_MATCH_VARIOUS);
							}

							if (childItem != null) {
								viewItemThree.setKey(childItem.getKey());
								viewItemThree.setObject(childItem);
								viewItemThree.setTypeObj(childType);
								viewItem.add(viewItemThree);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// These replace the defaults chosen above, including the group-title head set
					// when the block has a title.
					viewItem.setEndType(ViewItem.TYPE_HEAD_LINE_MORE);
					viewItem.setHeadType(ViewItem.TYPE_HEAD_LINET_TITLE);
				} else if (TextUtils.equals(style, NEWS)) {
					// Style "1" reuses parseItem, so a nested block child re-enters this method,
					// and any child parseItem rejects is left out. updateSelect runs before the
					// null check because it ignores null.
					int length = itemsArray.length();
					for (int i = 0; i < length; ++i) {
						try {
							JSONObject childJson = itemsArray.getJSONObject(i);
							ViewItem childItem = parseItem(childJson);
							updateSelect(childItem);
							if (childItem != null) {
								viewItem.add(childItem);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return viewItem;
	};

	// Groups video and gif children two per row
	private static void addVideoPairs(JSONArray itemsArray, ViewGroupItem viewItem) {
		int length = itemsArray.length();
		ViewItem viewItemTwo = null;
		BaseItem[] blockItems = new BaseItem[2];
		int childIndex = 0;
		for (int i = 0; i < length; ++i) {
			try {
				JSONObject childJson = itemsArray.getJSONObject(i);
				String childType = JsonUtils.getString(childJson, "type");
				BaseItem childItem = null;
				if (TextUtils.equals(childType, "video")) {
					VideoItem videoItem = JsonItemParser.parseVideoItem(childJson);
					childItem = videoItem;
				} else if (TextUtils.equals(childType, "gif")) {
					childItem = JsonItemParser.parseGifItem(childJson);
				}
				if (childItem != null) {
					if (childIndex == 0) {
						blockItems = new BaseItem[2];
						viewItemTwo = new ViewItem(ViewItem.TYPE_Video_TWO);
						viewItemTwo.setObject(blockItems);
						viewItem.add(viewItemTwo);
					}
					blockItems[childIndex] = childItem;
					++childIndex;
					if (childIndex >= 2) {
						childIndex = 0;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Starts as a normal video row and becomes a big video row only when the large image string is
	 * non-empty.
	 */
	public static ViewItem wrapVideo(VideoItem videoItem) {
		if (videoItem == null) {
			return null;
		}
		ViewItem viewItem = createBaseViewItem(videoItem);
		viewItem.setType(ViewItem.TYPE_VIDEO);
		if (!TextUtils.isEmpty(videoItem.getLargeImage())) {
			viewItem.setType(ViewItem.TYPE_VIDEO_BIG);
		}
		return viewItem;
	}

	/**
	 * The big layout needs a large image and a column block with an id above 0. Otherwise three or
	 * more images give the small-image layout. For example, a large image with no column block and
	 * three images yields the small layout.
	 */
	public static ViewItem wrapNews(NewsItem newsItem) {
		if (newsItem == null) {
			return null;
		}
		ViewItem viewItem = createBaseViewItem(newsItem);
		viewItem.setType(ViewItem.TYPE_NEWS);
		if (!TextUtils.isEmpty(newsItem.getLargeImage()) && newsItem.getColumnBlockItem() != null && newsItem.getColumnBlockItem().getId() > 0) {
			viewItem.setType(ViewItem.TYPE_NEWS_BIG);
		} else if (newsItem.getImages() != null && newsItem.getImages().size() >= 3) {
			viewItem.setType(ViewItem.TYPE_NEWS_SMALL);
		}
		return viewItem;
	}

	public static ViewItem wrapTweet(TweetItem tweetItem) {
		if (tweetItem == null) {
			return null;
		}
		ViewItem viewItem = createBaseViewItem(tweetItem);
		TweetItem.Attachments item = tweetItem.getAttachments();
		// Plain picture is the default, so a null attachment keeps it. A video attachment takes
		// priority over images, and only more than one image switches to the multi-picture layout;
		// a single image stays plain.
		viewItem.setType(ViewItem.TYPE_TWEET_PIC);
		if (item == null) {
			viewItem.setType(ViewItem.TYPE_TWEET_PIC);
		} else if (item.getVideoItem() != null) {
			viewItem.setType(ViewItem.TYPE_TWEET_VIDEO);
		} else if (item.getImages() != null && item.getImages().size() > 1) {
			viewItem.setType(ViewItem.TYPE_TWEET_PIC_MORE);
		}
		return viewItem;
	}

	public static ViewItem wrapCollection(CollectionItem collectionItem) {
		if (collectionItem == null) {
			return null;
		}
		ViewItem viewItem = createBaseViewItem(collectionItem);
		viewItem.setType(ViewItem.TYPE_COLLECTION);
		// An empty or absent large image keeps the normal collection layout.
		if (!TextUtils.isEmpty(collectionItem.getLargeImage())) {
			viewItem.setType(ViewItem.TYPE_COLLECTION_BIG);
		}
		return viewItem;
	}

	/**
	 * "notstarted" and "postponed" share the pre-match layout, with a separate one for
	 * "matchvarious". Any status other than the four listed leaves the type as the no-argument
	 * constructor set it.
	 */
	private static ViewItem wrapMatch(BaseMatch baseMatch) {
		if (baseMatch == null) {
			return null;
		}
		ViewItem viewItem = createBaseViewItem(baseMatch);
		if (TextUtils.equals(baseMatch.getStatus(), "notstarted") || TextUtils.equals(baseMatch.getStatus(), "postponed")) {
			if (TextUtils.equals(baseMatch.getType(), "matchvarious")) {
				viewItem.setType(ViewItem.TYPE_MATCH_VARIOUS_BEFORE);
			} else {
				viewItem.setType(ViewItem.TYPE_MATCH_BEFORE);
			}
		} else if (TextUtils.equals(baseMatch.getStatus(), "finished")) {
			viewItem.setType(ViewItem.TYPE_MATCH_END);
		} else if (TextUtils.equals(baseMatch.getStatus(), "ongoing")) {
			viewItem.setType(ViewItem.TYPE_MATCH_GOING);
		}
		return viewItem;
	}

	public static ViewItem wrapGallery(GalleryItem galleryItem) {
		if (galleryItem == null) {
			return null;
		}
		ViewItem viewItem = createBaseViewItem(galleryItem);
		// Galleries always use the big layout, whatever their fields.
		viewItem.setType(ViewItem.TYPE_GALLERY_BIG);
		return viewItem;
	}

	/**
	 * Expects a non-null item; every caller checks for null first. typeObj comes from the item
	 * here, but parseItem later overwrites it with the JSON type string.
	 */
	private static ViewItem createBaseViewItem(SuperItem item) {
		ViewItem viewItem;
		viewItem = new ViewItem();
		viewItem.setKey(item.getKey());
		viewItem.setObject(item);
		viewItem.setTypeObj(item.getType());
		return viewItem;
	};
}
