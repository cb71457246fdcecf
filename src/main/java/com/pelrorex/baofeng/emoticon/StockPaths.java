/*
 * Builds every local storage path and remote download address for stock emoticon assets. Local
 * paths sit under external storage in one of two app data folders, chosen by whether DensityUtils
 * reports the app as a plugin, so each host keeps a separate store. Remote addresses end in a
 * checksum query taken from a bean, or derived by hashing a name. Team id "0" maps to the folder
 * or file segment "base" and any other id to "team-<id>", matching how StockSettingParser turns
 * the JSON key "base" into "0".
 */
package com.pelrorex.baofeng.emoticon;

import android.os.Environment;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.emoticon.bean.ChecksumBean;
import com.pelrorex.baofeng.emoticon.bean.CustomEmojiBean;
import com.pelrorex.baofeng.emoticon.bean.PropertyBean;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.HashUtils;

import java.io.File;

public final class StockPaths {
	/**
	 * These constants are computed once, when the class loads, from the external storage root at
	 * that moment.
	 */
	private static final String emoticonDir                = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/Android/data/com.pelrorex.baofeng" + File.separator + "emoticon";
	private static final String pluginEmoticonDir          = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/Android/data/com.pelrorex.plugin" + File.separator + "emoticon";
	private static final String resDir                     = emoticonDir + File.separator + ".res";
	private static final String pluginResDir               = pluginEmoticonDir + File.separator + ".res";
	private static final String propertyResDir             = emoticonDir + File.separator + ".property_res";
	private static final String pluginPropertyResDir       = pluginEmoticonDir + File.separator + ".property_res";

	/**
	 * The database helper also takes its file location from here, so plugin mode changes both the
	 * asset and database locations.
	 */
	public static String getEmoticonDir() {
		if (DensityUtils.isPlugin(App.getInstance())) {
			return pluginEmoticonDir;
		}
		return emoticonDir;
	}

	public static String getResDir() {
		if (DensityUtils.isPlugin(App.getInstance())) {
			return pluginResDir;
		}
		return resDir;
	}

	public static String getPropertyResDir() {
		if (DensityUtils.isPlugin(App.getInstance())) {
			return pluginPropertyResDir;
		}
		return propertyResDir;
	}

	public static String getCustomEmojiUrl(boolean isCover, CustomEmojiBean bean) {
		StringBuilder sb = new StringBuilder();
		// File.separator joins the address parts; on Android it is "/".
		sb.append("http://static.stock-cdn.example/stock/customemoji");
		sb.append(File.separator).append(bean.getId());
		sb.append(File.separator).append(isCover ? "cover" : "data");
		sb.append("?checksum=").append(bean.getChecksum());
		return sb.toString();
	}

	public static String getCustomEmojiUrlByName(String name) {
		StringBuilder sb = new StringBuilder();
		sb.append("http://static.stock-cdn.example/stock/customemoji");
		sb.append(File.separator).append(name);
		sb.append(File.separator).append("data");
		// Here the checksum is not stored but comes from hashing the name and lowercasing it, so
		// equal names always give the same address.
		sb.append("?checksum=").append(HashUtils.hash(name).toLowerCase());
		return sb.toString();
	}

	/**
	 * Returns null for a null bean; otherwise, for example, teamId "0", id "12" and isCover true
	 * give <resDir>/base/12/cover. getTeamId must not be null.
	 */
	public static String getCustomEmojiLocalPath(boolean isCover, CustomEmojiBean bean) {

		String path = null;
		if (bean != null) {
			StringBuilder output = new StringBuilder();
			output.append(getResDir()).append(File.separator);
			output.append(bean.getTeamId().equals("0") ? "base" : "team-" + bean.getTeamId()).append(File.separator);
			output.append(bean.getId()).append(File.separator);
			output.append(isCover ? "cover" : "data");
			path = output.toString();
		}
		return path;
	}

	public static String getChecksumZipUrl(ChecksumBean checksum) {
		StringBuilder sb = new StringBuilder();
		sb.append("http://static.stock-cdn.example/stock/");
		sb.append(checksum.getType()).append(File.separator);
		// For example, type "property" with teamId "5" gives a path segment of property/team-5.zip
		// followed by the checksum query.
		sb.append(checksum.getTeamId().equals("0") ? "base" : "team-" + checksum.getTeamId());
		sb.append(".zip?checksum=").append(checksum.getChecksum());
		return sb.toString();
	}

	public static String getChecksumZipPath(ChecksumBean checksum) {
		StringBuilder sb = new StringBuilder();
		// Type "customemoji" selects the res dir and every other type the property res dir; the
		// zip sits inside its own team folder, so teamId "0" gives <resDir>/base/base.zip.
		sb.append("customemoji".equals(checksum.getType()) ? getResDir() : getPropertyResDir()).append(File.separator);
		sb.append(checksum.getTeamId().equals("0") ? "base" : "team-" + checksum.getTeamId()).append(File.separator);
		sb.append(checksum.getTeamId().equals("0") ? "base" : "team-" + checksum.getTeamId());
		sb.append(".zip");
		return sb.toString();
	}

	/**
	 * Yields the team folder that getChecksumZipPath places its zip in, i.e. that path's parent
	 * directory.
	 */
	public static String getChecksumDirPath(ChecksumBean checksum) {
		StringBuilder sb = new StringBuilder();
		sb.append("customemoji".equals(checksum.getType()) ? getResDir() : getPropertyResDir()).append(File.separator);
		sb.append(checksum.getTeamId().equals("0") ? "base" : "team-" + checksum.getTeamId());
		return sb.toString();
	}

	public static String getPropertyUrl(boolean isCover, PropertyBean bean) {
		StringBuilder sb = new StringBuilder();
		sb.append("http://static.stock-cdn.example/stock/property");
		sb.append(File.separator).append(bean.getId());
		sb.append(File.separator).append(isCover ? "cover" : "data");
		sb.append("?checksum=").append(bean.getChecksum());
		return sb.toString();
	}

	public static String getPropertyUrlByName(boolean isCover, String name) {
		StringBuilder sb = new StringBuilder();
		sb.append("http://static.stock-cdn.example/stock/property");
		sb.append(File.separator).append(name);
		sb.append(File.separator).append(isCover ? "cover" : "data");
		sb.append("?checksum=").append(HashUtils.hash(name).toLowerCase());
		return sb.toString();
	}

	/**
	 * Same layout as getCustomEmojiLocalPath but under the property res dir, and null for a null
	 * bean.
	 */
	public static String getPropertyLocalPath(boolean isCover, PropertyBean bean) {
		String path = null;
		if (bean != null) {
			StringBuilder output = new StringBuilder();
			output.append(getPropertyResDir()).append(File.separator);
			output.append(bean.getTeamId().equals("0") ? "base" : "team-" + bean.getTeamId()).append(File.separator);
			output.append(bean.getId()).append(File.separator);
			output.append(isCover ? "cover" : "data");
			path = output.toString();
		}
		return path;
	}

	/**
	 * The directory a diamond prop's frames are unpacked into, beside its cover and data files.
	 */
	public static String getAnimDirPath(boolean isCover, PropertyBean bean) {
		// For example, <propertyResDir>/team-5/7/cover has parent <propertyResDir>/team-5/7,
		// giving .../team-5/7/anim; the data path has the same parent, so isCover does not change
		// the result.
		String path = getPropertyLocalPath(isCover, bean);
		return path == null ? null : new File(path).getParent() + File.separator + "anim";
	}
}
