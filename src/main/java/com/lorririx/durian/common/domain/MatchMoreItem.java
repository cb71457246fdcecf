/*
 * Carries extra data for one match: a highlight time, a background image, a stats URL, an event
 * type, two lists of MatchMoreStream sources and the sharing texts. Sharings nests three Content
 * objects, one each for before, during and after the match, and each Content is just a title and a
 * body. The class holds no logic; its getters and setters only store and return references, and
 * setStream3rd alone returns this so it can be chained.
 */
package com.lorririx.durian.common.domain;

import java.util.List;

public class MatchMoreItem {
	/**
	 * 比赛高精度时间
	 */
	private String highlight;

	/**
	 * 背景图片
	 */
	private String bgimage;

	/**
	 * 技术统计URL
	 */
	private String stats_url;

	/**
	 * 事件类型
	 */
	private String etype;

	/**
	 * 直播源
	 */
	private List<MatchMoreStream> stream;

	/**
	 * 第三方直播源
	 */
	private List<MatchMoreStream> stream3rd;

	/**
	 * Holds the sharing texts per match stage; any of its three Content slots stays null until its
	 * setter is called.
	 */
	private Sharings sharings;

	/**
	 * 分享的内容
	 */
	public static class Sharings {

		/**
		 * 赛前
		 */
		private Content before;

		/**
		 * 赛中
		 */
		private Content during;

		/**
		 * 赛后
		 */
		private Content after;

		public static class Content {

			/**
			 * 标题
			 */
			private String title;

			/**
			 * 内容主体
			 */
			private String body;

			public String getBody() {
				return body;
			}

			public void setBody(String body) {
				this.body = body;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

		}

		public Content getAfter() {
			return after;
		}

		public void setAfter(Content after) {
			this.after = after;
		}

		public Content getBefore() {
			return before;
		}

		public void setBefore(Content before) {
			this.before = before;
		}

		public Content getDuring() {
			return during;
		}

		public void setDuring(Content during) {
			this.during = during;
		}

	}

	public String getHighlight() {
		return highlight;
	}

	public void setHighlight(String highlight) {
		this.highlight = highlight;
	}

	public String getBgimage() {
		return bgimage;
	}

	public void setBgimage(String bgimage) {
		this.bgimage = bgimage;
	}

	public String getStats_url() {
		return stats_url;
	}

	public void setStats_url(String stats_url) {
		this.stats_url = stats_url;
	}

	public String getEtype() {
		return etype;
	}

	public void setEtype(String etype) {
		this.etype = etype;
	}

	public List<MatchMoreStream> getStream() {
		return stream;
	}

	public void setStream(List<MatchMoreStream> stream) {
		this.stream = stream;
	}

	public List<MatchMoreStream> getStream3rd() {
		return stream3rd;
	}

	/**
	 * Unlike the other setters this one returns this, so another call can be chained after it.
	 */
	public MatchMoreItem setStream3rd(List<MatchMoreStream> stream3rd) {
		this.stream3rd = stream3rd;
		return this;
	}

	public Sharings getSharings() {
		return sharings;
	}

	public void setSharings(Sharings sharings) {
		this.sharings = sharings;
	}
}
