package com.pelrorex.baofeng.bean;

import java.util.List;

/**
 * Gson form of a literal news list answer: data.news holds the items.
 */
public class TodayNewsItem {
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
            private long id;
            private String title;
            private String parent;
            private String play_url;
            private String key;

            public long getId() {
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
        }
    }
}
