/*
 * Fetches one special topic's content by id and turns the JSON into the flat, ordered list of
 * ViewItems that the adapter renders. parseResponse reads the status and topic header, and
 * parseGroups expands each content group into a title row, its entry rows and a trailing separator
 * row. A group whose entries form match rows is moved to the top. The result, or an error code,
 * goes back through the callback given to the constructor.
 */
package com.pelrorex.baofeng.specialtopic;

import android.text.TextUtils;

import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.GalleryItem;
import com.pelrorex.baofeng.bean.GroupItem;
import com.pelrorex.baofeng.bean.SpecialTopicItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.database.ReadHistoryDao;
import com.pelrorex.baofeng.utils.ViewItemFactory;
import com.pelrorex.baofeng.utils.json.JsonItemParser;
import com.lorririx.durian.common.net.HttpClient3;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.MatchVarious;
import com.lorririx.durian.common.domain.MatchViewItem;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.durian.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialTopicRemoteDataSource extends JsonItemParser implements SpecialTopicContract.SpecialTopicDataSource {

    private static final String TAG = SpecialTopicRemoteDataSource.class.getSimpleName();
    private SpecialTopicContract.SpecialTopicDataCallback<ArrayList<ViewItem>> callback;
    private ReadHistoryDao selection;
    private String topicId;

    public SpecialTopicRemoteDataSource(String id, SpecialTopicContract.SpecialTopicDataCallback<ArrayList<ViewItem>> callback) {
        this.topicId = id;
        this.callback = callback;
        selection = new ReadHistoryDao();
    }

    @Override
    public void loadData() {
        java.util.HashMap<String, String> map = new java.util.HashMap<>();
        map.put("id", topicId);
        HttpClient3.get("http://api.topics.example/api/v4/android/special/content/list", map, new HttpClient3.HttpCallback() {
            // Starts as SUCCESS and is only changed in parse. A failure reported before parse runs
            // therefore passes SUCCESS to the caller.
            int errno = Net.ErrorNo.SUCCESS;

            @Override
            public Object parse(String json) {
                // An empty body is reported as -1, the same code used below for an empty list.
                if (TextUtils.isEmpty(json)) {
                    errno = -1;
                    return null;
                }
                final BaseNet<List> base = SpecialTopicRemoteDataSource.this.parseResponse(json);
                // A non-success errno from the server, or NO_DATA or ERROR_JSON set by
                // parseResponse, is recorded here for onFailure.
                if (base.getErrno() != Net.ErrorNo.SUCCESS) {
                    errno = base.getErrno();
                    return null;
                }
                if (base.getData() == null || base.getData().size() == 0) {
                    errno = -1;
                    return null;
                }
                return (ArrayList) base.getData();
            }

            @Override
            public void onSuccess(Object result) {
                ArrayList<ViewItem> list = (ArrayList) result;
                callback.onSuccess(list);
            }

            @Override
            public void onFailure(String errorMsg) {
                callback.onError(errno);
            }
        });
    }

    /**
     * On success the returned data is the topic header row followed by all group rows. Early
     * returns for a server error or a missing "data" object leave the data unset.
     */
    public BaseNet<List> parseResponse(String json) {
        BaseNet baseNet = new BaseNet();
        List<ViewItem> mGroupItemList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            int errno = getInt(jsonObject, "errno");
            String message = getString(jsonObject, "message");
            baseNet.setMessage(message);
            baseNet.setErrno(errno);
            if (errno != Net.ErrorNo.SUCCESS) {
                return baseNet;
            }
            JSONObject dataJson = getJsonObject(jsonObject, "data");
            if (dataJson == null) {
                baseNet.setErrno(Net.ErrorNo.NO_DATA);
                return baseNet;
            }
            JSONArray jsonArray = getJsonArray(dataJson, "content");
            String image = getString(dataJson, "image");
            String large_image = getString(dataJson, "large_image");
            String title = getString(dataJson, "title");
            String brief = getString(dataJson, "brief");


            SpecialTopicItem topicItem = new SpecialTopicItem();
            topicItem.setImage(image);
            topicItem.setLargeImage(large_image);
            topicItem.setTitle(title);
            topicItem.setBrief(brief);
            // The topic's image, title and brief become a TYPE_ABSTRACT row, which is kept only if
            // the content array is non-empty.
            ViewItem viewItem = new ViewItem(ViewItem.TYPE_ABSTRACT);
            viewItem.setObject(topicItem);

            if (jsonArray == null || jsonArray.length() == 0) {
                baseNet.setErrno(Net.ErrorNo.NO_DATA);
                return baseNet;
            }
            mGroupItemList = parseGroups(jsonArray);
            // The header row is inserted at index 0, ahead of any match group that parseGroups
            // moved to the top.
            mGroupItemList.add(0, viewItem);
        } catch (JSONException e) {
            // A JSON error still sets whatever list was built, but the ERROR_JSON errno makes
            // parse discard it.
            baseNet.setErrno(Net.ErrorNo.ERROR_JSON);
        }
        baseNet.setData(mGroupItemList);
        return baseNet;
    }

    /**
     * Each group expands to an optional title row, its entry rows and a TYPE_EMPTY separator row
     * carrying the group key and swipe data. Groups whose "data" is missing or empty add nothing,
     * and an exception skips only the group being parsed.
     */
    private List<ViewItem> parseGroups(JSONArray groups) {
        List<ViewItem> groupList = new ArrayList<ViewItem>();
        boolean hasMatchItem = false;
        int size = groups.length();
        for (int i = 0; i < size; i++) {
            try {
                boolean isHeadlineAdded = false;

                JSONObject eachGroups = groups.getJSONObject(i);
                JSONArray argsArr = getJsonArray(eachGroups, "data");
                if (argsArr != null) {
                    int len = argsArr.length();
                    if (len == 0)
                        continue;
                    List<ViewItem> items = new ArrayList<ViewItem>();
                    // Match parsing is tried only until one group has produced match rows. Later
                    // groups are always parsed as ordinary entries.
                    if (!hasMatchItem) {
                        items = parseMatchRows(argsArr);
                    }
                    // When no match rows were found, every entry is parsed on its own, and entries
                    // of unknown type are dropped. Once match rows are found, the group's other
                    // entries are not parsed.
                    if (items.size() == 0) {
                        for (int j = 0; j < len; j++) {
                            JSONObject obj = argsArr.getJSONObject(j);

                            ViewItem vr = parseGroupEntry(obj);
                            if (vr != null) {
                                items.add(vr);

                            }

                        }
                    } else {// 有比分，就需要在最上面喽
                        hasMatchItem = true;
                        isHeadlineAdded = true;
                    }
                    if (items.size() != 0) {
                        String title = getString(eachGroups, "title");
                        String groupKey = getString(eachGroups, "key");
                        ViewItem titleitem = null;
                        if (!TextUtils.isEmpty(title)) {
                            String groupType = getString(eachGroups, "type");
                            titleitem = new ViewItem();
                            titleitem.setType(ViewItem.TYPE_TITLE);
                            GroupItem titleInfo = new GroupItem();
                            titleInfo.setKey(groupKey);
                            titleInfo.setTitle(title);
                            titleInfo.setType(groupType);
                            titleitem.setObject(titleInfo);

                        }

                        // The separator row is added even when the group has no "swipe" object.
                        // parseSwipeItem receives the null in that case.
                        JSONObject swipe = getJsonObject(eachGroups, "swipe");
                        ViewItem swipeitem = new ViewItem();
                        swipeitem.setType(ViewItem.TYPE_EMPTY);
                        swipeitem.setSwipeItem(parseSwipeItem(swipe));
                        swipeitem.setKey(groupKey);
                        // The separator, the items and the title are each inserted at index 0, so
                        // the group reads title, items, separator at the top of the list. For
                        // example, with groups [A, B] where B has matches, the order is B's title,
                        // B's rows, B's separator, then A's rows.
                        if (isHeadlineAdded) {
                            groupList.add(0, swipeitem);
                            groupList.addAll(0, items);

                            if (titleitem != null) {
                                groupList.add(0, titleitem);
                            }
                        } else {
                            if (titleitem != null) {
                                groupList.add(titleitem);
                            }
                            groupList.addAll(items);
                            groupList.add(swipeitem);
                        }

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return groupList;
    }

    /**
     * Maps an entry's "type" to a row. "video", "news" and "thread" set the row type on a fresh
     * ViewItem, while "gallery" takes its row from ViewItemFactory. Any other type, or any
     * exception, yields null.
     */
    private ViewItem parseGroupEntry(JSONObject dyna) {
        new ViewItemFactory();
        ViewItem item = null;
        try {
            BaseItem dynamic = null;
            item = new ViewItem();
            String type = getString(dyna, "type");

			if (TextUtils.equals(type, "video")) {
				// video dynamic

				dynamic = parseVideoItem(dyna);
				item.setType(ViewItem.TYPE_VIDEO);
			} else if (TextUtils.equals(type, "news")) {
				// News dynamic
				dynamic = parseNewsItem(dyna);
				item.setType(ViewItem.TYPE_NEWS);

			} else if (TextUtils.equals(type, "gallery")) {
				dynamic = parseGalleryItem(dyna);
				// The gallery row replaces the ViewItem created above, and the parsed gallery is
				// then set on it as its object like the other types.
				item = ViewItemFactory.wrapGallery((GalleryItem) dynamic);

			} else if(TextUtils.equals(type, "thread")){
                dynamic = parseThreadItem(dyna);
                item.setType(ViewItem.TYPE_THREAD);
            } else {
				return null;
			}

			// Restores the read flag from read history, so items already opened are shown as read
			// when the list is loaded.
			if (dynamic != null && selection != null) {
				dynamic.setSelect( ReadHistoryDao.isRead(dynamic));
			}

			item.setObject(dynamic);
		} catch (Exception e) {
			e.printStackTrace();
			item = null;
		}

		return item;
	}

	/**
	 * Pairs up to the first four entries into rows. For example, five match entries give rows
	 * (0,1) and (2,3), and at index 4 the loop stops. Three entries give (0,1), and then index 2
	 * has no partner, so it becomes a single row and the loop ends.
	 */
	private static List<ViewItem> parseMatchRows(JSONArray argsArr) throws JSONException {
		List<ViewItem> items = new ArrayList<ViewItem>();
		int size = argsArr.length();
		LogUtils.debug("dev", TAG + " --- dealMatchList()  :  " + size);
		for (int i = 0; i < size; i++) {


			// The inner i++ consumes the partner entry, so together with the loop's own step each
			// pass moves two entries. A first entry that is not a match advances by one only.
			if (i < 4) {
				BaseMatch firstMatch = parseMatchEntry(argsArr.getJSONObject(i));
				if (firstMatch != null) {
					firstMatch.setTop(2);
					i++;
					// A pair is kept only if both entries parse as matches. If the second does
					// not, both are dropped.
					if (i < size) {// 有两个对战结果
						BaseMatch secondMatch = parseMatchEntry(argsArr.getJSONObject(i));
						if (secondMatch != null) {
							secondMatch.setTop(2);
							ViewItem matchitem = new ViewItem();
							matchitem.setType(ViewItem.TYPE_MATCH_TWO);
							matchitem.setObject(new BaseMatch[]{firstMatch, secondMatch});
							items.add(matchitem);
						}
					} else {// 只有一个对战结果
						ViewItem matchitem = new ViewItem();
						if (firstMatch instanceof MatchViewItem.IMatchViewParse) {
							matchitem.setType(ViewItem.TYPE_MATCH);
						} else if (firstMatch instanceof MatchVarious) {
							matchitem.setType(ViewItem.TYPE_MATCH_VARIOUS);
						}
						matchitem.setObject(firstMatch);
						items.add(matchitem);
						break;
					}
				}
			} else {
				break;
			}
		}

		return items;
	}

	/**
	 * 加入自己处理match的类，在这里解析哟
	 */
	private static BaseMatch parseMatchEntry(JSONObject obj) throws JSONException {
		// Only matchteam, matchplayer and matchvarious are recognised. Any other type returns
		// null, which parseMatchRows treats as "not a match".
		BaseMatch baseitem = null;
		String type = getString(obj, "type");
		if (TextUtils.equals(type, "matchteam")) {
			baseitem = parseMatchTeam(obj);
		} else if (TextUtils.equals(type, "matchplayer")) {
			baseitem = parseMatchPlayer(obj);
		}else if (TextUtils.equals(type, "matchvarious")) {
			baseitem = parseMatchVarious(obj);
		}
		return baseitem;
	}
}
