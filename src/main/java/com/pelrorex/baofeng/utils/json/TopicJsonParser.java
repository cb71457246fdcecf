/*
 * Turns JSON from the community service into list rows and celebrity beans. parse walks an array
 * and appends one TopicItem per readable object. Column entries are filled by Gson; thread entries
 * are built by JsonItemParser, then given their count and icon. parseCelebrities unwraps the data
 * array of a response string into CelebrityItem beans with Gson. Both methods skip missing arrays
 * and bad entries rather than failing the whole list.
 */
package com.pelrorex.baofeng.utils.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pelrorex.baofeng.bean.CelebrityItem;
import com.pelrorex.baofeng.bean.ColumnItem;
import com.pelrorex.baofeng.bean.ThreadItem;
import com.pelrorex.baofeng.bean.TopicItem.TopicItem;
import com.pelrorex.baofeng.bean.ViewItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads community lists. A topic list entry is a thread, or (type "column") the title of a
 * section, which becomes a TYPE_TOPIC_TILTE_OTHER row holding its ColumnItem.
 */
public final class TopicJsonParser {

    private TopicJsonParser() {
    }

    /** Appends the rows of the array to topics; entries that do not parse are skipped. */
    public static void parse(List<TopicItem> topics, JSONArray array) {
        Gson gson = new Gson();
        // A null array adds nothing, and topics keeps its earlier rows, because rows are only ever
        // appended.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            TopicItem topic = new TopicItem();
            try {
                // optString yields an empty string when type is absent, so entries without a type
                // become thread rows.
                if ("column".equals(obj.optString("type"))) {
                    topic.setType(ViewItem.TYPE_TOPIC_TILTE_OTHER);
                    topic.setOther(gson.fromJson(obj.toString(), ColumnItem.class));
                } else {
                    topic.setType(ViewItem.TYPE_TOPIC_THREAD);
                    ThreadItem thread = (ThreadItem) JsonItemParser.parseThreadItem(obj);
                    thread.setCount(obj.optInt("count"));
                    thread.setIcon(obj.optString("icon"));
                    topic.setOther(thread);
                }
            } catch (JsonParseException e) {
                // Gson throws JsonParseException on a malformed column entry; the half-built row
                // is dropped and never added.
                continue;
            }
            topics.add(topic);
        }
    }

    /** The users of a celebrity list answer {"errno":..,"data":[user...]}; empty when unreadable. */
    public static List<CelebrityItem> parseCelebrities(String json) {
        List<CelebrityItem> users = new ArrayList<>();
        try {
            JSONArray data = new JSONObject(json).optJSONArray("data");
            Gson gson = new Gson();
            // A response without data gives an empty list; the errno field is never checked.
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject obj = data.optJSONObject(i);
                if (obj != null) {
                    users.add(gson.fromJson(obj.toString(), CelebrityItem.class));
                }
            }
        } catch (JSONException | JsonParseException e) {
            // If reading fails partway, the beans read before the failure stay in the returned
            // list.
            e.printStackTrace();
        }
        return users;
    }
}
