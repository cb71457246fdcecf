/*
 * Turns match chat JSON into MessageItem objects and turns outgoing items back into JSON. Single
 * live messages go through parseMessage and batch history responses through parseHistory; both
 * hand each element to parseMessageItem, which switches on the outer "type" and reads the inner
 * "data" object. Type 104 is handed on to parsePresenterItem, which switches again on the
 * payload's own "type". A type-100 item whose custom emoji is not yet on disk is returned as null,
 * and is delivered later through NormalItemCallback once EmoticonManager finishes the download.
 * toJson and writeUser build outgoing envelopes with Android's JsonWriter.
 */
package com.pelrorex.baofeng.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.JsonWriter;

import com.pelrorex.baofeng.bean.matchmsg.presenter.MessageNewComeItem;
import com.pelrorex.baofeng.bean.matchmsg.presenter.MessagePresenterItem;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterActiveEventMessage;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterAdMessage;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterCancleHandMessage;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterGuessMessage;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterImgeMessage;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterLuckDrawAfterMessage;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterLuckDrawBeforeMessage;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterNewsMessage;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterPropMessage;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterTopicMessage;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterUserRankMessage;
import com.pelrorex.baofeng.emoticon.EmoticonManager;
import com.pelrorex.baofeng.emoticon.dao.CustomEmojiDao;
import com.pelrorex.baofeng.emoticon.bean.CustomEmojiBean;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.ChatUser;
import com.lorririx.durian.common.domain.CurrentPhase;
import com.lorririx.durian.common.domain.MatchPlayer;
import com.lorririx.durian.common.domain.MatchTeam;
import com.lorririx.durian.common.domain.User;
import com.lorririx.durian.common.domain.message.MessageItem;
import com.lorririx.durian.common.domain.message.MessageNormalItem;
import com.lorririx.durian.common.domain.message.MessagePropItem;
import com.lorririx.durian.common.domain.message.MessageScoreItem;
import com.lorririx.durian.common.domain.message.MessageScoreLiveItem;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.durian.common.utils.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends JsonUtils so that inherited static getters such as getInt can be called unqualified.
 * Every method here is static, and none of them keeps state between calls.
 */
public final class MatchMessageUtils extends JsonUtils {

    /**
     * Builds a MessagePresenterItem from seq, the outer type passed in, the match id, the optional
     * user and the "payload" object. The payload's "type" picks the concrete presenter message
     * class. Returns null for payload types that are not listed, for type-8 notices other than
     * top3/top10, and whenever a required key is missing or has the wrong kind of value. match
     * must be non-null because its id is read first. Example: payload
     * {"type":4,"id":3,"count":12,"title":"t"} yields a PresenterTopicMessage with id 3 and count
     * 12.
     */
    private static MessagePresenterItem parsePresenterItem(JSONObject data, BaseMatch match, int type) {
        try {
            int i;
            MessagePresenterItem item = new MessagePresenterItem();
            ChatUser user;
            // seq is required and read as a double. If it is absent, getDouble throws and the
            // whole item becomes null.
            item.setSeq(data.getDouble("seq"));
            item.setType(type);
            item.setMatch(match.getId());
            // parseUser yields null when the data has no "user" key, so a presenter item can carry
            // no user.
            user = parseUser(data);
            item.setUser(user);
            JSONObject payLoad = data.getJSONObject("payload");
            // Each case below reads the same "type" key again for its message, so the message's
            // type always equals presentType.
            int presentType = payLoad.getInt("type");
            item.setPresentType(presentType);
            // identity is optional and is guarded with has(), because getString throws on a
            // missing key.
            if (payLoad.has("identity")) {
                item.setIdentity(payLoad.getString("identity"));
            }
            switch (presentType) {
                case 0: {
                    // In this case id arrives as text and is parsed only when it is non-empty, so
                    // an empty id leaves the message id unset.
                    String id = payLoad.getString("id");
                    int msgType = payLoad.getInt("type");
                    PresenterImgeMessage imageMessage = new PresenterImgeMessage();
                    if (!TextUtils.isEmpty(id)) {
                        imageMessage.setId(Integer.parseInt(id));
                    }
                    imageMessage.setType(msgType);
                    imageMessage.setImage(payLoad.getString("image"));
                    imageMessage.setText(payLoad.getString("text"));
                    item.setiPresentMessage(imageMessage);
                }
                break;
                case 1: {
                    i = payLoad.getInt("id");
                    int msgType = payLoad.getInt("type");
                    PresenterImgeMessage imageMessage = new PresenterImgeMessage();
                    imageMessage.setId(i);
                    imageMessage.setType(msgType);
                    imageMessage.setTimeLine(payLoad.getString("timeline"));
                    imageMessage.setSummarize(payLoad.getBoolean("summarize"));
                    // Unlike the required fields around them, image and gif are read through
                    // JsonUtils.getString. They are then tested with TextUtils.isEmpty, which
                    // treats null and "" alike.
                    String image = JsonUtils.getString(payLoad, "image");
                    String gif = JsonUtils.getString(payLoad, "gif");
                    // a gif, when present, is shown instead of the still image
                    imageMessage.setImage(TextUtils.isEmpty(gif) ? image : gif);
                    imageMessage.setText(payLoad.getString("text"));
                    item.setiPresentMessage(imageMessage);
                }
                break;
                case 4: {
                    i = payLoad.getInt("id");
                    int msgType = payLoad.getInt("type");
                    PresenterTopicMessage topicMessage = new PresenterTopicMessage();
                    topicMessage.setId(i);
                    topicMessage.setType(msgType);
                    topicMessage.setCount(payLoad.getInt("count"));
                    topicMessage.setTitle(payLoad.getString("title"));
                    item.setiPresentMessage(topicMessage);
                }
                break;
                case 5: {
                    i = payLoad.getInt("id");
                    int msgType = payLoad.getInt("type");
                    PresenterNewsMessage newsMessage = new PresenterNewsMessage();
                    newsMessage.setId(i);
                    newsMessage.setType(msgType);
                    // news_id and publish_tm are read as longs. The other numeric fields in this
                    // method are ints.
                    newsMessage.setNews_id(payLoad.getLong("news_id"));
                    newsMessage.setTitle(payLoad.getString("title"));
                    newsMessage.setImage(payLoad.getString("image"));
                    newsMessage.setLarge_image(payLoad.getString("large_image"));
                    newsMessage.setPublish_tm(payLoad.getLong("publish_tm"));
                    item.setiPresentMessage(newsMessage);
                }
                break;
                case 7: {
                    int msgType = payLoad.getInt("type");
                    PresenterPropMessage propMessage = new PresenterPropMessage();
                    propMessage.setType(msgType);
                    propMessage.setAction(payLoad.getString("action"));
                    propMessage.setDuration(payLoad.getInt("duration"));
                    // Copies property_ids into a list of Integer in the same order. An empty array
                    // gives an empty list, and a non-numeric element throws, which drops the whole
                    // item.
                    JSONArray propertyIds = payLoad.getJSONArray("property_ids");
                    ArrayList<Integer> ids = new ArrayList<>();
                    for (int j = 0; j < propertyIds.length(); j++) {
                        ids.add(propertyIds.getInt(j));
                    }
                    propMessage.setProperty_ids(ids);
                    item.setiPresentMessage(propMessage);
                }
                break;
                case 8: {
                    // Only "top3" and "top10" build a rank message. Any other notify_type makes
                    // the whole method return null, so the item is dropped rather than kept
                    // without a payload.
                    String notify_type = payLoad.getString("notify_type");
                    PresenterUserRankMessage rankMessage = null;
                    if ("top3".equals(notify_type) || "top10".equals(notify_type)) {
                        int msgType = payLoad.getInt("type");
                        rankMessage = new PresenterUserRankMessage();
                        rankMessage.setType(msgType);
                        rankMessage.setNotifyType(notify_type);
                        JSONObject notifyData = payLoad.getJSONObject("notify_data");
                        rankMessage.setUserId(notifyData.getString("user_id"));
                        rankMessage.setUserName(notifyData.getString("user_name"));

                    }
                    if (rankMessage == null) {
                        return null;
                    }
                    item.setiPresentMessage(rankMessage);
                }
                break;
                case 9: {
                    int msgType = payLoad.getInt("type");
                    PresenterLuckDrawBeforeMessage drawBeforeMessage = new PresenterLuckDrawBeforeMessage();
                    drawBeforeMessage.setType(msgType);
                    // Every field of the pre-draw message is required. A missing one, for example
                    // topN, throws and the item becomes null.
                    drawBeforeMessage.setAction_time(payLoad.getLong("action_time"));
                    drawBeforeMessage.setId(payLoad.getInt("id"));
                    drawBeforeMessage.setImage(payLoad.getString("image"));
                    drawBeforeMessage.setTitle(payLoad.getString("title"));
                    drawBeforeMessage.setPrize_id(payLoad.getInt("prize_id"));
                    drawBeforeMessage.setPrize_name(payLoad.getString("prize_name"));
                    drawBeforeMessage.setPrize_token(payLoad.getString("prize_token"));
                    drawBeforeMessage.setTopN(payLoad.getInt("topN"));
                    item.setiPresentMessage(drawBeforeMessage);
                }
                break;
                case 10: {
                    int msgType = payLoad.getInt("type");
                    PresenterLuckDrawAfterMessage drawAfterMessage = new PresenterLuckDrawAfterMessage();
                    drawAfterMessage.setType(msgType);
                    drawAfterMessage.setPrize_id(payLoad.getInt("prize_id"));
                    drawAfterMessage.setPrizeName(payLoad.getString("prize_name"));
                    drawAfterMessage.setUserName(payLoad.getString("username"));
                    drawAfterMessage.setStatus(payLoad.getInt("status"));
                    // uid is the only optional field of the post-draw message.
                    if (payLoad.has("uid")) {
                        drawAfterMessage.setUid(payLoad.getString("uid"));
                    }
                    item.setiPresentMessage(drawAfterMessage);
                }
                break;
                case 11: {
                    int msgType = payLoad.getInt("type");
                    // This message carries nothing but its type.
                    PresenterCancleHandMessage cancleHandMessage = new PresenterCancleHandMessage();
                    cancleHandMessage.setType(msgType);
                    item.setiPresentMessage(cancleHandMessage);
                }
                break;
                case 12:
                    // This case uses opt getters, so missing keys give 0 or "" instead of
                    // throwing, and an ad payload never drops the item. duration is kept as a
                    // string here, unlike the int duration in case 7.
                    PresenterAdMessage adMessage = new PresenterAdMessage();
                    adMessage.setType(payLoad.optInt("type"));
                    adMessage.setText(payLoad.optString("text"));
                    adMessage.setAd_url(payLoad.optString("ad_url"));
                    adMessage.setDuration(payLoad.optString("duration"));
                    item.setiPresentMessage(adMessage);
                    break;
                // Payload types without a case (for example 2, 3 or 6) produce no item at all.
                default:
                    return null;

            }

            return item;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when there is no "user" key. Otherwise copies name, avatar, favor, id and from
     * out of the nested object. Reassigning jsonObject only changes the local reference. A "user"
     * value that is not an object makes getJSONObject throw to the caller.
     */
    private static ChatUser parseUser(JSONObject jsonObject) throws JSONException {
        ChatUser user = null;
        if (jsonObject.has("user")) {
            user = new ChatUser();
            jsonObject = jsonObject.getJSONObject("user");
            user.setName(JsonUtils.getString(jsonObject, "name"));
            user.setAvatar(JsonUtils.getString(jsonObject, "avatar"));
            user.setFavor(JsonUtils.getInt(jsonObject, "favor"));
            user.setId(JsonUtils.getString(jsonObject, "id"));
            user.setFrom(JsonUtils.getString(jsonObject, "from"));
        }
        return user;
    }

    /**
     * Expects {"errno":…, "data":{"history":[…]}}. Returns null when errno is not success or when
     * data or history is absent; otherwise returns a list, which may be empty. Elements are parsed
     * with no callback, so an emoji message whose file is not local is simply left out.
     * currentMessage has its seq filled from the first element with a non-zero seq: with seq 0 and
     * history seqs 105.0 then 104.0 it ends at 105.0. Malformed JSON or a non-object element
     * throws.
     */
    public static List<MessageItem> parseHistory(Context context, String json, BaseMatch match, MessageItem currentMessage) throws JSONException {
        List<MessageItem> messageItems = null;
        JSONObject obj = new JSONObject(json);
        int errno = getInt(obj, "errno");
        if (errno != Net.ErrorNo.SUCCESS) {
            return null;
        }
        obj = JsonUtils.getJSONObject(obj, "data");
        if (obj == null) {
            return null;
        }
        JSONArray array = JsonUtils.getJSONArray(obj, "history");
        if (array == null) {
            return null;
        }
        // Read once before the loop and compared against each item's user to mark the user's own
        // messages.
        String loginId = LoginUtils.getLoginString(context, "login_user_user_id");

        messageItems = new ArrayList<>();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            MessageItem item = parseMessageItem(context, jsonObject, match, null, currentMessage);
            if (item != null) {
                User user = item.getUser();
                // The comparison runs only when a login id is stored and the item has a user.
                if (!TextUtils.isEmpty(loginId) && user != null && user.getId().equals(loginId)) {
                    item.setMySelf(true);
                }
                if (item instanceof MessagePresenterItem) {
                    MessagePresenterItem presenterItem= (MessagePresenterItem) item;
                    // Presenter items with payload types 7 to 11, and guess messages, are skipped
                    // from history even though they parsed successfully.
                    if (presenterItem.getPresentType() == 7 || presenterItem.getPresentType() == 8
                            || presenterItem.getPresentType() == 9 || presenterItem.getPresentType() == 10
                            || presenterItem.getPresentType()==11 || ((MessagePresenterItem) item).getiPresentMessage() instanceof PresenterGuessMessage){
                        continue;
                    }
                }
                // property messages are not kept in the history
                if (item.getType() != 105) {
                    messageItems.add(item);
                }
            }
        }

        return messageItems;
    }

    /**
     * Receives a MessageNormalItem that parseMessageItem returned as null because its custom emoji
     * first had to be downloaded. It is called from the download callback's onSuccess and is never
     * called on failure.
     */
    public interface NormalItemCallback {
        void onLoaded(MessageNormalItem item);
    }

    /**
     * Reads the outer "type" and the inner "data" (both required), may seed currentMessage's seq,
     * parses the user, then switches on type. Handles 100, 102, 103, 104, 105 and 107. Returns
     * null for other types, for type 103 with an action other than 4, when a type-100 item is held
     * back for its emoji, and on any JSONException.
     */
    private static MessageItem parseMessageItem(final Context context, JSONObject dataObject, final BaseMatch match,
                                                final NormalItemCallback callBack, MessageItem currentMessage) {
        try {
            int type = dataObject.getInt("type");
            dataObject = dataObject.getJSONObject("data");
            // The seq is seeded only while it is still 0, so in a batch the first non-zero seq
            // wins and later elements leave it alone.
            if (null != currentMessage && currentMessage.getSeq() == 0) {
                currentMessage.setSeq(dataObject.getDouble("seq"));
            }
            // The user is parsed for every type, but only types 100, 103 and 105 attach it below.
            // Presenter items parse their user again themselves.
            ChatUser user = parseUser(dataObject);
            switch (type) {
                case 100:
                    String imageGif = JsonUtils.getString(dataObject, "image");
                    // A type-100 message with a non-empty image value other than the literal text
                    // "null" is dropped.
                    boolean hasGif = (!TextUtils.isEmpty(imageGif) && !"null".equals(imageGif));
                    if (hasGif) {
                        return null;
                    }
                    // A value above 0 means an emoji id that must resolve to a local file before
                    // the item can be returned.
                    final int customEmoji = JsonUtils.getInt(dataObject, "customemoji");
                    final MessageNormalItem normalItem = new MessageNormalItem();
                    normalItem.setText(dataObject.getString("text"));
                    normalItem.setSeq(dataObject.getDouble("seq"));
                    normalItem.setType(type);
                    normalItem.setCustomEmoji(customEmoji);
                    normalItem.setUser(user);
                    final MessageNormalItem resultItem = normalItem;
                    // An item with empty text is dropped even when it carries a custom emoji.
                    if (TextUtils.isEmpty(resultItem.getText())) {
                        return null;
                    }
                    // The emoji id is looked up in CustomEmojiDao. If it is unknown, a bean with
                    // that id and version "00" is downloaded. If it is known but its local file is
                    // missing or empty, the stored bean is downloaded again. Either way null is
                    // returned now, and the same normalItem reaches the caller only through
                    // callBack.onLoaded after success. Example: customemoji 37, not in the DAO,
                    // downloads id "37" and returns null.
                    if (customEmoji > 0) {
                        CustomEmojiDao customEmojiDao = CustomEmojiDao.getInstance();
                        CustomEmojiBean bean = customEmojiDao.getById(String.valueOf(resultItem.getCustomEmoji()));
                        if (bean == null) {
                            // unknown emoji: download it and hand the item over once it is available
                            CustomEmojiBean emojiBean = new CustomEmojiBean();
                            emojiBean.setEmojiId(String.valueOf(resultItem.getCustomEmoji()));
                            emojiBean.setVersion("00");
                            if (callBack != null) {
                                EmoticonManager.getInstance().downloadEmojiWithCallback(emojiBean, new EmojiLoadCallback() {
                                    @Override
                                    public void onSuccess() {
                                        callBack.onLoaded(normalItem);
                                    }

                                    @Override
                                    public void onFailure() {

                                    }
                                });
                            }
                            return null;
                        }

                        // If no local path can be built for a known bean, the item is dropped with
                        // no download attempt.
                        String custom = com.pelrorex.baofeng.emoticon.StockPaths.getCustomEmojiLocalPath(false, bean);
                        if (TextUtils.isEmpty(custom)) {
                            return null;
                        }

                        File file = new File(custom);
                        // A zero-byte file counts as missing, so it triggers a fresh download.
                        if (!file.exists() || file.length() <= 0) {
                            if (callBack != null) {
                                EmoticonManager.getInstance().downloadEmojiWithCallback(bean, new EmojiLoadCallback() {
                                    @Override
                                    public void onSuccess() {
                                        callBack.onLoaded(normalItem);
                                    }

                                    @Override
                                    public void onFailure() {

                                    }
                                });
                            }
                            return null;
                        }
                    }
                    // Reached when there is no custom emoji, or when its file is present and
                    // non-empty.
                    return resultItem;
                case 103:
                    // Only action 4 builds a newcomer item. Other actions break out of the switch
                    // and fall through to the final null.
                    int action = JsonUtils.getInt(dataObject, "action");
                    if (action == 4) {
                        MessageNewComeItem newComeItem = new MessageNewComeItem(context);
                        newComeItem.setSeq(dataObject.getDouble("seq"));
                        newComeItem.setType(type);
                        newComeItem.setUser(user);
                        return newComeItem;
                    }
                    break;
                case 104:
                    // The outer type 104 is passed on, so the presenter item's getType() is 104.
                    return MatchMessageUtils.parsePresenterItem(dataObject, match, type);
                case 105:
                    // Without a "property" key the item carries only its type and user. No seq is
                    // set for this type.
                    MessagePropItem propItem = new MessagePropItem();
                    propItem.setType(type);
                    propItem.setUser(user);
                    if (dataObject != null && dataObject.has("property")) {
                        JSONObject jsonObject = dataObject.getJSONObject("property");
                        String type_message = jsonObject.getString("type");
                        propItem.setPropertyType(type_message);
                        int id = jsonObject.getInt("id");
                        propItem.setPropertyId(id);
                        int quantity = jsonObject.getInt("quantity");
                        propItem.setPropertyQuantity(quantity);
                        int cost = jsonObject.getInt("cost");
                        propItem.setPropertyCost(cost);
                    }
                    return propItem;
                case 102:
                    // The score object is keyed by participant id written as a string. Example:
                    // team ids 12 and 34 with score {"12":2,"34":1} give team1Score 2 and
                    // team2Score 1. A match that is neither MatchTeam nor MatchPlayer leaves ids
                    // and scores unset.
                    MessageScoreItem scoreItem = new MessageScoreItem();
                    double seq = JsonUtils.getDouble(dataObject, "seq");
                    scoreItem.setSeq(seq);
                    scoreItem.setType(type);
                    scoreItem.setMatch(match.getId());
                    JSONObject scoreJsonObject = JsonUtils.getJSONObject(dataObject, "score");
                    if (scoreJsonObject != null) {
                        if (match instanceof MatchTeam) {
                            long team1Id = ((MatchTeam) match).getTeam1().getId();
                            long team2Id = ((MatchTeam) match).getTeam2().getId();
                            scoreItem.setTeam1Id(team1Id);
                            scoreItem.setTeam2Id(team2Id);
                            scoreItem.setTeam1Score(getInt(scoreJsonObject, String.valueOf(team1Id)));
                            scoreItem.setTeam2Score(getInt(scoreJsonObject, String.valueOf(team2Id)));
                        } else if (match instanceof MatchPlayer) {
                            long player1Id = ((MatchPlayer) match).getPlayer1().getId();
                            long player2Id = ((MatchPlayer) match).getPlayer2().getId();
                            scoreItem.setTeam1Id(player1Id);
                            scoreItem.setTeam2Id(player2Id);
                            scoreItem.setTeam1Score(getInt(scoreJsonObject, String.valueOf(player1Id)));
                            scoreItem.setTeam2Score(getInt(scoreJsonObject, String.valueOf(player2Id)));
                        }
                    }

                    // Penalty scores use the same id-keyed lookup as the regular scores.
                    JSONObject penaltyscoreJSONObject = JsonUtils.getJSONObject(dataObject, "penalty_score");
                    if (penaltyscoreJSONObject != null) {
                        if (match instanceof MatchTeam) {
                            long team1Id = ((MatchTeam) match).getTeam1().getId();
                            long team2Id = ((MatchTeam) match).getTeam2().getId();
                            scoreItem.setTeam1Id(team1Id);
                            scoreItem.setTeam2Id(team2Id);
                            scoreItem.setTeam1PenaltyScore(getInt(penaltyscoreJSONObject, String.valueOf(team1Id)));
                            scoreItem.setTeam2PenaltyScore(getInt(penaltyscoreJSONObject, String.valueOf(team2Id)));
                        } else if (match instanceof MatchPlayer) {
                            long player1Id = ((MatchPlayer) match).getPlayer1().getId();
                            long player2Id = ((MatchPlayer) match).getPlayer2().getId();
                            scoreItem.setTeam1Id(player1Id);
                            scoreItem.setTeam2Id(player2Id);
                            scoreItem.setTeam1PenaltyScore(getInt(penaltyscoreJSONObject, String.valueOf(player1Id)));
                            scoreItem.setTeam2PenaltyScore(getInt(penaltyscoreJSONObject, String.valueOf(player2Id)));
                        }
                        // hasPenalty is set only when the object has at least one key. An empty {}
                        // still runs the lookups above but leaves hasPenalty false.
                        if (penaltyscoreJSONObject.keys().hasNext()) {
                            scoreItem.setHasPenalty(true);
                        }

                    }

                    // The current phase is optional. When present, its name, alias, absolute_tm,
                    // already_spent and stopwatch are copied into a new CurrentPhase.
                    JSONObject currentPhaseObject = JsonUtils.getJSONObject(dataObject, "current_phase");
                    if (currentPhaseObject != null) {
                        CurrentPhase currentPhase = new CurrentPhase();
                        String phaseName = JsonUtils.getString(currentPhaseObject, "name");
                        currentPhase.setName(phaseName);
                        String phaseAlias = JsonUtils.getString(currentPhaseObject, "alias");
                        currentPhase.setAlias(phaseAlias);
                        long absoluteTm = JsonUtils.getLong(currentPhaseObject, "absolute_tm");
                        currentPhase.setAbsoluteTm(absoluteTm);
                        long alreadySpent = JsonUtils.getLong(currentPhaseObject, "already_spent");
                        currentPhase.setAlreadySpent(alreadySpent);

                        int stopwatch = getInt(currentPhaseObject, "stopwatch");
                        currentPhase.setStopwatch(stopwatch);
                        scoreItem.setCurrentPhase(currentPhase);
                    }
                    // score_tm is read as an int and status as a string, whether or not score or
                    // current_phase were present.
                    int scoreTm = getInt(dataObject, "score_tm");
                    scoreItem.setScoreTm(scoreTm);
                    String status = JsonUtils.getString(dataObject, "status");
                    scoreItem.setStatus(status);

                    return scoreItem;
                case 107:
                    // Optional fields are guarded with has(), but both participant scores are read
                    // with throwing getInt. If either id key is missing from "score", the item is
                    // dropped. Only match-type comes from the match object; the remaining fields
                    // come from the message.
                    MessageScoreLiveItem scoreLiveItem = new MessageScoreLiveItem();
                    scoreLiveItem.setType(type);
                    scoreLiveItem.setMatchType(match.getEtype());

                    if (dataObject.has("score")) {
                        JSONObject scoreLiveJson = dataObject.getJSONObject("score");
                        if (match instanceof MatchTeam) {
                            long team1Id = ((MatchTeam) match).getTeam1().getId();
                            long team2Id = ((MatchTeam) match).getTeam2().getId();
                            scoreLiveItem.setTeam1_id(team1Id);
                            scoreLiveItem.setTeam2_id(team2Id);
                            scoreLiveItem.setTeamScoreFirst(scoreLiveJson.getInt(String.valueOf(team1Id)));
                            scoreLiveItem.setTeamScoreSecond(scoreLiveJson.getInt(String.valueOf(team2Id)));
                        } else if (match instanceof MatchPlayer) {
                            long player1Id = ((MatchPlayer) match).getPlayer1().getId();
                            long player2Id = ((MatchPlayer) match).getPlayer2().getId();
                            scoreLiveItem.setTeam1_id(player1Id);
                            scoreLiveItem.setTeam2_id(player2Id);
                            scoreLiveItem.setTeamScoreFirst(scoreLiveJson.getInt(String.valueOf(player1Id)));
                            scoreLiveItem.setTeamScoreSecond(scoreLiveJson.getInt(String.valueOf(player2Id)));
                        }
                    }

                    if (dataObject.has("phase")) {
                        scoreLiveItem.setPhase(dataObject.getString("phase"));
                    }

                    if (dataObject.has("title")) {
                        scoreLiveItem.setTitle(dataObject.getString("title"));
                    }

                    if (dataObject.has("relative_tm")) {
                        scoreLiveItem.setRelativeTm(dataObject.getLong("relative_tm"));
                    }

                    if (dataObject.has("match")) {
                        // This match id comes from the message itself, separately from the
                        // BaseMatch that was passed in.
                        scoreLiveItem.setMatchID(dataObject.getLong("match"));
                    }


                    return scoreLiveItem;
            }
        } catch (JSONException e) {
            // Any required key missing in any type lands here and turns into the final null.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds an outgoing type-100 item for the logged-in user with favor reset to 0. When nobody
     * is logged in, the user is left null, and toJson will then write no "user" object. No seq is
     * set.
     */
    public static MessageNormalItem createEmojiMessage(Context context, String string, int emojiId, long matchId) {
        MessageNormalItem item = new MessageNormalItem();
        item.setType(100);
        item.setMatch(matchId);
        item.setText(string);
        item.setCustomEmoji(emojiId);

        ChatUser user = MatchMessageUtils.loadLoginUser(context);
        if (user != null) {
            user.setFavor(0L);
            item.setUser(user);
        }
        return item;
    }

    /**
     * Returns null when no login id is stored. Otherwise builds a ChatUser from the stored id,
     * head image and name; only the id is checked.
     */
    public static ChatUser loadLoginUser(Context context) {
        String userId = LoginUtils.getLoginString(context, "login_user_user_id");
        if (TextUtils.isEmpty(userId)) {
            return null;
        } else {
            ChatUser user = new ChatUser();
            user.setId(userId);
            user.setAvatar(LoginUtils.getLoginString(context, "login_user_head_img"));
            user.setName(LoginUtils.getLoginString(context, "login_user_name"));
            return user;
        }
    }

    /**
     * Passed to EmoticonManager.downloadEmojiWithCallback. In this class onSuccess forwards the
     * held-back item and onFailure does nothing.
     */
    public interface EmojiLoadCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Writes {"version":1,"type":…,"data":{…}} and maps item types 100, 101, 103 and 200 to wire
     * types 2, 6, 7 and 8. Any other type produces only {"version":1}. Each case casts to the
     * class that type implies, and a type-200 item must hold a PresenterActiveEventMessage.
     * Returns null for a null item or when the UTF-8 writer cannot be created.
     */
    public static String toJson(MessageItem messageItem) {
        if (null == messageItem) {
            return null;
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        JsonWriter jsonWriter;
        try {
            jsonWriter = new JsonWriter(new OutputStreamWriter(os, "UTF-8"));
            // An empty indent makes JsonWriter write compact output with no newlines.
            jsonWriter.setIndent("");
            jsonWriter.beginObject();
            jsonWriter.name("version").value(1L);
            switch (messageItem.getType()) {
                case 100:
                    MessageNormalItem comment = (MessageNormalItem) messageItem;
                    jsonWriter.name("type").value(2L);
                    jsonWriter.name("data");
                    jsonWriter.beginObject();
                    // Only the text, emoji id, match and user are written. The seq is not sent.
                    jsonWriter.name("match").value(comment.getMatch());
                    jsonWriter.name("text").value(comment.getText());
                    jsonWriter.name("customemoji").value(comment.getCustomEmoji());
                    writeUser(jsonWriter, comment.getUser());
                    jsonWriter.endObject();
                    break;
                case 101:
                    jsonWriter.name("type").value(6L);
                    jsonWriter.name("data");
                    jsonWriter.beginObject();
                    jsonWriter.name("match").value(messageItem.getMatch());
                    // Type 101 sends only the match and the like count, with no user.
                    jsonWriter.name("likes").value(messageItem.getLikes());
                    jsonWriter.endObject();
                    break;
                case 103:
                    MessageNewComeItem newComer = (MessageNewComeItem) messageItem;
                    jsonWriter.name("type").value(7L);
                    jsonWriter.name("version").value(1L);
                    jsonWriter.name("data");
                    jsonWriter.beginObject();
                    jsonWriter.name("action").value(4L);
                    jsonWriter.name("match").value(newComer.getMatch());
                    writeUser(jsonWriter,newComer.getUser());
                    jsonWriter.endObject();
                    break;
                case 200:
                    MessagePresenterItem item= (MessagePresenterItem) messageItem;
                    PresenterActiveEventMessage activeEventMessage = (PresenterActiveEventMessage) item.getiPresentMessage();
                    jsonWriter.name("type").value(8L);
                    jsonWriter.name("data");
                    jsonWriter.beginObject();
                    jsonWriter.name("id").value(activeEventMessage.getEventId());
                    jsonWriter.name("clicks").value(activeEventMessage.getClicks());
                    // Maps the event id, click count and supported side onto the "id", "clicks"
                    // and "support" keys.
                    jsonWriter.name("support").value(activeEventMessage.getSurrportId());
                    jsonWriter.name("match").value(item.getMatch());
                    writeUser(jsonWriter,item.getUser());
                    jsonWriter.endObject();
                    break;
                default:
                    break;
            }
            // This closes the outer envelope object opened before the switch.
            jsonWriter.endObject();
            // Closing flushes the OutputStreamWriter into os. It must happen before os.toString(),
            // or buffered characters would be missing from the result.
            jsonWriter.close();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The UTF-8 bytes are decoded with the platform default charset, which is UTF-8 on
        // Android.
        return os.toString();
    }

    /**
     * Writes a nested "user" object with id, name, avatar and favor, or nothing when user is null.
     * "from", which parseUser reads, is not written.
     */
    private static void writeUser(JsonWriter jsonWriter, ChatUser user) throws IOException {
        if (null != user) {
            jsonWriter.name("user");
            jsonWriter.beginObject();
            jsonWriter.name("id").value(user.getId());
            jsonWriter.name("name").value(user.getName());
            jsonWriter.name("avatar").value(user.getAvatar());
            jsonWriter.name("favor").value(user.getFavor());
            jsonWriter.endObject();
        }
    }

    /**
     * Entry point for one live message body. The callback is passed so emoji messages held back
     * for download arrive later. currentMessage is null, so no seq is seeded. Returns null on
     * malformed JSON or whenever parseMessageItem drops the message.
     */
    public static MessageItem parseMessage(Context context, String body, BaseMatch baseMatch, NormalItemCallback normalItemCallback) {
        try {
            JSONObject object = new JSONObject(body);
            return parseMessageItem(context, object, baseMatch, normalItemCallback, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
