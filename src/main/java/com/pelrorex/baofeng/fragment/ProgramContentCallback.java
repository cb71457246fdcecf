/*
 * Handles the HTTP response for a program's content list and passes the outcome to
 * ProgramDetailsFragment's handler. When errno is 10000, it parses data.content into VideoItems,
 * stores data.total in the fragment's totalCount and posts message 10001 with the list. Any other
 * errno, or any parse failure, posts 10002 with errno in arg1 and the server message as obj.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Message;

import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.net.HttpUtils;
import com.lorririx.durian.common.utils.JsonUtils;
import com.lorririx.durian.common.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class ProgramContentCallback implements HttpUtils.Callback
{
    private final ProgramDetailsFragment f;

    ProgramContentCallback(ProgramDetailsFragment fragment)
    {
        f = fragment;
    }

    @Override
    public final void onSuccess(String result)
    {
        LogUtils.d("ProgramDetailsFragment", "SuS--> call: data===" + result);
        String message = null;
        int errno = 0;
        try {
            JSONObject object = new JSONObject(result);
            errno = object.getInt("errno");
            switch(errno){
                case 10000:
                    ArrayList<VideoItem> array = new ArrayList<VideoItem>();
                    JSONObject data = object.getJSONObject("data");
                    JSONArray jsonArray = data.getJSONArray("content");
                    f.totalCount = object.getJSONObject("data").getInt("total");
                    int arraySize = jsonArray.length();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        VideoItem item = JsonUtils.fromJson(jsonArray.getString(i), VideoItem.class);
                        // Entries that JsonUtils cannot map come back null and are skipped, so the
                        // list can be shorter than the content array.
                        if(item != null) array.add(item);
                    }
                    f.handler.obtainMessage(10001, array).sendToTarget();
                    return;
                default:
                    message = object.getString("message");
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // When parsing failed early, errno stays 0 and message stays null.
        Message msg = new Message();
        msg.arg1 = errno;
        msg.what = 10002;
        msg.obj = message;
        f.handler.sendMessage(msg);
    }

    @Override
    public final void onFailure(String message)
    {
        // The failure message is not passed on; the handler gets 10002 with arg1 0 and no obj.
        f.handler.obtainMessage(10002).sendToTarget();
    }
}
