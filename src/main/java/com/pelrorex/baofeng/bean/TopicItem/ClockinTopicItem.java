/*
 * Gson target whose single list field holds the page contents; only a getter is exposed.
 */
package com.pelrorex.baofeng.bean.TopicItem;

/**
 * Gson form of a clock-in thread page: list holds the posts and the user card.
 */
public class ClockinTopicItem {
    private ListBean list;

    public ListBean getList() {
        return list;
    }
}
