/*
 * Turns the stock settings JSON response into a StockSetting. The root's data object holds a
 * quickreply section and, outside plugin mode, property and customemoji sections. Each section is
 * keyed by team, with the key "base" becoming team id "0". The property and custom emoji sections
 * also carry a package_checksum object mapping teams to package checksums. Any exception is
 * printed and the partly filled setting is still returned, keeping whatever sections were set
 * before the failure.
 */
package com.pelrorex.baofeng.emoticon;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.emoticon.bean.ChecksumBean;
import com.pelrorex.baofeng.emoticon.bean.CustomEmojiBean;
import com.pelrorex.baofeng.emoticon.bean.PropertyBean;
import com.pelrorex.baofeng.emoticon.bean.QuickReplyBean;
import com.pelrorex.baofeng.emoticon.bean.StockSetting;
import com.pelrorex.baofeng.utils.json.JsonItemParser;
import com.lorririx.durian.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StockSettingParser extends JsonItemParser {
	public static StockSetting parseStockSetting(String json) {
		StockSetting setting = new StockSetting();
		try {
			JSONObject root = new JSONObject(json);
			getLong(root, "errno");
			getString(root, "message");

			JSONObject dataSection = getJsonObject(root, "data");

			JSONObject quickReplySection = getJsonObject(dataSection, "quickreply");
			setting.setQuickReplies(parseQuickReplies(quickReplySection));

			// In plugin mode only quick replies are read, so the property and custom emoji lists
			// and checksums keep whatever StockSetting holds by default.
			if (!DensityUtils.isPlugin(App.getInstance())) {
				JSONObject propertySection = getJsonObject(dataSection, "property");
				parsePropertySection(setting, propertySection);

				JSONObject customEmojiSection = getJsonObject(dataSection, "customemoji");
				parseCustomEmojiSection(setting, customEmojiSection);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return setting;
	}

	/**
	 * Every key other than package_checksum must map to an array of emoji for that team; the list
	 * follows the JSONObject's key iteration order.
	 */
	private static void parseCustomEmojiSection(StockSetting setting, JSONObject json) throws JSONException {
		List<CustomEmojiBean> list = new ArrayList<>();
		Iterator<?> i = json.keys();
		while (i.hasNext()) {
			String key = i.next().toString();
			if ("package_checksum".equals(key)) {
				// The type "customemoji" is the value StockPaths.getChecksumZipPath tests to
				// choose the res dir over the property res dir.
				List<ChecksumBean> checksumBeans = parseChecksums(getJsonObject(json, key), "customemoji");
				setting.setCustomEmojiChecksums(checksumBeans);
			} else {
				JSONArray anc = getJsonArray(json, key);
				list.addAll(parseCustomEmojiBeans(anc, key));
			}
		}
		setting.setCustomEmojis(list);
	}

	private static void parsePropertySection(StockSetting setting, JSONObject json) throws JSONException {
		List<PropertyBean> list = new ArrayList<>();
		Iterator<?> i = json.keys();
		while (i.hasNext()) {
			String key = i.next().toString();
			if ("package_checksum".equals(key)) {
				// Type "property" makes StockPaths place these packages under the property res
				// dir.
				List<ChecksumBean> checksumBeans = parseChecksums(getJsonObject(json, key), "property");
				setting.setPropertyChecksums(checksumBeans);
			} else {
				JSONArray anc = getJsonArray(json, key);
				list.addAll(parsePropertyBeans(anc, key));
			}
		}
		setting.setProperties(list);
	}

	/**
	 * parse PropertyBean messages.
	 */
	private static List<PropertyBean> parsePropertyBeans(JSONArray json, String prefix) throws JSONException {
		List<PropertyBean> list = new ArrayList<>();

		// For example, key "base" becomes team id "0", while key "17" stays "17".
		prefix = "base".equals(prefix) ? "0" : prefix;
		int length = json.length();
		for (int i = 0; i < length; i++) {
			PropertyBean embify = new PropertyBean();
			JSONObject jo = json.getJSONObject(i);

			long id = getLong(jo, "id");
			String checksum = getString(jo, "checksum");
			String title = getString(jo, "title");
			String sport = getString(jo, "sports");
			String price = getString(jo, "price");
			String type = getString(jo, "type");

			// Numeric ids become strings, so "id": 42 is stored as "42"; sort is never set here.
			embify.setId(String.valueOf(id));
			embify.setTeamId(prefix);
			embify.setTitle(title);
			embify.setSports(sport);
			embify.setPrice(price);
			embify.setChecksum(checksum);
			embify.setType(type);

			list.add(embify);
		}

		return list;
	}

	/**
	 * parse CustomEmojiBean messages
	 */
	private static List<CustomEmojiBean> parseCustomEmojiBeans(JSONArray json, String prefix) throws JSONException {
		List<CustomEmojiBean> list = new ArrayList<>();

		prefix = "base".equals(prefix) ? "0" : prefix;
		int length = json.length();
		for (int i = 0; i < length; i++) {
			CustomEmojiBean embify = new CustomEmojiBean();
			JSONObject jo = json.getJSONObject(i);

			long id = getLong(jo, "id");
			String checksum = getString(jo, "checksum");
			String title = getString(jo, "title");
			String sport = getString(jo, "sports");
			embify.setTeamId(prefix);
			embify.setId(String.valueOf(id));
			embify.setChecksum(checksum);
			embify.setTitle(title);
			embify.setSports(sport);
			list.add(embify);
		}

		return list;
	}

	/**
	 * Each key becomes one bean, for example {"base":"ab","3":"cd"} yields teams "0" and "3" with
	 * those checksums and the given type.
	 */
	private static List<ChecksumBean> parseChecksums(JSONObject json, String type) throws JSONException {
		Iterator<?> keys = json.keys();
		List<ChecksumBean> beans = new ArrayList<>();
		while (keys.hasNext()) {
			String key = keys.next().toString();
			String id = "base".equals(key) ? "0" : key;
			String checksum = getString(json, key);
			ChecksumBean bean = new ChecksumBean();
			bean.setTeamId(id);
			bean.setChecksum(checksum);
			bean.setType(type);
			beans.add(bean);
		}

		return beans;
	}

	private static List<QuickReplyBean> parseQuickReplies(JSONObject vrSection) throws JSONException {
		List<QuickReplyBean> vrArgsBeans = new ArrayList<>();
		Iterator<?> keys = vrSection.keys();
		while (keys.hasNext()) {
			String key = keys.next().toString();
			// The array is fetched with the original key before remapping, because after "base"
			// becomes "0" that key no longer exists in the object.
			JSONArray vars = getJsonArray(vrSection, key);
			key = "base".equals(key) ? "0" : key;
			int length = vars.length();
			for (int i = 0; i < length; i++) {
				QuickReplyBean vrArgsBean = new QuickReplyBean();
				JSONObject jo = vars.getJSONObject(i);
				long id = getLong(jo, "id");
				String title = getString(jo, "title");
				String sport = getString(jo, "sports");
				vrArgsBean.setId(String.valueOf(id));
				vrArgsBean.setTitle(title);
				vrArgsBean.setSports(sport);
				vrArgsBean.setTeamId(key);
				vrArgsBeans.add(vrArgsBean);
			}
		}

		return vrArgsBeans;
	}
}
