/*
 * Reads a match thread's post array into GraphicPosts through GraphicPostParser, keeping the
 * array's order. Its two header ids come from MatchHeaderIds, so the list adapter and the parser
 * use the same values.
 */
package com.pelrorex.baofeng.utils.json;

import com.pelrorex.baofeng.bean.Post.GraphicPost;
import com.pelrorex.baofeng.utils.constant.MatchHeaderIds;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the posts of a match's thread. HOT_HEADER_ID and POSTS_HEADER_ID are the ids of the title
 * rows put before the hot posts and the other posts (the ids MatchPostAdapter looks for).
 */
public class PostJsonParser {

    public static final long HOT_HEADER_ID = MatchHeaderIds.HOT_HEADER_ID;
    public static final long POSTS_HEADER_ID = MatchHeaderIds.LATEST_HEADER_ID;

    /**
     * Every method is static, so an instance is never needed.
     */
    public PostJsonParser() {
    }

    /** The posts of the array; entries that are not objects or do not parse are skipped. */
    public static ArrayList<GraphicPost> parseGraphicPosts(JSONArray array) {
        ArrayList<GraphicPost> posts = new ArrayList<>();
        // A null array gives an empty list, never null.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            try {
                GraphicPost post = GraphicPostParser.parse(obj);
                // A post that GraphicPostParser returns as null or rejects with a JSONException is
                // dropped, and the rest of the page is still read.
                if (post != null) {
                    posts.add(post);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return posts;
    }
}
