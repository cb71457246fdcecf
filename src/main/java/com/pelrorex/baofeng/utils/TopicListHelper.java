/*
 * Removes, in place, thread entries in a mixed topic list whose ids already appear in the upper
 * section. Entries from a start column title up to the "all topics" position, or a given column
 * index, are checked against every entry after that position. Only pairs where both entries are
 * threads are compared, and the later duplicate is the one removed.
 */
package com.pelrorex.baofeng.utils;

import android.content.Context;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.ColumnItem;
import com.pelrorex.baofeng.bean.ThreadItem;
import com.pelrorex.baofeng.bean.TopicItem.TopicItem;
import com.pelrorex.baofeng.bean.ViewItem;

import java.util.List;

public final class TopicListHelper {

    /**
     * @param columnIndex 栏目所在的索引，为0时查找「所有主题」的位置
     */
    public static void removeDuplicateThreads(Context context, List<TopicItem> list, int columnIndex) {
        // 前 5 项中第一个栏目标题的位置，作为去重的起点
        int start = 0;
        // The start is searched for only when the list has at least five entries, and only within
        // the first five; otherwise it stays 0.
        if (list.size() >= 5) {
            for (int i = 0; i < 5; i++) {
                if (list.get(i).getType() == ViewItem.TYPE_TOPIC_TILTE_OTHER) {
                    start = i;
                    break;
                }
            }
        }

        /**
         * 寻找「所有主题」的位置
         */
        int all_topic_position = 0;
        // With columnIndex 0 the column whose title matches the all_topic string resource is
        // looked up. If none is found the position stays 0 and the loops below remove nothing.
        if (columnIndex == 0) {
            for (int i = 0; i < list.size() - 1; i++) {
                if (list.get(i).getType() == ViewItem.TYPE_TOPIC_TILTE_OTHER) {
                    ColumnItem cItem = (ColumnItem) list.get(i).getOther();
                    if (context.getString(R.string.all_topic).equals(cItem.getTitle())) {
                        all_topic_position = i;
                        break;
                    }
                }
            }
        } else {
            all_topic_position = columnIndex;
        }

        /**
         * 去重
         */
        for (int i = start; i < all_topic_position; i++) {
            // j walks from the end down, so a removal shifts only entries that have already been
            // visited. For example, with size 10 and position 4, i covers start through 3 and j
            // covers 9 down to 5.
            for (int j = list.size() - 1; j > all_topic_position; j--) {
                TopicItem cItem2 = list.get(j);
                TopicItem cItem1 = list.get(i);

                if (cItem2.getType() == ViewItem.TYPE_TOPIC_THREAD && cItem2.getType() == cItem1.getType()) {
                    ThreadItem threadItem2 = (ThreadItem) cItem2.getOther();
                    ThreadItem threadItem1 = (ThreadItem) cItem1.getOther();
                    //判断帖子是否重复
                    if (threadItem2.getId() == threadItem1.getId()) {
                        list.remove(j);
                    }
                }
            }
        }
    }

}
