/*
 * Parses a search response into a SearchResultItem made from five optional parts of "data": a team
 * subscribe row plus one team schedule row, a player subscribe row, an event group bucketed by
 * day, a community group of threads, and a flat list of result rows. The envelope is checked as in
 * the other parsers: a non-success errno returns early and missing data sets NO_DATA. Each part's
 * parser returns null when its section is missing or empty, so that field stays null. If a
 * JSONException occurs after the item is created, the partly filled item is still attached
 * alongside ERROR_JSON. The title given to the constructor is used as the title of the event and
 * community groups.
 */
package com.pelrorex.baofeng.utils.json;

import android.text.TextUtils;

import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.ColumnItem;
import com.pelrorex.baofeng.bean.SearchResultItem;
import com.pelrorex.baofeng.bean.SearchResultItem.CommunityGroupResult;
import com.pelrorex.baofeng.bean.SearchResultItem.EventGroupResult;
import com.pelrorex.baofeng.bean.ThreadItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.pelrorex.baofeng.utils.ViewItemFactory;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.MatchPlayer;
import com.lorririx.durian.common.domain.MatchTeam;
import com.lorririx.durian.common.domain.MatchVarious;
import com.lorririx.durian.common.domain.Player;
import com.lorririx.durian.common.domain.SuperItem;
import com.lorririx.durian.common.domain.TeamInfo;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.durian.common.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果的解析
 */
public final class SearchResultParser extends JsonItemParser {

    String title;
    public SearchResultParser(String title) {
        this.title = title;
    }

    /**
     * The method is not static because the group parsers read the title field.
     */
    public final BaseNet<SearchResultItem> parseSearchResult(String json) {
        BaseNet<SearchResultItem> net=new BaseNet<>();
        SearchResultItem data=null;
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

            data=new SearchResultItem();

            JSONObject jobjTeam = getJSONObject(jobjData, "team");
            JSONObject jobjPlayer = getJSONObject(jobjData, "player");
            JSONObject jobjEvent = getJSONObject(jobjData, "event");
            JSONObject jobjSaliva = getJSONObject(jobjData, "community");
            JSONArray jobjResult = getJSONArray(jobjData, "result");


            data.setTeam(parseTeamSchedule(jobjTeam));

            ViewItem vitemTeam=null;
            // The subscribe row is built only for a non-empty team object. If ColumnItem.BuildTeam
            // returns null, no row is kept. A JSONException from parseTeamInfo ends the whole
            // parse with ERROR_JSON.
            if(null!=jobjTeam && jobjTeam.length()!=0) {

                vitemTeam = new ViewItem();
                JsonItemParser jsonItemParser=new JsonItemParser();
                TeamInfo team = parseTeamInfo(jobjTeam);
                team.setType("team");
                ColumnItem team1 = ColumnItem.BuildTeam(team);
                if (team1 != null) {
                    vitemTeam.setKey(team1.getKey());
                    vitemTeam.setObject(team1);
                    vitemTeam.setTypeObj(team1.getType());
                    vitemTeam.setType(ViewItem.TYPE_SUBSCRIBE);
                } else
                    vitemTeam = null;
            }
            data.setSubscribeTeam(vitemTeam);
            ViewItem vitemPlayer=null;
            // Same pattern as the team row, but parsePlayer is called on a fresh JsonItemParser
            // instance.
            if(null!=jobjPlayer && jobjPlayer.length()!=0) {
                vitemPlayer = new ViewItem();
                JsonItemParser jsonItemParser=new JsonItemParser();
                Player player = jsonItemParser.parsePlayer(jobjPlayer);
                player.setType("player");
                ColumnItem player1 = ColumnItem.BuildPlayer(player);
                if (player1 != null) {
                    vitemPlayer.setKey(player1.getKey());
                    vitemPlayer.setObject(player1);
                    vitemPlayer.setTypeObj(player1.getType());
                    vitemPlayer.setType(ViewItem.TYPE_SUBSCRIBE);
                } else
                    vitemPlayer = null;
            }
            data.setPlayer(vitemPlayer);
            data.setEvent(parseEventGroup(jobjEvent));
            data.setCommunity(parseCommunityGroup(jobjSaliva));
            data.setResult(parseViewItems(jobjResult));

        } catch (JSONException e) {
            net.setErrno(Net.ErrorNo.ERROR_JSON);
        }
        net.setData(data);
        return net;
    }

    /**
     * Produces at most one row. The loop returns as soon as an element parses without a
     * JSONException, so an element of unrecognised type makes the method return null at once
     * instead of trying the next one. Only elements that throw are printed and skipped.
     */
    private ViewItem parseTeamSchedule(JSONObject jobjEvent) {
        if (null == jobjEvent || jobjEvent.length() == 0) return null;

        SearchResultItem.CommunityGroupResult groupResult=new SearchResultItem.CommunityGroupResult();
        groupResult.id= getLong(jobjEvent,"id");
        groupResult.image=getString(jobjEvent,"image");
        groupResult.title=title+"圈子";
        JSONArray jarray=getJSONArray(jobjEvent,"schedule");
        if(null==jarray || jarray.length()==0)return null;
        ViewItem viewItem=null;
        JsonItemParser parser=new JsonItemParser();
        for (int j=0;j<jarray.length();j++) {
            try {
                JSONObject obj=jarray.getJSONObject(j);
                viewItem = new ViewItem();
                String type = getString(obj, "type");
                SuperItem superitem=null;
                if (TextUtils.equals(type, "matchplayer")) {
                    MatchPlayer matchPlayer = parser.parseMatchPlayer(obj);
                    viewItem.setType(ViewItem.TYPE_LIVE_MATCH_PLAYER);
                    superitem=matchPlayer;
                } else if (TextUtils.equals(type, "matchteam")) {
                    MatchTeam team = parser.parseMatchTeam(obj);
                    viewItem.setType(ViewItem.TYPE_LIVE_MATCH_TEAM);
                    superitem=team;
                } else if (TextUtils.equals(type, "matchvarious")) {
                    MatchVarious various = parser.parseMatchVarious(obj);
                    viewItem.setType(ViewItem.TYPE_LIVE_MATCH_VARIOUS);
                    superitem=various;
                }
                if(null!=superitem){
                    viewItem.setKey(superitem.getKey());
                    viewItem.setObject(superitem);
                    viewItem.setTypeObj(type);
                }else viewItem = null;
                return viewItem;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Groups schedule matches by day. Each match's start_tm is multiplied by 1000, so it is taken
     * as seconds and passed to getEpochDay as milliseconds, and matches on the same day share one
     * list. A missing or empty schedule returns the group without buckets and without calling
     * updateCurrentDate.
     */
    private EventGroupResult parseEventGroup(JSONObject jobjEvent){
        if(null==jobjEvent || jobjEvent.length()==0)return null;
        EventGroupResult groupResult=new EventGroupResult();
        groupResult.id= getLong(jobjEvent,"id");
        groupResult.image=getString(jobjEvent,"image");
        groupResult.title=title;

        JSONArray jarray=getJSONArray(jobjEvent,"schedule");
        if(null==jarray || jarray.length()==0)return groupResult;

        JsonItemParser parser=new JsonItemParser();
        for(int j=0;j<jarray.length();j++) {
            try {
                JSONObject obj=jarray.getJSONObject(j);
                ViewItem viewItem = new ViewItem();
                String type = getString(obj, "type");
                BaseMatch superitem=null;
                if (TextUtils.equals(type, "matchplayer")) {
                    MatchPlayer matchPlayer = parser.parseMatchPlayer(obj);
                    viewItem.setType(ViewItem.TYPE_LIVE_MATCH_PLAYER);
                    superitem = matchPlayer;
                } else if (TextUtils.equals(type, "matchteam")) {
                    MatchTeam team = parser.parseMatchTeam(obj);
                    viewItem.setType(ViewItem.TYPE_LIVE_MATCH_TEAM);
                    superitem=team;
                } else if (TextUtils.equals(type, "matchvarious")) {
                    MatchVarious various = parser.parseMatchVarious(obj);
                    viewItem.setType(ViewItem.TYPE_LIVE_MATCH_VARIOUS);
                    superitem=various;
                }
                if(null!=superitem){
                    viewItem.setKey(superitem.getKey());
                    viewItem.setObject(superitem);
                    viewItem.setTypeObj(type);
                }else return null;
                List<ViewItem> list=null;
                long date = TimeFormatter.getEpochDay(superitem.getStart_tm() * 1000L);
                if((list=groupResult.dateGroup.get(date))==null){
                    list=new ArrayList<>();
                    groupResult.dateGroup.put(date,list);
                }
                list.add(viewItem);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // This runs only after every element has been placed, so it sees the full set of day
        // buckets.
        groupResult.updateCurrentDate();
        return groupResult;
    }

    /**
     * Each thread element is mapped from its string form by JsonUtils, and any element that fails
     * to map is skipped. groupItems stays unset when there is no thread array, but becomes an
     * empty list when every element fails.
     */
    private CommunityGroupResult parseCommunityGroup(JSONObject jobjSaliva){
        CommunityGroupResult item=null;
        // A missing or empty community object gives null, which leaves the result's community
        // field null.
        if(null==jobjSaliva || jobjSaliva.length()==0)return item;
        item=new CommunityGroupResult();
        item.id= getLong(jobjSaliva,"id");
        item.image=getString(jobjSaliva,"image");
        item.title=title;

        JSONArray jarray=getJSONArray(jobjSaliva,"thread");
        if(null==jarray || jarray.length()==0)return item;

        List<ViewItem> list=new ArrayList<>();
        for (int j=0;j<jarray.length();j++){
            try {
                ViewItem vitem=new ViewItem(ViewItem.TYPE_TOPIC_THREAD);
                String threadData = jarray.optString(j);
                ThreadItem threadItem=JsonUtils.fromJson(threadData,ThreadItem.class);
                vitem.setObject(threadItem);
                list.add(vitem);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        item.groupItems=list;
        return item;
    }


    /**
     * Returns null rather than an empty list when the array is missing or empty. Elements that are
     * not objects are printed and skipped, and items for which the factory returns null are left
     * out, so the list can be shorter than the array.
     */
    private static List<ViewItem> parseViewItems(JSONArray arrayViewItem) {
        List<ViewItem> searchResult=null;

        if(null!=arrayViewItem && arrayViewItem.length()!=0){
            searchResult=new ArrayList<>();
            ViewItemFactory factory=new ViewItemFactory();
            for(int i=0;i<arrayViewItem.length();i++) {
                try {
                    JSONObject object=arrayViewItem.getJSONObject(i);
                    ViewItem item = factory.parseItem(object);
                    ViewItemFactory.updateSelect(item);
                    if(item!=null)
                        searchResult.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return searchResult;
    }
}
