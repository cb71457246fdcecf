/*
 * Turns a JSON response into a flat list of ViewItem rows for a sectioned list. parseBlocks checks
 * the errno and message envelope and pulls data.block. parseBlockRows then expands each block into
 * a header row, its content rows and a trailing swipe row, building each content item from its
 * type field through parseDataItem.
 */
package com.pelrorex.baofeng.utils.json;

import android.text.TextUtils;

import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.CollectionItem;
import com.pelrorex.baofeng.bean.GroupItem;
import com.pelrorex.baofeng.bean.ProgramItem;
import com.pelrorex.baofeng.bean.SwipeItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.domain.Net;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({ "rawtypes" })
public class BlockParser extends JsonItemParser
{
	@SuppressWarnings("unused")
	private static final String simpleName = BlockParser.class.getSimpleName();

	// errno and message are always copied into the result. The row list is attached only when
	// parsing reaches the end, so the non-success and NO_DATA early returns never call setData. A
	// JSONException attaches a null list.
	public static BaseNet<List> parseBlocks(String str)
	{
		BaseNet<List> net = new BaseNet<List>();
		List<ViewItem> rst = null;
		try
		{
			JSONObject json = new JSONObject(str);

			int errno = getInt(json, "errno");
			net.setMessage(getString(json, "message"));
			net.setErrno(errno);

			if (errno != Net.ErrorNo.SUCCESS)
			{
				return net;
			}

			JSONObject data = getJSONObject(json, "data");
			if (data == null)
			{
				net.setErrno(Net.ErrorNo.NO_DATA);
				return net;
			}

			JSONArray arr = getJSONArray(data, "block");
			if (arr == null)
			{
				net.setErrno(Net.ErrorNo.NO_DATA);
				return net;
			}

			rst = parseBlockRows(arr);
		}
		catch (JSONException e)
		{
			net.setErrno(Net.ErrorNo.ERROR_JSON);
		}

		net.setData(rst);
		return net;
	}

	private static List<ViewItem> parseBlockRows(JSONArray array) throws JSONException
	{
		ViewItem mItem;
		List<ViewItem> items = new ArrayList<ViewItem>();

		int size = array.length();
		for (int i = 0; i < size; i++)
		{
			JSONObject obj = array.getJSONObject(i);

			String type = getString(obj, "type");
			String title = getString(obj, "title");
			String key = getString(obj, "key");

			JSONArray dayaArray = getJSONArray(obj, "data");
			JSONObject swipe = getJSONObject(obj, "swipe");

			// A block whose data array is missing or empty adds no rows at all, not even its
			// header or swipe row.
			if (dayaArray == null)
			{
				continue;
			}
			int daySize = dayaArray.length();

			if (daySize == 0)
			{
				continue;
			}

			// 组
			GroupItem group = new GroupItem();
			group.setKey(key);
			group.setTitle(title);
			group.setType(type);

			// 组头
			mItem = new ViewItem();
			mItem.setType(0);
			mItem.setObject(group);
			items.add(mItem);

			for (int j = 0; j < daySize; j++)
			{
				mItem = new ViewItem();

				JSONObject dayaObj = dayaArray.getJSONObject(j);
				String dayLargeImage = getString(dayaObj, "large_image");

				// Only the first element can fill a row of its own, and only if it has a
				// large_image. If it parses to null it is dropped and pairing starts at the second
				// element. Example: four elements with a large image on the first give header,
				// single(0), pair(1,2), swipe, and element 3 is dropped.
				if (j == 0 && !TextUtils.isEmpty(dayLargeImage))
				{
					BaseItem object = parseDataItem(dayaObj);
					if (object == null)
					{
						continue;
					}
					mItem.setType(1);
					mItem.setObject(object);

				}
				else
				{
					// 两项一行，最后落单的一项不显示
					mItem.setType(2);
					BaseItem twoitem[] = new BaseItem[2];
					twoitem[0] = parseDataItem(dayaObj);

					// With the loop's own j++, this step uses two elements per pair row. For an
					// odd leftover, the break exits before the half-filled row is added. Either
					// slot may hold null when parseDataItem does not recognise the type.
					j += 1;
					if (j == daySize)
					{
						break;
					}
					BaseItem b2 = parseDataItem(dayaArray.getJSONObject(j));

					twoitem[1] = b2;
					mItem.setObject(twoitem);
				}
				items.add(mItem);
			}

			// 轮播图
			SwipeItem mSwipeItem = parseSwipeItem(swipe);
			ViewItem mSwipItem = new ViewItem();
			mSwipItem.setType(3);
			mSwipItem.setSwipeItem(mSwipeItem);
			mSwipItem.setKey(key);

			items.add(mSwipItem);
		}

		return items;
	}

	// Gives an item only for the video, collection and program types. Any other type, or a null
	// from that type's parser, yields null.
	private static BaseItem parseDataItem(JSONObject obj) throws JSONException
	{
		BaseItem b = null;
		String type1 = getString(obj, "type");
		if (TextUtils.equals(type1, "video"))
		{
			// 视频
			VideoItem video = parseVideoItem(obj);
			if (video != null)
			{
				b = video;
			}

		}
		else if (TextUtils.equals(type1, "collection"))
		{
			// 赛事
			CollectionItem album = parseCollectionItem(obj);
			if (album != null)
			{
				b = album;
			}
		}
		else if (TextUtils.equals(type1, "program"))
		{
			ProgramItem program = parseProgramItem(obj);
			if (program != null)
			{
				b = program;
			}
		}
		return b;
	}
}
