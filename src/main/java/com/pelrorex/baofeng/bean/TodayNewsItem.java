/*
 * Maps a news list response onto nested Gson beans and turns one item into a playable VideoItem.
 * Gson fills the private fields by name, so the JSON keys must match id, title, parent, play_url
 * and key exactly. The classes expose getters only.
 */
package com.pelrorex.baofeng.bean;

import com.lorririx.durian.common.domain.VideoItem;

import java.util.List;

/**
 * Gson form of a literal news list answer: data.news holds the items.
 */
public class TodayNewsItem {
    /**
     * Null when the response has no data object, so reading getData().getNews() needs a null check
     * first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<NewsBean> news;

        public List<NewsBean> getNews() {
            return news;
        }

        /** One literal news item; play_url is set when it is a video. */
        public static class NewsBean {
            private String id;
            private String title;
            private String parent;
            private String play_url;
            private String key;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getParent() {
                return parent;
            }

            public String getPlay_url() {
                return play_url;
            }

            public String getKey() {
                return key;
            }

            /** The item as a video to play; a non-numeric id plays as id 0. */
            public VideoItem toVideoItem() {
                long videoId;
                try {
                    // A null id also throws NumberFormatException here, so it too ends up as 0.
                    videoId = Long.parseLong(id);
                } catch (NumberFormatException e) {
                    videoId = 0;
                }
                // Only the title, the parsed id and play_url come from the item; the empty strings
                // and the trailing 0 fill the other buildVideoItem arguments.
                VideoItem video = VideoItem.buildVideoItem(title, "", videoId, "", play_url, "", 0);
                // The parent is copied onto the built video separately, after the factory call.
                video.setParent(parent);
                return video;
            }
        }
    }
}
