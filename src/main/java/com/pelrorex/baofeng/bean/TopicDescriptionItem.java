/*
 * Gson target for a community description response, reduced to the list of boards it is tagged
 * with. Each tag pairs a numeric community id with its display name. Fields are filled by JSON
 * key, so community_id and community_name must match the response names.
 */
package com.pelrorex.baofeng.bean;

import java.util.List;

/**
 * Gson form of a community's description: body.tags are the boards it is tagged with.
 */
public class TopicDescriptionItem {
    /**
     * Null when the response carries no body; getTags may likewise return null.
     */
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private List<TagsBean> tags;

        public List<TagsBean> getTags() {
            return tags;
        }

        /** A community board a thread is tagged with. */
        public static class TagsBean {
            private long community_id;
            private String community_name;

            public long getCommunity_id() {
                return community_id;
            }

            public void setCommunity_id(long community_id) {
                this.community_id = community_id;
            }

            public String getCommunity_name() {
                return community_name;
            }

            public void setCommunity_name(String community_name) {
                this.community_name = community_name;
            }
        }
    }
}
