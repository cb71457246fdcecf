/*
 * Keeps a static list of channel items parsed from an event JSON response and looks up a channel
 * name by id. loadEvents must run first; until then getChannelName returns an empty string, and
 * each successful load replaces the whole list.
 */
package com.pelrorex.baofeng.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.ChannelItem;
import com.pelrorex.baofeng.bean.EventsItem;
import com.lorririx.durian.common.utils.FileUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 赛事列表工具类
 * 
 */
public final class EventChannels {
	/** 所有event列表 */
	private static List<ChannelItem> channelList = new ArrayList<>();

	/**
	 * An empty argument falls back to the cached file. The list is replaced only when the parsed
	 * data holds a non-null events list, so unreadable or incomplete JSON keeps the previous
	 * entries.
	 */
	public static void loadEvents(String jsonString) {
		if (TextUtils.isEmpty(jsonString)) {
			File f = new File(FileUtils.getCacheFilePath(App.getContext()));
			if (f.exists()) {
				jsonString = FileUtils.readFile(f);
			}
		}
		Gson gson = new Gson();
		Type type = new TypeToken<BaseNet<EventsItem>>() {
		}.getType();
		if (!TextUtils.isEmpty(jsonString)) {
			try {
				BaseNet<EventsItem> baseNet = gson.fromJson(jsonString, type);
				if (baseNet != null && baseNet.getData() != null && baseNet.getData().getEvents() != null) {
					channelList.clear();
					channelList.addAll(baseNet.getData().getEvents());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 返回对应赛事ID的赛事名称
	 * 
	 * @param eventId
	 */
	public static String getChannelName(long eventId) {
		if (channelList.size() > 0) {
			for (int a = 0; a < channelList.size(); a++) {
				if (channelList.get(a).getChannelId() == eventId) {
					return channelList.get(a).getName();
				}
			}
		}
		return "";
	}
}
