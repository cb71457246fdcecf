/*
 * Describes one playback for the player, either on demand or live, and answers each query from
 * whichever side applies. In live mode getCurrentLiveStream picks one of liveStreams by the
 * current time and caches it. Site, VR flag, render mode, brandwm, server rates and the final
 * address then come from that stream rather than the item's own fields. Definitions are set up in
 * order: server rates come from setDefinitionRates or from the stream, setSDKDefinitions
 * intersects them with the qualities the player supports, and setCurrentDefinitionID picks one
 * from that intersection. prepare turns the play address or addresses into numbered SubItem
 * segments, which getSubItems builds on first use.
 */
package com.lorririx.durian.common.domain;

import android.text.TextUtils;

import com.dorvilin.statistics.StatisticsTracker;
import com.lorririx.durian.common.utils.DensityUtils;

import java.io.Serializable;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WebItem implements Serializable, Cloneable {

	private String site;// 网站来源标识

	private String videoId;
	private String title;

	private boolean isReplay;
	private long duration;

	private boolean isVR;
	private int brandwm;
	private String vrRenderMode;

	/**
	 * When non-empty, prepare() uses these addresses, one segment each, instead of the final play
	 * address.
	 */
	private List<String> playUrls;

	private int eventId; //直播所属比赛赛事id

	//直播
	private boolean isLive; //是否是直播地址
	/**
	 * Cached choice: once non-null, getCurrentLiveStream returns it without checking times again,
	 * so it has to be set back to null before a fresh selection.
	 */
	private MatchMoreStream currentLiveStream; //当前正在播的直播源
	private List<MatchMoreStream> liveStreams;

	private ArrayList<Integer> mSDKDefinitions;//sdk中定义的清晰度列表
	private ArrayList<DefinitionDisplay> definitionRates;//服务器返回的清晰度列表
	private ArrayList<DefinitionDisplay> allDefinitions;//服务器返回和sdk定义清晰度交集的清晰度列表

	private DefinitionDisplay currentRateDisplay;//当前的清晰度展示实体

	/**
	 * Read only by getFinalPlayUrl, and only when the item is not live.
	 */
	private String vodPlayUrl;

	/**
	 * In live mode this reads the cached field rather than calling getCurrentLiveStream(), so it
	 * yields 0 until a stream has been selected or set.
	 */
	public int getBrandwm() {
		if (isLive){
			return currentLiveStream != null ? currentLiveStream.getBrandwm() : 0;
		}
		return brandwm;
	}

	public void setBrandwm(int brandwm) {
		this.brandwm = brandwm;
	}

	/**
	 * With two or more streams only indexes 0 (main) and 1 (assistant) are considered. The
	 * assistant wins only while the time from DensityUtils.getCurrentTime() is at or after its
	 * stream_tm and still before the main stream's stream_tm. Example: main 2000, assistant 1000,
	 * now 1500 gives the assistant; now 800 or 2500 gives main.
	 */
	public MatchMoreStream getCurrentLiveStream() {
		if (currentLiveStream != null) {
			return currentLiveStream;
		}

		// Nothing to choose from: returns null and leaves the cache empty, so a later call can
		// still choose once streams are set.
		if (liveStreams == null || liveStreams.size() == 0) {
			return currentLiveStream;
		}

		if (liveStreams.size() > 1) {
			MatchMoreStream matchMoreStreamMain = liveStreams.get(0);
			MatchMoreStream matchMoreStreamAssistant = liveStreams.get(1);
			if (DensityUtils.getCurrentTime() < matchMoreStreamMain.getStream_tm()
					&& DensityUtils.getCurrentTime() >= matchMoreStreamAssistant.getStream_tm()) {
				currentLiveStream = matchMoreStreamAssistant;
			} else {
				currentLiveStream = matchMoreStreamMain;
			}
		} else {
			currentLiveStream = liveStreams.get(0);
		}

		return currentLiveStream;
	}

	public void setCurrentLiveStream(MatchMoreStream currentLiveStream) {
		this.currentLiveStream = currentLiveStream;
	}

	public void setVodPlayUrl(String vodPlayUrl) {
		this.vodPlayUrl = vodPlayUrl;
	}

	public boolean isLive() {
		return isLive;
	}

	public void setLive(boolean live) {
		isLive = live;
	}

	public List<MatchMoreStream> getLiveStreams() {
		return liveStreams;
	}

	public void setLiveStreams(List<MatchMoreStream> liveStreams) {
		this.liveStreams = liveStreams;
	}

	/**
	 * A non-empty own site always wins. An empty one falls back to the selected stream's site in
	 * live and on-demand mode alike.
	 */
	public String getSite() {
		if (TextUtils.isEmpty(site) && currentLiveStream != null) {
			return currentLiveStream.getSite();
		}
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Live with no selected stream falls back to the item's own flag, unlike getBrandwm (0) and
	 * getVrRenderMode (null) in that case.
	 */
	public boolean isVR() {
		if (isLive && currentLiveStream != null) {
			return currentLiveStream.isVR();
		}
		return isVR;
	}

	public void setVR(boolean VR) {
		isVR = VR;
	}

	public String getVrRenderMode() {
		if (isLive) {
			return currentLiveStream != null && currentLiveStream.getVrargs() != null ? currentLiveStream.getVrargs().getRender_mode() : null;
		}
		return vrRenderMode;
	}

	public void setVrRenderMode(String vrRenderMode) {
		this.vrRenderMode = vrRenderMode;
	}

	/**
	 * 点播和直播的地址分别从不同的地方获取
	 */
	public String getFinalPlayUrl() {
		if (isLive) {
			return getCurrentLiveStream() != null ? getCurrentLiveStream().getFinalUrl() : null;
		} else {
			return vodPlayUrl;
		}
	}

	public void setDefinitionRates(ArrayList<DefinitionDisplay> definitionRates) {
		this.definitionRates = definitionRates;
	}

	/**
	 * 获取服务器返回的清晰度数组
	 */
	public ArrayList<DefinitionDisplay> getServerDefinitionRates() {
		if (isLive) {
			return currentLiveStream != null ? currentLiveStream.getRates() : null;
		} else {
			return definitionRates;
		}
	}

	/**
	 * False whenever no definition is picked or the picked one has no current rate; otherwise
	 * isPlus() of that rate decides.
	 */
	public boolean isShowHDCloud() {
		if (currentRateDisplay != null) {
			DefinitionRate currentRate = currentRateDisplay.getCurrentRate();
			if (currentRate != null) {
				return currentRate.isPlus();
			}
		}
		return false;
	}

	/**
	 * The intersection is recomputed at once from the server rates available now. Server rates
	 * and, in live mode, the stream selection must therefore come first; otherwise allDefinitions
	 * ends up null.
	 */
	public void setSDKDefinitions(ArrayList<Integer> definitions) {
		this.mSDKDefinitions = definitions;
		allDefinitions = initAllDefinitions();
	}

	/**
	 * Takes the first entry whose isEqualseQuality(id) holds. With no match, or a null or empty
	 * list, the previous choice stays as it was.
	 */
	public void setCurrentDefinitionID(int id) {
		if (allDefinitions != null && allDefinitions.size() > 0) {
			Iterator<DefinitionDisplay> iterator = allDefinitions.iterator();
			while (iterator.hasNext()) {
				DefinitionDisplay definitionDisplay = iterator.next();
				if (definitionDisplay.isEqualseQuality(id)) {
					this.currentRateDisplay = definitionDisplay;
					break;
				}
			}
		}
	}

	/**
	 * Edits the server DefinitionDisplay objects in place, so codecs removed here stay removed on
	 * later calls. Example with SDK qualities [1, 2]: an entry with h264 quality 2 and h265
	 * quality 3 keeps only h264. An entry with only h264 quality 3 is dropped. With no survivors
	 * the result is an empty list, not null.
	 */
	private ArrayList<DefinitionDisplay> initAllDefinitions() {
		ArrayList<DefinitionDisplay> intentList = getServerDefinitionRates();
		//没有清晰度配置的数据就默认不展示清晰度列表
		if (intentList == null || mSDKDefinitions == null) {
			return null;
		}
		ArrayList<DefinitionDisplay> finalList = new ArrayList<>();
		for (DefinitionDisplay definitionDisplay : intentList) {
			DefinitionRate h264Rate = definitionDisplay.getH264Rate();
			DefinitionRate h265Rate = definitionDisplay.getH265Rate();
			//检测h264格式里面的清晰度值
			if (h264Rate != null) {
				boolean hasDefinitions = checkDefinitions(mSDKDefinitions, h264Rate);
				if (!hasDefinitions) {
					//如果不被支持就把内层的h264格式移除
					definitionDisplay.setH264Rate(null);
				}
			}

			//检测h265格式里面的清晰度值
			if (h265Rate != null) {
				boolean hasDefinitions = checkDefinitions(mSDKDefinitions, h265Rate);
				if (!hasDefinitions) {
					//如果不被支持就把内层的h265格式移除
					definitionDisplay.setH265Rate(null);
				}
			}

			if (definitionDisplay.getH264Rate() != null || definitionDisplay.getH265Rate() != null) {
				finalList.add(definitionDisplay);
			}
		}
		return finalList;
	}

	/**
	 * Needs an exact quality match against any SDK value; an empty SDK list matches nothing.
	 */
	private static boolean checkDefinitions(ArrayList<Integer> sdkDefinitions, DefinitionRate definitionRate) {
		if (sdkDefinitions == null || definitionRate == null) {
			return false;
		}
		for (int sdkRate : sdkDefinitions) {
			if (sdkRate == definitionRate.getQuality()) {
				return true;
			}
		}
		return false;
	}

	public DefinitionDisplay getCurrentDefinitionRate() {
		return currentRateDisplay;
	}

	public ArrayList<DefinitionDisplay> getAllDefinitions() {
		return allDefinitions;
	}

	public boolean isReplay() {
		return isReplay;
	}

	public void setReplay(boolean replay) {
		isReplay = replay;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

	public List<String> getPlayUrls() {
		return playUrls;
	}

	public void setPlayUrls(List<String> playUrls) {
		this.playUrls = playUrls;
	}

	/*
	 * What the storm player (com.lorririx.smart.play) reads of the item: its segments, built by
	 * prepare() from the play address(es), and how they are to be played.
	 */

	private String albumId;
	private int seq;
	private String sourceType;
	private List<WebItem> alternatives;
	private HashMap<Integer, SubItem> subItems;

	/** The album the video belongs to (its video id when it has none of its own). */
	public String getAlbumId() {
		return TextUtils.isEmpty(albumId) ? videoId : albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	/** The episode number within the album. */
	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	/** Where the stream comes from ("P2PLIVE" for a P2P live source). */
	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	/** 1 for a live stream, 0 for a video. */
	public int getLiveMode() {
		return isLive ? 1 : 0;
	}

	/** The other sources of the same video. */
	public List<WebItem> getAlternatives() {
		return alternatives;
	}

	public void setAlternatives(List<WebItem> alternatives) {
		this.alternatives = alternatives;
	}

	/** The same video from the same site. */
	public boolean isSameSource(WebItem other) {
		return other != null && TextUtils.equals(site, other.site) && TextUtils.equals(videoId, other.videoId);
	}

	/** The extension of the play address ("m3u8", "mp4"...), "" when it has none. */
	public String getMediaType() {
		String url = getFinalPlayUrl();
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		int query = url.indexOf('?');
		String path = query >= 0 ? url.substring(0, query) : url;
		int dot = path.lastIndexOf('.');
		return dot > path.lastIndexOf('/') ? path.substring(dot + 1).toLowerCase() : "";
	}

	/** The player's own user agent is used for every site. */
	public String getUserAgent() {
		return null;
	}

	/** A P2P address (qstp://). */
	public boolean isP2P() {
		// This and the other address checks go through getFinalPlayUrl, so in live mode they also
		// select and cache a stream.
		String url = getFinalPlayUrl();
		return url != null && url.startsWith(P2pInfo.P2P_PLAY_SERVER_PATH);
	}

	/** A file on the device. */
	public boolean isLocalPlay() {
		String url = getFinalPlayUrl();
		return url != null && (url.startsWith("/") || url.startsWith("file://"));
	}

	/** Played through the local proxy server. */
	public boolean isProxyPlay() {
		String url = getFinalPlayUrl();
		return url != null && url.startsWith("http://127.0.0.1");
	}

	/** Every segment is on the device. */
	public boolean isDownloaded() {
		if (subItems == null || subItems.isEmpty()) {
			return false;
		}
		for (SubItem item : subItems.values()) {
			if (TextUtils.isEmpty(item.getPath()) || !new File(item.getPath()).exists()) {
				return false;
			}
		}
		return true;
	}

	public boolean isOffline() {
		return isLocalPlay() || isDownloaded();
	}

	/** Builds the segments: one per play address, numbered from 0. */
	public void prepare() {
		HashMap<Integer, SubItem> items = new HashMap<Integer, SubItem>();
		List<String> urls = playUrls;
		if (urls == null || urls.isEmpty()) {
			urls = new ArrayList<String>();
			if (!TextUtils.isEmpty(getFinalPlayUrl())) {
				urls.add(getFinalPlayUrl());
			}
		}
		for (int i = 0; i < urls.size(); i++) {
			SubItem item = new SubItem(i, urls.get(i), 0);
			if (urls.get(i) != null && (urls.get(i).startsWith("/") || urls.get(i).startsWith("file://"))) {
				item.setPath(urls.get(i).replace("file://", ""));
			}
			items.put(i, item);
		}
		subItems = items;
	}

	/**
	 * Built only once: later changes to playUrls or the stream are not reflected until prepare()
	 * is called again.
	 */
	public HashMap<Integer, SubItem> getSubItems() {
		if (subItems == null) {
			prepare();
		}
		return subItems;
	}

	/** Reports how long the video took to start, under the page of its site. */
	public void reportLoadTime(long millis) {
		// Passes the raw site field, not getSite(), so a live item with no own site passes null,
		// together with "live" or "vod" by mode.
		StatisticsTracker.reportPageLoad(1, millis, "play", site, isLive ? "live" : "vod");
	}
}
