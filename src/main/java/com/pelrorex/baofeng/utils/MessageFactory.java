/*
 * Builds outgoing chat and like messages and reads incoming frames and history, handing all wire
 * work to MatchMessageUtils. The reading methods take App.getInstance() as their context, so they
 * can be called without one. MatchInfo reaches the parser as a BaseMatch carrying only id and
 * status, and history is read against an empty BaseMatch.
 */
package com.pelrorex.baofeng.utils;

import android.content.Context;

import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.message.MessageItem;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.bean.MatchInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Messages of a match's chat room as the older chat page builds them, in the room's wire form
 * (see MatchMessageUtils): chat lines (type 100) and likes of a team (type 101).
 */
public final class MessageFactory {

    private MessageFactory() {
    }

    /** A chat line (text or custom emoji) of the logged-in user, for the team they support. */
    public static MessageItem createChatMessage(Context context, String content, int emojiId, long matchId, long teamId) {
        // The team set by createEmojiMessage, if any, is replaced by one carrying only the
        // supporter's team id.
        MessageItem item = MatchMessageUtils.createEmojiMessage(context, content, emojiId, matchId);
        item.setTeamInfo(team(teamId));
        return item;
    }

    /**
     * The context is not used; this gives the same result as the two-argument form.
     */
    public static MessageItem createLikeMessage(Context context, long matchId, long teamId) {
        return createLikeMessage(matchId, teamId);
    }

    /** One like for a team of the match. */
    public static MessageItem createLikeMessage(long matchId, long teamId) {
        // Each message counts exactly one like, so a burst of taps is sent as several type-101
        // messages rather than one summed message.
        MessageItem item = new MessageItem();
        item.setType(101);
        item.setMatch(matchId);
        item.setLikes(1);
        item.setTeamInfo(team(teamId));
        return item;
    }

    /**
     * Another name for createLikeMessage, with an identical result.
     */
    public static MessageItem createPraiseMessage(long matchId, long teamId) {
        return createLikeMessage(matchId, teamId);
    }

    /** A frame of the room, or null when it cannot be read. */
    public static MessageItem parseMessage(String body, MatchInfo match) {
        // A null match still gives a parse, against a blank BaseMatch with neither id nor status
        // set.
        return MatchMessageUtils.parseMessage(App.getInstance(), body, toBaseMatch(match), null);
    }

    /** The history answer of the room; empty when it cannot be read. */
    public static List<MessageItem> parseMessageList(String json) {
        try {
            List<MessageItem> list = MatchMessageUtils.parseHistory(App.getInstance(), json, new BaseMatch(), null);
            // Callers never receive null: a null result from the parser and a JSONException both
            // become a new empty list.
            return list == null ? new ArrayList<MessageItem>() : list;
        } catch (JSONException e) {
            return new ArrayList<>();
        }
    }

    public static String toJson(MessageItem item) {
        return MatchMessageUtils.toJson(item);
    }

    /**
     * Only team1_id is filled; the id is narrowed to int for that setter.
     */
    private static MessageItem.ChatTeamInfo team(long teamId) {
        MessageItem.ChatTeamInfo team = new MessageItem.ChatTeamInfo();
        team.setTeam1_id((int) teamId);
        return team;
    }

    /**
     * Only id and status are copied across, which is all the room parser is given of the match.
     */
    private static BaseMatch toBaseMatch(MatchInfo info) {
        BaseMatch match = new BaseMatch();
        if (info != null) {
            match.setId(info.getId());
            match.setStatus(info.getStatus());
        }
        return match;
    }
}
