/*
 * Turns raw JSON response strings into match domain objects. parseMatchMore maps the whole data
 * object onto MatchMoreItem through JsonUtils, while parseScoreMessage builds a MessageScoreItem
 * field by field. Both return null for empty input, a non-success errno, a missing data object, or
 * a JSONException, which is printed and then swallowed. In score messages the per-side values are
 * looked up by the two competitor ids of the supplied match, so the caller's match decides which
 * keys are read.
 */
package com.pelrorex.baofeng.cloud.player;

import android.text.TextUtils;

import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.CurrentPhase;
import com.lorririx.durian.common.domain.MatchMoreItem;
import com.lorririx.durian.common.domain.MatchPlayer;
import com.lorririx.durian.common.domain.MatchTeam;
import com.lorririx.durian.common.domain.message.MessageScoreItem;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.durian.common.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class MatchParser {

    /** 比赛数据 */
    public static MatchMoreItem parseMatchMore(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject rootJson = new JSONObject(json);
            // Only Net.ErrorNo.SUCCESS continues; any other errno returns null before data is
            // looked at.
            int errno = JsonUtils.getInt(rootJson, "errno");
            if (errno != Net.ErrorNo.SUCCESS) {
                return null;
            }
            JSONObject dataJson = JsonUtils.getJSONObject(rootJson, "data");
            if (null == dataJson) {
                return null;
            }

            // The data object is turned back into a string and deserialized into MatchMoreItem, so
            // the field mapping depends entirely on JsonUtils.fromJson.
            return JsonUtils.fromJson(dataJson.toString(), MatchMoreItem.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 比分数据 */
    public static MessageScoreItem parseScoreMessage(BaseMatch match, String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            JSONObject rootJson = new JSONObject(json);
            int error_no = JsonUtils.getInt(rootJson, "errno");
            if (error_no != Net.ErrorNo.SUCCESS) {
                return null;
            }
            JSONObject dataJson = JsonUtils.getJSONObject(rootJson, "data");
            // Unlike parseMatchMore, an empty data object also returns null here.
            if (null == dataJson || dataJson.length() == 0) {
                return null;
            }
            MessageScoreItem messageItem = new MessageScoreItem();
            // match must be non-null. Its id is recorded before any of the optional sections is
            // read.
            messageItem.setMatch(match.getId());

            // Scores are keyed by competitor id as a string. For team ids 12 and 34,
            // {"12":2,"34":1} gives team1Score 2 and team2Score 1. Player matches store their
            // player ids in the team fields. A match that is neither MatchTeam nor MatchPlayer
            // reads no scores.
            JSONObject scoreJson = JsonUtils.getJSONObject(dataJson, "score");
            if (null != scoreJson) {
                if (match instanceof MatchTeam) {
                    long id1 = ((MatchTeam) match).getTeam1().getId();
                    long id2 = ((MatchTeam) match).getTeam2().getId();
                    messageItem.setTeam1Id(id1);
                    messageItem.setTeam2Id(id2);
                    messageItem.setTeam1Score(JsonUtils.getInt(scoreJson, String.valueOf(id1)));
                    messageItem.setTeam2Score(JsonUtils.getInt(scoreJson, String.valueOf(id2)));
                } else if (match instanceof MatchPlayer) {
                    long id1 = ((MatchPlayer) match).getPlayer1().getId();
                    long id2 = ((MatchPlayer) match).getPlayer2().getId();
                    messageItem.setTeam1Id(id1);
                    messageItem.setTeam2Id(id2);
                    messageItem.setTeam1Score(JsonUtils.getInt(scoreJson, String.valueOf(id1)));
                    messageItem.setTeam2Score(JsonUtils.getInt(scoreJson, String.valueOf(id2)));
                }
            }
            // Penalty scores use the same id keys and set the ids again, so the ids are filled
            // even when no regular score object arrived.
            JSONObject penaltyScoreJson = JsonUtils.getJSONObject(dataJson, "penalty_score");
            if (null != penaltyScoreJson) {
                if (match instanceof MatchTeam) {
                    long id1 = ((MatchTeam) match).getTeam1().getId();
                    long id2 = ((MatchTeam) match).getTeam2().getId();
                    messageItem.setTeam1Id(id1);
                    messageItem.setTeam2Id(id2);
                    messageItem.setTeam1PenaltyScore(JsonUtils.getInt(penaltyScoreJson, String.valueOf(id1)));
                    messageItem.setTeam2PenaltyScore(JsonUtils.getInt(penaltyScoreJson, String.valueOf(id2)));

                } else if (match instanceof MatchPlayer) {
                    long id1 = ((MatchPlayer) match).getPlayer1().getId();
                    long id2 = ((MatchPlayer) match).getPlayer2().getId();
                    messageItem.setTeam1Id(id1);
                    messageItem.setTeam2Id(id2);
                    messageItem.setTeam1PenaltyScore(JsonUtils.getInt(penaltyScoreJson, String.valueOf(id1)));
                    messageItem.setTeam2PenaltyScore(JsonUtils.getInt(penaltyScoreJson, String.valueOf(id2)));
                }
                // hasPenalty is set whenever the penalty object has any key at all, even if none
                // of them matches this match's ids.
                if (penaltyScoreJson.keys().hasNext()) {
                    messageItem.setHasPenalty(true);
                }
            }

            // current_phase is optional; when it is absent, no CurrentPhase is set on the item
            // here.
            JSONObject currentPhaseJson = JsonUtils.getJSONObject(dataJson, "current_phase");
            if (null != currentPhaseJson) {
                CurrentPhase currentPhase = new CurrentPhase();
                currentPhase.setName(JsonUtils.getString(currentPhaseJson, "name"));
                currentPhase.setAlias(JsonUtils.getString(currentPhaseJson, "alias"));
                currentPhase.setAbsoluteTm(JsonUtils.getLong(currentPhaseJson, "absolute_tm"));
                currentPhase.setAlreadySpent(JsonUtils.getLong(currentPhaseJson, "already_spent"));
                currentPhase.setStopwatch(JsonUtils.getInt(currentPhaseJson, "stopwatch"));

                messageItem.setCurrentPhase(currentPhase);
            }

            // score_tm and status are read on every successful parse, whether or not the optional
            // sections were present.
            messageItem.setScoreTm(JsonUtils.getInt(dataJson, "score_tm"));
            messageItem.setStatus(JsonUtils.getString(dataJson, "status"));

            return messageItem;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
