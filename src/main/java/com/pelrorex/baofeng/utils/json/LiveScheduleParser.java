/*
 * Parses the live schedule and activity banner responses into BaseNet wrappers that hold lists of
 * LiveEntry. Both public entry points check the envelope the same way: errno and message are
 * copied first, and a non-success errno returns at once with no data. A missing data object or a
 * missing array sets NO_DATA, and any JSONException sets ERROR_JSON with null data. Schedule
 * elements go through parseMatch, which relies on the inherited match parsers and drops cancelled
 * or unrecognised matches. Banner items are paired by position with the event_id array.
 */
package com.pelrorex.baofeng.utils.json;

import android.text.TextUtils;

import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.bean.match.LiveEntry;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.MatchPlayer;
import com.lorririx.durian.common.domain.MatchTeam;
import com.lorririx.durian.common.domain.MatchVarious;
import com.lorririx.durian.common.domain.Net;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播列表的json解析
 */

public class LiveScheduleParser extends JsonItemParser {
    private static final String TAG = LiveScheduleParser.class.getSimpleName();

    /**
     * Only the path that reaches the end calls setData. The early returns leave the data unset,
     * and a JSONException sets it to null.
     */
    public static BaseNet<List> parseLiveSchedule(String json){
        BaseNet<List> net=new BaseNet<>();
        List<LiveEntry> result=null;
        try {
            JSONObject obj = new JSONObject(json);
            int errno = getInt(obj, "errno");
            net.setMessage(getString(obj, "message"));
            net.setErrno(errno);
            if (errno != Net.ErrorNo.SUCCESS) return net;

            JSONObject jobjData = getJSONObject(obj, "data");

            if (jobjData == null) {
                net.setErrno(Net.ErrorNo.NO_DATA);
                return net;
            }

            JSONArray jarray = getJSONArray(jobjData, "schedule");
            if (jarray == null) {
                net.setErrno(Net.ErrorNo.NO_DATA);
                return net;
            }

            result=parseScheduleEntries(jarray);
        } catch (JSONException e) {
            net.setErrno(Net.ErrorNo.ERROR_JSON);
        }
        net.setData(result);
        return net;
    }

    /**
     * getJSONObject throws on any element that is not an object, which aborts the whole list and
     * ends in ERROR_JSON. Elements that parseMatch rejects are skipped, so the result can be
     * shorter than the array.
     */
    private static List<LiveEntry> parseScheduleEntries(JSONArray jarray) throws JSONException {
        List<LiveEntry> result=new ArrayList<>();
        int len=jarray.length();
        for(int i=0;i<len;i++){
            LiveEntry item=new LiveEntry();
            JSONObject obj=jarray.getJSONObject(i);
            String type=getString(obj,"type");
            long startTime=getLong(obj,"start_tm");
            String key= getString(obj, "key");
            BaseMatch match=parseMatch(obj,type);
            if(match==null)continue;
            // parseMatch returns null for any type other than the three below, so by this point
            // type_s is always replaced by one of the three live view types.
            int type_s=0;
            if(TextUtils.equals(type,"matchplayer"))type_s= ViewItem.TYPE_LIVE_MATCH_PLAYER;
            else if(TextUtils.equals(type,"matchteam"))type_s= ViewItem.TYPE_LIVE_MATCH_TEAM;
            else if(TextUtils.equals(type,"matchvarious"))type_s= ViewItem.TYPE_LIVE_MATCH_VARIOUS;

            item.setType(type_s);
            item.setStartTime(startTime);
            item.setKey(key);
            item.setOther(match);
            result.add(item);
        }
        return result;
    }

    /**
     * Returns null when the type is not one of the three match kinds, when the specific parser
     * returns null, or when the status equals "cancelled". For example, a "matchteam" object whose
     * status is "cancelled" gives null.
     */
    public static BaseMatch parseMatch(JSONObject obj,String type) throws JSONException {
        BaseMatch item=null;
        if(TextUtils.equals(type,"matchplayer")) {
            MatchPlayer ite = parseMatchPlayer(obj);
            if(ite!=null && !"cancelled".equals(ite.getStatus()))
                item=ite;
        }else if(TextUtils.equals(type,"matchteam")) {
            MatchTeam ite = parseMatchTeam(obj);
            if(ite!=null && !"cancelled".equals(ite.getStatus()))
                item=ite;
        }else if(TextUtils.equals(type,"matchvarious")){
            MatchVarious ite = parseMatchVarious(obj);
            if(ite!=null && !"cancelled".equals(ite.getStatus()))
                item=ite;
        }
        return item;
    }

    /**
     * Both the banner array and the event_id array must be present. If either is missing, the
     * response gets NO_DATA even when the other is there.
     */
    public static BaseNet<List> parseActivityBanners(String json) {
        BaseNet<List> net=new BaseNet<>();
        List<LiveEntry> result=null;
        try {
            JSONObject obj = new JSONObject(json);
            int errno = getInt(obj, "errno");
            net.setMessage(getString(obj, "message"));
            net.setErrno(errno);
            if (errno != Net.ErrorNo.SUCCESS) return net;

            JSONObject jobjData = getJSONObject(obj, "data");

            if (jobjData == null) {
                net.setErrno(Net.ErrorNo.NO_DATA);
                return net;
            }

            JSONArray bannerArray = getJSONArray(jobjData, "banner");
            if (bannerArray == null) {
                net.setErrno(Net.ErrorNo.NO_DATA);
                return net;
            }
            JSONArray idsArray = getJSONArray(jobjData, "event_id");
            if (idsArray == null) {
                net.setErrno(Net.ErrorNo.NO_DATA);
                return net;
            }

            result=buildActivityEntries(bannerArray,idsArray);
        } catch (JSONException e) {
            net.setErrno(Net.ErrorNo.ERROR_JSON);
        }
        net.setData(result);
        return net;
    }

    /**
     * Builds one entry per item that parseMixedItems returns, pairing item i with event_id i. If
     * the id array is shorter or holds a value that is not a long, getLong throws and the
     * exception is caught and printed. The entry is still added, without an event id. Ids past the
     * number of items are ignored.
     */
    private static List<LiveEntry> buildActivityEntries(JSONArray jArrayItem, JSONArray jArrayId) throws JSONException {
        List<BaseItem> bannerItem=parseMixedItems(jArrayItem);
        List<LiveEntry> entries=new ArrayList<>();
        int len=bannerItem.size();
        for(int i=0;i<len;i++){
            LiveEntry entry=new LiveEntry();
            BaseItem item= bannerItem.get(i);
            long id=0;
            entry.setType(ViewItem.TYPE_LIVE_MATCH_ACTIVITY);
            // Activity entries take their start time from the item's publish time, because banners
            // have no start_tm.
            entry.setStartTime(item.getPublishTm());
            entry.setOther(item);
            try{
                id=jArrayId.getLong(i);
                entry.setEventId(id);
            }catch(Exception e){e.printStackTrace();}
            entries.add(entry);
        }
        return entries;
    }
}
