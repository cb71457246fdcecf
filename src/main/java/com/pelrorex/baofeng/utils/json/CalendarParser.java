/*
 * Parses two JSON responses into CalendarEvents: parseCalendar reads a bignews list and a per-day
 * calendar map, and parseBignews reads only the bignews list. Both first check the errno and
 * message envelope. parseBignewsItems then builds typed items from each element's type field, and
 * toViewItems wraps them in ViewItem rows with a view type. parseDayStatistics turns the calendar
 * object's keys into day numbers with their match and bignews counts.
 */
package com.pelrorex.baofeng.utils.json;

import android.text.TextUtils;

import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.CalendarEvents;
import com.pelrorex.baofeng.bean.DayMatchStatistics;
import com.pelrorex.baofeng.bean.GalleryItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.lorririx.durian.common.domain.SuperItem;
import com.lorririx.durian.common.domain.Net;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarParser extends JsonItemParser
{
    @SuppressWarnings("unused")
	private static final String simpleName = CalendarParser.class
            .getSimpleName();

    /**
     * Only a missing data object sets NO_DATA. On JSONException the CalendarEvents is still
     * attached, holding whatever sections were filled before the failure, while the early returns
     * attach nothing.
     */
    public static BaseNet<CalendarEvents> parseCalendar(String str)
    {
        BaseNet<CalendarEvents> net = new BaseNet<CalendarEvents>();
        CalendarEvents calendar = new CalendarEvents();

        try
        {
            JSONObject json = new JSONObject(str);

            int errno = getInt(json, "errno");
            net.setMessage(getString(json, "message"));
            net.setErrno(errno);

            if (errno != Net.ErrorNo.SUCCESS)
            {
                return net;
            }

            JSONObject data = getJSONObject(json, "data");
            if (data == null)
            {
                net.setErrno(Net.ErrorNo.NO_DATA);
                return net;
            }

            JSONArray bignews = getJSONArray(data, "bignews");
            if (bignews == null)
            {
                // A missing bignews section is not an error here and is stored as null, while an
                // empty array gives an empty list. A missing calendar object is treated the same
                // way below.
                calendar.setBignews(null);
            }
            else
            {
                List<SuperItem> bignewsList = parseBignewsItems(bignews);
                calendar.setBignews(toViewItems(bignewsList));
            }

            JSONObject calendarObj = getJSONObject(data, "calendar");

            if (calendarObj == null)
            {
                calendar.setCalendar(null);
            }
            else
            {
                List<DayMatchStatistics> days = parseDayStatistics(calendarObj);
                calendar.setCalendar(days);
            }
        }
        catch (JSONException e)
        {
            net.setErrno(Net.ErrorNo.ERROR_JSON);
        }

        net.setData(calendar);

        return net;
    }

    /**
     * Unlike parseCalendar, this reports a missing bignews array as ERROR_JSON rather than storing
     * null, and it reads no calendar section.
     */
    public static BaseNet<CalendarEvents> parseBignews(String str)
    {
        BaseNet<CalendarEvents> net = new BaseNet<CalendarEvents>();
        CalendarEvents bignews = new CalendarEvents();

        try
        {
            JSONObject json = new JSONObject(str);

            int errno = getInt(json, "errno");
            net.setMessage(getString(json, "message"));
            net.setErrno(errno);

            if (errno != Net.ErrorNo.SUCCESS)
            {
                return net;
            }

            JSONObject data = getJSONObject(json, "data");
            if (data == null)
            {
                net.setErrno(Net.ErrorNo.NO_DATA);
                return net;
            }

            JSONArray bignewsArr = getJSONArray(data, "bignews");
            if (bignewsArr == null)
            {
                net.setErrno(Net.ErrorNo.ERROR_JSON);
                return net;
            }

            List<SuperItem> definitions = parseBignewsItems(bignewsArr);
            List<ViewItem> items = toViewItems(definitions);
            bignews.setBignews(items);
        }
        catch (JSONException e)
        {
            net.setErrno(Net.ErrorNo.ERROR_JSON);
        }

        net.setData(bignews);

        return net;
    }

    /**
     * Each item's getType picks its view type. matchplayer, matchteam and matchvarious all share
     * TYPE_MATCH_DYNAMIC, and a type not listed is skipped rather than given a default. A null
     * list gives an empty list, so this method never returns null.
     */
    private static List<ViewItem> toViewItems(List<SuperItem> definitions)
    {
        List<ViewItem> items = new ArrayList<ViewItem>();
        if (definitions != null)
        {
            for (SuperItem d : definitions)
            {
                String definitionType = d.getType();
                ViewItem item = new ViewItem();
                item.setObject(d);
                item.setKey(d.getKey());

                if (TextUtils.equals(definitionType, "video"))
                {
                    item.setType(ViewItem.TYPE_VIDEO);
                }
                else if (TextUtils.equals(definitionType,
                        "news"))
                {
                    item.setType(ViewItem.TYPE_NEWS);
                }
                else if (TextUtils.equals(definitionType,
                        "gallery"))
                {
                    item.setType(ViewItem.TYPE_GALLERY_BIG);
                }
                else if (TextUtils.equals(definitionType,
                        "activity"))
                {
                    item.setType(ViewItem.TYPE_ACTIVITY);
                }
                else if (TextUtils.equals(definitionType,
                        "special"))
                {
                    item.setType(ViewItem.TYPE_TOPIC);
                }
                else if (TextUtils.equals(definitionType,
                        "program"))
                {
                    item.setType(ViewItem.TYPE_PROGRAM);
                }
                else if (TextUtils.equals(definitionType,
                        "collection"))
                {
                    item.setType(ViewItem.TYPE_COLLECTION);
                }
                else if (TextUtils.equals(definitionType,
                        "thread"))
                {
                    item.setType(ViewItem.TYPE_THREAD);
                }
                else if (TextUtils.equals(definitionType,
                        "matchplayer"))
                {
                    item.setType(ViewItem.TYPE_MATCH_DYNAMIC);
                }
                else if (TextUtils.equals(definitionType,
                		"matchteam"))
                {
                    item.setType(ViewItem.TYPE_MATCH_DYNAMIC);
                }
                else if (TextUtils.equals(definitionType,
                		"matchvarious"))
                {
                    item.setType(ViewItem.TYPE_MATCH_DYNAMIC);
                }
                else
                {
                    continue;
                }
                items.add(item);
            }
        }

        return items;
    }

    /**
     * Each key of the calendar object is read as a day number, and its value object must hold
     * matches and bignews fields. Example: {"12":{"matches":3,"bignews":1}} yields one entry with
     * day 12, matches 3 and bignews 1. Entries follow the order keys() yields them in, with no
     * sorting.
     */
    private static List<DayMatchStatistics> parseDayStatistics(JSONObject object)
            throws JSONException
    {
        Iterator iterator = object.keys();

        List<DayMatchStatistics> collection = new ArrayList<DayMatchStatistics>();

        // 循环遍历
        while (iterator.hasNext())
        {
            String keyvalue = iterator.next().toString();
            JSONObject calendarObj = getJSONObject(object, keyvalue);
            DayMatchStatistics cd = new DayMatchStatistics();

            // A key that is not a decimal integer makes Integer.valueOf throw
            // NumberFormatException. That is not a JSONException, so the handlers in parseCalendar
            // do not catch it.
            int day = Integer.valueOf(keyvalue);
            cd.setDay(day);

            // getInt throws JSONException when the field is absent or cannot be read as a number,
            // which ends the whole calendar parse.
            int matches = calendarObj.getInt("matches");
            int bignews = calendarObj.getInt("bignews");
            cd.setMatches(matches);
            cd.setBignews(bignews);

            collection.add(cd);
        }

        return collection;
    }

    /**
     * Returns null for a null array. Otherwise it returns a list holding only the elements whose
     * type is recognised and whose parser gives a non-null item, and skipped elements leave no
     * gap. An element that is not a JSON object makes getJSONObject throw, ending the parse.
     */
    private static List<SuperItem> parseBignewsItems(JSONArray array)
            throws JSONException
    {
        SuperItem mDefinition;
        List<SuperItem> rst = null;
        if (array != null)
        {
            rst = new ArrayList<SuperItem>();

            int size = array.length();
            for (int i = 0; i < size; i++)
            {
                JSONObject obj = array.getJSONObject(i);
                if (obj == null)
                {
                    mDefinition = null;
                    continue;
                }

                String type = getString(obj, "type");
                if (TextUtils.equals(type, "video"))
                {
                    // 视频
                    mDefinition = parseVideoItem(obj);

                }
                else if (TextUtils.equals(type, "news"))
                {
                    // 新闻
                    mDefinition = parseNewsItem(obj);
                }
                else if (TextUtils.equals(type, "gallery"))
                {
                    // 图集
                    GalleryItem gallery = parseGalleryItem(obj);
                    mDefinition = gallery;
                    // A gallery is kept only if it has a large image or at least three images.
                    // Example: with no large image, nimages 2 drops it and nimages 3 keeps it.
                    if (TextUtils.isEmpty(gallery.getLargeImage()) && gallery.getNimages() < 3)
                    	mDefinition = null;
                }
                else if (TextUtils.equals(type, "activity"))
                {
                    // 活动
                    mDefinition = parseActivityItem(obj);
                }
                else if (TextUtils.equals(type, "special"))
                {
                    // 专题
                    mDefinition = parseSpecialTopic(obj);
                }
                else if (TextUtils.equals(type, "program"))

                {
                    // 项目
                    mDefinition = parseProgramItem(obj);

                }
                else if (TextUtils.equals(type, "collection"))
                {
                    // 赛事
                    mDefinition = parseCollectionItem(obj);

                }
                else if (TextUtils.equals(type, "thread"))
                {
                    // 帖子
                    mDefinition = parseThreadItem(obj);

                }
                else if (TextUtils.equals(type, "matchplayer"))
                {
                    // 动态=赛事选手
                    mDefinition = parseMatchPlayer(obj);

                }
                else if (TextUtils.equals(type, "matchteam"))
                {
                    // 动态=赛事团队
                    mDefinition = parseMatchTeam(obj);
                }
                else if(TextUtils.equals(type, "matchvarious"))
                {
                	// 动态=大事件
                	mDefinition = parseMatchVarious(obj);
                }
                else
                {
                    // Unknown types become null and are filtered out below. A new type shows up
                    // only once it has a branch here and a matching view type in toViewItems.
                    mDefinition = null;
                }

                if (mDefinition != null)
                {
                    rst.add(mDefinition);
                }
            }
        }

        return rst;
    }
}
