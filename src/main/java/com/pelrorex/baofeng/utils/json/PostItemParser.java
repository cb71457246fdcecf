/*
 * Reads the "my posts in a thread" answer into a PostItem whose post field always holds a BaseNet,
 * even when parsing fails. The errno and message are copied first; the layer count and posts are
 * read only when errno equals success and data is present. Post parsing is handed to
 * PostJsonParser.
 */
package com.pelrorex.baofeng.utils.json;

import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.PostItem;
import com.pelrorex.baofeng.bean.Post.GraphicPost;
import com.lorririx.durian.common.domain.Net;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the answer of "my posts in a thread": {"errno":..,"data":{"layer_count":n,"body":[post...]}}.
 * The posts come as a BaseNet carrying the answer's errno and message; unreadable text gives
 * errno -2.
 */
public class PostItemParser {

    public static PostItem parse(String json) {
        PostItem item = new PostItem();
        BaseNet<List<GraphicPost>> net = new BaseNet<>();
        // Attached before parsing, so callers never find the post field null, whatever the input.
        item.setPost(net);
        try {
            JSONObject root = new JSONObject(json);
            net.setErrno(root.optInt("errno"));
            net.setMessage(root.optString("message"));
            JSONObject data = root.optJSONObject("data");
            // On a non-success errno, or with no data object, the BaseNet's data stays unset and
            // layer_count keeps its default.
            if (net.getErrno() == Net.ErrorNo.SUCCESS && data != null) {
                item.setLayer_count(data.optInt("layer_count"));
                net.setData(PostJsonParser.parseGraphicPosts(data.optJSONArray("body")));
            }
        } catch (JSONException | RuntimeException e) {
            net.setErrno(Net.ErrorNo.ERROR_JSON);
        }
        return item;
    }
}
