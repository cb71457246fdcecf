/*
 * Declares how a channel list gets its data: build a request for a page index, parse the response
 * into a BaseNet of items, set or append items, report whether more exist, and build a headline
 * adapter for a video item.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;

import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.ChannelVideoItem;
import com.pelrorex.baofeng.bean.Request;

import java.util.List;

import org.json.JSONException;

public interface ChannelDataSource {

    Request createRequest(int index);

    BaseNet<List> parseResponse(String responseString) throws JSONException;

    void appendData(List items);

    BaseHeadlineAdapter buildItem(Context context, ChannelVideoItem item);

    void setData(List items);

    boolean hasMore();

}
